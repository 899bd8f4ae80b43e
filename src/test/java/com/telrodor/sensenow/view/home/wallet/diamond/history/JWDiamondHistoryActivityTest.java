/*
 * Checks that a gift Eve accepts is listed in her diamond history. Gus gets coins and gives her a
 * gift through the API, and she accepts it with her token. The test then opens the history from
 * the wallet's diamond tab, switches to the right tab, and finds the gift's row inside the
 * OtherIncomeFragment. Rows load asynchronously, so each lookup is polled.
 */
package com.telrodor.sensenow.view.home.wallet.diamond.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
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

/** The diamond history, opened from the wallet's diamond tab. */
@RunWith(RobolectricTestRunner.class)
public class JWDiamondHistoryActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void anAcceptedGiftIsListedUnderOtherIncome() throws Exception {
        long eve = JobFixtures.signedInUser(rule.servers.api, "fb-eve", "Eve", 2);
        // a man gives her a Kiss (100 coins) and she accepts it: 60 % of it comes to her as diamonds
        SignedInUser gus = SignedInUser.register(rule, "5550103", "Gus");
        // Gives Gus enough coins to pay for the gift.
        rule.servers.api.grantCoins(gus.id, 1000);
        String base = rule.servers.getBaseUrl();
        String gift = SignIn.call(SignIn.HTTP, base + "/community/v1/items/give", gus.token,
                "{\"uid\":" + eve + ",\"itemId\":1005,\"num\":1}").get("id").getAsString();
        // The gift is accepted with Eve's token, read from the app's prefs where the sign-in
        // stored it.
        SignIn.call(SignIn.HTTP, base + "/community/v1/items/accept/" + gift,
                AppPrefs.getToken(RuntimeEnvironment.getApplication()), "{}");

        JWWalletActivity wallet = Robolectric.buildActivity(JWWalletActivity.class).setup().get();
        wallet.findViewById(R.id.tv_tab_diamonds).performClick();
        // The history entry exists only once the diamond tab has shown its content.
        Wait.until(() -> wallet.findViewById(R.id.rl_history) != null, 10000);
        wallet.findViewById(R.id.rl_history).performClick();
        JWDiamondHistoryActivity screen = Robolectric.buildActivity(JWDiamondHistoryActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.tv_tab_right).performClick();

        // the gift's row on the other-income tab, under the text of its reason
        Wait.until(() -> otherIncome(screen) != null && otherIncome(screen).findViewById(R.id.tv_diamond_title) != null, 10000);
        View tab = otherIncome(screen);
        assertEquals(screen.getString(R.string.history_diamond_200120),
                ((TextView) tab.findViewById(R.id.tv_diamond_title)).getText().toString());
        // The row shows 60 % of the gift's 100 coins: 100 x 0.6 = 60 diamonds.
        assertEquals("+60", ((TextView) tab.findViewById(R.id.tv_diamond_coincount)).getText().toString());
    }

    /**
     * Returns the root view of the first OtherIncomeFragment in the screen's fragment manager.
     * Returns null if none is there yet or if that fragment has no view.
     */
    private static View otherIncome(JWDiamondHistoryActivity screen) {
        for (Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof OtherIncomeFragment) {
                return f.getView();
            }
        }
        return null;
    }
}
