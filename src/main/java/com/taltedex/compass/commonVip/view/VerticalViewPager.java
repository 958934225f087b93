/*
 * A ViewPager that pages vertically by remapping each touch event's coordinates, so the stock
 * horizontal paging logic responds to up and down drags. Over-scroll effects are turned off. The
 * private mScroller is replaced through reflection with a FixedSpeedScroller that uses a
 * DecelerateInterpolator and is configured with 400 through setmDuration. If the reflection fails,
 * the exception is printed and the default scroller stays in place.
 */
package com.taltedex.compass.commonVip.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.taltedex.compass.commonVip.util.FixedSpeedScroller;

import java.lang.reflect.Field;

/**
 * 自定义viewpager的上下滑动，水平滑动，跟vip功能无关
 */

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
            scroller.setmDuration(400);
            mScroller.set(this,scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要在onInterceptTouchEvent和onTouchEvent方法中将X轴和Y轴事件进行转换
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The event is swapped for the parent's check and then swapped back, because swapping
        // twice restores the original coordinates before the event reaches child views.
        boolean result = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return result;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * 交换X轴和Y轴坐标（按宽高比例缩放），将Y轴的事件转换为X轴，从而保证在X轴滑动的事件
     */
    private MotionEvent swapXY(MotionEvent ev) {
        int width = getWidth();
        int height = getHeight();

        // Each axis is scaled to the other one's size. On a 1080×1920 pager, a touch at (0, 480)
        // becomes (480 / 1920 × 1080, 0) = (270, 0), so vertical movement reads as horizontal
        // movement.
        float newX = (ev.getY() / (float) height) * width;
        float newY = (ev.getX() / (float) width) * height;

        // setLocation modifies the event passed in, so the caller's MotionEvent itself is changed
        // rather than copied.
        ev.setLocation(newX, newY);
        return ev;
    }

}
