/*
 * Changes the app language through the user-settings screen and follows the restart. The picker
 * dialog is reached by view position: the content root's second child holds the NumberPicker, and
 * its value is set to the index of the Traditional Chinese label among the displayed values.
 * Confirming must start the splash screen with the new-task and clear-task flags. The test then
 * runs the splash itself and waits for home. Last, it checks the resource locale, the
 * Accept-Language header on OkGo's shared client, and the label shown when the screen is opened
 * again.
 */
package com.telrodor.sensenow.view.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.lzy.okgo.OkGo;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Locale;

/** Settings → User settings: a language picked there restarts the app in it, and the server is asked in it. */
@RunWith(RobolectricTestRunner.class)
public class JWSettingUserActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void pickedLanguageRestartsTheAppInIt() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        JWSettingUserActivity screen = open();
        // A freshly signed-in user starts with English shown, so the later label change can only
        // come from the pick.
        assertEquals(LanguageUtils.ENGLISH, ((TextView) screen.findViewById(R.id.tv_country)).getText().toString());

        screen.findViewById(R.id.tv_language_tip).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // These casts follow the dialog layout; if the picker is not the first child of the root's
        // second child, they fail with ClassCastException or NullPointerException.
        NumberPicker languages = (NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        languages.setValue(Arrays.asList(languages.getDisplayedValues()).indexOf(LanguageUtils.TRADITIONAL_CHINESE));
        root.findViewById(R.id.tv_finish).performClick();

        // the app starts afresh from its launcher, in Traditional Chinese, and lands on home
        Intent restart = JobFixtures.waitForStart(JWSplashActivity.class, 5000);
        // Exactly these two flags and no other bits: the restart clears the old task, so no
        // activity in the former language stays on the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Robolectric only records started activities, so the splash is built by hand from the
        // recorded intent.
        Robolectric.buildActivity(JWSplashActivity.class, restart).setup();
        JobFixtures.waitForStart(JWHomeActivity.class, 15000);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
        assertEquals("zh-TW", OkGo.getInstance().getCommonHeaders().get("Accept-Language"));
        assertEquals(LanguageUtils.TRADITIONAL_CHINESE, ((TextView) open().findViewById(R.id.tv_country)).getText().toString());
    }

    /** As the settings screen's user-settings row opens it. */
    private static JWSettingUserActivity open() {
        // Each call builds a new settings screen, so the second open() reads the label as freshly
        // loaded after the restart.
        JWSettingActivity settings = Robolectric.buildActivity(JWSettingActivity.class).setup().get();
        settings.findViewById(R.id.lv_onUserSettingClick).performClick();
        return Robolectric.buildActivity(JWSettingUserActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }
}
