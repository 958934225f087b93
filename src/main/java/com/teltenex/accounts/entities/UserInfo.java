/*
 * Holds a third-party user profile in public fields named after the WeChat userinfo JSON keys, so
 * the names must stay unchanged for that mapping to fill them. accessToken is set separately, and
 * the caller must remap sex before use.
 */
package com.teltenex.accounts.entities;

/**
 * 第三方（微信、QQ）用户资料，字段名即微信userinfo接口的JSON键
 */
public class UserInfo {

    public String openid;
    public String nickname;
    /**
     * 微信：1男 2女；交给loginAndInit前改为0男 1女
     */
    public int sex;
    public String province;
    public String city;
    public String headimgurl;
    public String unionid;
    /**
     * 第三方授权的access_token（不在微信userinfo的JSON中）
     */
    public String accessToken;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * province and city have setters but no getters, so they are read through the public fields.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
