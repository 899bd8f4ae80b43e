/*
 * Walks one diamond exchange from start to finish. A second user gives Eve a gift through the API
 * and she accepts it, which puts diamonds on the wallet's diamond tab. The test then opens the
 * exchange screen from that tab, exchanges 50 of her 60 diamonds, and checks both the result
 * screen and the server's balances. Each screen is built from the intent the previous one started.
 */
package com.telrodor.sensenow.view.home.wallet.diamond;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.google.gson.JsonObject;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.home.wallet.JWWalletActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Exchanging diamonds for coins, from the wallet's diamond tab. */
@RunWith(RobolectricTestRunner.class)
public class JWDiamondExchangeActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void exchangedDiamondsBecomeCoinsOnTheServer() throws Exception {
        long eve = JobFixtures.signedInUser(rule.servers.api, "fb-eve", "Eve", 2);
        // Eve's token, stored at sign-in, is needed to accept the gift as her.
        String token = AppPrefs.getToken(RuntimeEnvironment.getApplication());
        // a man gives her a Kiss (100 coins) and she accepts it: 60 diamonds
        SignedInUser gus = SignedInUser.register(rule, "5550103", "Gus");
        // Gives Gus enough coins to pay for the gift.
        rule.servers.api.grantCoins(gus.id, 1000);
        String base = rule.servers.getBaseUrl();
        // The give call's reply carries the gift's id, which the accept call needs.
        String gift = SignIn.call(SignIn.HTTP, base + "/community/v1/items/give", gus.token,
                "{\"uid\":" + eve + ",\"itemId\":1005,\"num\":1}").get("id").getAsString();
        SignIn.call(SignIn.HTTP, base + "/community/v1/items/accept/" + gift, token, "{}");

        JWWalletActivity wallet = Robolectric.buildActivity(JWWalletActivity.class).setup().get();
        wallet.findViewById(R.id.tv_tab_diamonds).performClick();
        // The count view is looked up on every poll because it may not exist until the tab's
        // content is shown; the condition stays false until the view reads 60.
        Wait.until(() -> {
            TextView balance = wallet.findViewById(R.id.tv_diamond_count);
            return balance != null && "60".equals(balance.getText().toString());
        }, 10000);
        wallet.findViewById(R.id.rl_myincome).performClick();
        JWDiamondExchangeActivity screen = Robolectric.buildActivity(JWDiamondExchangeActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertEquals("60", ((TextView) screen.findViewById(R.id.tv_diamond_top_count)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_wallet_diamond_diamond_count)).setText("50");
        screen.findViewById(R.id.rl_next).performClick();

        // the result screen says it worked, at the config's rate of one coin a diamond
        Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
        JWDiamondExchangeResultActivity result = Robolectric.buildActivity(JWDiamondExchangeResultActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(screen.getString(R.string.exchange_success),
                ((TextView) result.findViewById(R.id.tv_exchange_result_tip)).getText().toString());
        assertEquals("50", ((TextView) result.findViewById(R.id.tv_exchange_result_coin_count)).getText().toString());
        JsonObject me = JobFixtures.get(rule.servers.api, token, "/oauth/v1/me");
        // On the server the remaining diamonds read as gold: 60 - 50 = 10 are left, and 50 x 1 =
        // 50 coins are gained.
        assertEquals(10, me.get("gold").getAsLong());
        assertEquals(50, me.get("coin").getAsLong());
    }
}
