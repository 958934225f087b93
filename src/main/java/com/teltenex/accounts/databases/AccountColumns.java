/*
 * Names the account table and its columns as string constants, so DbHelper's create statement and
 * any query code share one spelling. Only names live here; types and defaults are in
 * DbHelper.TABLE_CREATE_ACCOUNT, where every column declared here is text except expiresIn,
 * loginTime, sex, modifiedAccount, emptyPwd and newCreated, which are integers.
 */
package com.teltenex.accounts.databases;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns brings in _ID, which DbHelper uses as the autoincrement integer primary
 * key.
 */
public class AccountColumns implements BaseColumns {
    public static final String TABLE_NAME = "account";
    /**
     * 斗斗账户的id
     */
    public static final String ACCOUNT_MENBER_ID = "memberId";

    public static final String ACCOUNT_MENBER_NAME = "memberName";

    public static final String ACCOUNT_NICKNAME = "nickname";

    public static final String ACCOUNT_PASSWORD = "password";

    public static final String ACCOUNT_EMAIL = "email";
    /**
     * 手机号码
     */
    public static final String ACCOUNT_MOBILE = "mobile";

    public static final String ACCOUNT_LOGIN_TYPE = "loginType";

    public static final String ACCOUNT_ICON_URL = "iconUrl";
    /**
     * 该账号去除广告的时间
     */
    public static final String REMOVE_AD_DAY = "removeAdDay";

    public static final String ACCOUNT_QQ_OPENID = "qqOpenId";

    public static final String ACCOUNT_QQ_NAME = "qqName";

    public static final String ACCOUNT_QQBIND = "qqbind";

    public static final String ACCOUNT_WX_OPENID = "wxOpenId";

    public static final String ACCOUNT_WX_NAME = "wxName";

    public static final String ACCOUNT_WXBIND = "wxbind";

    public static final String ACCESS_TOKEN = "accessToken";

    public static final String ACCOUNT_TOKEN_TYPE = "tokenType";

    public static final String ACCOUNT_EXPIRESIN = "expiresIn";

    public static final String ACCOUNT_LOGIN_TIME = "loginTime";

    public static final String ACCOUNT_SCOPE = "scope";
    /**
     * 2代表未知，0代表女，1代表男
     */
    public static final String ACCOUNT_SEX = "sex";

    public static final String ACCOUNT_MODIFIED_ACCOUNT = "modifiedAccount";

    /**
     * Stored as an integer defaulting to 1, while newCreated and modifiedAccount default to 0.
     */
    public static final String ACCOUNT_EMPTY_PWD = "emptyPwd";

    public static final String ACCOUNT_NEW_CREATED = "newCreated";

    public static final String ACCOUNT_THEME_IDS = "themeIds";

}
