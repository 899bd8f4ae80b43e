package com.telrodor.sensenow.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telrodor.sensenow.SplashResourceManager;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.testing.Wait;
import com.zaldenor.sqlite.bean.config.SystemConfig;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** The stored session, the server setting and the account state that every job reads. */
@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetSession() {
        UserCache.setCurrentUser(null);
        HttpHelper.baseUrl = "";
        HttpHelper.setToken("");
        HttpHelper.userId = "";
    }

    /** What a sign-in stores is what the next start reads: token header, user, login type. */
    @Test
    public void signInSessionIsReadBack() {
        AppPrefs.saveLoginInfo(context, 5, "5550100", "secret");
        AppPrefs.saveToken(context, "token-1");
        AppPrefs.saveUserInfoJson(context, "{\"id\":42,\"nickname\":\"Ann\"}");
        UserCache.setCurrentUser(null);
        HttpHelper.authToken = "";

        assertEquals("token-1", HttpHelper.getToken());
        assertEquals("token-1", OkGo.getInstance().getCommonHeaders().get("x-auth-token"));
        assertEquals(42, UserCache.getCurrentUser().getId());
        assertEquals("Ann", UserCache.getCurrentUser().getNickname());
        assertEquals(5, AppPrefs.getLoginType(context));
        assertEquals("5550100", AppPrefs.getAccount(context));
    }

    /**
     * URLs are built on the chosen environment's base URL, never on the signed-in user's id; after a switch the
     * next start talks to the new environment's server, though the old one had published its host and IM address.
     */
    @Test
    public void urlsFollowChosenEnvironmentAndNotUserId() {
        context.getSharedPreferences("baseUrl", Context.MODE_PRIVATE).edit()
                .putString("release_url", "http://localhost:8101/").putString("beta_url", "http://localhost:8102").commit();
        AppPrefs.saveUserId(context, 42);
        AppPrefs.loadBaseUrl(context);
        assertEquals("http://localhost:8101/oauth/v1/me", ApiUrls.getMeUrl());
        assertTrue(AppPrefs.isProductionUrl());
        publishSource("http://localhost:8101", "tcp://localhost:9101");

        AppPrefs.switchEnvironment(context, AppPrefs.ENV_BETA);
        AppPrefs.loadBaseUrl(context);
        AppPrefs.saveUserId(context, 43);
        assertEquals("http://localhost:8102/oauth/v1/me", ApiUrls.getMeUrl());
        assertFalse(AppPrefs.isProductionUrl());
        publishSource("http://localhost:8102", "tcp://localhost:9102");
        assertEquals("tcp://localhost:9102", ManagerProvider.getSystemConfigManager(context).getConfigById(1).getChat());
    }

    /** What the splash stores of a server's /srv/source answer. */
    private void publishSource(String baseHost, String chat) {
        SystemConfig config = new SystemConfig();
        config.setId(1L);
        config.setNew_service_url(baseHost);
        config.setChat(chat);
        ManagerProvider.getSystemConfigManager(context).save(config);
    }

    /** The account state message from the server drives the restriction checks; sign-out clears it. */
    @Test
    public void accountStateMessageDrivesRestrictionChecks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AccountStatusUtils.isStatusInvalid(activity));

        AppPrefs.saveAccountChangeMessage(activity, "{\"status\":5,\"endtime\":0}");
        assertTrue(AccountStatusUtils.isStatusFive(activity));
        assertTrue(AccountStatusUtils.isStatusThreeOrFive(activity));
        assertTrue(AccountStatusUtils.needsWithdrawDialog(activity));

        AppPrefs.clearUserData(activity);
        assertTrue(AccountStatusUtils.isStatusInvalid(activity));
        assertFalse(AccountStatusUtils.needsWithdrawDialog(activity));
    }

    /** A resource download that does not unzip (here not an archive at all) leaves the saved resources in use. */
    @Test
    public void unzipFailureKeepsSavedZipPath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppPrefs.saveZipPath(activity, "/saved/zip/gift/");
        File download = File.createTempFile("config", ".zip");
        Files.write(download.toPath(), new byte[]{1, 2, 3});

        // the download is unzipped on a worker thread (of the group), which hands its result to the main thread
        ThreadGroup unzipping = new ThreadGroup("unzip");
        Thread downloaded = new Thread(unzipping,
                () -> SplashResourceManager.getInstance(activity).unzipDownload(Response.success(download, null, null)));
        downloaded.start();
        downloaded.join();
        Wait.until(() -> unzipping.activeCount() == 0, 5000);
        ShadowLooper.idleMainLooper();
        assertEquals("/saved/zip/gift/", AppPrefs.getZipPath(activity));
    }
}
