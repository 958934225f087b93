// Stand-in for the QQ Connect SDK token: there is never a session, so it holds nothing.
package com.tencent.connect.auth;

public class QQToken {

    public QQToken(String appId) {
    }
}
