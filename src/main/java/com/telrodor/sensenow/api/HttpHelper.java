/*
 * Holds process-wide HTTP session state in static fields and wraps OkGo requests for the app.
 * refreshSession reloads stored settings and rebuilds the common headers OkGo sends with requests
 * (client, channel, device, OS, network and language). It then writes the x-auth-token header
 * through setToken. getBaseUrl, getClientId and getToken call into it, or into AppPrefs, when
 * their value is empty or out of date. Most request helpers check the network first and show a
 * localized toast instead of sending; postJson also hands its callback an error response, while
 * postForm and getJsonDirect skip the check.
 */
package com.telrodor.sensenow.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.device.NetworkUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

public class HttpHelper {


    /**
     * This class only reads it; an empty value makes getBaseUrl call refreshSession.
     */
    public static String baseUrl = "";
    /**
     * The user id that refreshSession copies in.
     */
    public static String userId = "";
    /**
     * Copied into the Client-Id and Channel-Id headers at the moment applyCommonHeaders runs, so
     * later changes take effect only after the headers are rebuilt.
     */
    public static String clientId = "";
    public static String channelId = "";
    /**
     * Holds the auth token sent as x-auth-token.
     */
    public static String authToken = "";
    /**
     * Empty means not loaded yet; getNimKey fills it once.
     */
    public static String nimKey = "";

    public static String getToken() {

        // The stored token is loaded only while authToken is empty, and it goes through setToken
        // so the header changes too. If the stored token is also empty, the lookup repeats on
        // every call.
        if (TextUtils.isEmpty(authToken)) {

            setToken(AppPrefs.getToken(JWApplication.getAppContext()));

        }
        return authToken;

    }

    public static String getClientId() {
        // While clientId is empty, every call runs a full refreshSession before returning the
        // field.
        if (TextUtils.isEmpty(clientId)) {
            refreshSession();

        }
        return clientId;
    }


    /**
     * Returns the base URL that every ApiUrls path starts with.
     */
    public synchronized static String getBaseUrl() {

        // Because applyCommonHeaders copies clientId into this header, an empty clientId makes
        // every getBaseUrl call refresh. Both methods are static synchronized on the same class
        // lock, so calling refreshSession from here re-enters it.
        if (TextUtils.isEmpty(OkGo.getInstance().getCommonHeaders().get("Client-Id"))) {  //如果Client-Id不存在
            refreshSession();
        } else {
            if (TextUtils.isEmpty(HttpHelper.baseUrl)) { //如果token不存在
                refreshSession();
            } else { //如果token存在，判断是否和db中一致
                // The mismatch check runs only when a user id is stored. If baseUrl differs from
                // AppPrefs.getBaseUrl(), or userId differs from that stored id, headers and token
                // are rebuilt. With no stored user id, a non-empty baseUrl is returned without
                // comparison.
                if (!TextUtils.isEmpty(ManagerProvider.getUserInfoManager(JWApplication.getAppContext()).getUserId())) {
                    if (!HttpHelper.baseUrl.equals(AppPrefs.getBaseUrl()) || !userId.equals(ManagerProvider.getUserInfoManager(JWApplication.getAppContext()).getUserId())) {
                        refreshSession();
                    }

                }

            }
        }

        // Returns the base URL copied in by refreshSession, not the auth token.
        return baseUrl;
    }

    public static String getNimKey() {


        // Read from the "baseUrl" preferences file under nim_key. When the key is absent the
        // literal default is cached, and since nimKey is then non-empty it is never re-read.
        if (TextUtils.isEmpty(nimKey)) {
            SharedPreferences prefs = JWApplication.getAppContext().getSharedPreferences("baseUrl", Context.MODE_PRIVATE);
            nimKey = prefs.getString("nim_key", "YOUR_NIM_APP_KEY");
        }

        return nimKey;
    }

    /**
     * Order matters: base URL and prefs load first, then headers, then the token, and last the
     * user id is kept in "userId".
     */
    public synchronized static void refreshSession() {
        AppPrefs.loadBaseUrl(JWApplication.getAppContext());

        applyCommonHeaders(JWApplication.getAppContext());
        // setToken writes into the same OkGo common headers that applyCommonHeaders just merged
        // into.
        setToken(AppPrefs.getToken(JWApplication.getAppContext()));

        // Without a stored user id, "userId" keeps its previous value.
        if (ManagerProvider.getUserInfoManager(JWApplication.getAppContext())!=null
                && !TextUtils.isEmpty(ManagerProvider.getUserInfoManager(JWApplication.getAppContext()).getUserId())) {
            userId = ManagerProvider.getUserInfoManager(JWApplication.getAppContext()).getUserId();
        }
    }

    public static void showNetworkError() {

        String str = "";

        // Exact match on the language display name: traditional Chinese, then simplified Chinese,
        // and English for any other name.
        if (LanguageUtils.getLanguageName(JWApplication.getAppContext()).equals("繁體中文")) {
            str = "網路錯誤，請稍後再試";
        } else if (LanguageUtils.getLanguageName(JWApplication.getAppContext()).equals("简体中文")) {
            str = "网络错误，请稍后再试";
        } else {
            str = "Network unavailable, please try again later";
        }
        ToastUtils.showToastSafely(JWApplication.getAppContext(),str);
    }

    public static <T> void postJson(String url, Object tag, Map params, com.lzy.okgo.callback.Callback callback) {
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) {
            showNetworkError();

            // Hand the callback an empty response when offline
            com.lzy.okgo.model.Response response = new com.lzy.okgo.model.Response<>();

            // okhttp's Response.Builder needs a request, protocol, code and message before
            // build(). Code 0 and the request URL let the callback tell this offline failure apart
            // from a server reply.
            Response.Builder resBuilder = new Response.Builder();

            Request.Builder requestBuilder = new Request.Builder();

            requestBuilder.url(url);

            resBuilder.request(requestBuilder.build());

            resBuilder.code(0);

            resBuilder.protocol(Protocol.HTTP_1_1);

            resBuilder.message("");

            response.setRawResponse(resBuilder.build());

            // Only onError is called; no request is sent.
            callback.onError(response);

            return;

        }

        JSONObject json = null;
        // With null params no JSON body is attached; the three-argument overload relies on this.
        if (params != null) {
            json = new JSONObject(params);
        }
        PostRequest request = (PostRequest) OkGo.post(url).tag(tag);
        if (params != null) {
            request.upJson(json);
        }
        request.execute(callback);
    }

    public static void postJson(String url, Object tag, com.lzy.okgo.callback.Callback callback) {

        postJson(url,tag, null, callback);

    }

    public static <T> void getJson(String url, Object tag, com.lzy.okgo.callback.Callback callback) {
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) {
            // Offline, only the toast is shown and the callback is never invoked, unlike postJson;
            // postJsonString and getJsonAsync behave the same way.
            showNetworkError();
            return;
        }
        ((GetRequest) OkGo.get(url).tag(tag))
                .execute(callback);
    }

    public static <T> void postJsonString(String url, Object tag, String jsonStr, com.lzy.okgo.callback.Callback callback) {
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) {
            showNetworkError();
            return;

        }
        PostRequest request = (PostRequest) OkGo.post(url).tag(tag);
        request.upJson(jsonStr);
        request.execute(callback);
    }

    public static <T> void getJsonAsync(String url, Object tag, com.lzy.okgo.callback.Callback callback) {
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) {
            showNetworkError();
            return;

        }
        ((GetRequest) OkGo.get(url).tag(tag))
                .execute(callback);
    }

    public static void postForm(String url, Object tag, Map<String, Object> params, com.lzy.okgo.callback.Callback callback) {
        PostRequest request = (PostRequest) OkGo.post(url).tag(tag);
        // A File value becomes a file part and any other value is cast to String, so a value of
        // another type throws ClassCastException. There is no network check here.
        for (String key : params.keySet()) {
            Object val = params.get(key);
            if (val instanceof File) {
                request.params(key, (File) val);
            } else {
                request.params(key, (String) val, new boolean[0]);
            }
        }
        request.execute(callback);
    }

    /**
     * Takes a FileCallback and sends the GET without a network check.
     */
    public static void getJsonDirect(String url, Object tag, com.lzy.okgo.callback.FileCallback callback) {
        ((GetRequest) OkGo.get(url).tag(tag))
                .execute(callback);
    }

    public static com.lzy.okserver.download.DownloadTask startDownload(String url, String time, com.lzy.okserver.download.DownloadListener listener) {
        // The task is keyed by url, and time becomes the downloaded file's name. save runs before
        // start, so the task record exists before the download begins.
        com.lzy.okserver.download.DownloadTask task = com.lzy.okserver.OkDownload
                .request(url,
                        OkGo.get(url)).fileName(time).register(listener);
        task.save();
        task.start();
        return task;
    }


    public static String readRequestBody(com.lzy.okgo.model.Response<String> response) {
        Buffer buffer = new Buffer();

        try {
            // Reads the body of the request that produced the response, not the response body. A
            // GET request has no body in okhttp, so body() is null there and this line throws. On
            // IOException, whatever was already buffered is decoded and returned.
            response.getRawResponse().request().body().writeTo(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String result = buffer.readUtf8();

        return result;

    }

    public static String getFileNameFromUrl(com.lzy.okgo.model.Response<String> response) {

        String url = response.getRawResponse().request().url().toString();

        LogUtils.logger.debug("JWHttpHelper", "请求的url:" + url);

        // Takes everything after the last slash, query string included: .../files/a.png?x=1 gives
        // a.png?x=1, and a URL ending in a slash gives an empty string.
        int fileNameIndex = url.lastIndexOf("/");

        String fileName = url.substring(fileNameIndex + 1);

        return fileName;

    }

    public static String getDeviceId(Context context) {
        String deviceId = AppPrefs.getUuid();

        // A stored UUID wins. Otherwise the device number is used, unless it equals "no-null" or
        // reading it throws (a null result throws NullPointerException at equals and lands in the
        // catch). In those cases a 32-character UUID without dashes is generated and saved. A real
        // device number is not saved, so it is read again on each call.
        if (TextUtils.isEmpty(deviceId)) {
            String tmpId;

            try {
                tmpId = DeviceUtils.getDeviceNo(context);

                if (tmpId.equals("no-null")) {
                    tmpId = UUID.randomUUID().toString().replace("-", "");
                    AppPrefs.saveUuid(tmpId);
                }

            } catch (Exception e) {

                tmpId = UUID.randomUUID().toString().replace("-", "");
                AppPrefs.saveUuid(tmpId);

            }

            deviceId = tmpId;


        }

        return deviceId;
    }

    public static void applyCommonHeaders(Context context) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Client-Type", "1");
        headers.put("Client-Id", clientId);
        headers.put("Channel-Id", channelId);
        headers.put("Device-No", getDeviceId(context));
        headers.put("Os-Type", "android");
        headers.put("Os-Version", DeviceUtils.getOsVersion());
        headers.put("Hard-Ware", DeviceUtils.getBrand() + " " + DeviceUtils.getModel());
        headers.put("Version", DeviceUtils.getAppVersion(context));
        headers.put("Network-Mode", NetworkUtils.getNetworkMode(context));
        // The Mac header is added only when the network mode is exactly "WIFI".
        if (NetworkUtils.getNetworkMode(context).equals("WIFI")) {
            headers.put("Mac", NetworkUtils.getMacAddress(context));
        }

        headers.put("User-Agent", "LovaNow/" + AppVersionUtils.getAppVersionName(context)
                + "(" + DeviceUtils.getBrand() + " " + DeviceUtils.getModel() + "; android " + DeviceUtils.getOsVersion() + " )");

        String languageName = LanguageUtils.getLanguageTag(context);

        // Only these two tags add an Accept-Language header here; any other tag adds none.
        if (languageName.equals("English")) {
            headers.put("Accept-Language", "en-US");

        } else if (languageName.equals("繁體中文")) {
            headers.put("Accept-Language", "zh-TW");
        }
        // Merged into OkGo's shared common headers, which apply to requests built after this call.
        OkGo.getInstance().addCommonHeaders(headers);

    }

    public static void setToken(String token) {
        // The field and the header are updated together so getToken and outgoing requests agree.
        authToken = token;
        OkGo.getInstance().getCommonHeaders().put("x-auth-token", token);
    }

}
