/*
 * Walks the Me tab of home for a signed-in user who has received gifts, and checks a level screen
 * that is reopened after being left. The first test sets up its data over HTTP with a follow, a
 * coin grant and two gift calls. It then clicks the third menu item, finds the visible Me
 * fragment, and opens its rows one after another. Each click's started intent is taken from the
 * home activity's shadow and built by hand, so the intents are consumed in click order. The second
 * test runs the level screen through pause, stop, restart and resume, then counts its grade rows.
 */
package com.telrodor.sensenow.view.personal.level;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.garrarix.lovanow.activity.home.fragment.me.JWMeFragment;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.personal.gifts.JWGiftsActivity;
import com.telrodor.sensenow.view.personal.secret.JWSecretActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** From the Me tab: his wealth level against the config's grades, the gifts he received, the secret page. */
@RunWith(RobolectricTestRunner.class)
public class JWMyLevelActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void meTabOpensHisLevelHisReceivedGiftsAndTheSecretPage() throws Exception {
        // Leo likes Ann; she gives him two Roses and a Kiss, which, as they like each other, are his at once
        long leo = JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        SignedInUser ann = SignedInUser.register(rule, "5550103", "Ann");
        String base = rule.servers.getBaseUrl();
        SignIn.call(SignIn.HTTP, base + "/community/v1/follow/" + ann.id, AppPrefs.getToken(RuntimeEnvironment.getApplication()), "{}");
        // 1000 coins cover both give calls below.
        rule.servers.api.grantCoins(ann.id, 1000);
        SignIn.call(SignIn.HTTP, base + "/community/v1/items/give", ann.token, "{\"uid\":" + leo + ",\"itemId\":1003,\"num\":2}");
        SignIn.call(SignIn.HTTP, base + "/community/v1/items/give", ann.token, "{\"uid\":" + leo + ",\"itemId\":1005,\"num\":1}");

        ActivityController<JWHomeActivity> home = Robolectric.buildActivity(JWHomeActivity.class).setup();
        home.get().findViewById(R.id.rb_menu_3).performClick();
        // Runs pending main-thread work so the tab switch's fragment transaction has completed
        // before the fragments are scanned.
        ShadowLooper.idleMainLooper();
        View me = null;
        // Picks the Me fragment that is not hidden; if none matches, me stays null and the click
        // below throws.
        for (Fragment f : home.get().getFragmentManager().getFragments()) {
            if (f instanceof JWMeFragment && !f.isHidden()) {
                me = f.getView();
            }
        }

        // his level: one row per grade of the config (male_coin_flow_grade [100,200]); nothing bought yet
        me.findViewById(R.id.rl_level).performClick();
        // Home is paused while the level screen is in front and resumed below, before the gift
        // count is awaited.
        home.pause();
        JWMyLevelActivity level = Robolectric.buildActivity(JWMyLevelActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ViewGroup grades = level.findViewById(R.id.ll_levlel_list);
        assertEquals(2, grades.getChildCount());
        // Two rows for the two config grades: the first reads as a range that ends one below 200,
        // and the last shows its lower bound alone.
        assertEquals("0-199", text(grades.getChildAt(0), R.id.tv_level_coin));
        assertEquals("200", text(grades.getChildAt(1), R.id.tv_level_coin));
        // The tip string is formatted with "0", and the progress shows 0 against a maximum of 200.
        assertEquals(level.getString(R.string.me_level_rich_tip1, "0"), text(level.getWindow().getDecorView(), R.id.tv_level_count));
        assertEquals("0", text(level.getWindow().getDecorView(), R.id.tv_level_coin_count));
        assertEquals("/200", text(level.getWindow().getDecorView(), R.id.tv_level_coin_max));

        // back on the Me tab: three gifts received; their screen lists each kind with its count
        home.resume();
        View tab = me;
        // The gift count updates asynchronously after resume, and 3 is the two items of the first
        // give call plus the one of the second.
        Wait.until(() -> "3".equals(text(tab, R.id.tv_gift_count)), 10000);
        me.findViewById(R.id.rl_receive_gift).performClick();
        JWGiftsActivity gifts = Robolectric.buildActivity(JWGiftsActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        RecyclerView grid = gifts.findViewById(R.id.rv_persional_gifts);
        // Two adapter items, one per kind of gift in the order given, with counts 2 and 1;
        // findViewHolderForAdapterPosition returns only bound holders, so both have to be laid
        // out.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("X 2", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.tv_personal_count));
        assertEquals("X 1", text(grid.findViewHolderForAdapterPosition(1).itemView, R.id.tv_personal_count));

        // the secret page shows the config's picture (douneimiji_img_url)
        me.findViewById(R.id.rl_cheats).performClick();
        JWSecretActivity secret = Robolectric.buildActivity(JWSecretActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        WebView page = secret.findViewById(R.id.wv_dounei);
        // The WebView's last loaded URL must be the server base followed by /static/secret.png.
        assertEquals(base + "/static/secret.png", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void comingBackToHisLevelShowsEachGradeOnce() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        // Built without an intent, going straight to the level screen.
        ActivityController<JWMyLevelActivity> level = Robolectric.buildActivity(JWMyLevelActivity.class).setup();

        // he opens the recharge screen from here and comes back
        level.get().findViewById(R.id.lv_onRechargeClick).performClick();
        // Pause and stop, then restart and resume, follow the lifecycle of leaving for recharge
        // and coming back; if the two grades were added again on return, the count would be 4.
        level.pause().stop();
        level.restart().resume();

        assertEquals(2, ((ViewGroup) level.get().findViewById(R.id.ll_levlel_list)).getChildCount());
    }

    /**
     * Reads a TextView's text by id under parent; if no view has that id, findViewById returns
     * null and this throws.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
