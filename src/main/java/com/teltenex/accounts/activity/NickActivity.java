/*
 * Edits the user's nickname, or, with the "type" extra set to "mail", presents the same field as
 * an email input, and saves it through MyAccountManager. The confirm button trims and validates
 * the text before saveNickName sends it. On success the stored account is updated and the new name
 * goes back to the caller in the "nick" extra with RESULT_OK. The result starts at 0, so leaving
 * any other way reports a cancel. The back key and the title back button both pass through
 * setFinish, which asks before dropping an unsaved change.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.view.AccountCustomDialog;
import com.teltenex.accounts.view.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NickActivity extends Activity {
    public MyAccountManager mAccountManager;
    public EditText mText;
    public Button ok;
    public String oldName;
    public String type;
    public static final int MAX_LENGTH = 20;
    public AccountCustomDialog mSaveNickNameDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_nick_layout);
        // 0 is RESULT_CANCELED; it is replaced only after a successful save.
        this.setResult(0);
        Intent intent = this.getIntent();
        this.type = intent.getStringExtra("type");
        this.oldName = this.getIntent().getStringExtra("nick");
        // A missing type is treated as nickname editing.
        if (type == null) {
            type = "nick";
        }
        this.initTitle();
        this.initViews();
    }

    private void initTitle() {
        // Null becomes an empty string so initViews can put it straight into the field.
        if (StringUtil.isNullOrEmpty(oldName)) {
            oldName = "";
        }
        this.ok = (Button) findViewById(R.id.confirm_layout);

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String n = mText.getText().toString();
                String content = n.trim();
                if (valid(content)) {
                    saveNickName(content);
                } else {
                    CustomDialog dialog = new CustomDialog.Builder(NickActivity.this).setTitle(R.string.hint).setMessage(R.string.nick_no_allow).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
                    dialog.show();
                }
            }

            // Accepts 2 to 12 characters drawn from the two CJK ideograph ranges plus \w.
            // Underscore belongs to \w, so it is rejected separately first. Example: "ab1" passes,
            // while "a", "a-b" and "a_b" fail.
            private boolean valid(String content) {
                if (content.contains("_")) {
                    return false;
                }
                Pattern pat = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{2,12}$");
                Matcher m = pat.matcher(content);
                return m.matches();
            }

        });
        ((TextView) findViewById(R.id.accounts_top_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFinish();
            }
        });
        ((TextView) findViewById(R.id.accounts_top_title)).setText(getString(R.string.nickname_modification));
    }

    private void initViews() {
        this.mText = (EditText) this.findViewById(R.id.name);
        if (type.equals("mail")) {
            this.mText.setText("");
            this.mText.setHint("请输入邮箱");
        } else {
            this.mText.setText(oldName);
            this.mText.setHint(getString(R.string.calendar_name_hint));
            // The filter caps typing at 20 characters, more than the 2 to 12 that valid() allows,
            // so longer input is only rejected at confirm time.
            this.mText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        this.mText.setFocusableInTouchMode(true);
        this.mText.setFocusable(true);
        this.mText.requestFocus();
        this.showInput(this.mText);
    }

    /**
     * Returns early when there is no network. Otherwise it shows a progress dialog and sends the
     * token and nickname. On success the name is written into the local account before being
     * returned to the caller; on failure only the dialog is closed and the screen stays open.
     */
    private void saveNickName(final String nickname) {
        if (!NetworkControl.getNetworkState(NickActivity.this)) {
            Toast.makeText(NickActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        mSaveNickNameDialog = AddAccountsUtils.showDoingDialog(NickActivity.this, 12);
        mAccountManager = new MyAccountManager(this);
        final AccountEntity mAccount = mAccountManager.getAccount();
        String accessToken = mAccount.getAccessToken();
        String params = "access_token=" + accessToken + "&nickname=" + nickname;
        mAccountManager.saveMemberInfo(params, new ResultListener() {
            @Override
            public void onSuccess() {
                // The local account copy changes only after the server has accepted the new name.
                mAccount.setNickname(nickname);
                mAccountManager.updateAccount(mAccount);
                AddAccountsUtils.closeDialogsOnDestroy(mSaveNickNameDialog);
                final Intent intent = new Intent();
                intent.putExtra("nick", nickname);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFail() {
                AddAccountsUtils.closeDialogsOnDestroy(mSaveNickNameDialog);
            }
        });
    }

    /**
     * Requests the soft keyboard on a Timer thread 500 ms after the field asked for focus; the
     * timer cancels itself after its single run, so its thread ends.
     */
    private void showInput(final EditText edit) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(edit, 0);
                }
                timer.cancel();
            }
        }, 500);
    }

    /**
     * The back key goes through setFinish instead of finishing at once.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish();
        }
        return false;
    }

    /**
     * For nickname editing with a non-empty field, compares the untrimmed field with the stored
     * nickname. With "abc" stored, a field of "abc" finishes directly, while "abcd" shows the
     * discard dialog, as does any text when the stored nickname is empty. Email mode or an empty
     * field finishes without asking.
     */
    private void setFinish() {
        if ("nick".equals(type) && !StringUtil.isNullOrEmpty(mText.getText().toString())) {
            MyAccountManager mAccountManager = new MyAccountManager(this);
            AccountEntity ae = mAccountManager.getAccount();
            String nickname = ae.getNickname();
            if (!StringUtil.isNullOrEmpty(nickname) && nickname.equals(mText.getText().toString())) {
                finish();
            } else {
                CustomDialog dialog = new CustomDialog.Builder(this).setTitle(R.string.give_up_edit_or_not).setMessage(R.string.edit_content_no_saved).setPositiveButton(R.string.account_exit_string, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
                dialog.show();
            }
        } else {
            finish();
        }
    }

}
