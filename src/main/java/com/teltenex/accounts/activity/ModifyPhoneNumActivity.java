/*
 * Walks the user through a two-stage phone number change. First, the current number from the
 * "phone_num" extra must be confirmed with an SMS code. Then a new number and its own code are
 * submitted together with the old pair. The isShowOldPhone flag selects the stage, and onClick,
 * the code-entry callbacks and update() all branch on it, so the same layouts, action button and
 * code view serve both stages. Successful SMS requests start the shared TimeCount, which locks the
 * request button until it ends, and update() is the only place the stage flips.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.view.AccountCustomDialog;
import com.teltenex.accounts.view.CustomDialog;
import com.teltenex.accounts.view.VerifyCodeView;

/**
 * 修改手机号
 */
public class ModifyPhoneNumActivity extends Activity implements View.OnClickListener, VerifyCodeView.OnCodeFinishListener {
    /**
     * Length of the resend lock in milliseconds; with the 1000 ms interval set in initData the
     * button counts down over two minutes.
     */
    private static final int MILLISINFUTURE = 120000;

    public LinearLayout newPhoneLayout;
    public LinearLayout oldPhoneLayout;
    public TextView oldPhoneNum;
    public EditText newPhoneEdit;
    public VerifyCodeView verificationCode;
    public Button verificationBtn;
    public Button validationOkBtn;

    /**
     * Set once a code request is attempted; from then on back() asks for confirmation before
     * leaving.
     */
    public boolean isBack = false; //是否返回
    /**
     * True during the old-number stage and false after update(); every branch choosing between old
     * and new fields reads it.
     */
    public boolean isShowOldPhone = true;
    public String phoneNum;
    public String oldPhone;
    public String newPhone;

    /**
     * Filled by the code view callbacks: oldSmsCode while isShowOldPhone is true, newSmsCode
     * afterwards.
     */
    public String oldSmsCode;
    public String newSmsCode;
    public MyAccountManager accountManager;
    public AccountCustomDialog mCustomDialog;

    public TimeCount timeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_modify_phone_num_layout);
        initTitle();
        initViews();
        initData();
    }

    private void initData() {
        accountManager = new MyAccountManager(this);
        timeCount = new TimeCount(MILLISINFUTURE, 1000);
        Intent intent = getIntent();
        if (intent != null) {
            phoneNum = intent.getStringExtra("phone_num");
        }
        // Strips the country prefix, e.g. "+86 12345678901" becomes "12345678901"; this stripped
        // value is what onClick validates and requests a code for in the first stage.
        if (!StringUtil.isNullOrEmpty(phoneNum)) {
            if (phoneNum.contains("+86")) {
                phoneNum = phoneNum.replace("+86", "").trim();
            }
            oldPhoneNum.setText(phoneNum);
        }
    }

    private void initViews() {
        newPhoneLayout = (LinearLayout) findViewById(R.id.new_phone_layout);
        oldPhoneLayout = (LinearLayout) findViewById(R.id.old_phone_layout);
        oldPhoneNum = (TextView) findViewById(R.id.old_phone_num);
        newPhoneEdit = (EditText) findViewById(R.id.new_phone);
        newPhoneEdit.addTextChangedListener(newPhoneTextWatcher);
        verificationCode = (VerifyCodeView) findViewById(R.id.verification_code);
        verificationCode.setOnCodeFinishListener(this);
        verificationBtn = (Button) findViewById(R.id.verification_btn);
        verificationBtn.setOnClickListener(this);

        validationOkBtn = (Button) findViewById(R.id.modify_phone_ok_btn);
        validationOkBtn.setOnClickListener(this);
        // The first stage shows a next-step label; update() swaps it for a confirm label.
        validationOkBtn.setText("下一步");

        newPhoneLayout.setVisibility(View.GONE);
        oldPhoneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the progress dialog and the countdown so no tick touches the button of a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.cancel();
        }
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.accounts_top_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.accounts_top_title)).setText(getString(R.string.phone_change));
    }

    /**
     * Final step: sends the verified old number and code plus the new number and code in one
     * request. On success the activity closes; on failure only the dialog is dismissed, so the
     * user can retry with the fields intact. oldPhone was filled by the first-stage confirm click
     * before update() ran, so it is present here.
     */
    private void modifyPhone() {
        newPhone = newPhoneEdit.getText().toString();
        if (!AddAccountsUtils.isSmsCodeValid(this, newSmsCode)) {
            return;
        }

        mCustomDialog = AddAccountsUtils.showCustomDialog(this, "", "正在修改手机号...");
        mCustomDialog.show();
        String accessToken = accountManager.getAccount().getAccessToken();

        // Query string carrying the token, the old pair and the new pair, with the v parameter
        // fixed.
        String params = "access_token=" + accessToken + "&oldMobile=" + oldPhone + "&oldSmsCode=" + oldSmsCode + "&mobile=" + newPhone + "&smsCode=" + newSmsCode + "&v=101";
        accountManager.toBindPhone(newPhone, params, new ResultListener() {
            @Override
            public void onSuccess() {
                mCustomDialog.cancel();
                finish();
            }

            @Override
            public void onFail() {
                mCustomDialog.cancel();
            }
        });
    }

    /**
     * Enables the code request button only while the new number field has text, e.g. deleting the
     * last digit disables it again.
     */
    public TextWatcher newPhoneTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                verificationBtn.setEnabled(true);
            } else {
                verificationBtn.setEnabled(false);
            }
        }
    };

    /**
     * Moves to the new-number stage once the old code has passed the server check. cancel() does
     * not call onFinish(), so it is called by hand to unlock the button and restore its label at
     * once. The code view is cleared so the new stage starts with an empty code.
     */
    private void update() {
        timeCount.cancel();
        timeCount.onFinish();
        newPhoneLayout.setVisibility(View.VISIBLE);
        oldPhoneLayout.setVisibility(View.GONE);
        verificationCode.setEmpty();
        validationOkBtn.setText("确定");

        isShowOldPhone = false;
    }

    /**
     * Validates again against the country pattern read from preferences, then requests a code;
     * only a successful request starts the countdown, so a failed send leaves the button usable.
     */
    private void getSmsCode(String mobile) {
        if (!AddAccountsUtils.isPhoneNumberValid(this, mobile,
                AddAccountsUtils.getSharedprefrencesCountry(this).getPattern())) {
            return;
        }
        accountManager.getSmsCode(mobile, new ResultListener() {
            @Override
            public void onSuccess() {
                if (timeCount != null) {
                    timeCount.start();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The number acted on depends on the stage: the stripped extra in the first stage, the
        // typed number in the second.
        String mobile = "";
        if (isShowOldPhone) {
            mobile = phoneNum;
        } else {
            mobile = newPhoneEdit.getText().toString();
        }
        int id = v.getId();
        if (id == R.id.verification_btn) {
            // Set before validation, so even a rejected request makes back() ask for confirmation.
            isBack = true;
            if (!AddAccountsUtils.isPhoneNumberValid(this, mobile,
                    AddAccountsUtils.getSharedprefrencesCountry(this).getPattern())) {
                return;
            }
            if (!NetworkControl.getNetworkState(ModifyPhoneNumActivity.this)) {
                Toast.makeText(ModifyPhoneNumActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }

            // In the second stage a code cannot be requested for the same number that was just
            // confirmed as the old one.
            if (!isShowOldPhone) {
                if (mobile.equals(oldPhone)) {
                    Toast.makeText(ModifyPhoneNumActivity.this, "新手机号不能跟旧手机号一样", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            getSmsCode(mobile);
        } else if (id == R.id.modify_phone_ok_btn) {
            // The first stage reads the number back from the label filled in initData and checks
            // its format and the code locally before asking the server. Only server success calls
            // update(); on failure the stage stays as it is.
            if (isShowOldPhone) {
                oldPhone = oldPhoneNum.getText().toString();
                if (!AddAccountsUtils.isPhoneNumberValid(this, oldPhone,
                        AddAccountsUtils.getSharedprefrencesCountry(this).getPattern())) {
                    return;
                }
                if (!AddAccountsUtils.isSmsCodeValid(this, oldSmsCode)) {
                    return;
                }

                accountManager.checkSmsCode(this, oldPhone, oldSmsCode, new ResultListener() {
                    @Override
                    public void onSuccess() {
                        update();
                    }

                    @Override
                    public void onFail() {
                    }
                });

            } else {
                modifyPhone();
            }
        }
    }

    /**
     * Both callbacks store the current input in the field of the active stage, so a partial code
     * is kept too; its validity is judged later by isSmsCodeValid.
     */
    @Override
    public void onTextChange(View view, String result) {
        if (isShowOldPhone) {
            oldSmsCode = result;
        } else {
            newSmsCode = result;
        }
    }

    @Override
    public void onComplete(View view, String result) {
        if (isShowOldPhone) {
            oldSmsCode = result;
        } else {
            newSmsCode = result;
        }
    }

    /**
     * Consumes every back key press; only the first event of a held key calls back(), so repeats
     * do not stack dialogs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves directly if no code request was made yet, otherwise asks the user to confirm
     * abandoning the change.
     */
    private void back() {
        if (isBack) {
            new CustomDialog.Builder(this).setTitle(getString(R.string.hint)).setMessage("您确定要放弃更换手机号吗？").setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            }).setNegativeButton("取消", null).create().show();
        } else {
            finish();
        }
    }

    /**
     * Countdown that locks the code request button. Each tick shows the whole seconds left, e.g.
     * 45300 ms remaining shows 45 with the seconds unit, and onFinish unlocks the button and
     * restores the request label.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            verificationBtn.setClickable(true);
            verificationBtn.setEnabled(true);
            verificationBtn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verificationBtn.setClickable(false);
            verificationBtn.setEnabled(false);
            verificationBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
