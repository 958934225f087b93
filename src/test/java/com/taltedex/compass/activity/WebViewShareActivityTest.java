/*
 * Opens the link share panel with title, content, page URL and logo extras. It checks that both
 * WeChat buttons only toast the not-installed message while the activity keeps running. It also
 * checks that a touch inside the panel's visible bounds leaves the activity open, whereas a touch
 * just above the panel finishes it.
 */
package com.taltedex.compass.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taltedex.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebViewShareActivityTest {

    /**
     * Sends a single ACTION_DOWN at (x, y) straight to onTouchEvent, skipping view dispatch, then
     * reports whether the activity asked to finish. Down time and event time are both the current
     * uptime, so the event is fresh.
     */
    private static boolean tap(WebViewShareActivity activity, int x, int y) {
        long t = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        return activity.isFinishing();
    }

    @Test
    public void linkPanelAnswersWeChatMissingAndClosesOnTapOutside() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewShareActivity.class)
                .putExtra(CommonShareActivity.EXTRA_TITLE, "标题")
                .putExtra(CommonShareActivity.EXTRA_CONTENT, "内容")
                .putExtra(CommonShareActivity.EXTRA_WEB_URL, "https://page.example/a")
                .putExtra(CommonShareActivity.EXTRA_LOGO_URL, "local");
        // setup() drives create, start, resume and visible, so the views exist and are laid out
        // before their on-screen rectangle is read.
        WebViewShareActivity activity = Robolectric.buildActivity(WebViewShareActivity.class, intent).setup().get();

        // WeChat is not installed here: the code's own message, the panel stays
        activity.findViewById(R.id.weixin).performClick();
        assertEquals(activity.getString(R.string.not_installed_wx), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.weixin_circle).performClick();
        assertEquals(activity.getString(R.string.not_installed_wx), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        Rect panel = new Rect();
        View global = activity.findViewById(R.id.global);
        // getGlobalVisibleRect returns false when the view has no visible area, so asserting true
        // ensures the rect holds real coordinates before the taps use them.
        assertTrue(global.getGlobalVisibleRect(panel));
        assertFalse(tap(activity, panel.centerX(), panel.centerY()));
        // The centre point lies inside the panel, while 10 pixels above panel.top lies outside it,
        // and only the outside tap finishes the activity.
        assertTrue(tap(activity, panel.centerX(), panel.top - 10));
    }
}
