// Stand-in for the QQ Connect SDK token: holds the app id and what Tencent is given.
package com.tencent.connect.auth;

public class QQToken {
    public String appId;
    public String openId;
    public String accessToken;
    public String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
