/*
 * First step of phone registration. The next button checks the trimmed number against the country
 * pattern, asks MyAccountManager whether the mobile is already registered, and only if it is not,
 * requests an SMS code. Both requests run under one busy dialog and one mRegPending flag, which is
 * cleared by whichever callback ends the chain, by a failure, or by the dialog timeout. When a
 * code is sent, the captcha view is cleared and armed before the container switches view; the
 * email button switches view directly. RegisterDownSmsCaptchaView reads the number back through
 * getPhone.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountsParentView;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.CheckResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.teltenex.accounts.utils.ToastUtils;

/**
 * 手机注册第一步：输入手机号，未注册过则发送验证码并进入第二步
 */
public class RegisterDownSmsView extends LinearLayout implements View.OnClickListener, AccountsParentView {

    public IContainer mContainer;
    public EditText mPhoneEdit;
    public Button mNextBtn;
    public SelectCountriesItemView mCountryItemView;
    public AccountCustomDialog mRegDialog;
    /**
     * Stays true across both chained requests, so taps in between are ignored.
     */
    public boolean mRegPending;

    public RegisterDownSmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mPhoneEdit = (EditText) findViewById(R.id.register_down_sms_phone);
        mNextBtn = (Button) findViewById(R.id.register_down_sms_next);
        mNextBtn.setOnClickListener(this);
        findViewById(R.id.register_email_button).setOnClickListener(this);
        mCountryItemView = (SelectCountriesItemView) findViewById(R.id.accounts_select_country_item_view);
        // Makes this view the country selector's parent; the selector's getPattern drives the
        // phone check.
        mCountryItemView.setParentView(this);
    }

    public void setContainer(IContainer container) {
        mContainer = container;
    }

    @Override
    public IContainer getContainer() {
        return mContainer;
    }

    public void setSupportOversea(boolean support) {
        mCountryItemView.setVisibility(support ? VISIBLE : GONE);
    }

    public void updateInfo() {
        mCountryItemView.updateCountryInfo();
    }

    public void clearData() {
        // Clears only the number; the country selection is kept.
        mPhoneEdit.setText("");
    }

    public String getPhone() {
        // The second step also uses this to get the number to register, so it is trimmed the same
        // way as when it was checked.
        return mPhoneEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.register_down_sms_next) {
            doCommandSend();
        } else if (id == R.id.register_email_button) {
            mContainer.showAddAccountsView(1);
        }
    }

    private void doCommandSend() {
        AddAccountsUtils.hideSoftInput(getContext(), mPhoneEdit);
        if (mRegPending) {
            return;
        }
        // final so both nested callbacks send the same number that was checked.
        final String phone = getPhone();
        if (!AddAccountsUtils.isPhoneNumberValid(getContext(), phone, mCountryItemView.getPattern())) {
            return;
        }
        mRegPending = true;
        mRegDialog = AddAccountsUtils.showDoingDialog(getContext(), 5);
        // Without a dialog nothing is sent and the flag is released.
        if (mRegDialog == null) {
            mRegPending = false;
            return;
        }
        mRegDialog.setTimeoutListener(new AccountCustomDialog.ITimeoutListener() {
            @Override
            public void onTimeout(Dialog dialog) {
                dialog.dismiss();
                // Releases the guard so the user can tap again after a timeout.
                mRegPending = false;
            }
        });
        // One manager instance serves both the existence check and the SMS request.
        final MyAccountManager accountManager = new MyAccountManager(getContext());
        accountManager.checkIsExists("mobile", phone, new CheckResultListener() {
            @Override
            public void isExists(boolean isExists) {
                // A number that is already registered stops the chain here with a toast, and no
                // code is sent.
                if (isExists) {
                    mRegPending = false;
                    closeRegDialog();
                    ToastUtils.showToast(getContext(), "该手机号已注册，请直接登录");
                    return;
                }
                accountManager.getSmsCode(phone, new ResultListener() {
                    @Override
                    public void onSuccess() {
                        mRegPending = false;
                        closeRegDialog();
                        RegisterDownSmsCaptchaView captchaView = (RegisterDownSmsCaptchaView) mContainer.getRegDownSmsCaptchaView();
                        // Resets the code, password and smsCode left from an earlier attempt
                        // before SMS reading starts.
                        captchaView.clearData();
                        AddAccountsUtils.getSmsContent(getContext(), captchaView.mCodeView);
                        AddAccountsUtils.startCodeTimer(getContext(), captchaView.mSendBtn);
                        mContainer.showAddAccountsView(4);
                    }

                    @Override
                    public void onFail() {
                        mRegPending = false;
                        closeRegDialog();
                    }
                });
            }

            @Override
            public void onFail() {
                mRegPending = false;
                closeRegDialog();
            }
        });
    }

    public void closeRegDialog() {
        AddAccountsUtils.closeDialogsOnCallback(getContext(), mRegDialog);
    }

    public void closeDialogsOnDestroy() {
        AddAccountsUtils.closeDialogsOnDestroy(mRegDialog);
    }
}
