/*
 * Checks that the vibrate switch on the notification settings screen decides whether an incoming
 * chat message vibrates the device. The app starts on the home screen and must be logged in to the
 * rule's IM server. A second user logs in with a raw ImClient over TLS that trusts the app's
 * bundled keystore, and sends messages from there. message() sends a JSON body and blocks until
 * the message store holds it, so each vibration check starts after the app has processed the
 * message. openFromSettings repeats the route through the settings screen, and the finally block
 * stops both IM connections.
 */
package com.telrodor.sensenow.view.setting.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Switch;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.google.gson.JsonObject;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.zaldenor.net.ImClient;
import com.zaldenor.net.SslContextFactory;
import com.zaldenor.protobuf.ImBase;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.Socket;

/** Settings → Notifications: a new message vibrates the phone until vibration is turned off there. */
@RunWith(RobolectricTestRunner.class)
public class JWSettingMessageActivityTest {
    @Rule
    public StandInRule rule = new StandInRule();

    @Test
    public void vibrationSwitchDecidesWhetherANewMessageVibrates() throws Exception {
        SignedInUser far = SignedInUser.register(rule, "5550111", "Mia");
        long me = JobFixtures.signedInUser(rule.servers.api, "fb-leo", "Leo", 1);
        Robolectric.buildActivity(JWHomeActivity.class).setup();
        // Both sides must agree that the app is logged in, the app's service and the server's
        // online list, so that the message sent next can be routed to it.
        Wait.until(() -> ImMessageService.getInstance().isLoggedIn() && rule.servers.im.isOnline(me), 15000);
        ImClient farPhone = new ImClient() {
            @Override
            public boolean onImConnected(Socket socket) {
                // Logging in with the far user's token makes the server treat this connection as
                // that user, who then appears as the sender.
                return login(far.token, ImBase.ImClientType.IM_CLIENT_ANDROID, "far");
            }
        };
        farPhone.setSslContext(new SslContextFactory(new FileInputStream("src/main/assets/config/cert.bks")).createSslContext());
        farPhone.connect(InetAddress.getLoopbackAddress().getHostAddress(), rule.servers.im.getPort());
        try {
            Wait.until(farPhone::isLoggedIn, 10000);
            ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.VIBRATOR_SERVICE));
            // as installed, a new message vibrates the phone
            message(farPhone, far.id, me, "hello");
            Wait.until(() -> vibrator.getPattern() != null, 10000);
            // Clears the recorded pattern, so the null check at the end sees only what the second
            // message caused.
            ShadowVibrator.reset();

            // vibration turned off, and the screen shows it so when opened again
            ActivityController<JWSettingMessageActivity> screen = openFromSettings();
            ((Switch) screen.get().findViewById(R.id.switch_message_vibrate)).performClick();
            // Destroying the first screen and opening a fresh one shows the switch state was
            // stored, not just held in the view.
            screen.pause().stop().destroy();
            screen = openFromSettings();
            assertFalse(((Switch) screen.get().findViewById(R.id.switch_message_vibrate)).isChecked());
            // The voice switch stays on, so turning vibration off did not change the other
            // notification setting.
            assertTrue(((Switch) screen.get().findViewById(R.id.switch_message_voice)).isChecked());

            // the next message does not vibrate it (its notice comes within moments of being stored)
            message(farPhone, far.id, me, "hello again");
            // Nothing signals that no vibration happened, so the test waits a fixed second after
            // the message is stored; Wait.until serves as a sleep capped at 5 s.
            long end = System.currentTimeMillis() + 1000;
            Wait.until(() -> System.currentTimeMillis() > end, 5000);
            assertNull(vibrator.getPattern());
        } finally {
            farPhone.stop();
            ImMessageService.getInstance().stop();
        }
    }

    private static ActivityController<JWSettingMessageActivity> openFromSettings() {
        ActivityController<JWSettingActivity> settings = Robolectric.buildActivity(JWSettingActivity.class).setup();
        settings.get().findViewById(R.id.lv_onMessageSettingClick).performClick();
        ActivityController<JWSettingMessageActivity> screen = Robolectric.buildActivity(JWSettingMessageActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup();
        // The settings screen is torn down once its started intent has been taken, leaving only
        // the message screen alive.
        settings.pause().stop().destroy();
        return screen;
    }

    /** A text message from the far side's phone, until the app has stored it. */
    private static void message(ImClient farPhone, long from, long to, String text) {
        // The current time in ms serves as both msgid and timestamp, and the store wait below
        // looks the message up by that id.
        long id = System.currentTimeMillis();
        JsonObject body = new JsonObject();
        body.addProperty("sessiontype", 11);
        body.addProperty("msgtype", 1);
        body.addProperty("content", text);
        body.addProperty("friend", from);
        body.addProperty("nickname", "Mia");
        body.addProperty("msgid", id);
        body.addProperty("timestamp", id);
        farPhone.send(farPhone.buildMessage(id, to, body.toString()));
        Wait.until(() -> ManagerProvider.getMessageManager(RuntimeEnvironment.getApplication()).queryByMsgId(id) != null,
                10000);
    }
}
