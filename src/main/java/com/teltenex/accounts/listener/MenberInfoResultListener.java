/*
 * Member info result: the account, a general failure, or an expired token.
 */
package com.teltenex.accounts.listener;

import com.teltenex.accounts.entities.AccountEntity;

public interface MenberInfoResultListener {
	
	void onSuccess(AccountEntity account);
	
	void onFail();
	
	void onTokenExpired();

}
