/*
 * Reports an existence check's answer via isExists, or failure via onFail.
 */
package com.teltenex.accounts.listener;

public interface CheckResultListener {
	
	void isExists(boolean isExists);
	
	void onFail();

}
