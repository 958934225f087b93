/*
 * Mainland version of the login form. It adds quick register, a switch between password and SMS
 * login, WeChat and QQ login, agreement and privacy links, an optional overseas-login entry and a
 * license checkbox. Its onFinishInflate runs LoginView's setup first, then its own lookups and
 * listeners, and it hides the country selector. The checkbox writes the static mIsAutoRead, which
 * blocks WeChat and QQ login here and password or SMS login in LoginView.doCommandLogin while it
 * is false. onClick handles its own ids and passes every other id to LoginView.onClick.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.utils.AddAccountsUtils;

public class MainlandLoginView extends LoginView implements CompoundButton.OnCheckedChangeListener {
    public TextView mOverseaLogin;
    public TextView loginTypeText;

    public CheckBox mAutoRead;
    /**
     * Static, so the agreement state is shared across instances and read by LoginView;
     * onFinishInflate resets it to the checkbox state.
     */
    public static boolean mIsAutoRead = false;
    public boolean mShowOverseaLogin = true;

    public MainlandLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // This calls the private initView of this class; LoginView's own private initView has
        // already run inside super.onFinishInflate.
        initView();
        findViewById(R.id.login_quick_register).setOnClickListener(this);
        findViewById(R.id.login_type).setOnClickListener(this);
        // 微信登录
        findViewById(R.id.wx_login).setOnClickListener(this);
        // qq登录
        findViewById(R.id.qq_login).setOnClickListener(this);
        // 相关协议
        findViewById(R.id.service_agreement).setOnClickListener(this);
        // 隐私协议
        findViewById(R.id.register_privacy).setOnClickListener(this);
        hidenCountyrItemView();

        mAutoRead = (CheckBox) findViewById(R.id.auto_read_lisence);
        mAutoRead.setOnCheckedChangeListener(this);
        mAutoRead.setChecked(false);
        // setChecked(false) does not call the listener when the box is already unchecked, so the
        // static flag is reset to what the box shows.
        mIsAutoRead = mAutoRead.isChecked();

    }

    private void initView() {
        mOverseaLogin = (TextView) findViewById(R.id.accounts_login_oversea);
        loginTypeText = (TextView) findViewById(R.id.login_type);

        updateView();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accounts_login_oversea) {
            mContainer.showAddAccountsView(10);
        } else if (id == R.id.login_quick_register) {
            mContainer.showAddAccountsView(332);
        } else if (id == R.id.login_type) {
            // Toggles the mode and sets the label to the other mode's name, so the label names
            // what the next tap will switch to.
            if (loginType == "sms") {
                this.setLoginType("member");
                loginTypeText.setText(R.string.accounts_code_login);
            } else {
                this.setLoginType("sms");
                loginTypeText.setText(R.string.accounts_password_login);
            }
        } else if (id == R.id.wx_login) {
            if (!mIsAutoRead) {
                AddAccountsUtils.showErrorToast(getContext(), 2, 10002, 201010, "");
                return;
            }
            mContainer.wxLogin();
        } else if (id == R.id.qq_login) {
            if (!mIsAutoRead) {
                AddAccountsUtils.showErrorToast(getContext(), 2, 10002, 201010, "");
                return;
            }
            mContainer.qqLogin();
        } else if (id == R.id.service_agreement) {
            mContainer.gotoWebView();
        } else if (id == R.id.register_privacy) {
            String url = GlobalAttributes.getPrivacyUrl() + "source=baidu&aidx=9";
            WebViewActivity.showUrl(getContext(), url);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Can be called after inflation; updateView applies the flag, and the click listener is
     * attached to the overseas entry only while it is shown.
     */
    public void setSupportOversea(boolean value) {
        mShowOverseaLogin = value;
        updateView();
    }

    private void updateView() {
        if (mShowOverseaLogin) {
            mOverseaLogin.setVisibility(View.VISIBLE);
            mOverseaLogin.setOnClickListener(this);
        } else {
            mOverseaLogin.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.auto_read_lisence) {
            mIsAutoRead = isChecked;
        }
    }

}
