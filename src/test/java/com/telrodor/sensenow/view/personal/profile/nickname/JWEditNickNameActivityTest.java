/*
 * Drives the nickname screen against the rule's API server. A signed-in user is seeded, the screen
 * loads their nickname, and the field is overwritten and saved. The test then waits for the screen
 * to finish, checks the success tip, and reads the stored nickname back with the token the app
 * saved in AppPrefs, so the check looks at the same account the screen edited.
 */
package com.telrodor.sensenow.view.personal.profile.nickname;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Editing the profile: a new nickname saved on the nickname screen reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class JWEditNickNameActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void savedNicknameReachesTheServer() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        JWEditNickNameActivity screen = Robolectric.buildActivity(JWEditNickNameActivity.class).setup().get();
        // The field starts as "Leo", the name seeded above, which shows the screen read it from
        // the signed-in account before any edit.
        assertEquals("Leo", ((TextView) screen.findViewById(R.id.et_edit_nickname)).getText().toString());

        ((TextView) screen.findViewById(R.id.et_edit_nickname)).setText("Leonardo");
        screen.findViewById(R.id.lv_onSaveClick).performClick();

        // the server's answer: the success tip, then the screen closes
        Wait.until(screen::isFinishing, 10000);
        // Once the screen is finishing, the newest dialog is taken to be the success tip shown on
        // the server's answer.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.Tip_modifySuccess),
                ((TextView) tip.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("Leonardo", JobFixtures.get(rule.servers.api, AppPrefs.getToken(screen), "/oauth/v1/me")
                .get("nickname").getAsString());
    }
}
