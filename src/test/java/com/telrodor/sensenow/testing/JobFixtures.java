package com.telrodor.sensenow.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrodor.sensenow.JWSplashActivity;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.standin.ApiServer;
import com.telrodor.sensenow.view.login.login2.JWEmailLoginActivity;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.util.Collections;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared setup of the job tests: other people on the stand-in server (they signed up on their own phones, so they
 * are made over plain HTTP, as another device would), and the test's own user, signed in once through the login
 * screen's Facebook button; the screens under test then use the session the app stored.
 */
public final class JobFixtures {
    /** Plain HTTP only: a client that may speak TLS reads the platform's trust store, which the sandbox lacks. */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.CLEARTEXT)).build();

    private JobFixtures() {
    }

    /** A Facebook user who has completed the profile on their own phone; returns the id the server gave them. */
    public static long someoneElse(ApiServer api, String openId, String nickname, int gender) throws IOException {
        api.addSocialAccount(3, openId, "fb-" + openId);
        String token = post(api, null, "/oauth/v1/authenticate",
                "{\"type\":3,\"openId\":\"" + openId + "\",\"accessToken\":\"fb-" + openId + "\"}")
                .getAsJsonObject("rst").get("token").getAsString();
        post(api, token, "/oauth/v1/modify",
                "{\"nickname\":\"" + nickname + "\",\"gender\":" + gender + ",\"birthday\":\"1995-05-05\"}");
        return api.userIdForAccount(openId);
    }

    /** A phone account made on another phone: SMS code, sign-up with the password as sent, profile; returns its id. */
    public static long phoneAccount(ApiServer api, String phoneCode, String phone, String password, String nickname,
                                    int gender) throws IOException {
        post(api, null, "/oauth/v1/sendVerifyCode", "{\"phoneCode\":\"" + phoneCode + "\",\"phone\":\"" + phone + "\"}");
        String account = "\"account\":\"" + phone + "\",\"phoneCode\":\"" + phoneCode + "\",\"password\":\"" + password + "\"";
        post(api, null, "/oauth/v1/register", "{" + account + ",\"verifyCode\":\"" + api.lastCodeFor(phone) + "\"}");
        String token = post(api, null, "/oauth/v1/authenticate", "{\"type\":1," + account + "}")
                .getAsJsonObject("rst").get("token").getAsString();
        post(api, token, "/oauth/v1/modify",
                "{\"nickname\":\"" + nickname + "\",\"gender\":" + gender + ",\"birthday\":\"1995-05-05\"}");
        return api.userIdForAccount(phone);
    }

    /**
     * An e-mail account made on another phone: sign-up with the password as sent, the mail's link opened, profile;
     * returns its id.
     */
    public static long emailAccount(ApiServer api, String email, String password, String nickname, int gender)
            throws IOException {
        String account = "\"account\":\"" + email + "\",\"password\":\"" + password + "\"";
        post(api, null, "/oauth/v1/register", "{" + account + "}");
        HTTP.newCall(new Request.Builder().url(api.lastMailLinkFor(email)).build()).execute().close();
        String token = post(api, null, "/oauth/v1/authenticate", "{\"type\":1," + account + ",\"phoneCode\":\"\"}")
                .getAsJsonObject("rst").get("token").getAsString();
        post(api, token, "/oauth/v1/modify",
                "{\"nickname\":\"" + nickname + "\",\"gender\":" + gender + ",\"birthday\":\"1995-05-05\"}");
        return api.userIdForAccount(email);
    }

    /**
     * The test's own user: made like someoneElse, then signed in on this device: the app starts (the splash screen
     * loads the server settings and opens the login screen), and the login screen's Facebook button signs in.
     */
    public static long signedInUser(ApiServer api, String openId, String nickname, int gender) throws IOException {
        long id = someoneElse(api, openId, nickname, gender);
        LoginManager.setTestAccessToken(new AccessToken("fb-" + openId, "test-app", openId));
        try {
            loginScreen().findViewById(R.id.tv_login_faceback).performClick();
            waitForStart(JWHomeActivity.class, 10000);
        } finally {
            LoginManager.setTestAccessToken(null);
        }
        return id;
    }

    /**
     * The e-mail login screen, as the login screen's "continue" button opens it on a phone whose last user signed in
     * with that e-mail account and signed out (the login type, the account, the user name and the user's row stay).
     */
    public static JWEmailLoginActivity emailLoginScreen(long id, String email, String nickname) {
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs.saveLoginInfo(context, 5, email, null);
        AppPrefs.saveUserName(context, nickname);
        User row = new User();
        row.setId(id);
        row.setNickname(nickname);
        ManagerProvider.getUserManager(context).save(row);
        Wait.until(() -> ManagerProvider.getUserManager(context).findByUserName(nickname) != null, 5000);
        loginScreen().findViewById(R.id.rl_signin_type).performClick();
        return Robolectric.buildActivity(JWEmailLoginActivity.class, waitForStart(JWEmailLoginActivity.class, 5000))
                .setup().get();
    }

    /** The app starts without a session: the splash screen loads the server settings and opens the login screen. */
    public static JWLoginActivity2 loginScreen() {
        UserCache.setCurrentUser(null);
        Robolectric.buildActivity(JWSplashActivity.class).setup();
        return Robolectric.buildActivity(JWLoginActivity2.class, waitForStart(JWLoginActivity2.class, 15000)).setup().get();
    }

    /** Idles the main looper until the app starts an activity of the given class; returns its intent. */
    public static Intent waitForStart(Class<? extends Activity> target, long timeoutMs) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            for (Intent i = app.getNextStartedActivity(); i != null && found[0] == null; i = app.getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, timeoutMs);
        return found[0];
    }

    /** The view below root that shows the given text (a menu's or a sheet's entry), or null. */
    public static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the server answers to a GET with the given session (the "rst" object), for checking its state. */
    public static JsonObject get(ApiServer api, String token, String path) throws IOException {
        Request request = new Request.Builder().url(api.getBaseUrl() + path).header("x-auth-token", token).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("rst");
        }
    }

    /** What the server answers to a POST of the JSON with the given session (null: none), whole; fails on an error code. */
    public static JsonObject post(ApiServer api, String token, String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(api.getBaseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) {
            request.header("x-auth-token", token);
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
            if (body.get("code").getAsInt() != 1000) {
                throw new IOException(path + " answered " + body);
            }
            return body;
        }
    }
}
