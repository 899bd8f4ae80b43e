/*
 * Checks that a signature saved on the signature screen is stored on the server and then appears
 * on the profile screen that opened it. The profile is kept as an ActivityController, so it can be
 * paused and stopped while the signature screen runs and then started and resumed. The signature
 * screen is built from the exact intent the profile's row click started, so it gets whatever
 * extras that row passes.
 */
package com.telrodor.sensenow.view.personal.profile.signature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.personal.profile.JWEditProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Editing the profile: a signature written on the signature screen reaches the server and shows on the profile. */
@RunWith(RobolectricTestRunner.class)
public class JWEditPersonalityActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void savedSignatureReachesTheServerAndShowsOnTheProfile() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        // the Me tab's edit button opens the profile; its signature row opens the signature screen
        ActivityController<JWEditProfileActivity> profile = Robolectric.buildActivity(JWEditProfileActivity.class).setup();
        profile.get().findViewById(R.id.tv_personal_signture).performClick();
        // Building from getNextStartedActivity hands the screen the intent the profile really
        // sent, not a bare one.
        JWEditPersonalityActivity screen = Robolectric.buildActivity(JWEditPersonalityActivity.class,
                shadowOf(profile.get()).getNextStartedActivity()).setup().get();
        // The profile is stopped as if covered by the signature screen; the final assertion relies
        // on it showing the saved text after start().resume().
        profile.pause().stop();

        ((TextView) screen.findViewById(R.id.et_edit_signature)).setText("Loves long walks");
        screen.findViewById(R.id.lv_onSaveClick).performClick();

        Wait.until(screen::isFinishing, 10000);
        // The server returns the signature in the "instr" field of /oauth/v1/me.
        assertEquals("Loves long walks", JobFixtures.get(rule.servers.api, AppPrefs.getToken(screen), "/oauth/v1/me")
                .get("instr").getAsString());
        profile.start().resume();
        assertEquals("Loves long walks",
                ((TextView) profile.get().findViewById(R.id.tv_personal_signture)).getText().toString());
    }
}
