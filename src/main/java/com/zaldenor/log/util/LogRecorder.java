/*
 * Builds logging beans (`Device`, `Event`, `Logs`, `Visit`), stamps each with its user ids, the
 * provider "NOW", a mode and a time string, and saves them through the DAOs of `JWLogDatabase`.
 * The `create*` methods save only when `record` is true, while `recordVisit` always saves. The
 * `build*` methods only assemble key-value maps and persist nothing. Saving reads the static
 * `context` set by `getInstance`, so `getInstance` must have been called with a usable context
 * before any save.
 */
package com.zaldenor.log.util;

import android.content.Context;
import android.util.Log;

import com.zaldenor.log.Config;
import com.zaldenor.log.bean.Device;
import com.zaldenor.log.bean.Event;
import com.zaldenor.log.bean.Logs;
import com.zaldenor.log.bean.Visit;
import com.zaldenor.log.database.JWLogDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogRecorder {

    /**
     * `instance` is created lazily by `getInstance`. `context` is static and is overwritten on
     * every `getInstance` call, so saves use whichever context was passed last.
     */
    private static LogRecorder instance;
    private static Context context;
    private final String TAG = "JWLogUtils";

    /**
     * @param record 是否记录
     */
    public Device createDevice(long uid, String uuid, String startSource, String sourceId, int msg_type, boolean record, String account) {
        Device device = new Device();
        device.setUid(uid);
        device.setUuid(uuid);
        device.setProvider("NOW");
        // The `account` argument is stored in the device's mode field.
        device.setMode(account);

        device.setStart_source(startSource);
        device.setSource_id(sourceId);
        device.setMsg_type(msg_type);

        if (record) {
            saveDevice(device);
        }
        return device;
    }

    private void saveDevice(Device device) {
        Log.i(TAG, "记录设备信息:" + device.toString());
        // Writes through the DAO returned by the database singleton, on the caller's thread.
        JWLogDatabase.getInstance(context).getDeviceDao().insert(device);
    }

    public Event createEvent(long uid, String uuid, long duration, int flag, String event, String netWork, String data, boolean record, String mode) {
        // `buildEvent` fills the shared fields and the time stamp; the event name and data string
        // are added afterwards.
        Event event1 = buildEvent(uid, uuid, duration, flag, netWork, mode);
        event1.setEvent(event);
        event1.setData(data);
        if (record) {
            saveEvent(event1);
        }
        return event1;
    }

    /**
     * 注册
     *
     * @param account     用户账户信息
     * @param signup_type 注册方式
     * @param validation  表示是否可用
     */
    public Map buildSignup(String account, String signup_type, int validation) {
        // Each builder returns a new raw `HashMap` keyed by payload field names. `createEvent`
        // takes its data as a string, so converting a map into that string happens outside this
        // class.
        Map data = new HashMap();
        data.put("account", account);
        data.put("signup_type", signup_type);
        data.put("validation", validation);
        return data;
    }

    /**
     * build 登录
     */
    public Map buildSignin(String account, int signin_type, int res) {
        Map data = new HashMap();
        data.put("account", account);
        data.put("signin_type", signin_type);
        data.put("res", res);
        return data;
    }

    /**
     * build 行为
     */
    public Map buildOperation(String path, String operation) {
        Map data = new HashMap();
        data.put("account", path);
        data.put("operation", operation);
        return data;
    }

    /**
     * build 匹配
     */
    public Map buildMatch(long target_uid, String source, int match, int action) {
        Map data = new HashMap();
        data.put("target_uid", target_uid);
        data.put("source", source);
        data.put("match", match);
        data.put("action", action);
        return data;
    }

    /**
     * build 目标用户
     */
    public Map buildTarget(long target_uid, String source) {
        Map data = new HashMap();
        data.put("target_uid", target_uid);
        data.put("source", source);
        return data;
    }

    /**
     * build 标签
     */
    public Map buildTags(List<Long> myTags, List<Long> personTags, List<Long> attractMe) {
        Map data = new HashMap();

        // A null list leaves its key out of the map entirely, while an empty list is still stored
        // under its key.
        if (myTags != null) data.put("mytags", myTags);
        if (personTags != null) data.put("persontags", personTags);
        if (attractMe != null) data.put("attractMe", attractMe);

        return data;
    }

    /**
     * build 购买
     */
    public Map buildPurchase(int amount, int purchase_type, String source_flag, String trade_no, String order_no, String refurl) {
        Map data = new HashMap();

        data.put("amount", amount);
        data.put("purchase_type", purchase_type);
        data.put("source_flag", source_flag);
        data.put("trade_no", trade_no);
        data.put("order_no", order_no);
        data.put("refurl", refurl);

        return data;
    }

    /**
     * build 转化
     */
    public Map buildConversion(String conversion_type, int stone, int res) {
        Map data = new HashMap();

        data.put("conversion_type", conversion_type);
        data.put("stone", stone);
        data.put("res", res);
        return data;
    }


    /**
     * build 内容
     */
    public Map buildContent(String content) {
        Map data = new HashMap();
        data.put("content", content);
        return data;
    }

    /**
     * 用户浏览记录
     */
    public Map buildBrowse(long targetUid, long browsePicture, long accessTime, boolean isSearch) {
        Map data = new HashMap();
        data.put("targetId", targetUid);
        data.put("browsePicture", browsePicture);
        data.put("accessTime", accessTime);
        // Stored as an int: true becomes 0 and false becomes 1.
        data.put("isSearch", isSearch ? 0 : 1);
        return data;
    }

    /**
     * 道具
     *
     * @param targetUid 目标用户id
     * @param item_id   道具ID
     * @param num       数量
     * @param coin      金币个数
     */
    public Map buildItem(long targetUid, long item_id, int num, int coin, int res) {
        Map data = new HashMap();
        data.put("target_uid", targetUid);
        data.put("item_id", item_id);
        data.put("num", num);
        data.put("coin", coin);
        data.put("res", res);
        return data;
    }

    /**
     * 视频通讯
     *
     * @param target_uid    目标用户
     * @param call_type     通话类型
     * @param video_grade   视频质量等级
     * @param voice_grade   语音质量
     * @param coin          金币个数
     * @param switch_audio  通话期间是否切换语音通话
     * @param over_flag     挂断标记
     * @param start_time    通话开始时间
     * @param end_time      通话结束时间
     * @param duration      通话时长
     * @param camera_off    本端关闭视频时长
     * @param camera_remote 对端关闭视频时长
     * @param interaction   是否有开启互动
     */
    public Map buildCall(long target_uid, int call_type, int video_grade, int voice_grade, int coin, String key,
                         int switch_audio, int over_flag, String start_time, String end_time, long duration,
                         long camera_off, long camera_remote, int interaction, int res) {
        Map data = new HashMap();

        data.put("target_uid", target_uid);
        data.put("call_type", call_type);
        data.put("video_grade", video_grade);
        data.put("voice_grade", voice_grade);
        data.put("coin", coin);
        data.put("key", key);
        data.put("switch_audio", switch_audio);
        data.put("over_flag", over_flag);
        data.put("start_time", start_time);
        data.put("end_time", end_time);
        data.put("duration", duration);
        data.put("local_camera_off_duration", camera_off);
        data.put("remaote_camera_off_duration", camera_remote);
        data.put("interaction", interaction);
        data.put("res", res);

        return data;
    }

    /**
     * device
     */
    public Map buildDeviceStatus(String id, String mac, String version, int level,
                                 String key, long duration, int mode, float highSpeed,
                                 float lowSpeed, int initiator, int res) {
        Map data = new HashMap();
        data.put("device_id", id);
        data.put("device_mac", mac);
        data.put("device_version", version);
        data.put("operation_level", level);
        data.put("key", key);
        data.put("duration", duration);
        data.put("device_mode", mode);
        data.put("high_speed", highSpeed);
        data.put("low_speed", lowSpeed);
        data.put("initiator", initiator);
        data.put("res", res);

        return data;
    }


    /**
     * 送礼
     */
    public Map buildGift(long targetUid, String source, int isGift) {
        Map data = new HashMap();
        // 目标对用uid
        data.put("target_uid", targetUid);
        // 送礼行为来源
        data.put("source", source);
        // 是否送礼
        data.put("isGift", isGift);
        return data;
    }

    private void saveEvent(Event event) {
        Log.i(TAG, "记录事件信息:" + event.toString());
        JWLogDatabase.getInstance(context).getEventDao().insert(event);
    }

    public Logs createLog(long uid, String uuid, String name, String level, String desc, String event, String path, boolean record, String mode) {
        Logs log = new Logs();
        log.setUid(uid);
        log.setUuid(uuid);
        log.setProvider("NOW");
        log.setMode(mode);

        log.setName(name);
        log.setLevel(level);
        log.setDescription(desc);
        log.setEvent(event);
        log.setPath(path);
        // The record time is the current local time in `yyyy-MM-dd HH:mm:ss` form.
        String nowString = DateUtils.formatDefault(new Date(System.currentTimeMillis()));
        log.setRecord_time(nowString);

        if (record) {
            saveLog(log);
        }
        return log;
    }

    private void saveLog(Logs log) {
        Log.i(TAG, "记录Log信息:" + log.toString());
        JWLogDatabase.getInstance(context).getLogsDao().insert(log);
    }

    public void recordVisit(long uid, String uuid, String path, String lastPath, long duration, long visitTime, String mode) {
        Visit visit = new Visit();
        visit.setUid(uid);
        visit.setUuid(uuid);
        visit.setProvider("NOW");
        visit.setMode(mode);

        visit.setPath(path);
        visit.setLast_path(lastPath);
        visit.setDuration(duration);
        // Unlike the record time in `createLog`, the visit time comes from the caller's
        // millisecond value rather than the current clock.
        String nowString = DateUtils.formatDefault(new Date(visitTime));
        visit.setVisit_time(nowString);
        // Every visit is saved with the success flag; there is no `record` switch here.
        visit.setFlag(Config.Flag.SUCCESS.value());
        saveVisit(visit);
    }

    private void saveVisit(Visit visit) {
        Log.i(TAG, "记录页面访问:" + visit.toString());
        // The visit's id is not set here. The insert SQL turns an id of 0 into NULL, so the
        // database assigns the key.
        JWLogDatabase.getInstance(context).getVisitDao().insert(visit);
    }

    private Event buildEvent(long uid, String uuid, long duration, int flag, String netWork, String mode) {
        Event event = new Event();
        event.setUid(uid);
        event.setUuid(uuid);
        event.setProvider("NOW");
        event.setMode(mode);

        event.setFlag(flag);
        // Offset 0 formats the current time at a zero UTC offset. The `Z` pattern letter therefore
        // prints `+0000`, giving for example `2000-01-01T00:00:00.000+0000`.
        event.setEvent_time(DateUtils.formatWithOffset(0, "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        event.setNetWork(netWork);
        return event;
    }

    private LogRecorder() {
    }

    /**
     * Creates the instance only if none exists yet. The context assignment runs on every call, so
     * the latest caller's context replaces the previous one for all later saves.
     */
    public static LogRecorder getInstance(Context context1) {
        if (instance == null) {
            instance = new LogRecorder();
        }
        context = context1;
        return instance;
    }
}
