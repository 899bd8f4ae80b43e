/*
 * Checks that the login screen's Facebook, Google and Twitter buttons sign a user in, under
 * Robolectric. Each success test registers an account with the rule's API server and hands a
 * matching token, account or session to that SDK's test hook. It then clicks the button and calls
 * assertSignedInAsNewUser, which waits for the profile-editing screen and ties the saved token to
 * that account's user. Google signs in only when the test feeds back its activity result by hand.
 * The @After method clears all three test hooks, so no test inherits another's sign-in.
 */
package com.garrarix.lovanow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.view.login.setting.JWEditUserInfoActivity;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The login screen's Facebook, Google and Twitter buttons: with an account given to the sign-in stand-in the app
 * signs in with the API stand-in (a first sign-in goes on to completing the profile); without one, it is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class JWLoginActivity2Test {
    @Rule
    public StandInRule rule = new StandInRule();

    @After
    public void noAccounts() {
        LoginManager.setTestAccessToken(null);
        GoogleSignInApi.setTestAccount(null);
        TwitterAuthClient.setTestSession(null);
    }

    /** The app went on to complete the profile of a new account, with the session the server gave that account. */
    private void assertSignedInAsNewUser(String openId) {
        // The start of JWEditUserInfoActivity is the sign that this was a first sign-in; the wait
        // gives up at the limit of 10000.
        JobFixtures.waitForStart(JWEditUserInfoActivity.class, 10000);
        // The server must know a user for the open id, and the saved token must belong to that
        // same user, so a token of any other user fails the last check.
        Long id = rule.servers.api.userIdForAccount(openId);
        assertNotNull(id);
        assertEquals(id, rule.servers.api.userIdForToken(AppPrefs.getToken(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void facebookButtonSignsIn() {
        // The open id and token given to the server here are the ones in the AccessToken on the
        // next line; the same open id is what the final check looks up.
        rule.servers.api.addSocialAccount(3, "fb-501", "fb-token");
        LoginManager.setTestAccessToken(new AccessToken("fb-token", "test-app", "fb-501"));
        JobFixtures.loginScreen().findViewById(R.id.tv_login_faceback).performClick();
        assertSignedInAsNewUser("fb-501");
    }

    @Test
    public void googleButtonSignsInWhenTheSignInResultComesBack() {
        rule.servers.api.addSocialAccount(2, "g-502", "g-id-token");
        GoogleSignInApi.setTestAccount(new GoogleSignInAccount("g-502", "g-id-token", "g502@example.com"));
        JWLoginActivity2 screen = JobFixtures.loginScreen();
        screen.findViewById(R.id.tv_login_google).performClick();
        // The click only starts Google's sign-in for a result; nothing signs in until
        // receiveResult delivers that result.
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(9001, signIn.requestCode);
        // The result data is an empty Intent, so the test relies on the account set with
        // setTestAccount above.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertSignedInAsNewUser("g-502");
    }

    @Test
    public void twitterButtonSignsIn() {
        // The open id "503" is the session's user id, and the token is the session's token and
        // secret joined by a colon.
        rule.servers.api.addSocialAccount(4, "503", "tw-token:tw-secret");
        TwitterAuthClient.setTestSession(new TwitterSession(new TwitterAuthToken("tw-token", "tw-secret"), 503, "tw503"));
        JobFixtures.loginScreen().findViewById(R.id.tv_login_twitter).performClick();
        assertSignedInAsNewUser("503");
    }

    @Test
    public void withoutAnAccountEachSignInIsCancelled() throws Exception {
        JWLoginActivity2 screen = JobFixtures.loginScreen();
        screen.findViewById(R.id.tv_login_faceback).performClick();
        screen.findViewById(R.id.tv_login_twitter).performClick();
        screen.findViewById(R.id.tv_login_google).performClick();
        // Facebook and Twitter were clicked first, and the request code 9001 checks that the
        // activity started for a result is Google's.
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        // Idles the main looper 20 times with 50 ms sleeps, about one second, so callbacks posted
        // from other threads run before the token is read.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // An empty token means no sign-in reached the stored preferences.
        assertEquals("", AppPrefs.getToken(screen));
        // no screen of the app was opened (only the permission request and Google's sign-in)
        for (Intent i = shadowOf(screen).getNextStartedActivity(); i != null; i = shadowOf(screen).getNextStartedActivity()) {
            // An intent with a component names an activity class, so any screen of the app opened
            // by a cancelled sign-in fails here.
            assertNull(i.getComponent());
        }
    }
}
