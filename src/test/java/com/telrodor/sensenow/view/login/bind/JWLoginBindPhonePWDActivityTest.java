/*
 * Drives the phone-binding flow end to end under Robolectric. A user signed in without a phone is
 * sent from home to the bind screen, which asks the rule's API server for an SMS code and then
 * leads on to the password screen. Robolectric does not launch the activities the app starts, so
 * each next screen is built by hand from the intent that JobFixtures.waitForStart returns. The
 * test ends by checking the binding on the server, then authenticating over HTTP with the number,
 * its area code and the encrypted password, and expecting a token that resolves to the same user
 * id.
 */
package com.telrodor.sensenow.view.login.bind;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.telrodor.sensenow.common.utils.AesUtils;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A Facebook user without a phone: home asks for one, and after the SMS code the user sets a password, with which
 * the phone number then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class JWLoginBindPhonePWDActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void setsAPasswordForTheBoundPhone() throws Exception {
        long leo = JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        Robolectric.buildActivity(JWHomeActivity.class).setup();
        JWLoginBindPhoneActivity bind = Robolectric.buildActivity(JWLoginBindPhoneActivity.class,
                JobFixtures.waitForStart(JWLoginBindPhoneActivity.class, 10000)).setup().get();
        // substring(1) drops the label's first character and keeps the digits that are sent as
        // phoneCode below; an empty label would make substring throw here.
        String areaCode = ((TextView) bind.findViewById(R.id.tv_area_code)).getText().toString().substring(1);
        ((TextView) bind.findViewById(R.id.et_phone)).setText("55501234");
        bind.findViewById(R.id.tv_get_verifycode).performClick();
        // The code is issued asynchronously, so this polls for up to 10 seconds until the server
        // has recorded one; reading it earlier could type null into the field.
        Wait.until(() -> rule.servers.api.lastCodeFor("55501234") != null, 10000);
        ((TextView) bind.findViewById(R.id.et_verifycode)).setText(rule.servers.api.lastCodeFor("55501234"));
        bind.findViewById(R.id.rl_next).performClick();

        JWLoginBindPhonePWDActivity screen = Robolectric.buildActivity(JWLoginBindPhonePWDActivity.class,
                JobFixtures.waitForStart(JWLoginBindPhonePWDActivity.class, 10000)).setup().get();
        ((TextView) screen.findViewById(R.id.et_pwd)).setText("secret34");
        screen.findViewById(R.id.rl_next).performClick();

        // the phone is bound and the screen closes; the number and the new password now log in to Leo's account
        Wait.until(() -> Long.valueOf(leo).equals(rule.servers.api.userIdForAccount("55501234")) && screen.isFinishing(), 10000);
        // The password is encrypted with AesUtils, the same form in which accounts are seeded
        // elsewhere in these tests, and the null token argument makes this an unauthenticated
        // call.
        String token = SignIn.call(SignIn.HTTP, rule.servers.getBaseUrl() + "/oauth/v1/authenticate", null,
                "{\"type\":1,\"account\":\"55501234\",\"phoneCode\":\"" + areaCode + "\",\"password\":\""
                        + new String(AesUtils.encryptString("secret34")) + "\"}").get("token").getAsString();
        assertEquals(Long.valueOf(leo), rule.servers.api.userIdForToken(token));
    }
}
