/*
 * Generic callback with no payload, signalling only success or failure.
 */
package com.teltenex.accounts.listener;

public interface ResultListener {
	
	public void onSuccess();

	public void onFail();
	
}
