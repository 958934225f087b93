/*
 * Binds a phone number to the signed-in account in two steps: the user requests an SMS code for
 * the typed number, then confirms with the code entered in the code view. doSendSmsCode checks the
 * number against the stored country's pattern and calls MyAccountManager.getSmsCode, guarded by
 * mSendSmsPending and a timed progress dialog. doCommandCommitCaptcha checks the network, the
 * number and the last code reported by the VerifyCodeView callbacks, then calls toBindPhone and
 * finishes on success. The confirm button and the Enter key in the code field both lead to that
 * confirm step.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.view.AccountCustomDialog;
import com.teltenex.accounts.view.VerifyCodeView;

public class BindPhoneActivity extends Activity implements View.OnClickListener, VerifyCodeView.OnCodeFinishListener {

    public Button mCaptchaClickBtn;
    public EditText mPhoneText;
    public VerifyCodeView mCaptchaText;
    public boolean mSendAgainPending;
    public boolean mSendSmsPending;
    public com.teltenex.accounts.view.AccountCustomDialog mSmsCodeSendingDialog;
    public LinearLayout phoneLayout;
    /**
     * Read again from mPhoneText at each send and at each confirm; neither step reuses the other's
     * value.
     */
    public String phoneNumber;
    /**
     * Holds the last value reported by mCaptchaText through onTextChange or onComplete, and stays
     * null until the view reports anything.
     */
    public String code;
    public AccountCustomDialog mBindPhoneDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bind_phone_layout);
        // Set before any UI exists, so the caller receives RESULT_CANCELED unless a later call
        // sets another result.
        setResult(RESULT_CANCELED);
        initUI();
    }

    private void initUI() {
        phoneLayout = (LinearLayout) findViewById(R.id.accounts_findpwd_step1_layout);
        Button phoneButton = (Button) phoneLayout.findViewById(R.id.findpwd_by_mobile_next);
        // The button inside the phone layout is relabelled as OK and used as the confirm button.
        phoneButton.setText(getText(R.string.alert_dialog_ok));
        phoneButton.setOnClickListener(this);

        mPhoneText = (EditText) findViewById(R.id.findpwd_by_mobile_text);
        View mBackBtn = findViewById(R.id.findpwd_by_other_button);
        mBackBtn.setOnClickListener(this);

        // A touch anywhere in the phone layout focuses the number field and opens the keyboard;
        // returning false leaves the event unconsumed, so child views still get it.
        phoneLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                AddAccountsUtils.setViewFocus(mPhoneText);
                AddAccountsUtils.displaySoftInput(BindPhoneActivity.this, mPhoneText);
                return false;
            }
        });

        mCaptchaText = (VerifyCodeView) findViewById(R.id.findpwd_by_mobile_captcha_text);
        // Enter in the code field submits the bind request through onSendSmsCodeKey.
        mCaptchaText.setOnKeyListener(onSendSmsCodeKey);
        mCaptchaText.setOnCodeFinishListener(this);
        mCaptchaClickBtn = (Button) findViewById(R.id.findpwd_by_mobile_captcha_click);
        mCaptchaClickBtn.setOnClickListener(this);
        //获取焦点
        RelativeLayout captchaLayout = (RelativeLayout) findViewById(R.id.accounts_reg_down_sms_captcha_layout);
        captchaLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                AddAccountsUtils.setViewFocus(mCaptchaText);
                AddAccountsUtils.displaySoftInput(BindPhoneActivity.this, mCaptchaText);
                return false;
            }
        });

        initTitle();
    }

    private void initTitle() {
        TextView accounts_back = (TextView) findViewById(R.id.accounts_top_back);
        accounts_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.accounts_top_title);
        title.setText(getString(R.string.cellphone));

    }


    /**
     * Sends the confirm button to the bind step and the send-code button to the SMS request.
     */
    public void onClick(View v) {
        int resId = v.getId();

        if (resId == R.id.findpwd_by_mobile_next) {
            doCommandCommitCaptcha();
        } else if (resId == R.id.findpwd_by_mobile_captcha_click) {
            doSendSmsCode();
        }
    }

    /**
     * Requests an SMS code. mSendSmsPending blocks a second request while one is outstanding. It
     * is cleared by success, by failure, by the dialog timeout, or when no dialog can show.
     */
    public final void doSendSmsCode() {
        // The keyboard is hidden before the pending check, so a repeated tap still hides it.
        AddAccountsUtils.hideSoftInput(this, mPhoneText);

        if (mSendSmsPending) {
            return;
        }

        phoneNumber = mPhoneText.getText().toString();

        // A rejected number returns while mSendSmsPending is still false, so the user can correct
        // it and try again.
        if (false == AddAccountsUtils.isPhoneNumberValid(this, phoneNumber, AddAccountsUtils.getSharedprefrencesCountry(this).getPattern())) {
            return;
        }

        mSendSmsPending = true;
        mSmsCodeSendingDialog = AddAccountsUtils.showDoingDialog(this, 5);
        if (mSmsCodeSendingDialog == null) {
            mSendSmsPending = false;
            return;
        }
        // The timeout listener is attached before the request starts, so a request that never
        // answers still releases the pending flag.
        mSmsCodeSendingDialog.setTimeoutListener(mDialogTimeoutListener);

        new MyAccountManager(this).getSmsCode(phoneNumber, new ResultListener() {
            @Override
            public void onSuccess() {
                mSendSmsPending = false;
                closeSendDialog();
                // After a successful send, the SMS content is routed into mCaptchaText and a
                // countdown starts on the send button.
                AddAccountsUtils.getSmsContent(BindPhoneActivity.this, mCaptchaText);
                AddAccountsUtils.startCodeTimer(BindPhoneActivity.this, mCaptchaClickBtn);
            }

            @Override
            public void onFail() {
                mSendSmsPending = false;
                closeSendDialog();
            }
        });
    }

    private void doCommandCommitCaptcha() {
        AddAccountsUtils.hideSoftInput(this, mCaptchaText);
        // The network check comes first, so no validation runs while offline.
        if (!NetworkControl.getNetworkState(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        phoneNumber = mPhoneText.getText().toString();
        if (!AddAccountsUtils.isPhoneNumberValid(this, phoneNumber, AddAccountsUtils.getSharedprefrencesCountry(this).getPattern())) {
            return;
        }
        // code is null if the code view never reported, and isSmsCodeValid then receives null.
        if (!AddAccountsUtils.isSmsCodeValid(this, code)) {
            return;
        }
        mBindPhoneDialog = AddAccountsUtils.showDoingDialog(this, 14);
        MyAccountManager accountManager = new MyAccountManager(this);
        String accessToken = accountManager.getAccount().getAccessToken();
        // The form body is built by plain concatenation with empty old-number fields; for example,
        // number 5550100 and code 123456 give
        // access_token=T&oldMobile=&oldSmsCode=&mobile=5550100&smsCode=123456&v=101.
        accountManager.toBindPhone(phoneNumber, "access_token=" + accessToken + "&oldMobile=&oldSmsCode=&mobile=" + phoneNumber + "&smsCode=" + code + "&v=101", new ResultListener() {
            @Override
            public void onSuccess() {
                AddAccountsUtils.closeDialogsOnDestroy(mBindPhoneDialog);
                finish();
            }

            @Override
            public void onFail() {
                // On failure only the dialog closes, and the user stays on the screen to retry.
                AddAccountsUtils.closeDialogsOnDestroy(mBindPhoneDialog);
            }
        });
    }

    private final void handleSendAgainError(int req, int err, String detail) {
        AddAccountsUtils.showErrorToast(this, 4, req, err, detail);
    }

    /**
     * Closes only the SMS-sending dialog; mBindPhoneDialog is not passed here.
     */
    public final void closeDialogsOnDestroy() {
        AddAccountsUtils.closeDialogsOnDestroy(mSmsCodeSendingDialog);
    }

    private final void closeSendDialog() {
        AddAccountsUtils.closeDialogsOnCallback(this, mSmsCodeSendingDialog);
    }

    public final AccountCustomDialog.ITimeoutListener mDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        // The flag is cleared after dismissing, so a send can be retried even if the first request
        // later answers and runs its own callback.
        public void onTimeout(Dialog dlg) {
            dlg.dismiss();
            mSendSmsPending = false;
        }
    };

    public final View.OnKeyListener onSendSmsCodeKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter is consumed on both down and up, but it acts only on up, so one key press
            // submits once.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    doCommandCommitCaptcha();
                }
                return true;
            }
            return false;
        }
    };


    @Override
    public void onTextChange(View view, String code) {
        // Each keystroke replaces code, so a confirm before the code is complete still submits the
        // partial value.
        this.code = code;
    }

    @Override
    public void onComplete(View view, String code) {
        this.code = code;
    }
}
