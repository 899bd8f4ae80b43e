package com.telrodor.sensenow.view.home.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandIn;
import com.android.vending.billing.PurchaseStandInActivity;
import com.garrarix.lovanow.R;
import com.garrarix.lovanow.view.vip.XYVipActivity;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.chat.chat.JWChatScreenActivity;
import com.telrodor.sensenow.view.home.wallet.coin.recharge.JWCoinRechargeActivity;
import com.zaldenor.chat.ChatResources.ChatResourceIds;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Buying coins and VIP through Google billing (the Play billing stand-in) and the VIP gate. */
@RunWith(RobolectricTestRunner.class)
public class CoinsAndVipJobTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Before
    public void registerBillingService() {
        // Clears any purchase staged by an earlier test, so a test that stages none goes down the
        // unpaid path.
        InAppBillingStandIn.resetForTest();
        IBinder binder = Robolectric.setupService(InAppBillingStandIn.class).onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", InAppBillingStandIn.class.getName()), binder);
    }

    @After
    public void forgetPurchases() {
        InAppBillingStandIn.resetForTest();
    }

    /**
     * The server offers three products, and openRecharge waits for that count. Row 1 is 500 coins
     * with a bonus of 50 at $4.99; row 0 has no bonus, so its bonus text is the empty string.
     */
    @Test
    public void rechargeScreenListsTheServersProducts() throws Exception {
        signIn();
        RecyclerView list = openRecharge().findViewById(R.id.rv_recharge);
        // View holders exist only after the layout that openRecharge does by hand; without it this
        // lookup returns null.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("500", text(row, R.id.tv_coincount));
        assertEquals("+50", text(row, R.id.tv_coincount_give));
        assertEquals("$4.99", text(row, R.id.tv_amount));
        assertEquals("", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_coincount_give));
    }

    /**
     * No purchase is staged with setPurchaseForTest, so the purchase ends in the app's failure
     * alert and no coins are credited.
     */
    @Test
    public void unpaidPurchaseEndsWithTheFailureMessage() throws Exception {
        signIn();
        long coinsBefore = UserCache.getCurrentUser().getCoin();
        JWCoinRechargeActivity screen = openRecharge();
        tap(screen, 0);
        finishPurchaseScreen(screen);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals("Purchase failed,Please try again", shadowOf(alert).getMessage().toString());
        // reloaded through the app, the balance is unchanged
        JWUserBean cached = UserCache.getCurrentUser();
        ((WalletPresenter2) screen.getPresenter()).refreshMeInfo();
        // Waits for the cached user object to be replaced, not for a coin value, because the
        // expected value is the unchanged one. The reference was captured before the refresh, so
        // any reload satisfies the wait.
        Wait.until(() -> UserCache.getCurrentUser() != cached, 10000);
        assertEquals(coinsBefore, UserCache.getCurrentUser().getCoin());
    }

    @Test
    public void paidPurchaseIsCreditedByTheServer() throws Exception {
        signIn();
        long coinsBefore = UserCache.getCurrentUser().getCoin();
        JWCoinRechargeActivity screen = openRecharge();
        InAppBillingStandIn.setPurchaseForTest("c2lnbmF0dXJl");
        // Position 1 is the 500-coin product with its 50-coin bonus, as checked in the first test.
        tap(screen, 1);
        finishPurchaseScreen(screen);
        // the receipt goes to the server, which credits 500 coins and their bonus of 50; the app reloads the user
        Wait.until(() -> UserCache.getCurrentUser().getCoin() == coinsBefore + 550, 10000);
    }

    @Test
    public void vipGateSendsAMaleNonVipUserToTheVipScreen() throws Exception {
        signIn();
        // Checked first, so that if the fixture user stops being a non-VIP man (gender 1, vip 0),
        // the test fails here rather than at the redirect.
        assertEquals(1, UserCache.getCurrentUser().getGender());
        assertEquals(0, UserCache.getCurrentUser().getVip());
        JWChatScreenActivity chat = sendTextToAFriend();
        // The gate shows up as the chat screen starting an activity, and that activity must be the
        // VIP screen.
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(XYVipActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void paidVipPurchaseMakesAManVipAndHisTextGoesOut() throws Exception {
        long me = signIn().id;
        rule.servers.api.grantCoins(me, 50);   // what his texts cost
        XYVipActivity screen = Robolectric.buildActivity(XYVipActivity.class).setup().get();
        LinearLayout offers = screen.findViewById(R.id.ll_vip_offers);
        // The offers arrive from the server asynchronously; exactly two must be present before the
        // first is checked and tapped.
        Wait.until(() -> offers.getChildCount() == 2, 10000);
        assertEquals("30 days VIP", ((TextView) offers.getChildAt(0)).getText().toString());
        InAppBillingStandIn.setPurchaseForTest("c2lnbmF0dXJl");
        offers.getChildAt(0).performClick();
        finishPurchaseScreen(screen);
        // the receipt goes to the server, which makes him VIP for 30 days; the app reloads the user
        Wait.until(() -> UserCache.getCurrentUser().getVip() == 1, 10000);
        // A VIP end time is set along with the VIP flag.
        assertFalse(UserCache.getCurrentUser().getVipEndTime().isEmpty());

        // This is the same gate as in the previous test, which he now passes.
        JWChatScreenActivity chat = sendTextToAFriend();
        // past the VIP and coin gates, the text is stored as sent
        Wait.until(() -> ManagerProvider.getMessageManager(chat).getLatestMessage(me) != null, 10000);
        // The stored message must hold the typed text and be addressed to the friend given in the
        // intent.
        Message sent = ManagerProvider.getMessageManager(chat).getLatestMessage(me);
        assertEquals("hello", sent.getContent());
        assertEquals(chat.getFriendUser().getId(), sent.getFriendId());
    }

    /** A signed-in user starts the app: the splash loads the server's config and moves on. */
    private SignedInUser signIn() throws Exception {
        // Creates a signed-in user through the rule, runs the splash and waits until it starts its
        // next screen. This wait allows 15 seconds, longer than the others. The returned user's id
        // is used for server-side grants.
        SignedInUser user = SignedInUser.create(rule);
        Activity splash = Robolectric.buildActivity(JWSplashActivity.class).setup().get();
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
        return user;
    }

    /** The chat screen with another user: he types a text and taps send. */
    private JWChatScreenActivity sendTextToAFriend() throws Exception {
        // Registers a second account on the server with its own phone number and nickname, then
        // builds the friend bean from JSON with that id and gender 2.
        long friendId = SignedInUser.register(rule, "5550102", "Friend").id;
        JWUserBean friend = GsonHolder.getGson().fromJson("{\"id\":" + friendId + ",\"nickname\":\"Friend\",\"gender\":2}",
                JWUserBean.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JWChatScreenActivity.class).putExtra("friend", friend);
        JWChatScreenActivity chat = Robolectric.buildActivity(JWChatScreenActivity.class, open).setup().get();
        ((EditText) chat.findViewById(ChatResourceIds.et_input)).setText("hello");
        chat.findViewById(ChatResourceIds.tv_send).performClick();
        return chat;
    }

    /**
     * Waits for the three server products, then measures and lays out the list at 720 x 1280 by
     * hand. Only after that do findViewHolderForAdapterPosition calls, in tap and in the tests,
     * return holders.
     */
    private static JWCoinRechargeActivity openRecharge() {
        JWCoinRechargeActivity screen = Robolectric.buildActivity(JWCoinRechargeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_recharge);
        Wait.until(() -> list.getAdapter().getItemCount() == 3, 10000);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return screen;
    }

    private static void tap(JWCoinRechargeActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_recharge);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The billing service's purchase screen opens for the tapped product; its answer goes back to the screen. */
    private static void finishPurchaseScreen(Activity screen) {
        Application app = RuntimeEnvironment.getApplication();
        // Waits until the screen has called startIntentSenderForResult, which is how it opens the
        // billing purchase screen.
        Wait.until(() -> shadowOf(screen).getLastIntentSenderRequest() != null, 10000);
        Intent purchase = shadowOf(app).getNextStartedActivity();
        while (purchase != null && !PurchaseStandInActivity.class.getName().equals(purchase.getComponent().getClassName())) {
            purchase = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(purchase);
        PurchaseStandInActivity store = Robolectric.buildActivity(PurchaseStandInActivity.class, purchase).setup().get();
        // Hands that result to the buying screen under the request code the screen used, in place
        // of the platform's result delivery.
        shadowOf(screen).callOnActivityResult(shadowOf(screen).getLastIntentSenderRequest().requestCode,
                shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    /**
     * Reads the text of the view with the given id inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
