package com.telrodor.sensenow.testing;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.login.bean.JWLoginBean;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A user with a complete profile, registered and signed in through the API stand-in's endpoints, whose session is
 * stored the way the phone sign-in (login2.register.RegisterPresenter) stores it.
 */
public final class SignedInUser {
    public final long id;
    public final String account;
    public final String token;

    private SignedInUser(long id, String account, String token) {
        this.id = id;
        this.account = account;
        this.token = token;
    }

    /** Registers a phone account with a nickname, gender and birthday; returns it signed in on the server only. */
    public static SignedInUser register(StandInRule rule, String phone, String nickname) throws IOException {
        post(rule, "/oauth/v1/sendVerifyCode", null, "phone", phone);
        post(rule, "/oauth/v1/register", null, "account", phone, "phoneCode", "1", "password", "secret1",
                "verifyCode", rule.servers.api.lastCodeFor(phone), "area", "US");
        // Authenticate answers with an rst object whose token field is the session used for the
        // profile update.
        String token = post(rule, "/oauth/v1/authenticate", null, "type", "1", "account", phone, "phoneCode", "1",
                "password", "secret1").getAsJsonObject().get("token").getAsString();
        post(rule, "/oauth/v1/modify", token, "nickname", nickname, "gender", "1", "birthday", "1990-01-01");
        return new SignedInUser(rule.servers.api.userIdForAccount(phone), phone, token);
    }

    /** Registers a user and stores its session in the app, as after a phone sign-in. */
    public static SignedInUser create(StandInRule rule) throws IOException {
        // Always registers phone 5550100 as Tester, so a test needing another user calls register
        // with different values.
        SignedInUser user = register(rule, "5550100", "Tester");
        Context context = RuntimeEnvironment.getApplication();
        // A second authenticate whose whole rst is kept as JSON so it can be read as a
        // JWLoginBean, like the app's own login reply.
        String login = post(rule, "/oauth/v1/authenticate", null, "type", "1", "account", user.account,
                "phoneCode", "1", "password", "secret1").toString();
        JWLoginBean bean = GsonHolder.getGson().fromJson(login, JWLoginBean.class);
        // Login type 5 with the account and password, plus area code 1 matching the phoneCode used
        // at sign-up.
        AppPrefs.saveLoginInfo(context, 5, user.account, "secret1");
        AppPrefs.saveAreaCode(context, "1");
        AppPrefs.saveToken(context, bean.getToken());
        AppPrefs.updateStatusFromLogin(context, bean);
        AppPrefs.savePerfect(context, bean.getPerfect());
        AppPrefs.saveLocked(context, bean.getLocked());
        // No key/value pairs, so post sends the empty JSON object {}.
        String me = post(rule, "/oauth/v1/me", bean.getToken()).toString();
        UserCache.setCurrentUser(GsonHolder.getGson().fromJson(me, JWUserBean.class));
        AppPrefs.saveUserInfoJson(context, me);
        // Reads the nickname back from UserCache, so setCurrentUser must come first.
        AppPrefs.saveUserName(context, UserCache.getCurrentUser().getNickname());
        // the sign-in also stores the user's row (a worker thread writes it)
        ManagerProvider.getUserManager(context).save(GsonHolder.getGson().fromJson(me, User.class));
        // Waits up to 5000 ms until the row is readable by id.
        Wait.until(() -> ManagerProvider.getUserManager(context).getById(user.id) != null, 5000);
        // Runs last, once the token, prefs, cache and row are all stored.
        HttpHelper.refreshSession();
        return new SignedInUser(user.id, user.account, bean.getToken());
    }

    /** This user's profile as other users see it (GET /oauth/v1/user/{id}). */
    public JWUserBean profile(StandInRule rule) throws IOException {
        return GsonHolder.getGson().fromJson(post(rule, "/oauth/v1/user/" + id, token).toString(), JWUserBean.class);
    }

    private static com.google.gson.JsonElement post(StandInRule rule, String path, String token, String... kv)
            throws IOException {
        JsonObject body = new JsonObject();
        // kv alternates keys and values; an odd count throws ArrayIndexOutOfBoundsException.
        // Example: ("phone", "5550100") gives {"phone":"5550100"}. Every value is sent as a JSON
        // string, so gender goes out as "1", not 1.
        for (int i = 0; i < kv.length; i += 2) {
            body.addProperty(kv[i], kv[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(rule.servers.getBaseUrl() + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST, so every call here, including me and
        // the profile, is a POST with a JSON body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("x-auth-token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply;
        // getInputStream throws IOException on an HTTP error status, before the code check below
        // is reached.
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            reply = new JsonParser().parse(in).getAsJsonObject();
        }
        if (reply.get("code").getAsInt() != 1000) {
            throw new IOException(path + " answered " + reply);
        }
        // Returns rst as whatever JSON element it is; callers call getAsJsonObject or toString
        // themselves.
        return reply.get("rst");
    }
}
