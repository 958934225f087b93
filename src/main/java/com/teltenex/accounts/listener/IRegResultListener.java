/*
 * Registration outcome callback: an account on success, or code, language id and error text.
 */
package com.teltenex.accounts.listener;

import com.teltenex.accounts.entities.AccountEntity;

public interface IRegResultListener {
	
	void onRegisterSuccess(AccountEntity account);

	void onRegisterError(int code, int langId, String error);

}
