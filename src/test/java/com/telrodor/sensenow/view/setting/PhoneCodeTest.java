/*
 * Creates a signed-in user through SignedInUser, runs the splash screen until it starts home, then
 * opens the bind-phone screen directly with loginBindphoneType 1. On that screen it requests an
 * SMS code for a number, reads the code back from the rule's API server, enters it and submits.
 * The test passes once the server maps that number to the user's id; it asserts nothing else.
 */
package com.telrodor.sensenow.view.setting;

import android.content.Intent;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.login.bind.JWLoginBindPhoneActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bind-phone screen that home opens after sign-in requests an SMS code with its "Get code" button, then binds. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void theLoginBindScreenBindsAPhone() throws Exception {
        SignedInUser me = SignedInUser.create(rule);
        Robolectric.buildActivity(JWSplashActivity.class).setup();
        // The bind screen is built only after the splash has gone on to home, so it runs in the
        // state the app reaches after sign-in.
        JobFixtures.waitForStart(JWHomeActivity.class, 15000);
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), JWLoginBindPhoneActivity.class).putExtra("loginBindphoneType", 1);
        JWLoginBindPhoneActivity screen = Robolectric.buildActivity(JWLoginBindPhoneActivity.class, bind).setup().get();

        ((TextView) screen.findViewById(R.id.et_phone)).setText("55501234");
        screen.findViewById(R.id.tv_get_verifycode).performClick();
        // The code exists only after the server has received the request, so lastCodeFor is polled
        // until it is non-null before it is typed.
        Wait.until(() -> rule.servers.api.lastCodeFor("55501234") != null, 10000);
        ((TextView) screen.findViewById(R.id.et_verifycode)).setText(rule.servers.api.lastCodeFor("55501234"));
        screen.findViewById(R.id.rl_next).performClick();

        // Long.valueOf boxes the id so equals can compare it with the server's answer, and the
        // comparison stays false while that answer is null.
        Wait.until(() -> Long.valueOf(me.id).equals(rule.servers.api.userIdForAccount("55501234")), 10000);
    }
}
