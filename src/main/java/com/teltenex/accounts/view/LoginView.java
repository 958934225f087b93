/*
 * Account login form that switches between a password mode and an SMS-code mode, checks the input
 * and hands the credentials to MyAccountManager.loginAndInit. onFinishInflate looks up the child
 * views and attaches listeners. After that, setContainer must be called with the host IContainer,
 * because the initial user, the forgot-password and email-activation navigation and the
 * login-success callback all go through mContainer. The SMS code comes in through the
 * VerifyCodeView callbacks into smsCode and is read when a login is submitted. mLoginPending and
 * mSendAgainPending stop a second login or code request while one is open; the result callbacks or
 * the dialog timeout listeners clear them.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.AccountsParentView;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;

public class LoginView extends LinearLayout implements View.OnClickListener, VerifyCodeView.OnCodeFinishListener, AccountsParentView {

    public static final int pwdCount = 5;
    public AccountEditText mAccountEdit;
    public EditText mPswEdit;
    public IContainer mContainer;
    public ImageView mDeletePswBtn;
    public View mCaptchaLayout;
    public EditText mCaptchaEdit;
    public Button mCaptchaDeleteBtn;
    public ImageView mCaptchaImage;
    public ImageView mShowPswBtn;
    /**
     * Static, so the show-password choice is shared by every LoginView instance and carries over
     * when the view is inflated again; OnPwdChange applies it to the field and the icon.
     */
    public static boolean mIsShowPsw = false;
    public Context mContext;
    public Dialog mLoginErrorDialog;
    public AccountCustomDialog mLoginingDialog;
    /**
     * True while a login request is in flight; doCommandLogin returns at once while it is set, and
     * the success, fail and dialog-timeout paths clear it.
     */
    public boolean mLoginPending;

    public boolean mSendAgainPending;
    public AccountCustomDialog mSendAgainDialog;
    public SelectCountriesItemView mCountryItemView;

    public TextView rightBt;
    public TextView title;

    public MyAccountManager accountManager;

    public RelativeLayout accountsLoginPsw;
    public RelativeLayout captchaLoginLayout;
    public Button captchaSendClick;
    public VerifyCodeView verifyCodeView;
    /**
     * Latest text reported by verifyCodeView through onTextChange and onComplete; it stays null
     * until a code is typed, and it is passed to loginAndInit in both modes.
     */
    public String smsCode;
    //密码登录 member  或  短信登录 sms
    public String loginType = "member";

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses mAccountEdit, so it must run after onFinishInflate; it fills the account field with the
     * container's initial user and gives the container to the account field as well.
     */
    public final void setContainer(IContainer container) {
        mContainer = container;
        setAccountText(mContainer.getInitUser());

        mAccountEdit.setLoginStatBoolean(true);
        mAccountEdit.setContainer(mContainer);
    }

    @Override
    public IContainer getContainer() {
        return mContainer;
    }

    public void setAccountText(String account) {
        mAccountEdit.setText(account);
    }

    public String getAccount() {
        return mAccountEdit.getText().toString();
    }

    public String getPsw() {
        return mPswEdit.getText().toString();
    }


    public void setAccount(String account) {
        mAccountEdit.setText(account);
    }

    public void setPsw(String psw) {
        mPswEdit.setText(psw);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by id from the views registered in initView; MainlandLoginView handles
        // its own ids first and passes the rest here.
        int id = v.getId();
        if (id == R.id.login_click) {
            doCommandLogin();
        } else if (id == R.id.login_delete_password) {
            mPswEdit.setText(null);
            AddAccountsUtils.setViewFocus(mPswEdit);
            AddAccountsUtils.displaySoftInput(mContext, mPswEdit);
        } else if (id == R.id.login_show_password) {
            // Flips the shared flag, reapplies the transformation, then puts the cursor back at
            // the end of the password.
            mIsShowPsw = !mIsShowPsw;
            OnPwdChange();
            mPswEdit.setSelection(mPswEdit.getText().toString().length());
        } else if (id == R.id.login_delete_captcha_btn) {
            mCaptchaEdit.setText(null);
        } else if (id == R.id.login_captcha_imageView) {
            // 点击验证码图片不做处理
        } else if (id == R.id.login_forget_password) {
            // Reuses the trimmed account text as the phone number on the find-password view before
            // the container switches to view 6.
            FindPwdByMobileView findPwdByMobileView = (FindPwdByMobileView) mContainer.getFindPwdByMobileView();
            findPwdByMobileView.setPhone(getAccount().trim());
            mContainer.showAddAccountsView(6);
            //展示输入手机号视图
        } else if (id == R.id.captcha_send_click) {
            doCommandSend();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        // Order matters: initView finds mPswEdit and mCaptchaEdit, and the two check methods then
        // attach text watchers to them.
        initView();
        checkLoginPassword();
        checkLoginCaptcha();
    }

    private final void initView() {
        accountManager = new MyAccountManager(mContext);
        accountsLoginPsw = (RelativeLayout) findViewById(R.id.accounts_login_psw);
        captchaLoginLayout = (RelativeLayout) findViewById(R.id.captcha_login_layout);

        captchaSendClick = (Button) findViewById(R.id.captcha_send_click);
        captchaSendClick.setOnClickListener(this);

        mPswEdit = (EditText) findViewById(R.id.login_password);
        // The same Enter handler is set on the captcha field below, so Enter in either field
        // submits the login.
        mPswEdit.setOnKeyListener(onLoinKey);
        findViewById(R.id.login_click).setOnClickListener(this);

        title = (TextView) findViewById(R.id.accounts_top_title);
        title.setText(R.string.accounts_login_top_title);

        mDeletePswBtn = (ImageView) findViewById(R.id.login_delete_password);
        mDeletePswBtn.setOnClickListener(this);
        mShowPswBtn = (ImageView) findViewById(R.id.login_show_password);
        mShowPswBtn.setOnClickListener(this);
        mCaptchaLayout = findViewById(R.id.login_captcha_layout);
        mCaptchaEdit = (EditText) findViewById(R.id.login_captcha_text);
        mCaptchaEdit.setOnKeyListener(onLoinKey);

        mCaptchaDeleteBtn = (Button) findViewById(R.id.login_delete_captcha_btn);
        mCaptchaDeleteBtn.setOnClickListener(this);
        mCaptchaImage = (ImageView) findViewById(R.id.login_captcha_imageView);
        mCaptchaImage.setOnClickListener(this);
        findViewById(R.id.login_forget_password).setOnClickListener(this);

        verifyCodeView = (VerifyCodeView) findViewById(R.id.code);
        verifyCodeView.setOnCodeFinishListener(this);

        final RelativeLayout accountLayout = (RelativeLayout) findViewById(R.id.accounts_login_account_layout);
        mAccountEdit = (AccountEditText) findViewById(R.id.login_qaet_account);
        // Enter on the account row moves focus and the keyboard to the password field instead of
        // submitting.
        accountLayout.setOnKeyListener(onKey);
        accountLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AddAccountsUtils.setViewFocus(mAccountEdit.getTextView());
                AddAccountsUtils.displaySoftInput(mContext, mAccountEdit.getTextView());
                // Returning false lets the touch go on to normal handling after focus and the
                // keyboard have been forced to the account field.
                return false;
            }

        });
        // The drop-down width depends on the layout's measured width, which is 0 until layout has
        // run; the listener waits for a non-zero width, sizes the drop-down once and then removes
        // itself.
        accountLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (accountLayout.getMeasuredWidth() == 0) {
                    return true;
                }
                mAccountEdit.setDropDownWidth(accountLayout.getMeasuredWidth());
                mAccountEdit.setDropDownHeight((int) getResources().getDimension(
                        R.dimen.accounts_autocompletetext_dropdown_height));
                accountLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        mAccountEdit.setSelectedCallback(mSelectedCallback);
        // Applies the static show-password flag at inflation, so a new view matches the last
        // choice.
        OnPwdChange();
        RelativeLayout pswLayout = (RelativeLayout) findViewById(R.id.accounts_login_psw_layout);
        pswLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AddAccountsUtils.setViewFocus(mPswEdit);
                AddAccountsUtils.displaySoftInput(mContext, mPswEdit);
                return false;
            }
        });
        mCountryItemView = (SelectCountriesItemView) findViewById(R.id.accounts_select_country_item_view);
        mCountryItemView.setParentView(this);
        // Applies the default member mode: the account hint, the input type, and which of the
        // password and captcha blocks is visible.
        setLoginType(loginType);
    }

    public void updateInfo() {
        if (mCountryItemView != null) {
            mCountryItemView.updateCountryInfo();
        }
    }


    public void showCountryItemView() {
        mCountryItemView.setVisibility(VISIBLE);
    }

    public void hidenCountyrItemView() {
        mCountryItemView.setVisibility(GONE);
    }




    /**
     * HideReturnsTransformationMethod shows the password as plain text and
     * PasswordTransformationMethod masks it; the button background is switched to match the
     * current state.
     */
    private void OnPwdChange() {
        if (mIsShowPsw) {
            mPswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mShowPswBtn.setBackgroundResource(R.drawable.show_password_icon);
        } else {
            mPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mShowPswBtn.setBackgroundResource(R.drawable.hide_password_icon);
        }
    }

    /**
     * When an account is picked from the account field's list, focus moves straight to the
     * password field.
     */
    public final AccountEditText.SelectedCallback mSelectedCallback = new AccountEditText.SelectedCallback() {

        @Override
        public void run() {
            AddAccountsUtils.setViewFocus(mPswEdit);
        }
    };

    /**
     * Clears the pending flag when the logging-in dialog times out, so doCommandLogin can be used
     * again.
     */
    public final AccountCustomDialog.ITimeoutListener mDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        public void onTimeout(Dialog dialog) {
            mLoginPending = false;
        }
    };

    public final View.OnKeyListener onKey = new View.OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                AddAccountsUtils.setViewFocus(mPswEdit);
                AddAccountsUtils.displaySoftInput(mContext, mPswEdit);
                mPswEdit.setSelection(mPswEdit.getText().toString().length());
                return true;
            }
            return false;
        }

    };

    /**
     * Enter hides the keyboard and is consumed on both down and up, but the login starts only on
     * ACTION_UP, so one key press submits once.
     */
    public final View.OnKeyListener onLoinKey = new View.OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                AddAccountsUtils.hideSoftInput(mContext, mPswEdit);
                mPswEdit.setSelection(mPswEdit.getText().toString().length());
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    doCommandLogin();
                }
                return true;
            }
            return false;
        }

    };

    //设置登录方式
    public void setLoginType(String name) {
        // The value "sms" hides the password block, shows the captcha block and asks for a phone
        // number; any other value is treated as password login. accountsLoginPsw and
        // captchaLoginLayout are used without a null check, so this must run after initView.
        loginType = name;
        if (name == "sms") {
            //短信登录
            if (mAccountEdit != null) {
                mAccountEdit.setHintText(R.string.accounts_oversea_login_account_hint);
                mAccountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            accountsLoginPsw.setVisibility(GONE);
            captchaLoginLayout.setVisibility(VISIBLE);

        } else {
            //密码登录
            if (mAccountEdit != null) {
                mAccountEdit.setHintText(R.string.accounts_login_account_hint);
                mAccountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            accountsLoginPsw.setVisibility(VISIBLE);
            captchaLoginLayout.setVisibility(GONE);
        }

    }

    private void checkLoginPassword() {
        // Shows the delete-password button only while the field holds at least one character.
        mPswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (mPswEdit.getText().toString().length() > 0) {
                    mDeletePswBtn.setVisibility(View.VISIBLE);
                } else {
                    mDeletePswBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    private void checkLoginCaptcha() {
        // Same rule for the captcha field: the clear button is visible only when it has text.
        mCaptchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (mCaptchaEdit.getText().toString().length() > 0) {
                    mCaptchaDeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    mCaptchaDeleteBtn.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Requests an SMS code for the account field, which must match the phone pattern of the
     * country saved in shared preferences. mSendAgainPending is set before validation and cleared
     * on each early return and in both callbacks, so one request runs at a time.
     */
    private void doCommandSend() {
        AddAccountsUtils.hideSoftInput(mContext, mAccountEdit);
        if (mSendAgainPending) {
            return;
        }
        mSendAgainPending = true;
        String account = mAccountEdit.getText().toString();
        String pattern = AddAccountsUtils.getSharedprefrencesCountry(this.getContext()).getPattern();
        if (!AddAccountsUtils.isPhoneNumberValid(mContext, account, pattern)) {
            mSendAgainPending = false;
            return;
        }
        // A null dialog aborts the send and clears the flag, so the button stays usable.
        mSendAgainDialog = AddAccountsUtils.showDoingDialog(mContext, 5);
        if (mSendAgainDialog == null) {
            mSendAgainPending = false;
            return;
        }
        mSendAgainDialog.setTimeoutListener(mSendDialogTimeoutListener);
        MyAccountManager myAccountManager = new MyAccountManager(mContext);
        myAccountManager.getSmsCode(account, new ResultListener() {
            @Override
            public void onSuccess() {
                mSendAgainPending = false;
                closeSendDialog();
                //获取sms内容
                AddAccountsUtils.getSmsContent(mContext, verifyCodeView);
                // On success the code is read from the incoming SMS into verifyCodeView, and a
                // countdown starts on the send button.
                AddAccountsUtils.startCodeTimer(mContext, captchaSendClick);
            }

            @Override
            public void onFail() {
                mSendAgainPending = false;
                closeSendDialog();
            }
        });

    }

    //登录时需要激活邮箱
    private final void onLoginNeedActiveEmail() {
        // Marks the activation view as opened from login, shows the stored email name and saves
        // the typed password through AddAccountsUtils.setEmailPwd before switching to view 5.
        RegisterEmailActiveView activeView = (RegisterEmailActiveView) mContainer.getRegEmailActiveView();
        activeView.setLoginNeedEmailActive(true);
        TextView addr = (TextView) activeView.findViewById(R.id.register_email_addr);
        addr.setText(AddAccountsUtils.getEmailName(mContext));
        AddAccountsUtils.setEmailPwd(mContext, mPswEdit.getText().toString());
        mContainer.showAddAccountsView(5);
    }

    /**
     * Checks run in order and any failure returns before mLoginPending is set: username first,
     * then the SMS code in sms mode or the password otherwise, then the agreement flag. psw stays
     * empty in sms mode, and smsCode is passed in both modes.
     */
    public final void doCommandLogin() {
        AddAccountsUtils.hideSoftInput(mContext, mAccountEdit);
        AddAccountsUtils.hideSoftInput(mContext, mPswEdit);
        if (mLoginPending) {
            return;
        }
        String userName = getUsername();
        String psw = "";
        if (!validateUserName(mContext, userName)) {
            return;
        }
        //短信登录 判断sms验证码验证是否正确
        if (loginType == "sms") {
            if (!AddAccountsUtils.isSmsCodeValid(mContext, smsCode)) {
               return;
            }
        } else {
            psw = mPswEdit.getText().toString();
            if (!AddAccountsUtils.isLoginPasswordValid(mContext, psw)) {
                return;
            }
        }
        // Reads the static agreement state owned by MainlandLoginView, so login here stays blocked
        // until that checkbox has been ticked in some MainlandLoginView.
        if (!MainlandLoginView.mIsAutoRead) {
            AddAccountsUtils.showErrorToast(getContext(), 2, 10002, 201010, "");
            return;
        }
        mLoginPending = true;

        // showDoingDialog can return null; then no request is sent and the pending flag is
        // cleared.
        mLoginingDialog = AddAccountsUtils.showDoingDialog(mContext, 1);
        if (mLoginingDialog == null) {
            mLoginPending = false;
            return;
        }
        mLoginingDialog.setTimeoutListener(mDialogTimeoutListener);
        //登录时 账号密码或短信登录均用此方法
        accountManager.loginAndInit(userName, psw, null, smsCode, loginType,  new ResultListener() {
                @Override
                public void onSuccess() {
                    // Both callbacks clear the flag and close the logging-in and error dialogs; on
                    // success the account now held by accountManager goes to the container's login
                    // listener.
                    mLoginPending = false;

                    closeDialogsOnDestroy();

                    AccountEntity account = accountManager.getAccount();
                    mContainer.loginListener().onLoginSuccess(account);
                }

                @Override
                public void onFail() {
                    mLoginPending = false;
                    closeDialogsOnDestroy();
                }
            });
    }

    public String getUsername() {
        return mAccountEdit.getText().toString();
    }

    public boolean validateUserName(Context context, String userName) {
        return AddAccountsUtils.isLoginAccountValid(context, userName);
    }

    public final void closeDialogsOnDestroy() {
        AddAccountsUtils.closeDialogsOnDestroy(mLoginingDialog);
        AddAccountsUtils.closeDialogsOnDestroy(mLoginErrorDialog);
    }

    public final void closeLoginDialog() {
        AddAccountsUtils.closeDialogsOnCallback(mContext, mLoginingDialog);
    }

    public final void closeErrorDialog() {
        AddAccountsUtils.closeDialogsOnCallback(mContext, mLoginErrorDialog);
    }

    private final void closeSendDialog() {
        AddAccountsUtils.closeDialogsOnCallback(mContext, mSendAgainDialog);
    }

    /**
     * Dismisses the dialog it is given and then clears the send flag, so a timed-out code request
     * can be retried.
     */
    public final AccountCustomDialog.ITimeoutListener mSendDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mSendAgainPending = false;
        }
    };

    @Override
    public void onTextChange(View v, String text) {
        // Partial input is stored too, so smsCode may hold an incomplete code; isSmsCodeValid
        // decides at login time whether it is acceptable.
        smsCode = text;
    }

    @Override
    public void onComplete(View v, String text) {
        smsCode = text;
    }
}
