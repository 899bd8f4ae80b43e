/*
 * Logs out from the settings screen and checks both sides. The app must be back on its login
 * screen with an empty stored token, and the rule's API server must no longer map the old token to
 * a user. The token is read before logout so it can still be looked up afterward.
 */
package com.telrodor.sensenow.view.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: logging out. */
@RunWith(RobolectricTestRunner.class)
public class JWSettingActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void loggingOutEndsTheSessionAndReturnsToTheLoginScreen() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        Context context = RuntimeEnvironment.getApplication();
        String token = AppPrefs.getToken(context);
        // Shows the token was live first, so the final assertNull proves logout removed it rather
        // than it never existing.
        assertNotNull(rule.servers.api.userIdForToken(token));

        JWSettingActivity settings = Robolectric.buildActivity(JWSettingActivity.class).setup().get();
        settings.findViewById(R.id.lv_onSignOutClick).performClick();
        // The confirm button sits in a popup, reached through PopupWindowUtils.getContentView
        // rather than through the activity's own views.
        PopupWindowUtils.getContentView().findViewById(R.id.rl_next).performClick();

        JobFixtures.waitForStart(JWLoginActivity2.class, 10000);
        assertEquals("", AppPrefs.getToken(context));
        assertNull(rule.servers.api.userIdForToken(token));
    }
}
