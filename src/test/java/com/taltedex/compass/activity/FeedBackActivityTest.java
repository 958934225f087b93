package com.taltedex.compass.activity;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.entities.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void listsTopicsCountsTextAndSendsAMessageWithItsContact() throws Exception {
        // the QQ group kept from the main screen's config, a phone number of this run
        RuntimeEnvironment.getApplication().getSharedPreferences("doudou_key", Context.MODE_PRIVATE).edit()
                .putString("qqgroupNum", "123456").putString("qqkey", "k").apply();
        Constant.phoneNum = "400-000-0000";
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 400);
        TextView num = list.getChildAt(0).findViewById(R.id.num_text);
        assertEquals("123456", num.getText().toString());
        // the QQ group row joins the group; QQ is not installed here
        shadowOf(activity.getApplication()).checkActivities(true);
        list.getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.feed_qq_check), ShadowToast.getTextOfLatestToast());

        EditText content = activity.findViewById(R.id.feed_content);
        TextView count = activity.findViewById(R.id.feed_count);
        content.setText("指针不准");
        assertEquals("4/300", count.getText().toString());

        // an empty message is refused
        content.setText("  ");
        activity.findViewById(R.id.feed_send).performClick();
        assertEquals(activity.getString(R.string.feed_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.feed_send).isEnabled());

        // a message and its contact go to the app server (the stand-in), which takes it: the page closes
        content.setText("指南针在铁桌旁偏了20度");
        ((EditText) activity.findViewById(R.id.feed_contact)).setText("13800000000");
        activity.findViewById(R.id.feed_send).performClick();
        assertFalse(activity.findViewById(R.id.feed_send).isEnabled());
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.feed_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // the server runs in the listener's copy of the stand-in (Robolectric loads the test's own copy)
        List<String[]> kept = (List<String[]>) ClassLoader.getSystemClassLoader()
                .loadClass(AppServer.class.getName()).getField("FEEDBACK").get(null);
        String[] received = kept.get(kept.size() - 1);
        assertEquals("指南针在铁桌旁偏了20度", received[0]);
        assertEquals("13800000000", received[1]);
        Constant.phoneNum = "";
    }
}
