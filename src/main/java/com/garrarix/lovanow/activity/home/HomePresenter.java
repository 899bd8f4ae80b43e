/*
 * Presenter for the home screen. It asks JWHomeModel for data and receives each result through the
 * onSuccess and onError overloads. Those calls branch on a numeric status code and hand the result
 * to a handler that updates the local database, UserCache, AppPrefs and the HomeView. Match and
 * gift handlers share three maps keyed by the friend id as a string: matchInfos, userCache and
 * followTypes. The two block lists stay in fields from their load responses until status 9 saves
 * them. The source field tags follow analytics and is set back to 0 after a match or follow
 * response.
 */
package com.garrarix.lovanow.activity.home;

import android.app.Activity;
import android.text.TextUtils;

import com.garrarix.lovanow.R;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldenor.call.CallChecker;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.log.Config;
import com.zaldenor.sqlite.bean.BlackListInfo;
import com.zaldenor.sqlite.bean.DonnotShow;
import com.zaldenor.sqlite.bean.MatchInfo;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.zaldenor.sqlite.utils.settings.VoiceStatusPrefs;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.SplashResourceManager;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.base.pay.BasePayPresenter;
import com.telrodor.sensenow.bean.JWBlockBean;
import com.telrodor.sensenow.bean.JWFollowBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.bean.JWVersionBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.permission.PermissionUtils;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.AvatarUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.dialog.VersionUpdateDialog;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.exception.JWUserSettingNullException;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.service.video.JWVideoService;
import com.telrodor.sensenow.view.home.HomeView;
import com.telrodor.sensenow.view.video.JWVideo2Activity;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter extends BasePayPresenter implements ResponseCallback {

    long pendingId = 0;
    /**
     * Kept so the update dialog built by showUpdateDialog stays referenced after it is shown.
     */
    VersionUpdateDialog updateDialog;
    public boolean checkUpdateFailed = false;

    /**
     * Read by reportFollow: 1 reports the profile source flag and any other value reports the main
     * source flag.
     */
    int source;

    private ArrayList<JWUserBean> userList = new ArrayList<>();

    /**
     * Read by handleMatchInfo, where value 1 adds a follow, value 2 sends a default gift, and a
     * missing key counts as 0.
     */
    Map<String, Integer> followTypes = new HashMap<>();

    /**
     * Filled by putMatchInfo and looked up with the id taken from the request URL's file name on
     * gift responses (status 34), so a response whose id is not here is ignored.
     */
    Map<String, MatchInfo> matchInfos = new HashMap<>();
    /**
     * Users held for match and follow dialogs; an entry is removed once its match or follow
     * outcome has been handled, so a second response for the same id finds nothing.
     */
    Map<String, JWUserBean> userCache = new HashMap<>();

    private List<JWBlockBean> blockList;

    private List<JWBlockBean> aboutMeBlockList;

    /**
     * Set by saveBlackList just before it builds entries, because buildBlackListInfo reads this
     * field instead of taking the type as a parameter.
     */
    private int blockType;


    public HomePresenter(Object view) {
        super(view);
    }

    @Override
    protected Object initModel() {
        return createModel();
    }

    @Override
    public BaseView getView() {
        return getHomeView();
    }


    @Override
    public void onStart(Request request) {

    }

    /**
     * Handles responses that need the raw Response rather than its body: 34 goes to the gift
     * handler, 32 to the match handler, and 54 is handled here only for GET requests; every other
     * code, including a non-GET 54, goes to the superclass.
     */
    @Override
    public void onSuccess(int statusCode, Response response) throws Exception {
        if (statusCode == 34) {
            handleGiftSuccess(response);
        } else if (statusCode == 32) {
            handleMatchResponse(response);
        } else if (statusCode == 54) {
            // The same status 54 is used for both saving and reading user settings, so the HTTP
            // method of the original request tells a read apart from a save.
            if (response.getRawResponse().request().method().equalsIgnoreCase("get")) {
                // A null parse result is replaced with an empty bean, so the branches below can
                // fill it in and the all-zero check can reject it.
                JWUserConfigBean bean = GsonHolder.getGson().fromJson(getResponseBoyString(response), JWUserConfigBean.class);
                if (bean == null) {
                    bean = new JWUserConfigBean();
                }

                // Permission results become 1 when granted and 0 when not, and these active flags
                // are what is saved below.
                int vActive = PermissionUtils.checkCameraAndAudio((Activity) getHomeView(), false) ? 1 : 0;
                int aActive = PermissionUtils.checkRecordAudio((Activity) getHomeView(), false) ? 1 : 0;

                // When the stored voice-status flag is set, both voice and video are reset to the
                // permission flags with 200 coins. The flag is then cleared, so this reset runs
                // once until something sets it again.
                if (VoiceStatusPrefs.getVoiceStatus(getContext())) {
                    ((JWHomeModel) getModel()).saveUserVoiceVideo(aActive, 200, vActive, 200);
                    bean.setVoiceActive(aActive);
                    bean.setVoiceCoin(200);
                    bean.setVideoActive(vActive);
                    bean.setVideoCoin(200);

                    //重置flag
                    VoiceStatusPrefs.saveVoiceStatus(getContext(), false);
                } else if (UserStatusHelper.isVoiceVideoSettingMissing()) {
                    ((JWHomeModel) getModel()).saveUserVoiceVideo(aActive, 200, vActive, 200);
                    // The same full reset as above, used when the voice and video settings are
                    // missing, but no flag is cleared here.
                    bean.setVoiceActive(aActive);
                    bean.setVoiceCoin(200);
                    bean.setVideoActive(vActive);
                    bean.setVideoCoin(200);
                } else if (UserStatusHelper.isUserConfigEmpty()) {
                    ((JWHomeModel) getModel()).saveUserVoiceVideo(aActive, 200, -1, -1);
                    // Writes only the voice pair; -1 is passed for both video values.
                    bean.setVoiceActive(aActive);
                    bean.setVoiceCoin(200);
                } else if (UserStatusHelper.isUserConfigEmptyOrInvalid()) {
                    ((JWHomeModel) getModel()).saveUserVoiceVideo(-1, -1, vActive, 200);
                    bean.setVideoActive(vActive);
                    bean.setVideoCoin(200);
                } else {
                    // With existing settings, a save happens only when at least one permission
                    // check fails, so the stored active flags follow the current permissions.
                    if (!PermissionUtils.checkCameraAndAudio((Activity) getHomeView(), false) ||
                            !PermissionUtils.checkRecordAudio((Activity) getHomeView(), false)) {

                        final int DEFAULT_COIN = 200;
                        int vCoin = bean.getVoiceCoin();
                        // On a Google build a zero coin value becomes 200; for example, a voice
                        // coin of 0 is saved as 200, while 150 stays 150.
                        vCoin = vCoin == 0 && AppVersionUtils.isGoogleBuild() ? DEFAULT_COIN : vCoin;
                        int aCoin = bean.getVideoCoin();
                        aCoin = aCoin == 0 && AppVersionUtils.isGoogleBuild() ? DEFAULT_COIN : aCoin;

                        ((JWHomeModel) getModel()).saveUserVoiceVideo(aActive, vCoin, vActive, aCoin);
                    }
                }

                // Returns without caching when voice coin, video coin and both active flags are
                // all 0, for example an empty bean that no branch above filled.
                if (bean.getVoiceCoin() == 0 && bean.getVoiceCoin() == bean.getVideoCoin()
                        && bean.getVoiceCoin() == bean.getVideoActive() && bean.getVoiceCoin() == bean.getVoiceActive()) {
                    return;
                }

                LogUtils.logger.debug(TAG, "CODE_SAVE_OR_GET_USER_SETTING get");
                // The bean reaches the cache only after the branches above, so it carries any
                // defaults they set.
                UserCache.saveUserSetting(bean);
            } else {
                super.onSuccess(statusCode, response);
            }
        } else {
            super.onSuccess(statusCode, response);
        }
    }

    /**
     * Handles responses delivered as a body object. Most branches parse rst.toString() as JSON or
     * with Gson, so a malformed body throws out to the caller.
     */
    @Override
    public void onSuccess(int statusCode, Object rst) throws Exception {
        super.onSuccess(false, statusCode, rst);
        LogUtils.logger.info(TAG, "onSuccess statusCode : " + statusCode + " rst : " + rst.toString());

        if (statusCode == 7) {
            handleUserInfo(200, rst);
        } else if (statusCode == 56) {
            // Cleared on every version response, so the flag only reflects the latest check.
            checkUpdateFailed = false;
            JWVersionBean versionBean = GsonHolder.getGson().fromJson(rst.toString(), JWVersionBean.class);
            // The dialog is shown only when the server's version name is newer than the installed
            // one, and the server's type is passed on as the update type.
            if (versionBean != null &&
                    AppVersionUtils.isNewerVersion(versionBean.getName(), AppVersionUtils.getAppVersionName(getContext()))) {
                showUpdateDialog(versionBean, versionBean.getType());
            }
        } else if (statusCode == 60) {
            JSONArray array = new JSONArray(rst.toString());
            if (array == null || array.length() <= 0) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject job = array.getJSONObject(i);
                int type = job.getInt("type");
                String tagIds = job.getString("tagIds");
                List<String> listTag = new Gson().fromJson(tagIds, new TypeToken<List<String>>() {
                }.getType());

                if (listTag != null && listTag.size() > 0) {
                    return;
                }
            }
        } else if (statusCode == 22) {
            handleFollowResponse(rst.toString());
        } else if (statusCode == 51) {
            AppPrefs.saveLastVerify(getContext(), rst.toString());
        } else if (statusCode == 26) { // 获取屏蔽列表
            // This list (type 1) and the "about me" list (type 2) stay in their own fields until
            // status 9 saves both, and buildBlackListInfo tags every entry with its list's type.
            blockList = new Gson().fromJson(rst.toString(), new TypeToken<List<JWBlockBean>>() {
            }.getType());
            if (blockList != null && blockList.size() > 0) {
                // Account ids are requested so that saveBlackList can later find a local user for
                // each entry.
                fetchUserInfos(blockList);
            }
            // Only status 26 chains loadAboutMeBlockList; status 72 does not.
            loadAboutMeBlockList();
        } else if (statusCode == 72) { // 获取屏蔽列表
            aboutMeBlockList = new Gson().fromJson(rst.toString(), new TypeToken<List<JWBlockBean>>() {
            }.getType());
            if (aboutMeBlockList != null && aboutMeBlockList.size() > 0) {
                // The about-me list gets the same user lookup; its result is kept until status 9.
                fetchUserInfos(aboutMeBlockList);
            }
        } else if (statusCode == 9) { // 将黑名单信息保存本地
            // This saves both block lists, each with its own type.
            saveBlackList(blockList, 1);
            saveBlackList(aboutMeBlockList, 2);
        } else if (statusCode == 23) {
            handleFollowList(rst.toString());
        } else if (statusCode == 21) {
            onSignOutCallBack(200, rst);
        } else if (statusCode == 76) {
            preloadAvatars();
        } else if (statusCode == 85) {
            JSONObject job = new JSONObject(rst.toString());
            // -1 is sent to the view when the response has no bonus field, the same value the
            // error path sends for code 1501.
            int bonus = -1;
            if (job.has("bonus")) {
                bonus = job.getInt("bonus");
            }
            getHomeView().onShareBonus(bonus);
        } else if (statusCode == 83) {
            // The withdraw info is handed to the view, which decides whether a phone binding is
            // needed.
            JWWithdrawInfoBean bean = GsonHolder.getGson().fromJson(rst.toString(), JWWithdrawInfoBean.class);
            getHomeView().checkBindPhone(bean);
        }
    }

    /**
     * Routes failures that need the raw Response: gift errors (34) other than code -1, follow
     * errors (22) and super-send errors (32); everything else goes to the superclass.
     */
    @Override
    public void onError(int statusCode, int code, Response response) {
        if (statusCode == 34 && code != -1) {
            handleGiftError(response);
        } else if (statusCode == 22) {
            handleFollowError(response);
        } else if (statusCode == 32) {
            handleSendSuperError(response);
        } else {
            super.onError(statusCode, code, response);
        }
    }

    /**
     * Failures delivered as a message: the superclass handler is skipped for codes 1205 and 1501
     * and for status 85. Code -1 also shows the network error view.
     */
    @Override
    public void onError(int statusCode, int code, String errorMsg) {
        if (code != 1205 && code != 1501 && statusCode != 85)
            super.onError(code);
        if (code == -1) {
            getHomeView().showNetworkError();
        }

        // Exceptions here are swallowed, including one from a null HomeView, so an error callback
        // never throws.
        try {
            if (statusCode == 56) {
                // Marks the update check as failed; a later successful version response clears it
                // again.
                checkUpdateFailed = true;
            } else if (statusCode == 85 && code == 1501) {
                getHomeView().onShareBonus(-1);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Splits the comma-separated avatar string and preloads each URL with Glide at 300 by 300,
     * cached on disk for all variants. It then does the same for each non-empty URL in the
     * illegal-avatar map.
     */
    public void preloadAvatars() {
        String driverAvatar = AvatarUtils.getShowAvatars(getContext());
        String[] urls = driverAvatar.split(",");
        for (String url : urls) {
            // The application context is used so the preload is not tied to an activity's
            // lifecycle.
            DrawableTypeRequest<String> load = Glide.with(JWApplication.getAppContext()).load(url);
            load.override(300, 300);
            load.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).preload();
        }
        Map<Integer, String> illegalMap = AvatarUtils.getIllegalUrlMap();
        if (illegalMap.size() > 0) {
            for (Map.Entry<Integer, String> entry : illegalMap.entrySet()) {
                String avatar = entry.getValue();
                if (!StringUtils.isEmpty(avatar)) {
                    DrawableTypeRequest<String> load = Glide.with(JWApplication.getAppContext()).load(avatar);
                    load.override(300, 300);
                    load.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).preload();
                }

            }
        }
    }

    /**
     * Result of a super-send request. The uid comes from the request body and the type from the
     * response body; if either is missing or fails to parse, the method stops after refreshing the
     * user. Type 2 counts as a match and reloads the follow list, and any other type is reported
     * as not matched and removes the user from the cache.
     */
    public void handleMatchResponse(Response<String> response) {
        dismissImmediately();
        UserCache.refreshUser();

        long uid = -1;
        try {
            String requestBoyString = HttpHelper.readRequestBody(response);
            LogUtils.logger.info(TAG, "requestBoyString:" + requestBoyString);
            JSONObject object = new JSONObject(requestBoyString);
            uid = object.getLong("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // -1 is the sentinel left when parsing failed, so nothing is reported for an unknown user.
        if (uid == -1) {
            return;
        }

        int type = -1;
        try {
            JSONObject object = new JSONObject(getResponseBoyString(response));
            type = object.getInt("type");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type == -1) {
            return;
        }

        if (type == 2) {
            reportFollow(uid, true, true, true);
            loadFollowList(3);
        } else {
            reportFollow(uid, false, true, true);
            removeUserCache(uid + "");
        }
        // Resets the analytics source, so later reports count as coming from the main screen
        // unless setSource(1) is called again.
        setSource(0);
    }

    //送礼接收成功
    public void handleGiftSuccess(Response<String> response) {
        ((JWHomeModel) getModel()).loadMyTags();

        // The match key is the last path segment of the request URL, the same string used as the
        // key in matchInfos.
        String id = HttpHelper.getFileNameFromUrl(response);
        LogUtils.logger.info(TAG, "礼物接收成功的id:" + id);
        LogUtils.logger.info(TAG, "礼物接收成功的id:" + response.body().toString());

        MatchInfo matchInfo = matchInfos.get(id);
        if (matchInfo == null) {
            return;
        }

        // The local match row is deleted before the follow lists are synced and the friend's
        // profile is refreshed.
        ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).deleteMatch(matchInfo.getFriendId(), UserCache.getCurrentUserId());

        try {
            // Sync failures are only logged, so the rest of the success handling still runs.
            MatchUtils.syncFollowList(1100);
            MatchUtils.syncFollowList(1200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MatchUtils.refreshUserAsync(matchInfo.getFriendId());

        // The entry is removed before handleMatchInfo runs, because type 2 puts it back for the
        // follow-up gift.
        removeMatchInfo(id);
        JWUserBean userBean = userCache.get(matchInfo.getFriendId() + "");
        if (userBean != null) {
            // The dialog gets whether the say-hello match message was saved, and sendSayHello runs
            // only in that case.
            boolean success = saveMatchMessage(userBean);
            showFollowDialog(userBean.getId(), true, success);
        }

        //从缓存中删除匹配的人
        if (userBean != null) {
            removeUserCache(userBean.getId() + "");
        }

        // May trigger a follow or a default gift, depending on followTypes, before the match is
        // reported.
        handleMatchInfo(matchInfo);

        reportFollow(matchInfo.getFriendId(), true, true, true);
    }

    /**
     * The friend id is parsed from the URL's last segment. If it is not a number, the id stays -1
     * and nothing is reported.
     */
    public void handleFollowError(Response<String> response) {
        long friendId = -1;

        try {
            friendId = Long.valueOf(HttpHelper.getFileNameFromUrl(response));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (friendId == -1) {
            return;
        }

        //从缓存中删除此匹配的人
        removeUserCache(friendId + "");
        // Reported as not a match, not a chat and not a success.
        reportFollow(friendId, false, false, false);
    }

    /**
     * Shows the send-super error dialog, then reads the uid from the request body to drop that
     * user and report a failed chat follow.
     */
    public void handleSendSuperError(Response<String> response) {
        dismissImmediately();
        ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.send_super_error), true, false);

        long uid = -1;
        try {
            JSONObject object = new JSONObject(HttpHelper.readRequestBody(response));
            uid = object.getLong("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (uid == -1) {
            return;
        }

        //从缓存中删除此匹配的人
        removeUserCache(uid + "");
        reportFollow(uid, false, true, false);
    }

    //礼物接收失败
    public void handleGiftError(Response<String> response) {
        String id = HttpHelper.getFileNameFromUrl(response);
        LogUtils.logger.info(TAG, "礼物接收失败的id:" + id);

        MatchInfo matchInfo = matchInfos.get(id);
        if (matchInfo == null) {
            return;
        }

        deleteSystemMessages(matchInfo.getFriendId());

        removeMatchInfo(id);
        handleMatchInfo(matchInfo);

        reportFollow(matchInfo.getFriendId(), true, true, false);
    }

    /**
     * Runs the pending follow action for a friend, then removes its followTypes entry, so each
     * pending action runs at most once.
     */
    private void handleMatchInfo(MatchInfo matchInfo) {
        // A missing follow type for this friend is read as 0, so only the removal below runs.
        int type = followTypes.containsKey(matchInfo.getFriendId() + "") ? followTypes.get(matchInfo.getFriendId() + "") : 0;
        if (type == 1) {
            JWUserBean userBean = userCache.get(matchInfo.getFriendId() + "");
            // A follow is added only if the user is still cached; a removed user is skipped
            // silently.
            if (userBean != null) {
                ((JWHomeModel) getModel()).addFollow(matchInfo.getFriendId());
            }
        } else if (type == 2) {
            JWHomeModel model = (JWHomeModel) getModel();
            long defaultId = UserCache.getDefaultGiftId();
            // Sends one unit of the default gift. Putting the match info back lets the next status
            // 34 response for this friend find it.
            model.sendGift(matchInfo.getFriendId(), defaultId, 1);

            putMatchInfo(matchInfo.getFriendId() + "", matchInfo);
        }
        removeFollowType(matchInfo.getFriendId() + "");
    }

    /**
     * Popup type 32 is used for outgoing follows and 31 for incoming ones, with the user id as a
     * string. Both button callbacks are empty, so the popup only informs.
     */
    public void showFollowDialog(long id, boolean outgoing, boolean success) {
        PopupWindowUtils.showWithListener(
                outgoing ? 32 : 31, getContext(), new PopupCallback() {

                    @Override
                    public void onCancelClick(Object... object) {
                    }

                    @Override
                    public void onContinueClick(Object... object) {
                    }
                }, id + "");

        if (success) {
            sendSayHello(id);
        }
    }

    /**
     * Follow result: type 2 means the follow became a match, so the follow list is reloaded and a
     * match is reported. Any other type is a one-sided follow and drops the user from the cache. A
     * missing type or targetId throws JSONException to the caller.
     */
    public void handleFollowResponse(String rst) throws JSONException {
        LogUtils.logger.info(TAG, "rst:" + rst);
        long targetId;
        int type;
        JSONObject object = new JSONObject(rst);
        type = object.getInt("type");
        targetId = object.getLong("targetId");

        LogUtils.logger.info(TAG, "关注成功 type:" + type);

        if (type == 2) {
            loadFollowList(3);
            reportFollow(targetId, true, false, true);
        } else {
            reportFollow(targetId, false, false, true);
            removeUserCache(targetId + "");
        }
        setSource(0);
    }

    /**
     * Maps the four flags to analytics values and records the follow. Every report also saves a
     * DonnotShow for the target, whether or not the follow succeeded.
     */
    public void reportFollow(long targetId, boolean isMatch, boolean isChat, boolean isSuccess) {
        String source = this.source != 1 ? Config.FollowSourceFlag.MAIN.value() : Config.FollowSourceFlag.PROFILE.value();
        int match = isMatch ? Config.FollowMatch.MATCH.value() : Config.FollowMatch.NOT_MATCH.value();
        int type = isChat ? Config.FollowSource.SAY_ITEM.value() : Config.FollowSource.FOLLOW.value();
        int flag = isSuccess ? Config.Flag.SUCCESS.value() : Config.Flag.FAIL.value();
        InformationCollector.getInstance(getContext()).recordFollowAdd(targetId,
                source, match, type, flag);

        saveDonnotShow(targetId);
    }

    /**
     * Stored through the app context, with the entry from createDonnotShow.
     */
    public void saveDonnotShow(long id) {
        ManagerProvider.getDonnotShowManager(JWApplication.getAppContext()).save(createDonnotShow(id));
    }

    // 30分钟后过期
    public DonnotShow createDonnotShow(long id) {
        // The same value is used for the record id and the user id, so saving again for the same
        // user gives the same id.
        DonnotShow donnotShow = new DonnotShow();
        donnotShow.setId(id);
        donnotShow.setUserId(id);
        // 30 * 60 * 1000 = 1,800,000 ms past the current time.
        donnotShow.setOverdueTime(System.currentTimeMillis() + 30 * 60 * 1000);

        return donnotShow;
    }

    //关注列表返回
    public void handleFollowList(String rst) {
        ArrayList<JWFollowBean> followBeans = GsonHolder.getGson().fromJson(rst, new TypeToken<ArrayList<JWFollowBean>>() {
        }.getType());

        if (followBeans != null && followBeans.size() > 0) {
            JWFollowBean follow = followBeans.get(0);
            if (follow.getType() == 2) {
                MatchInfo matchInfo = matchInfos.get(follow.getTargetId() + "");
                // The match dialog is skipped when the match info has follow type 3, and shown
                // when there is no match info or any other type.
                if (matchInfo == null || matchInfo.getFollowType() != 3) {
                    LogUtils.logger.info(TAG, "关注的id：" + follow.getTargetId());
                    JWUserBean userBean = userCache.get(follow.getTargetId() + "");
                    if (userBean == null) {
                        // Returning here also skips removing the match info and saving the follow
                        // below.
                        return;
                    }
                    boolean success = saveMatchMessage(userBean);
                    showFollowDialog(userBean.getId(), false, success);

                    //从缓存中删除此匹配的人
                    removeUserCache(userBean.getId() + "");
                }

                if (matchInfo != null) {
                    removeMatchInfo(matchInfo.getFriendId() + "");
                }
                MatchUtils.saveFollow(follow);
            } else {
                LogUtils.logger.debug(TAG, "获取的最后一条数据:" + followBeans.get(0).getId() + "---:" + AppPrefs.getLikeTag(getContext()));
                // A first id above the stored like tag shows the badge; for example, id 120 with
                // tag 100 shows it, while 100 with tag 100 hides it.
                if (followBeans.get(0).getId() > AppPrefs.getLikeTag(getContext())) {
                    getHomeView().showLikeBadge();
                } else {
                    getHomeView().hideLikeBadge();
                }
            }
        } else {
            // An empty or unparsable list hides the badge.
            getHomeView().hideLikeBadge();
        }
    }

    /**
     * Starts the IM connection from home; BaseActivity.reconnectIm also has it started again when
     * the app comes back to the foreground.
     */
    public void initConnection() {
        // Only a BaseActivity context can reconnect, so other contexts do nothing.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).reconnectIm();
        }
    }

    /**
     * Builds a say-hello message with empty text and stores it as a match message with the
     * MatchViewInfo string. Returns the manager's result, which callers use to decide whether to
     * send the default greeting.
     */
    public boolean saveMatchMessage(JWUserBean userBean) {
        Message message = ImMessageService.getInstance().createSayHelloMessage(userBean, "");
        return ManagerProvider.getMessageManager(getContext()).saveMatchMessage(message, getContext().getResources().getString(R.string.MatchViewInfo));
    }

    private void handleUserInfo(final int statusCode, final Object rst) throws Exception {

        // A null parse result leaves the current user and the stored data unchanged.
        JWUserBean userBean = GsonHolder.getGson().fromJson(rst.toString(), JWUserBean.class);
        if (userBean != null) {
            UserCache.setCurrentUser(userBean);
            getHomeView().onUserLoaded(userBean);

            //保存用户信息的json数据
            AppPrefs.saveUserInfoJson(JWApplication.getAppContext(), rst.toString());
            AppPrefs.saveUserName(getContext(), userBean.getNickname());
            // The local user is looked up by nickname, and a parsed User is saved only when none
            // exists, so an existing row is not overwritten here.
            User user = ManagerProvider.getUserManager(JWApplication.getAppContext()).findByNickname(userBean.getNickname());
            if (user == null) {
                user = GsonHolder.getGson().fromJson(rst.toString(), User.class);
                if (user != null) {
                    ManagerProvider.getUserManager(JWApplication.getAppContext()).save(user);
                }
            }
        }
    }

    /**
     * Only accounts already stored as local users produce entries, so an account without a user
     * row is left out. A null or empty list saves nothing, but blockType is still set.
     */
    private void saveBlackList(List<JWBlockBean> list, int type) {
        blockType = type;
        if (list != null && list.size() > 0) {
            List<BlackListInfo> blackInfos = new ArrayList<>();
            for (JWBlockBean data : list) {
                long accountId = data.getAccount_id();
                User user = ManagerProvider.getUserManager(getContext()).findById(accountId);
                if (user != null) {
                    BlackListInfo blackInfo = buildBlackListInfo(data, user);
                    blackInfos.add(blackInfo);
                }
            }
            ManagerProvider.getBlackListManager(getContext()).saveAll(blackInfos);
        }
    }

    /**
     * Copies the block id and account id from the bean, and nickname, avatar and path from the
     * local user. The type comes from blockType, so saveBlackList must set it first.
     */
    public BlackListInfo buildBlackListInfo(JWBlockBean data, User user) {
        BlackListInfo blackInfo = new BlackListInfo();
        blackInfo.setBlackId(data.getId());
        blackInfo.setAccountId(data.getAccount_id());
        blackInfo.setNickname(user.getNickname());
        blackInfo.setAvatar(user.getAvatar());
        blackInfo.setPath(user.getPath());
        blackInfo.setBlackType(blockType);
        return blackInfo;
    }

    // 分批请求用户信息，每批最多50个
    public void fetchUserInfos(List<JWBlockBean> blockList) {
        List<Long> ids = new ArrayList<>();
        for (JWBlockBean data : blockList) {
            ids.add(data.getAccount_id());
        }
        int count = ids.size();
        while (count > 0) {
            List<Long> sub = ids.subList(0,
                    ids.size() > 50 ? 50 : ids.size());
            ((JWHomeModel) getModel()).getUserInfoList(sub);
            ids.removeAll(sub);
            count -= 50;
        }
    }

    //默认的招呼
    public void sendSayHello(long id) {
        // A missing user setting is caught and treated like an empty greeting, so nothing is sent.
        String sayHello = null;
        try {
            sayHello = UserCache.getUserSetting().getSayHello();
        } catch (JWUserSettingNullException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(sayHello)) {
            return;
        }
        // The local user for the id is wrapped in a JWUserBean to build a text message with the
        // stored greeting.
        User user = ManagerProvider.getUserManager(getContext()).findById(id);
        Message msg = ImMessageService.getInstance().buildMessageWithAttachment(ChatMessageType.MessageType.TEXT.value(),
                new JWUserBean(user), sayHello, false, null);
        // The message is saved with read state 2 and is not sent through the chat service here.
        msg.setIsRead(2);
        ManagerProvider.getMessageManager(getContext()).saveMessage(msg);
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch. Any exception while building
     * or showing it is only logged.
     */
    public void showUpdateDialog(JWVersionBean versionBean, int updateType) {
        try {
            updateDialog = new VersionUpdateDialog(getContext(), versionBean, updateType);
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void loadMeInfo() {
        ((JWHomeModel) getModel()).getMeInfo();
    }

    public void loadAvatarInfo() {
        ((JWHomeModel) getModel()).getGavatarInfo();
    }

    public void loadWithdrawalsInfo() {
        ((JWHomeModel) getModel()).getWithdrawalsInfo();
    }

    /**
     * Returns null when the view is not a HomeView, so callers that use the result directly depend
     * on the view type.
     */
    public HomeView getHomeView() {
        if (object instanceof HomeView) {
            return (HomeView) object;
        }
        return null;
    }

    /**
     * Restores a live call when the video service has an RTC client and no call is active.
     * Otherwise it reads the stored foreground message and launches a call screen only for a
     * pending request. In both non-restore cases the message is then marked answered and saved
     * back.
     */
    public void enterVideoChat() {
        if (JWVideoService.getInstance() != null && JWVideoService.getInstance().getRtcClient() != null && isNotInCall()) {
            JWVideo2Activity.restoreVideoCall(getContext());
            LogUtils.logger.debug(TAG, "hangup 进入音视频聊天界面");
        } else {
            Message msg = AppPrefs.getForegroundMessage();
            if (ChatMessageType.AttachState.isRequestValue(msg.getAttachment().getAttachstate())) {
                // The attachment's size field is compared as a millisecond time: a request made
                // 10,000 ms ago launches and one made 20,000 ms ago does not. Voice calls launch
                // with 0 and other types with 1.
                if ((System.currentTimeMillis() - msg.getAttachment().getSize()) < 15 * 1000) {
                    JWVideo2Activity.launch(getContext(), msg,
                            msg.getMsgtype() == ChatMessageType.MessageType.VOICE_CALL.value() ? 0 : 1);
                }
            }

            msg.getAttachment().setAttachstate(ChatMessageType.AttachState.ANSWE.value());
            AppPrefs.saveForegroundMessage(msg);

        }
    }

    /**
     * True when CallChecker reports no current call.
     */
    public boolean isNotInCall() {
        return CallChecker.getCurrentCall() == null;
    }

    /**
     * Parses each system message's content as JSON and deletes those whose uid equals the friend
     * id. A message without valid JSON or a uid is logged and kept.
     */
    public void deleteSystemMessages(long friendId) {
        List<SystemMessage> systemList = ManagerProvider.getSystemMessageManager(getContext()).getAll();
        if (systemList == null || systemList.size() == 0) {
            return;
        }
        for (SystemMessage msg : systemList) {
            try {
                JSONObject object = new JSONObject(msg.getContent());
                long uid = object.getLong("uid");
                if (uid == friendId) {
                    ManagerProvider.getSystemMessageManager(getContext()).delete(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void removeFollowType(String friendId) {
        followTypes.remove(friendId);
    }

    public void putMatchInfo(String friendId, MatchInfo matchInfo) {
        matchInfos.put(friendId, matchInfo);
    }

    public void removeMatchInfo(String friendId) {
        matchInfos.remove(friendId);
    }

    public void removeUserCache(String friendId) {
        LogUtils.logger.info(TAG, "移除的缓存friendId:" + friendId);
        userCache.remove(friendId);
    }

    /**
     * Account status three shows the photo-violation dialog and status five the text-violation
     * dialog; other statuses show nothing.
     */
    @Override
    public void showPhotoOrTextIllegalPop(Activity activity) {
        if (AccountStatusUtils.isStatusThree(activity)) {
            AccountDialogs.showInformationViolatorPhotoDialog(activity, false);
        } else if (AccountStatusUtils.isStatusFive(activity)) {
            AccountDialogs.showInformationViolatorTextDialog(activity, false);
        }
    }

    @Override
    public void showAccountInformationViolatorWaiting(Activity activity) {
        AccountDialogs.showViolationDialog(activity);
    }

    public void checkAppUpdate() {
        ((JWHomeModel) getModel()).checkUpdate();
    }

    /**
     * Gifts are reloaded only when the current app language differs from the language stored with
     * the gift data.
     */
    public void loadGiftsIfLanguageChanged() {
        String currentLanguage = LanguageUtils.getLanguage(getContext());
        if (currentLanguage.equals(ManagerProvider.getGiftManager(getContext()).getLanguage())) {
            return;
        }
        ((JWHomeModel) getModel()).getGiftByLanguage();
    }

    public void checkLastVerifyStatus() {
        ((JWHomeModel) getModel()).checkLastVerify();
    }

    public void checkVerifyTrainStatus() {
        ((JWHomeModel) getModel()).checkVerifyTrain();
    }

    /**
     * 获取拉黑列表
     */
    public void loadAboutMeBlockList() {
        ((JWHomeModel) getModel()).loadAboutMeBlockList(1200, "");
    }

    /**
     * Always asks for page 0 with size 1 under request tag 1100, which is why handleFollowList
     * only looks at the first entry.
     */
    public void loadFollowList(int rule) {
        ((JWHomeModel) getModel()).getFollowList(rule, 0, 1, 1100);
    }

    /**
     * 上传地址
     */
    public void uploadAddress(String address) {
        // An empty address uploads the device's area. Otherwise the address's country code is
        // uploaded only when its country is not in the list, and the value is always trimmed
        // before upload.
        if (StringUtils.isEmpty(address)) {
            String message = getDeviceArea();
            if (!StringUtils.isEmpty(message)) {
                ((JWHomeModel) getModel()).updateAddress(message.trim());
            }
        } else {
            // When the address does not pass hasCountryCode, a country code derived from it is
            // uploaded. An empty derived code uploads nothing.
            if (!DeviceUtils.hasCountryCode(getContext(), address)) {
                String message = DeviceUtils.getLocationCountryCode(getContext(), address);
                if (!StringUtils.isEmpty(message)) {
                    ((JWHomeModel) getModel()).updateAddress(message.trim());
                }
            }
        }
    }

    /**
     * Passes this presenter and false to DeviceUtils along with the context.
     */
    public String getDeviceArea() {
        return DeviceUtils.getDeviceArea(getContext(), this, false);
    }

    /**
     * Updates splash resources from the stored system config, only when that config calls for a
     * download and SplashResourceManager reports released.
     */
    public void downloadSourceFile() {
        if (isDownLoadFile(AppPrefs.getSysConfig(getContext()))) {
            LogUtils.logger.info(TAG, "onSuccess download source...rst : " + AppPrefs.getSysConfig(getContext()));
            if (SplashResourceManager.isReleased()) {
                SplashResourceManager.getInstance(getContext()).updateResources(AppPrefs.getSysConfig(getContext()));
            }
        }
    }

    /**
     * 获取分享bonus
     */
    public void loadShareBonus(String channel) {
        ((JWHomeModel) getModel()).getShareBonus(channel);
    }

    /**
     * Gives the model this presenter, so the model's results come back through the callbacks
     * above.
     */
    protected JWHomeModel createModel() {
        return new JWHomeModel(this);
    }

}
