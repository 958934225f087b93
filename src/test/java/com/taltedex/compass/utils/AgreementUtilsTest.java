/*
 * Checks the visitor-mode dialogs. Confirming the first dialog sets the visitor flag and calls the
 * listener's onEnterApp once, while the agreement remains unaccepted. Confirming the second dialog
 * clears the flag and starts StartActivity. Each dialog is found as the latest shown and confirmed
 * with its custom_dialog_positive button.
 */
package com.taltedex.compass.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.taltedex.compass.R;
import com.taltedex.compass.StartActivity;
import com.taltedex.compass.preferences.CompassPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AgreementUtilsTest {

    @Test
    public void decliningTheAgreementOffersVisitorModeWhichEntersTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener count calls, since captured locals must
        // be effectively final.
        final int[] entered = {0};
        AgreementUtils.showVisitorModeDialog(activity, new StartActivity.UserProtocolListener() {
            @Override
            public void onEnterApp() {
                entered[0]++;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Visitor mode stays off until the dialog is confirmed.
        assertFalse(new CompassPreferences(activity).isVisitorMode());

        ((Button) dialog.findViewById(R.id.custom_dialog_positive)).performClick();

        // Confirming dismisses the dialog.
        assertFalse(dialog.isShowing());
        assertTrue(new CompassPreferences(activity).isVisitorMode());
        assertEquals(1, entered[0]);
        // still not accepted: the third-party services stay off
        assertTrue(new CompassPreferences(activity).isShowAgreement());

        // leaving visitor mode from a blocked feature clears the flag and restarts at the splash
        AgreementUtils.showVisitorDialog(activity);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive)).performClick();
        assertFalse(new CompassPreferences(activity).isVisitorMode());
        assertEquals(StartActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
