package com.telrodor.sensenow.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.service.video.JWVideoService;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.telrodor.sensenow.view.video.view.JWBeautifulView;
import com.zaldenor.net.ImClient;
import com.zaldenor.net.SslContextFactory;
import com.zaldenor.protobuf.ImBase;
import com.zaldenor.protobuf.message.ImPacket;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.bradarex.apprtc.AppRTCClient;
import org.bradarex.apprtc.WebSocketChannelClient;
import org.bradarex.apprtc.WebSocketRTCClient;
import org.bradarex.apprtc.WebRtcClient;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls between two users. The app plays one of them through its screens; the far side is played with the app's
 * own IM client (ImClient) and room client (WebSocketRTCClient), and AVChatManager.remoteUserJoined as its media.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static final int REFUSED = 0, REQUEST = 1, HANG_UP = 3, MISSED = 5, ANSWERED = 6;

    @Rule
    public StandInRule rule = new StandInRule();

    private final OkHttpClient http = new OkHttpClient();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private FarSide far;

    /** The app closes its screens and connections (the app's stores are process-wide and outlive a test). */
    @After
    public void closeApp() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (JWVideoService.getInstance() != null) {
            JWVideoService.getInstance().stopVideoService();
        }
        ImMessageService.getInstance().stop();
        if (far != null) {
            far.stop();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** A user on another phone: its IM login and, during a call, its place in the room. */
    class FarSide extends ImClient implements AppRTCClient.SignalingEvents {
        final SignedInUser user;
        final BlockingQueue<JsonObject> callMessages = new LinkedBlockingQueue<>();
        WebSocketRTCClient room;
        volatile AppRTCClient.SignalingParameters joined;
        volatile boolean registered;

        FarSide(SignedInUser user) throws Exception {
            this.user = user;
            try (InputStream trust = new FileInputStream("src/main/assets/config/cert.bks")) {
                setSslContext(new SslContextFactory(trust).createSslContext());
            }
            connect(InetAddress.getLoopbackAddress().getHostAddress(), rule.servers.im.getPort());
            Wait.until(this::isLoggedIn, 10000);
        }

        @Override
        public boolean onImConnected(Socket socket) {
            return login(user.token, ImBase.ImClientType.IM_CLIENT_ANDROID, "far");
        }

        @Override
        public boolean onOnlineMessageReceived(ImPacket entity) {
            JsonObject m = new JsonParser().parse(new String(entity.getBody())).getAsJsonObject();
            if (m.has("attachment")) {
                callMessages.add(m);
            }
            return true;
        }

        /** The next call message from the app (its state is attachment.attachstate). */
        JsonObject nextCallMessage(long timeoutMs) {
            Wait.until(() -> !callMessages.isEmpty(), timeoutMs);
            return callMessages.poll();
        }

        /** Sends a call message in the app's own format with the given state. */
        void sendCallMessage(JsonObject call, long to, int state) {
            JsonObject m = call.deepCopy();
            m.addProperty("friend", user.id);
            m.addProperty("timestamp", System.currentTimeMillis());
            m.getAsJsonObject("attachment").addProperty("attachstate", state);
            send(buildMessage(m.get("msgid").getAsLong(), to, m.toString()));
        }

        /** A chat message, after which the receiving app knows this user. */
        void sendText(long to, String text) {
            JsonObject m = new JsonObject();
            m.addProperty("sessiontype", 11);
            m.addProperty("msgtype", 1);
            m.addProperty("content", text);
            m.addProperty("nickname", "far");
            m.addProperty("msgid", System.currentTimeMillis());
            m.addProperty("friend", user.id);
            m.addProperty("timestamp", System.currentTimeMillis());
            send(buildMessage(m.get("msgid").getAsLong(), to, m.toString()));
        }

        /** Calls a user as the app's caller side does: price and keypair, a new room, then the request. */
        JsonObject call(long to) throws Exception {
            String keypair = rst("/community/v1/chat/call", user.token, "{\"uid\":" + to + ",\"reason\":200201}")
                    .getAsJsonObject().get("keypair").getAsString();
            enterRoom(rst("/srv/source", user.token, "{}").getAsJsonObject().get("webrtc").getAsString(),
                    "ROOM_REQUEST_ID");
            JsonObject attachment = new JsonObject();
            attachment.addProperty("roomURL", joined.roomServerUrl);
            attachment.addProperty("roomid", joined.roomId);
            attachment.addProperty("cameraOff", false);
            attachment.addProperty("keypair", keypair);
            attachment.addProperty("sdkVersion", 1);
            JsonObject request = new JsonObject();
            request.addProperty("sessiontype", 11);
            request.addProperty("msgtype", 7);
            request.addProperty("nickname", "Ann");
            request.addProperty("avatar", "");
            request.addProperty("signature", "");
            request.addProperty("msgid", System.currentTimeMillis());
            request.addProperty("snap", 0);
            request.addProperty("msgcoin", 0);
            request.add("attachment", attachment);
            sendCallMessage(request, to, REQUEST);
            return request;
        }

        /** Joins the room of a call, starts the call timer and joins the media, as the app does once it answered. */
        void joinCall(JsonObject call) {
            JsonObject a = call.getAsJsonObject("attachment");
            enterRoom(a.get("roomURL").getAsString(), a.get("roomid").getAsString());
            room.timeCalcStart(WebSocketChannelClient.TimerType.TimerType_Video, a.get("keypair").getAsString());
            AVChatManager.remoteUserJoined(joined.roomId, String.valueOf(user.id));
        }

        /** Hangs up after a call of the given length: the message, the duration to the room, the media left. */
        void hangUp(JsonObject call, long to, int seconds) {
            sendCallMessage(call, to, HANG_UP);
            room.syncSessDuration(seconds);
            AVChatManager.remoteUserLeft(joined.roomId, String.valueOf(user.id));
        }

        private void enterRoom(String roomUrl, String roomId) {
            room = new WebSocketRTCClient(this);
            room.connectToRoom(new AppRTCClient.RoomConnectionParameters(roomUrl, roomId, false, ""));
            Wait.until(() -> registered, 10000);
        }

        @Override
        public void onConnectedToRoom(AppRTCClient.SignalingParameters params) {
            joined = params;
        }

        @Override
        public void onRegisterDone(String cid, int version) {
            registered = true;
        }

        @Override
        public void onRemoteSADuration(boolean isSYN, int seconds) {
            if (isSYN) {
                room.ackSessDuration(seconds);
            } else {
                room.disconnectFromRoom();
            }
        }

        @Override
        public void onCalTimerDone(String cid) {
        }

        @Override
        public void onDataSimpleMsg(String message) {
        }

        @Override
        public void onDataControllerMsg(String message) {
        }

        @Override
        public void onChannelClose() {
        }

        @Override
        public void onChannelError(String description) {
        }
    }

    /** The "rst" of an API answer. */
    private JsonElement rst(String path, String token, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(rule.servers.getBaseUrl() + path).header("x-auth-token", token);
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (Response response = http.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().get("rst");
        }
    }

    private long balance(SignedInUser user, String field) throws IOException {
        return rst("/oauth/v1/me", user.token, null).getAsJsonObject().get(field).getAsLong();
    }

    /** Another user, with a photo and coins, on another phone. */
    private SignedInUser someoneElse(String phone, String nickname) throws IOException {
        SignedInUser user = SignedInUser.register(rule, phone, nickname);
        rule.servers.api.grantCoins(user.id, 1000);
        rst("/oauth/v1/modify", user.token, "{\"avatar\":\"" + rule.servers.getBaseUrl() + "/static/" + phone + ".png\"}");
        return user;
    }

    /** The app signed in as a new user with coins: the splash loads the server addresses, the IM connects. */
    private SignedInUser openApp(long coins) {
        SignedInUser me;
        try {
            me = SignedInUser.create(rule);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        rule.servers.api.grantCoins(me.id, coins);
        UserCache.refreshUser();
        Wait.until(() -> UserCache.getCurrentUser().getAllCoin() == coins, 10000);
        // the splash moves on once it has stored the server settings (the call server among them) and then the config
        // (the gift table among it)
        Activity splash = open(JWSplashActivity.class, null);
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000);
        ImMessageService.getInstance().reconnect();
        Wait.until(() -> ImMessageService.getInstance().isLoggedIn(), 15000);
        return me;
    }

    /** Android creates and starts the service the call screen asks for (Robolectric only records the request). */
    private static void startCallService() {
        Intent[] started = new Intent[1];
        Wait.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 10000);
        assertEquals(JWVideoService.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildService(JWVideoService.class, started[0]).create().startCommand(0, 1);
    }

    /** Opens the callee's profile, taps the call button (video or voice) and agrees to the price; returns the call screen. */
    private JWVideo2Activity callFromProfile(SignedInUser me, SignedInUser callee, int button) throws IOException {
        JWUserBean bean = GsonHolder.getGson().fromJson(rst("/oauth/v1/user/" + callee.id, me.token, null), JWUserBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JWUserInfoActivity.class)
                .putExtra("viewType", 1).putExtra("friendInfo", bean);
        Activity profile = open(JWUserInfoActivity.class, intent);
        profile.findViewById(button).performClick();
        Intent callIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(JWVideo2Activity.class.getName(), callIntent.getComponent().getClassName());
        JWVideo2Activity call = open(JWVideo2Activity.class, callIntent);
        Wait.until(() -> PopupWindowUtils.getContentView() != null, 10000);
        PopupWindowUtils.getContentView().findViewById(R.id.rl_next).performClick();
        startCallService();
        return call;
    }

    /** The incoming-call screen the app opens for the far side's call request. */
    private JWVideo2Activity incomingCall(SignedInUser me) throws Exception {
        open(JWUserInfoActivity.class, new Intent().putExtra("friendInfo",
                GsonHolder.getGson().fromJson(rst("/oauth/v1/user/" + far.user.id, me.token, null), JWUserBean.class)));
        far.call(me.id);
        Intent[] launched = new Intent[1];
        Wait.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && JWVideo2Activity.class.getName().equals(next.getComponent().getClassName())) {
                launched[0] = next;
            }
            return launched[0] != null && ManagerProvider.getUserManager(RuntimeEnvironment.getApplication()).getUser(far.user.id) != null;
        }, 15000);
        JWVideo2Activity screen = open(JWVideo2Activity.class, launched[0]);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_answer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_reject).getVisibility());
        return screen;
    }

    /**
     * The call screen shows a running call: connected, the clock going, and the call stored as answered (a hang-up
     * reads it from there).
     */
    private static void waitForRunningCall(JWVideo2Activity screen) {
        TextView time = (TextView) screen.findViewById(R.id.tv_time);
        VideoCallPresenter presenter = (VideoCallPresenter) screen.getPresenter();
        Wait.until(() -> {
            Message stored = ManagerProvider.getMessageManager(screen).getMessageById(presenter.currentMessage.getMsgid());
            return presenter.connected && time.getText().length() > 0 && !"00:00".equals(time.getText().toString())
                    && stored != null && stored.getAttachment().getAttachstate() != REQUEST;
        }, 15000);
    }

    @Test
    public void callFromProfileIsAnsweredHungUpAndBilled() throws Exception {
        SignedInUser b = someoneElse("5550101", "Bee");
        far = new FarSide(b);
        SignedInUser a = openApp(1000);

        JWVideo2Activity call = runningCall(a, b, R.id.iv_video);

        // half a minute later A hangs up
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        call.findViewById(R.id.rl_close_video).performClick();
        assertEquals(HANG_UP, far.nextCallMessage(10000).getAsJsonObject("attachment").get("attachstate").getAsInt());
        Wait.until(call::isFinishing, 10000);

        // one started minute at B's price of 200 coins, 60 % of it to B as diamonds, on the record of A's coins
        Wait.until(() -> {
            try {
                return balance(b, "gold") == 120;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }, 10000);
        assertEquals(800, balance(a, "coin") + balance(a, "fCoin"));
        JsonObject entry = rst("/oauth/v1/coin", a.token, "{\"reason\":200201}").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(-200, entry.get("coin").getAsLong() + entry.get("fCoin").getAsLong());
    }

    @Test
    public void aHungUpCallLeavesNoCallThreadsRunning() throws Exception {
        SignedInUser b = someoneElse("5550109", "Bee");
        far = new FarSide(b);
        SignedInUser a = openApp(1000);
        Set<Thread> before = Thread.getAllStackTraces().keySet();

        JWVideo2Activity call = runningCall(a, b, R.id.iv_video);
        call.findViewById(R.id.rl_close_video).performClick();
        Wait.until(call::isFinishing, 10000);
        // the call's own threads (its rtc and data-channel threads) end with it
        Wait.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t)
                && ("rtcThread".equals(t.getName()) || "DataChannelMsg".equals(t.getName()))), 10000);
    }

    /** A call from the profile's button: the far side gets its request, answers it, and the call runs. */
    private JWVideo2Activity runningCall(SignedInUser a, SignedInUser b, int button) throws IOException {
        JWVideo2Activity call = callFromProfile(a, b, button);
        JsonObject request = far.nextCallMessage(20000);
        assertEquals(REQUEST, request.getAsJsonObject("attachment").get("attachstate").getAsInt());
        far.sendCallMessage(request, a.id, ANSWERED);
        far.joinCall(request);
        waitForRunningCall(call);
        return call;
    }

    @Test
    public void muteAndHandsFreeSwitchDuringAVoiceCall() throws Exception {
        SignedInUser b = someoneElse("5550105", "Bee");
        far = new FarSide(b);
        JWVideo2Activity call = runningCall(openApp(1000), b, R.id.iv_voice);

        for (int[] button : new int[][]{{R.id.iv_mute, R.mipmap.dialogue_mute_icon_p, R.mipmap.dialogue_mute_icon},
                {R.id.iv_hands, R.mipmap.dialogue_handsfree_icon_p, R.mipmap.dialogue_handsfree_icon}}) {
            View view = call.findViewById(button[0]);
            assertTrue(view.isShown());
            // each tap switches the icon, the one the next tap reads
            for (int i = 1; i <= 2; i++) {
                view.performClick();
                assertEquals(call.getResources().getDrawable(button[i]).getConstantState(), view.getBackground().getConstantState());
            }
        }
    }

    @Test
    public void aGiftFromTheCallsPanelReachesTheCallee() throws Exception {
        SignedInUser b = someoneElse("5550107", "Bee");
        far = new FarSide(b);
        SignedInUser a = openApp(1000);
        JWVideo2Activity call = runningCall(a, b, R.id.iv_video);

        // the gift button opens the panel; its second gift (the Heart, 50 coins) goes to B
        call.findViewById(R.id.rl_gift_btn).performClick();
        View panel = call.findViewById(R.id.gift_view);
        Wait.until(() -> panel.findViewById(R.id.gfi_2) != null, 5000);
        panel.findViewById(R.id.gfi_2).performClick();
        panel.findViewById(R.id.rl_next).performClick();
        Wait.until(() -> {
            try {
                return balance(a, "coin") + balance(a, "fCoin") == 950;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }, 10000);
    }

    @Test
    public void theCameraAndBeautyButtonsChangeWhatTheCallSends() throws Exception {
        SignedInUser b = someoneElse("5550108", "Bee");
        far = new FarSide(b);
        JWVideo2Activity call = runningCall(openApp(1000), b, R.id.iv_video);

        // the camera button turns the call to the back camera, which the frames sent are filtered for
        WebRtcClient engine = JWVideoService.getInstance().getRtcClient();
        assertEquals(1, engine.getCameraFace());
        call.findViewById(R.id.iv_camera).performClick();
        Wait.until(() -> engine.getCameraFace() == 0, 5000);

        // the beauty button opens its panel; Brighten dragged to 40 filters the frames and stays for later calls
        call.findViewById(R.id.iv_beautiful).performClick();
        Wait.until(() -> call.findViewById(R.id.rl_beautiful).isShown(), 5000);
        call.findViewById(R.id.rl_brighten).performClick();
        SeekBar level = (SeekBar) call.findViewById(R.id.seekBar_1);
        level.setProgress(40);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        assertEquals(0.4f, (float) field(field(JWVideoService.getInstance().getEngine(), "beautyProcessor"), "brighten"), 1e-6);
        assertEquals(40, AppPrefs.getUserInfoInt(JWBeautifulView.BRIGHTEN));
    }

    @Test
    public void theToySpeedChosenInAnEarlierCallHoldsInTheNext() throws Exception {
        SignedInUser b = someoneElse("5550109", "Bee");
        far = new FarSide(b);
        SignedInUser a = openApp(1000);
        // Gentle, chosen on the speed switch of an earlier call, scales the levels the partner sends by 0.6
        AppPrefs.saveSwitchSpeed(0);
        JWVideo2Activity call = runningCall(a, b, R.id.iv_video);
        assertEquals(3, ((VideoCallPresenter) call.getPresenter()).getToysController().scaleBySpeed(6));
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aPhoneCallTakenEndsTheRunningCall() throws Exception {
        SignedInUser b = someoneElse("5550106", "Bee");
        far = new FarSide(b);
        JWVideo2Activity call = runningCall(openApp(1000), b, R.id.iv_video);

        // the phone goes off-hook: Android tells the app's phone-state receivers
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) call.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        call.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        Wait.until(call::isFinishing, 10000);
    }

    @Test
    public void incomingCallIsAnsweredCountsTheCalleesDiamondsAndEndsWhenTheCallerHangsUp() throws Exception {
        far = new FarSide(someoneElse("5550102", "Ann"));
        SignedInUser b = openApp(0);

        JWVideo2Activity screen = incomingCall(b);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        screen.findViewById(R.id.rl_answer).performClick();
        startCallService();
        JsonObject answer = far.nextCallMessage(10000);
        assertEquals(ANSWERED, answer.getAsJsonObject("attachment").get("attachstate").getAsInt());
        AVChatManager.remoteUserJoined(answer.getAsJsonObject("attachment").get("roomid").getAsString(),
                String.valueOf(far.user.id));
        waitForRunningCall(screen);

        // the started minute at B's price (200 coins) turned into diamonds at the config's rate (0.6)
        TextView diamonds = (TextView) screen.findViewById(R.id.tv_diamond_num);
        for (long end = System.currentTimeMillis() + 15000; !"120".equals(diamonds.getText().toString()); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }

        far.hangUp(answer, b.id, 30);
        Wait.until(screen::isFinishing, 10000);
    }

    @Test
    public void refusedCallEndsOnBothSides() throws Exception {
        far = new FarSide(someoneElse("5550103", "Ann"));
        SignedInUser b = openApp(0);

        JWVideo2Activity screen = incomingCall(b);
        screen.findViewById(R.id.rl_reject).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(REFUSED, far.nextCallMessage(10000).getAsJsonObject("attachment").get("attachstate").getAsInt());
    }

    @Test
    public void unansweredCallEndsAsMissedAfterHalfAMinute() throws Exception {
        SignedInUser b = someoneElse("5550104", "Bee");
        far = new FarSide(b);
        SignedInUser a = openApp(1000);
        // B wrote to A before (a stranger's profile gives the call screen no stored user to send the missed call to)
        far.sendText(a.id, "hi");
        Wait.until(() -> ManagerProvider.getUserManager(RuntimeEnvironment.getApplication()).getUser(b.id) != null, 10000);

        JWVideo2Activity call = callFromProfile(a, b, R.id.iv_video);
        assertEquals(REQUEST, far.nextCallMessage(20000).getAsJsonObject("attachment").get("attachstate").getAsInt());
        assertEquals(MISSED, far.nextCallMessage(40000).getAsJsonObject("attachment").get("attachstate").getAsInt());
        // the app gives the room a second to confirm the call's length, then closes the call
        for (long end = System.currentTimeMillis() + 10000; !call.isFinishing(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(1000, balance(a, "coin") + balance(a, "fCoin"));
    }
}
