/*
 * Login outcome callback: an account on success; code, fail count and message on error.
 */
package com.teltenex.accounts.listener;

import com.teltenex.accounts.entities.AccountEntity;

public interface ILoginResultListener {

	void onLoginSuccess(AccountEntity account);
	
	boolean onLoginError(int code, int failCount, String msg);
	
}
