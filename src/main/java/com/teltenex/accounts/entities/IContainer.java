/*
 * Contract for the host of the account screens. It exposes flags that choose which login and
 * registration flows apply, and returns the View for each screen step: login, SMS registration,
 * email activation and mobile password reset. It also offers navigation actions and the listeners
 * that report registration and login results.
 */
package com.teltenex.accounts.entities;

import android.os.Looper;
import android.view.View;

import com.teltenex.accounts.listener.ILoginResultListener;
import com.teltenex.accounts.listener.IRegResultListener;
import com.teltenex.accounts.view.CountrySelectView;

public interface IContainer {

    /**
     * 初始用户信息
     */
    String getInitUser();

    /**
     * 是否需要邮箱激活
     */
    boolean getIsNeedActiveEmail();

    /**
     * 是否单卡
     */
    boolean getIsSingleSimCard();

    /**
     * 是否是需要手机注册第一页
     */
    boolean getIsNeedUpSmsRegister();

    /**
     * 是否需要邮箱注册
     */
    boolean getIsNeedEmailRegister();

    /**
     * 获取Looper
     */
    Looper getLooper();


    /**
     * 添加账户
     */
    void showAddAccountsView(int type);

    /**
     * 加载登陆界面
     */
    View getLoginView();

    /**
     * 加载海外登陆界面
     */
    View getOverseaLoginView();

    /**
     * 发送注册短信 第一步
     */
    View getRegDownSmsView();

    /**
     * 发送注册短信 第二步
     */
    View getRegDownSmsCaptchaView();

    /**
     * 发送注册邮件
     */
    View getRegEmailActiveView();


    /**
     * 微信登陆
     */
    void wxLogin();

    /**
     * QQ登陆
     */
    void qqLogin();

    void back();

    void backAddAccountsView();

    View getFindPwdByMobileSavePwdView();

    /**
     * 通过手机号重置密码和短信验证
     */
    View getFindPwdByMobileCaptchaView();

    /**
     * 通过手机号重置密码
     */
    View getFindPwdByMobileView();

    /**
     * 完成
     */
    void finish();

    /**
     * 注册回调监听
     */
    IRegResultListener registerListener();

    /**
     * 登陆回调监听
     */
    ILoginResultListener loginListener();

    /**
     * Hands the host the callback that a CountrySelectView item click is reported to.
     */
    void setSelectCountryCallBack(CountrySelectView.OnCountryItemClickListener callBack);

    // 跳转到WebView
    void gotoWebView();
}
