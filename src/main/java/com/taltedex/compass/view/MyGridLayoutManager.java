/*
 * GridLayoutManager whose vertical scrolling can be turned off at run time.
 */
package com.taltedex.compass.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 可关闭竖向滚动的 GridLayoutManager（列表放在外层滚动视图里时用）
 */
public class MyGridLayoutManager extends GridLayoutManager {

    private boolean isScrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // A false flag always wins; when the flag is true, the parent's answer, which depends on
        // orientation, decides.
        return isScrollEnabled && super.canScrollVertically();
    }
}
