/*
 * Second step of password recovery by mobile. The phone number comes from the container's
 * FindPwdByMobileView, and the VerifyCodeView callbacks keep smsCode current while the user types.
 * The send button calls AddAccountsUtils.resendSmsCode. The next button validates the code and
 * checks it with MyAccountManager; on success it hands navigation to the container with code 8.
 * mPending blocks a second check while one is in flight, and the owner should call
 * closeDialogsOnDestroy at teardown.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;

/**
 * 找回密码第二步：校验短信验证码后进入设置新密码
 */
public class FindPwdByMobileCaptchaView extends LinearLayout implements View.OnClickListener, VerifyCodeView.OnCodeFinishListener {

    public IContainer mContainer;
    public VerifyCodeView mCodeView;
    public Button mSendBtn;
    /**
     * smsCode is null until the code view reports input, in which case isSmsCodeValid rejects it
     * with a toast. FindPwdByMobileSavePwdView also reads it later.
     */
    public String smsCode;
    public AccountCustomDialog mDoingDialog;
    public boolean mPending;

    public FindPwdByMobileCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // Listeners are attached here after inflation. setContainer must still be called before
        // any click, because getPhone goes through mContainer.
        super.onFinishInflate();
        mCodeView = (VerifyCodeView) findViewById(R.id.findpwd_by_mobile_captcha_text);
        mCodeView.setOnCodeFinishListener(this);
        mSendBtn = (Button) findViewById(R.id.findpwd_by_mobile_captcha_click);
        mSendBtn.setOnClickListener(this);
        findViewById(R.id.findpwd_by_mobile_captcha_next).setOnClickListener(this);
    }

    public void setContainer(IContainer container) {
        mContainer = container;
    }

    public String getPhone() {
        // The container's find-password view must be a FindPwdByMobileView, or this cast throws.
        return ((FindPwdByMobileView) mContainer.getFindPwdByMobileView()).getPhone();
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.findpwd_by_mobile_captcha_click) {
            doCommandSend();
        } else if (id == R.id.findpwd_by_mobile_captcha_next) {
            doCommandCheck();
        }
    }

    private void doCommandSend() {
        // The returned dialog replaces mDoingDialog, so closeDialogsOnDestroy dismisses the latest
        // one; it may be null if the activity was finishing.
        mDoingDialog = AddAccountsUtils.resendSmsCode(getContext(), getPhone(), mCodeView, mSendBtn);
    }

    private void doCommandCheck() {
        // The keyboard is hidden even when the check below stops the request.
        AddAccountsUtils.hideSoftInput(getContext(), mCodeView);
        if (mPending || !AddAccountsUtils.isSmsCodeValid(getContext(), smsCode)) {
            return;
        }
        // The flag is set before the request and cleared in both callbacks, so repeated taps on
        // next send only one check.
        mPending = true;
        // Unlike showDoingDialog, this path does not check whether the activity is finishing
        // before showing the dialog.
        mDoingDialog = AddAccountsUtils.showCustomDialog(getContext(), "", "正在验证...");
        mDoingDialog.show();
        new MyAccountManager(getContext()).checkSmsCode(getContext(), getPhone(), smsCode, new ResultListener() {
            @Override
            public void onSuccess() {
                mPending = false;
                AddAccountsUtils.closeDialogsOnCallback(getContext(), mDoingDialog);
                mContainer.showAddAccountsView(8);
            }

            @Override
            public void onFail() {
                mPending = false;
                AddAccountsUtils.closeDialogsOnCallback(getContext(), mDoingDialog);
            }
        });
    }

    @Override
    public void onTextChange(View view, String content) {
        // Partial input is recorded too, so a code of the wrong length reaches isSmsCodeValid and
        // is rejected there.
        smsCode = content;
    }

    @Override
    public void onComplete(View view, String content) {
        smsCode = content;
    }

    public void closeDialogsOnDestroy() {
        AddAccountsUtils.closeDialogsOnDestroy(mDoingDialog);
    }
}
