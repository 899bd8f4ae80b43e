/*
 * Collects analytics records for the current user through LogRecorder (device activations, events
 * and logs) and ships them to the reports endpoint, keeping whatever fails to send in
 * JWLogDatabase tables for a later batch upload. A record method builds a payload map and wraps it
 * into a Device, Event or Logs via LogRecorder. It then either leaves the record with isBatch set,
 * or sends it on a fresh thread and inserts it into the matching table when sendDevice, sendEvent
 * or sendLog returns false. start runs reportPending on a background thread to drain the device,
 * event, log and visit tables in that order, with every request body built by buildUploadJson. The
 * record methods use the static appContext stored by the last getInstance call, while the upload
 * methods use the context from JWApplication.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zaldenor.log.Config;
import com.zaldenor.log.bean.Device;
import com.zaldenor.log.bean.Event;
import com.zaldenor.log.bean.Logs;
import com.zaldenor.log.database.JWLogDatabase;
import com.zaldenor.log.util.LogRecorder;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.device.NetworkUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationCollector {

    private static InformationCollector instance = null;

    /**
     * Replaced on every getInstance call, so record methods use whichever context was passed last.
     */
    private static Context appContext = null;

    /**
     * The thread created by start; stop interrupts it and clears the reference.
     */
    Thread uploadThread;

    /**
     * Creates the single instance on first use; the context argument is stored on every call, not
     * only the first.
     */
    public static InformationCollector getInstance(Context context) {

        if (instance == null) {
            instance = new InformationCollector();
        }
        appContext = context;
        return instance;
    }

    /**
     * Hands the page visit straight to LogRecorder.recordVisit. With no current user, the id is 0
     * and the uuid is empty, the same fallback that buildEvent and buildLog use.
     */
    public void recordDuration(String uuid, String pageName, long durTime, long total) {
        JWUserBean user = UserCache.getCurrentUser();
        LogRecorder.getInstance(appContext).recordVisit(user == null ? 0 : user.getId(), user == null ? "" : user.getUuid(), uuid, pageName, durTime, total, "Prod");
    }

    /**
     * The device is built on the caller's thread and then sent from a new thread. A false result
     * from sendDevice, such as no network or a status above 300, queues it in the device table
     * that reportPending uploads under ACTIVE. Exceptions from the insert are only printed.
     */
    public void recordDevice(String id, String registrationId, int mallVersion) {
        JWUserBean user = UserCache.getCurrentUser();
        Device device = LogRecorder.getInstance(appContext).createDevice(user == null ? 0 : user.getId(), user == null ? "" : user.getUuid(), id, registrationId, mallVersion, false, "Prod");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!sendDevice(device)) {
                        JWLogDatabase.getInstance(appContext).getDeviceDao().insert(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Passes user id 0 and an empty uuid whether or not a user is cached. The event is created
     * with isBatch true, and nothing is sent or queued here.
     */
    public void recordSignupEvent(String name, String phone, int type, int mallVersion) {
        String logEvent = Config.Event.SIGNUP.value();
        String netType = NetworkUtils.getNetworkType(appContext);
        Map data = LogRecorder.getInstance(appContext).buildSignup(name, phone, type);
        LogRecorder.getInstance(appContext).createEvent(0, "", System.currentTimeMillis(), mallVersion, logEvent, netType, new JSONObject(data).toString(), true, "Prod");
    }

    /**
     * Same shape as recordSignupEvent, carrying the sign-in payload.
     */
    public void recordSignInEvent(String id, int type, int status, int mallVersion) {
        String logEvent = Config.Event.SIGNIN.value();
        String netType = NetworkUtils.getNetworkType(appContext);
        Map data = LogRecorder.getInstance(appContext).buildSignin(id, type, status);
        LogRecorder.getInstance(appContext).createEvent(0, "", System.currentTimeMillis(), mallVersion, logEvent, netType, new JSONObject(data).toString(), true, "Prod");
    }

    /**
     * The Event that buildEvent returns is not used here, so what becomes of an isBatch event
     * rests with createEvent; the same holds for every recorder that passes true.
     */
    public void recordSignOut(String id, String remark) {
        String logEvent = Config.Event.SIGNOUT.value();
        Map data = LogRecorder.getInstance(appContext).buildOperation(id, remark);
        int flag = Config.Flag.SUCCESS.value();
        buildEvent(flag, logEvent, new JSONObject(data).toString(), true);
    }

    /**
     * Sends at once rather than batching: buildEvent gets isBatch false, and a new thread posts
     * the event and inserts it into the event table if sendEvent fails. The caller's ffFlag
     * becomes the event flag.
     */
    public void recordFollowAdd(long id, String uuid, int mallVersion, int targetId, int ffFlag) {
        String logEvent = Config.Event.FOLLOW_ADD.value();
        Map data = LogRecorder.getInstance(appContext).buildMatch(id, uuid, mallVersion, targetId);
        int flag = ffFlag;
        Event event = buildEvent(flag, logEvent, new JSONObject(data).toString(), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!sendEvent(event)) {
                    JWLogDatabase.getInstance(appContext).getEventDao().insert(event);
                }
            }
        }).start();
    }

    /**
     * Same immediate send-or-queue path as recordFollowAdd, with a fixed flag of -1.
     */
    public void recordDislike(long targetId, String uuid) {
        String logEvent = Config.Event.DIS_LIKE.value();
        Map data = LogRecorder.getInstance(appContext).buildTarget(targetId, uuid);
        int flag = -1;
        Event event = buildEvent(flag, logEvent, new JSONObject(data).toString(), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!sendEvent(event)) {
                    JWLogDatabase.getInstance(appContext).getEventDao().insert(event);
                }
            }
        }).start();
    }

    /**
     * Also takes the immediate path, carrying the three id lists as the payload and ffFlag as the
     * flag.
     */
    public void recordMyTags(List<Long> liked, List<Long> blocked, List<Long> obsessed, int ffFlag) {
        String logEvent = Config.Event.MYTAGS.value();
        Map data = LogRecorder.getInstance(appContext).buildTags(liked, blocked, obsessed);
        int flag = ffFlag;
        Event event = buildEvent(flag, logEvent, new JSONObject(data).toString(), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!sendEvent(event)) {
                    JWLogDatabase.getInstance(appContext).getEventDao().insert(event);
                }
            }
        }).start();
    }

    /**
     * In this and the following recorders, the status argument becomes the event flag and the
     * event is built with isBatch true.
     */
    public void recordPurchase(int type, int targetId, String orderNo, String iosTransId, String payment, String serial, int status) {
        String logEvent = Config.Event.PURCHASE.value();
        Map data = LogRecorder.getInstance(appContext).buildPurchase(type, targetId, orderNo, iosTransId, payment, serial);
        int flag = status;
        buildEvent(flag, logEvent, new JSONObject(data).toString(), true);
    }

    public void recordWithdrawal(String withdrawAmount, int withdrawType, int count, int status) {
        String logEvent = Config.Event.WITHDRAWALS.value();
        Map data = LogRecorder.getInstance(appContext).buildConversion(withdrawAmount, withdrawType, count);
        int flag = status;
        buildEvent(flag, logEvent, new JSONObject(data).toString(), true);
    }

    public void recordGiveItem(long myUserId, long toUserId, int currency, int count, int amount, int status) {
        String logEvent = Config.Event.GIVE_ITEM.value();
        Map data = LogRecorder.getInstance(appContext).buildItem(myUserId, toUserId, currency, count, amount);
        int flag = status;
        buildEvent(flag, logEvent, new JSONObject(data).toString(), true);
    }

    public void recordSearch(String search, int status) {
        String logEvent = Config.Event.SEARCH.value();
        Map data = LogRecorder.getInstance(appContext).buildContent(search);
        int flag = status;
        buildEvent(flag, logEvent, new JSONObject(data).toString(), true);
    }

    public void recordVisitProfile(long id, long targetId, long duration, boolean isPong, int status) {
        String logEvent = Config.Event.VISIT_PROFILE.value();
        Map data = LogRecorder.getInstance(appContext).buildBrowse(id, targetId, duration, isPong);
        int flag = status;
        buildEvent(flag, logEvent, new JSONObject(data).toString(), true);
    }

    /**
     * Logs nWechatId at error level, then takes the immediate send-or-queue path used by
     * recordFollowAdd.
     */
    public void recordChatCall(long lTargetId, int nCallType, int duration, int nCallResult, int nNetProfile, String strVoteType, int nIsNewUser, int nWechatId, String strAnchorId, String strCallerId, long lTotalTime, long lRingingTime, long lTotalRTCAudioDuration, int nTotalTXUploadSize, int nTotalTXDownSize, int status) {
        String logEvent = Config.Event.CHAT_CALL.value();
        Log.e("JWInformationCollec", "recordChatCall:" + nWechatId);
        Map data = LogRecorder.getInstance(appContext).buildCall(lTargetId, nCallType, duration, nCallResult, nNetProfile, strVoteType, nIsNewUser, nWechatId, strAnchorId, strCallerId, lTotalTime, lRingingTime, lTotalRTCAudioDuration, nTotalTXUploadSize, nTotalTXDownSize);
        int flag = status;
        Event event = buildEvent(flag, logEvent, new JSONObject(data).toString(), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!sendEvent(event)) {
                    JWLogDatabase.getInstance(appContext).getEventDao().insert(event);
                }
            }
        }).start();
    }

    public void recordInteraction(String deviceId, String deviceMac, String deviceVersion, int level, String key, long duration, int mode, float highSpeed, float lowSpeed, int status, int initiator, int res) {
        String logEvent = Config.Event.INTERACTION.value();
        Map data = LogRecorder.getInstance(appContext).buildDeviceStatus(deviceId, deviceMac, deviceVersion, level, key, duration, mode, highSpeed, lowSpeed, initiator, res);
        int flag = status;
        buildEvent(flag, logEvent, new JSONObject(data).toString(), true);
    }

    public void recordMissMatch(long id, String uuid, int status, int targetId) {
        String logEvent = Config.Event.MISS_MATCH.value();
        // The payload comes from buildGift, fed with the id, uuid and target id.
        Map data = LogRecorder.getInstance(appContext).buildGift(id, uuid, targetId);
        int flag = status;
        buildEvent(flag, logEvent, new JSONObject(data).toString(), true);
    }

    /**
     * The caller's string becomes the payload as given, without passing through a JSONObject; the
     * flag is always SUCCESS.
     */
    public void recordChatCallNet(String data) {
        String logEvent = Config.Event.CHAT_CALL_NET.value();
        int flag = Config.Flag.SUCCESS.value();
        buildEvent(flag, logEvent, data, true);
    }

    /**
     * Fills in the current user, the current time in milliseconds, the network type and the fixed
     * environment value that every createEvent call here passes.
     */
    private Event buildEvent(int flag, String logEvent, String data, boolean isBatch) {
        String netType = NetworkUtils.getNetworkType(appContext);
        JWUserBean user = UserCache.getCurrentUser();
        return LogRecorder.getInstance(appContext).createEvent(user == null ? 0 : user.getId(), user == null ? "" : user.getUuid(), System.currentTimeMillis(), flag, logEvent, netType, data, isBatch, "Prod");
    }

    /**
     * The caller's level lands in buildLog's type slot, while the level slot is fixed to INFO. The
     * event name serves as both log root and log event, and the name is the data.
     */
    public void recordSignInLog(String level, String name) {
        String logEvent = Config.Event.SIGNIN.value();
        uploadLog(buildLog(logEvent, "INFO", level, logEvent, name, false));
    }

    public void recordSignUpLog(String level, String name) {
        String logEvent = Config.Event.SIGNUP.value();
        uploadLog(buildLog(logEvent, "INFO", level, logEvent, name, false));
    }

    /**
     * Same argument layout as recordSignInLog, with the edit-profile log path as the data.
     */
    public void uploadProfileEdit(String level) {
        String status = "INFO";
        String logEvent = Config.Event.MODIFY_PROFILE.value();
        uploadLog(buildLog(logEvent, status, level, logEvent, Config.LogPath.EDIT_USER_INFO.value(), false));
    }

    /**
     * Logs records fall back to the table reached through getLogsDao; reportPending reads that
     * same DAO under the LOG action.
     */
    public void uploadLog(Logs logs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!sendLog(logs)) {
                    JWLogDatabase.getInstance(appContext).getLogsDao().insert(logs);
                }
            }
        }).start();
    }

    private Logs buildLog(String logRoot, String level, String type, String logEvent, String data, boolean isBatch) {
        JWUserBean user = UserCache.getCurrentUser();
        return LogRecorder.getInstance(appContext).createLog(user == null ? 0 : user.getId(), user == null ? "" : user.getUuid(), logRoot, level, type, logEvent, data, isBatch, "Prod");
    }

    private InformationCollector() {
    }

    public void start() {
        // Calling stop first interrupts any thread left by a previous start before the new one
        // begins. Because reportPending is synchronized, a new run waits while an earlier one is
        // still inside it.
        stop();
        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                reportPending();
            }
        });
        uploadThread.start();
    }

    public void stop() {
        if (uploadThread != null) {
            uploadThread.interrupt();
            uploadThread = null;
        }
    }

    // Uploads every pending record table; stops at the first HTTP error
    private synchronized void reportPending() {
        // Without a network nothing is read, so every table stays queued for the next start.
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) return;

        Response response = null;
        try {
            List<Device> devices = null;
            List<Event> events = null;
            List<Logs> logs = null;
            List visits = null;
            int code;
            String data;
            PostRequest postRequest;
            // Each of the four blocks reads a whole table, posts it in one request and clears the
            // table only when the body's code is 1000; any other code leaves the rows for the next
            // run. A status above 300 returns at once, so later tables wait: a 500 on the event
            // post means logs and visits are not tried this run.
            devices = JWLogDatabase.getInstance(JWApplication.getAppContext()).getDeviceDao().getAll();
            if (devices != null && devices.size() > 0) {
                postRequest = OkGo.post(ApiUrls.getReportsUrl()).tag(this);
                response = postRequest.upJson(buildUploadJson("ACTIVE", devices)).execute();
                if ((code = response.code()) > 300) return;
                data = response.body().string();
                LogUtils.logger.debug("JWInformationCollectionUtils", "code:" + code + "--data:" + data);
                // A body that is not JSON or has no code field throws, and the catch below prints
                // it; this also skips the remaining tables.
                if (new JSONObject(data).getInt("code") == 1000) {
                    JWLogDatabase.getInstance(JWApplication.getAppContext()).getDeviceDao().clear();
                }
                response.close();
            }

            events = JWLogDatabase.getInstance(JWApplication.getAppContext()).getEventDao().getAll();
            if (events != null && events.size() > 0) {
                postRequest = OkGo.post(ApiUrls.getReportsUrl()).tag(this);
                response = postRequest.upJson(buildUploadJson("EVENT", events)).execute();
                if ((code = response.code()) > 300) return;
                data = response.body().string();
                LogUtils.logger.debug("JWInformationCollectionUtils", "code:" + code + "--data:" + data);
                if (new JSONObject(data).getInt("code") == 1000) {
                    JWLogDatabase.getInstance(JWApplication.getAppContext()).getEventDao().clear();
                }
                response.close();
            }

            logs = JWLogDatabase.getInstance(JWApplication.getAppContext()).getLogsDao().getAll();
            if (logs != null && logs.size() > 0) {
                postRequest = OkGo.post(ApiUrls.getReportsUrl()).tag(this);
                response = postRequest.upJson(buildUploadJson("LOG", logs)).execute();
                if ((code = response.code()) > 300) return;
                data = response.body().string();
                LogUtils.logger.debug("JWInformationCollectionUtils", "code:" + code + "--data:" + data);
                if (new JSONObject(data).getInt("code") == 1000) {
                    JWLogDatabase.getInstance(JWApplication.getAppContext()).getLogsDao().clear();
                }
                response.close();
            }
            // Visit rows come from getVisitDao and go up under the VISIT action.
            visits = JWLogDatabase.getInstance(JWApplication.getAppContext()).getVisitDao().getAll();
            if (visits != null && visits.size() > 0) {
                postRequest = OkGo.post(ApiUrls.getReportsUrl()).tag("inofrmation");
                response = postRequest.upJson(buildUploadJson("VISIT", visits)).execute();
                if ((code = response.code()) > 300) return;
                data = response.body().string();
                LogUtils.logger.debug("JWInformationCollectionUtils", "code:" + code + "--data:" + data);
                if (new JSONObject(data).getInt("code") == 1000) {
                    JWLogDatabase.getInstance(JWApplication.getAppContext()).getVisitDao().clear();
                }
                response.close();
            }
            LogUtils.logger.debug("JWInformationCollectionUtils", "上传应用报告结束");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes whichever response was last assigned, including on the early returns above.
            if (response != null) response.close();
        }
    }

    /**
     * Posts one record under LOG. Returns true for any HTTP status up to 300, even when the body
     * code is not 1000. Logs rows already queued through getLogsDao are left for reportPending.
     */
    public boolean sendLog(Logs log) {
        // With no network this returns false, which makes uploadLog queue the record.
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) return false;
        Response response = null;
        try {
            List<Logs> logs = new ArrayList();
            logs.add(log);
            if (logs != null && logs.size() > 0) {
                PostRequest postRequest = OkGo.post(ApiUrls.getReportsUrl()).tag(this);
                response = postRequest.upJson(buildUploadJson("LOG", logs)).execute();
                int code;
                if ((code = response.code()) > 300) return false;
                String data = response.body().string();
                LogUtils.logger.debug("JWInformationCollectionUtils", "code:" + code + "--data:" + data);
                response.close();
            }
            LogUtils.logger.debug("JWInformationCollectionUtils", "上传Device成功:" + log.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (response != null) response.close();
        }
        return true;
    }

    /**
     * Same flow as sendLog for one device under ACTIVE. The active table is left for
     * reportPending.
     */
    public boolean sendDevice(Device device) {
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) return false;
        Response response = null;
        try {
            List<Device> devices = new ArrayList();
            devices.add(device);
            if (devices != null && devices.size() > 0) {
                PostRequest postRequest = OkGo.post(ApiUrls.getReportsUrl()).tag(this);
                response = postRequest.upJson(buildUploadJson("ACTIVE", devices)).execute();
                int code;
                if ((code = response.code()) > 300) return false;
                String data = response.body().string();
                LogUtils.logger.debug("JWInformationCollectionUtils", "code:" + code + "--data:" + data);
                response.close();
            }
            LogUtils.logger.debug("JWInformationCollectionUtils", "上传Device成功:" + device.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (response != null) response.close();
        }
        return true;
    }

    /**
     * Same flow for one event under EVENT. The event table is left for reportPending.
     */
    public boolean sendEvent(Event event) {
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) return false;
        Response response = null;
        try {
            List<Event> events = new ArrayList();
            events.add(event);
            if (events != null && events.size() > 0) {
                PostRequest postRequest = OkGo.post(ApiUrls.getReportsUrl()).tag(this);
                response = postRequest.upJson(buildUploadJson("EVENT", events)).execute();
                int code;
                if ((code = response.code()) > 300) return false;
                String data = response.body().string();
                LogUtils.logger.debug("JWInformationCollectionUtils", "code:" + code + "--data:" + data);
                response.close();
            }
            LogUtils.logger.debug("JWInformationCollectionUtils", "上传Event成功:" + event.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (response != null) response.close();
        }
        return true;
    }


    /**
     * Serializes each record with Gson and reparses it into a JSONObject so unwrapJsonStrings can
     * edit it. The array goes under data beside the action and a fixed mode, and the whole object
     * is wrapped in brackets. For example, action EVENT with two events yields a one-element JSON
     * array whose object holds action EVENT, a data array of two objects and mode Debug, with key
     * order following the HashMap. An empty list gives an empty data array.
     */
    public String buildUploadJson(String action, List logs) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < logs.size(); i++) {
            Object record = logs.get(i);
            String recordJson = new Gson().toJson(record);
            // Unwrap fields that hold JSON stored as strings
            JSONObject recordObject = unwrapJsonStrings(new JSONObject(recordJson));
            array.put(recordObject);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        map.put("data", array);
        map.put("mode", "Debug");
        JSONObject json = new JSONObject(map);
        StringBuffer buffer = new StringBuffer(json.toString());
        // The brackets are added as text, so the body is always an array holding exactly one
        // object.
        buffer.insert(0, "[");
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Walks the object's keys and edits it in place. A string value that starts with { and ends
     * with } is parsed, unwrapped recursively and put back as an object, and nested objects are
     * visited as well. For example, a field whose text is {"a":1} becomes the object with a set to
     * 1. Text that fails to parse stays a string, and values inside a JSONArray or strings
     * starting with [ are left untouched.
     */
    private static JSONObject unwrapJsonStrings(JSONObject obj) throws JSONException {
        JSONArray names = obj.names();
        // names() returns null for an object with no keys, so such an object is returned
        // unchanged.
        if (names == null) return obj;
        for (int k = 0; k < names.length(); k++) {
            String key = names.getString(k);
            Object v = obj.get(key);
            if (v instanceof String) {
                String str = (String) v;
                if (str.startsWith("{") && str.endsWith("}")) {
                    try {
                        // This overwrites a key that already exists while the loop runs over the
                        // separate names array, so the loop's indices stay valid.
                        obj.put(key, unwrapJsonStrings(new JSONObject(str)));
                    } catch (JSONException ignored) {
                    }
                }
            } else if (v instanceof JSONObject) {
                unwrapJsonStrings((JSONObject) v);
            }
        }
        return obj;
    }
}
