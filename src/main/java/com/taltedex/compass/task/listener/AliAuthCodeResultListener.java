/*
 * Callback with two outcomes: onSuccess passes a string and onFail passes nothing.
 */
package com.taltedex.compass.task.listener;

public interface AliAuthCodeResultListener {

    void onSuccess(String data);

    void onFail();
}
