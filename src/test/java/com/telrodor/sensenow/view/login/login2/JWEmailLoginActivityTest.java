/*
 * Checks e-mail login. An account is seeded on the rule's API server with an AES-encrypted
 * password, a fixture builds the login screen for that id, address and nickname, and the plain
 * password is typed and submitted. Success is judged by home starting, by the cached current
 * user's nickname, and by the token stored in AppPrefs resolving on the server to the seeded id.
 */
package com.telrodor.sensenow.view.login.login2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.telrodor.sensenow.common.utils.AesUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in with an e-mail address and password, from the login screen's "continue" button. */
@RunWith(RobolectricTestRunner.class)
public class JWEmailLoginActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void logsInWithEmailAndPassword() throws Exception {
        String email = "mia@example.com";
        // The server holds the encrypted password while the screen is given the plain text, so the
        // screen's handling of the password is part of what this test covers.
        long id = JobFixtures.emailAccount(rule.servers.api, email, new String(AesUtils.encryptString("secret12")), "Mia", 2);

        JWEmailLoginActivity screen = JobFixtures.emailLoginScreen(id, email, "Mia");
        assertEquals(email, ((TextView) screen.findViewById(R.id.tv_email)).getText().toString());
        ((TextView) screen.findViewById(R.id.et_pwd)).setText("secret12");
        screen.findViewById(R.id.rl_next).performClick();

        // Home starting marks the end of the login; the user cache and the token are read only
        // after it.
        JobFixtures.waitForStart(JWHomeActivity.class, 10000);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Mia", UserCache.getCurrentUser().getNickname());
        assertEquals(Long.valueOf(id), rule.servers.api.userIdForToken(AppPrefs.getToken(app)));
    }
}
