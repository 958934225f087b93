/*
 * Runs the whole account flow (login, SMS and email registration, mobile password recovery,
 * country selection and third-party login) inside one content view by switching layouts between
 * visible and gone. Every child view is handed mContainer, through which it asks for page changes,
 * reads the registration flags and reaches sibling views. showView pushes the page being left onto
 * mPageStacks, and clickBackBtn pops it to go back. QQ and WX login end in
 * accountManager.loginAndInit. A receiver registered in onCreate and removed in onDestroy turns a
 * login-success broadcast into a user-info fetch that finishes the activity with RESULT_OK.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.entities.UserInfo;
import com.teltenex.accounts.listener.BaseUiListener;
import com.teltenex.accounts.listener.ILoginResultListener;
import com.teltenex.accounts.listener.IRegResultListener;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.listener.ThirdLoginListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.OkHttpUtils;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.view.AccountCustomDialog;
import com.teltenex.accounts.view.CountrySelectView;
import com.teltenex.accounts.view.FindPwdByMobileCaptchaView;
import com.teltenex.accounts.view.FindPwdByMobileSavePwdView;
import com.teltenex.accounts.view.FindPwdByMobileView;
import com.teltenex.accounts.view.MainlandLoginView;
import com.teltenex.accounts.view.OverseaLoginView;
import com.teltenex.accounts.view.RegisterDownSmsCaptchaView;
import com.teltenex.accounts.view.RegisterDownSmsView;
import com.teltenex.accounts.view.RegisterEmailActiveView;
import com.teltenex.accounts.view.RegisterEmailView;
import com.teltenex.accounts.view.RegisterUpSmsView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the login and the registration result listener, and mContainer hands itself out as
 * both, so the child views report their outcomes back to this activity.
 */
public class LoginActivity extends Activity implements View.OnClickListener,
        ILoginResultListener, IRegResultListener {
    /**
     * Codes passed to handleThirdLogin to pick the provider; the container's wxLogin and qqLogin
     * map onto them.
     */
    public static final int WX_LOGIN = 1;
    public static final int QQ_LIGIN = 2;
    /**
     * Created lazily on the first WX login and then reused; it stays null until then.
     */
    public IWXAPI mApi;
    public MyAccountManager accountManager;

    public View mFindPwdLayout;
    public View mFindPwdByMobileLayout;
    public FindPwdByMobileView mFindPwdByMobileView;
    public View mFindPwdByMobileCaptchaLayout;
    public FindPwdByMobileCaptchaView mFindPwdByMobileCaptchaView;
    public View mFindPwdByMobileSavePwdLayout;
    public FindPwdByMobileSavePwdView mFindPwdByMobileSavePwdView;

    public View mRegLayout;
    public View mLoginLayout;
    public RegisterUpSmsView mRegUpSmsView;
    public RegisterDownSmsView mRegDownSmsView;
    public RegisterDownSmsCaptchaView mRegDownSmsCaptchaView;
    public RegisterEmailActiveView mRegEmailActiveView;
    public RegisterEmailView mRegEmailView;

    public View mSelCountriesLayout;// 账号国的选择布局

    public MainlandLoginView mLoginView;
    public View mRegUpSmsLayout;
    public View mRegDownLayout;
    public View mRegDownCaptchaLayout;
    public View mRegEmailLayout;
    public View mRegEmailActiveLayout;

    public View mOverseaLoginLayout;
    public OverseaLoginView mOverseaLoginView;// 海外登录注册页

    /**
     * These three flags are not read directly by the child views; they reach them through the
     * container getters.
     */
    public boolean mIsNeedEmailRegister = true;
    public boolean mIsNeedActiveEmail = true;
    public boolean mIsNeedUpSmsRegister = false;

    /**
     * Together with getIsNeedUpSmsRegister, this decides whether page type 2 shows up-SMS
     * registration. While it is false, type 2 always falls through to page 3.
     */
    public boolean mIsSingleSimCard = false;
    public boolean mSupportOversea;// 是否支持海外功能

    /**
     * Bit mask taken from the "show_view_type" extra. Bit 1 opens login, bit 2 opens down-SMS
     * registration and bit 4 opens password recovery. The lowest set bit wins, so a value of 6
     * opens registration.
     */
    public int mAddAccountType = 1;
    public int mAddAccountMobileType;
    public int mAddAccountEmail;
    public int mAddAccountEmailType;
    public String mInitUser;
    public AccountCustomDialog mCustomDialog;
    public AccountCustomDialog mLoginingDialog;
    /**
     * Holds the type of the page now shown; -1 means none, and in that state showView pushes
     * nothing onto mPageStacks.
     */
    public int mCurrentViewType = -1;
    /**
     * Back history of page types. showView pushes onto it and clickBackBtn pops from it; when it
     * is empty, back leaves the activity.
     */
    public Stack<Integer> mPageStacks;

    public CountrySelectView mCountrySelectView;

    public Tencent mTencent;
    public BaseUiListener mIUiListener;

    /**
     * Only written here, set to false before a fresh QQ login.
     */
    public boolean isServerSideLogin = false;


    /**
     * Must be read from the intent before initView, because it is passed to both password-recovery
     * views in setContainer.
     */
    public boolean fromChangePsw = false;


    /**
     * The single bridge given to every child view. Navigation calls go to showView and
     * clickBackBtn, third-party requests go to handleThirdLogin, and the getters expose the
     * activity's flags and sibling views so that one view can reach another's state.
     */
    public IContainer mContainer = new IContainer() {

        @Override
        public void back() {

        }

        @Override
        public IRegResultListener registerListener() {
            return LoginActivity.this;
        }

        @Override
        public ILoginResultListener loginListener() {
            return LoginActivity.this;
        }

        @Override
        public void finish() {
            LoginActivity.this.finish();
            LoginActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
        }

        @Override
        public Looper getLooper() {
            return LoginActivity.this.getMainLooper();
        }

        @Override
        public String getInitUser() {
            return mInitUser;
        }

        @Override
        public View getRegDownSmsView() {
            return mRegDownSmsView;
        }

        @Override
        public View getRegDownSmsCaptchaView() {
            return mRegDownSmsCaptchaView;
        }

        @Override
        public void showAddAccountsView(int viewType) {
            showView(viewType);
        }

        @Override
        public void backAddAccountsView() {
            clickBackBtn();
        }

        @Override
        public void setSelectCountryCallBack(CountrySelectView.OnCountryItemClickListener listener) {
            // Each caller replaces the previous listener, so only the most recent requester
            // receives the picked country.
            mCountrySelectView.setOnCountryItemClickListener(listener);
        }

        @Override
        public void wxLogin() {
            handleThirdLogin(WX_LOGIN);
        }

        @Override
        public void qqLogin() {
            handleThirdLogin(QQ_LIGIN);
        }

        @Override
        public void gotoWebView() {
            AddAccountsUtils.toLinsenceWebView(LoginActivity.this);
        }

        @Override
        public boolean getIsNeedActiveEmail() {
            return mIsNeedActiveEmail;
        }

        @Override
        public boolean getIsNeedEmailRegister() {
            return mIsNeedEmailRegister;
        }

        @Override
        public boolean getIsNeedUpSmsRegister() {
            return mIsNeedUpSmsRegister;
        }

        @Override
        public View getRegEmailActiveView() {
            return mRegEmailActiveView;
        }

        @Override
        public boolean getIsSingleSimCard() {
            return mIsSingleSimCard;
        }

        @Override
        public View getLoginView() {
            return mLoginView;
        }

        @Override
        public View getOverseaLoginView() {
            return mOverseaLoginView;
        }

        @Override
        public View getFindPwdByMobileCaptchaView() {
            return mFindPwdByMobileCaptchaView;
        }

        @Override
        public View getFindPwdByMobileSavePwdView() {
            return mFindPwdByMobileSavePwdView;
        }

        @Override
        public View getFindPwdByMobileView() {
            return mFindPwdByMobileView;
        }
    };

    public TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mPageStacks and accountManager are created before initView because initView already
        // shows the first page and wires views that may call back into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login_activity);
        mPageStacks = new Stack<Integer>();
        accountManager = new MyAccountManager(this);
        Intent intent = getIntent();
        // Without the extra, mAddAccountType keeps its default of 1, which opens the login page.
        if (intent != null && intent.hasExtra("show_view_type")) {
            mAddAccountType = intent.getIntExtra(
                    "show_view_type",
                    1);
        }

        if (intent != null && intent.hasExtra("fromChangePsw")) {
            fromChangePsw = intent.getBooleanExtra("fromChangePsw", false);
        }
        initView();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that it walks the page history instead of closing the activity
        // at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBackBtn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onLoginError(int retCode, int loginMode, String msg) {
        // Returns false for every error and does nothing else with it.
        return false;
    }

    @Override
    public final void onLoginSuccess(AccountEntity account) {
        handleLoginSuccess(account);
    }

    public void handleLoginSuccess(AccountEntity account) {
    }

    @Override
    public void onRegisterError(int retCode, int loginMode, String msg) {

    }

    @Override
    public void onRegisterSuccess(AccountEntity account) {
        handleRegisterSuccess(account);
    }

    public void handleRegisterSuccess(AccountEntity account) {
        // Right after registration, logs in with the new account's mobile and password as a
        // "member" login. Both result callbacks are empty, so this method takes no action on the
        // outcome.
        accountManager.loginAndInit(account.getMobile(),
                account.getPassword(), null,
                "",
                "member",
                new ResultListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail() {

                    }
                });


    }

    /**
     * Finds the top-level layouts, the step layouts nested inside them and the custom views, and
     * gives each custom view mContainer. It then shows the first page chosen by mAddAccountType
     * and hooks the top back buttons to onClick. The views must be wired before showView runs,
     * because the page cases call into them.
     */
    private final void initView() {

        // 注册或登录的主布局View
        mLoginLayout = findViewById(R.id.accounts_login);
        mOverseaLoginLayout = findViewById(R.id.accounts_oversea_login);
        mRegLayout = findViewById(R.id.accounts_register);
        mFindPwdLayout = findViewById(R.id.accounts_findpwd_view);
        mSelCountriesLayout = findViewById(R.id.accounts_select_countries_view);
        // Every top back button in the screen shares this id and is routed to onClick, which goes
        // back through the page stack.
        mSelCountriesLayout.findViewById(R.id.accounts_top_back)
                .setOnClickListener(this);

        // 注册View
        mRegUpSmsLayout = mRegLayout
                .findViewById(R.id.accounts_register_up_sms_layout);
        mRegDownLayout = mRegLayout
                .findViewById(R.id.accounts_register_down_sms_layout);
        mRegDownCaptchaLayout = mRegLayout
                .findViewById(R.id.accounts_register_down_sms_captcha_layout);
        mRegEmailLayout = mRegLayout
                .findViewById(R.id.accounts_register_email_layout);
        mRegEmailActiveLayout = mRegLayout
                .findViewById(R.id.accounts_register_email_active_layout);

        //忘记密码步骤View
        mFindPwdByMobileLayout = mFindPwdLayout.findViewById(R.id.accounts_findpwd_step1_layout);
        mFindPwdByMobileCaptchaLayout = mFindPwdLayout.findViewById(R.id.accounts_findpwd_step2_layout);
        mFindPwdByMobileSavePwdLayout = mFindPwdLayout.findViewById(R.id.accounts_findpwd_step3_layout);

        mCountrySelectView = (CountrySelectView) mSelCountriesLayout.findViewById(R.id.select_country_view);
        mCountrySelectView.setContainer(mContainer);

        mLoginView = (MainlandLoginView) mLoginLayout
                .findViewById(R.id.login_view);
        mLoginView.setContainer(mContainer);

        mOverseaLoginView = (OverseaLoginView) mOverseaLoginLayout.findViewById(R.id.login_view);
        mOverseaLoginView.setContainer(mContainer);

        mRegDownSmsView = (RegisterDownSmsView) mRegDownLayout
                .findViewById(R.id.register_down_sms_view);
        mRegDownSmsView.setContainer(mContainer);

        mRegDownSmsCaptchaView = (RegisterDownSmsCaptchaView) mRegDownCaptchaLayout
                .findViewById(R.id.register_down_sms_captcha_view);
        mRegDownSmsCaptchaView.setContainer(mContainer);

        mRegEmailView = (RegisterEmailView) mRegEmailLayout
                .findViewById(R.id.register_email);
        mRegEmailView.setContainer(mContainer);

        mRegEmailActiveView = (RegisterEmailActiveView) mRegEmailActiveLayout
                .findViewById(R.id.register_email_active_view);
        mRegEmailActiveView.setContainer(mContainer);

        mRegUpSmsView = (RegisterUpSmsView) mRegUpSmsLayout
                .findViewById(R.id.register_up_sms_view);
        mRegUpSmsView.setContainer(mContainer);


        mFindPwdByMobileView = (FindPwdByMobileView) mFindPwdByMobileLayout.findViewById(R.id.findpwd_by_mobile_view);
        mFindPwdByMobileView.setContainer(mContainer, fromChangePsw);

        mFindPwdByMobileCaptchaView = (FindPwdByMobileCaptchaView) mFindPwdByMobileCaptchaLayout.findViewById(R.id.findpwd_by_mobile_captcha_view);
        mFindPwdByMobileCaptchaView.setContainer(mContainer);

        mFindPwdByMobileSavePwdView = (FindPwdByMobileSavePwdView) mFindPwdByMobileSavePwdLayout.findViewById(R.id.findpwd_by_mobile_savePwd);
        mFindPwdByMobileSavePwdView.setContainer(mContainer, fromChangePsw);

        // Applied before the first showView, so the views already hold the oversea flag when their
        // updateInfo runs.
        mRegDownSmsView.setSupportOversea(mSupportOversea);
        mFindPwdByMobileView.setSupportOversea(mSupportOversea);
        mLoginView.setSupportOversea(mSupportOversea);
        // 按启动标志位选择首个显示的页面
        if ((mAddAccountType & 1) != 0) {
            mContainer.showAddAccountsView(0);
        } else if ((mAddAccountType & 2) != 0) {
            mContainer.showAddAccountsView(3);
        } else if ((mAddAccountType & 4) != 0) {
            mContainer.showAddAccountsView(6);
        }
        mLoginView.findViewById(R.id.accounts_top_back).setOnClickListener(this);

        mOverseaLoginView.findViewById(R.id.accounts_top_back).setOnClickListener(this);
        mRegLayout.findViewById(R.id.accounts_top_back)
                .setOnClickListener(this);
        mFindPwdLayout.findViewById(R.id.accounts_top_back)
                .setOnClickListener(this);

        // The password-recovery header is fixed here, so every recovery step shows the same title.
        title = (TextView) mFindPwdLayout.findViewById(R.id.accounts_top_title);
        title.setText(R.string.accounts_findpwd_by_mobile_title);
    }

    /**
     * 按类型显示登录或注册界面
     *
     * @param viewType 页面类型，332 表示重新进入下行短信注册页并清空已填数据
     */
    private void showView(int viewType) {
        // The page being left is saved for back navigation. clickBackBtn sets mCurrentViewType to
        // -1 before calling here, so going back does not push the page it leaves. Trace: 0 shown,
        // then 3 makes the stack [0], then 4 makes it [0,3]. Back pops 3 and the stack becomes
        // [0].
        if (mCurrentViewType >= 0) {
            mPageStacks.add(Integer.valueOf(mCurrentViewType));
        }
        // 332 is recorded as 3, so a later back press shows the plain page 3 rather than clearing
        // the entered data again.
        if (viewType == 332) {
            mCurrentViewType = 3;
        } else {
            mCurrentViewType = viewType;
        }
        // Every layout is hidden first so that exactly the branch below decides what is visible; a
        // parent and its step layout must both be made visible.
        mLoginLayout.setVisibility(View.GONE);
        mOverseaLoginLayout.setVisibility(View.GONE);
        mRegLayout.setVisibility(View.GONE);
        mRegDownLayout.setVisibility(View.GONE);
        mRegDownCaptchaLayout.setVisibility(View.GONE);
        mRegEmailLayout.setVisibility(View.GONE);
        mRegEmailActiveLayout.setVisibility(View.GONE);
        mRegUpSmsLayout.setVisibility(View.GONE);
        mFindPwdLayout.setVisibility(View.GONE);
        mFindPwdByMobileLayout.setVisibility(View.GONE);
        mFindPwdByMobileCaptchaLayout.setVisibility(View.GONE);
        mFindPwdByMobileSavePwdLayout.setVisibility(View.GONE);
        mSelCountriesLayout.setVisibility(View.GONE);
        switch (viewType) {
            case 0:
                mLoginLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                mRegLayout.setVisibility(View.VISIBLE);
                mRegEmailLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (mIsSingleSimCard && mContainer.getIsNeedUpSmsRegister()) {
                    // 显示上行短信注册
                    mRegLayout.setVisibility(View.VISIBLE);
                    mRegUpSmsLayout.setVisibility(View.VISIBLE);
                } else {
                    // This nested call goes through showView again; mCurrentViewType is reset
                    // first so type 2 is not pushed onto mPageStacks before page 3 is shown.
                    mCurrentViewType = -1;
                    mContainer
                            .showAddAccountsView(3);
                }
                break;
            case 3:
                mRegLayout.setVisibility(View.VISIBLE);
                mRegDownLayout.setVisibility(View.VISIBLE);
                mRegDownSmsView.updateInfo();
                // The email-registration button inside the down-SMS view is hidden each time this
                // page is shown.
                TextView mRegEmailBtn = (TextView) mContainer.getRegDownSmsView().findViewById(R.id.register_email_button);
                mRegEmailBtn.setVisibility(View.GONE);
                break;
            case 4:
                mRegLayout.setVisibility(View.VISIBLE);
                mRegDownCaptchaLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                mRegLayout.setVisibility(View.VISIBLE);
                mRegEmailActiveLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                mFindPwdLayout.setVisibility(View.VISIBLE);
                mFindPwdByMobileLayout.setVisibility(View.VISIBLE);
                mFindPwdByMobileView.updateInfo();
                break;
            case 7:
                mFindPwdLayout.setVisibility(View.VISIBLE);
                mFindPwdByMobileCaptchaLayout.setVisibility(View.VISIBLE);
                break;
            case 8:
                mFindPwdLayout.setVisibility(View.VISIBLE);
                mFindPwdByMobileSavePwdLayout.setVisibility(View.VISIBLE);
                break;
            // Same as case 3, but it also wipes what was typed in the down-SMS page and its
            // captcha page.
            case 332:
                mRegLayout.setVisibility(View.VISIBLE);
                mRegDownLayout.setVisibility(View.VISIBLE);
                mRegDownSmsView.updateInfo();
                mRegDownSmsView.clearData();
                TextView mRegEmailBtns = (TextView) mContainer.getRegDownSmsView().findViewById(R.id.register_email_button);
                mRegEmailBtns.setVisibility(View.GONE);
                if (null != mRegDownSmsCaptchaView) {
                    mRegDownSmsCaptchaView.clearData();
                }
                break;

            case 9:
                mSelCountriesLayout.setVisibility(View.VISIBLE);
                mCountrySelectView.updateStateListDatas();
                // Closes the soft keyboard left open by the previous page's input field so the
                // country list is not covered.
                hidenKeyboard(mSelCountriesLayout);
                break;
            case 10:
                mOverseaLoginLayout.setVisibility(View.VISIBLE);
                mOverseaLoginView.updateInfo();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is built and stored in mCustomDialog even when the activity is finishing, so the
     * callbacks in getUserInfo and onDestroy can close it; it is only shown while the activity is
     * not finishing.
     */
    public void showCustomDialog(String title, String content) {
        mCustomDialog = AddAccountsUtils.showCustomDialog(LoginActivity.this,
                title, content);
        if (!isFinishing()) {
            mCustomDialog.show();
        }
    }

    /**
     * Closes the progress dialogs of the login and registration views and the custom dialog, but
     * not mLoginingDialog.
     */
    public void closeDialogs() {
        if (mLoginView != null) {
            mLoginView.closeLoginDialog();
        }
        if (mRegDownSmsView != null) {
            mRegDownSmsView.closeRegDialog();
        }
        if (mRegUpSmsView != null) {
            mRegUpSmsView.closeRegDialog();
        }

        if (mRegEmailView != null) {
            mRegEmailView.closeRegDialog();
        }
        if (mRegDownSmsCaptchaView != null) {
            mRegDownSmsCaptchaView.closeCommitDialog();
        }
        AddAccountsUtils.closeDialogsOnCallback(LoginActivity.this, mCustomDialog);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accounts_top_back) {
            clickBackBtn();
        }
    }

    private void clickBackBtn() {
        // With no history left, back leaves through onBackPressed, which finishes with the exit
        // animation.
        if (mPageStacks.isEmpty()) {
            onBackPressed();
        } else {
            int type = mPageStacks.pop().intValue();
            // Reset so that the showView below does not push the page being left, which keeps the
            // stack from growing on every back press.
            mCurrentViewType = -1;
            showView(type);
        }
    }

    /**
     * Runs after the login-success broadcast. It shows a progress dialog, then fetches the member
     * info. Success returns RESULT_OK to the caller; failure or an expired token finishes without
     * setting a result. Each path cancels the dialog first.
     */
    private void getUserInfo() {
        showCustomDialog("", "正在获取个人信息...");
        accountManager.getUserInfo(new MenberInfoResultListener() {

            @Override
            public void onSuccess(AccountEntity member) {
                if (mCustomDialog != null && mCustomDialog.isShowing()) {
                    mCustomDialog.cancel();
                }
                setResult(RESULT_OK);
                finish();
                LoginActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }

            @Override
            public void onFail() {
                if (mCustomDialog != null && mCustomDialog.isShowing()) {
                    mCustomDialog.cancel();
                }
                finish();
            }

            @Override
            public void onTokenExpired() {
                if (mCustomDialog != null && mCustomDialog.isShowing()) {
                    mCustomDialog.cancel();
                }
                finish();
            }

        });
    }

    //第三方登录处理
    public void handleThirdLogin(int thirdType) {
        // Without a network it only shows a toast and returns, and no progress dialog is opened.
        if (!NetworkControl.getNetworkState(LoginActivity.this)) {
            Toast.makeText(LoginActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // This dialog stays open until a failure path here, a login-fail broadcast, a finished
        // QQLogin or onDestroy closes it.
        mLoginingDialog = AddAccountsUtils.showDoingDialog(this, 1);
        //WX_LOGIN = 1;QQ_LIGIN = 2;
        if (thirdType == WX_LOGIN) {
            if (mApi == null) {
                // Creates and registers the WX API once; later calls reuse mApi.
                mApi = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WX_APP_ID", true);
                mApi.registerApp("YOUR_WX_APP_ID");
            }
            // When the WX app is missing, the progress dialog opened above is closed again and a
            // toast explains why.
            if (mApi != null && mApi.isWXAppInstalled()) {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "doudou_wx_login";
                mApi.sendReq(req);
            } else {
                AddAccountsUtils.closeDialogsOnDestroy(mLoginingDialog);
                Toast.makeText(LoginActivity.this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
            }

        } else if (thirdType == QQ_LIGIN) {
            // A QQ login success continues to getUnionId, and an error only closes the progress
            // dialog.
            ThirdLoginListener mListener = new ThirdLoginListener() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    getUnionId(userInfo);
                }

                @Override
                public void onLoginError() {
                    AddAccountsUtils.closeDialogsOnDestroy(mLoginingDialog);
                }
            };
            // Set before createInstance so the SDK can be used in this process.
            Tencent.setIsPermissionGranted(true);
            if (mTencent == null) {
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            }
            // A fresh listener is built on every attempt, and onActivityResult hands the SDK's
            // result to this same field.
            mIUiListener = new BaseUiListener(mTencent, this, LoginActivity.this, mListener);
            if (!mTencent.isSessionValid()) {
                isServerSideLogin = false;
                // The "all" scope is requested both for a new session and for a forced re-login.
                mTencent.login(LoginActivity.this, "all", mIUiListener);
            } else {
                // 已有会话时先退出再重新登录
                mTencent.logout(LoginActivity.this);
                mTencent.login(LoginActivity.this, "all", mIUiListener);
            }
        }
    }

    /**
     * Asks the QQ OpenAPI "me" endpoint for the union id of the access token returned by the SDK.
     * It then stores the id on userInfo and continues to QQLogin; every failure path closes the
     * progress dialog instead.
     */
    private void getUnionId(final UserInfo userInfo) {
        OkHttpUtils.get("https://graph.qq.com/oauth2.0/me?access_token=" + userInfo.getAccessToken() + "&unionid=1", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The endpoint wraps its JSON in a callback(...) call, so this branch only
                    // proceeds when that wrapper is present.
                    if (!StringUtil.isNullOrEmpty(response) && response.contains("callback(")) {
                        // Removes the "callback(" prefix and every closing parenthesis to leave
                        // the JSON object text.
                        String json = response.replace("callback(", "").replace(")", "");
                        JSONObject obj = new JSONObject(json);
                        // getString throws JSONException when "unionid" is missing, which lands in
                        // the catch and closes the dialog.
                        String unionid = obj.getString("unionid");
                        userInfo.setUnionid(unionid);
                        QQLogin(LoginActivity.this, userInfo, "qqLogin");
                    } else {
                        AddAccountsUtils.closeDialogsOnDestroy(mLoginingDialog);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AddAccountsUtils.closeDialogsOnDestroy(mLoginingDialog);
                }
            }

            @Override
            public void onFailure(Exception e) {
                AddAccountsUtils.closeDialogsOnDestroy(mLoginingDialog);
            }
        });
    }

    /**
     * Logs in with the union id as the user name, a null password and the full userInfo. The login
     * type is the given string ("qqLogin" from getUnionId). The progress dialog closes whichever
     * way the result goes; finishing the activity is left to the broadcast receiver.
     */
    private void QQLogin(Context context, UserInfo userInfo, String type) {
        accountManager.loginAndInit(userInfo.getUnionid(), null, userInfo, "", type,
                new ResultListener() {
                    @Override
                    public void onSuccess() {
                        AddAccountsUtils.closeDialogsOnDestroy(mLoginingDialog);
                    }

                    @Override
                    public void onFail() {
                        AddAccountsUtils.closeDialogsOnDestroy(mLoginingDialog);
                    }
                });
    }

    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    public MyReceiver receiver = new MyReceiver();

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("doudou.action.account.login.success");
        intentFilter.addAction("doudou.action.account.login.fail");
        // From Android 13 (TIRAMISU), a runtime-registered receiver must declare whether it is
        // exported; RECEIVER_NOT_EXPORTED limits these actions to senders inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    public void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * A success broadcast continues to getUserInfo, which finishes the activity. A failure
     * broadcast only closes the third-party login dialog so the user can try again.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (intent.getAction().equals("doudou.action.account.login.success")) {
                getUserInfo();
            } else if (intent.getAction().equals("doudou.action.account.login.fail")) {
                AddAccountsUtils.closeDialogsOnDestroy(mLoginingDialog);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 11101 are passed to Tencent.onActivityResultData together
        // with mIUiListener; every result still reaches super.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 隐藏软键盘
     */
    private void hidenKeyboard(View v) {
        // The check passes on all current Android versions.
        if (Build.VERSION.SDK_INT >= 3) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Uses the window token of the given view and flag 0, so the keyboard is hidden
            // whichever field opened it.
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        // Each child view is asked to dismiss its own dialogs, then this activity's two dialogs
        // are closed, so no dialog outlives its window.
        if (mLoginView != null) {
            mLoginView.closeDialogsOnDestroy();
        }
        if (mRegDownSmsView != null) {
            mRegDownSmsView.closeDialogsOnDestroy();
        }
        if (mRegUpSmsView != null) {
            mRegUpSmsView.closeDialogsOnDestroy();
        }
        if (mRegEmailView != null) {
            mRegEmailView.closeDialogsOnDestroy();
        }
        if (mRegDownSmsCaptchaView != null) {
            mRegDownSmsCaptchaView.closeDialogsOnDestroy();
        }
        if (mRegEmailActiveView != null) {
            mRegEmailActiveView.closeDialogsOnDestroy();
        }
        if (mFindPwdByMobileView != null) {
            mFindPwdByMobileView.closeDialogsOnDestroy();
        }
        if (mFindPwdByMobileCaptchaView != null) {
            mFindPwdByMobileCaptchaView.closeDialogsOnDestroy();
        }
        if (mFindPwdByMobileSavePwdView != null) {
            mFindPwdByMobileSavePwdView.closeDialogsOnDestroy();
        }
        AddAccountsUtils.closeDialogsOnDestroy(mCustomDialog);
        AddAccountsUtils.closeDialogsOnDestroy(mLoginingDialog);
        // Must run before super.onDestroy, because the receiver registered in onCreate would
        // otherwise be leaked with the destroyed activity.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Also reached from clickBackBtn when the page stack is empty. It finishes without a
        // result, so the caller keeps the default cancelled result code.
        this.finish();
        LoginActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
