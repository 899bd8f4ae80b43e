package com.telrodor.sensenow.view.home.wallet;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.home.wallet.coin.history.JWCoinHistoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reading the wallet: the coin balance the server keeps and its history. */
@RunWith(RobolectricTestRunner.class)
public class JWWalletActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void walletShowsTheServersCoinBalance() throws Exception {
        long me = JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        rule.servers.api.grantCoins(me, 120);

        JWWalletActivity screen = Robolectric.buildActivity(JWWalletActivity.class).setup().get();

        TextView coins = screen.findViewById(R.id.tv_coin_count);
        Wait.until(() -> "120".equals(coins.getText().toString()), 10000);
    }

    @Test
    public void coinHistoryRowShowsItsReason() throws Exception {
        long me = JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        rule.servers.api.grantCoins(me, 120);

        JWCoinHistoryActivity screen = Robolectric.buildActivity(JWCoinHistoryActivity.class).setup().get();
        screen.findViewById(R.id.tv_tab_right).performClick();
        Wait.until(() -> screen.findViewById(R.id.tv_consume_title) != null, 10000);

        // the grant's row, under the text of its reason
        TextView title = screen.findViewById(R.id.tv_consume_title);
        assertEquals(screen.getString(R.string.history_coin_100001), title.getText().toString());
    }
}
