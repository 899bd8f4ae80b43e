/*
 * Keeps the app's state in two SharedPreferences files: server settings in "baseUrl" and user and
 * app data in "appPrefs". loadBaseUrl copies the server settings of the chosen environment into
 * static fields of HttpHelper and AesUtils, so it has to run before requests are built;
 * switchEnvironment only changes what the next loadBaseUrl reads. Most setters go through the
 * private put helpers, which apply asynchronously, while clearUserData, switchEnvironment,
 * saveVideoOpenParameters and the map savers commit synchronously. Structured values are stored as
 * Gson JSON strings and read back through fromJson, which gives null for empty or unreadable text.
 * Methods without a Context parameter use JWApplication.getAppContext().
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.view.login.bean.JWLoginBean;
import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.config.SystemConfig;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's stored settings and user data (SharedPreferences "appPrefs"), and the server settings
 * (SharedPreferences "baseUrl").
 * Server settings: "environment" (1 alpha, 2 beta, 3 release, the default, 4 beta3, chosen by
 * switchEnvironment), the base URL of each environment under "alpha_url", "beta_url",
 * "release_url" and "beta3_url" (e.g. "http://host:port", nothing built in: a run or a test sets
 * it), "aes_key", "client_id", "channel_id" and "nim_key" (read by HttpHelper). A base host that
 * the server publishes (config new_service_url) takes the place of the stored URL.
 */
public class AppPrefs {

    /**
     * Tag passed to every LogUtils line written here.
     */
    private static final String TAG = "JWAppPrefs";

    /**
     * Both files are opened with MODE_PRIVATE; Android returns the same SharedPreferences instance
     * for a given name within the process, so reopening one for every call is cheap.
     */
    private static final String PREFS_NAME = "appPrefs";
    private static final String URL_PREFS_NAME = "baseUrl";

    /**
     * Environment codes as stored under KEY_ENVIRONMENT; getEnvironment reads any stored value
     * outside 1 to 4 as ENV_RELEASE.
     */
    public static final int ENV_ALPHA = 1;
    public static final int ENV_BETA = 2;
    public static final int ENV_RELEASE = 3;
    public static final int ENV_BETA3 = 4;
    /**
     * Indexed by environment code, so entry 0 is never used; code 2 gives "beta", and loadBaseUrl
     * then reads the key "beta_url".
     */
    private static final String[] ENV_NAMES = {"", "alpha", "beta", "release", "beta3"};
    /**
     * Lives in the "baseUrl" file, not in "appPrefs", so clearUserData never touches it.
     */
    private static final String KEY_ENVIRONMENT = "environment";

    private static final String KEY_LOGIN_TYPE = "loginType";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    /**
     * Area code, push token (KEY_ACTIVE_TOKEN), country ISO and the other keys missing from
     * USER_KEYS also outlive clearUserData.
     */
    private static final String KEY_AREA_CODE = "areaCode";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACTIVE_TOKEN = "activeToken";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_PERFECT = "perfect";
    private static final String KEY_LOCKED = "locked";
    private static final String KEY_SAFEMODE = "safemode";
    private static final String KEY_PROTECTION = "protection";
    private static final String KEY_ACCOUNT_CHANGE = "accountChangeMessage";
    private static final String KEY_ACCOUNT_STATUS = "accountStatus";
    private static final String KEY_LAST_VERIFY = "lastVerify";
    private static final String KEY_TRAIN_VERIFY = "trainVerify";
    private static final String KEY_VERIFY_IMAGE_URL = "verifyImageUrl";
    private static final String KEY_VERIFY_REVIEW_ID = "verifyReviewId";
    private static final String KEY_VERIFY_ASK_HELP = "verifyAskHelp";
    private static final String KEY_GAVATAR_RST = "gavatarRst";
    private static final String KEY_WITHDRAW_INFO = "withDrawInfo";
    private static final String KEY_BINDED_PHONE = "bindedPhone";
    private static final String KEY_ME_TAGS = "meTagsList";
    private static final String KEY_SYS_CONFIG = "sysConfig";
    private static final String KEY_USER_CONFIG = "userConfig";
    private static final String KEY_PROFILE_CONFIG = "profileConfig";
    private static final String KEY_PAY_INFO = "payInfo";
    private static final String KEY_RECHARGE_COUNT = "rechargeCount";
    private static final String KEY_MISS_COUNT = "missCount";
    private static final String KEY_LIKE_NUM = "likeNum";
    private static final String KEY_LIKE_DAY = "likeDay";
    private static final String KEY_LAST_LIKE_TAG = "lastLikeTag";
    /**
     * Prefix, not a full key: isFirstByKey("video") reads "first_video".
     */
    private static final String KEY_FIRST_TYPE = "first_";
    /**
     * Prefix joined with the tip number: tip 3 is stored as "tip3".
     */
    private static final String KEY_TIP = "tip";
    private static final String KEY_OVER_EIGHTEEN = "overEighteen";
    private static final String KEY_NEED_FREE_WINDOW = "needFreeWindow";
    private static final String KEY_FIRST_SUBMIT = "firstSubmit";
    private static final String KEY_FIRST_LIKE = "firstLike";
    private static final String KEY_VIDEO_COIN_BEFORE = "videoCoinBefore";
    private static final String KEY_VIDEO_PROGRESS = "videoProgress";
    private static final String KEY_SWITCH_MODEL = "switchModel";
    private static final String KEY_SWITCH_SPEED = "switchSpeed";
    private static final String KEY_IS_LEFT = "isLeft";
    /**
     * Prefix joined with the caller's name: key "k" is stored as "userInfoInt_k".
     */
    private static final String KEY_USER_INFO_INT = "userInfoInt_";
    private static final String KEY_FOREGROUND_MESSAGE = "foregroundMessage";
    private static final String KEY_BLACK_END_TAG = "blackEndTag";
    private static final String KEY_COIN_HISTORY_NEW = "coinHistoryNew";
    private static final String KEY_DIAMOND_HISTORY_NEW = "diamondHistoryNew";
    private static final String KEY_COIN_HISTORY_MAP = "coinHistoryNewMap";
    private static final String KEY_DIAMOND_HISTORY_MAP = "diamondHistoryNewMap";
    private static final String KEY_GET_GOLD_MAP = "showGetGoldViewMap";
    private static final String KEY_ILLEGAL_IMAGE_MAP = "illegalImageMap";
    private static final String KEY_CACHE_MAP = "cacheMap";
    private static final String KEY_ZIP_PATH = "zipPath";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_COUNTRY_ISO = "countryIso";

    /**
     * What clearUserData removes: the signed-in user's data. Login type, account and user name
     * stay for the next sign-in, and so do the device's and the app's settings.
     */
    private static final String[] USER_KEYS = {KEY_TOKEN, KEY_PASSWORD, KEY_USER_ID, KEY_USER_INFO, KEY_PERFECT,
            KEY_LOCKED, KEY_SAFEMODE, KEY_PROTECTION, KEY_ACCOUNT_CHANGE, KEY_ACCOUNT_STATUS, KEY_LAST_VERIFY,
            KEY_TRAIN_VERIFY, KEY_VERIFY_IMAGE_URL, KEY_VERIFY_REVIEW_ID, KEY_VERIFY_ASK_HELP, KEY_GAVATAR_RST,
            KEY_WITHDRAW_INFO, KEY_BINDED_PHONE, KEY_ME_TAGS, KEY_USER_CONFIG, KEY_PROFILE_CONFIG, KEY_LIKE_NUM,
            KEY_LIKE_DAY, KEY_LAST_LIKE_TAG, KEY_MISS_COUNT, KEY_FOREGROUND_MESSAGE, KEY_BLACK_END_TAG};

    /**
     * Copy of the URL set by the last loadBaseUrl; it is "" until loadBaseUrl has run at least
     * once in this process.
     */
    private static String baseUrl = "";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the same "appPrefs" file through the application context, for the methods that take no
     * Context.
     */
    private static SharedPreferences getPrefs() {
        return getPrefs(JWApplication.getAppContext());
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a getter
     * called right after already sees the new value, but nothing tells the caller whether the disk
     * write worked.
     */
    private static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    // ---- server: base URL and environment ----

    /**
     * Reads the server settings of the chosen environment into the request state: the base URL
     * (HttpHelper.baseUrl, which ApiUrls puts before every path), the AES key and the client and
     * channel ids.
     */
    public static void loadBaseUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(URL_PREFS_NAME, Context.MODE_PRIVATE);
        // Example: with environment 3 stored, the key is "release_url"; a missing key gives "".
        String url = prefs.getString(ENV_NAMES[getEnvironment(context)] + "_url", "");
        try {
            // A base host published by the server wins over the stored URL; if reading the config
            // throws, the exception is only logged and the stored URL is kept.
            String serviceUrl = ManagerProvider.getSystemConfigManager(context).getNewServiceUrl();
            if (!TextUtils.isEmpty(serviceUrl)) {
                url = serviceUrl;
            }
        } catch (Exception e) {
            LogUtils.logger.warn(TAG, "loadBaseUrl no config : " + e);
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        // Both copies are set together, so getBaseUrl and HttpHelper agree after each load.
        baseUrl = url;
        HttpHelper.baseUrl = url;
        // These three values are not per environment: the same keys are read whatever environment
        // is chosen, with "" when absent.
        AesUtils.aesKey = prefs.getString("aes_key", "");
        HttpHelper.clientId = prefs.getString("client_id", "");
        HttpHelper.channelId = prefs.getString("channel_id", "");
        LogUtils.logger.info(TAG, "loadBaseUrl : " + url);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    private static int getEnvironment(Context context) {
        // With no stored value this is ENV_RELEASE, so a fresh install uses "release_url".
        int environment = context.getSharedPreferences(URL_PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_ENVIRONMENT, ENV_RELEASE);
        // The range check keeps the ENV_NAMES index within bounds: a stored 0 or 7 is read as 3.
        return environment >= ENV_ALPHA && environment <= ENV_BETA3 ? environment : ENV_RELEASE;
    }

    /**
     * Chooses the environment; it is used from the next loadBaseUrl on. The base host the old
     * environment's server published is forgotten, as it is not the new one's.
     */
    public static void switchEnvironment(Context context, int environment) {
        // commit, not apply, so a loadBaseUrl right after this call already reads the new code;
        // the value is stored unchecked, and getEnvironment later maps an out-of-range one to
        // release.
        context.getSharedPreferences(URL_PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_ENVIRONMENT, environment).commit();
        // Only the config row with id 1 holds the published host; when that row does not exist
        // there is nothing to clear.
        SystemConfig config = ManagerProvider.getSystemConfigManager(context).getConfigById(1);
        if (config != null) {
            config.setNew_service_url("");
            ManagerProvider.getSystemConfigManager(context).updateConfig(config);
        }
    }

    /**
     * Reads the stored choice rather than the loaded URL, so after switchEnvironment and before
     * loadBaseUrl it already reports the new environment.
     */
    public static boolean isProductionUrl() {
        return getEnvironment(JWApplication.getAppContext()) == ENV_RELEASE;
    }

    // ---- sign-in ----

    public static void saveLoginInfo(Context context, int loginType, String account, String password) {
        // One editor, so login type, account and password are applied together; clearUserData
        // later removes the password but keeps login type and account.
        getPrefs(context).edit().putInt(KEY_LOGIN_TYPE, loginType).putString(KEY_ACCOUNT, account)
                .putString(KEY_PASSWORD, password).apply();
    }

    public static void saveLoginType(Context context, int loginType) {
        putInt(context, KEY_LOGIN_TYPE, loginType);
    }

    /**
     * -1 when the user never signed in.
     */
    public static int getLoginType(Context context) {
        return getPrefs(context).getInt(KEY_LOGIN_TYPE, -1);
    }

    public static void saveAccount(Context context, String account) {
        putString(context, KEY_ACCOUNT, account);
    }

    public static String getAccount(Context context) {
        return getPrefs(context).getString(KEY_ACCOUNT, "");
    }

    public static void saveAreaCode(Context context, String areaCode) {
        putString(context, KEY_AREA_CODE, areaCode);
    }

    public static String getAreaCode(Context context) {
        return getPrefs(context).getString(KEY_AREA_CODE, "");
    }

    /**
     * The session token is also what the next requests carry (x-auth-token).
     */
    public static void saveToken(Context context, String token) {
        // Stores the token and hands it to HttpHelper in the same call, so requests use it even
        // before the background write reaches disk.
        putString(context, KEY_TOKEN, token);
        HttpHelper.setToken(token);
    }

    public static String getToken(Context context) {
        return getPrefs(context).getString(KEY_TOKEN, "");
    }

    /**
     * The push token of the device.
     */
    public static void saveActiveToken(Context context, String token) {
        // Separate from the session token and not listed in USER_KEYS, so it survives sign-out.
        putString(context, KEY_ACTIVE_TOKEN, token);
    }

    public static String getActiveToken(Context context) {
        return getPrefs(context).getString(KEY_ACTIVE_TOKEN, "");
    }

    public static void saveUserName(Context context, String userName) {
        putString(context, KEY_USER_NAME, userName);
    }

    public static void saveNickname(Context context, String nickname) {
        // Nickname and user name share KEY_USER_NAME; the last of the two setters to run wins.
        saveUserName(context, nickname);
    }

    public static String getUserName(Context context) {
        return getPrefs(context).getString(KEY_USER_NAME, "");
    }

    public static void saveUserId(Context context, long userId) {
        // Stored as a long and read with getLong; SharedPreferences throws ClassCastException if
        // this key is read through getInt.
        getPrefs(context).edit().putLong(KEY_USER_ID, userId).apply();
    }

    public static long getUserId(Context context) {
        // -1 before the first save and again after clearUserData removes the key.
        return getPrefs(context).getLong(KEY_USER_ID, -1);
    }

    public static void savePerfect(Context context, int perfect) {
        putInt(context, KEY_PERFECT, perfect);
    }

    public static int getPerfect(Context context) {
        // 0 when never set or after clearUserData.
        return getPrefs(context).getInt(KEY_PERFECT, 0);
    }

    public static void saveLocked(Context context, int locked) {
        putInt(context, KEY_LOCKED, locked);
    }

    public static int getLocked(Context context) {
        return getPrefs(context).getInt(KEY_LOCKED, 0);
    }

    /**
     * Keeps the account states of the sign-in answer that have no setter of their own.
     */
    public static void updateStatusFromLogin(Context context, JWLoginBean bean) {
        // Both states are written in one editor, so they change together.
        getPrefs(context).edit().putInt(KEY_SAFEMODE, bean.getSafemode()).putInt(KEY_PROTECTION, bean.getProtection()).apply();
    }

    /**
     * Clears the signed-in user's data (see USER_KEYS).
     */
    public static void clearUserData(Context context) {
        // All removals go through one editor and are committed synchronously, so once this returns
        // the getters give their defaults, e.g. getUserId gives -1 and getToken gives "".
        SharedPreferences.Editor editor = getPrefs(context).edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }

    // ---- user data ----

    public static void saveUserInfoJson(Context context, String json) {
        // The JSON is kept as raw text; it is never parsed here.
        putString(context, KEY_USER_INFO, json);
    }

    public static void saveUserJson(Context context, String json) {
        saveUserInfoJson(context, json);
    }

    public static String getUserInfoJson(Context context) {
        return getPrefs(context).getString(KEY_USER_INFO, "");
    }

    /**
     * Stores the account state message and its "status".
     */
    public static void saveAccountChangeMessage(Context context, String json) {
        // The message is stored even when its status cannot be read; with malformed JSON or no int
        // "status", the previous KEY_ACCOUNT_STATUS stays, so message and status can then
        // disagree. Example: {"status":2} stores status 2.
        SharedPreferences.Editor editor = getPrefs(context).edit().putString(KEY_ACCOUNT_CHANGE, json);
        try {
            editor.putInt(KEY_ACCOUNT_STATUS, new JSONObject(json).getInt("status"));
        } catch (JSONException e) {
            LogUtils.logger.warn(TAG, "saveAccountChangeMessage no status : " + json);
        }
        editor.apply();
    }

    /**
     * The account state; -1 when there is none.
     */
    public static int getAccountChangeStatus(Context context) {
        return getPrefs(context).getInt(KEY_ACCOUNT_STATUS, -1);
    }

    public static void updateAccountStatus(Context context, int status) {
        // Changes only the status number; the stored message JSON keeps its old "status".
        putInt(context, KEY_ACCOUNT_STATUS, status);
    }

    public static void saveLastVerify(Context context, String json) {
        putString(context, KEY_LAST_VERIFY, json);
    }

    public static String getLastVerify(Context context) {
        return getPrefs(context).getString(KEY_LAST_VERIFY, "");
    }

    /**
     * Sets "status" of the stored last verification; nothing is stored when there is none.
     */
    public static void updateVerifyStatus(Context context, int status) {
        // Read, change and write back: an empty stored value ends the call, so no verification
        // record is ever created here.
        String lastVerify = getLastVerify(context);
        if (TextUtils.isEmpty(lastVerify)) {
            return;
        }
        try {
            // Other fields are kept: {"status":0,"a":1} with status 2 becomes {"status":2,"a":1};
            // unreadable stored JSON is left as it is and the error only printed.
            saveLastVerify(context, new JSONObject(lastVerify).put("status", status).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void saveTrainVerify(Context context, String json) {
        putString(context, KEY_TRAIN_VERIFY, json);
    }

    public static String getTrainVerify(Context context) {
        return getPrefs(context).getString(KEY_TRAIN_VERIFY, "");
    }

    public static void saveVerifyImageUrl(Context context, String url) {
        putString(context, KEY_VERIFY_IMAGE_URL, url);
    }

    public static String getVerifyImageUrl(Context context) {
        return getPrefs(context).getString(KEY_VERIFY_IMAGE_URL, "");
    }

    public static void saveVerifyReviewId(Context context, String reviewId) {
        putString(context, KEY_VERIFY_REVIEW_ID, reviewId);
    }

    public static String getVerifyReviewId(Context context) {
        return getPrefs(context).getString(KEY_VERIFY_REVIEW_ID, "");
    }

    public static void saveVerifyAskHelp(Context context, boolean askHelp) {
        putBoolean(context, KEY_VERIFY_ASK_HELP, askHelp);
    }

    public static boolean isVerifyAskHelp(Context context) {
        // false until saveVerifyAskHelp(true) and again after clearUserData.
        return getPrefs(context).getBoolean(KEY_VERIFY_ASK_HELP, false);
    }

    public static void saveGavatarRst(Context context, String json) {
        putString(context, KEY_GAVATAR_RST, json);
    }

    public static String getGavatarRst(Context context) {
        return getPrefs(context).getString(KEY_GAVATAR_RST, "");
    }

    public static void saveWithDrawInfo(Context context, String json) {
        putString(context, KEY_WITHDRAW_INFO, json);
    }

    public static String getWithDrawInfo(Context context) {
        return getPrefs(context).getString(KEY_WITHDRAW_INFO, "");
    }

    public static void saveBindedPhone(Context context, boolean binded) {
        putBoolean(context, KEY_BINDED_PHONE, binded);
    }

    public static void saveMeTagsList(Context context, String json) {
        putString(context, KEY_ME_TAGS, json);
    }

    public static String getMeTagsList(Context context) {
        return getPrefs(context).getString(KEY_ME_TAGS, "");
    }

    public static String getMeTags(Context context) {
        // Same key as getMeTagsList; both names give the same text.
        return getMeTagsList(context);
    }

    public static void saveSysConfig(Context context, String json) {
        // KEY_SYS_CONFIG is not in USER_KEYS, so the system config outlives sign-out.
        putString(context, KEY_SYS_CONFIG, json);
    }

    public static String getSysConfig(Context context) {
        return getPrefs(context).getString(KEY_SYS_CONFIG, "");
    }

    public static void saveUserConfig(String json) {
        // No Context: the application context is used, so this can be called from outside any
        // screen.
        putString(JWApplication.getAppContext(), KEY_USER_CONFIG, json);
    }

    public static String getUserConfig() {
        return getPrefs().getString(KEY_USER_CONFIG, "");
    }

    public static void saveProfileConfig(Context context, String json) {
        putString(context, KEY_PROFILE_CONFIG, json);
    }

    public static void saveCountryIso(Context context, String countryIso) {
        putString(context, KEY_COUNTRY_ISO, countryIso);
    }

    // ---- purchases ----

    /**
     * Remembers a started purchase (trade number to product id) until removePayInfo.
     */
    public static void savePayInfo(Context context, String tradeNo, String productId) {
        // Loads the whole map, adds one entry and rewrites the whole JSON; saving an existing
        // trade number again replaces its product id.
        Map<String, String> payInfo = getPayInfo(context);
        payInfo.put(tradeNo, productId);
        putString(context, KEY_PAY_INFO, GsonHolder.getGson().toJson(payInfo));
    }

    public static Map<String, String> getPayInfo(Context context) {
        // An empty or unreadable value gives a new empty HashMap instead of null, so savePayInfo
        // and removePayInfo can change it directly.
        Map<String, String> payInfo = fromJson(getPrefs(context).getString(KEY_PAY_INFO, ""),
                new TypeToken<HashMap<String, String>>() {});
        return payInfo == null ? new HashMap<String, String>() : payInfo;
    }

    public static void removePayInfo(Context context, String tradeNo) {
        Map<String, String> payInfo = getPayInfo(context);
        // Removing a trade number that is not present still rewrites the unchanged map.
        payInfo.remove(tradeNo);
        putString(context, KEY_PAY_INFO, GsonHolder.getGson().toJson(payInfo));
    }

    public static void saveRechargeCount(Context context, int count) {
        putInt(context, KEY_RECHARGE_COUNT, count);
    }

    public static int getRechargeCount(Context context) {
        return getPrefs(context).getInt(KEY_RECHARGE_COUNT, 0);
    }

    // ---- counters and marks ----

    /**
     * Missed calls in a row: 0 starts the count again, any other number is added.
     */
    public static void addMissCount(int count) {
        // Example: with 3 stored, addMissCount(2) stores 5, addMissCount(0) stores 0 and
        // addMissCount(-1) stores 2.
        putInt(JWApplication.getAppContext(), KEY_MISS_COUNT, count == 0 ? 0 : getMissCount() + count);
    }

    public static int getMissCount() {
        return getPrefs().getInt(KEY_MISS_COUNT, 0);
    }

    /**
     * Likes given today; the count starts again each day.
     */
    public static void saveLikeNum(Context context, int likeNum) {
        // The count and today's formatted date are saved in one edit, so getLikeNum can tell which
        // day the count belongs to.
        getPrefs(context).edit().putInt(KEY_LIKE_NUM, likeNum)
                .putString(KEY_LIKE_DAY, DateUtils.formatDate(new java.util.Date())).apply();
    }

    public static int getLikeNum(Context context) {
        String day = getPrefs(context).getString(KEY_LIKE_DAY, "");
        // A count saved on another day reads as 0 (5 saved yesterday gives 0 today); the old
        // number stays stored until the next save replaces it.
        if (!day.equals(DateUtils.formatDate(new java.util.Date()))) {
            return 0;
        }
        return getPrefs(context).getInt(KEY_LIKE_NUM, 0);
    }

    /**
     * Id of the newest "likes me" entry seen.
     */
    public static void setLastLikeTag(Context context, long likeTag) {
        // Stored as a long, like the user id, and read back with getLong.
        getPrefs(context).edit().putLong(KEY_LAST_LIKE_TAG, likeTag).apply();
    }

    public static long getLastLikeTag(Context context) {
        return getPrefs(context).getLong(KEY_LAST_LIKE_TAG, 0);
    }

    public static long getLikeTag(Context context) {
        return getLastLikeTag(context);
    }

    /**
     * True until resetStrType(key) for this key ("voice", "video", "text", "donate").
     */
    public static boolean isFirstByKey(String key) {
        // true for a key never reset, e.g. "first_donate" before resetStrType("donate").
        return getPrefs().getBoolean(KEY_FIRST_TYPE + key, true);
    }

    public static void resetStrType(String key) {
        putBoolean(JWApplication.getAppContext(), KEY_FIRST_TYPE + key, false);
    }

    public static boolean isFirstSubmit(Context context) {
        // true until markFirstSubmitDone, which stores false; nothing here sets it back to true.
        return getPrefs(context).getBoolean(KEY_FIRST_SUBMIT, true);
    }

    public static void markFirstSubmitDone(Context context) {
        putBoolean(context, KEY_FIRST_SUBMIT, false);
    }

    public static boolean isFirstLike(Context context) {
        return getPrefs(context).getBoolean(KEY_FIRST_LIKE, true);
    }

    public static void markFirstLikeDone(Context context) {
        putBoolean(context, KEY_FIRST_LIKE, false);
    }

    public static void saveOverEighteen(Context context, boolean overEighteen) {
        putBoolean(context, KEY_OVER_EIGHTEEN, overEighteen);
    }

    public static boolean isOverEighteen(Context context) {
        return getPrefs(context).getBoolean(KEY_OVER_EIGHTEEN, false);
    }

    public static void saveNeedFreeWindow(Context context, boolean needFreeWindow) {
        putBoolean(context, KEY_NEED_FREE_WINDOW, needFreeWindow);
    }

    public static boolean isNeedFreeWindow(Context context) {
        // Unlike most flags here, the default is true, so a fresh install asks for the free
        // window.
        return getPrefs(context).getBoolean(KEY_NEED_FREE_WINDOW, true);
    }

    // ---- video call tips: shouldShowTipN is true once markTipNShown ran ----

    private static void markTipShown(Context context, int tip) {
        // Stores true under "tip" plus the number, e.g. "tip5" for tip 5; nothing here sets it
        // back to false.
        putBoolean(context, KEY_TIP + tip, true);
    }

    private static boolean isTipShown(Context context, int tip) {
        // false for a tip never marked.
        return getPrefs(context).getBoolean(KEY_TIP + tip, false);
    }

    public static void markTip1Shown(Context context) {
        markTipShown(context, 1);
    }

    public static void markTip2Shown(Context context) {
        markTipShown(context, 2);
    }

    public static void markTip3Shown(Context context) {
        markTipShown(context, 3);
    }

    public static void markTip4Shown(Context context) {
        markTipShown(context, 4);
    }

    public static void markTip5Shown(Context context) {
        markTipShown(context, 5);
    }

    public static void markTip6Shown(Context context) {
        markTipShown(context, 6);
    }

    public static void markTip7Shown(Context context) {
        markTipShown(context, 7);
    }

    public static boolean isTip1Shown(Context context) {
        return isTipShown(context, 1);
    }

    public static boolean isTip2Shown(Context context) {
        return isTipShown(context, 2);
    }

    public static boolean isTip3Shown(Context context) {
        return isTipShown(context, 3);
    }

    public static boolean isTip5Shown(Context context) {
        return isTipShown(context, 5);
    }

    public static boolean isTip6Shown(Context context) {
        return isTipShown(context, 6);
    }

    public static boolean isTip7Shown(Context context) {
        return isTipShown(context, 7);
    }

    // ---- video call ----

    public static void saveVideoCoinBefore(int coin) {
        // All video-call values go through the application context and the asynchronous put
        // helpers.
        putInt(JWApplication.getAppContext(), KEY_VIDEO_COIN_BEFORE, coin);
    }

    public static int getVideoCoinBefore() {
        return getPrefs().getInt(KEY_VIDEO_COIN_BEFORE, 0);
    }

    public static void saveVideoProgress(int progress) {
        putInt(JWApplication.getAppContext(), KEY_VIDEO_PROGRESS, progress);
    }

    public static int getVideoProgress() {
        return getPrefs().getInt(KEY_VIDEO_PROGRESS, 0);
    }

    public static void saveSwitchModel(int model) {
        putInt(JWApplication.getAppContext(), KEY_SWITCH_MODEL, model);
    }

    public static int getSwitchModel() {
        // Model and speed default to 1, not 0, when never saved.
        return getPrefs().getInt(KEY_SWITCH_MODEL, 1);
    }

    public static void saveSwitchSpeed(int speed) {
        putInt(JWApplication.getAppContext(), KEY_SWITCH_SPEED, speed);
    }

    public static int getSwitchSpeed() {
        return getPrefs().getInt(KEY_SWITCH_SPEED, 1);
    }

    public static void saveIsLeft(boolean isLeft) {
        putBoolean(JWApplication.getAppContext(), KEY_IS_LEFT, isLeft);
    }

    public static boolean isLeft() {
        // true until saveIsLeft(false).
        return getPrefs().getBoolean(KEY_IS_LEFT, true);
    }

    /**
     * Beauty levels and choices of the video screen by name, 0 until set.
     */
    public static void saveUserInfoInt(String key, int value) {
        // Any name gets its own key, e.g. "userInfoInt_" plus the given name; there is no fixed
        // list of names here.
        putInt(JWApplication.getAppContext(), KEY_USER_INFO_INT + key, value);
    }

    public static int getUserInfoInt(String key) {
        return getPrefs().getInt(KEY_USER_INFO_INT + key, 0);
    }

    /**
     * Keeps the running call in the prefs that JWVideo2Activity.restoreVideoCall reads.
     */
    public static void saveVideoOpenParameters(Context context, int videoType, boolean isVideoOpen, boolean isRender,
                                               boolean isGiveCoin, int coin, boolean isOpenVideoChannel,
                                               int toysControllerType, Message message, JWUserBean friendUserBean,
                                               String key, long startTime) {
        // A separate "videoOpenParameter" file, left alone by clearUserData, committed
        // synchronously so the call state is on disk when this returns; message and friend are
        // stored as Gson JSON, and a null one becomes the text "null".
        context.getSharedPreferences("videoOpenParameter", Context.MODE_PRIVATE).edit()
                .putInt("videoType", videoType)
                .putBoolean("isVideoOpen", isVideoOpen)
                .putBoolean("isRender", isRender)
                .putBoolean("isGiveCoin", isGiveCoin)
                .putInt("coin", coin)
                .putBoolean("isOpenVideoChannel", isOpenVideoChannel)
                .putInt("toysControllerType", toysControllerType)
                .putString("message", GsonHolder.getGson().toJson(message))
                .putString("friendUB", GsonHolder.getGson().toJson(friendUserBean))
                .putString("key", key)
                .putLong("startTime", startTime)
                .commit();
    }

    /**
     * The call message that came while the app was in the background; when there is none, an empty
     * message with an empty attachment (state 0, not a request), as the home screens read it unchecked.
     */
    public static void saveForegroundMessage(Message message) {
        // A null message is stored as the text "null", which getForegroundMessage reads back as
        // the empty message.
        putString(JWApplication.getAppContext(), KEY_FOREGROUND_MESSAGE, GsonHolder.getGson().toJson(message));
    }

    public static Message getForegroundMessage() {
        // fromJson gives null for an empty, unreadable or "null" value; each of these ends up as a
        // new Message.
        Message message = fromJson(getPrefs().getString(KEY_FOREGROUND_MESSAGE, ""), new TypeToken<Message>() {});
        if (message == null) {
            message = new Message();
        }
        // Also fills in an attachment for a stored message that has none, so callers always get
        // one.
        if (message.getAttachment() == null) {
            message.setAttachment(new FileAttachment());
        }
        return message;
    }

    /**
     * Appends the text to files/log/video.log.
     */
    public static void writeVideoLog(String text) {
        // The "log" folder under the app's internal files directory is created on first use.
        File dir = new File(JWApplication.getAppContext().getFilesDir(), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileWriter writer = null;
        try {
            // true opens in append mode, so each call adds to the end of video.log; no newline is
            // added, so callers end their text with one, as logImStart does.
            writer = new FileWriter(new File(dir, "video.log"), true);
            writer.write(text);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the file is released even when write throws; every failure is
            // only printed and never reaches the caller.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void logImStart() {
        // Writes one line: the formatted current time followed by " im start".
        writeVideoLog(DateUtils.formatTime(System.currentTimeMillis()) + " im start\n");
    }

    // ---- lists and maps ----

    public static void saveBlickEndTag(int tag) {
        putInt(JWApplication.getAppContext(), KEY_BLACK_END_TAG, tag);
    }

    public static int getBlickEndTag() {
        // -1 until saveBlickEndTag runs and again after clearUserData.
        return getPrefs().getInt(KEY_BLACK_END_TAG, -1);
    }

    public static void saveCoinHistoryNew(Context context, boolean isNew) {
        putBoolean(context, KEY_COIN_HISTORY_NEW, isNew);
    }

    public static boolean isCoinHistoryNew(Context context) {
        // false until saveCoinHistoryNew(true).
        return getPrefs(context).getBoolean(KEY_COIN_HISTORY_NEW, false);
    }

    public static void saveDiamondHistoryNew(Context context, boolean isNew) {
        putBoolean(context, KEY_DIAMOND_HISTORY_NEW, isNew);
    }

    public static boolean isDiamondHistoryNew(Context context) {
        return getPrefs(context).getBoolean(KEY_DIAMOND_HISTORY_NEW, false);
    }

    /**
     * The map getters return null when nothing is stored.
     */
    public static Map<Long, Boolean> getCoinHistoryNewMap(Context context) {
        // Gson writes the Long keys as JSON strings ({12:true} is stored as {"12":true}) and the
        // TypeToken turns them back into Long when reading.
        return fromJson(getPrefs(context).getString(KEY_COIN_HISTORY_MAP, ""), new TypeToken<HashMap<Long, Boolean>>() {});
    }

    public static boolean saveCoinHistoryNewMap(Context context, Map<Long, Boolean> map) {
        // commit runs synchronously and returns whether the write reached disk.
        return getPrefs(context).edit().putString(KEY_COIN_HISTORY_MAP, GsonHolder.getGson().toJson(map)).commit();
    }

    public static Map<Long, Boolean> getDiamondHistoryNewMap(Context context) {
        return fromJson(getPrefs(context).getString(KEY_DIAMOND_HISTORY_MAP, ""), new TypeToken<HashMap<Long, Boolean>>() {});
    }

    public static boolean saveDiamondHistoryNewMap(Context context, Map<Long, Boolean> map) {
        return getPrefs(context).edit().putString(KEY_DIAMOND_HISTORY_MAP, GsonHolder.getGson().toJson(map)).commit();
    }

    public static Map<Long, Boolean> getShowGetGoldViewMap(Context context) {
        return fromJson(getPrefs(context).getString(KEY_GET_GOLD_MAP, ""), new TypeToken<HashMap<Long, Boolean>>() {});
    }

    public static boolean saveShowGetGoldViewMap(Context context, Map<Long, Boolean> map) {
        return getPrefs(context).edit().putString(KEY_GET_GOLD_MAP, GsonHolder.getGson().toJson(map)).commit();
    }

    public static Map<String, Integer> getIllegalImageMap(Context context) {
        return fromJson(getPrefs(context).getString(KEY_ILLEGAL_IMAGE_MAP, ""), new TypeToken<HashMap<String, Integer>>() {});
    }

    public static boolean saveIllegalImageMap(Context context, Map<String, Integer> map) {
        return getPrefs(context).edit().putString(KEY_ILLEGAL_IMAGE_MAP, GsonHolder.getGson().toJson(map)).commit();
    }

    /**
     * Downloads still to do, as JSON.
     */
    public static void saveCacheMap(Context context, String json) {
        putString(context, KEY_CACHE_MAP, json);
    }

    public static String getCacheMap(Context context) {
        // The JSON is stored and returned as text, "" when nothing is saved.
        return getPrefs(context).getString(KEY_CACHE_MAP, "");
    }

    /**
     * Folder of the unpacked resource zip; "" before the first download.
     */
    public static void saveZipPath(Context context, String path) {
        putString(context, KEY_ZIP_PATH, path);
    }

    public static String getZipPath(Context context) {
        // Same value as getResourceDir, which only forwards to this getter.
        return getPrefs(context).getString(KEY_ZIP_PATH, "");
    }

    public static String getResourceDir(Context context) {
        return getZipPath(context);
    }

    public static void saveUuid(String uuid) {
        putString(JWApplication.getAppContext(), KEY_UUID, uuid);
    }

    public static String getUuid() {
        // "" until saveUuid has run.
        return getPrefs().getString(KEY_UUID, "");
    }

    /**
     * Empty text returns null without calling Gson; malformed JSON throws a RuntimeException
     * inside Gson, which is logged and also gives null, and Gson itself gives null for the text
     * "null".
     */
    private static <T> T fromJson(String json, TypeToken<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonHolder.getGson().fromJson(json, type.getType());
        } catch (RuntimeException e) {
            LogUtils.logger.warn(TAG, "fromJson : " + e);
            return null;
        }
    }
}
