/*
 * Checks that a fresh CompassPreferences shows the agreement and is not in visitor mode. It also
 * checks that setShowAgreement(false) is stored, so a new instance on the same context reads
 * false. Robolectric starts each test with empty preferences, which is why the first instance
 * counts as a fresh install.
 */
package com.taltedex.compass.preferences;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CompassPreferencesTest {

    @Test
    public void agreementShownOnFreshInstallUntilAccepted() {
        Context context = RuntimeEnvironment.getApplication();

        CompassPreferences fresh = new CompassPreferences(context);
        assertTrue(fresh.isShowAgreement());
        assertFalse(fresh.isVisitorMode());

        fresh.setShowAgreement(false);
        // a later start reads the stored answer
        assertFalse(new CompassPreferences(context).isShowAgreement());
    }
}
