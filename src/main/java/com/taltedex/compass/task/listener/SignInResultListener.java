/*
 * Callback with two outcomes: onSuccess passes sign-in data and onFail passes nothing.
 */
package com.taltedex.compass.task.listener;

import com.taltedex.compass.task.entities.SignInData;

public interface SignInResultListener {

    void onSuccess(SignInData data);

    void onFail();
}
