/*
 * Tests the Message tab's Friends, Following and Fans pages and the who-likes-me screen on a
 * Robolectric device that talks to the rule's server. follows builds the shared data: Mia is
 * created and signed in on this device, four more users register, and the follows and one gift are
 * made through server calls with each user's token. The tests then open home or JWLikeMeActivity.
 * They wait on the local store, adapters or views, and compare user ids, with duplicates counting
 * as failures. The five id fields are filled by follows, and the IM service singleton is stopped
 * after each test so that its login does not carry into the next one.
 */
package com.garrarix.lovanow.activity.home.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.garrarix.lovanow.activity.home.fragment.me.JWMeFragment;
import com.garrarix.lovanow.activity.home.fragment.message.adapter.FollowAdapter;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.follow.like.JWLikeMeActivity;
import com.telrodor.sensenow.view.follow.like.adapter.JWLikeMeAdapter;
import com.zaldenor.slidecard.SlideableView;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.zaldenor.sqlite.utils.MatchInfoManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Message tab's Friends, Following and Fans pages and the who-likes-me screen, over one set of follows: a friend
 * (mutual), one she follows, one fan who only likes her and one whose like came with a gift she has not accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    @Rule
    public StandInRule rule = new StandInRule();

    /**
     * Server ids of the five accounts, set in follows; me is Mia's own id.
     */
    private long me, friend, followed, fan, giver;

    @After
    public void stopIm() {
        ImMessageService.getInstance().stop();
    }

    /** She (with a photo or not) signs in on this phone; the others follow her (and she them) from their phones. */
    private void follows(boolean photo) throws Exception {
        // The account must exist before the authenticate call, which returns a session token used
        // only for the optional avatar change.
        JobFixtures.someoneElse(rule.servers.api, "fb-mia", "Mia", 2);
        String session = SignIn.call(SignIn.HTTP, rule.servers.getBaseUrl() + "/oauth/v1/authenticate", null,
                "{\"type\":3,\"openId\":\"fb-mia\",\"accessToken\":\"fb-fb-mia\"}").get("token").getAsString();
        if (photo) {
            // With an avatar the like-me screen shows cards; without one it shows only counts, as
            // the last two tests rely on.
            call("/oauth/v1/modify", session, "{\"avatar\":\"" + rule.servers.getBaseUrl() + "/static/mia.png\"}");
        }
        // This is her sign-in on the device itself, and its token is read back from AppPrefs so
        // that her own follows come from this session.
        me = JobFixtures.signedInUser(rule.servers.api, "fb-mia", "Mia", 2);
        String mine = AppPrefs.getToken(RuntimeEnvironment.getApplication());
        SignedInUser f = SignedInUser.register(rule, "5550121", "Friend");
        SignedInUser b = SignedInUser.register(rule, "5550122", "Followed");
        SignedInUser c = SignedInUser.register(rule, "5550123", "Fan");
        SignedInUser d = SignedInUser.register(rule, "5550124", "Giver");
        friend = f.id;
        followed = b.id;
        fan = c.id;
        giver = d.id;
        call("/community/v1/follow/" + me, f.token, "{}");
        call("/community/v1/follow/" + me, c.token, "{}");
        // The gift is sent from a balance of 100 coins granted just before it.
        rule.servers.api.grantCoins(giver, 100);
        call("/community/v1/items/give", d.token, "{\"uid\":" + me + ",\"itemId\":1001,\"num\":1}");
        // Her follow of friend makes that pair mutual; followed is followed only by her, while fan
        // and giver reach her only by a follow or a gift.
        call("/community/v1/follow/" + friend, mine, "{}");
        call("/community/v1/follow/" + followed, mine, "{}");
    }

    private void call(String path, String token, String json) throws Exception {
        SignIn.call(SignIn.HTTP, rule.servers.getBaseUrl() + path, token, json);
    }

    @Test
    public void friendsFollowingAndFansPagesListEachUserOnceInItsPage() throws Exception {
        follows(true);
        Activity home = Robolectric.buildActivity(JWHomeActivity.class).setup().get();
        // Home is left until its IM login is done, for up to 15 seconds, before the tab is
        // switched.
        Wait.until(() -> ImMessageService.getInstance().isLoggedIn(), 15000);
        home.findViewById(R.id.rb_menu_2).performClick();
        ShadowLooper.idleMainLooper();
        MessageFragment tab = null;
        for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                tab = (MessageFragment) f;
            }
        }
        MessageFragment messages = tab;
        // the pages show what home's follow sync stored: she opens them once that is done
        MatchInfoManager matches = ManagerProvider.getMatchInfoManager(home);
        // The pages read the local match store, so the test waits for rows of both follow types 1
        // and 3 for her id before moving pages.
        Wait.until(() -> !matches.getMatchInfosByFollowTypes(me, 1).isEmpty() && !matches.getMatchInfosByFollowTypes(me, 3).isEmpty(), 10000);
        // Selecting page 3 and idling lets the pager set up the pages checked next.
        messages.viewPager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();

        // The fans page must hold fan and giver, and not friend, whose follow is mutual and so
        // belongs on the friends page.
        assertPage(messages.fansView, fan, giver);
        assertPage(messages.followView, followed);
        messages.viewPager.setCurrentItem(1);   // selecting a page reloads it
        assertPage(messages.friendView, friend);
    }

    @Test
    public void homeOpenedOnTheMessageTabShowsItWithoutTheMeTab() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-mia", "Mia", 2);
        // as a notification opens home
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JWHomeActivity.class).putExtra("source", 1);
        // setup takes home through create, start and resume with the notification Intent, and
        // idling then runs any tab switch it posted.
        Activity home = Robolectric.buildActivity(JWHomeActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        boolean messagesShown = false, meShown = false;
        for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                // isShown is true only if the view and each of its ancestors are visible and
                // attached, so a hidden fragment's view gives false.
                messagesShown = f.getView().isShown();
            } else if (f instanceof JWMeFragment) {
                meShown = f.getView().isShown();
            }
        }
        assertTrue(messagesShown);
        assertFalse(meShown);
    }

    @Test
    public void whoLikesMeShowsEachLikerOnce() throws Exception {
        follows(true);
        JWLikeMeActivity likes = Robolectric.buildActivity(JWLikeMeActivity.class).setup().get();
        JWLikeMeAdapter cards = (JWLikeMeAdapter) ((SlideableView) likes.findViewById(R.id.sv_content)).getAdapter();
        // the likes with a gift waiting first, then the others
        Wait.until(() -> cards.getCount() >= 2, 10000);
        // The pause and idle let any later load reach the adapter, so a duplicate added late would
        // still be counted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < cards.getCount(); i++) {
            shown.add(cards.getItem(i).getTargetId());
        }
        // The exact list checks the order (giver, whose gift waits, first) and that each liker
        // appears once.
        assertEquals(Arrays.asList(giver, fan), shown);
    }

    @Test
    public void whoLikesMeCountsTheLikersForHerWithoutAPhoto() throws Exception {
        follows(false);
        JWLikeMeActivity likes = Robolectric.buildActivity(JWLikeMeActivity.class).setup().get();
        TextView plain = likes.findViewById(R.id.tv_like_num), withGift = likes.findViewById(R.id.tv_gift_num);
        // without a photo she sees only how many like her: one plainly, one with a gift
        Wait.until(() -> "1".equals(plain.getText().toString()) && "1".equals(withGift.getText().toString()), 10000);
    }

    @Test
    public void whoLikesMeKeepsBothCardsShownWhileDraggedSideways() throws Exception {
        follows(true);
        JWLikeMeActivity likes = Robolectric.buildActivity(JWLikeMeActivity.class).setup().get();
        SlideableView cards = likes.findViewById(R.id.sv_content);
        Wait.until(() -> cards.getAdapter().getCount() >= 2, 10000);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // the cards sit below the screen's header; her finger drags them 40 px to the left
        int[] at = new int[2];
        // The screen position is needed because the events go to the activity's window, not to the
        // card view.
        cards.getLocationOnScreen(at);
        // Example: a card view at x 0 with width 720 gives a touch at x 360, 20 px below its top.
        float x = at[0] + cards.getWidth() / 2f, y = at[1] + 20;
        long t = SystemClock.uptimeMillis();
        // One ACTION_DOWN and then four moves, 16 ms apart and 10 px each, end 40 px left of the
        // start; no ACTION_UP is sent, so the drag is still going when the views are checked.
        likes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            likes.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x - 10 * i, y, 0));
        }
        for (int i = 0; i < cards.getChildCount(); i++) {
            assertTrue(cards.getChildAt(i).isShown());
        }
    }

    /** Waits until the page lists these users, each once. */
    private static void assertPage(View page, Long... users) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        List<Long> expected = new ArrayList<>(Arrays.asList(users));
        expected.sort(null);
        // Waiting only for at least as many items as expected, then idling, lets extra or repeated
        // items show up in the exact comparison.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= users.length, 10000);
        ShadowLooper.idleMainLooper();
        List<Long> listed = new ArrayList<>();
        FollowAdapter adapter = (FollowAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            listed.add(adapter.getItem(i).getTargetId());
        }
        // Both lists are sorted into natural order, so the page's order does not matter but each
        // id must appear exactly once.
        listed.sort(null);
        assertEquals(expected, listed);
    }
}
