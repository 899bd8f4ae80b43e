package com.telrodor.sensenow.testing;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.standin.ApiServer;
import com.telrodor.sensenow.view.login.bean.JWLoginBean;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A signed-in user for job tests: signs in with a Google identity on the API stand-in, fills in the
 * profile, and keeps the session as the app's login presenters do (token, login info, the "me"
 * JSON in prefs and UserCache, the token header).
 */
public final class SignIn {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final OkHttpClient HTTP = new OkHttpClient();

    private SignIn() {
    }

    /** Returns the session token. */
    public static String asNewUser(ApiServer api, String openId, int gender) throws IOException {
        String baseUrl = api.getBaseUrl();
        api.addSocialAccount(2, openId, "token-" + openId);
        OkHttpClient http = HTTP;
        String credentials = "{\"type\":2,\"openId\":\"" + openId + "\",\"accessToken\":\"token-" + openId + "\"}";
        // the first sign-in makes the account, whose profile is then filled in; the second is the session kept
        call(http, baseUrl + "/oauth/v1/modify", call(http, baseUrl + "/oauth/v1/authenticate", null, credentials)
                .get("token").getAsString(), "{\"nickname\":\"" + openId + "\",\"gender\":" + gender + ",\"birthday\":\"1990-01-01\"}");
        JsonObject auth = call(http, baseUrl + "/oauth/v1/authenticate", null, credentials);
        String token = auth.get("token").getAsString();
        JsonObject me = call(http, baseUrl + "/oauth/v1/me", token, null);

        Context context = RuntimeEnvironment.getApplication();
        AppPrefs.saveLoginInfo(context, 2, openId, null);
        AppPrefs.saveToken(context, token);
        JWLoginBean login = GsonHolder.getGson().fromJson(auth.toString(), JWLoginBean.class);
        AppPrefs.updateStatusFromLogin(context, login);
        AppPrefs.savePerfect(context, login.getPerfect());
        AppPrefs.saveLocked(context, login.getLocked());
        AppPrefs.saveUserInfoJson(context, me.toString());
        UserCache.setCurrentUser(GsonHolder.getGson().fromJson(me.toString(), JWUserBean.class));
        HttpHelper.setToken(token);
        return token;
    }

    /** The "rst" of a stand-in answer (GET without a body, else POST of the JSON). */
    public static JsonObject call(OkHttpClient http, String url, String token, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (token != null) {
            request.header("x-auth-token", token);
        }
        if (json != null) {
            request.post(RequestBody.create(JSON, json));
        }
        try (Response response = http.newCall(request.build()).execute()) {
            JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
            if (body.get("code").getAsInt() != 1000) {
                throw new IOException(url + " answered " + body);
            }
            return body.get("rst").isJsonObject() ? body.getAsJsonObject("rst") : new JsonObject();
        }
    }
}
