package com.telrodor.sensenow.view.chat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.testing.JobFixtures;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.zaldenor.net.ImClient;
import com.zaldenor.net.SslContextFactory;
import com.zaldenor.protobuf.ImBase;
import com.zaldenor.protobuf.message.ImPacket;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's IM connection against the IM stand-in: a signed-in user's app (started from the launcher to its home
 * screen, which connects the IM) chats on its chat screen with another user, played by a second ImClient, is logged
 * out by a kick, and gets the API server's system messages over the same connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatImTest {

    @Rule
    public StandInRule rule = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private long me;

    /** The other user's phone: the app's IM client, signed in with that user's token, recording what it hears. */
    static class FarSide extends ImClient {
        final String token;
        final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();

        FarSide(StandInRule rule, String token) throws Exception {
            this.token = token;
            setSslContext(new SslContextFactory(new FileInputStream("src/main/assets/config/cert.bks")).createSslContext());
            connect(InetAddress.getLoopbackAddress().getHostAddress(), rule.servers.im.getPort());
        }

        @Override
        public boolean onImConnected(Socket socket) {
            return login(token, ImBase.ImClientType.IM_CLIENT_ANDROID, "far");
        }

        @Override
        public boolean onOnlineMessageReceived(ImPacket entity) {
            received.add(new JsonParser().parse(new String(entity.getBody())).getAsJsonObject());
            return true;
        }
    }

    /** Starts the app from its launcher, signs a user in on the login screen and waits for home's IM login. */
    private Activity homeWithIm() throws Exception {
        me = JobFixtures.signedInUser(rule.servers.api, "near-1", "Near", 2);
        Activity activity = Robolectric.buildActivity(JWHomeActivity.class).setup().get();
        Wait.until(() -> ImMessageService.getInstance().isLoggedIn() && rule.servers.im.isOnline(me), 15000);
        return activity;
    }

    @After
    public void stopIm() {
        ImMessageService.getInstance().stop();
    }

    @Test
    public void textMessagesGoBothWaysAndAKickLogsOut() throws Exception {
        SignedInUser far = SignedInUser.register(rule, "5550111", "Far");
        Activity home = homeWithIm();
        FarSide farSide = new FarSide(rule, far.token);
        try {
            Wait.until(farSide::isLoggedIn, 10000);
            JWChatScreenActivity.start4(home, GsonHolder.getGson().fromJson(
                    "{\"id\":" + far.id + ",\"nickname\":\"Far\",\"isVerified\":1}", JWUserBean.class));
            Activity chat = Robolectric.buildActivity(JWChatScreenActivity.class,
                    JobFixtures.waitForStart(JWChatScreenActivity.class, 5000)).setup().get();

            ((EditText) chat.findViewById(R.id.et_input)).setText("hello far");
            chat.findViewById(R.id.tv_send).performClick();

            JsonObject got = farSide.received.poll(10, TimeUnit.SECONDS);
            assertNotNull("the far side gets the message", got);
            assertEquals("hello far", got.get("content").getAsString());
            assertEquals(me, got.get("friend").getAsLong());
            long sentId = got.get("msgid").getAsLong();
            Wait.until(() -> stored(sentId) != null, 10000);
            assertEquals(0, stored(sentId).getDirect());
            assertEquals("hello far", stored(sentId).getContent());
            assertEquals(far.id, stored(sentId).getFriendId());

            long answerId = System.currentTimeMillis();
            JsonObject answer = new JsonObject();
            answer.addProperty("sessiontype", 11);
            answer.addProperty("msgtype", 1);
            answer.addProperty("content", "hello near");
            answer.addProperty("friend", far.id);
            answer.addProperty("nickname", "Far");
            answer.addProperty("msgid", answerId);
            answer.addProperty("timestamp", answerId);
            farSide.send(farSide.buildMessage(answerId, me, answer.toString()));
            Wait.until(() -> stored(answerId) != null, 10000);
            assertEquals("hello near", stored(answerId).getContent());
            assertEquals(1, stored(answerId).getDirect());
            assertEquals(far.id, stored(answerId).getFriendId());
            assertEquals(me, stored(answerId).getMeId());

            assertFalse(AppPrefs.getToken(context).isEmpty());
            rule.servers.im.kick(me, "another phone", 1);
            JobFixtures.waitForStart(JWLoginActivity2.class, 10000);
            assertEquals("", AppPrefs.getToken(context));
        } finally {
            farSide.stop();
        }
    }

    @Test
    public void aSystemMessageOfTheServerArrivesOverImAndIsStored() throws Exception {
        homeWithIm();
        rule.servers.api.grantCoins(me, 25);
        Wait.until(() -> {
            for (SystemMessage m : ManagerProvider.getSystemMessageManager(context).getSystemMessagesByUser(me)) {
                if (m.getReason() == 100001
                        && new JsonParser().parse(m.getContent()).getAsJsonObject().get("coin").getAsLong() == 25) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }

    private Message stored(long msgid) {
        return ManagerProvider.getMessageManager(context).queryByMsgId(msgid);
    }
}
