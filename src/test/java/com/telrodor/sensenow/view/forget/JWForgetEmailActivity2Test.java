/*
 * Runs the forgot-password path across three screens under Robolectric, against the rule's API
 * server. It creates an e-mail account with a password encrypted by AesUtils, opens the e-mail
 * login screen and taps its forgot link. Each following screen is built from the intent that
 * JobFixtures.waitForStart returns, so that call must come after the tap that starts the screen.
 * The server's last recorded mail link for the address proves that a mail was sent, and comparing
 * that link before and after a resend proves that a second mail was sent.
 */
package com.telrodor.sensenow.view.forget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AesUtils;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Asking for a password reset mail from the e-mail login screen's "forgot password". */
@RunWith(RobolectricTestRunner.class)
public class JWForgetEmailActivity2Test {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void forgotPasswordSendsAResetMail() throws Exception {
        String email = "mia@example.com";
        // The returned id, the same address and the nickname feed the login screen fixture; the
        // password goes in already encrypted, as a String built from the encrypted bytes.
        long id = JobFixtures.emailAccount(rule.servers.api, email, new String(AesUtils.encryptString("secret12")), "Mia", 2);

        JobFixtures.emailLoginScreen(id, email, "Mia").findViewById(R.id.tv_forgot).performClick();
        JWForgetPwdAccountActivity2 forgot = Robolectric.buildActivity(JWForgetPwdAccountActivity2.class,
                JobFixtures.waitForStart(JWForgetPwdAccountActivity2.class, 5000)).setup().get();
        // The forget screen must show the address it was started for.
        assertEquals(email, ((TextView) forgot.findViewById(R.id.tv_email)).getText().toString());
        forgot.findViewById(R.id.rl_send_mail).performClick();

        // the server sent the mail, and the app says so
        JWForgetEmailActivity2 sent = Robolectric.buildActivity(JWForgetEmailActivity2.class,
                JobFixtures.waitForStart(JWForgetEmailActivity2.class, 10000)).setup().get();
        assertNotNull(rule.servers.api.lastMailLinkFor(email));
        assertEquals(sent.getString(R.string.Modify_password_email, email),
                ((TextView) sent.findViewById(R.id.tv_send_email)).getText().toString());
        assertTrue(forgot.isFinishing());
        // "Resend" sends another mail
        String first = rule.servers.api.lastMailLinkFor(email);
        sent.findViewById(R.id.tv_resend).performClick();
        // The wait passes only once the server stores a new link; if the same link comes back, it
        // times out after 10 s.
        Wait.until(() -> !first.equals(rule.servers.api.lastMailLinkFor(email)), 10000);
        // "next" goes back to the e-mail login
        sent.findViewById(R.id.rl_next).performClick();
        assertTrue(sent.isFinishing());
    }
}
