// Stand-in for the Pangle ad manager: only makes ad loaders, which answer "no fill" (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
