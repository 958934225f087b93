/*
 * Lets the signed-in user choose a member name. On confirm, the name is checked locally for
 * length, characters, no underscore and no leading digit. If it passes and the network is up, a
 * progress dialog opens and MyAccountManager checks availability. On success it saves the name
 * with the account's access token. A successful save updates the stored AccountEntity, returns the
 * name under "memberName" with RESULT_OK, and finishes. Any failed step only closes the dialog,
 * leaving the RESULT_CANCELED set at startup. username and saveMemberInfoDialog are shared between
 * the click handler and the async callbacks.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.View;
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
import com.teltenex.accounts.view.AccountCustomDialog;
import com.teltenex.accounts.view.CustomDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置账号名
 *
 */
public class AccountReset extends Activity {
    public EditText mAccountEdit;
    public EditText mPasswordEdit;
    /**
     * Assigned in checkIsAvailabl and closed by whichever callback ends the flow. It is not
     * assigned when the network check returns early.
     */
    public AccountCustomDialog saveMemberInfoDialog;
    /**
     * Captured on each confirm click and read later by the async callbacks, so it holds the text
     * from the most recent click.
     */
    public String username;
    public String password;
    public MyAccountManager accountManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_reset);
        accountManager = new MyAccountManager(this);
        initUI();
    }

    private void initUI() {
        // Sets the default result so that back navigation or any failed step reports cancellation.
        // Only a successful save replaces it.
        setResult(RESULT_CANCELED);
        // Both rows reuse a layout with an input_text child, so each EditText is looked up inside
        // its own container.
        mAccountEdit = findViewById(R.id.account_layout).findViewById(R.id.input_text);
        mAccountEdit.setGravity(Gravity.LEFT);
        mPasswordEdit = findViewById(R.id.password_layout).findViewById(R.id.input_text);
        mPasswordEdit.setGravity(Gravity.LEFT);

        ((TextView)findViewById(R.id.account_layout).findViewById(R.id.label_text)).setText(R.string.account);
        ((TextView)findViewById(R.id.password_layout).findViewById(R.id.label_text)).setText(R.string.psw);

        mAccountEdit.setHint(R.string.please_enter_account);
        mPasswordEdit.setHint(R.string.please_enter_pwd);
        // A visible-password input type combined with a single-line transformation leaves the
        // typed text unmasked.
        mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mPasswordEdit.setTransformationMethod(SingleLineTransformationMethod.getInstance());

        initTitle();
        initConfirm();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.accounts_top_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountReset.this.finish();
            }
        });
        ((TextView) findViewById(R.id.accounts_top_title)).setText(getString(R.string.set_account));
    }

    private void initConfirm() {
        ((Button) findViewById(R.id.confirm_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = mAccountEdit.getText().toString();
                if (assure()) {
                    checkIsAvailabl();
                } else {
                    // Every validation failure shows the same dialog, and its OK button only
                    // dismisses it.
                    new CustomDialog.Builder(AccountReset.this)
                            .setTitle(R.string.hint)
                            .setMessage(R.string.account_error)
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create().show();
                }
            }
        });
    }


    private boolean assure() {
        // The checks run in this order so isStartWithNumber never receives an empty string. For
        // example, "ab" passes, "a" fails on length, "a_b" fails in valid(), and "1ab" fails on
        // the leading digit.
        if (username == null || username.length() < 2 || username.length() > 20 || !valid(username)) {
            return false;
        }
        if (isStartWithNumber(username)){
            return false;
        }
        return true;
    }

    /**
     * 判断字符串是否以数字开头
     * @param str 字符串
     * @return true or false
     */
    public boolean isStartWithNumber(String str) {
        // Only the first character is tested, so "[0-9]*" matches exactly when that single
        // character is an ASCII digit.
        String first=str.charAt(0)+"";
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(first);
        if (isNum.matches()) {
            return true;
        }
        return false;
    }

    private boolean valid(String password) {
        // Java's \w includes the underscore, so underscores are rejected here. The regex then
        // accepts 2 to 20 ASCII letters, digits or characters in the two listed Unicode ranges.
        if(password.contains("_")){
            return false;
        }
        String regEx = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{2,20}$";
        return Pattern.compile(regEx).matcher(password).matches();
    }

    /**
     * 校验账号是否可用
     */
    private void checkIsAvailabl() {
        // 判断网络是否连接成功
        if (!NetworkControl.getNetworkState(this)) {
            // Returns before any dialog is created, so there is nothing to close.
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        saveMemberInfoDialog = AddAccountsUtils.showDoingDialog(this, 11);

        // Success chains straight into saveMemberInfo, so the one progress dialog stays open
        // across both requests.
        accountManager.checkIsAvailable("name", username, new ResultListener() {
            @Override
            public void onSuccess() {
                saveMemberInfo();
            }

            @Override
            public void onFail() {
                AddAccountsUtils.closeDialogsOnDestroy(saveMemberInfoDialog);
            }
        });
    }

    /**
     * 保存用户信息
     */
    private void saveMemberInfo() {
        // Read before the request so that the success callback updates this same entity object.
        final AccountEntity account = accountManager.getAccount();
        String acctoken = account.getAccessToken();
        String qparams = "access_token=" + acctoken + "&memberName=" + username;

        accountManager.saveMemberInfo(qparams, new ResultListener() {
            @Override
            public void onSuccess() {

                // The local entity changes only after the server accepts the name. The name and
                // the cleared modified flag are then passed together to updateAccount.
                account.setMemberName(username);
                account.setModifiedAccount(false);
                accountManager.updateAccount(account);
                AddAccountsUtils.closeDialogsOnDestroy(saveMemberInfoDialog);
                // The caller receives the chosen name under the "memberName" extra.
                Intent result = new Intent();
                result.putExtra("memberName", username);
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onFail() {
                // The screen stays open with RESULT_CANCELED, so the user can edit the name and
                // confirm again.
                AddAccountsUtils.closeDialogsOnDestroy(saveMemberInfoDialog);
            }
        });
    }
}
