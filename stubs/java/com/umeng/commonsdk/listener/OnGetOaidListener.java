// Stand-in for the Umeng device-id callback; the stand-in answers an empty id.
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
