// Stand-in for the Pangle privacy controller: the app overrides what the SDK may use; the
// stand-in SDK uses nothing.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }
}
