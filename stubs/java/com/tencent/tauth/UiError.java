// Stand-in for the QQ Connect SDK error; the stand-in SDK answers every call with "QQ not installed".
package com.tencent.tauth;

import android.os.Handler;
import android.os.Looper;

public class UiError {

    public static final int CODE_NOT_INSTALLED = -1;

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }

    /** Answers the listener on the main thread, as the QQ app would, with "QQ not installed". */
    public static void notInstalled(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(CODE_NOT_INSTALLED, "QQ未安装", null));
            }
        });
    }
}
