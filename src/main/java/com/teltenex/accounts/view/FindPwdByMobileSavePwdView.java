/*
 * Final step of password recovery: it validates the new password with isPasswordValid, then saves
 * it with MyAccountManager. The phone number and SMS code are read from the captcha view through
 * the container. On success it clears the field. It then either finishes the container, when
 * opened from change-password, or fills the login view's account with the phone and shows view 0.
 * mPending blocks duplicate saves until a callback arrives.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;

/**
 * 找回密码第三步：设置新密码。成功后从修改密码页进入的关闭页面，否则回到登录页并填好手机号
 */
public class FindPwdByMobileSavePwdView extends LinearLayout implements View.OnClickListener {

    public IContainer mContainer;
    public boolean mFromChangePsw;
    public EditText mPswEdit;
    public AccountCustomDialog mSaveDialog;
    public boolean mPending;

    public FindPwdByMobileSavePwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mPswEdit = (EditText) findViewById(R.id.findpwd_by_mobile_new_pwd);
        findViewById(R.id.findpwd_by_mobile_save).setOnClickListener(this);
    }

    /**
     * fromChangePsw decides where the user goes after a successful save.
     */
    public void setContainer(IContainer container, boolean fromChangePsw) {
        mContainer = container;
        mFromChangePsw = fromChangePsw;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.findpwd_by_mobile_save) {
            doCommandSave();
        }
    }

    private void doCommandSave() {
        AddAccountsUtils.hideSoftInput(getContext(), mPswEdit);
        String password = mPswEdit.getText().toString();
        // Validation runs before mPending is set, so invalid input only shows a toast and leaves
        // no request pending.
        if (mPending || !AddAccountsUtils.isPasswordValid(getContext(), password)) {
            return;
        }
        // The phone and code are read when the save is clicked, so the captcha view must still
        // hold the values from the previous step.
        FindPwdByMobileCaptchaView captchaView = (FindPwdByMobileCaptchaView) mContainer.getFindPwdByMobileCaptchaView();
        final String phone = captchaView.getPhone();
        mPending = true;
        mSaveDialog = AddAccountsUtils.showCustomDialog(getContext(), "", "正在保存密码...");
        mSaveDialog.show();
        new MyAccountManager(getContext()).savePwd(phone, captchaView.getSmsCode(), password, new ResultListener() {
            @Override
            public void onSuccess() {
                mPending = false;
                AddAccountsUtils.closeDialogsOnCallback(getContext(), mSaveDialog);
                // The field is cleared before navigating, so returning to this page does not show
                // the old password.
                mPswEdit.setText("");
                if (mFromChangePsw) {
                    mContainer.finish();
                } else {
                    ((LoginView) mContainer.getLoginView()).setAccount(phone);
                    mContainer.showAddAccountsView(0);
                }
            }

            @Override
            public void onFail() {
                mPending = false;
                AddAccountsUtils.closeDialogsOnCallback(getContext(), mSaveDialog);
            }
        });
    }

    /**
     * Dismisses the save dialog at teardown; null or already-closed dialogs are ignored.
     */
    public void closeDialogsOnDestroy() {
        AddAccountsUtils.closeDialogsOnDestroy(mSaveDialog);
    }
}
