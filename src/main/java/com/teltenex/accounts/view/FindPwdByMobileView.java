/*
 * First step of password recovery by phone. A tap on the next button hides the keyboard, checks
 * the trimmed number against the selected country's pattern, and asks MyAccountManager for an SMS
 * code. mSendPending is set before the request and cleared on success, on failure or on dialog
 * timeout, so taps made while a request runs are dropped. On success the captcha view, taken from
 * the container, has its code field cleared and gets SMS reading and the resend timer started
 * before the container switches view. setContainer must be called before the first tap, because
 * the success path reads mContainer.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountsParentView;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;

/**
 * 找回密码第一步：输入手机号，发送验证码后进入第二步
 */
public class FindPwdByMobileView extends LinearLayout implements View.OnClickListener, AccountsParentView {

    /**
     * Supplies the captcha view and view switching, and is also returned through getContainer,
     * which is part of the AccountsParentView contract this view is registered under with the
     * country item view.
     */
    public IContainer mContainer;
    /**
     * 从修改密码页进入，改完后关闭登录页
     */
    public boolean mFromChangePsw;
    public EditText mPhoneEdit;
    public SelectCountriesItemView mCountryItemView;
    public AccountCustomDialog mSendDialog;
    /**
     * True from just before the request until a callback or the dialog timeout, so repeated sends
     * are blocked in between.
     */
    public boolean mSendPending;

    public FindPwdByMobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mPhoneEdit = (EditText) findViewById(R.id.findpwd_by_mobile_text);
        findViewById(R.id.findpwd_by_mobile_next).setOnClickListener(this);
        mCountryItemView = (SelectCountriesItemView) findViewById(R.id.accounts_select_country_item_view);
        // Registers this view with the country selector, whose getPattern is later read to check
        // the number.
        mCountryItemView.setParentView(this);
    }

    public void setContainer(IContainer container, boolean fromChangePsw) {
        mContainer = container;
        mFromChangePsw = fromChangePsw;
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

    public void setPhone(String phone) {
        mPhoneEdit.setText(phone);
    }

    public String getPhone() {
        // Trimmed, so surrounding spaces never reach validation or the request.
        return mPhoneEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.findpwd_by_mobile_next) {
            doCommandSend();
        }
    }

    private void doCommandSend() {
        // The keyboard is hidden even when the tap is then ignored.
        AddAccountsUtils.hideSoftInput(getContext(), mPhoneEdit);
        if (mSendPending) {
            return;
        }
        String phone = getPhone();
        if (!AddAccountsUtils.isPhoneNumberValid(getContext(), phone, mCountryItemView.getPattern())) {
            return;
        }
        mSendPending = true;
        mSendDialog = AddAccountsUtils.showDoingDialog(getContext(), 5);
        // If no dialog was created, the flag is reset and no request is sent, so the page is not
        // left blocked.
        if (mSendDialog == null) {
            mSendPending = false;
            return;
        }
        mSendDialog.setTimeoutListener(new AccountCustomDialog.ITimeoutListener() {
            @Override
            public void onTimeout(Dialog dialog) {
                // Clearing the flag here lets the user tap again after a timeout, even if no
                // callback has arrived.
                dialog.dismiss();
                mSendPending = false;
            }
        });
        new MyAccountManager(getContext()).getSmsCode(phone, new ResultListener() {
            @Override
            public void onSuccess() {
                mSendPending = false;
                AddAccountsUtils.closeDialogsOnCallback(getContext(), mSendDialog);
                FindPwdByMobileCaptchaView captchaView = (FindPwdByMobileCaptchaView) mContainer.getFindPwdByMobileCaptchaView();
                // Old digits are cleared before SMS reading fills the field again.
                captchaView.mCodeView.setEmpty();
                AddAccountsUtils.getSmsContent(getContext(), captchaView.mCodeView);
                AddAccountsUtils.startCodeTimer(getContext(), captchaView.mSendBtn);
                mContainer.showAddAccountsView(7);
            }

            @Override
            public void onFail() {
                mSendPending = false;
                AddAccountsUtils.closeDialogsOnCallback(getContext(), mSendDialog);
            }
        });
    }

    public void closeDialogsOnDestroy() {
        AddAccountsUtils.closeDialogsOnDestroy(mSendDialog);
    }
}
