package com.telrodor.sensenow.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.google.gson.JsonElement;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.home.card.InnerAdapter;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The card home, which no screen starts, runs from an explicit intent and deals the stand-in's users as cards. */
@RunWith(RobolectricTestRunner.class)
public class CardHomeTest {
    @Rule
    public StandInRule standIns = new StandInRule();

    @Test
    public void explicitIntentShowsCards() throws Exception {
        // someone with a complete profile and a photo (cards leave out users without one)
        womanWithPhoto("mia", "Mia");
        SignIn.asNewUser(standIns.servers.api, "me", 1);

        // the process starts from the launcher, whose splash loads the server's config and routes to the tab home
        Robolectric.buildActivity(JWSplashActivity.class).setup();
        JobFixtures.waitForStart(com.garrarix.lovanow.activity.home.JWHomeActivity.class, 15000);
        JWHomeActivity home = cardHome();
        Wait.until(() -> home.findViewById(R.id.name) != null, 15000);
        TextView name = home.findViewById(R.id.name);
        assertTrue(name.getText().toString(), name.isShown() && name.getText().toString().startsWith("Mia"));
    }

    @Test
    public void aLikeWithAGiftTakesTheLikedCardOffAndTheNextSwipeLikesTheNextWoman() throws Exception {
        womanWithPhoto("mia", "Mia");
        womanWithPhoto("zoe", "Zoe");
        // a man signed in on this phone, with a photo of his own (not the default one) and coins for the like-gift
        long me = JobFixtures.signedInUser(standIns.servers.api, "fb-leo", "Leo", 1);
        String token = AppPrefs.getToken(RuntimeEnvironment.getApplication());
        String base = standIns.servers.getBaseUrl();
        SignIn.call(SignIn.HTTP, base + "/oauth/v1/modify", token, "{\"avatar\":\"" + base + "/static/secret.png\"}");
        standIns.servers.api.grantCoins(me, 1000);
        UserCache.refreshUser();
        Wait.until(() -> UserCache.getCurrentUser().getAvailableCoin() == 1000, 10000);

        JWHomeActivity home = cardHome();
        Wait.until(() -> home.cardManager.swipeView.getAdapter() != null && home.cardManager.swipeView.getAdapter().getCount() == 2, 15000);
        JWUserBean gifted = (JWUserBean) home.cardManager.swipeView.getAdapter().getItem(0);
        JWUserBean next = (JWUserBean) home.cardManager.swipeView.getAdapter().getItem(1);

        // he likes the top card with a gift, and confirms it
        home.cardManager.swipeView.getSelectedView().findViewById(R.id.btn_gift_g).performClick();
        Wait.until(() -> PopupWindowUtils.getContentView() != null, 10000);
        PopupWindowUtils.getContentView().findViewById(R.id.rl_next).performClick();
        Wait.until(() -> following(token).contains(gifted.getId()), 10000);
        Wait.until(() -> home.cardManager.swipeView.getAdapter().getItem(0) == next, 10000);

        // his next swipe likes the next woman
        home.cardManager.swipeView.swipeRight();
        Wait.until(() -> following(token).contains(next.getId()), 10000);
    }

    @Test
    public void theGiftButtonOfACardReusedForAManOffersTheGiftForAMan() throws Exception {
        womanWithPhoto("mia", "Mia");
        long tom = JobFixtures.someoneElse(standIns.servers.api, "fb-tom", "Tom", 1);
        JobFixtures.signedInUser(standIns.servers.api, "fb-leo", "Leo", 1);
        String token = AppPrefs.getToken(RuntimeEnvironment.getApplication());
        String base = standIns.servers.getBaseUrl();
        SignIn.call(SignIn.HTTP, base + "/oauth/v1/modify", token, "{\"avatar\":\"" + base + "/static/secret.png\"}");
        UserCache.refreshUser();
        Wait.until(() -> UserCache.getCurrentUser().getAvatar().contains("secret"), 10000);
        JWHomeActivity home = cardHome();
        Wait.until(() -> home.cardManager.swipeView.getAdapter() != null && home.cardManager.swipeView.getAdapter().getCount() == 1, 15000);
        InnerAdapter cards = new InnerAdapter(home);
        cards.addAll(Arrays.asList((JWUserBean) home.cardManager.swipeView.getAdapter().getItem(0), GsonHolder.getGson().fromJson(
                JobFixtures.get(standIns.servers.api, token, "/oauth/v1/user/" + tom).toString(), JWUserBean.class)));
        FrameLayout parent = new FrameLayout(home);

        // Mia's card view is reused for Tom, and the gift button is tapped
        cards.getView(1, cards.getView(0, null, parent), parent).findViewById(R.id.btn_gift_g).performClick();

        // the popup offers the gift for a man: the chocolate, not the rose
        Wait.until(() -> PopupWindowUtils.getContentView() != null, 10000);
        ImageView gift = PopupWindowUtils.getContentView().findViewById(R.id.iv_gift_img);
        assertEquals(R.mipmap.popup_hello_chocolate_icon, shadowOf(gift.getBackground()).getCreatedFromResId());
    }

    @Test
    public void hisBlockListAndTheAboutMeListAreStoredWithTheirOwnTypesWhenTheAboutMeListComesFirst() throws Exception {
        long ann = JobFixtures.someoneElse(standIns.servers.api, "fb-ann", "Ann", 2);
        long bea = JobFixtures.someoneElse(standIns.servers.api, "fb-bea", "Bea", 2);
        long me = JobFixtures.signedInUser(standIns.servers.api, "fb-leo", "Leo", 1);
        String base = standIns.servers.getBaseUrl();
        String beaToken = SignIn.call(SignIn.HTTP, base + "/oauth/v1/authenticate", null,
                "{\"type\":3,\"openId\":\"fb-bea\",\"accessToken\":\"fb-fb-bea\"}").get("token").getAsString();
        SignIn.call(SignIn.HTTP, base + "/community/v1/blacklist/" + me, beaToken, "{}");
        // he chatted with both, so the app keeps their rows
        String token = AppPrefs.getToken(RuntimeEnvironment.getApplication());
        UserManager users = ManagerProvider.getUserManager(RuntimeEnvironment.getApplication());
        for (long id : new long[]{ann, bea}) {
            users.save(GsonHolder.getGson().fromJson(JobFixtures.get(standIns.servers.api, token, "/oauth/v1/user/" + id).toString(), User.class));
        }
        Wait.until(() -> users.findById(ann) != null && users.findById(bea) != null, 10000);
        // the home's own sync stores Bea, who blocked him
        JWHomeActivity home = cardHome();
        BlackListManager blacklist = ManagerProvider.getBlackListManager(home);
        Wait.until(() -> blacklist.query(bea) != null && "Bea".equals(blacklist.query(bea).getNickname()), 15000);

        // his list (Ann) comes back, then the "about me" list (Bea) before Ann's user info does
        HomePresenter presenter = (HomePresenter) home.getPresenter();
        presenter.onSuccess(26, "[{\"id\":\"1\",\"account_id\":" + ann + "}]");
        presenter.onSuccess(72, "[{\"id\":\"2\",\"account_id\":" + bea + "}]");
        Wait.until(() -> blacklist.query(ann) != null, 10000);
        assertEquals(1, blacklist.query(ann).getBlackType());
        assertEquals(2, blacklist.query(bea).getBlackType());
    }

    /** A woman who completed her profile with a photo on her own phone. */
    private void womanWithPhoto(String openId, String nickname) throws Exception {
        String base = standIns.servers.getBaseUrl();
        standIns.servers.api.addSocialAccount(3, openId, "fb-" + openId);
        String token = SignIn.call(SignIn.HTTP, base + "/oauth/v1/authenticate", null,
                "{\"type\":3,\"openId\":\"" + openId + "\",\"accessToken\":\"fb-" + openId + "\"}").get("token").getAsString();
        SignIn.call(SignIn.HTTP, base + "/oauth/v1/modify", token, "{\"nickname\":\"" + nickname + "\",\"gender\":2,"
                + "\"birthday\":\"1995-05-05\",\"avatar\":\"" + base + "/static/default_avatar.png\"}");
    }

    /** The card home, which no screen starts, from an explicit intent. */
    private JWHomeActivity cardHome() {
        return Robolectric.buildActivity(JWHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JWHomeActivity.class)).setup().get();
    }

    /** The ids the server has him following. */
    private List<Long> following(String token) {
        List<Long> ids = new ArrayList<>();
        try {
            for (JsonElement row : JobFixtures.post(standIns.servers.api, token, "/community/v1/follow/list", "{\"type\":1}")
                    .getAsJsonArray("rst")) {
                ids.add(row.getAsJsonObject().get("targetId").getAsLong());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return ids;
    }
}
