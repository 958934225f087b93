/*
 * Holds shared values for the accounts code: string tags for login and bind types, int codes 1 to
 * 4 telling how an account reached this app, two API version numbers, the user-system APP_ID and
 * third-party platform identifiers. QQ_SCOPE is one comma-separated string with no spaces, joined
 * at compile time.
 */
package com.teltenex.accounts.entities;

public class Constant {
    /**登录类型，普通帐号登录**/
    public static final String LOGIN_TYPE_MEMBER = "member";
    /**登录类型，QQ登录**/
    public static final String LOGIN_TYPE_QQ_LOGIN = "qqLogin";
    /**登录类型，微信登录**/
    public static final String LOGIN_TYPE_WX_LOGIN = "wxLogin";
    /**登录类型，短信登录**/
    public static final String LOGIN_TYPE_SMS = "sms";
    /**绑定类型，qq**/
    public static final String BIND_TYPE_QQ = "qq";
    /**绑定类型，微信**/
    public static final String BIND_TYPE_WX = "wx";
    /**绑定类型，电话号码**/
    public static final String BIND_TYPE_PHONE = "phone";

    /** 通过传递账戶信息,添加到本应用账户的值判断。 **/
    /** 通过用户名登录 **/
    public static final int VALUE_ADD_ACCOUNT_LOGIN = 1;
    /** 通过用户名注册 **/
    public static final int VALUE_ADD_ACCOUNT_REGISTER = 2;
    /** 上行短信注册 **/
    public static final int VALUE_ADD_ACCOUNT_UP_SMS_REGISTER = 3;
    /** 下行短信注册 **/
    public static final int VALUE_ADD_ACCOUNT_DOWN_SMS_REGISTER = 4;
    /**
     * 接口用到的apiVersion
     */
    public static final int API_VERSION = 101;


    /**
     * 接口用到的apiVersion
     */
    public static final int DOWHAT_API_VERSION = 100;
    /**
     * 用户系统涉及的AppId
     */
    public static final int APP_ID = 9;
    /**
     * Third-party identifiers are Strings, unlike the int APP_ID used for the user system.
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * 用户系统涉及的scope
     */
    public static final String QQ_SCOPE
            = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends," +
            "add_share,add_topic,list_album,upload_pic,add_album," +
            "set_user_face,get_vip_info,get_vip_rich_info," +
            "get_intimate_friends_weibo,match_nick_tips_weibo";


    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    /**
     * Pairs with WEIXIN_APP_ID above; as compile-time String constants both are inlined into
     * callers, so changing them needs those callers recompiled.
     */
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    public static final String SINA_KEY = "YOUR_SINA_KEY";

}
