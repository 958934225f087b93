/*
 * Checks that the withdrawal screen refuses an item that costs more than the withdrawable score
 * and lets an affordable one go on to the WeChat check. The test fills the activity's item list
 * itself and sends handler message 2 to show it.
 */
package com.taltedex.compass.task;

import android.view.View;

import com.taltedex.compass.task.entities.CashItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashWithdrawalActivityTest {

    /**
     * commodityId reuses the title, so each item gets its own id.
     */
    private CashItem item(String title, int score) {
        CashItem item = new CashItem();
        item.title = title;
        item.score = score;
        item.commodityId = title;
        return item;
    }

    // the toast the tap shows (read before the looper runs the server's failure answer)
    private String tap(View view) {
        view.performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        shadowOf(getMainLooper()).idle();
        return toast;
    }

    @Test
    public void refusesAnItemAboveTheWithdrawableScore() {
        TaskTestData.saveAccount(RuntimeEnvironment.getApplication(), "小明", "300", "50", 100);
        CashWithdrawalActivity activity = Robolectric.buildActivity(CashWithdrawalActivity.class).setup().get();
        // The label shows the stored withdrawable score of 50 with the unit name saved by
        // TaskTestData.
        assertEquals("(可提现50个豆豆)", activity.withdrawScoreText.getText().toString());

        // the item list as getWithdrawalDetail hands it over
        activity.cashItems.add(item("1元", 100));
        activity.cashItems.add(item("0.3元", 30));
        activity.mHandler.sendEmptyMessage(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.withdrawalLayout.getVisibility());
        assertEquals(2, activity.mRecyclerView.getChildCount());

        // No row has been tapped yet and the first item costs 100, above the 50 that can be
        // withdrawn, so both payment buttons refuse.
        assertEquals("您积分不够", tap(activity.wxPay));
        assertEquals("您积分不够", tap(activity.aliPay));

        // an affordable item goes on to WeChat, which is not installed here
        tap(activity.mRecyclerView.getChildAt(1));
        // The 30-point row fits within 50, so tapping it selects index 1, and the next refusal is
        // about WeChat instead of the score.
        assertEquals(1, activity.selectPos);
        assertEquals("您未安装微信客户端", tap(activity.wxPay));
    }
}
