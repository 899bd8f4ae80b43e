/*
 * Sets the server's latest version, then opens Settings and About, the latter from the intent
 * settings really started, and taps check-update. The wait accepts only a showing dialog that
 * contains the version-content view, so any other dialog cannot satisfy it. The test then reads
 * the version label and notes, taps update, and expects a view intent for the link given to
 * setLatestVersion.
 */
package com.telrodor.sensenow.view.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings, About: checking for an app update. */
@RunWith(RobolectricTestRunner.class)
public class JWSettingAboutActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void aNewerVersionIsOfferedAndItsLinkOpens() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        // The version "1.2.0" is expected back on the dialog as "V1.2.0", and "Faster calls" as
        // the version content.
        rule.servers.api.setLatestVersion("1.2.0", 0, "https://store.example/app", "Faster calls");

        JWSettingActivity settings = Robolectric.buildActivity(JWSettingActivity.class).setup().get();
        settings.findViewById(R.id.lv_onAboutProductsClick).performClick();
        JWSettingAboutActivity about = Robolectric.buildActivity(JWSettingAboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.lv_onCheckUpdateClick).performClick();

        Wait.until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_version_content) != null;
        }, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("V1.2.0", ((TextView) dialog.findViewById(R.id.tv_version_code)).getText().toString());
        assertEquals("Faster calls", ((TextView) dialog.findViewById(R.id.tv_version_content)).getText().toString());
        dialog.findViewById(R.id.rl_version_update).performClick();
        // The update tap is read as the next start from the about screen, so the dialog is
        // expected to start its intent through that activity.
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/app", store.getDataString());
    }
}
