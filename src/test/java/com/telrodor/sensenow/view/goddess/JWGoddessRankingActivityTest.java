/*
 * Checks the weekly goddess ranking screen and its podium row holder. The first two tests grant a
 * giver coins, post gifts through the items/give endpoint with his token, then build the ranking
 * activity and poll its adapter. Position 0 of the adapter is her own score row and position 1 is
 * the podium bean. Her own score comes from the stored SystemConfig row 1, whose
 * ranking_bonus_init the second test sets to "0" before the screen is built. The third test binds
 * one RankHolder twice, as recycling would, and records what its click listener receives.
 */
package com.telrodor.sensenow.view.goddess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.fragment.find.JWFindBean;
import com.telrodor.sensenow.bean.JWGodessPreBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.goddess.gifttop.RankHolder;
import com.telrodor.sensenow.view.heart.holder.HeartClickListener;
import com.zaldenor.sqlite.bean.config.SystemConfig;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.zaldenor.sqlite.utils.manager.SystemConfigManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The goddess ranking: this week's most gifted women under the user's own score. */
@RunWith(RobolectricTestRunner.class)
public class JWGoddessRankingActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void showsTheWeeksRankedWomenUnderHerOwnScore() throws Exception {
        // this week a man gave Ann a Kiss (100 coins) and Bea a Heart (50 coins)
        long ann = JobFixtures.someoneElse(rule.servers.api, "fb-ann", "Ann", 2);
        long bea = JobFixtures.someoneElse(rule.servers.api, "fb-bea", "Bea", 2);
        SignedInUser giver = SignedInUser.register(rule, "5550103", "Gus");
        // The 1000 granted coins cover both gifts, 50 plus 100.
        rule.servers.api.grantCoins(giver.id, 1000);
        String give = rule.servers.getBaseUrl() + "/community/v1/items/give";
        // Bea's gift goes first, so Ann can lead the podium only by her higher coin total, not by
        // the order the gifts were sent.
        SignIn.call(SignIn.HTTP, give, giver.token, "{\"uid\":" + bea + ",\"itemId\":1004,\"num\":1}");
        SignIn.call(SignIn.HTTP, give, giver.token, "{\"uid\":" + ann + ",\"itemId\":1005,\"num\":1}");

        // she starts the app (the splash stores the server's config) and opens the ranking
        JobFixtures.signedInUser(rule.servers.api, "fb-eve", "Eve", 2);
        JWGoddessRankingActivity screen = Robolectric.buildActivity(JWGoddessRankingActivity.class).setup().get();

        // More than one item means the podium row has loaded after her own row; loading is given
        // up to 15 s.
        Wait.until(() -> screen.adapter.getItemCount() > 1, 15000);
        // The cast holds because position 1 is the podium bean, with places fb1, fb2 and fb3.
        JWGodessPreBean podium = (JWGodessPreBean) screen.adapter.getItem(1);
        assertEquals("Ann", podium.getFb1().getUserBean().getNickname());
        assertEquals("Bea", podium.getFb2().getUserBean().getNickname());
        // her own score on top: the config's starting bonus, with nothing of her own yet
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The holder at position 0 exists only once the RecyclerView has laid out its rows.
        TextView score = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_gc_all_gold);
        // The expected text is the bonus formatted with a comma every three digits.
        assertEquals("10,000,000", score.getText().toString());
    }

    @Test
    public void theListShowsWhenHerOwnScoreIsZero() throws Exception {
        // this week a man gave Ann a Heart
        long ann = JobFixtures.someoneElse(rule.servers.api, "fb-ann", "Ann", 2);
        SignedInUser giver = SignedInUser.register(rule, "5550103", "Gus");
        rule.servers.api.grantCoins(giver.id, 1000);
        SignIn.call(SignIn.HTTP, rule.servers.getBaseUrl() + "/community/v1/items/give", giver.token,
                "{\"uid\":" + ann + ",\"itemId\":1004,\"num\":1}");

        // Eve has received nothing and the stored config gives no starting bonus: her own score is 0
        JobFixtures.signedInUser(rule.servers.api, "fb-eve", "Eve", 2);
        SystemConfigManager configs = ManagerProvider.getSystemConfigManager(RuntimeEnvironment.getApplication());
        // Row 1 is the stored server config that the ranking screen uses for her starting bonus.
        SystemConfig config = configs.getConfigById(1);
        config.setRanking_bonus_init("0");
        // This is saved before the activity is built, so the screen sees a zero bonus from its
        // first load.
        configs.saveConfig(config);
        JWGoddessRankingActivity screen = Robolectric.buildActivity(JWGoddessRankingActivity.class).setup().get();

        Wait.until(() -> screen.adapter.getItemCount() > 1, 15000);
        assertEquals("Ann", ((JWGodessPreBean) screen.adapter.getItem(1)).getFb1().getUserBean().getNickname());
        // The score is read from the activity's field; with no gifts to her and a "0" bonus it
        // must be exactly 0, while Ann's podium entry still loads.
        assertEquals(0, screen.myScore);
    }

    @Test
    public void aRecycledPodiumDoesNotKeepTheLastListsThirdPlace() throws Exception {
        // A user is signed in before the holder is built on its own, outside any activity.
        SignedInUser.create(rule);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The view is inflated with attachToRoot false, so the holder gets the item view without
        // adding it to the parent.
        RankHolder podium = new RankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_god_pre_view, parent, false));
        List<JWUserBean> opened = new ArrayList<>();
        // Only onUserClick records anything; the other two callbacks are left empty.
        podium.setListener(new HeartClickListener() {
            @Override public void onUserClick(int position, JWUserBean user) { opened.add(user); }
            @Override public void onUserSelected(int position, JWUserBean user) { }
            @Override public void onRankingClick(JWUserBean user) { }
        });
        // the holder showed a list of three places, then is recycled for a list of two
        JWGodessPreBean three = new JWGodessPreBean();
        three.setFb1(place(1, "Ann"));
        three.setFb2(place(2, "Bea"));
        three.setFb3(place(3, "Cat"));
        podium.bind(three);
        JWGodessPreBean two = new JWGodessPreBean();
        two.setFb1(place(1, "Ann"));
        two.setFb2(place(2, "Bea"));
        // The same holder is rebound with only two places, as a RecyclerView reuses a holder for
        // another item.
        podium.bind(two);

        // Tapping the third avatar after the two-place bind must not reach onUserClick, so the
        // list of opened users stays empty.
        podium.itemView.findViewById(R.id.civ_rank_list_3).performClick();
        assertTrue(opened.isEmpty());
    }

    /**
     * Builds one podium place: a JWFindBean wrapping a JWUserBean whose chained setters set its id
     * and nickname.
     */
    private static JWFindBean place(long id, String nickname) {
        JWFindBean bean = new JWFindBean();
        bean.setUserBean(new JWUserBean().setId(id).setNickname(nickname));
        return bean;
    }
}
