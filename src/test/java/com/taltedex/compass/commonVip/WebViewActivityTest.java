/*
 * Tests the in-app web page activity. Whether pressing return sets result 11 depends on the time
 * spent on the page against the effectTime extra. The title-bar button and the share menu route by
 * extras to ShareActivity, WebViewShareActivity or FeedBackActivity. Each case opens a new
 * activity from page(), which carries only the URL, plus the extras it needs.
 */
package com.taltedex.compass.commonVip;

import android.app.Activity;
import android.content.Intent;

import com.taltedex.compass.R;
import com.taltedex.compass.activity.CommonShareActivity;
import com.taltedex.compass.activity.FeedBackActivity;
import com.taltedex.compass.activity.WebViewShareActivity;
import com.taltedex.compass.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * setup() runs the lifecycle through resume, so the views and the options menu exist before
     * clicks.
     */
    private static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static Intent page() {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.KEY_URL, "https://page.example/task");
    }

    @Test
    public void returnsResult11OnlyAfterItsEffectTime() throws Exception {
        // the default effect time is 3 s: leaving at once gives no result
        WebViewActivity early = open(page());
        early.findViewById(R.id.return_btn).performClick();
        // RESULT_CANCELED is what the activity reports when no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(early).getResultCode());

        // the page's own clock is the wall clock: an effect time of 0 s has passed after a moment
        WebViewActivity late = open(page().putExtra("effectTime", 0));
        // The 5 ms sleep makes sure wall-clock time has passed since opening, so an effect time of
        // 0 s is surely exceeded.
        Thread.sleep(5);
        late.findViewById(R.id.return_btn).performClick();
        assertEquals(11, shadowOf(late).getResultCode());

        // the title-bar button: share hands the page on to the share panel, help opens feedback
        WebViewActivity shared = open(page().putExtra(WebViewActivity.KEY_SHARE, true).putExtra("task_id", "t7")
                .putExtra(WebViewActivity.KEY_SHARE_TITLE, "任务").putExtra(WebViewActivity.KEY_SHARE_CONTENT, "来看看"));
        // With KEY_SHARE set, the right title button starts ShareActivity with task_id, title and
        // the page URL under "url".
        shared.findViewById(R.id.img_title_right).performClick();
        Intent share = shadowOf(shared).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("t7", share.getStringExtra("task_id"));
        assertEquals("任务", share.getStringExtra("title"));
        assertEquals("https://page.example/task", share.getStringExtra("url"));

        // the share menu hands the page's link to the link share panel
        shadowOf(shared).clickMenuItem(R.id.action_share);
        Intent link = shadowOf(shared).getNextStartedActivity();
        assertEquals(WebViewShareActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://page.example/task", link.getStringExtra(CommonShareActivity.EXTRA_WEB_URL));
        assertEquals("来看看", link.getStringExtra(CommonShareActivity.EXTRA_CONTENT));

        // isHelp makes the same title button open feedback instead.
        WebViewActivity help = open(page().putExtra("isHelp", true));
        help.findViewById(R.id.img_title_right).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }
}
