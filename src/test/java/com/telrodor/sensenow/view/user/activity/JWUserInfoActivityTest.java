package com.telrodor.sensenow.view.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.dialog.LoadingDialogHelper;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.popupView.JWFollowAddFriendView;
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

/** Following a user from their profile screen. */
@RunWith(RobolectricTestRunner.class)
public class JWUserInfoActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void followButtonFollowsTheUser() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        long mia = JobFixtures.someoneElse(rule.servers.api, "fb-mia", "Mia", 2);
        JWUserInfoActivity screen = profileOf(mia);
        TextView follow = screen.findViewById(R.id.tv_follow);
        // Before any tap the button reads follow, so the later change can only come from the
        // click.
        assertEquals(screen.getString(R.string.friend_follow), follow.getText().toString());

        screen.findViewById(R.id.ll_follow).performClick();

        // Polls the label because the follow request and the screen update finish asynchronously.
        Wait.until(() -> screen.getString(R.string.friend_following).equals(follow.getText().toString()), 10000);
        // kept under the follow id the server gave
        assertTrue(MatchUtils.isFollowActive(mia));
    }

    @Test
    public void followingSomeoneWhoFollowsYouPlaysTheFollowAnimation() throws Exception {
        long leo = JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        long mia = JobFixtures.someoneElse(rule.servers.api, "fb-mia", "Mia", 2);
        // Mia follows Leo on her phone
        String base = rule.servers.getBaseUrl();
        // The second user signs in through the auth endpoint separately and follows the signed-in
        // user on the server, so the follow exists before the profile opens and the tap below
        // makes it mutual.
        String miaToken = SignIn.call(SignIn.HTTP, base + "/oauth/v1/authenticate", null,
                "{\"type\":3,\"openId\":\"fb-mia\",\"accessToken\":\"fb-fb-mia\"}").get("token").getAsString();
        SignIn.call(SignIn.HTTP, base + "/community/v1/follow/" + leo, miaToken, "{}");
        JWUserInfoActivity screen = profileOf(mia);

        screen.findViewById(R.id.ll_follow).performClick();

        // they follow each other now: the popup plays its animation to the end
        Wait.untilPopupPlayedToTheEnd(JWFollowAddFriendView.class, 10000);
    }

    @Test
    public void theLoadingDialogClosesOnceAnUncachedProfileHasLoaded() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        long mia = JobFixtures.someoneElse(rule.servers.api, "fb-mia", "Mia", 2);
        // not cached yet, so the screen opens behind the loading dialog
        assertNull(UserCache.getCachedUser(mia));
        profileOf(mia);

        // her status, call settings and tags arrive, and the dialog goes
        Wait.until(() -> LoadingDialogHelper.dialog == null, 10000);
    }

    @Test
    public void aGiftFromTheProfilesPanelReachesTheUser() throws Exception {
        JWUserInfoActivity screen = miasProfileForLeoWith100Coins();
        View panel = screen.giftManagerView.findViewById(R.id.rl_root_view);
        // The panel is hidden until the gift button is tapped.
        assertFalse(panel.isShown());

        // the gift button opens the panel; he picks the Heart (50 coins) and sends it
        screen.findViewById(R.id.iv_gift).performClick();
        assertTrue(panel.isShown());
        // gfi_2 is absent until the gift list has loaded, so the test waits for it before
        // clicking.
        Wait.until(() -> screen.giftManagerView.findViewById(R.id.gfi_2) != null, 5000);
        screen.giftManagerView.findViewById(R.id.gfi_2).performClick();
        screen.giftManagerView.findViewById(R.id.rl_next).performClick();

        // the server takes its price from his coins
        waitForBalance(50);
    }

    @Test
    public void aRoseAndThenAHeartSentInARowBothReachTheUser() throws Exception {
        JWUserInfoActivity screen = miasProfileForLeoWith100Coins();

        // he sends the Rose (10 coins) and right after it the Heart (50 coins)
        screen.findViewById(R.id.iv_gift).performClick();
        Wait.until(() -> screen.giftManagerView.findViewById(R.id.gfi_2) != null, 5000);
        // The Rose and the Heart are sent back to back with no wait between, so both requests go
        // out before either answer is checked.
        screen.giftManagerView.findViewById(R.id.gfi_1).performClick();
        screen.giftManagerView.findViewById(R.id.rl_next).performClick();
        screen.giftManagerView.findViewById(R.id.gfi_2).performClick();
        screen.giftManagerView.findViewById(R.id.rl_next).performClick();

        // the server takes both prices from his coins
        waitForBalance(40);
    }

    /** Leo, with 100 coins, on Mia's profile. */
    private JWUserInfoActivity miasProfileForLeoWith100Coins() throws Exception {
        long leo = JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        long mia = JobFixtures.someoneElse(rule.servers.api, "fb-mia", "Mia", 2);
        rule.servers.api.grantCoins(leo, 100);
        // refreshUser does not block, so the cache is polled until it reports the 100 granted
        // coins before the screen opens.
        UserCache.refreshUser();
        Wait.until(() -> UserCache.getCurrentUser().getAllCoin() == 100, 10000);
        return profileOf(mia);
    }

    /** A user's profile screen, opened with the user as the server gives it. */
    private JWUserInfoActivity profileOf(long userId) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The profile is built from the server's own answer for the user, so the screen opens with
        // the same fields a real launch would carry.
        JWUserBean user = GsonHolder.getGson().fromJson(
                JobFixtures.get(rule.servers.api, AppPrefs.getToken(app), "/oauth/v1/user/" + userId).toString(), JWUserBean.class);
        Intent intent = new Intent(app, JWUserInfoActivity.class).putExtra("viewType", 2).putExtra("friendInfo", user);
        return Robolectric.buildActivity(JWUserInfoActivity.class, intent).setup().get();
    }

    private void waitForBalance(long coins) {
        Context app = RuntimeEnvironment.getApplication();
        Wait.until(() -> {
            try {
                // The IOException from the API call cannot leave the lambda as a checked
                // exception, so it is rethrown as an AssertionError.
                return JobFixtures.get(rule.servers.api, AppPrefs.getToken(app), "/oauth/v1/me").get("balance").getAsLong() == coins;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }, 10000);
    }
}
