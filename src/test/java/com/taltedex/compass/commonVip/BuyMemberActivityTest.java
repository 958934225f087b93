/*
 * Tests the membership purchase screen. One test shows the status and remaining-time texts
 * following the account stored through AccountProvider. The other drives the pay button through a
 * failed card load, a retry, a card pushed into cardDataList, and handler message 2, which prices
 * the button; it then tries both choices of the pay popup and feeds a PayTask result back as
 * message 242. Helpers read TextViews, poll the button text while pumping the main looper, and
 * click through the popup.
 */
package com.taltedex.compass.commonVip;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.taltedex.compass.R;
import com.taltedex.compass.commonVip.data.VipCardData;
import com.teltenex.accounts.databases.AccountProvider;
import com.teltenex.accounts.entities.MyAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyMemberActivityTest {

    @Before
    public void provider() {
        // Each test needs the provider because MyFragmentTest.signIn and MyAccountManager read and
        // write the account through it. Without a signIn call, a test sees no account.
        Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.AUTHORITY);
    }

    private static String text(BuyMemberActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 300 times, 10 ms apart (about 3 s), idling the main looper each round so posted
     * handler work runs. It returns silently on timeout, so the assertion that follows is what
     * reports a failure.
     */
    private static void waitFor(BuyMemberActivity a, String buttonText) throws InterruptedException {
        for (int i = 0; i < 300 && !buttonText.equals(text(a, R.id.vip_button)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the pay button, then a choice of the pay popup; the toast it shows at once. */
    private static String choose(BuyMemberActivity activity, int choice) {
        activity.findViewById(R.id.vip_button).performClick();
        // The popup is taken from the application shadow, so it is the one the pay-button click
        // just showed. Checking it before and after the choice proves the choice dismisses it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(choice).performClick();
        assertFalse(popup.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void statusAndRemainingTimeComeFromTheStoredAccount() {
        // No account has been stored yet, so the signed-out texts vip_9 and vip_20 appear.
        BuyMemberActivity out = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        assertEquals(out.getString(R.string.vip_9), text(out, R.id.vip_info));
        assertEquals(out.getString(R.string.vip_20), text(out, R.id.vip_tip_text));

        // a VIP account, made by the test: 3.5 days left shows 3 days
        MyFragmentTest.signIn("小明", System.currentTimeMillis() + 84 * 3600 * 1000L);
        // Built after signIn so that its onCreate reads the VIP account.
        BuyMemberActivity vip = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        assertEquals(vip.getString(R.string.vip_10), text(vip, R.id.vip_info));
        assertEquals(vip.getString(R.string.vip_21) + 3 + vip.getString(R.string.vip_22), text(vip, R.id.vip_tip_text));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_decorate).getVisibility());

        // A deadline five hours and one minute ahead shows 5 followed by vip_expire instead of
        // vip_22. The extra minute keeps the value from dropping to 4 while the screen is built.
        MyFragmentTest.signIn("小明", System.currentTimeMillis() + 5 * 3600 * 1000L + 60000);
        vip = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        assertEquals(vip.getString(R.string.vip_21) + 5 + vip.getString(R.string.vip_expire), text(vip, R.id.vip_tip_text));
    }

    @Test
    public void alipayAnswersUnpaidAndTheFailureIsShown() throws Exception {
        // A deadline of 0 lies in the past, so the account is signed in but not VIP.
        MyFragmentTest.signIn("小明", 0);
        ActivityController<BuyMemberActivity> controller = Robolectric.buildActivity(BuyMemberActivity.class).setup();
        BuyMemberActivity activity = controller.get();
        // the member server is unreachable: the card list fails into the retry state
        waitFor(activity, activity.getString(R.string.vip_5));
        assertEquals(activity.getString(R.string.vip_1), ShadowToast.getTextOfLatestToast());
        // retry: the cards load again; their answer (a card as the server lists it) prices the button
        activity.findViewById(R.id.vip_button).performClick();
        // While the cards reload, the button shows vip_6 and is disabled, so it cannot start a
        // second load.
        assertEquals(activity.getString(R.string.vip_6), text(activity, R.id.vip_button));
        assertFalse(activity.findViewById(R.id.vip_button).isEnabled());
        VipCardData card = new VipCardData();
        card.title = "年卡";
        card.price = 1990;
        card.productId = "p1";
        // The card is placed in cardDataList directly, and message 2 is dispatched synchronously.
        // The handler then prices the button from the list: price 1990 shows as ￥19.90, so prices
        // count hundredths.
        activity.cardDataList.add(card);
        activity.handler.dispatchMessage(Message.obtain(activity.handler, 2));
        assertEquals("￥19.90 " + activity.getString(R.string.vip_2), text(activity, R.id.vip_button));

        // no Alipay app, no WeChat app here
        assertEquals("请安装支付宝客户端", choose(activity, R.id.btn_zhifubao));
        assertEquals(activity.getString(R.string.th_15), choose(activity, R.id.btn_weixin));

        // Alipay's own answer (the stand-in: unpaid, 6001) reaches the screen as message 242
        waitFor(activity, activity.getString(R.string.vip_5));
        // payV2 returns its result map here synchronously; that map becomes the obj of message
        // 242. sendToTarget only queues the message, so the looper must be idled before the toast
        // appears.
        Message.obtain(activity.handler, 242, new PayTask(activity).payV2("order", true)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.th_6), ShadowToast.getTextOfLatestToast());
        // Result code 0 equals RESULT_CANCELED, so no success result was set, and the stored
        // deadline was not moved into the future.
        assertEquals(0, shadowOf(activity).getResultCode());
        assertFalse(new MyAccountManager(activity).getAccount().getVipDeadLine() > System.currentTimeMillis());
    }
}
