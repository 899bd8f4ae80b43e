/*
 * Walks the signed-in user from the home screen's rb_menu_3 tab through invite, settings and
 * about. It then launches the web screen with actions 5 to 7. Each time it checks that the
 * screen's web view loaded a page under the server base URL's "/page/" path, named after the
 * matching config key. Each child screen is built from the intent its parent started, through
 * next. assertPage idles the main looper first, so pending loads have run before the last loaded
 * URL is read.
 */
package com.telrodor.sensenow.view.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.view.javascript.JWH5Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The web pages the server's config names open on the screens that show them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPagesTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void thePagesOfTheConfigOpenOnTheirScreens() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-eve", "Eve", 2);
        JWHomeActivity home = Robolectric.buildActivity(JWHomeActivity.class).setup().get();
        home.findViewById(R.id.rb_menu_3).performClick();
        // Idling lets the tab switch complete before its rows are clicked.
        ShadowLooper.idleMainLooper();

        // Me: inviting friends
        home.findViewById(R.id.rl_invite_make_money).performClick();
        assertPage("share_invie_url", next(home), R.id.wv_myincome);
        // Me, Settings, About: the terms and the privacy policy
        home.findViewById(R.id.rl_setting).performClick();
        Activity settings = next(home);
        settings.findViewById(R.id.lv_onAboutProductsClick).performClick();
        Activity about = next(settings);
        about.findViewById(R.id.lv_onTermsClick).performClick();
        // The terms and the privacy policy use one screen class and one web view id,
        // wv_agreenment; only the loaded page tells them apart.
        assertPage("android_service_terms_url", next(about), R.id.wv_agreenment);
        about.findViewById(R.id.lv_onPravicyClick).performClick();
        assertPage("android_privacy_policy_url", next(about), R.id.wv_agreenment);
        // the web screen's other pages: recharge, the ranking's rules, the activity's rules
        String[] pages = {"pay_service_web", "ranking_rule_url", "ranking_cp_rule_url"};
        // The page is picked by action minus 5: action 5 expects pages[0], "pay_service_web", 6
        // expects "ranking_rule_url" and 7 expects "ranking_cp_rule_url".
        for (int action = 5; action <= 7; action++) {
            JWH5Activity.launch(home, action);
            assertPage(pages[action - 5], next(home), R.id.wv_myincome);
        }
    }

    /** The screen the app started from the given one. */
    private static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity takes the next intent off that activity's queue of started
        // intents, so successive calls on one activity, like the two on about, get successive
        // screens. Building the class named in the intent's component runs that screen with the
        // same extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    private void assertPage(String name, Activity screen, int webViewId) {
        ShadowLooper.idleMainLooper();
        String url = shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
        // The check is a prefix match, so anything after the key's name still passes; the message
        // carries the key and the actual URL when it fails.
        assertTrue(name + ": " + url, url.startsWith(rule.servers.getBaseUrl() + "/page/" + name));
    }
}
