/*
 * Checks that a signed-in woman can set her video and voice call prices on the Me tab, and that
 * both the server and the screen end up holding them. The test signs a new user in, lets the
 * splash screen start its next screen, and builds home from the Intent that splash started. It
 * then waits until the app has stored its default call settings and no OkGo request is left. After
 * that it picks each price from a sheet and polls the server's user config until the value
 * arrives. pick drives the sheet that a price row opens, and config reads one number from the
 * server for the given token.
 */
package com.garrarix.lovanow.activity.home.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.lzy.okgo.OkGo;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.Dispatcher;

/** The Me tab: a woman sets the prices of the calls she answers. */
@RunWith(RobolectricTestRunner.class)
public class JWMeFragmentTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void aWomanPicksHerVideoAndVoicePrices() throws Exception {
        // The token is kept only so config can read her settings from the server later.
        String token = SignIn.asNewUser(rule.servers.api, "pricelady", 2);
        // she lets the app use the camera and microphone, as one who takes calls does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<JWSplashActivity> splash = Robolectric.buildActivity(JWSplashActivity.class).setup();
        // Polls for up to 15 seconds until splash has started an activity; that Intent is then
        // reused, so home gets the same extras a real start would give it.
        Wait.until(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 15000);
        ActivityController<JWHomeActivity> home = Robolectric.buildActivity(JWHomeActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        // Idling the main looper after the click runs the fragment switch before the fragments are
        // searched.
        home.get().findViewById(R.id.rb_menu_3).performClick();
        ShadowLooper.idleMainLooper();
        View me = null;
        // Keeps the last visible JWMeFragment; if none is visible, me stays null and the first
        // findViewById below throws.
        for (android.app.Fragment f : home.get().getFragmentManager().getFragments()) {
            if (f instanceof JWMeFragment && !f.isHidden()) {
                me = f.getView();
            }
        }

        // finding no call settings, the app stores its defaults once; she picks after that store is answered
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Both OkGo counts must be zero, so the default-settings request has already been answered
        // and cannot land after her pick.
        Wait.until(() -> !UserStatusHelper.isVoiceVideoSettingMissing()
                && requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0, 10000);

        // The sheet must offer a grade labelled exactly "300", or pick fails before the wait
        // starts.
        pick(me.findViewById(R.id.ll_personal_video_cost), "300");
        Wait.until(() -> config(token, "videoCoin") == 300, 10000);
        pick(me.findViewById(R.id.ll_personal_voice_cost), "100");
        Wait.until(() -> config(token, "voiceCoin") == 100, 10000);
        // The labels are checked only after both server values arrived, so the voice pick has not
        // changed the video row.
        assertEquals("300", ((TextView) me.findViewById(R.id.tv_personal_video_cost)).getText().toString());
        assertEquals("100", ((TextView) me.findViewById(R.id.tv_personal_voice_cost)).getText().toString());
    }

    /** Taps a price row; its sheet lists the server's grades, and the one with the given label is tapped. */
    private static void pick(View row, String price) {
        row.performClick();
        // This works only if the row click shows its sheet at once; otherwise the latest dialog is
        // an older one or null.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(R.id.lLayout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Every child of the sheet's content layout is cast to TextView, and its text must
            // equal the label exactly.
            if (((TextView) items.getChildAt(i)).getText().toString().equals(price)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when none of the server's grades carries the label.
        throw new AssertionError("no " + price + " in the sheet");
    }

    private int config(String token, String key) {
        try {
            // Gson's get returns null for a missing key, so an absent setting ends in a
            // NullPointerException here.
            return JobFixtures.get(rule.servers.api, token, "/community/v1/user/config").get(key).getAsInt();
        } catch (java.io.IOException e) {
            // The checked IOException becomes an error, so callers need not declare it and the
            // test fails with its cause.
            throw new AssertionError(e);
        }
    }
}
