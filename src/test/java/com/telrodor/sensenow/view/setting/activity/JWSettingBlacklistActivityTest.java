/*
 * Drives the blacklist flow under Robolectric against the servers held by the rule. A second user
 * is blocked through the API before any screen opens. The test then walks the settings, account
 * and blacklist screens by clicking rows, building each next activity from the intent its
 * predecessor started. The blacklist row opens the profile for a result, and the list is paused
 * and stopped while the profile unblocks through its menu dialog. Restarting the list afterwards
 * must show the empty-state view, and the private blocked helper asks the server directly, so the
 * unblock is checked apart from the UI.
 */
package com.telrodor.sensenow.view.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings → Account → Blacklist: unblocking a user from the list. */
@RunWith(RobolectricTestRunner.class)
public class JWSettingBlacklistActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void aUserOnTheBlacklistIsUnblockedFromTheirProfile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long bo = JobFixtures.someoneElse(rule.servers.api, "fb-bo", "Bo", 2);
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        // The token is read from the app's prefs after the sign-in fixture, so the block call
        // below and the later server check act as the signed-in user.
        String token = AppPrefs.getToken(context);
        String base = rule.servers.getBaseUrl();
        // Bo was blocked earlier
        SignIn.call(SignIn.HTTP, base + "/community/v1/blacklist/" + bo, token, "{}");

        // the settings screen syncs the blacklist; its account screen opens the list
        JWSettingActivity settings = Robolectric.buildActivity(JWSettingActivity.class).setup().get();
        // Waits until the settings screen has copied the blacklist into the local store; opening
        // the list earlier would leave no row, and getChildAt(0) below would return null.
        Wait.until(() -> ManagerProvider.getBlackListManager(context).getByAccountId(bo) != null, 10000);
        settings.findViewById(R.id.lv_onAccountSecurityClick).performClick();
        JWSettingAccountActivity account = Robolectric.buildActivity(JWSettingAccountActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        account.findViewById(R.id.lv_onBlacklistClick).performClick();
        ActivityController<JWSettingBlacklistActivity> list = Robolectric.buildActivity(JWSettingBlacklistActivity.class,
                shadowOf(account).getNextStartedActivity()).setup();
        RecyclerView rows = list.get().findViewById(R.id.rv_blacklist);
        assertEquals("Bo", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_blacklist_nickname)).getText().toString());

        // Bo's row opens the profile, whose menu unblocks
        rows.getChildAt(0).performClick();
        JWUserInfoActivity profile = Robolectric.buildActivity(JWUserInfoActivity.class,
                shadowOf(list.get()).getNextStartedActivityForResult().intent).setup().get();
        // Pausing and stopping the list while the profile is in front matches Android's lifecycle,
        // so that restart().resume() below replays a real return to the list.
        list.pause().stop();
        profile.findViewById(R.id.iv_top_right_more).performClick();
        JobFixtures.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.System_Unblock)).performClick();
        // The profile finishing is the signal that the unblock went through, so the server check
        // follows only after it.
        Wait.until(profile::isFinishing, 10000);
        assertFalse(blocked(token, bo));

        // back on the list: nobody is left
        list.restart().resume();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.rl_nodata).getVisibility());
    }

    /** Whether the server's blacklist of the session's user holds the user. */
    private boolean blocked(String token, long id) throws Exception {
        // Posts an empty body to the blacklist endpoint and searches the raw JSON text; for id 42
        // it looks for the substring "account_id":42.
        return JobFixtures.post(rule.servers.api, token, "/community/v1/blacklist", "{}").toString()
                .contains("\"account_id\":" + id);
    }
}
