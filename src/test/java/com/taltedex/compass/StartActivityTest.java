/*
 * Robolectric tests of the start screen and the paths it leads to: the agreement on a first start,
 * visitor mode when it is declined, skipping it once accepted, and the remove-ads button.
 * CompassPreferences holds the state these paths share, namely whether the agreement is shown and
 * whether visitor mode is on. When the screen moves on after its config request, startAndWait
 * polls for the started intent. After a decline the intent is there at once.
 */
package com.taltedex.compass;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.taltedex.compass.preferences.CompassPreferences;
import com.teltenex.accounts.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** The config request and MainActivity's start message land late: see MainActivityTest. */
    @After
    public void tearDown() throws InterruptedException {
        MainActivityTest.letLateMessagesLand();
    }


    /** The config request fails on its own thread (its server is unreachable): wait for its branch. */
    private static Intent startAndWait(StartActivity activity) throws InterruptedException {
        // Polls up to 200 times: each pass sleeps 50 ms of real time, advances the main looper by
        // 500 ms, then takes the next started activity. It returns null if none appears.
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstStartShowsTheAgreementAndOkReachesTheCompassTab() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // OK clears the show-agreement flag before the screen moves on.
        agreement.findViewById(R.id.dialog_ok).performClick();

        assertFalse(new CompassPreferences(start).isShowAgreement());
        Intent next = startAndWait(start);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The start screen's intent opens MainActivity on position 2, the compass tab, with
        // fragment 2 visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(2, main.mCurrentPosition);
        assertTrue(main.fragments[2].isVisible());
    }

    @Test
    public void declinedAgreementOffersVisitorModeWhoseOtherTabsAskToLeaveIt() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Cancel opens a second dialog. Its positive button turns visitor mode on and starts
        // MainActivity at once, so no polling is needed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();

        assertTrue(new CompassPreferences(start).isVisitorMode());
        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // In visitor mode a map tab tap shows the leave-visitor dialog instead of switching tabs,
        // so the position stays 2.
        main.findViewById(R.id.ta_map_layuot).performClick();
        Dialog visitor = ShadowDialog.getLatestDialog();
        assertTrue(visitor.isShowing());
        assertEquals(main.getString(R.string.visitor_leave_message),
                ((TextView) visitor.findViewById(R.id.custom_dialog_message)).getText().toString());
        assertEquals(2, main.mCurrentPosition);

        // a later start shows the agreement again (nothing was accepted for the visitor); OK leaves visitor mode
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(main).clearNextStartedActivities(); // the main screen's first-start permission request
        // The new StartActivity reads the same preferences, and the show flag is still true, so
        // the dialog returns.
        StartActivity restart = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(new CompassPreferences(restart).isShowAgreement());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // Accepting now clears both visitor mode and the show flag before the screen moves on.
        agreement.findViewById(R.id.dialog_ok).performClick();
        assertFalse(new CompassPreferences(restart).isVisitorMode());
        assertFalse(new CompassPreferences(restart).isShowAgreement());
        assertEquals(MainActivity.class.getName(), startAndWait(restart).getComponent().getClassName());
    }

    @Test
    public void laterStartsSkipTheAgreementAndOpenTheMainScreen() throws Exception {
        // Clearing the flag before the build makes this a later start: no dialog is shown, and the
        // screen moves on to MainActivity.
        new CompassPreferences(RuntimeEnvironment.getApplication()).setShowAgreement(false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(MainActivity.class.getName(), startAndWait(start).getComponent().getClassName());
    }

    @Test
    public void removeAdsWithoutAnAccountOpensLogin() {
        new CompassPreferences(RuntimeEnvironment.getApplication()).setShowAgreement(false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // remove_ad starts MainActivity at once with removeAdClick true. With no account signed
        // in, MainActivity then starts LoginActivity.
        start.findViewById(R.id.remove_ad).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("removeAdClick", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
