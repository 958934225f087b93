/*
 * A recommended app entry whose natural order depends only on whether its APK is available.
 */
package com.taltedex.compass.entities;

import android.support.annotation.NonNull;

public class RecommendBean implements Comparable<RecommendBean> {
    public String title;
    public String packageName;
    public String apkUrl;
    public String imgUrl;
    // 真实的位置
    public int realPosition;
    public boolean apkAvilible;
    public boolean isClick;

    @Override
    public int compareTo(@NonNull RecommendBean recommendBean) {
        // Entries with apkAvilible true sort after those with false; equal flags return 0, so a
        // stable sort such as List.sort keeps their prior order, e.g. [true, false] becomes
        // [false, true].
        if (this.apkAvilible && !recommendBean.apkAvilible) {
            return 1;
        } else if (!this.apkAvilible && recommendBean.apkAvilible) {
            return -1;
        } else {
            return 0;
        }
    }
}
