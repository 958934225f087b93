/*
 * Checks the sign-in share card for share_type 0. It shows the stored nickname and the streak
 * counts from the intent, and sharing to WeChat when it is absent shows a toast and closes the
 * screen.
 */
package com.taltedex.compass.task;

import android.content.Intent;
import android.view.View;

import com.taltedex.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInShareActivityTest {

    @Test
    public void signInCardShowsTheStoredNameAndStreak() {
        TaskTestData.saveAccount(RuntimeEnvironment.getApplication(), "小明", "300", "50", 100);
        // conSignIn is the run of days shown in dayNum, and totalSignIn is the total shown in
        // accumulateDayNum. share_type 0 picks the sign-in card over the task card.
        Intent intent = new Intent().putExtra("conSignIn", 5).putExtra("totalSignIn", 12).putExtra("share_type", 0);
        SignInShareActivity activity = Robolectric.buildActivity(SignInShareActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.shareLayout.getVisibility());
        assertEquals(View.GONE, activity.taskShareLayout.getVisibility());
        assertEquals("小明", activity.nickName.getText().toString());
        assertEquals("5", activity.dayNum.getText().toString());
        assertEquals("12", activity.accumulateDayNum.getText().toString());
        // no VIP deadline stored
        assertEquals(View.INVISIBLE, activity.vipDecorate.getVisibility());

        // WeChat is not installed here: the card is captured, then the screen closes
        activity.findViewById(R.id.share_wx).performClick();
        shadowOf(getMainLooper()).idle();
        // The toast is compared with the app's own string resource, so the check follows any
        // translation.
        assertEquals(activity.getString(R.string.not_installed_wx), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
