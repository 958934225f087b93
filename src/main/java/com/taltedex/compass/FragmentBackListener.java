/*
 * Declares the single callback onbackForward for back-key handling.
 */
package com.taltedex.compass;

public interface FragmentBackListener {

    // 设置回退键的监听事件
    void onbackForward();


}
