/*
 * Checks through Robolectric that VoiceStatusPrefs reads false before anything is saved, that
 * saving true reports success and then reads back true, and that saving false afterwards reads
 * back false.
 */
package com.zaldenor.sqlite.utils.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The one-off flag that the home and personal screens read to reset the call prices once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceStatusPrefsTest {
    @Test
    public void flagIsUnsetUntilSavedAndSurvivesARoundTrip() {
        // Robolectric gives each test a fresh application, so no stored value from another test is
        // seen here.
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(VoiceStatusPrefs.getVoiceStatus(context));
        assertTrue(VoiceStatusPrefs.saveVoiceStatus(context, true));
        assertTrue(VoiceStatusPrefs.getVoiceStatus(context));
        VoiceStatusPrefs.saveVoiceStatus(context, false);
        assertFalse(VoiceStatusPrefs.getVoiceStatus(context));
    }
}
