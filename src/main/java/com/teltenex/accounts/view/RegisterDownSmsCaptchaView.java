/*
 * Second step of phone registration: collects the SMS code from a VerifyCodeView and a password,
 * then calls regByMobile with the phone number read back from the first-step view through the
 * container. smsCode is kept current by the code view's listener callbacks rather than read from
 * the field on commit. RegisterDownSmsView prepares this view before showing it, by calling
 * clearData and then starting SMS reading and the resend timer on mCodeView and mSendBtn. On
 * success the new account goes to the container's register listener, and mCommitPending blocks
 * repeated commits until a callback arrives.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;

/**
 * 手机注册第二步：输入短信验证码和密码，注册成功后交给IRegResultListener登录
 */
public class RegisterDownSmsCaptchaView extends LinearLayout implements View.OnClickListener, VerifyCodeView.OnCodeFinishListener {

    public IContainer mContainer;
    /**
     * Public because RegisterDownSmsView starts SMS reading into it after sending a code.
     */
    public VerifyCodeView mCodeView;
    /**
     * Also read by RegisterDownSmsView, which starts the resend countdown on it.
     */
    public Button mSendBtn;
    public EditText mPswEdit;
    /**
     * The last text reported by mCodeView; it is null after clearData until the user types.
     */
    public String smsCode;
    public AccountCustomDialog mCommitDialog;
    public AccountCustomDialog mSendDialog;
    public boolean mCommitPending;

    public RegisterDownSmsCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mCodeView = (VerifyCodeView) findViewById(R.id.register_down_sms_captcha_text);
        mCodeView.setOnCodeFinishListener(this);
        mSendBtn = (Button) findViewById(R.id.register_down_sms_captcha_click);
        mSendBtn.setOnClickListener(this);
        mPswEdit = (EditText) findViewById(R.id.register_down_sms_password);
        findViewById(R.id.register_down_sms_commit).setOnClickListener(this);
    }

    public void setContainer(IContainer container) {
        mContainer = container;
    }

    public void clearData() {
        mCodeView.setEmpty();
        mPswEdit.setText("");
        // setEmpty already reports an empty string through onTextChange, so setting null
        // afterwards leaves smsCode null rather than empty.
        smsCode = null;
    }

    private String getPhone() {
        // The phone is not stored here. It is read from the first-step view on each call, so the
        // number that was checked there is the one used, and the cast requires the container to
        // return a RegisterDownSmsView.
        return ((RegisterDownSmsView) mContainer.getRegDownSmsView()).getPhone();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.register_down_sms_captcha_click) {
            doCommandSend();
        } else if (id == R.id.register_down_sms_commit) {
            doCommandCommit();
        }
    }

    private void doCommandSend() {
        // The returned dialog is kept so that closeDialogsOnDestroy can release it.
        mSendDialog = AddAccountsUtils.resendSmsCode(getContext(), getPhone(), mCodeView, mSendBtn);
    }

    private void doCommandCommit() {
        AddAccountsUtils.hideSoftInput(getContext(), mPswEdit);
        if (mCommitPending) {
            return;
        }
        if (!AddAccountsUtils.isSmsCodeValid(getContext(), smsCode)) {
            return;
        }
        // Unlike the phone, the password is taken as typed, without trimming.
        String password = mPswEdit.getText().toString();
        if (!AddAccountsUtils.isPasswordValid(getContext(), password)) {
            return;
        }
        mCommitPending = true;
        mCommitDialog = AddAccountsUtils.showCustomDialog(getContext(), "", "正在注册...");
        mCommitDialog.show();
        final MyAccountManager accountManager = new MyAccountManager(getContext());
        accountManager.regByMobile(getPhone(), smsCode, password, "", new ResultListener() {
            @Override
            public void onSuccess() {
                mCommitPending = false;
                closeCommitDialog();
                // accountManager is final so this callback can read the account that was just
                // registered.
                mContainer.registerListener().onRegisterSuccess(accountManager.getAccount());
            }

            @Override
            public void onFail() {
                mCommitPending = false;
                closeCommitDialog();
            }
        });
    }

    @Override
    public void onTextChange(View view, String content) {
        smsCode = content;
    }

    @Override
    public void onComplete(View view, String content) {
        smsCode = content;
    }

    public void closeCommitDialog() {
        AddAccountsUtils.closeDialogsOnCallback(getContext(), mCommitDialog);
    }

    public void closeDialogsOnDestroy() {
        AddAccountsUtils.closeDialogsOnDestroy(mCommitDialog);
        AddAccountsUtils.closeDialogsOnDestroy(mSendDialog);
    }
}
