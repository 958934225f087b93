/*
 * Reports whether the activation email was sent, with status and error codes on failure.
 */
package com.teltenex.accounts.listener;

public interface ISendActiveEmailListener {
    void onSendActiveEmail();

    void onSendActiveEmailError(int statusCode, int errorCode, String msg);
}
