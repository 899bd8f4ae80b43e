/*
 * Checks that home sends a signed-in user whose server profile has an empty birthday to the
 * birthday screen, and that saving a date returns the app to home. The birthday is cleared with a
 * direct modify call using the token the fixture stored. The date is read from the screen's label
 * after the picker's OK is clicked, then compared with the birthday that /oauth/v1/me returns from
 * the server.
 */
package com.telrodor.sensenow.view.login.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A user whose account has no birthday: home asks for it, and once it is saved the app goes on to home. */
@RunWith(RobolectricTestRunner.class)
public class JWEditBirthdayActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void savedBirthdayLandsOnHome() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        String token = AppPrefs.getToken(RuntimeEnvironment.getApplication());
        // the account's birthday is missing on the server
        SignIn.call(SignIn.HTTP, rule.servers.getBaseUrl() + "/oauth/v1/modify", token, "{\"birthday\":\"\"}");

        Robolectric.buildActivity(JWHomeActivity.class).setup();
        JWEditBirthdayActivity screen = Robolectric.buildActivity(JWEditBirthdayActivity.class,
                JobFixtures.waitForStart(JWEditBirthdayActivity.class, 15000)).setup().get();
        screen.findViewById(R.id.rl_birthday_inner).performClick();
        // the picker opens on the latest date allowed; its OK button takes it
        Dialog picker = ShadowDialog.getLatestDialog();
        // The OK button is reached by position: the dialog's content view, its first child, that
        // child's first child, and then the second view inside it, so any change to the picker
        // dialog's layout moves the target.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // The label's text after OK is what the server should end up holding, so it is read before
        // submitting.
        String birthday = ((TextView) screen.findViewById(R.id.tv_birthday)).getText().toString();
        screen.findViewById(R.id.rl_next).performClick();

        JobFixtures.waitForStart(JWHomeActivity.class, 10000);
        // Home's start is awaited first, and then this screen must be finishing rather than left
        // open behind it.
        assertTrue(screen.isFinishing());
        assertEquals(birthday, JobFixtures.get(rule.servers.api, token, "/oauth/v1/me").get("birthday").getAsString());
    }
}
