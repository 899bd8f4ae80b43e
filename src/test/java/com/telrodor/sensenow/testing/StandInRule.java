package com.telrodor.sensenow.testing;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.service.video.JWVideoService;
import com.telrodor.sensenow.standin.StandIns;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Security;
import java.util.Collection;
import java.util.Map;

/**
 * Starts the server stand-ins on loopback and points the app's server settings (prefs "baseUrl": the base URL
 * "release_url", "client_id", "channel_id", "aes_key") at them, as the start command does.
 */
public class StandInRule extends ExternalResource {
    /**
     * The app's process-wide singletons: a new process makes them afresh, but in the one test JVM they outlive a test
     * with the earlier test's Application (and so its stored prefs), activities and message observers.
     */
    private static final String[] SINGLETONS = {
            "com.zaldenor.sqlite.database.JWRoomDatabase", "com.zaldenor.log.database.JWLogDatabase",
            "com.zaldenor.sqlite.utils.UserManager", "com.zaldenor.sqlite.utils.DonnotShowManager",
            "com.zaldenor.sqlite.utils.MessageObservable", "com.zaldenor.sqlite.utils.MatchInfoManager",
            "com.zaldenor.sqlite.utils.BlackListManager", "com.zaldenor.sqlite.utils.CacheFileManager",
            "com.zaldenor.sqlite.utils.SystemMessageManager", "com.zaldenor.sqlite.utils.LastMessageManager",
            "com.zaldenor.sqlite.utils.manager.PropManager", "com.zaldenor.sqlite.utils.manager.TagManager",
            "com.zaldenor.sqlite.utils.manager.SystemConfigManager", "com.zaldenor.sqlite.utils.manager.GiftManager",
            "com.zaldenor.sqlite.utils.IllegalInfoManager", "com.zaldenor.sqlite.utils.BlueInfoManager",
            "com.zaldenor.c.BleManager", "com.zaldenor.lifecycle.ActivityStack", "com.zaldenor.lifecycle.ActivityTitleMapper",
            "com.zaldenor.floatwindow.CallChecker", "com.zaldenor.log.util.LogRecorder", "com.zaldenor.b.AudioRecorder",
            "com.telrodor.sensenow.service.chat.ImMessageService", "com.telrodor.sensenow.service.video.JWVideoService",
            "com.telrodor.sensenow.api.ApiCodeResolver", "com.telrodor.sensenow.common.utils.dialog.TopDialogManager",
            "com.telrodor.sensenow.common.utils.CacheManager", "com.telrodor.sensenow.common.utils.InformationCollector",
            "com.telrodor.sensenow.common.utils.UploadUtils", "com.telrodor.sensenow.common.utils.AudioFocusManager",
            "com.telrodor.sensenow.common.utils.widget.gift.GiftBitmapCache",
            "com.telrodor.sensenow.view.home.prop.search.BluetoothSearchManager",
            "com.telrodor.sensenow.view.video.toys.ToysController",
            "com.telrodor.sensenow.view.video.toys.machine.ToysControllerStatusMachine",
            "com.telrodor.sensenow.SplashResourceManager", "com.garrarix.lovanow.utils.NoRemindHelper",
            "com.garrarix.lovanow.utils.GiftUtils", "org.bradarex.apprtc.RtcLogUtil",
    };

    public StandIns servers;
    private String keyStoreType;

    @Override
    protected void before() throws Throwable {
        keyStoreType = Security.getProperty("keystore.type");
        servers = StandIns.start();
        // on a device the default key store type is BKS, which is what the IM client's trust store is
        Security.setProperty("keystore.type", "BKS");
        // the JVM's own trust store (OkHttp clients of the tests) keeps its type
        System.setProperty("javax.net.ssl.trustStoreType", keyStoreType);
        RuntimeEnvironment.getApplication().getSharedPreferences("baseUrl", Context.MODE_PRIVATE).edit()
                .putString("release_url", servers.getBaseUrl()).putString("client_id", "1").putString("channel_id", "1")
                // the password key the app shares with its server
                .putString("aes_key", "k3y-0f-the-t3sts").commit();
        // the app's database (a static instance) outlives a test in this JVM, and its stored config (base_host)
        // would point the app at an earlier test's servers: each test starts from a fresh install's empty one
        JWRoomDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
    }

    /** What a new process would start with: no IM connection, call, pending request, session or singleton. */
    private static void resetProcessState() throws Exception {
        Field im = ImMessageService.class.getDeclaredField("instance");
        im.setAccessible(true);
        if (im.get(null) != null) {
            ImMessageService.getInstance().stop();
        }
        if (JWVideoService.getInstance() != null) {
            JWVideoService.getInstance().stopVideoService();
        }
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // the NIM stand-in's one instance: no room, observer or camera of an earlier call
        resetFields(AVChatManager.class, AVChatManager.getInstance(), "stateObservers", "controlObservers", "rooms", "capturer", "currentRoom",
                "localAccount", "established");
        resetFields(PopupWindowUtils.class, null, "popupWindow", "currentType");
        resetFields(UserCache.class, null, "currentUser", "userLruCache", "imageBaseUrl");
        resetFields(MatchUtils.class, null, "updatingMatchList", "updatingByFollowType", "followListLoading");
        HttpHelper.baseUrl = "";
        HttpHelper.userId = "";
        HttpHelper.clientId = "";
        HttpHelper.channelId = "";
        HttpHelper.authToken = "";
        HttpHelper.nimKey = "";
        resetFields(HttpHeaders.class, OkGo.getInstance().getCommonHeaders(), "headersMap");
    }

    /** Empties the named collections and sets the other named fields to null, false or 0 (int). */
    private static void resetFields(Class<?> type, Object target, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(target);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (field.getType() == boolean.class) {
                field.setBoolean(target, false);
            } else if (field.getType() == int.class) {
                field.setInt(target, 0);
            } else if (!field.getType().isPrimitive()) {
                field.set(target, null);
            }
        }
    }

    @Override
    protected void after() {
        // before the next test's Application starts, which makes the singletons it needs afresh
        try {
            resetProcessState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        servers.stop();
        Security.setProperty("keystore.type", keyStoreType);
        System.clearProperty("javax.net.ssl.trustStoreType");
    }
}
