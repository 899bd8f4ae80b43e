/*
 * A signed-in user whose server reports a stopped service opens the wallet screen, and the test
 * catches the stop notice screen the app then launches. It builds that screen from the launching
 * intent and checks the date shown on it and the config row the app stored from the server's
 * answer.
 */
package com.telrodor.sensenow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.view.home.wallet.JWWalletActivity;
import com.zaldenor.sqlite.bean.config.SystemConfig;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server stops its service: the app's next request fails, and the app shows the stop notice. */
@RunWith(RobolectricTestRunner.class)
public class JWStopServiceActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void aStoppedServiceSendsTheAppToTheStopNoticeWithItsDate() throws Exception {
        JobFixtures.signedInUser(rule.servers.api, "fb-sam", "Sam", 1);
        rule.servers.api.setServiceState("STOPPED", "2030-06-01 12:00:00");

        // The wallet screen is built only to make the app send a request. waitForStart returns the
        // intent that launched the notice screen, and the notice is built from that intent so it
        // sees what the app handed to it.
        Robolectric.buildActivity(JWWalletActivity.class).setup();
        JWStopServiceActivity notice = Robolectric.buildActivity(JWStopServiceActivity.class,
                JobFixtures.waitForStart(JWStopServiceActivity.class, 10000)).setup().get();
        String text = ((TextView) notice.findViewById(R.id.tv_1)).getText().toString();
        // The date given to the server must appear in the notice's text; the text itself is used
        // as the failure message.
        assertTrue(text, text.contains("2030-06-01"));
        // the server's new state is stored over the old one, and the stored config keeps its values
        SystemConfig config = ManagerProvider.getConfigManager(RuntimeEnvironment.getApplication()).getConfigBean(1);
        // Config row 1 must now hold the new state, and the video call grade stored before must
        // survive that write.
        assertEquals("STOPPED", config.getNow_service());
        assertNotNull(config.getVideo_call_grade());
    }
}
