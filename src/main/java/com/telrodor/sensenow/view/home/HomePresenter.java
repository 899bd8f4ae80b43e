/*
 * Presents the home card screen: it asks HomeApi for data and reacts to the replies, which arrive
 * through two onSuccess and two onError callbacks keyed by a numeric status code. Each reply is
 * routed to a handler that updates the HomeView, local database managers or preferences. Cards
 * page in through loadNextPage, the HomeApi card request and handleUserList. handleUserList
 * filters each page on a worker thread and pools short pages in cachedUsers until showUsers posts
 * them to the main thread. Likes and gifts share three maps keyed by id strings: cached user
 * beans, pending gift matches and actions to replay once a pending gift resolves. Every follow
 * outcome passes through reportFollow, which also hides the target for thirty minutes.
 */
package com.telrodor.sensenow.view.home;

import android.annotation.SuppressLint;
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
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.SplashResourceManager;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.base.pay.BasePayPresenter;
import com.telrodor.sensenow.bean.JWBlockBean;
import com.telrodor.sensenow.bean.JWFollowBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWVersionBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.AppVersionUtils;
import com.telrodor.sensenow.common.utils.AvatarUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.dialog.VersionUpdateDialog;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.exception.JWUserSettingNullException;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.service.video.JWVideoService;
import com.telrodor.sensenow.view.follow.like.FollowLikePresenter;
import com.telrodor.sensenow.view.video.JWVideo2Activity;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home页主presenter
 */
public class HomePresenter extends BasePayPresenter implements ResponseCallback {

    /**
     * Source of a follow for reportFollow: 1 reports the profile source and any other value
     * reports the main screen. Like and follow results set it back to 0.
     */
    int pageType;
    /**
     * Next card page to request. It is taken from each reply's pageNo and moved one ahead when the
     * page has users, and it returns to 0 after an empty page or an error.
     */
    long pageNo = 0;
    /**
     * Set true by a status 56 error reply and false by a status 56 success, so it reflects only
     * the latest update check.
     */
    public boolean updateFailed = false;

    /**
     * Pools filtered users across pages that leave fewer than 10 cards. Readers and writers lock
     * on this list, and showUsers empties it after each display.
     */
    private ArrayList<JWUserBean> cachedUsers = new ArrayList<>();
    /**
     * Holds the most recent update dialog opened by showUpdateDialog.
     */
    VersionUpdateDialog dialog;
    /**
     * Kept from the status 26 reply until a status 9 reply saves it. It stays null until that
     * first reply arrives.
     */
    private List<JWBlockBean> blockList;
    private List<JWBlockBean> aboutMeBlockList;
    /**
     * Written by saveBlackList just before it builds records, because createBlackListInfo reads
     * the type from this field rather than from a parameter.
     */
    private int blockType;
    /**
     * Guards loadNextPage against overlapping requests. It is set when a page is requested and
     * cleared when handleUserList ends.
     */
    boolean loadingMore = false;
    boolean unusedFlag = false;

    /**
     * Time of the last accepted loadNextPage call, used for its one-second debounce.
     */
    long lastClickTime = 0;

    /**
     * Action to replay for a user once their pending gift is accepted or rejected: 1 follows again
     * (likeUser) and 2 sends the default gift (likeWithGift).
     */
    Map<String, Integer> actionTypes = new HashMap<>();
    /**
     * Pending gift matches. hasPendingGift stores them under the gift id, dispatchMatchAction
     * under the friend id, and handleFollowList looks them up by target id.
     */
    Map<String, MatchInfo> matchInfos = new HashMap<>();
    /**
     * Beans of users acted on from a card, kept so that later reply handlers can build match
     * messages and dialogs after the card is gone.
     */
    Map<String, JWUserBean> userCache = new HashMap<>();

    /**
     * Returns null when the root object is not a HomeView, like getHomeView.
     */
    @Override
    public BaseView getView() {
        return getHomeView();
    }

    @Override
    protected Object initModel() {
        return createModel();
    }

    /**
     * The base class keeps rootView, and getHomeView later casts it to HomeView.
     */
    public HomePresenter(Object rootView) {
        super(rootView);
    }

    /**
     * Status 34 and 32 replies are handled here because their handlers need the raw Response to
     * read the request URL or the request body.
     */
    @Override
    public void onSuccess(int statusCode, Response response) throws Exception {
        if (statusCode == 34) {
            onGiftReceived(response);
        } else if (statusCode == 32) {
            onLikeResult(response);
        } else {
            super.onSuccess(statusCode, response);
        }
    }

    @Override
    public void onSuccess(int statusCode, Object rst) throws Exception {
        // The base class processes the reply before this class dispatches it. rst is dereferenced
        // for logging, so every reply routed here must carry a body.
        super.onSuccess(false, statusCode, rst);
        LogUtils.logger.info(TAG, "onSuccess statusCode : " + statusCode + " rst : " + rst.toString());
        if (statusCode == 48) {
            // The fixed 200 sends handleUserList down its success branch.
            handleUserList(200, rst);
        } else if (statusCode == 7) {
            handleUserInfo(200, rst);
        } else if (statusCode == 56) {
            updateFailed = false;
            JWVersionBean bean = GsonHolder.getGson().fromJson(rst.toString(), JWVersionBean.class);
            if (bean != null) {
                // The dialog opens only when the server's version name is newer than the installed
                // one.
                if (AppVersionUtils.isNewerVersion(bean.getName(), AppVersionUtils.getAppVersionName(getContext()))) {
                    showUpdateDialog(bean, bean.getType());
                }
            }
        } else if (statusCode == 60) {
            // Each array element needs an int "type" and a string "tagIds" holding a JSON string
            // array. A missing key throws JSONException out of onSuccess.
            JSONArray json = new JSONArray(rst.toString());
            if (json != null && json.length() > 0) {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject tag = json.getJSONObject(i);
                    int type = tag.getInt("type");
                    String tagIds = tag.getString("tagIds");
                    List<String> tagList = new Gson().fromJson(tagIds, new TypeToken<List<String>>() {
                    }.getType());
                    if (tagList != null && tagList.size() > 0) {
                        return;
                    }
                }
            }
        } else if (statusCode == 22) {
            onFollowResult(rst.toString());
        } else if (statusCode == 51) {
            // The profile config is stored as the raw reply text.
            AppPrefs.saveProfileConfig(getContext(), rst.toString());

        } else if (statusCode == 26) {
            // This list (type 1) and the "about me" list loaded next (type 2) are kept in their own
            // fields; every status 9 reply saves both, each with its own type.
            blockList = (List<JWBlockBean>) new Gson().fromJson(rst.toString(), new TypeToken<List<JWBlockBean>>() {
            }.getType());
            if (blockList != null && blockList.size() > 0) {
                loadUserInfos(blockList);
            }

            // The about-me list is requested whether or not the first list was empty, so a status
            // 72 reply follows every status 26 reply.
            loadAboutMeBlockList();
        } else if (statusCode == 72) {
            aboutMeBlockList = (List<JWBlockBean>) new Gson().fromJson(rst.toString(), new TypeToken<List<JWBlockBean>>() {
            }.getType());
            if (aboutMeBlockList != null && aboutMeBlockList.size() > 0) {
                loadUserInfos(aboutMeBlockList);
            }
        } else if (statusCode == 9) {
            // saveBlackList ignores a list that is still null, so a list whose reply has not
            // arrived yet is simply not written.
            saveBlackList(blockList, 1);
            saveBlackList(aboutMeBlockList, 2);
        } else if (statusCode == 23) {
            handleFollowList(rst.toString());
        } else if (statusCode == 21) {
            onSignOutCallBack(200, rst);
        } else if (statusCode == 76) {
            preloadAvatars();
        } else if (statusCode == 85) {
            JSONObject json = new JSONObject(rst.toString());
            // -1 stands for a reply without a bonus, the same value the status 85 error path sends
            // to the view.
            int bonus = -1;
            if (json.has("bonus")) {
                bonus = json.getInt("bonus");
            }
            getHomeView().onShareBonus(bonus);
        } else if (statusCode == 83) {       //查询用户绑定
            // The bound account information is parsed and passed straight to the view for the
            // phone-binding check.
            JWWithdrawInfoBean info = GsonHolder.getGson().fromJson(rst.toString(), JWWithdrawInfoBean.class);
            getHomeView().checkBindPhone(info);
        }
    }


    @Override
    public void onError(int statusCode, int errorCode, Response response) {
        // A status 34 failure with error code -1 is not treated as a gift error and falls through
        // to the base handler.
        if (statusCode == 34 && errorCode != -1) {
            onGiftError(response);
        } else if (statusCode == 22) {
            onFollowError(response);
        } else if (statusCode == 32) {
            onSendError(response);
        } else if (statusCode == 48) {
            try {
                // Passing the error code sends handleUserList down its error branch, which resets
                // paging. Any exception it throws is only printed.
                handleUserList(errorCode, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onError(statusCode, errorCode, response);
        }
    }

    @Override
    public void onStart(Request request) {

    }

    @Override
    public void onError(int statusCode, int errorCode, String requestBoyString) {
        // Codes 1205 and 1501 skip the base error handling. Code -1 both shows the network error
        // here and reaches the status branches below. For example, status 48 with -1 and an empty
        // cachedUsers shows the network error a second time inside handleUserList.
        if (errorCode != 1205 && errorCode != 1501) {
            super.onError(errorCode);
        }
        if (errorCode == -1) {
            getHomeView().showNetworkError();
        }

        // Exceptions from the status handlers are swallowed, so a failing handler leaves no trace.
        try {
            if (statusCode == 48) {
                handleUserList(errorCode, null);
            } else if (statusCode == 56) {
                updateFailed = true;
            } else if (statusCode == 85 && errorCode == 1501) {
                getHomeView().onShareBonus(-1);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Warms Glide's disk cache so avatars display without a network wait. Each URL in the
     * comma-separated list is loaded at 300x300 with every cache strategy enabled.
     */
    public void preloadAvatars() {
        //预加载头像
        String showAvatars = AvatarUtils.getShowAvatars(getContext());
        String[] list = showAvatars.split(",");
        for (String singleAvatar : list) {
            DrawableTypeRequest<String> load = Glide.with(JWApplication.getAppContext()).load(singleAvatar);
            load.override(300, 300);
            load.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).preload(300, 300);
        }

        // Entries of this map are preloaded the same way, and empty URLs are skipped.
        Map<Integer, String> illegalUrlMap = AvatarUtils.getIllegalUrlMap();
        if (illegalUrlMap.size() > 0) {
            for (Map.Entry<Integer, String> entry : illegalUrlMap.entrySet()) {
                String avatar = entry.getValue();
                if (!StringUtils.isEmpty(avatar)) {
                    DrawableTypeRequest<String> load = Glide.with(JWApplication.getAppContext()).load(avatar);
                    load.override(300, 300);
                    load.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).preload(300, 300);
                }
            }
        }
    }

    public void onLikeResult(Response<String> response) {
        // The progress dialog closes and the top card is removed before any parsing, so both
        // happen even when the reply cannot be read.
        dismissImmediately();
        ((JWHomeActivity) getHomeView()).cardManager.removeFirstObjectInAdapter();
        UserCache.refreshUser();
        String requestBoyString = HttpHelper.readRequestBody(response);
        LogUtils.logger.info(TAG, "requestBoyString:" + requestBoyString);
        long uid = -1;
        try {
            // The target uid comes from the request body that was sent, not from the response. If
            // it cannot be read, uid stays -1 and the method returns without resetting pageType.
            uid = new JSONObject(requestBoyString).getLong("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (uid == -1) {
            return;
        }

        String buff = getResponseBoyString(response);
        int type = -1;
        try {
            // A response "type" of 2 means a match was made. In that case the user stays cached so
            // that handleFollowList can still find them after the follow list reloads.
            type = new JSONObject(buff).getInt("type");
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
            removeCachedUser((uid + ""));
        }

        // Every like that gets this far is attributed to the main screen again next time.
        setPageType(0);
    }

    public void onGiftReceived(Response<String> response) {      //领取
        ((HomeApi) getModel()).loadMyTags();
        // The gift id is the last segment of the request URL, the same key hasPendingGift used for
        // matchInfos.
        String id = HttpHelper.getFileNameFromUrl(response);
        LogUtils.logger.info(TAG, "礼物接收成功的id:" + id);
        LogUtils.logger.info(TAG, "礼物接收成功的id:" + response.body().toString());
        MatchInfo matchInfo = matchInfos.get(id);
        if (matchInfo == null) {
            return;
        }

        // The local match row for this friend and the current user is deleted before both follow
        // lists are synced again.
        ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).deleteMatch(matchInfo.getFriendId(), UserCache.getCurrentUserId());

        try {
            // Both sync calls share one try, so a failure in the first skips the second. The error
            // is only printed.
            MatchUtils.syncFollowList(1100);
            MatchUtils.syncFollowList(1200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MatchUtils.refreshUserAsync(matchInfo.getFriendId());

        // The entry is removed before dispatchMatchAction, which may store it again under the
        // friend id when a gift is resent.
        removeMatchInfo(id);

        // This lookup must come before removeCachedUser below, because the dialog and the match
        // message both need the cached bean.
        JWUserBean user = userCache.get("" + matchInfo.getFriendId());
        if (user != null) {
            boolean success = saveMatchMessage(user);
            showFollowDialog(user.getId(), true, success);
        }

        removeCachedUser(matchInfo.getFriendId() + "");

        dispatchMatchAction(matchInfo);

        reportFollow(matchInfo.getFriendId(), true, true, true);
    }

    public void onFollowError(Response<String> response) {
        long uid = -1;
        try {
            // The uid is the last segment of the request URL. A non-numeric segment leaves -1 and
            // ends the method.
            uid = Long.valueOf(HttpHelper.getFileNameFromUrl(response));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uid == -1) {
            return;
        }
        removeCachedUser(uid + "");
        reportFollow(uid, false, false, false);
    }


    public void onSendError(Response<String> response) {
        dismissImmediately();
        // The error is reported to the user before the uid is parsed, so it shows even when the
        // body cannot be read.
        ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.send_super_error), true, false);
        String requestBoyString = HttpHelper.readRequestBody(response);
        long uid = -1;
        try {
            uid = new JSONObject(requestBoyString).getLong("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (uid == -1) {
            return;
        }
        removeCachedUser(uid + "");
        reportFollow(uid, false, true, false);
    }

    public void onGiftError(Response<String> response) {
        String id = HttpHelper.getFileNameFromUrl(response);
        LogUtils.logger.info(TAG, "礼物接收失败的id:" + id);
        MatchInfo matchInfo = matchInfos.get(id);
        if (matchInfo == null) {
            return;
        }
        // A rejected gift removes every stored system message from that friend. The pending like
        // or gift is still replayed afterwards.
        clearGiftMessages(matchInfo.getFriendId());

        dispatchMatchAction(matchInfo);

        removeMatchInfo(id);

        reportFollow(matchInfo.getFriendId(), true, true, false);
    }

    /**
     * 点赞匹配成功后，再次发动点赞动作
     *
     * @param matchInfo
     */
    private void dispatchMatchAction(MatchInfo matchInfo) {
        // An action must be recorded for this friend; otherwise unboxing the missing Integer
        // throws NullPointerException.
        int actionType = actionTypes.get((matchInfo.getFriendId() + ""));
        // Action 1 sends the follow again only while the user is still cached. Action 2 resends
        // the default gift and keeps the match under the friend id for the next reply.
        if (actionType == 1) {
            JWUserBean dest = userCache.get("" + matchInfo.getFriendId());
            if (dest != null) {
                ((HomeApi) getModel()).addFollow(matchInfo.getFriendId());
            }
        } else if (actionType == 2) {
            ((HomeApi) getModel()).sendGift(matchInfo.getFriendId(), UserCache.getDefaultGiftId(), 1);
            putMatchInfo((matchInfo.getFriendId() + ""), matchInfo);
        }
        // The entry is removed after the replay, so each recorded action runs once.
        removeActionType(matchInfo.getFriendId() + "");
    }

    public void showFollowDialog(long id, boolean matched, boolean messageSaved) {         //关注同时给对方聊天发送hello
        // Popup 32 is used after a match and popup 31 otherwise. Both callbacks do nothing, so the
        // popup only informs the user.
        PopupWindowUtils.showWithListener(matched ? 32 : 31, getContext(), new PopupCallback() {
            @Override
            public void onContinueClick(Object... obs) {
            }

            @Override
            public void onCancelClick(Object... obs) {
            }
        }, id + "");
        // messageSaved is the result of saving the match message, so the greeting is sent only when
        // that save succeeded.
        if (messageSaved) {
            sendSayHello(id);
        }
    }

    public void onFollowResult(String rst) throws JSONException {
        LogUtils.logger.info(TAG, "rst:" + rst);
        // The reply must carry an int "type" and a long "targetId"; a missing key throws
        // JSONException to onSuccess.
        JSONObject json = new JSONObject(rst);
        int type = json.getInt("type");
        long targetId = json.getLong("targetId");
        LogUtils.logger.info(TAG, "关注成功 type:" + type);
        // On a match the user stays cached, because handleFollowList needs the bean once the
        // type-3 follow list arrives.
        if (type == 2) {                   //匹配成功
            loadFollowList(3);
            reportFollow(targetId, true, false, true);

        } else {
            reportFollow(targetId, false, false, true);
            removeCachedUser(targetId + "");
        }
        setPageType(0);
    }

    public void reportFollow(long targetId, boolean matched, boolean fromCard, boolean success) {
        // Any pageType other than 1 counts as the main screen.
        String source = pageType != 1
                ? Config.FollowSourceFlag.MAIN.value()
                : Config.FollowSourceFlag.PROFILE.value();
        InformationCollector.getInstance(getContext()).recordFollowAdd(targetId
                , source
                , (matched ? Config.FollowMatch.MATCH.value() : Config.FollowMatch.NOT_MATCH.value())
                , (fromCard ? Config.FollowSource.SAY_ITEM.value() : Config.FollowSource.FOLLOW.value())
                , (success ? Config.Flag.SUCCESS.value() : Config.Flag.FAIL.value()));
        // Every reported follow, successful or not, hides the target from the cards for thirty
        // minutes.
        saveDontShow(targetId);
    }

    public void saveDontShow(long id) {
        ManagerProvider.getDonnotShowManager(JWApplication.getAppContext()).save(createDontShow(id));
    }

    /**
     * Both the id and the user id hold the target, and handleUserList filters cards by the id. The
     * expiry is now plus 1000*60*30 = 1,800,000 ms, which is thirty minutes.
     */
    public DonnotShow createDontShow(long id) {
        DonnotShow notShow = new DonnotShow();
        notShow.setId(id);
        notShow.setUserId(id);
        notShow.setOverdueTime(System.currentTimeMillis() + (1000 * 60 * 30));
        return notShow;
    }

    /**
     * Only the first entry of the follow list is examined; any other entries are ignored.
     */
    public void handleFollowList(String rst) {
        List<JWFollowBean> followList = GsonHolder.getGson().fromJson(rst, new TypeToken<ArrayList<JWFollowBean>>() {
        }.getType());
        if (followList != null && followList.size() > 0) {
            JWFollowBean data = followList.get(0);
            if (data.getType() != 2) {
                LogUtils.logger.debug(TAG, "获取的最后一条数据:" + followList.get(0).getId() + "---:" + AppPrefs.getLikeTag(getContext()));
                // The badge shows only when the newest id is greater than the stored like tag. For
                // example, a newest id of 120 against a tag of 100 shows it, and 100 against 100
                // hides it.
                if (followList.get(0).getId() > AppPrefs.getLikeTag(getContext())) {
                    getHomeView().showLikeBadge();
                } else {
                    getHomeView().hideLikeBadge();
                }

            } else {
                MatchInfo matchInfo = matchInfos.get("" + data.getTargetId());
                // The dialog and match message are skipped when the pending match has follow type
                // 3. A user no longer in userCache ends the method early, so the match is neither
                // removed nor saved.
                if (matchInfo == null || matchInfo.getFollowType() != 3) {
                    LogUtils.logger.info(TAG, "关注的id：" + data.getTargetId());
                    JWUserBean user = userCache.get("" + data.getTargetId());
                    if (user == null) {
                        return;
                    }
                    boolean success = saveMatchMessage(user);
                    showFollowDialog(user.getId(), false, success);
                    removeCachedUser(user.getId() + "");
                }

                if (matchInfo != null) {
                    removeMatchInfo(matchInfo.getFriendId() + "");
                }

                MatchUtils.saveFollow(data);
            }

        } else {
            getHomeView().hideLikeBadge();
        }
    }

    public boolean saveMatchMessage(JWUserBean user) {
        Message msg = ImMessageService.getInstance().createSayHelloMessage(user, "");
        // Returns the manager's save result, which decides whether the greeting is sent
        // afterwards.
        return ManagerProvider.getMessageManager(getContext()).saveMatchMessage(msg, getContext().getResources().getString(R.string.MatchViewInfo));
    }

    private void handleUserInfo(int statusCode, Object rst) throws Exception {
        JWUserBean user = GsonHolder.getGson().fromJson(rst.toString(), JWUserBean.class);
        // The user is published to UserCache, the view and the preferences in that order. A local
        // chat user is stored only when no user with the same nickname exists.
        if (user != null) {
            UserCache.setCurrentUser(user);
            getHomeView().onUserLoaded(user);
            AppPrefs.saveUserJson(JWApplication.getAppContext(), rst.toString());
            AppPrefs.saveNickname(getContext(), user.getNickname());
            if (ManagerProvider.getUserManager(JWApplication.getAppContext()).findByNickname(user.getNickname()) == null) {
                User chatUser = GsonHolder.getGson().fromJson(rst.toString(), User.class);
                if (chatUser != null) {
                    ManagerProvider.getUserManager(JWApplication.getAppContext()).save(chatUser);
                }
            }
        }
    }


    /**
     * The whole method locks the presenter, but the filtering thread it starts runs after the lock
     * is released and after loadingMore has been cleared.
     */
    private synchronized void handleUserList(int statusCode, Object rst) throws Exception {      //同步锁, 防止競爭中刪除用戶.
        if (statusCode == 200) {
            getHomeView().hideStatus();
            JSONObject page = new JSONObject(rst.toString());
            // The reply's pageNo is advanced by one when the page has users. For example, page 3
            // with users leads the next request to ask for page 4.
            pageNo = page.getInt("pageNo");
            final ArrayList<JWUserBean> users = GsonHolder.getGson().fromJson(page.getString("resultList"), new TypeToken<ArrayList<JWUserBean>>() {
            }.getType());
            // total keeps the unfiltered count, because the worker thread removes entries from
            // users and a full page of 50 is what allows another fetch.
            final ArrayList<JWUserBean> total = new ArrayList<>();
            if (users != null) {
                total.addAll(users);
            }
            if (users != null && users.size() > 0) {
                LogUtils.logger.info(TAG, "size:" + users.size());
                pageNo++;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Cards without an avatar are dropped first. The list is walked backwards
                        // so that removals do not shift entries still to be visited.
                        for (int i = users.size() - 1; i >= 0; i--) {                                           //过濾用戶頭像.
                            if (TextUtils.isEmpty(users.get(i).getAvatar())) {
                                users.remove(i);
                            }
                        }

                        List<DonnotShow> notShows = ManagerProvider.getDonnotShowManager(JWApplication.getAppContext()).getAll();
                        if (notShows != null && notShows.size() > 0) {
                            List<Long> filterIds = new ArrayList<>();
                            for (DonnotShow donnotShow : notShows) {
                                // Unexpired records become filter ids. Expired records are deleted
                                // from the database during the same scan.
                                if (donnotShow.getOverdueTime() > System.currentTimeMillis()) {
                                    filterIds.add(donnotShow.getId());
                                } else {
                                    ManagerProvider.getDonnotShowManager(JWApplication.getAppContext()).delete(donnotShow);
                                }
                            }
                            if (filterIds.size() > 0) {
                                for (int j = users.size() - 1; j >= 0; j--) {                          //過濾用戶
                                    if (filterIds.contains(users.get(j).getId())) {
                                        users.remove(j);
                                    }
                                }
                            }
                        }
                        // Fewer than 10 survivors are pooled, and the next page is fetched only
                        // while the pool is still under 10 and the raw page was full. For example,
                        // 6 survivors from 50 raw plus 2 pooled gives 8, so another page loads;
                        // from 30 raw, the 8 are shown.
                        if (users.size() < 10) {        //小于10个拿下一页
                            synchronized (cachedUsers) {
                                cachedUsers.addAll(users);
                                if (cachedUsers.size() < 10 && total.size() == 50) {
                                    ((HomeApi) getModel()).loadCardPage(pageNo);
                                } else {
                                    showUsers(cachedUsers);
                                }
                            }
                        } else {
                            // At least 10 survivors are shown directly. showUsers still empties
                            // the pool, so earlier pooled users are dropped.
                            showUsers(users);
                        }
                    }
                }).start();
            } else {
                // An empty page restarts paging from 0 and shows whatever is pooled, or an empty
                // card stack when the pool is empty.
                resetPage();
                if (cachedUsers.size() > 0) {
                    showUsers(cachedUsers);
                } else {
                    ((JWHomeActivity) getHomeView()).showCards(null);
                }
            }
        } else {
            resetPage();
            if (cachedUsers.size() > 0) {
                showUsers(cachedUsers);
            } else if (statusCode == -1) {
                getHomeView().showNetworkError();
            } else {
                ((JWHomeActivity) getHomeView()).showCards(null);
            }
        }
        loadingMore = false;
    }

    public void showUsers(final ArrayList<JWUserBean> users) {
        // Posting moves the view update onto the main thread. The pool is emptied under the same
        // lock, so a worker thread cannot add to it halfway through.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (cachedUsers) {
                    if (users.size() > 0) {
                        ((JWHomeActivity) getHomeView()).showCards(users);
                    } else {
                        ((JWHomeActivity) getHomeView()).showCards(null);
                    }
                    cachedUsers.clear();
                }
            }
        });
    }

    private void saveBlackList(List<JWBlockBean> list, int type) {
        // Only blocks whose account already exists in the local user store are written. Others are
        // left out silently. createBlackListInfo tags them with type.
        blockType = type;
        // blockType is assigned before the null check, so even a null list changes the type that
        // later createBlackListInfo calls use.
        if (list != null && list.size() > 0) {
            List<BlackListInfo> infos = new ArrayList<>();
            for (JWBlockBean block : list) {
                long accountId = block.getAccount_id();
                User user = ManagerProvider.getUserManager(getContext()).findById(accountId);
                if (user != null) {
                    infos.add(createBlackListInfo(block, user));
                }
            }
            // Every non-empty input list reaches saveAll, even when no account matched and the
            // record list is empty.
            ManagerProvider.getBlackListManager(getContext()).saveAll(infos);
        }
    }

    /**
     * The black-list type comes from the blockType field set by the latest saveBlackList call.
     */
    public BlackListInfo createBlackListInfo(JWBlockBean jwBlock, User user) {
        BlackListInfo blackListInfo = new BlackListInfo();
        blackListInfo.setBlackId(jwBlock.getId());
        blackListInfo.setAccountId(jwBlock.getAccount_id());
        blackListInfo.setNickname(user.getNickname());
        blackListInfo.setAvatar(user.getAvatar());
        blackListInfo.setPath(user.getPath());
        blackListInfo.setBlackType(blockType);
        return blackListInfo;
    }


    public void loadUserInfos(List<JWBlockBean> list) {
        List<Long> accountIds = new ArrayList<>();
        for (JWBlockBean item : list) {
            accountIds.add(item.getAccount_id());
        }
        int size = accountIds.size();
        // Ids are requested in chunks of at most 50. For example, 120 ids make requests of 50, 50
        // and 20 while size goes 120, 70, 20, then -30 and stops.
        while (size > 0) {
            List<Long> tempIds = accountIds.subList(0, accountIds.size() > 50 ? 50 : accountIds.size());
            ((HomeApi) getModel()).getUserInfoList(tempIds);
            accountIds.removeAll(tempIds);
            size -= 50;
        }
    }

    public void sendSayHello(long destId) {
        String sayHello = null;
        try {
            // Missing user settings are only printed, and the greeting is then treated as empty.
            sayHello = UserCache.getUserSetting().getSayHello();
        } catch (JWUserSettingNullException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(sayHello)) {
            return;
        }
        User user = ManagerProvider.getUserManager(getContext()).findById(destId);
        // The greeting is built as a text message to the locally stored user, marked with read
        // state 2 and saved to the local message store.
        JWUserBean dest = new JWUserBean(user);
        Message message = ImMessageService.getInstance().buildMessageWithAttachment(ChatMessageType.MessageType.TEXT.value(), dest, sayHello, false,
                null);
        message.setIsRead(2);
        ManagerProvider.getMessageManager(getContext()).save(message);
    }

    public void showUpdateDialog(final JWVersionBean bean, int type) {
        try {
            // The dialog cannot be dismissed by back press or outside touch. Failures while
            // creating or showing it are printed and otherwise ignored.
            dialog = new VersionUpdateDialog(getContext(), bean, type);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPageType(int type) {
        pageType = type;
    }

    //获取自己信息
    public void loadMeInfo() {
        ((HomeApi) getModel()).getMeInfo();
    }

    //获取头像上传信息
    public void loadAvatarInfo() {
        ((HomeApi) getModel()).getGavatarInfo();
    }

    //获取提现账号信息
    public void loadWithdrawInfo() {
        ((HomeApi) getModel()).getWithdrawalsInfo();
    }

    public HomeView getHomeView() {
        // Returns null when the root object is not a HomeView. Several callers cast the result to
        // JWHomeActivity without a check.
        return object instanceof HomeView ? (HomeView) object : null;
    }

    protected HomeApi createModel() {
        return new HomeApi(this);
    }

    public void logout() {
        ((HomeApi) getModel()).loginOut();
    }

    public void handleVideoCall() {
        // 判断是否正在音视频通话
        if (JWVideoService.getInstance() != null && JWVideoService.getInstance().getRtcClient() != null && isVideoIdle()) {
            JWVideo2Activity.restoreVideoCall(getContext());
            LogUtils.logger.debug(TAG, "hangup 进入音视频聊天界面");
        } else {

            Message videoMsg = AppPrefs.getForegroundMessage();

            // The attachment's size value is compared with the current time as a millisecond
            // timestamp. Only a request made less than 15 seconds ago is answered, in voice mode 0
            // for voice calls and mode 1 otherwise.
            if (ChatMessageType.AttachState.isRequestValue(videoMsg.getAttachment().getAttachstate())
                    && System.currentTimeMillis() - videoMsg.getAttachment().getSize() < (15 * 1000)) {
                // 判断直接接受请求
                JWVideo2Activity.launch(
                        getContext(),
                        videoMsg,
                        videoMsg.getMsgtype() == ChatMessageType.MessageType.VOICE_CALL.value() ? 0 :
                                1);
            }
            // The stored message is marked with the ANSWE state whether or not a call was
            // launched.
            videoMsg.getAttachment().setAttachstate(ChatMessageType.AttachState.ANSWE.value());
            AppPrefs.saveForegroundMessage(videoMsg);
        }
    }

    public boolean isVideoIdle() {
        return CallChecker.getCurrentCall() == null;
    }

    public synchronized void loadNextPage() {
        // Calls less than 1000 ms apart are ignored. The timestamp also advances when the
        // loadingMore check then rejects the call.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        ((HomeApi) getModel()).loadCardPage(pageNo);
    }

    public void resetPage() {
        pageNo = 0;
    }

    //送礼物和follow二合一
    public void likeWithGift(JWUserBean dest) {
        // The user is cached first so that the gift reply handlers can find them. A pending gift
        // from this user is accepted inside hasPendingGift, and a gift of our own is then queued
        // as action 2 rather than sent now.
        cacheUser(dest);
        if (!hasPendingGift(dest.getId())) {
            startPromptDialog();
            ((HomeApi) getModel()).sendGift(dest.getId(), UserCache.getDefaultGiftId(), 1);
        } else {
            putActionType((dest.getId() + ""), 2);
        }
    }


    /**
     * Besides answering, this method accepts the first stored gift whose content uid matches and
     * records a match under the gift id. Messages whose content fails to parse are skipped.
     */
    public boolean hasPendingGift(long id) {
        List<SystemMessage> gifts = ManagerProvider.getSystemMessageManager(getContext()).getMessages();
        if (gifts == null || gifts.size() == 0) {
            return false;
        }
        for (SystemMessage gift : gifts) {
            try {
                if (new JSONObject(gift.getContent()).getLong("uid") == id) {
                    String giftId = new JSONObject(gift.getContent()).getString("id");
                    long personalId = 0;
                    try {
                        // The server id is read from the JSON "extend" object when possible.
                        // Otherwise the text is split by colons and its third part is cut at the
                        // last comma; for example, "a:b:123,x" gives 123. If both attempts fail,
                        // the id stays 0.
                        String giftContent = new JSONObject(gift.getContent()).getString("extend");
                        personalId = new JSONObject(giftContent).getLong("id");
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            String serverId = new JSONObject(gift.getContent()).getString("extend").split(":")[2];
                            LogUtils.logger.debug(TAG, "截取的服务器id:" + serverId);
                            personalId = Long.valueOf(serverId.substring(0, serverId.lastIndexOf(",")));
                            LogUtils.logger.debug(TAG, "转换后的服务器id:" + personalId);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    addMatchInfo(giftId, id, personalId);
                    ((HomeApi) getModel()).acceptGift(giftId);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void clearGiftMessages(long fromId) {
        List<SystemMessage> gifts = ManagerProvider.getSystemMessageManager(getContext()).getMessages();
        if (gifts == null || gifts.size() == 0) {
            return;
        }
        for (SystemMessage gift : gifts) {
            try {
                // Every stored system message whose content uid equals fromId is deleted. Messages
                // that cannot be parsed stay in place.
                if (new JSONObject(gift.getContent()).getLong("uid") == fromId) {
                    ManagerProvider.getSystemMessageManager(getContext()).delete(gift);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addMatchInfo(String id, long friendId, long personalId) {
        MatchInfo matchInfo = new MatchInfo();
        matchInfo.setFriendId(friendId);
        // 没有服务器id时使用本地最新id加一
        long serverId = personalId == 0 ? getLatestServerId() : personalId;
        matchInfo.setServerid(serverId);
        putMatchInfo(id, matchInfo);
    }

    public long getLatestServerId() {
        // Returns 10000 when no match row with server id 10000 exists. Otherwise it returns the
        // latest match's server id plus one; for example, a latest id of 10004 gives 10005.
        List<MatchInfo> matchInfo = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).queryByServerIds(new long[]{10000});
        return matchInfo == null || matchInfo.size() <= 0 ? 10000 : ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getLatest().getServerid() + 1;
    }

    public void putActionType(String id, int action) {
        actionTypes.put(id, action);
    }


    public void removeActionType(String id) {
        actionTypes.remove(id);
    }


    public void putMatchInfo(String id, MatchInfo matchInfo) {
        matchInfos.put(id, matchInfo);
    }


    public void removeMatchInfo(String id) {
        matchInfos.remove(id);
    }

    public void cacheUser(JWUserBean user) {
        LogUtils.logger.info(TAG, "添加的缓存friendId:" + user.getId());
        // Ids are stored as decimal strings, the same form every lookup in this class builds with
        // "" + id.
        userCache.put(user.getId() + "", user);
    }

    public void removeCachedUser(String friendId) {
        LogUtils.logger.info(TAG, "移除的缓存friendId:" + friendId);
        userCache.remove(friendId);
    }

    @SuppressLint("StringFormatMatches")
    public void likeUser(JWUserBean user) {
        cacheUser(user);
        // The daily limit depends on the current user's gender: gender 2 uses its own limit and
        // every other value uses the default. A user at or over the limit gets a toast and nothing
        // is sent.
        int likeNum = AppPrefs.getLikeNum(getContext());
        int dayLimit = UserCache.getCurrentUser().getGender() == 2 ? ManagerProvider.getLikeLimitManager(JWApplication.getAppContext()).getLimitForGender2()
                : ManagerProvider.getLikeLimitManager(JWApplication.getAppContext()).getDefaultLimit();
        if (likeNum >= dayLimit) {
            getHomeView().showToast(getContext(), String.format(getContext().getResources().getString(R.string.tip_like_max_20), dayLimit));
            return;
        }
        // The count is stored before the request is sent, so a failed follow still uses up a like.
        // The toast fires only when exactly 10 remain; for example, a limit of 30 and a count of
        // 19 becomes 20, leaving 10.
        likeNum = likeNum + 1;
        AppPrefs.saveLikeNum(getContext(), likeNum);
        int count = dayLimit - likeNum;
        if (count == 10) {
            getHomeView().showToast(getContext(), String.format(getContext().getResources().getString(R.string.tip_like_max_today), count));
        }

        // Without a pending gift the follow is sent now. Otherwise the gift is accepted and the
        // follow is queued as action 1.
        if (!hasPendingGift(user.getId())) {
            ((HomeApi) getModel()).addFollow(user.getId());
        } else {
            putActionType(user.getId() + "", 1);
        }
    }

    public void checkLikeLimit() {
        int limit = UserCache.getCurrentUser().getGender() == 2 ? ManagerProvider.getLikeLimitManager(JWApplication.getAppContext()).getLimitForGender2()
                : ManagerProvider.getLikeLimitManager(JWApplication.getAppContext()).getDefaultLimit();
        final int temp = limit;
        int residue = temp - getTodayLikeCount();
        // With 10 or fewer likes left, a new Timer posts a recheck to the main thread after 100
        // ms. That check shows the remaining count, or calls tryLike when none remain.
        if (residue <= 10) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @SuppressLint("StringFormatMatches")
                        @Override
                        public void run() {
                            int count = temp - getTodayLikeCount();
                            if (count != 0) {
                                getHomeView().showToast(getContext(), String.format(getContext().getResources().getString(R.string.tip_like_max_today), count));
                            } else {
                                tryLike();
                            }
                        }
                    });
                }
            }, 100);
        }
    }

    @SuppressLint("StringFormatMatches")
    public boolean tryLike() {
        // The programmatic-swipe flag is cleared here; this method never sets it again.
        getHomeView().setProgrammaticSwipe(false);
        // The limit is chosen by gender as in likeUser, and the count read here is the same stored
        // value that likeUser increments.
        int limit = UserCache.getCurrentUser().getGender() == 2 ? ManagerProvider.getLikeLimitManager(JWApplication.getAppContext()).getLimitForGender2()
                : ManagerProvider.getLikeLimitManager(JWApplication.getAppContext()).getDefaultLimit();
        int likeNum = getTodayLikeCount();
        if (likeNum >= limit) {
            getHomeView().showToast(getContext(), String.format(getContext().getResources().getString(R.string.tip_like_max_20), limit));
            return false;
        } else {
            return checkLikeAllowed();
        }
    }

    public boolean checkLikeAllowed() {
        // Unverified users see popup 41 and cannot like.
        if (!FollowLikePresenter.isVerifiedUser()) {
            PopupWindowUtils.show(41, getContext(), new String[0]);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void showPhotoOrTextIllegalPop(Activity context) {
        // Status three shows the photo-violation dialog and status five shows the text-violation
        // dialog. Any other status shows nothing.
        if (AccountStatusUtils.isStatusThree(context)) {
            AccountDialogs.showInformationViolatorPhotoDialog(context, false);
        } else if (AccountStatusUtils.isStatusFive(context)) {
            AccountDialogs.showInformationViolatorTextDialog(context, false);
        }
    }

    @Override
    public void showAccountInformationViolatorWaiting(Activity context) {
        AccountDialogs.showViolationDialog(context);
    }

    public int getTodayLikeCount() {
        return AppPrefs.getLikeNum(getContext());
    }

    public void requestUpdateCheck() {
        ((HomeApi) getModel()).checkUpdate();
    }

    public void refreshGiftList() {
        // Gifts are fetched again only when the app language differs from the language stored with
        // the current gift list.
        if (LanguageUtils.getCurrentLanguage(getContext()).equals(ManagerProvider.getLanguageManager(getContext()).getLanguage())) {
            return;
        }
        ((HomeApi) getModel()).getGiftByLanguage();
    }

    public void requestLastVerify() {
        ((HomeApi) getModel()).checkLastVerify();
    }

    public void requestVerifyTrain() {
        ((HomeApi) getModel()).checkVerifyTrain();
    }

    public void loadBlockList() {
        ((HomeApi) getModel()).loadBlockList(1200, "");
    }

    // 加载关于我的黑名单
    public void loadAboutMeBlockList() {
        ((HomeApi) getModel()).loadAboutMeBlockList(1200, "");
    }

    public void loadFollowList(int type) {
        ((HomeApi) getModel()).getFollowList(type, 0, 1, 1100);
    }

    public void reportAddress(String address) {
        // Without an address, the device's area is derived and reported. With one, its country
        // code is reported only when DeviceUtils does not know the address's country, and blank
        // results are never sent.
        if (StringUtils.isEmpty(address)) {
            // The derived area is trimmed and sent only when it is not empty.
            String area = getDeviceArea();
            if (!StringUtils.isEmpty(area)) {
                ((HomeApi) getModel()).updateAddress(area.trim());
            }
        } else {
            if (!DeviceUtils.hasKnownCountry(getContext(), address)) {
                String area = DeviceUtils.locationToCountryCode(getContext(), address);
                if (!StringUtils.isEmpty(area)) {
                    ((HomeApi) getModel()).updateAddress(area.trim());
                }
            }
        }
    }

    public String getDeviceArea() {
        // The presenter itself is passed to DeviceUtils together with the flag false.
        String area = DeviceUtils.getLocalArea(getContext(), this, false);
        return area;
    }


    public void downloadSource() {
        String sourceConfig = AppPrefs.getSysConfig(getContext());
        // Resources are updated only when the stored system config calls for a download and
        // SplashResourceManager reports itself released. The config is read again for the update.
        if (isDownLoadFile(sourceConfig)) {
            LogUtils.logger.info(TAG, "onSuccess download source...rst : " + AppPrefs.getSysConfig(getContext()));
            if (SplashResourceManager.isReleased()) {
                // 资源更新
                SplashResourceManager.getInstance(getContext()).updateResources(AppPrefs.getSysConfig(getContext()));
            }
        }
    }


    /**
     * The reply arrives as status 85, which onSuccess turns into the bonus shown by the view.
     */
    public void requestShareBonus(String openID) {
        ((HomeApi) getModel()).getShareBonus(openID);
    }

}
