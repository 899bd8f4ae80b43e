/*
 * Drives the app's custom widgets with real touches and clicks, then checks the result in the
 * app's local database managers or on the rule's API server. Most tests call signIn first, which
 * fills the me field and runs the splash, so later steps can use me.id and me.token. Other users
 * are registered and act through call, which posts JSON with their own token straight to the
 * server, as a second device would. drag builds the swipe gestures, and Wait.until polls each
 * outcome up to a time limit. Two different JWHomeActivity classes are used, so their names are
 * written in full.
 */
package com.garrarix.lovanow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrarix.lovanow.activity.home.fragment.message.widget.PagerSlidingTabStrip;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.widget.popupView.JWLikeMeMatchDefaultView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWLikeMeMatchGiftView;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.follow.match.JWMatchListActivity;
import com.telrodor.sensenow.view.home.HomePresenter;
import com.telrodor.sensenow.view.login.areacode.JWAreaCodeActivity;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.zaldenor.card.SwipeFlingAdapterView;
import com.zaldenor.list.JWListView;
import com.zaldenor.sqlite.bean.DonnotShow;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.BlackListManager;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.zaldenor.sqlite.utils.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the user does with the project's own widgets reaches the screen that holds them: a card swipe, a tab of the
 * message strip, a row's swipe menu, an action sheet item and an index letter.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Rule
    public StandInRule rule = new StandInRule();

    /**
     * Set only by signIn; a test that reads me.id or me.token without calling signIn first gets a
     * NullPointerException.
     */
    private SignedInUser me;

    @Test
    public void swipingACardLeftHidesThatUser() throws Exception {
        signIn();
        SignedInUser friend = SignedInUser.register(rule, "5550101", "Friend");
        // cards show only users with an avatar
        call("/oauth/v1/modify", friend.token, "{\"avatar\":\"" + rule.servers.getBaseUrl() + "/static/default_avatar.png\"}");
        // The telrodor home holds the swipe cards; the garrarix home used elsewhere holds the
        // message strip.
        Activity home = Robolectric.buildActivity(com.telrodor.sensenow.view.home.JWHomeActivity.class).setup().get();
        SwipeFlingAdapterView cards = home.findViewById(R.id.swipe_card_view);
        // Waits until the adapter has put a card on top, so the card below has a width to drag by.
        Wait.until(() -> cards.getSelectedView() != null, 10000);

        View card = cards.getSelectedView();
        // Dragging by minus the card's full width, with no vertical move, is a complete left
        // swipe.
        drag(home, card, -card.getWidth(), 0);
        // Lets the main looper run one second of delayed work posted by the swipe before the
        // database is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        boolean hidden = false;
        for (DonnotShow d : ManagerProvider.getDonnotShowManager(home).getAll()) {
            // The |= keeps the flag true once any row matches, so rows of other users do not
            // matter.
            hidden |= d.getUserId() == friend.id;
        }
        assertTrue(hidden);
    }

    @Test
    public void likingSomeoneWhoLikedYouPlaysTheMatchAnimation() throws Exception {
        signIn();
        // one follows me, the other sent me a gift (a like waiting for my answer)
        SignedInUser follower = SignedInUser.register(rule, "5550101", "Ann");
        SignedInUser giver = SignedInUser.register(rule, "5550102", "Bea");
        call("/community/v1/follow/" + me.id, follower.token, "{}");
        // Coins are granted to the giver before the give call, which is sent with the giver's
        // token.
        rule.servers.api.grantCoins(giver.id, 100);
        call("/community/v1/items/give", giver.token, "{\"uid\":" + me.id + ",\"itemId\":1001,\"num\":1}");
        com.telrodor.sensenow.view.home.JWHomeActivity home =
                Robolectric.buildActivity(com.telrodor.sensenow.view.home.JWHomeActivity.class).setup().get();
        // Waits until home has stored at least one system message before any like is sent.
        Wait.until(() -> !ManagerProvider.getSystemMessageManager(home).getMessages().isEmpty(), 15000);

        // a like (a card swiped right) of either, whom the app knows (their rows stored, as after a chat), is a
        // match: the default animation, or the gift one when a gift waits
        for (SignedInUser liked : new SignedInUser[]{follower, giver}) {
            JWUserBean profile = liked.profile(rule);
            // Converting the JWUserBean to JSON and back into a User copies every field the two
            // classes share by name into the stored row.
            ManagerProvider.getUserManager(home).save(GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(profile), User.class));
            ((HomePresenter) home.getPresenter()).likeUser(profile);
            // The follower must bring the default match view and the giver the gift view; each
            // pass waits for its own popup to play out before the next like.
            Wait.untilPopupPlayedToTheEnd(liked == follower ? JWLikeMeMatchDefaultView.class : JWLikeMeMatchGiftView.class, 10000);
        }
    }

    @Test
    public void aTabOfTheMessageStripOpensItsPage() throws Exception {
        signIn();
        SignedInUser friend = SignedInUser.register(rule, "5550101", "Friend");
        // Me follows the friend, so the follow page has one user to list.
        call("/community/v1/follow/" + friend.id, me.token, "{}");
        Activity home = Robolectric.buildActivity(com.garrarix.lovanow.activity.home.JWHomeActivity.class).setup().get();
        ((RadioGroup) home.findViewById(R.id.rb_menu_2).getParent()).check(R.id.rb_menu_2);
        // Runs the posted work of that switch so the strip and pager exist before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        PagerSlidingTabStrip strip = home.findViewById(R.id.pager_title);
        ViewPager pager = home.findViewById(R.id.viewpager);
        // the page shows what home's follow sync stored: he opens it once that is done
        Wait.until(() -> !ManagerProvider.getMatchInfoManager(home).getMatchInfosByFollowTypes(me.id, 1).isEmpty(), 10000);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // the follow page lists the user followed
        Wait.until(() -> shows(pager, "Friend"), 10000);
    }

    @Test
    public void theMessageStripShowsItsTitlesAndARedDotOnMessages() throws Exception {
        signIn();
        Activity home = Robolectric.buildActivity(com.garrarix.lovanow.activity.home.JWHomeActivity.class).setup().get();
        ((RadioGroup) home.findViewById(R.id.rb_menu_2).getParent()).check(R.id.rb_menu_2);
        shadowOf(Looper.getMainLooper()).idle();

        // The tab container is read in order, each tab as a TextView, so titles follow the order
        // on screen.
        ViewGroup tabs = (ViewGroup) ((PagerSlidingTabStrip) home.findViewById(R.id.pager_title)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Messages", "Friends", "Following", "Fans"), titles);
        // a message of the server (coins granted) comes in over IM: the Messages tab gets its red dot
        Wait.until(() -> ImMessageService.getInstance().isLoggedIn() && rule.servers.im.isOnline(me.id), 15000);
        rule.servers.api.grantCoins(me.id, 25);
        TextView messages = (TextView) tabs.getChildAt(0);
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the drawable at
        // the right of the Messages title.
        Wait.until(() -> messages.getCompoundDrawables()[2] != null, 10000);
    }

    @Test
    public void theSwipeMenuOfAMatchRemovesTheMatch() throws Exception {
        signIn();
        SignedInUser friend = SignedInUser.register(rule, "5550101", "Friend");
        call("/community/v1/follow/" + friend.id, me.token, "{}");
        // Following each other both ways is what puts the friend into the match list.
        call("/community/v1/follow/" + me.id, friend.token, "{}");
        Activity matches = Robolectric.buildActivity(JWMatchListActivity.class).setup().get();
        JWListView list = matches.findViewById(R.id.lv_match);
        Wait.until(() -> list.getChildCount() > 0, 10000);

        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Dragging left by half the row's width opens the row's swipe menu.
        drag(matches, row, -row.getWidth() / 2f, 0);
        // the row's menu lies beneath its content; its delete item asks first
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        // rl_next in the confirmation popup is the step that sends the removal.
        PopupWindowUtils.getContentView().findViewById(R.id.rl_next).performClick();
        // Polls the server's follow list for me, requested with type 1, until the friend's
        // targetId no longer appears.
        Wait.until(() -> !call("/community/v1/follow/list", me.token, "{\"type\":1}").contains("\"targetId\":" + friend.id),
                10000);
    }

    @Test
    public void theProfileActionSheetBlocksTheUser() throws Exception {
        signIn();
        SignedInUser friend = SignedInUser.register(rule, "5550101", "Friend");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JWUserInfoActivity.class)
                .putExtra("viewType", 2).putExtra("friendInfo", friend.profile(rule));
        Activity profile = Robolectric.buildActivity(JWUserInfoActivity.class, open).setup().get();

        // The more button opens the action sheet as a dialog, whose decor view is searched for the
        // block item by its string.
        profile.findViewById(R.id.iv_top_right_more).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        JobFixtures.viewWithText(sheet, profile.getString(R.string.System_block)).performClick();
        // The block is confirmed only once the server's blacklist for me lists the friend's
        // account_id.
        Wait.until(() -> call("/community/v1/blacklist", me.token, "{}").contains("\"account_id\":" + friend.id), 10000);
    }

    @Test
    public void homeStoresHisBlockListAndTheAboutMeListWithTheirOwnTypesWhenTheAboutMeListComesFirst() throws Exception {
        signIn();
        SignedInUser ann = SignedInUser.register(rule, "5550101", "Ann");
        SignedInUser bea = SignedInUser.register(rule, "5550102", "Bea");
        // Bea blocks me: the request names me.id and is sent with her token.
        call("/community/v1/blacklist/" + me.id, bea.token, "{}");
        // he chatted with both, so the app keeps their rows
        UserManager users = ManagerProvider.getUserManager(RuntimeEnvironment.getApplication());
        for (SignedInUser known : new SignedInUser[]{ann, bea}) {
            users.save(GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(known.profile(rule)), User.class));
        }
        // Waits for both rows to be findable, so the user info of either is known before home
        // starts.
        Wait.until(() -> users.findById(ann.id) != null && users.findById(bea.id) != null, 10000);
        // the home's own sync stores Bea, who blocked him
        Activity home = Robolectric.buildActivity(com.garrarix.lovanow.activity.home.JWHomeActivity.class).setup().get();
        BlackListManager blacklist = ManagerProvider.getBlackListManager(home);
        // Waits for home's own sync to store Bea with her nickname before the presenter is called
        // by hand.
        Wait.until(() -> blacklist.query(bea.id) != null && "Bea".equals(blacklist.query(bea.id).getNickname()), 15000);

        // his list (Ann) comes back, then the "about me" list (Bea) before Ann's user info does
        com.garrarix.lovanow.activity.home.HomePresenter presenter = (com.garrarix.lovanow.activity.home.HomePresenter)
                ((com.garrarix.lovanow.activity.home.JWHomeActivity) home).getPresenter();
        // The two onSuccess calls, with codes 26 and 72 and one-row JSON arrays, come one right
        // after the other, so the second list arrives before the first one's rows are stored.
        presenter.onSuccess(26, "[{\"id\":\"1\",\"account_id\":" + ann.id + "}]");
        presenter.onSuccess(72, "[{\"id\":\"2\",\"account_id\":" + bea.id + "}]");
        Wait.until(() -> blacklist.query(ann.id) != null, 10000);
        // Ann must keep type 1 and Bea type 2, though the two lists were handled interleaved.
        assertEquals(1, blacklist.query(ann.id).getBlackType());
        assertEquals(2, blacklist.query(bea.id).getBlackType());
    }

    @Test
    public void anIndexLetterScrollsTheAreaListToItsGroup() {
        Activity areas = Robolectric.buildActivity(JWAreaCodeActivity.class).setup().get();
        RecyclerView list = areas.findViewById(R.id.recycler_view);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        int last = list.getAdapter().getItemCount() - 1;
        // The last area must start off-screen; otherwise the final check would pass without any
        // scroll.
        assertTrue(layout.findLastVisibleItemPosition() < last);

        // the bottom letter of the index is the group of the last area
        View index = areas.findViewById(R.id.index_view);
        long t = SystemClock.uptimeMillis();
        // Touches the index at its horizontal middle, one pixel above its bottom edge, where the
        // bottom letter is.
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, index.getWidth() / 2f, index.getHeight() - 1, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, index.getWidth() / 2f, index.getHeight() - 1, 0));
        // Two seconds of main looper time let the scroll the letter starts come to rest.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(last, layout.findLastVisibleItemPosition());
    }

    /** The stored session of a user, then the app's start (the splash loads the server settings and config). */
    private void signIn() throws Exception {
        me = SignedInUser.create(rule);
        Activity splash = Robolectric.buildActivity(JWSplashActivity.class).setup().get();
        // The splash is done once it starts its next activity, after it has loaded the server
        // settings and config.
        Wait.until(() -> shadowOf(splash).getNextStartedActivity() != null, 15000);
    }

    /** A finger put on the middle of the view and moved by (dx, dy) in ten steps. */
    private static void drag(Activity screen, View view, float dx, float dy) {
        // getLocationInWindow gives the view's top-left in the window, so x and y below are the
        // view's middle in window coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each of the ten moves goes a further tenth of the way, 20 ms apart; with dx = -400,
            // step 3 is at x - 120 and step 10 ends at x - 400, where the up event lands at t +
            // 220.
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }


    private static boolean shows(View root, String text) {
        View found = JobFixtures.viewWithText(root, text);
        // isShown is true only when the view and every ancestor are visible, so text on a hidden
        // page does not count.
        return found != null && found.isShown();
    }

    /** The stand-in's raw answer to a request of another device (plain HTTP, JSON body). */
    private String call(String path, String token, String json) {
        Request request = new Request.Builder().url(rule.servers.getBaseUrl() + path).header("x-auth-token", token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = SignIn.HTTP.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            // The checked IOException becomes an AssertionError so call can be used inside the
            // lambdas given to Wait.until.
            throw new AssertionError(e);
        }
    }
}
