package com.telrodor.sensenow.view.home.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.google.gson.JsonObject;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.active.JWGetGoldActivity;
import com.telrodor.sensenow.view.home.wallet.coin.history.JWCoinHistoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Reading the wallet: the coin balance the server keeps and its history; its newcomer's reward for binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class JWWalletActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void walletShowsTheServersCoinBalance() throws Exception {
        // Signs in a user on the server and returns his id, which the grant needs.
        long me = JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        rule.servers.api.grantCoins(me, 120);

        JWWalletActivity screen = Robolectric.buildActivity(JWWalletActivity.class).setup().get();

        TextView coins = screen.findViewById(R.id.tv_coin_count);
        // The balance loads after the screen starts, so the test polls for the exact text instead
        // of asserting once.
        Wait.until(() -> "120".equals(coins.getText().toString()), 10000);
    }

    @Test
    public void coinHistoryRowShowsItsReason() throws Exception {
        long me = JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        rule.servers.api.grantCoins(me, 120);

        JWCoinHistoryActivity screen = Robolectric.buildActivity(JWCoinHistoryActivity.class).setup().get();
        screen.findViewById(R.id.tv_tab_right).performClick();
        // Polls until a row's title view exists, which shows that the history has loaded.
        Wait.until(() -> screen.findViewById(R.id.tv_consume_title) != null, 10000);

        // the grant's row, under the text of its reason
        TextView title = screen.findViewById(R.id.tv_consume_title);
        assertEquals(screen.getString(R.string.history_coin_100001), title.getText().toString());
    }

    @Test
    public void bindingAPhoneOnTheGetCoinsScreenCreditsTheConfigsBonus() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-ada", "Ada", 2);
        JWWalletActivity wallet = Robolectric.buildActivity(JWWalletActivity.class).setup().get();
        wallet.findViewById(R.id.iv_get_coin).performClick();
        // The wallet's tap starts the get-coins screen, and that started intent is used to build
        // the screen.
        JWGetGoldActivity gold = Robolectric.buildActivity(JWGetGoldActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();

        // no phone bound yet: the reward button opens the binding form; a code is sent to the phone
        gold.findViewById(R.id.rl_getgold_btn).performClick();
        ((EditText) gold.findViewById(R.id.et_phone)).setText("55501770");
        gold.findViewById(R.id.tv_get_verifycode).performClick();
        Wait.until(() -> rule.servers.api.lastCodeFor("55501770") != null, 10000);
        ((EditText) gold.findViewById(R.id.et_verifycode)).setText(rule.servers.api.lastCodeFor("55501770"));
        gold.findViewById(R.id.rl_boundphone_btn).performClick();

        // the bound phone claims the bonus the config names (share_bind_reward_coin, 50)
        Wait.until(() -> coins() == 50, 10000);
    }

    /**
     * Reads the balance from the server's /oauth/v1/me with the stored token and adds coin and
     * fCoin, so the bonus counts whichever of the two fields receives it. An IOException becomes
     * an AssertionError, so a failed request fails the test from inside the wait's condition.
     */
    private long coins() {
        try {
            JsonObject me = JobFixtures.get(rule.servers.api, AppPrefs.getToken(RuntimeEnvironment.getApplication()), "/oauth/v1/me");
            return me.get("coin").getAsLong() + me.get("fCoin").getAsLong();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
