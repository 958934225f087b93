/*
 * A text view that always reports itself as focused, so its marquee scrolling keeps running
 * without real focus.
 */
package com.taltedex.compass.track.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AlwaysMarqueeTextView extends AppCompatTextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every instance answers true, so several marquee views on one screen can scroll at the same
     * time.
     */
    @Override
    public boolean isFocused() {
        // 骗系统 view 一直获得焦点,以达到持续滚动的效果
        return true;
    }
}
