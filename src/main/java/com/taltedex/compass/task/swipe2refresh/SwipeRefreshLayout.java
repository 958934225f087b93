/*
 * Intercepts vertical drags from its first child once they pass touch slop in an allowed direction
 * while that child can't scroll further. Interception hands the rest of the gesture to
 * onTouchEvent, which turns finger travel into pullDistance and, on release, either starts
 * refreshing or snaps back. dispatchDraw paints the progress arc over the child from pullDistance,
 * or a spinning arc while refreshing is true. startY, dragging, dragDirection and pullDistance are
 * shared by these three methods across one gesture.
 */
package com.taltedex.compass.task.swipe2refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling child (the list). A pull down while the child is at its top (TOP), or a pull
 * up while it is at its end (BOTTOM), longer than 64dp starts refreshing and calls onRefresh with
 * that direction. A turning arc in the scheme colours shows at that edge until
 * setRefreshing(false).
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipeRefreshLayoutDirection direction);
    }

    /**
     * Which pulls are accepted, checked by allows. BOTH accepts top and bottom.
     */
    public SwipeRefreshLayoutDirection direction = SwipeRefreshLayoutDirection.TOP;
    public OnRefreshListener listener;
    public boolean refreshing = false;
    /**
     * Never empty, since setColorSchemeColors ignores empty input; dispatchDraw indexes it by
     * modulo.
     */
    public int[] colors = {Color.GRAY};

    public int touchSlop;
    public float triggerDistance;
    /**
     * Y of the last ACTION_DOWN in this view's coordinates. Every pull is measured from here.
     */
    public float startY;
    public boolean dragging = false;
    /**
     * Left set after the gesture ends, so dispatchDraw still knows which edge to draw at while
     * refreshing.
     */
    public SwipeRefreshLayoutDirection dragDirection;
    public float pullDistance = 0;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // 64dp in pixels. For example, density 3 gives 192px.
        triggerDistance = 64 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
    }

    public void setDirection(SwipeRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Clearing also drops the pull, so the arc is gone on the next draw.
        if (!refreshing) {
            pullDistance = 0;
        }
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean allows(SwipeRefreshLayoutDirection wanted) {
        return direction == wanted || direction == SwipeRefreshLayoutDirection.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, no new pull can start and the child gets every touch.
        if (!isEnabled() || refreshing || getChildCount() == 0) {
            return false;
        }
        View target = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN is never intercepted, so the child still receives taps and ordinary
                // scrolls.
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                // canScrollVertically(-1) is false when the child is at its top. Example: with
                // touchSlop 24px, a 30px move down at the top with direction TOP starts a drag.
                if (dy > touchSlop && allows(SwipeRefreshLayoutDirection.TOP) && !target.canScrollVertically(-1)) {
                    dragging = true;
                    dragDirection = SwipeRefreshLayoutDirection.TOP;
                } else if (-dy > touchSlop && allows(SwipeRefreshLayoutDirection.BOTTOM) && !target.canScrollVertically(1)) {
                    dragging = true;
                    dragDirection = SwipeRefreshLayoutDirection.BOTTOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the remaining events from the child, which is sent ACTION_CANCEL.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches not claimed by a drag get FrameLayout's default handling.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                // Measured from the down point, slop included, and held at 0 if the finger moves
                // back past the start. Example: TOP with startY 100 and y 300 gives 200.
                pullDistance = Math.max(0, dragDirection == SwipeRefreshLayoutDirection.TOP ? dy : -dy);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a release can refresh; a cancel always snaps back. With density 3, 200px is
                // at least 192px and refreshes, while 150px resets to 0.
                if (pullDistance >= triggerDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Set before the listener runs, so a listener that calls setRefreshing(false)
                    // at once leaves the state cleared.
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh(dragDirection);
                    }
                } else {
                    pullDistance = 0;
                    invalidate();
                }
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn while idle with no pull.
        if (!refreshing && pullDistance <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 12 * density;
        float cx = getWidth() / 2f;
        // dragDirection is null only when refreshing was started from code before any drag. Then
        // the arc sits at the bottom only for direction BOTTOM, and BOTH uses the top.
        boolean atBottom = dragDirection == SwipeRefreshLayoutDirection.BOTTOM
                || (dragDirection == null && direction == SwipeRefreshLayoutDirection.BOTTOM);
        // The centre follows half the pull, capped at half the trigger. Example at density 3:
        // radius 36, pull 100 gives offset 86, and refreshing gives 96 + 36 = 132.
        float offset = Math.min(pullDistance, triggerDistance) / 2 + radius;
        if (refreshing) {
            offset = triggerDistance / 2 + radius;
        }
        float cy = atBottom ? getHeight() - offset : offset;
        float sweep;
        float start;
        if (refreshing) {
            long time = SystemClock.uptimeMillis();
            // One turn per second, and the colour steps once per second. Example: time 2500 ms
            // gives start 180° and colour index 2 modulo colors.length.
            start = (time % 1000) * 360 / 1000f;
            sweep = 270;
            paint.setColor(colors[(int) ((time / 1000) % colors.length)]);
            // Asks for another frame while refreshing, which keeps the arc turning until
            // setRefreshing(false).
            postInvalidateOnAnimation();
        } else {
            start = -90;
            // Grows clockwise from 12 o'clock to a full circle at triggerDistance. A half-way pull
            // draws 180°.
            sweep = 360 * Math.min(1f, pullDistance / triggerDistance);
            paint.setColor(colors[0]);
        }
        canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), start, sweep, false, paint);
    }
}
