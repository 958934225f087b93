package com.teltenex.accounts.entities;

/**
 * 账户相关的action
 */
public class AccountActions {
    /**
     *  登录成功
     */
    public static final String DOUDOU_ACTION_ACCOUNT_LOGIN_SUCCESS = "doudou.action.account.login.success";
    /**
     *  登录失败
     */
    public static final String DOUDOU_ACTION_ACCOUNT_LOGIN_FAIL = "doudou.action.account.login.fail";
    /**
     *  获取账户信息成功
     */
    public static final String DOUDOU_ACTION_ACCOUNT_INFO_SUCCESS = "doudou.action.account.info.success";
    /**
     *  获取账户信息失败
     */
    public static final String DOUDOU_ACTION_ACCOUNT_INFO_FAIL = "doudou.action.account.info.fail";

    /**
     *  绑定成功
     */
    public static final String DOUDOU_ACTION_BIND_SUCCESS = "doudou.action.bind.success";
    /**
     *  绑定失败
     */
    public static final String DOUDOU_ACTION_BIND_FAIL = "doudou.action.bind.fail";
    /**
     *  解绑成功
     */
    public static final String DOUDOU_ACTION_UNBIND_SUCCESS = "doudou.action.unbind.success";
    /**
     *  退出登录
     */
    public static final String DOUDOU_ACTION_LOGOUT_ACCOUNT = "doudou.action.account.logout";
}
