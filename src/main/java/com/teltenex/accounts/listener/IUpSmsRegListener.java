/*
 * SMS registration outcome: an account on success; on error, codes plus the entered password and
 * username.
 */
package com.teltenex.accounts.listener;

import com.teltenex.accounts.entities.AccountEntity;

public interface IUpSmsRegListener {
    void onRegSuccess(AccountEntity account);

    void onRegError(int code, int langId, String userPwd, String username);
}
