/*
 * Registration callbacks for success, errors, a wrong captcha with fail count, and a required
 * captcha.
 */
package com.teltenex.accounts.listener;

import com.teltenex.accounts.entities.AccountEntity;

public interface IRegisterListener {

	void onRegSuccess(AccountEntity account);

	void onRegError(int statusCode, int failCount, String msg);

	void onRegWrongCaptcha(int statusCode, int failCount, String msg);

	void onRegNeedCaptcha();
}
