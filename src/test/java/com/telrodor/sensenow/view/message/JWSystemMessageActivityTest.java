/*
 * Creates system messages in two ways and checks how the system-message list renders them. One
 * test works through the server: a gift is sent over HTTP and refused by its receiver, home is
 * started so the app brings the resulting message into the local database, and the screen opens
 * once a row with reason 200130 is stored. The other test writes a message straight into the local
 * store through ManagerProvider. Both scan the RecyclerView's laid-out children for a row by view
 * id, and the IM service singleton is stopped after each test.
 */
package com.telrodor.sensenow.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.google.gson.JsonObject;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system messages screen: a gift she sent was declined, and the screen says so and by whom. */
@RunWith(RobolectricTestRunner.class)
public class JWSystemMessageActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopIm() {
        // The IM service is a process-wide instance reached through getInstance, so it is stopped
        // after each test rather than left running into the next.
        ImMessageService.getInstance().stop();
    }

    @Test
    public void aDeclinedGiftIsListedWithWhoDeclinedIt() throws Exception {
        SignedInUser bo = SignedInUser.register(rule, "5550141", "Bo");
        long me = JobFixtures.signedInUser(rule.servers.api, "fb-mia", "Mia", 2);
        // The coins pay for the gift sent below, and 100 is also the total that the last assertion
        // expects after the refusal.
        rule.servers.api.grantCoins(me, 100);
        String mine = AppPrefs.getToken(context), base = rule.servers.getBaseUrl();
        // she liked Bo with a gift; he declined it on his phone
        String gift = SignIn.call(SignIn.HTTP, base + "/community/v1/items/give", mine,
                "{\"uid\":" + bo.id + ",\"itemId\":1001,\"num\":1}").get("id").getAsString();
        // The refusal is made with the receiver's own token and the gift id returned by the give
        // call.
        SignIn.call(SignIn.HTTP, base + "/community/v1/items/refuse/" + gift, bo.token, "{}");

        Robolectric.buildActivity(JWHomeActivity.class).setup();
        // Polls the local database for up to 15 seconds for a message for this user with reason
        // 200130; the screen is opened only after one is found.
        Wait.until(() -> {
            for (SystemMessage m : ManagerProvider.getSystemMessageManager(context).getSystemMessagesByUser(me)) {
                if (m.getReason() == 200130) {
                    return true;
                }
            }
            return false;
        }, 15000);

        JWSystemMessageActivity screen = Robolectric.buildActivity(JWSystemMessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.lv_chat);
        View row = null;
        // Only laid-out rows are children of the RecyclerView, so the row has to be on screen to
        // be found; the loop keeps the last match.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView type = list.getChildAt(i).findViewById(R.id.tv_gift_type);
            if (type != null && screen.getString(R.string.SystemM_giftRefus).equals(type.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("the declined gift is listed", row);
        assertEquals("Bo", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // the gift's coins came back to her
        JsonObject account = JobFixtures.get(rule.servers.api, mine, "/oauth/v1/me");
        // The sum of the two balances, not either one alone, has to be back at the 100 granted.
        assertEquals(100, account.get("coin").getAsLong() + account.get("fCoin").getAsLong());
    }

    @Test
    public void aReportRewardShowsItsCoinsNotItsJson() throws Exception {
        long me = JobFixtures.signedInUser(rule.servers.api, "fb-mia", "Mia", 2);
        // Builds a message by hand and saves it directly, with JSON content; the values 21 and
        // 100240 are passed as they stand.
        SystemMessage reward = new SystemMessage();
        reward.setMeId(me);
        reward.setSessiontype(21);
        reward.setReason(100240);
        reward.setMsgid(7);
        reward.setContent("{\"status\":1,\"coin\":5}");
        reward.setTimestamp(1700000000L);
        ManagerProvider.getSystemMessageManager(context).saveMessage(reward);
        // Waits until queryMessages returns the saved message before the screen is opened.
        Wait.until(() -> ManagerProvider.getSystemMessageManager(context).queryMessages(me).stream()
                .anyMatch(m -> m.getReason() == 100240), 10000);

        JWSystemMessageActivity screen = Robolectric.buildActivity(JWSystemMessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.lv_chat);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_report_type) != null) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("the report's reward is listed", row);
        assertEquals(screen.getString(R.string.str_report_succ), ((TextView) row.findViewById(R.id.tv_report_type)).getText().toString());
        // The row shows text built from the JSON's coin value of 5 instead of the raw JSON; the
        // expected string is a fixed English literal rather than a resource, so this check depends
        // on the test locale.
        assertEquals("Feedback reward: 5 coins", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }
}
