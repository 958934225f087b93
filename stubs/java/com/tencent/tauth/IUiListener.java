// Stand-in for the QQ Connect SDK callback; the stand-in SDK only ever calls onError.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
