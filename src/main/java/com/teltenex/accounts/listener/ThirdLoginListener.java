/*
 * Third-party login result: user info on success, no details on error.
 */
package com.teltenex.accounts.listener;

import com.teltenex.accounts.entities.UserInfo;

public interface ThirdLoginListener {
    void onLoginSuccess(UserInfo userInfo);
    void onLoginError();
}
