/*
 * Holds the logged-in user and a bounded in-memory cache of other users, backed by AppPrefs and
 * the shared Gson. The current user is parsed lazily from saved JSON; refreshUser and loadUser
 * fetch it from the me endpoint on background threads. setCurrentUser stores the id for
 * getCurrentUserId to fall back on. The gift helpers combine the saved system config with the
 * current user's gender. The update methods change cached users in place, so they only reach users
 * already stored by mergeAndCacheUser.
 */
package com.telrodor.sensenow.common.utils.usercache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWMItemBean;
import com.telrodor.sensenow.bean.JWSaleItemBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.exception.JWUserSettingNullException;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class UserCache {

    private static final String TAG = "a";

    /**
     * Only in memory; null until it is parsed from prefs or set after a fetch, and it may be
     * written from the background threads started here.
     */
    private static JWUserBean currentUser;

    /**
     * Created by initCache with room for 500 users, keyed by the id as a string, so user 42 is
     * stored under "42".
     */
    private static LruCache<String, JWUserBean> userLruCache;

    /**
     * If parsing the saved JSON yields nothing, this starts refreshUser and still returns null, so
     * only a later call can see the fetched user.
     */
    public static JWUserBean getCurrentUser() {
        if (currentUser == null) {
            currentUser = GsonHolder.getGson().fromJson(AppPrefs.getUserInfoJson(JWApplication.getAppContext()), JWUserBean.class);
            if (currentUser == null) {
                refreshUser();
            }
        }

        return currentUser;
    }

    /**
     * Starts at -1 and reads the saved id from prefs when there is no current user or its id is
     * -1, so the id stored by setCurrentUser is the fallback.
     */
    public static long getCurrentUserId() {
        long userId = -1;
        if (getCurrentUser() != null) {
            userId = getCurrentUser().getId();
        }
        if (userId == -1) {
            userId = AppPrefs.getUserId(JWApplication.getAppContext());
        }
        return userId;
    }

    /**
     * Blocks on the request inside a new thread and reads the object under the response's rst key.
     * On success it sets the user, broadcasts, and saves that JSON for later getCurrentUser calls;
     * any failure is only printed.
     */
    public static void refreshUser() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response meResponse = OkGo.get(ApiUrls.getMeUrl()).tag("JWCache").execute();
                    JSONObject jsonObject = new JSONObject(meResponse.body().string().trim());
                    JWUserBean user = GsonHolder.getGson().fromJson(jsonObject.getJSONObject("rst").toString(), JWUserBean.class);
                    if (user != null) {
                        UserCache.setCurrentUser(user);
                        UserCache.sendUserUpdateBroadcast();
                        AppPrefs.saveUserInfoJson(JWApplication.getAppContext(), jsonObject.getJSONObject("rst").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends an app-wide broadcast whose type extra is userUpdate, telling receivers of this action
     * that the current user changed.
     */
    public static void sendUserUpdateBroadcast() {
        Intent intent = new Intent("com.zaldenor.im.RECEIVER");
        intent.putExtra("type", "userUpdate");
        JWApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * Same fetch as refreshUser, but it delivers the user through callback instead of broadcasting
     * or saving the JSON; callback is skipped when the fetch, parse or deserialization fails.
     */
    public static void loadUser(final UserCallback callback, final Activity activity) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response meResponse = OkGo.get(ApiUrls.getMeUrl()).tag("JWCache").execute();
                    JSONObject jsonObject = new JSONObject(meResponse.body().string().trim());
                    final JWUserBean user = GsonHolder.getGson().fromJson(jsonObject.getJSONObject("rst").toString(), JWUserBean.class);
                    if (user != null) {
                        setCurrentUser(user);
                        if (callback != null) {
                            // activity must be non-null whenever callback is, because it posts the
                            // result to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(user);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Passing null clears the held user but keeps the saved id, so getCurrentUserId still returns
     * it.
     */
    public static void setCurrentUser(JWUserBean user) {
        currentUser = user;
        if (user == null)
            return;
        AppPrefs.saveUserId(JWApplication.getAppContext(), user.getId());
    }

    public static JWConfigBean getConfigBean(Context context) {
        String configJson = AppPrefs.getSysConfig(context);
        return GsonHolder.getGson().fromJson(configJson, JWConfigBean.class);
    }

    private static String imageBaseUrl;

    /**
     * Memoized once it is non-empty; an empty saved path is read again on every call.
     */
    public static String getImageBaseUrl(Context context) {
        if (TextUtils.isEmpty(imageBaseUrl)) {
            imageBaseUrl = AppPrefs.getZipPath(context);
        }
        return imageBaseUrl;
    }

    /**
     * Throws when Gson yields no object, as it does for a null or empty stored string.
     */
    public static JWUserConfigBean getUserSetting() throws JWUserSettingNullException {
        String settingStr = AppPrefs.getUserConfig();
        JWUserConfigBean bean = GsonHolder.getGson().fromJson(settingStr, JWUserConfigBean.class);
        if (bean != null) {
            return bean;
        } else {
            throw new JWUserSettingNullException();
        }
    }

    public static void saveUserSetting(JWUserConfigBean bean) {
        LogUtils.logger.info(TAG, "updateUserSetting settingBean : " + bean.toString());
        AppPrefs.saveUserConfig(GsonHolder.getGson().toJson(bean));
    }

    /**
     * Returns the coin of the first gift left after filtering. It returns -1 when the config, the
     * user, the items or the sales are missing, or when no gift is left.
     */
    public static long getFirstGiftCoin() {
        List<JWGiftBean> giftList = new ArrayList<>();
        JWConfigBean configBean = getConfigBean(JWApplication.getAppContext());
        if (configBean == null || getCurrentUser() == null) {
            return -1;
        }
        List<JWMItemBean> itemList = configBean.getMItem();
        if (itemList == null || itemList.size() == 0) {
            return -1;
        }
        List<JWSaleItemBean> saleList = configBean.getSaleItem();
        if (saleList == null || saleList.size() == 0) {
            return -1;
        }
        for (JWMItemBean itemBean : itemList) {
            giftList.add(new JWGiftBean()
                    .setItemId(itemBean.getId())
                    .setGroupId(itemBean.getGroupId())
                    .setImgName(getImageBaseUrl(JWApplication.getAppContext()) + itemBean.getImgUrl())
                    .setAnimationName(getImageBaseUrl(JWApplication.getAppContext()) + itemBean.getEffectUrl())
                    .setFlag(itemBean.getFlag()));
        }

        // The break makes each sale fill at most one gift, the first with its item id; a later
        // sale for the same item overwrites the values.
        for (JWSaleItemBean sale : saleList) {
            for (JWGiftBean gift : giftList) {
                if (sale.getItemId() == gift.getItemId()) {
                    gift.setId("" + sale.getId())
                            .setNum(sale.getNum())
                            .setRemark(sale.getRemark())
                            .setCoin(sale.getCoin())
                            .setName(sale.getName());
                    break;
                }
            }
        }

        // Walks backwards so that removing index i does not shift entries still to be checked.
        // Example: items 1 (group 0, flag 1), 2 (group 0, flag 2) and 3 (group 5), a 30-coin sale
        // for item 2, and gender 1. Item 3 goes for its group and item 1 for its flag, so the
        // method returns 30.
        for (int i = giftList.size() - 1; i >= 0; i--) {
            JWGiftBean gift = giftList.get(i);
            if (gift.getGroupId() != 0) {
                giftList.remove(i);
            } else if (gift.getFlag() == getCurrentUser().getGender()) {
                giftList.remove(i);
            }
        }

        if (giftList.size() != 0) {
            return giftList.get(0).getCoin();
        }

        return -1;
    }

    /**
     * Unlike getFirstGiftCoin, this keeps the first group-0 item whose flag equals the user's
     * gender and returns its item id, or -1.
     */
    public static long getDefaultGiftId() {
        String configJson = AppPrefs.getSysConfig(JWApplication.getAppContext());
        JWConfigBean configBean = GsonHolder.getGson().fromJson(configJson, JWConfigBean.class);
        if (configBean == null || getCurrentUser() == null) {
            return -1;
        }
        for (JWMItemBean bean : configBean.getMItem()) {
            if (bean.getGroupId() == 0 && bean.getFlag() == getCurrentUser().getGender()) {
                return bean.getId();
            }
        }
        return -1;
    }

    /**
     * The first call only creates the empty cache and returns null. Otherwise it returns the
     * entry, and the lookup marks it as recently used.
     */
    public static JWUserBean getCachedUser(long userId) {
        if (userLruCache == null) {
            initCache();
            return null;
        } else {
            if (userLruCache.get("" + userId) != null) {
                LogUtils.logger.debug(TAG, "获取缓存中的user:" + userLruCache.get("" + userId).toString());
            }
        }
        return userLruCache.get("" + userId);
    }

    public static void initCache() {
        userLruCache = new LruCache<String, JWUserBean>(500);
    }

    /**
     * Before replacing an entry, copies values the incoming user lacks. Tags are always copied;
     * the coin and call settings are copied when both coins are 0; the active state is copied when
     * the last active time is empty. Example: a cached video coin of 20 survives an update with
     * both coins 0.
     */
    public static void mergeAndCacheUser(JWUserBean bean) {
        if (userLruCache == null) {
            initCache();
        }

        JWUserBean cachedUser = userLruCache.get("" + bean.getId());
        if (cachedUser != null) {
            bean.setMeTag(cachedUser.getMeTag());
            bean.setUserTag(cachedUser.getUserTag());
            if (bean.getVideoCoin() == 0 && bean.getVoiceCoin() == 0) {
                bean.setVoiceActive(cachedUser.getVoiceActive());
                bean.setVideoActive(cachedUser.getVideoActive());
                bean.setVideoCoin(cachedUser.getVideoCoin());
                bean.setVoiceCoin(cachedUser.getVoiceCoin());
            }
            if (TextUtils.isEmpty(bean.getLastActiveTime())) {
                bean.setActive(cachedUser.getActive());
                bean.setLastActiveTime(cachedUser.getLastActiveTime());
            }
        }
        userLruCache.put("" + bean.getId(), bean);
        LogUtils.logger.debug(TAG, "更新用户信息:" + userLruCache.get("" + bean.getId()).toString());
    }

    /**
     * Type 1 sets the me tag and type 2 the user tag. Other types, or users not cached, change
     * nothing. The cached object is edited in place, so no put is needed.
     */
    public static void updateUserTag(int type, String tag, long userId) {
        if (userLruCache == null) {
            initCache();
        }

        JWUserBean cachedUser = userLruCache.get("" + userId);
        if (cachedUser == null) {
            return;
        }

        if (type == 1) {
            cachedUser.setMeTag(tag);
        } else if (type == 2) {
            cachedUser.setUserTag(tag);
        }

        LogUtils.logger.debug(TAG, "更新用户标签:" + userLruCache.get("" + cachedUser.getId()).toString());
    }

    /**
     * Copies the coin and call settings onto the cached object in place; users not in the cache
     * are ignored.
     */
    public static void updateCachedUserConfig(JWUserConfigBean bean, long userId) {
        LogUtils.logger.debug(TAG, "更新用户Config:" + bean.toString());
        if (userLruCache == null) {
            initCache();
        }

        JWUserBean cachedUser = userLruCache.get("" + userId);
        if (cachedUser == null) {
            return;
        }

        cachedUser.setVideoCoin(bean.getVideoCoin());
        cachedUser.setVoiceCoin(bean.getVoiceCoin());
        cachedUser.setVideoActive(bean.getVideoActive());
        cachedUser.setVoiceActive(bean.getVoiceActive());

        LogUtils.logger.debug(TAG, "更新用户Config:" + userLruCache.get("" + cachedUser.getId()).toString());
    }

    /**
     * Sets the active state in place; mergeAndCacheUser later keeps it for updates that arrive
     * without a last active time.
     */
    public static void updateUserActive(int active, String time, long userId) {
        if (userLruCache == null) {
            initCache();
        }

        JWUserBean cachedUser = userLruCache.get("" + userId);
        if (cachedUser == null) {
            return;
        }

        cachedUser.setActive(active);
        cachedUser.setLastActiveTime(time);
        LogUtils.logger.debug(TAG, "更新用户Active:" + userLruCache.get("" + cachedUser.getId()).toString());
    }

    public interface UserCallback<T> {
        void onResult(T result);
    }
}
