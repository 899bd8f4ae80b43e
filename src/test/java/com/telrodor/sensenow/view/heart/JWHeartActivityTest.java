package com.telrodor.sensenow.view.heart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.garrarix.lovanow.activity.home.fragment.me.JWMeFragment;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.gift.JWGiftRecordActivity;
import com.telrodor.sensenow.view.goddess.JWGoddessRankingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Her heart ranking: the men who gave her gifts, most first; her gift records; the big-gift notice. */
@RunWith(RobolectricTestRunner.class)
public class JWHeartActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void herGiversAreRankedAndRecordedAndHerCrownIsAnnounced() throws Exception {
        // Hal gives Eve a Kiss (100 coins), then Gus a Crown (500 coins, the config's notice gift)
        long eve = JobFixtures.signedInUser(rule.servers.api, "fb-eve", "Eve", 2);
        SignedInUser hal = SignedInUser.register(rule, "5550103", "Hal");
        SignedInUser gus = SignedInUser.register(rule, "5550104", "Gus");
        rule.servers.api.grantCoins(hal.id, 1000);
        rule.servers.api.grantCoins(gus.id, 1000);
        String give = rule.servers.getBaseUrl() + "/community/v1/items/give";
        SignIn.call(SignIn.HTTP, give, hal.token, "{\"uid\":" + eve + ",\"itemId\":1005,\"num\":1}");
        SignIn.call(SignIn.HTTP, give, gus.token, "{\"uid\":" + eve + ",\"itemId\":1006,\"num\":1}");

        // on the Me tab she taps her heart icon
        JWHomeActivity home = Robolectric.buildActivity(JWHomeActivity.class).setup().get();
        home.findViewById(R.id.rb_menu_3).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof JWMeFragment && !f.isHidden()) {
                f.getView().findViewById(R.id.iv_xy).performClick();
            }
        }
        JWHeartActivity heart = Robolectric.buildActivity(JWHeartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // Gus on the podium, Hal in the first row below; she herself first among the week's women
        RecyclerView list = heart.findViewById(R.id.recyclerView);
        shows(list, 1, R.id.tv_rank_list_1_name, "Gus");
        shows(list, 2, R.id.tv_nickname, "Hal");
        shows(list, 0, R.id.tv_user_rank, "1");

        // her gift records: both gifts, newest first
        heart.findViewById(R.id.tv_lw_jl).performClick();
        JWGiftRecordActivity records = Robolectric.buildActivity(JWGiftRecordActivity.class,
                shadowOf(heart).getNextStartedActivity()).setup().get();
        ListView rows = records.findViewById(R.id.lv_gift);
        Wait.until(() -> rows.getChildCount() == 2, 10000);
        assertEquals("Gus", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("Hal", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("x1", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_gift_num)).getText().toString());

        // her rank opens the goddess ranking, whose notice tells of Gus's Crown
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_user_rank).performClick();
        JWGoddessRankingActivity ranking = Robolectric.buildActivity(JWGoddessRankingActivity.class,
                shadowOf(heart).getNextStartedActivity()).setup().get();
        Wait.until(() -> ranking.findViewById(R.id.tv_gbq) != null
                && ((TextView) ranking.findViewById(R.id.tv_gbq)).getText().toString().contains("『Gus』送『Eve』\"Crown\""), 10000);
    }

    /** Waits until the row at the position (scrolled to) shows the text in the view with the id. */
    private static void shows(RecyclerView list, int position, int id, String text) {
        Wait.until(() -> {
            list.scrollToPosition(position);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            return row != null && text.equals(((TextView) row.itemView.findViewById(id)).getText().toString());
        }, 10000);
    }
}
