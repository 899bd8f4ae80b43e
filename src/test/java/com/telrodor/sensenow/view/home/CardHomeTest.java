package com.telrodor.sensenow.view.home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card home, which no screen starts, runs from an explicit intent and deals the stand-in's users as cards. */
@RunWith(RobolectricTestRunner.class)
public class CardHomeTest {
    @Rule
    public StandInRule standIns = new StandInRule();

    @Test
    public void explicitIntentShowsCards() throws Exception {
        // someone with a complete profile and a photo (cards leave out users without one)
        String base = standIns.servers.getBaseUrl();
        standIns.servers.api.addSocialAccount(3, "mia", "fb-mia");
        String token = SignIn.call(SignIn.HTTP, base + "/oauth/v1/authenticate", null,
                "{\"type\":3,\"openId\":\"mia\",\"accessToken\":\"fb-mia\"}").get("token").getAsString();
        SignIn.call(SignIn.HTTP, base + "/oauth/v1/modify", token, "{\"nickname\":\"Mia\",\"gender\":2,"
                + "\"birthday\":\"1995-05-05\",\"avatar\":\"" + base + "/static/default_avatar.png\"}");
        SignIn.asNewUser(standIns.servers.api, "me", 1);

        // the process starts from the launcher, whose splash loads the server's config and routes to the tab home
        Robolectric.buildActivity(JWSplashActivity.class).setup();
        JobFixtures.waitForStart(com.garrarix.lovanow.activity.home.JWHomeActivity.class, 15000);

        JWHomeActivity home = Robolectric.buildActivity(JWHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JWHomeActivity.class)).setup().get();

        Wait.until(() -> home.findViewById(R.id.name) != null, 15000);
        TextView name = home.findViewById(R.id.name);
        assertTrue(name.getText().toString(), name.isShown() && name.getText().toString().startsWith("Mia"));
    }
}
