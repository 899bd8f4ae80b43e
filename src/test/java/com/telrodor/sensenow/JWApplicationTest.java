package com.telrodor.sensenow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The app's Application runs every SDK set-up through the stand-ins, to its last step. */
@RunWith(RobolectricTestRunner.class)
public class JWApplicationTest {

    @Test
    public void onCreateRunsToItsLastStep() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JWApplication);
        // onCreate's last step registers the ANR monitor's receiver
        boolean anrWatched = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            anrWatched |= w.getIntentFilter().hasAction("android.intent.action.ANR");
        }
        assertTrue(anrWatched);
    }
}
