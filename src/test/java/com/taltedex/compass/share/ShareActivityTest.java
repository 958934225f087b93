/*
 * Tests the social share panel, opened with the extras the web page's share button sends. The
 * first test checks the four labelled choices and that WeChat taps only toast and set mode while
 * the panel stays. It also checks that a tap outside the panel finishes it, and that QQ closes it
 * after its sign-in fails. The second replaces the activity's api field with a
 * java.lang.reflect.Proxy of IWXAPI that records sendReq, so a WeChat link share can be inspected
 * without the app.
 */
package com.taltedex.compass.share;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private static ShareActivity open() {
        // Passes an empty image extra.
        return open("");
    }

    private static ShareActivity open(String image) {
        // the extras commonVip.WebViewActivity's share button sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("task_id", "t7").putExtra("image", image).putExtra("content", "来看看")
                .putExtra("url", "https://page.example/task").putExtra("title", "任务")
                .putExtra("qq_only_share_pic", false);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static boolean tap(ShareActivity activity, int x, int y) {
        long t = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        return activity.isFinishing();
    }

    @Test
    public void panelOffersFourChoicesWeChatMissingQqAnswersAndTapOutsideCloses() {
        ShareActivity activity = open();
        // ids and labels are parallel arrays: each choice is a layout whose inner R.id.txt view
        // holds the label at the same index.
        int[] ids = {R.id.sina_weibo, R.id.qq_share, R.id.weixin, R.id.weixin_circle};
        int[] labels = {R.string.share_to_sina, R.string.share_to_qq, R.string.share_to_weixin, R.string.share_to_circle};
        for (int i = 0; i < ids.length; i++) {
            TextView txt = activity.findViewById(ids[i]).findViewById(R.id.txt);
            assertEquals(activity.getString(labels[i]), txt.getText().toString());
        }

        // WeChat is not installed here: the code's own message, the panel stays
        activity.findViewById(R.id.weixin).performClick();
        assertEquals(activity.getString(R.string.not_installed_wx), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.weixin_circle).performClick();
        assertFalse(activity.isFinishing());
        // The circle tap still records SHARE_WX_CIRCLE in mode, even though WeChat is reported
        // missing.
        assertEquals(ShareActivity.SHARE_WX_CIRCLE, activity.mode);

        Rect panel = new Rect();
        assertTrue(activity.findViewById(R.id.global).getGlobalVisibleRect(panel));
        assertFalse(tap(activity, panel.centerX(), panel.centerY()));
        assertTrue(tap(activity, panel.centerX(), panel.top - 10));

        // QQ: its sign-in answers an error (not installed here) and the panel closes
        ShareActivity qq = open();
        qq.findViewById(R.id.qq_share).performClick();
        assertEquals(ShareActivity.SHARE_QQ, qq.mode);
        // The QQ sign-in answer arrives as posted work, so the looper is idled before isFinishing
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(qq.isFinishing());
    }

    @Test
    public void weChatLinkShareWithALogoUrlAsImageSendsOneRequestWithAThumbnailAndCloses() {
        // WebViewActivity passes the page's share logo URL as the image
        ShareActivity activity = open("https://page.example/logo.png");
        List<BaseReq> sent = new ArrayList<>();
        // Assigned after setup, so it replaces the api the activity created. Boolean methods
        // answer TRUE, which makes WeChat look installed and the send succeed; every other method
        // answers null.
        activity.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;  // installed, sent
                });
        activity.findViewById(R.id.weixin).performClick();

        // Exactly one request is sent; it carries the page URL as a webpage object and a non-empty
        // thumbnail.
        assertEquals(1, sent.size());
        WXMediaMessage message = ((SendMessageToWX.Req) sent.get(0)).message;
        assertEquals("https://page.example/task", ((WXWebpageObject) message.mediaObject).webpageUrl);
        assertTrue(message.thumbData.length > 0);
        assertTrue(activity.isFinishing());
    }
}
