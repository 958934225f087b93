// Small working replacement for TwinklingRefreshLayout (a pull-to-refresh library no registry
// serves): a FrameLayout around one content view. A downward drag while the content cannot scroll
// up pulls the header view down with it; released past the header height, the header stays open
// and the listener's onRefresh runs until finishRefreshing() closes it. No load-more.
package com.lcodecore.tkrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Touch handling and layout share an offset, pulled, which moveTo applies as translation to the
 * first non-header child and to the header, kept headerHeight above it. A pull starts only when a
 * move gets more than the touch slop below the down point while the content is at its top; it then
 * counts from that point, clamped to 0..maxHeadHeight (60 and 120 dp by default). A release or
 * cancel at or past headerHeight sets refreshing, which ignores pulls until finishRefreshing, the
 * header's onFinish callback and a 200 ms slide to 0 end. Without a header view no pull is
 * handled.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private IHeaderView headerView;
    private RefreshListenerAdapter refreshListener;
    private float headerHeight; // px
    private float maxHeadHeight; // px
    private final int touchSlop;
    private float lastDownY;
    private float pulled;
    private boolean dragging;
    private boolean refreshing;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        maxHeadHeight = dp(120);
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, (int) headerHeight, Gravity.TOP));
        moveTo(pulled);
    }

    /** Height in dp at which a released pull refreshes and the header stays while refreshing. */
    public void setHeaderHeight(float height) {
        headerHeight = dp(height);
        if (headerView != null) {
            headerView.getView().getLayoutParams().height = (int) headerHeight;
            headerView.getView().requestLayout();
            moveTo(pulled);
        }
    }

    /** Farthest the header can be pulled, in dp. */
    public void setMaxHeadHeight(float height) {
        maxHeadHeight = dp(height);
    }

    /** This replacement has no load-more; the app turns it off. */
    public void setEnableLoadmore(boolean enable) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        refreshListener = listener;
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        headerView.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                animateTo(0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        refreshing = false;
                        headerView.reset();
                    }
                });
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (headerView == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerView == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev.getY());
                } else {
                    float p = Math.max(0, Math.min(ev.getY() - lastDownY, maxHeadHeight));
                    moveTo(p);
                    headerView.onPullingDown(p / headerHeight, maxHeadHeight, headerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (pulled >= headerHeight) {
                        startRefresh();
                    } else {
                        animateTo(0, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                headerView.reset();
                            }
                        });
                    }
                }
                return true;
        }
        return true;
    }

    private void startDragIfPulled(float y) {
        if (y - lastDownY > touchSlop && !canContentScrollUp()) {
            if (animator != null) {
                animator.cancel();
            }
            dragging = true;
            lastDownY = y;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void startRefresh() {
        refreshing = true;
        animateTo(headerHeight, null);
        headerView.startAnim(maxHeadHeight, headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private boolean canContentScrollUp() {
        View content = getContent();
        return content != null && content.canScrollVertically(-1);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (headerView == null || child != headerView.getView()) {
                return child;
            }
        }
        return null;
    }

    /** Puts the content p px down and the header's bottom edge on the content's top. */
    private void moveTo(float p) {
        pulled = p;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(p);
        }
        if (headerView != null) {
            headerView.getView().setTranslationY(p - headerHeight);
        }
    }

    private void animateTo(float target, AnimatorListenerAdapter endListener) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(pulled, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        if (endListener != null) {
            animator.addListener(endListener);
        }
        animator.start();
    }

    private float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
