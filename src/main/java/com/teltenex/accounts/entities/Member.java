/*
 * Carries the login reply as public fields whose names match the reply's JSON keys exactly, so
 * renaming a field breaks that match; read them through the getters.
 */
package com.teltenex.accounts.entities;

/**
 * 登录接口(/auth/oauth/token)的返回数据，字段名即返回的JSON键
 */
public class Member {

    public String access_token;
    public String member_id;
    public String token_type;
    public int expires_in;
    public String scope;
    public String message;

    public String getAccess_token() {
        return access_token;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getToken_type() {
        return token_type;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getScope() {
        return scope;
    }

    public String getMessage() {
        return message;
    }
}
