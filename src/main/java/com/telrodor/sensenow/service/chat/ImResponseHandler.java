/*
 * Receives packets from an instant-messaging connection, turns each body into text and routes it
 * into local storage, preferences, cached user data and on-screen dialogs. Payloads containing
 * "mediatype" take the system-message path, which branches on the reason code to update the match,
 * blacklist, message and system-message tables. Payloads containing "msgtype" take the chat path,
 * which saves messages, starts media downloads or reconciles call records. Call signals that
 * arrive while offline are held in two per-type lists, and a repeating two-second timer drains
 * them. Connection, parsing, building and sending are supplied by a subclass through the abstract
 * methods at the end, while much of the work here continues on HTTP callbacks, a worker thread,
 * one-shot timers and the main-thread handler.
 */
package com.telrodor.sensenow.service.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.google.gson.Gson;
import com.zaldenor.call.CallChecker;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.net.ImClient;
import com.zaldenor.protobuf.ImBase;
import com.zaldenor.protobuf.message.ImEvent;
import com.zaldenor.protobuf.message.ImPacket;
import com.zaldenor.protobuf.notify.KickInfo;
import com.zaldenor.protobuf.response.LoginFailedInfo;
import com.zaldenor.protobuf.response.ResponseMessage;
import com.zaldenor.protobuf.response.SendResponse;
import com.zaldenor.sqlite.bean.BlackListInfo;
import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.MatchInfo;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpErrorHandler;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.bean.JWCacheOfflineMessage;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.FlagMapUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.NotifyPrefs;
import com.telrodor.sensenow.common.utils.RechargeUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.UserUtils;
import com.telrodor.sensenow.common.utils.dialog.TopDialogManager;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.service.download.JWDownLoadService;
import com.telrodor.sensenow.service.video.JWVideoService;
import com.telrodor.sensenow.view.chat.chat.ChatInputPresenter;
import com.telrodor.sensenow.view.chat.chat.JWChatScreenActivity;
import com.telrodor.sensenow.view.message.type.SystemMessageType;
import com.telrodor.sensenow.view.personal.profile.JWEditProfileActivity;
import com.telrodor.sensenow.view.personal.profile.ProfilePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sits on top of ImClient's callbacks. Connection events lead to login, receive events lead to
 * dispatchPayload, and send results lead to handleSendResult, while reconnect timing and kick
 * handling are left to subclass hooks.
 */
public abstract class ImResponseHandler extends ImClient {

    /**
     * Tag for nearly every log line here; the send-result warning in handleSendResult uses a
     * separate literal tag instead.
     */
    private String logTag = "JWIMResponseClient";

    /**
     * onImInit runs before connectIm.
     */
    public void startIm() {
        onImInit();
        connectIm();
    }

    @Override
    public void onDebugInfo(String prDbgInfo) {
        LogUtils.logger.debug(logTag, "imSendError -prDbgInfo " + prDbgInfo);
        // Each of these two overrides logs first and then calls the base method, so whatever
        // ImClient does with the text still happens.
        super.onDebugInfo(prDbgInfo);
    }

    @Override
    public void onErrorInfo(String prErrInfo) {
        LogUtils.logger.debug(logTag, "imSendError -prErrInfo " + prErrInfo);
        super.onErrorInfo(prErrInfo);
    }

    @Override
    public boolean onImConnected(Socket prIMSocket) {
        LogUtils.logger.info(logTag, "imSendError - IM通信,连接成功");
        // Logs in as soon as the socket is up, using the token and client id held by HttpHelper.
        // The login call's boolean is handed straight back to ImClient as this callback's result.
        return login(HttpHelper.getToken(), ImBase.ImClientType.IM_CLIENT_ANDROID,
                HttpHelper.getClientId());
    }

    @Override
    public void onImDisconnected() {
        LogUtils.logger.info(logTag, "imSendError - IM断开,断开连接");
    }

    @Override
    public void onImConnectFailed() {
        LogUtils.logger.info(logTag, "imSendError - IM断开,重连失败");
        // A failed reconnect hands control to the subclass connectIm.
        connectIm();
    }

    @Override
    public long getRetryDelay(int prCnt) {

        LogUtils.logger.info(logTag, "imSendError - IM断开,重连中");

        // prCnt is passed on unchanged, so the whole retry policy lives in the subclass's
        // nextReconnectDelay; the log line is written once per delay computation.
        return nextReconnectDelay(prCnt);
    }

    @Override
    public void onLoginSuccess(long bootSeconds) {

        LogUtils.logger.info(logTag, "imSendError - IM登录成功");
    }

    @Override
    public void onLoginFailed(LoginFailedInfo prErrInfo) {

        // Only the error message is logged; nothing here retries or logs the user out.
        Log.i(logTag, "onLoginFailed:登录失败" + prErrInfo.getErrorMessage());
    }

    @Override
    public void onSendMessageSuccess(ImPacket prPacketID,
                                     ResponseMessage prResponseMsg) {
        Log.i(logTag, "onSendMessageSuccess:发送信息成功" + prPacketID.toString());

        // Success marks the stored outgoing message as state 3 through handleSendResult; the
        // failure callback below uses the same path with state 2.
        handleSendResult(true, prPacketID);

    }

    @Override
    public void onSendMessageFailed(ImPacket prPacketID,
                                    ResponseMessage prResponseMsg) {
        Log.i(logTag, "onSendMessageFailed:发送信息失败" + prPacketID.toString());
        prResponseMsg.getErrorInfo();
        handleSendResult(false, prPacketID);
    }

    @Override
    public boolean onOnlineMessageReceived(ImPacket prPacketID) {
        Log.i(logTag, "onOnlineMessageReceived:获取在线信息" + prPacketID.toString());

        // Online and offline receipt share dispatchPayload and differ only in this flag. It is
        // carried all the way down and decides two things: whether system messages are inserted at
        // once or after a timer delay, and whether call signals are applied now or queued in the
        // offline caches.
        return dispatchPayload(true, prPacketID);
    }

    @Override
    public boolean onOfflineMessageReceived(ImPacket prPacketID) {
        Log.i(logTag, "onOfflineMessageReceived:获取离线信息" + prPacketID.toString());

        return dispatchPayload(false, prPacketID);
    }

    @Override
    public void onKickedOffline(KickInfo prKickInfo) {
        Log.i(logTag, "onKickedOffline:在其他设备登录" + prKickInfo.getDevice() + "--" + prKickInfo.getReason());

        // Device and reason are only logged; what a kick does is up to the subclass's onKickedOut.
        onKickedOut();
    }

    public boolean dispatchPayload(boolean isOnline, ImPacket prPacketID) {

        // Decodes the bytes with the platform default charset, as new String(byte[]) does.
        String prPayload = new String(prPacketID.getBody());

        dispatchRawData(isOnline, prPayload);

        // Returns true whatever happens downstream, so every packet is reported to ImClient as
        // handled, even when parsing fails or the payload matches neither key.
        return true;
    }

    @Override
    public void onPullMessageCompleted() {
        Log.i(logTag, "onPullMessageCompleted:推送信息结束");
    }

    @Override
    public void onSetUnreadComplete(boolean prIsSucc) {
        Log.i(logTag, "onSetUnreadComplete:有多少条信息未读");
    }

    @Override
    public void onVersionRequired(ImBase.VersionInfo prVersionInfo) {
        Log.i(logTag, "onVersionRequired:版本判断");
    }

    public void dispatchRawData(boolean isOnline, String payload) {

        LogUtils.logger.debug(logTag, "analyticalData" + payload);

        // These are plain substring tests on the whole payload, so a key found anywhere, even
        // inside a value, counts. The mediatype test comes first, so a payload holding both keys
        // takes the system path, and one holding neither is dropped after the debug line.
        // handleMediaTypeMessage relies on this order: it rewrites mediatype into msgtype and
        // calls back here so that the second pass reaches handleChatMessage.
        if (payload.contains("mediatype")) {

            dispatchSystemMessage(isOnline, payload);

        } else if (payload.contains("msgtype")) {

            handleChatMessage(isOnline, payload);
        }
    }

    public void dispatchSystemMessage(boolean isOnline, String payload) {

        SystemMessage systemMessage = parseSystemMessage(payload);
        // A null from the subclass parser means the payload is discarded with no further effect.
        if (systemMessage == null) return;

        LogUtils.logger.debug(logTag, "disposeSystemMessage reason : " + systemMessage.getReason());
        LogUtils.logger.debug(logTag, "disposeSystemMessage systemMessage : " + systemMessage.toString());

        // Runs before the reason branch, so the history flags are raised for any parsed system
        // message whose reason is in the configured lists, including messages that the branches
        // below later drop.
        applyStatusFlags(systemMessage);

        // The first matching reason wins, and each branch stores the message, or chooses not to,
        // in its own way. Only the final else converts the timestamp, applies the shared call and
        // purchase rules, and inserts the message generically.
        if (systemMessage.getReason() == SystemMessageType.ReasonType.GIVE_ITEM.value()) {

            handleMediaTypeMessage(isOnline, payload, systemMessage);

        } else if (systemMessage.getReason() == SystemMessageType.ReasonType.FOLLOW_MATCH.value() || systemMessage.getReason() == SystemMessageType.ReasonType.FOLLOW_REMOVE.value()) {

            handleFollowMessage(isOnline, systemMessage);

        } else if (systemMessage.getReason() == SystemMessageType.ReasonType.BLACKLIST_ADD.value() || systemMessage.getReason() == SystemMessageType.ReasonType.BLACKLIST_REMOVE.value()) {

            handleBlacklist(systemMessage);

        } else if (systemMessage.getReason() == SystemMessageType.ReasonType.VERIFY_USER.value()) {

            // The unlock check starts without waiting. It records the current grade, refetches the
            // profile and then the config, and may show an unlock dialog after handleAuthMessage
            // has already returned.
            refreshUnlockLevel(true);
            handleAuthMessage(systemMessage);

        } else if (systemMessage.getReason() == SystemMessageType.ReasonType.ACCOUNT_STATUS_CHANGE.value()) {

            handleAccountStatus(systemMessage);

        } else if (systemMessage.getReason() == SystemMessageType.ReasonType.VERIFY_GAVATAR.value()) {

            handleGavatarMessage(systemMessage);

        } else if (systemMessage.getReason() == SystemMessageType.ReasonType.CHAT_MSG_DIAMOND.value() || systemMessage.getReason() == SystemMessageType.ReasonType.CHAT_MSG_COIN.value()) {

            updateMessageDiamond(systemMessage);

        } else if (systemMessage.getReason() == SystemMessageType.ReasonType.SNAPCHAT_DIAMOND.value()) {

            handleTransactionMessage(systemMessage);

        } else if (systemMessage.getReason() == SystemMessageType.ReasonType.AUTO_ROBOT_MSG.value()) {

            handleRobotMessage(systemMessage);

        } else {

            //系统消息数据库保存的时间戳以毫秒为单位。
            systemMessage.setTimestamp(systemMessage.getTimestamp() * 1000L);

            // The multiplication just above turns a value of 1700 seconds into 1700000
            // milliseconds before storage.
            if (SystemMessageType.ReasonType.isShowSystem(systemMessage.getReason())) {
                //系统消息设置成已读状态，不显示在消息列表的小红点上
                systemMessage.setIsRead(2);
            }

            // The same reason test gates the user refresh and the two call checks below, and
            // either check can return before the insert at the end.
            if (SystemMessageType.ReasonType.isShowSystem(systemMessage.getReason())) {

                //刷新用户钻石
                UserCache.refreshUser();

                if (systemMessage.getReason() == SystemMessageType.ReasonType.CHAT_CALL_COIN.value()) {
                    // handleVideoCallCoin returns true, and the record is never inserted, in two
                    // cases: an ended call with zero coin, and any record whose extend status is
                    // not END. An ended call with coin above zero, or content that fails to parse,
                    // falls through and is stored.
                    if (handleVideoCallCoin(systemMessage)) return;
                } else if (systemMessage.getReason() == SystemMessageType.ReasonType.CHAT_CALL_DIAMOND.value()) {
                    // A call diamond record whose "diamond" is exactly 0 is dropped here, before
                    // the unlock check, the dialog and the insert.
                    if (isZeroDiamond(systemMessage)) return;
                }

            }

            if (systemMessage.getReason() == SystemMessageType.ReasonType.CHAT_CALL_DIAMOND.value()) {

                // The old grade is read now, before the config is refetched; false skips the
                // profile refetch and goes straight to the config fetch on a worker thread.
                refreshUnlockLevel(false);
                //刷新最大可解锁付费通话等级

                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on the main thread because the dialog is shown from here. When
                            // the top activity's simple class name contains "JWVideo", the dialog
                            // is placed over the previous activity instead. Any exception, such as
                            // an empty activity stack, is printed and the dialog is skipped.
                            Activity activity = ActivityStack.getInstance().getTopActivity();
                            Activity showActivity;
                            if (activity.getClass().getSimpleName().contains("JWVideo")) {
                                showActivity = ActivityStack.getInstance().getPreviousActivity();
                            } else {
                                showActivity = activity;
                            }
                            TopDialogManager.getInstance(showActivity).showDiamondDialog(systemMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            // Content must be JSON with an integer "coin". Only a positive amount is added, so
            // {"coin":50} adds 50 and {"coin":0} adds nothing. A parse error is printed and the
            // message is still inserted below.
            if (systemMessage.getReason() == SystemMessageType.ReasonType.PURCHASE_COIN.value()) {
                String content = systemMessage.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int coin = jsonObject.getInt("coin");

                    if (coin > 0) {
                        RechargeUtils.addRechargeValue(coin);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Membership purchases refresh the cached user; nothing is read from the content.
            if (systemMessage.getReason() == SystemMessageType.ReasonType.PURCHASE_MEMBERSHIP.value()) {
                UserCache.refreshUser();
            }

            // Reward records follow the same coin rule as coin purchases: only a positive "coin"
            // value is added.
            if (systemMessage.getReason() == SystemMessageType.ReasonType.PURCHASE_REWARD.value()) {
                String content = systemMessage.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int coin = jsonObject.getInt("coin");

                    if (coin > 0) {
                        RechargeUtils.addRechargeValue(coin);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Every reason in this else branch reaches this insert unless one of the call checks
            // above returned early, and it runs after all the reason-specific side effects.
            ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).insert(systemMessage);

        }

    }

    /**
     * Captures the highest unlocked grade before anything is refreshed, then compares against it
     * in checkVoiceVideoUnlock. With refreshUserCache true, the profile is fetched and saved first
     * and the comparison waits for that HTTP success, so a failed request or a body without "rst"
     * means no comparison at all. With false, the comparison starts at once.
     */
    private void refreshUnlockLevel(boolean refreshUserCache) {

        int oldHeightUnlockLevel = UserStatusHelper.getMaxUnlockedGrade(JWApplication.getAppContext());

        if (refreshUserCache) {

            HttpHelper.getJson(ApiUrls.getMeUrl(), "meInfo", new StringCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                    try {

                        JSONObject responseJSON = new JSONObject(response.body());
                        String rst = responseJSON.getString("rst");

                        UserUtils.saveUserFromJson(rst);

                        checkVoiceVideoUnlock(oldHeightUnlockLevel);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            });
        } else {
            checkVoiceVideoUnlock(oldHeightUnlockLevel);
        }


    }

    /**
     * Uses OkGo's blocking execute, so the fetch runs on a new thread rather than the caller's.
     * The config "rst" object is parsed with Gson and saved, and the grade is read again. Only a
     * strictly higher grade produces an unlock record: old 2 and new 3 gives a record whose
     * content is "3", while an equal or lower grade does nothing. Any network or JSON error is
     * printed and ends the thread quietly.
     */
    private void checkVoiceVideoUnlock(final int oldHeightUnlockLevel) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    //获取用户配置
                    Response execute = OkGo.get(ApiUrls.getUserConfigSaveUrl())
                            .tag("JWCache")
                            .execute();

                    JSONObject response = new JSONObject(execute.body().string().trim());
                    JWUserConfigBean rstJSONArray = GsonHolder.getGson().fromJson(response.getJSONObject("rst").toString(), JWUserConfigBean.class);
                    // A null bean from Gson ends the check before anything is saved or compared.
                    if (rstJSONArray != null) {
                        UserCache.saveUserSetting(rstJSONArray);
                    } else {
                        return;
                    }

                    int currentHeightUnlockLevel = UserStatusHelper.getMaxUnlockedGrade(JWApplication.getAppContext());

                    LogUtils.logger.debug(logTag, "disposeVoiceVideoMessage oldHeightUnlockLevel : " + oldHeightUnlockLevel + " currentHeightUnlockLevel : " + currentHeightUnlockLevel);
                    //解锁更高级别，有相应的更新界面
                    if (currentHeightUnlockLevel > oldHeightUnlockLevel) {

                        final SystemMessage message = new SystemMessage();
                        message.setReason(SystemMessageType.ReasonType.VOICE_VIDEO_UNLOCK.value());
                        message.setMeId(UserCache.getCurrentUserId());
                        // The timestamp and the msgid are both taken from currentTimeSeconds, so
                        // this locally built record's id is a seconds value.
                        message.setTimestamp(ImMessageService.getInstance().currentTimeSeconds());
                        message.setContent(currentHeightUnlockLevel + "");
                        //系统消息设置成已读状态，不显示在消息列表的小红点上
                        message.setIsRead(2);
                        message.setMsgid(ImMessageService.getInstance().currentTimeSeconds());
                        ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).insert(message);

                        // The dialog is posted to the main thread and shown only when some
                        // activity is on top of the stack; the record is already stored either
                        // way.
                        MainThreadHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Activity activity = ActivityStack.getInstance().getTopActivity();
                                    if (activity != null) {
                                        TopDialogManager.getInstance(activity).showVoiceVideoUnlockDialog(message);
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Content whose "type" is 1 is kept as a system message. It is inserted at once when online,
     * or one second later from a new Timer thread when offline. Any other type, or content that is
     * not JSON, is turned into a chat message and sent back through dispatchRawData.
     */
    public void handleMediaTypeMessage(boolean isOnline, String payload, final SystemMessage systemMessage) {
        try {
            JSONObject contentJson = new JSONObject(systemMessage.getContent());
            if (contentJson.getInt("type") == 1) {
                if (isOnline) {
                    ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).insert(systemMessage);
                } else {
                    Timer timer = new Timer();
                    //解决消息列表的跳动
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).insert(systemMessage);
                        }
                    }, 1000);
                }
                return;
            }
        } catch (JSONException e) {
            // A parse failure only logs the content and then continues to the rewrite below.
            try {
                LogUtils.logger.debug(logTag, "--" + systemMessage.getContent());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // The rewrite is a text replacement, not JSON editing, so it matches only when the key,
        // colon and number appear exactly as built here. For example, "mediatype":4 becomes
        // "msgtype":1, and the session type value becomes SYSTEM_SEND_GIFT's value. The rewritten
        // payload then takes the chat branch of dispatchRawData, provided the replacement removed
        // the only "mediatype" in it.
        String realMessage = payload.replace("\"mediatype\":" + systemMessage.getMediatype(), "\"msgtype\":1");
        realMessage = realMessage.replace("\"sessiontype\":" + systemMessage.getSessiontype(), "\"sessiontype\":" + ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value());

        dispatchRawData(isOnline, realMessage);
    }

    /**
     * Both checks run for every parsed system message. The two reason lists are tested
     * independently, so a reason found in both would set both flags.
     */
    private void applyStatusFlags(SystemMessage systemMessage) {
        markCoinHistoryNew(systemMessage);
        markDiamondHistoryNew(systemMessage);
    }

    public void markCoinHistoryNew(SystemMessage systemMessage) {
        int reason = systemMessage.getReason();
        // Sets the first flag, keyed by the current user id from AppPrefs, when the reason is in
        // itemLossReasons; nothing here ever clears it.
        if (Arrays.asList(AppConstants.itemLossReasons).contains(reason)) {
            FlagMapUtils.setFirstFlag(JWApplication.getAppContext(), true,
                    AppPrefs.getUserId(JWApplication.getAppContext()));
        }
    }

    public void markDiamondHistoryNew(SystemMessage systemMessage) {
        int reason = systemMessage.getReason();
        // Same rule, using itemGainReasons and the second flag.
        if (Arrays.asList(AppConstants.itemGainReasons).contains(reason)) {
            FlagMapUtils.setSecondFlag(JWApplication.getAppContext(), true,
                    AppPrefs.getUserId(JWApplication.getAppContext()));
        }

    }

    /**
     * True only when the content parses and "diamond" is exactly 0. Unparseable content or a
     * missing key returns false, so the caller keeps processing the message.
     */
    public boolean isZeroDiamond(SystemMessage systemMessage) {
        try {
            JSONObject content = new JSONObject(systemMessage.getContent());
            int diamond = content.getInt("diamond");
            if (diamond == 0) return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Expects content carrying "coin", "result" and an "extend" object with "status" and "key". If
     * any of these is absent, the JSONException is printed and false lets the record be stored.
     * With an END status, the record is dropped only when coin is 0. Any other status marks the
     * reminder as shown on the running call engine, hangs up the remote side when result is
     * FAILURE, refreshes the user, and drops the record.
     */
    public boolean handleVideoCallCoin(SystemMessage systemMessage) {
        try {
            LogUtils.logger.debug(logTag, "系统消息：" + systemMessage.toString());
            String key = new JSONObject(systemMessage.getContent()).getJSONObject("extend").getString("key");

            int coin = new JSONObject(systemMessage.getContent()).getInt("coin");
            int coin_status = new JSONObject(systemMessage.getContent()).getJSONObject("extend").getInt("status");
            int coin_result = new JSONObject(systemMessage.getContent()).getInt("result");
            if (coin_status == SystemMessageType.VideoCallCoinStatus.END.value()) {
                if (coin == 0) return true;
            } else {
                // The engine is touched only when the video service and its RTC client exist; with
                // no active call these steps are skipped and the user is still refreshed.
                if (JWVideoService.getInstance() != null && JWVideoService.getInstance().getRtcClient() != null) {
                    JWVideoService.getInstance().getEngine().setReminderShown(true);
                }
                if (coin_result == SystemMessageType.VideoCallCoinResult.FAILURE.value()) {
                    if (JWVideoService.getInstance() != null && JWVideoService.getInstance().getRtcClient() != null) {
                        JWVideoService.getInstance().getEngine().hangUpRemote();
                    }
                }
                //刷新用户钻石
                UserCache.refreshUser();
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The friend id comes from "uid"; unparseable content or a uid of 0 ends the method with
     * nothing stored.
     */
    public void handleFollowMessage(boolean isOnline, SystemMessage systemMessage) {
        long token = 0;
        try {
            JSONObject jsonObject = new JSONObject(systemMessage.getContent());
            token = jsonObject.getLong("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (token == 0) return;

        MatchInfo matchInfo = ManagerProvider.getMatchManager(JWApplication.getAppContext()).query(token, UserCache.getCurrentUserId());
        // On FOLLOW_REMOVE, a known match is downgraded to follow type 1 and no system message is
        // stored, while a friend with no match row gets the system message instead.
        if (systemMessage.getReason() == SystemMessageType.ReasonType.FOLLOW_REMOVE.value()) {

            if (matchInfo == null) {
                ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).insert(systemMessage);
            } else {
                matchInfo.setFollowType(1);
                ManagerProvider.getMatchManager(JWApplication.getAppContext()).save(matchInfo, UserCache.getCurrentUserId());
            }

        } else if (systemMessage.getReason() == SystemMessageType.ReasonType.FOLLOW_MATCH.value()) {

            // Any existing match for this friend is deleted and rebuilt. With
            // {"id":1211,"uid":1001}, the new row gets server id 1211, friend id 1001 and follow
            // type 3.
            if (matchInfo != null) {
                ManagerProvider.getMatchManager(JWApplication.getAppContext()).delete(token, UserCache.getCurrentUserId());
            }

            try {
                // {"id":1211,"uid":1001}
                JSONObject jsonObject = new JSONObject(systemMessage.getContent());
                MatchInfo match = new MatchInfo();
                match.setServerid(jsonObject.getLong("id"));
                match.setFriendId(jsonObject.getLong("uid"));
                match.setFollowType(3);
                ManagerProvider.getMatchManager(JWApplication.getAppContext()).save(match, UserCache.getCurrentUserId());
                User user = ManagerProvider.getUserManager(JWApplication.getAppContext()).getUserById(jsonObject.getLong("uid"));
                // When the friend is not stored locally, their profile is requested. The match row
                // is already saved by then; the user row is saved later in the HTTP callback, and
                // only if that request succeeds.
                if (user == null) {
                    HttpHelper.getJson(ApiUrls.getUserIdUrl() + jsonObject.getLong("uid"), "userInfo", new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                            try {

                                String resultStr = new JSONObject(response.body().toString()).getString("rst");
                                User user = new Gson().fromJson(resultStr, User.class);
                                if (user != null) {
                                    ManagerProvider.getUserManager(JWApplication.getAppContext()).saveUser(user);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The text message is built with no target user and empty content. The friend id is
            // set from "uid" afterwards, and the shown text comes from the MatchViewInfo string at
            // insert time.
            Message message = buildMessageWithFlag(ChatMessageType.MessageType.TEXT.value(), null, "", false, false);
            try {
                message.setFriendId(new JSONObject(systemMessage.getContent()).getLong("uid"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The system message is stored only when insertTextMessage reports success; otherwise
            // the match stays saved but no system message appears.
            if (ManagerProvider.getMessageManager(JWApplication.getAppContext()).insertTextMessage(message, JWApplication.getAppContext().getResources().getString(R.string.MatchViewInfo))) {

                if (isOnline) {

                    // Online, the system message is inserted now, and the same object is written
                    // again by update one second later on a Timer thread.
                    ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).insert(systemMessage);

                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).update(systemMessage);
                        }
                    }, 1000);
                } else {
                    // Offline, the insert waits one second. The timer thread then posts to the
                    // main thread only to start another one-second timer for the update, so the
                    // update lands about two seconds after receipt.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).insert(systemMessage);

                            MainThreadHandler.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).update(systemMessage);
                                        }
                                    }, 1000);
                                }
                            });
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * The uid must parse and be non-zero. On BLACKLIST_ADD, a new row gets type 2, type 1 becomes
     * 3, type 0 becomes 2, and types 2 and 3 are saved unchanged. Any other reason reaching here
     * is treated as removal: type 3 becomes 1 and is saved, type 2 deletes the row, and other
     * types or no row leave storage untouched.
     */
    public void handleBlacklist(SystemMessage systemMessage) {
        long blacListId = 0;
        try {
            JSONObject jsonObject = new JSONObject(systemMessage.getContent());
            blacListId = jsonObject.getLong("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (blacListId == 0) return;

        BlackListInfo info = ManagerProvider.getBlackListManager(JWApplication.getAppContext()).query(blacListId);
        if (systemMessage.getReason() == SystemMessageType.ReasonType.BLACKLIST_ADD.value()) {

            if (info == null) {
                info = new BlackListInfo();
                info.setAccountId(blacListId);
                info.setBlackType(2);
            } else {
                int currentBlackType = info.getBlackType();
                if (currentBlackType == 1) {
                    info.setBlackType(3);
                }
                if (currentBlackType == 0) {
                    info.setBlackType(2);
                }
            }
            ManagerProvider.getBlackListManager(JWApplication.getAppContext()).save(info);

        } else {

            if (info != null) {
                int currentBlackType = info.getBlackType();
                if (currentBlackType == 3) {
                    info.setBlackType(1);
                    ManagerProvider.getBlackListManager(JWApplication.getAppContext()).save(info);
                }

                if (currentBlackType == 2) {
                    ManagerProvider.getBlackListManager(JWApplication.getAppContext()).delete(info);
                }
            }
        }
    }

    /**
     * The integer "status" is written to the verification preference first. The message is then
     * stored read (2) with a millisecond timestamp, and status 2 also sets the ask-help
     * preference. A missing or non-integer status throws before any of this, so nothing is stored
     * and no request is made.
     */
    public void handleAuthMessage(SystemMessage message) {
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            int status = jsonObject.getInt("status");
            LogUtils.logger.debug(logTag, "disposeAuthMessage status : " + status);

            //更新认证状态
            AppPrefs.updateVerifyStatus(JWApplication.getAppContext(), status);

            //系统消息数据库保存的时间戳以毫秒为单位。
            message.setTimestamp(message.getTimestamp() * 1000L);
            message.setIsRead(2);
            ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).insert(message);

            if (status == 2) {
                AppPrefs.saveVerifyAskHelp(JWApplication.getAppContext(), true);
            }

            //更新认证多媒体展示列表
            HttpHelper.postJson(ApiUrls.getLastVerifyUrl(), "lastVerify", new StringCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                    try {

                        // The latest verification data is pushed to the profile view and saved
                        // only when the edit-profile screen is on top with a presenter; otherwise
                        // the response is parsed and discarded.
                        JSONObject responseJSON = new JSONObject(response.body());
                        String rst = responseJSON.getString("rst");

                        Activity activity = ActivityStack.getInstance().getTopActivity();
                        if (activity != null && activity instanceof JWEditProfileActivity) {
                            JWEditProfileActivity profileActivity = (JWEditProfileActivity) activity;
                            ProfilePresenter presenter = (ProfilePresenter) profileActivity.getPresenter();
                            if (presenter != null) {
                                JWVerifyBean verifyBean = GsonHolder.getGson().fromJson(rst.toString(), JWVerifyBean.class);
                                if (verifyBean != null) {
                                    presenter.getProfileView().onLastVerifyLoaded(verifyBean);
                                    UserUtils.saveLastVerify(JWApplication.getAppContext(), rst.toString(), verifyBean);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //刷新用户信息
                    HttpHelper.getJson(ApiUrls.getMeUrl(), "meInfo",new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                            try {

                                // This profile refetch is issued after the previous try block, so
                                // it runs whenever the verification request succeeded, even if
                                // that request's body failed to parse. The saved user is pushed to
                                // the profile view only while the edit-profile screen is on top.
                                JSONObject responseJSON = new JSONObject(response.body());
                                final String rst = responseJSON.getString("rst");

                                UserUtils.saveUserFromJson(rst);

                                Activity activity = ActivityStack.getInstance().getTopActivity();
                                if (activity != null && activity instanceof JWEditProfileActivity) {
                                    JWEditProfileActivity profileActivity = (JWEditProfileActivity) activity;
                                    ProfilePresenter presenter = (ProfilePresenter) profileActivity.getPresenter();
                                    if (presenter != null) {
                                        JWUserBean verifyBean = GsonHolder.getGson().fromJson(rst, JWUserBean.class);
                                        if (verifyBean != null) {
                                            presenter.getProfileView().onUserInfoLoaded(verifyBean);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    });

                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the integer "status" and the stored previous status. Statuses 1 and 2 send the user to
     * login unless the login screen is already on top, and 3 and 5 open the home screen with a
     * showBlockDialog extra of 3. Status 0 acts only when the stored status is also 0 and both
     * endtime and getCorrectedTime() are positive: endtime 500 against 400 forces login, while 300
     * does not. Other statuses navigate nowhere.
     */
    public void handleAccountStatus(SystemMessage message) {
        try {
            LogUtils.logger.debug(logTag, "disposeAccountStatusMessage content : " + message.getContent());
            JSONObject jsonObject = new JSONObject(message.getContent());
            int status = jsonObject.getInt("status");

            int currentStatus = AppPrefs.getAccountChangeStatus(JWApplication.getAppContext());

            if (status == 2 || status == 1 || status == 3 || status == 5) {
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (status == 3 || status == 5) {
                    if (activity != null) {
                        Intent intent = new Intent(activity, JWHomeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("showBlockDialog", 3);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                } else {
                    if (activity != null && !activity.getClass().getSimpleName().equals(JWLoginActivity2.class.getSimpleName())) {
                        HttpErrorHandler.goToLoginWithToken(activity);
                    }
                }

            } else if (status == 0) {
                if (currentStatus == 0) {
                    long endTime = 0;
                    // Without an "endtime" key the value stays 0, which skips the comparison
                    // below.
                    if (jsonObject.has("endtime")) {
                        endTime = jsonObject.getLong("endtime");
                    }
                    long oldEndTime = getCorrectedTime();
                    LogUtils.logger.debug(logTag, "oldEndTime : " + oldEndTime + " endTime : " + endTime);
                    if (oldEndTime > 0 && endTime > 0) {
                        if (endTime > oldEndTime) {
                            HttpErrorHandler.goToLoginWithToken(JWApplication.getAppContext());
                        }
                    }

                }
            }

            // Whatever the status, the raw JSON is saved, the stored current user's status is
            // overwritten, and the message is stored unread (1) with a millisecond timestamp. A
            // parse failure earlier skips all of this.
            AppPrefs.saveAccountChangeMessage(JWApplication.getAppContext(), jsonObject.toString());

            User user = ManagerProvider.getUserManager(JWApplication.getAppContext()).getUserById(AppPrefs.getUserId(JWApplication.getAppContext()));
            if (user != null) {

                user.setStatus(jsonObject.getInt("status"));
                ManagerProvider.getUserManager(JWApplication.getAppContext()).saveUser(user);
            }

            //系统消息数据库保存的时间戳以毫秒为单位。
            message.setTimestamp(message.getTimestamp() * 1000L);
            message.setIsRead(1);
            ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).insert(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "extend" is itself a JSON string, parsed a second time to reach "msgId"; a zero id or no
     * stored message ends here. Only a message not already in state 3 changes. It is set to state
     * 3, and its diamond is replaced only when "diamond" is positive, so a missing or zero value
     * keeps the old amount while still marking success.
     */
    public void updateMessageDiamond(SystemMessage systemMessage) {
        try {
            JSONObject contentJson = new JSONObject(systemMessage.getContent());

            String extend = contentJson.getString("extend");

            long msgid = new JSONObject(extend).getLong("msgId");
            if (msgid == 0) return;
            Message message = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryByMsgId(msgid);
            if (message == null) return;

            //消息状态不是已成功发送状态时，修改成成功状态并更新送的钻石
            if (message.getState() != 3) {
                message.setState(3);
                try {
                    int diamond = contentJson.getInt("diamond");
                    if (diamond > 0) {
                        message.setDiamond(diamond);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(message);
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Reads the target user from "toUid". refreshUser hands its result to an HTTP callback, so the
     * lookup right after it finds the user only if it was stored by then. TEXT builds a message
     * through buildMessageWithAttachment, IMG sends one of the current user's avatars, and AUDIO
     * is only logged. Any exception, including Random.nextInt(0) throwing on an empty avatar
     * array, is printed and ends the method.
     */
    public void handleRobotMessage(SystemMessage systemMessage) {
        LogUtils.logger.debug(logTag, "处理机器人系统消息");
        try {
            JSONObject jsonObject = new JSONObject(systemMessage.getContent());
            long mId = jsonObject.getInt("toUid");

            User user = ManagerProvider.getUserManager(JWApplication.getAppContext()).getUserById(mId);
            if (user == null) {
                //本地没有用户信息时从服务器获取
                LogUtils.logger.warn(logTag, "user is null!");
                refreshUser(mId);
                user = ManagerProvider.getUserManager(JWApplication.getAppContext()).getUserById(mId);
            }
            JWUserBean userBean = new JWUserBean(user);
            int type = jsonObject.getInt("type");
            if (type == ChatMessageType.MessageType.TEXT.value()) { //机器人文字消息
                LogUtils.logger.debug(logTag, "机器人文字消息");
                buildMessageWithAttachment(type, userBean, jsonObject.getString("content"), false, null);
            } else if (type == ChatMessageType.MessageType.IMG.value()) { //机器人图片消息
                LogUtils.logger.debug(logTag, "机器人图片消息");
                String[] imgArr = UserCache.getCurrentUser().getAvatarsArray();
                String url = imgArr[new Random().nextInt(imgArr.length)];
                LogUtils.logger.debug(logTag, "头像url=" + url);
                // The cache path is the cache directory plus the URL's last path segment, so
                // ".../a/b/pic.jpg" maps to cachePath + "pic.jpg"; an existing file skips the
                // download.
                String imagePath = AppConstants.cachePath + url.substring(url.lastIndexOf("/") + 1);
                //判断缓存文件是否存在，如果存在就不在下载
                boolean isDowndLoad = true;
                try {
                    isDowndLoad = !new File(imagePath).exists();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The image is sent only while the chat screen is on top with a presenter;
                // otherwise nothing happens. After downloadFile, the presenter's downloaded path
                // is read at once, and a null path means no image is sent.
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity != null && activity instanceof JWChatScreenActivity) {
                    JWChatScreenActivity chatActivity = (JWChatScreenActivity) activity;
                    ChatInputPresenter presenter = (ChatInputPresenter) chatActivity.getPresenter();
                    if (presenter != null) {
                        if (isDowndLoad) {
                            LogUtils.logger.debug(logTag, "缓存文件不存在，需要下载");
                            presenter.downloadFile(url);
                            if (presenter.getDownloadedFilePath() != null) {
                                sendImage(userBean, presenter.getDownloadedFilePath(), false);
                            } else {
                                LogUtils.logger.debug(logTag, "图片下载失败，url为null");
                            }
                        } else {
                            LogUtils.logger.debug(logTag, "已有缓存文件，不需要下载");
                            sendImage(userBean, imagePath, false);
                        }
                    } else {
                        LogUtils.logger.debug(logTag, "发送失败, presenter为null");
                    }
                }

            } else if (type == ChatMessageType.MessageType.AUDIO.value()) { //机器人音频消息
                LogUtils.logger.debug(logTag, "机器人音频消息");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Using the shape shown below, {"diamond":116,"extend":"{\"key\":\"135\"}"} parses "extend"
     * again to get key "135" and finds the stored message by that key. That message is forced to
     * state 3 if needed, its diamond is set to 116, and its session type is changed to
     * SYSTEM_TRANSACTION. Unlike updateMessageDiamond, the diamond is written even when the state
     * was already 3 and even when the value is 0. An empty key or no stored message changes
     * nothing.
     */
    public void handleTransactionMessage(SystemMessage systemMessage) {

        try {

            JSONObject jsonObject = new JSONObject(systemMessage.getContent());

            String extend = jsonObject.getString("extend");

            String key = new JSONObject(extend).getString("key");

            //{"diamond":116,"extend":"{\"key\":\"135\"}"}

            int diamond = jsonObject.getInt("diamond");

            if (!TextUtils.isEmpty(key)) {

                Message message = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryByKey(key);

                if (message != null) {

                    //消息状态不是已成功发送状态时修改成成功状态，并更新送的钻石
                    if (message.getState() != 3) {

                        message.setState(3);

                    }
                    message.setDiamond(diamond);
                    //将会话类型改成系统交易消息
                    message.setSessiontype(ChatMessageType.SessionType.SYSTEM_TRANSACTION.value());

                    ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(message);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads "status" without a JSON parser: braces are stripped, the text is split on commas and
     * then colons, and quotes are trimmed. For {"status":2,"id":7}, the status pair yields 2, so
     * the message is stored read (2); any other number stores it unread (1), and content without a
     * status key keeps the parsed read flag. A non-numeric status throws, is printed, and stops
     * the method before anything is stored or fetched.
     */
    public void handleGavatarMessage(final SystemMessage systemMessage) {
        try {
            String content = systemMessage.getContent();

            LogUtils.logger.debug(logTag, "DanaDebug disposeGavatarMessage conent : " + content);

            if (content.contains("{")) {
                content = content.replace("{", "");
            }

            if (content.contains("}")) {
                content = content.replace("}", "");
            }

            String[] encodedStr = content.split(",");
            if (encodedStr != null && encodedStr.length > 0) {
                for (String entry : encodedStr) {
                    String[] pair = entry.split(":");
                    if (pair != null && pair.length > 1) {
                        if (pair[0].replace("\"", "").trim().equals("status")) {
                            if (Integer.parseInt(pair[1].replace("\"", "").trim()) != 2) {
                                systemMessage.setIsRead(1);
                            } else {
                                //系统消息设置成已读状态，不显示在消息列表的小红点上
                                systemMessage.setIsRead(2);
                            }
                        }
                    }
                }
            }

            //系统消息数据库保存的时间戳以毫秒为单位。
            systemMessage.setTimestamp(systemMessage.getTimestamp() * 1000L);
            ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).insert(systemMessage);

            // After the insert, the avatar list is fetched and saved, and the edit-profile view is
            // told to reload when it is on top. The profile is then refetched as in
            // handleAuthMessage, which also refreshes the home screen's me fragment when home is
            // on top.
            HttpHelper.getJson(ApiUrls.getGavatarListUrl(), "gavatar", new StringCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                    try {

                        JSONObject responseJSON = new JSONObject(response.body());
                        String rst = responseJSON.getString("rst");

                        UserUtils.saveGavatarRst(JWApplication.getAppContext(), rst.toString());

                        //刷新编辑资料页面
                        Activity activity = ActivityStack.getInstance().getTopActivity();
                        if (activity != null && activity instanceof JWEditProfileActivity) {
                            JWEditProfileActivity profileActivity = (JWEditProfileActivity) activity;
                            ProfilePresenter presenter = (ProfilePresenter) profileActivity.getPresenter();
                            if (presenter != null) {
                                presenter.getProfileView().onGavatarInfoLoaded();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //刷新用户信息
                    HttpHelper.getJson(ApiUrls.getMeUrl(), "meInfo", new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                            try {

                                JSONObject responseJSON = new JSONObject(response.body());
                                final String rst = responseJSON.getString("rst");

                                UserUtils.saveUserFromJson(rst);

                                Activity activity = ActivityStack.getInstance().getTopActivity();
                                if (activity != null && activity instanceof JWEditProfileActivity) {
                                    JWEditProfileActivity profileActivity = (JWEditProfileActivity) activity;
                                    ProfilePresenter presenter = (ProfilePresenter) profileActivity.getPresenter();
                                    if (presenter != null) {
                                        JWUserBean verifyBean = GsonHolder.getGson().fromJson(rst, JWUserBean.class);
                                        if (verifyBean != null) {
                                            presenter.getProfileView().onUserInfoLoaded(verifyBean);
                                        }
                                    }
                                }

                                if (activity != null && activity instanceof JWHomeActivity) {
                                    ((JWHomeActivity) activity).refreshMeFragment();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    });

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The subclass builds the message, and null drops the payload. An unknown sender triggers a
     * profile request whose result arrives in a callback, and the message does not wait for it.
     * Types the current version does not support are not stored. Instead, a SYSTEM_NOTICE with the
     * unsupported-message text is sent through sendMessageOfType for that sender, using a User
     * built from the message's nickname and avatar when none is stored.
     */
    public void handleChatMessage(boolean isOnline, String payload) {

        Message message = buildMessageFromPayload(isOnline, JWApplication.getAppContext(), payload);
        if (message == null) return;

        User messageUserCache = ManagerProvider.getUserManager(JWApplication.getAppContext()).getUserById(message.getFriendId());
        if (messageUserCache == null) {
            refreshUser(message.getFriendId());
        }

        if (ChatMessageType.MessageType.isCurrentVersionMessage(message.getMsgtype())) {
            //接收到语音和视频通话
            if (message.getMsgtype() == ChatMessageType.MessageType.VOICE_CALL.value()) {
                // Both call handlers always return true, so voice and video calls never reach the
                // save at the end; storing happens inside the call handling.
                if (handleVoiceCallRequest(isOnline, message)) return;
            }
            if (message.getMsgtype() == ChatMessageType.MessageType.FACE_TIME.value()) {
                if (handleVideoCallRequest(isOnline, message)) return;
            }

            // Plain images, and the type formed by adding WHISPER's value to IMG's, are handed to
            // the downloader, which then takes over saving. With no downloader, the message falls
            // through and is saved without a download.
            if ((message.getMsgtype() == ChatMessageType.MessageType.IMG.value())
                    || (message.getMsgtype() == ChatMessageType.MessageType.IMG.value() + ChatMessageType.MessageType.WHISPER.value())) {
                if (JWDownLoadService.downloader != null) {
                    JWDownLoadService.downloader.downloadImage(message, true);
                    return;
                }
            }

            // Videos go to the downloader for a thumbnail in the same way; without a downloader
            // they are saved directly.
            if (message.getMsgtype() == ChatMessageType.MessageType.VIDEO.value() && JWDownLoadService.downloader != null) {
                JWDownLoadService.downloader.downloadThumbnail(message, true);
                return;
            }

        } else {
            User user = ManagerProvider.getUserManager(JWApplication.getAppContext()).getUserById(message.getFriendId());
            if (user == null) {
                user = new User();
                user.setId(message.getFriendId());
                user.setNickname(message.getNickname());
                user.setAvatar(message.getAvtar());
                user.setInstr("");
            }
            sendMessageOfType(ChatMessageType.SessionType.SYSTEM_NOTICE.value(), new JWUserBean(user), JWApplication.getAppContext().getResources().getString(R.string.unsupported_message), false);
            return;
        }

        int sessionType = message.getSessiontype();
        if (sessionType == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {

        }

        // All other supported types, and media when no downloader exists, are saved here.
        if (message != null) ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(message);

    }

    /**
     * Fetches the user by id and saves the result only when Gson yields a non-null User; callers
     * carry on without waiting for it.
     */
    public void refreshUser(long friendId) {
        HttpHelper.getJson(ApiUrls.getUserIdUrl() + friendId, "userInfo",new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                String resultStr = "";
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    resultStr = jsonObject.getString("rst");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                User user = GsonHolder.getGson().fromJson(resultStr, User.class);

                if (user != null) {
                    ManagerProvider.getUserManager(JWApplication.getAppContext()).saveUser(user);
                }

            }

        });
    }

    /**
     * A request that arrives while voice calls are switched off in the notification preferences is
     * answered as Refused through sendCallReply, with status true and isSave false, and goes no
     * further. Every other state, and any request when calls are on, takes the normal path; both
     * outcomes return true.
     */
    public boolean handleVoiceCallRequest(boolean isOnline, Message message) {
        if (!NotifyPrefs.isVoiceCallEnabled(JWApplication.getAppContext())
                && ChatMessageType.AttachState.isRequestValue(message.getAttachment().getAttachstate())) {
            JWUserBean userBean = new JWUserBean(ManagerProvider.getUserManager(JWApplication.getAppContext()).getUserById(message.getFriendId()));
            //未开启语音通话时直接拒绝请求
            message.getAttachment().setAttachstate(ChatMessageType.AttachState.Refused.value());
            sendCallReply(userBean, message, true, false);
            return true;
        } else {
            //正常的连接方法
            handleCallMessage(isOnline, message);
            return true;
        }
    }

    /**
     * Same rule for video calls, driven by the video preference.
     */
    public boolean handleVideoCallRequest(boolean isOnline, Message message) {
        if (!NotifyPrefs.isVideoCallEnabled(JWApplication.getAppContext())
                && ChatMessageType.AttachState.isRequestValue(message.getAttachment().getAttachstate())) {
            JWUserBean userBean = new JWUserBean(ManagerProvider.getUserManager(JWApplication.getAppContext()).getUserById(message.getFriendId()));
            //未开启视频通话时直接拒绝请求
            message.getAttachment().setAttachstate(ChatMessageType.AttachState.Refused.value());
            sendCallReply(userBean, message, true, false);
            return true;
        } else {
            //正常的连接方法
            handleCallMessage(isOnline, message);
            return true;
        }
    }

    /**
     * A Missed state adds one to the missed count before anything else, whether online or offline.
     * Offline, requests are cached, while finished or hang-up states go to releaseCachedCall to be
     * paired with a cached request. Any other offline state is dropped.
     */
    public void handleCallMessage(boolean isOnline, Message message) {
        if (message.getAttachment().getAttachstate() == ChatMessageType.AttachState.Missed.value()) {
            AppPrefs.addMissCount(1);
        }

        if (isOnline) {
            handleCallState(message);
        } else {
            if (isRequestState(message)) {
                cacheOfflineCall(message);
            } else if (isCallFinished(message) || isHangUpState(message)) {
                releaseCachedCall(message);
            }
        }
    }

    public void handleCallState(Message message) {

        // A request that arrives during an active call is answered Busy and not stored; otherwise
        // the request itself is saved so that later states can find it.
        if (isRequestState(message)) {

            if (CallChecker.getInstance() != null && CallChecker.getInstance().isCalling()) {

                //正在通话中，回复忙线
                message.getAttachment().setAttachstate(ChatMessageType.AttachState.Busy.value());
                sendCallReply(new JWUserBean(ManagerProvider.getUserManager(JWApplication.getAppContext()).getUserById(message.getFriendId())), message, true, false);

                return;
            }

            ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(message);
            LogUtils.logger.debug(logTag, "消息是否: 请求消息 放行");
        }

        // For Refused, Busy, CANCEL, Missed and ANSWE, the last stored message of the same friend
        // and type is updated only while it is still a request. It takes the new attachment and
        // end direction 1, so an answer turns the stored request into an answered one.
        if (isCallFinished(message)) {
            final Message finishedMessage = message;
            final Message request = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryLastMessage(finishedMessage.getFriendId(), finishedMessage.getMsgtype());

            if (request != null) {
                if (isRequestState(request)) {
                    request.setAttachment(finishedMessage.getAttachment());
                    request.setEndDirect(1);

                    ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(request);
                }
            }
        }

        // Hang-up states look for the record to close in three steps. First comes the last
        // message, if it is a request or answered and the new timestamp is more than 1000 later;
        // then the same msgid; then the same room id. A request at 5000 and a hang-up at 5800
        // differ by only 800, so the msgid lookup is tried. Missed and CANCEL belong to both sets,
        // so they pass through the finished block above as well.
        if (isHangUpState(message)) {
            Message request = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryLastMessage(message.getFriendId(), message.getMsgtype());

            if (request != null && (isRequestState(request) || isAnsweredState(request))
                    && (message.getTimestamp() - request.getTimestamp() > 1000L)) {
                LogUtils.logger.debug(logTag, "消息是否: 结束消息 放行");
                request.setAttachment(message.getAttachment());
                request.setEndDirect(1);

                ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(request);

            } else {
                request = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryByMsgId(message.getMsgid());


                if (request != null) {
                    LogUtils.logger.debug(logTag, "消息是否: 根据msgId有相同的");
                    request.setAttachment(message.getAttachment());
                    request.setEndDirect(1);
                    ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(request);
                } else {
                    request = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryByRoomId(message.getAttachment().getRoomid());
                    if (request != null) {

                        LogUtils.logger.debug(logTag, "延迟1秒处理消息,根据roomId 有信息");

                        request.setAttachment(message.getAttachment());
                        request.setEndDirect(1);
                        ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(request);
                    } else {
                        LogUtils.logger.debug(logTag, "消息是否: 结束消息 进入1秒延迟池子里");

                        // With no match anywhere, the hang-up is marked read (2) and handed to
                        // releaseCachedCall. When no cached request for the friend exists, that
                        // call queues the hang-up, so the timer retries the lookups later.
                        message.setIsRead(2);
                        releaseCachedCall(message);
                    }
                }


            }
        }

    }

    /**
     * Finished set: Refused, Busy, CANCEL, Missed and ANSWE. Missed and CANCEL are also in the
     * hang-up set below.
     */
    public boolean isCallFinished(Message call) {
        if (call.getAttachment().getAttachstate() == ChatMessageType.AttachState.Refused.value()) {
            return true;
        }
        if (call.getAttachment().getAttachstate() == ChatMessageType.AttachState.Busy.value()) {
            return true;
        }
        if (call.getAttachment().getAttachstate() == ChatMessageType.AttachState.CANCEL.value()) {
            return true;
        }
        if (call.getAttachment().getAttachstate() == ChatMessageType.AttachState.Missed.value()) {
            return true;
        }
        if (call.getAttachment().getAttachstate() == ChatMessageType.AttachState.ANSWE.value()) {
            return true;
        }
        return false;
    }

    /**
     * Hang-up set. Because it overlaps the finished set, handleCallState tests the two
     * independently.
     */
    public boolean isHangUpState(Message call) {
        //HangUp
        if (call.getAttachment().getAttachstate() == ChatMessageType.AttachState.HangUp.value()) {
            return true;
        }
        if (call.getAttachment().getAttachstate() == ChatMessageType.AttachState.Missed.value()) {
            return true;
        }
        if (call.getAttachment().getAttachstate() == ChatMessageType.AttachState.CANCEL.value()) {
            return true;
        }
        return false;
    }

    public boolean isRequestState(Message call) {
        //Request
        return call.getAttachment().getAttachstate() == ChatMessageType.AttachState.Request.value();
    }

    public boolean isAnsweredState(Message call) {
        //Answered
        return call.getAttachment().getAttachstate() == ChatMessageType.AttachState.ANSWE.value();
    }

    //offline call
    List<JWCacheOfflineMessage> voiceCallCache = new ArrayList<>();
    /**
     * Offline call signals, one list per type: voice in the list just above and video here. Each
     * entry holds the friend id, the enqueue time in milliseconds and the message, and new entries
     * go at the end. The methods below touch these lists only while synchronized on this object.
     */
    List<JWCacheOfflineMessage> videoCallCache = new ArrayList<>();

    /**
     * Stamps the entry with the wall-clock time used later for the 1000 ms age test. A message of
     * neither call type is not queued, but the flush timer is still started.
     */
    public synchronized void cacheOfflineCall(Message message) {
        if (ChatMessageType.MessageType.isVoiceCall(message.getMsgtype())) {
            voiceCallCache.add(new JWCacheOfflineMessage().setFriendId(message.getFriendId())
                    .setTime(System.currentTimeMillis()).setMessage(message));
        } else if (ChatMessageType.MessageType.isVideoCall(message.getMsgtype())) {
            videoCallCache.add(new JWCacheOfflineMessage().setFriendId(message.getFriendId())
                    .setTime(System.currentTimeMillis()).setMessage(message));
        }
        startCacheTimer();
    }

    /**
     * Scans from the newest entry backwards and pairs with the first entry for the same friend.
     * That entry is removed, and the incoming message, not the cached one, is saved with end
     * direction 1. With requests for friends 7 and 9 queued, a hang-up from 7 removes 7's entry
     * and saves the hang-up. With no pair, the incoming message is queued itself.
     */
    public synchronized void releaseCachedCall(Message indicate) {
        if (ChatMessageType.MessageType.isVoiceCall(indicate.getMsgtype())) {
            for (int i = voiceCallCache.size() - 1; i >= 0; i--) {
                JWCacheOfflineMessage peek = voiceCallCache.get(i);
                if (indicate.getFriendId() == peek.getFriendId()) {
                    voiceCallCache.remove(i);
                    indicate.setEndDirect(1);
                    ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(indicate);
                    return;
                }
            }
        } else if (ChatMessageType.MessageType.isVideoCall(indicate.getMsgtype())) {
            for (int i = videoCallCache.size() - 1; i >= 0; i--) {
                JWCacheOfflineMessage peek = videoCallCache.get(i);
                if (indicate.getFriendId() == peek.getFriendId()) {
                    videoCallCache.remove(i);
                    indicate.setEndDirect(1);
                    ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(indicate);
                    return;
                }
            }
        }
        cacheOfflineCall(indicate);
    }

    /**
     * Null while no flush is scheduled; startCacheTimer creates it only once, until stopCacheTimer
     * clears it.
     */
    Timer flushTimer;

    public synchronized void startCacheTimer() {
        if (flushTimer != null) return;
        flushTimer = new Timer();
        // Timer.schedule with a period runs at a fixed delay. The first flush comes two seconds
        // after the first queued call and then about every two seconds on the timer's own thread,
        // holding this object's lock while it works.
        flushTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                flushCachedCalls();
            }
        }, 2000L, 2000L);
    }

    public synchronized void stopCacheTimer() {
        if (flushTimer != null) {
            flushTimer.cancel();
        }
        // Clearing the field lets the next cacheOfflineCall start a fresh timer.
        flushTimer = null;
    }

    public synchronized void flushCachedCalls() {
        // An empty cache stops the timer, and the loops below then find nothing to do.
        if (voiceCallCache.size() == 0 && videoCallCache.size() == 0) {
            stopCacheTimer();
        }

        long currentTimeMillis = System.currentTimeMillis();

        for (int i = voiceCallCache.size() - 1; i >= 0; i--) {
            JWCacheOfflineMessage peek = voiceCallCache.get(i);

            // Only entries older than 1000 ms are handled, so a call queued 500 ms before a tick
            // waits for the next tick. Non-hang-up messages are saved as they are. Hang-ups run
            // the same three-step lookup as handleCallState and, if nothing matches, are dropped
            // after a log line.
            if ((currentTimeMillis - peek.getTime()) > 1000) {
                if (!isHangUpState(peek.getMessage())) {

                    ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(peek.getMessage());
                } else {
                    Message indicate = peek.getMessage();
                    Message request = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryLastMessage(indicate.getFriendId(), indicate.getMsgtype());
                    if (request != null && (isRequestState(request) || isAnsweredState(request))
                            && (indicate.getTimestamp() - request.getTimestamp() > 1000L)) {
                        request.setAttachment(indicate.getAttachment());
                        request.setEndDirect(1);
                        ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(request);
                    } else {
                        request = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryByMsgId(indicate.getMsgid());

                        if (request != null) {
                            request.setAttachment(indicate.getAttachment());
                            request.setEndDirect(1);
                            ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(request);
                        } else {
                            request = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryByRoomId(indicate.getAttachment().getRoomid());
                            if (request != null) {
                                LogUtils.logger.debug(logTag, "延迟1秒处理消息,根据roomId 有信息");
                                request.setAttachment(indicate.getAttachment());
                                request.setEndDirect(1);
                                ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(request);
                            } else {
                                LogUtils.logger.debug(logTag, "延迟1秒处理消息,根据roomId 无信息");
                            }
                        }
                    }
                }
                // The entry is removed after processing, whichever branch ran.
                voiceCallCache.remove(peek);
            }
        }

        // Video entries follow exactly the voice rules above.
        for (int i = videoCallCache.size() - 1; i >= 0; i--) {
            JWCacheOfflineMessage peek = videoCallCache.get(i);
            if ((currentTimeMillis - peek.getTime()) > 1000) {
                if (!isHangUpState(peek.getMessage())) {
                    ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(peek.getMessage());
                } else {
                    Message indicate = peek.getMessage();
                    Message request = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryLastMessage(indicate.getFriendId(), indicate.getMsgtype());
                    if (request != null && (isRequestState(request) || isAnsweredState(request))
                            && (indicate.getTimestamp() - request.getTimestamp() > 1000L)) {
                        request.setAttachment(indicate.getAttachment());
                        request.setEndDirect(1);
                        ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(request);
                    } else {
                        request = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryByMsgId(indicate.getMsgid());

                        if (request != null) {
                            request.setAttachment(indicate.getAttachment());
                            request.setEndDirect(1);
                            ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(request);
                        } else {
                            request = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryByRoomId(indicate.getAttachment().getRoomid());
                            if (request != null) {
                                LogUtils.logger.debug(logTag, "延迟1秒处理消息,根据roomId 有信息");
                                request.setAttachment(indicate.getAttachment());
                                request.setEndDirect(1);
                                ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(request);
                            } else {
                                LogUtils.logger.debug(logTag, "延迟1秒处理消息,根据roomId 无信息");
                            }
                        }
                    }
                }
                videoCallCache.remove(peek);
            }

        }

    }

    /**
     * Reads "msgid" from the response packet body and updates the stored message with that id:
     * state 3 on success, 2 on failure. A body without "msgid", unparseable JSON or no stored
     * message leaves storage unchanged.
     */
    public void handleSendResult(boolean isSuccess, ImPacket prPacketID) {
        try {
            String resultString = new String(prPacketID.getBody());
            JSONObject jsonResults = new JSONObject(resultString);
            LogUtils.logger.warn("JWImServicePresenter", "strs: " + resultString);
            long messageId = jsonResults.getLong("msgid");
            Message sendedMessage = ManagerProvider.getMessageManager(JWApplication.getAppContext()).queryByMsgId(messageId);

            if (sendedMessage == null) return;

            sendedMessage.setState(isSuccess ? 3 : 2);
            if (!isSuccess) {
                LogUtils.logger.info(logTag, "imSendError - im服务器返回失败" + resultString);
            } else {
                LogUtils.logger.info(logTag, "imSendError - im服务器返回成功" + resultString);
            }
            ManagerProvider.getMessageManager(JWApplication.getAppContext()).save(sendedMessage);

        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    protected abstract void saveMessage(Message message);

    /**
     * Called by startIm before connectIm.
     */
    protected abstract void onImInit();

    /**
     * Called by startIm, and again whenever a reconnect fails.
     */
    protected abstract void connectIm();

    /**
     * Its value is returned to ImClient as the retry delay for attempt prCnt.
     */
    protected abstract long nextReconnectDelay(int prCnt);

    protected abstract void onKickedOut();

    /**
     * Used here for robot text messages, with no attachment.
     */
    public abstract Message buildMessageWithAttachment(int msgType, JWUserBean toUserBean, String contentStr, boolean isSnap, FileAttachment attachment);

    protected abstract FileAttachment buildVideoAttachment(String filePath, long duration);

    /**
     * Used here to build the local text message for a follow match.
     */
    protected abstract Message buildMessageWithFlag(int type, JWUserBean toUser, String content, boolean isVisiable, boolean isSendMessage);

    /**
     * Used here to post the unsupported-message notice.
     */
    protected abstract void sendMessageOfType(int sessionType, JWUserBean userBean, String contentStr, boolean isSnap);

    /**
     * Used here to send a robot image from a file path.
     */
    public abstract void sendImage(JWUserBean toUserBean, String filePath, boolean isSnap);

    protected abstract Message buildMessage(int type, JWUserBean toUser, String content, boolean isVisiable);

    protected abstract FileAttachment buildFileAttachment(String filePath, long duration);

    protected abstract FileAttachment parseAttachment(String filePath);

    /**
     * A null result makes handleChatMessage drop the payload.
     */
    protected abstract Message buildMessageFromPayload(boolean isOnline, Context context, String payload);

    /**
     * A null result makes dispatchSystemMessage drop the payload.
     */
    protected abstract SystemMessage parseSystemMessage(String payload);

    protected abstract String buildMessageContent(String content, Message message, boolean flag);

    protected abstract boolean processAttachment(FileAttachment attachment, String resultStr, boolean isVideo);

    protected abstract boolean applyUploadedUrl(FileAttachment attachment, String result);

    /**
     * Called here with status true and isSave false for refused and busy replies.
     */
    public abstract void sendCallReply(JWUserBean opUserBean, Message outMessage, boolean status, boolean isSave);

    @Override
    public void handleSendResponse(SendResponse prResponseMsg) {

    }

    @Override
    public boolean onEventReceived(ImEvent prEvent) {
        // Reports every event as not handled.
        return false;
    }
}
