/*
 * Both startScroll overloads pass mDuration in place of the requested or default duration, so
 * every scroll takes the same time whatever its distance. setmDuration changes the duration for
 * later scrolls.
 */
package com.taltedex.compass.commonVip.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滑动时长的 Scroller，替换 ViewPager 的 mScroller 后翻页用 mDuration 毫秒
 */
public class FixedSpeedScroller extends Scroller {

    public int mDuration = 1500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is ignored here.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int time) {
        mDuration = time;
    }
}
