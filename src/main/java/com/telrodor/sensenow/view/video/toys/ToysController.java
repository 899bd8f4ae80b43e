/*
 * Relays toy control messages with the peer over the WebRTC client and drives the local device in
 * response. onRecvMessage decodes each incoming string and dispatches it on its msgtype. Its
 * handlers update peerDeviceType, level and toyMode, drive VibrationSpeedController and notify the
 * PeerListener. Outgoing calls build a map with msgtype and an optional data entry and pass it to
 * sendMessage. Device types are exchanged first: setDeviceType keeps resending until the peer
 * acks. The request, accept, refuse and stop handshake then governs motion polling. One shared
 * instance lives from getInstance until release.
 */
package com.telrodor.sensenow.view.video.toys;

import android.content.Context;

import com.zaldenor.c.BleManager;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.video.webrtc.PeriodicTimer;
import com.telrodor.sensenow.view.video.webrtc.RTCChannelMsg;
import com.telrodor.sensenow.view.video.webrtc.VibrationSpeedController;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.bradarex.apprtc.WebRtcClient;

/**
 * @className: ToysController
 * @classDescription: 处理WebRTC聊天指令的类
 */
public class ToysController {
    /**
     * Sub-codes carried as the data value of a MsgTypeRequest message. They are compared by their
     * int value on receipt.
     */
    private enum RequestMsgType {
        Request(0), Accept(1), Refuse(2), Stop(3);
        private int type;

        RequestMsgType(int type) {
            this.type = type;
        }

        public int value() {
            return this.type;
        }
    }

    /**
     * The int values go into the "msgtype" field of every message. onRecvMessage has no branch for
     * MsgTypeControl, so such messages are ignored.
     */
    public enum ToyMsgType {
        MsgTypeDevice(1),
        MsgTypeRequest(2),
        MsgTypeControl(3),
        MsgTypeSpeed(4),
        MsgTypeMotion(5),
        MsgTypeDeviceAck(6),
        Cancel(7),
        ;
        private int type;

        ToyMsgType(int type) {
            this.type = type;
        }

        public int value() {
            return this.type;
        }
    }

    /**
     * Results returned by requestLink. Only NoError means a request was actually sent.
     */
    public enum LinkError {
        NoError(0),
        ErrorNoDevice(-1),
        ErrorDeviceNotMatched(-2),
        ErrorPeerNotVib(-3),
        ErrorPeerIsVib(-4),

        ;
        private int error;

        LinkError(int error) {
            this.error = error;
        }

        public int value() {
            return this.error;
        }
    }

    /**
     * Multipliers that scaleBySpeed applies to a received level. At the default level 6, GENTLE
     * gives 3, NORMAL gives 6 and INTENSE gives 8, because the product is truncated.
     */
    public enum SpeedModel {
        GENTLE(0.6f),
        NORMAL(1.0f),
        INTENSE(1.4f),
        ;
        public float type;

        SpeedModel(float type) {
            this.type = type;
        }

        public float value() {
            return this.type;
        }
    }

    public interface PeerListener {
        void onMotionSpeed(float _speed);

        void onPeerDeviceRecved(int _deviceType);

        void onPeerCancel();

        void onPeerStop();

        void onPeerRequestLink();

        void onPeerAccept();

        void onPeerRefused();
    }


    private final String tag = this.getClass().getSimpleName();

    // data structure
    private final String dataKey = "data";
    private final String levelKey = "level";
    private final String modeKey = "mode";
    private final String motionKey = "motion";

    private static ToysController instance;
    /**
     * peerDeviceType keeps the int default of 0 until the first device message arrives. Checks for
     * -1 therefore do not match before that.
     */
    public int deviceType;          // 本设备类型
    public int peerDeviceType;      // 对端设备类型
    private Context context;


    /**
     * Interval between resends of our device type while waiting for the peer's DeviceAck.
     */
    private final int deviceTimeoutMs = 2000;
    private PeerListener peerListener;

    private VibrationSpeedController toyDriver;
    private PeriodicTimer deviceTask;
    private final int motionSlowMs = 1000;
    private final int motionFastMs = 500;

    private PeriodicTimer motionTask; // 定时读取绑定热度
    /**
     * Polling interval for the motion sensor. It switches between motionSlowMs and motionFastMs
     * depending on the last reading.
     */
    private int motionIntervalMs = motionSlowMs;

    private WebRtcClient rtcClient;
    private int speedMode;
    private float speedFactor = 1;
    /**
     * level and toyMode hold the last values received from the peer, so that speed-model changes
     * and the delayed reset can reapply them.
     */
    private int level = 6;
    private int toyMode = 1;


    // Timer
    Timer timer;

    /**
     * The arguments are used only when no instance exists. Later calls return the existing object,
     * with its original client and context, until release sets instance to null.
     */
    public static ToysController getInstance(WebRtcClient _rtcClient, Context _context) {
        if (instance == null) {
            instance = new ToysController(_rtcClient, _context);
        }
        return instance;
    }


    public void onRecvMessage(String msg) {
        Map data = parseMessage(msg);
        if (data == null) {
            return;
        }
        // msgtype is cast to Double, so the parser must deliver numbers as Double, and any other
        // numeric type throws ClassCastException. An unknown msgtype falls through every branch
        // and is only logged.
        int msgType = ((Double) data.get("msgtype")).intValue();
        if (msgType == ToyMsgType.MsgTypeDevice.value()) {
            onRecvDevice(data);
        } else if (msgType == ToyMsgType.MsgTypeRequest.value()) {
            onRecvRequest(data);
        } else if (msgType == ToyMsgType.MsgTypeDeviceAck.value()) {
            onRecvDeviceAck(data);
        } else if (msgType == ToyMsgType.MsgTypeMotion.value()) {
            onRecvMotion(data);
        } else if (msgType == ToyMsgType.MsgTypeSpeed.value()) {
            onRecvSpeed(data);
        } else if (msgType == ToyMsgType.Cancel.value()) {
            if (peerListener != null) {
                peerListener.onPeerCancel();
            }
        }

        LogUtils.logger.debug(tag, "onRecvMessage 方法运行结束");
    }


    /**
     * Only speedMode is stored locally. The level is applied on the peer's side by onRecvSpeed,
     * not here.
     */
    public void sendSpeedLevel(int level, int mode) {
        this.speedMode = mode;
        Map dataMap = new HashMap();
        dataMap.put(levelKey, level);
        dataMap.put(modeKey, mode);

        Map toSend = new HashMap();
        toSend.put("msgtype", ToyMsgType.MsgTypeSpeed.value());
        toSend.put(dataKey, dataMap);
        sendMessage(toSend); // 发送
    }

    public void setSpeedModel(ToysController.SpeedModel model) {
        this.speedFactor = model.value();
        // Reapplies the last received level scaled by the new factor. For example, level 6 with
        // INTENSE sends speed 8 and mode toyMode.
        this.toyDriver.setSpeedAndMode(scaleBySpeed(level), toyMode);

        this.resetAfterDelay();
    }

    // 延时执行 控制速度
    public void resetAfterDelay() {
        // Any pending reset is cancelled, so only the most recent call fires, one second after it.
        if (this.timer != null) {
            this.timer.cancel();
        }
        final Timer current = new Timer();
        this.timer = current;
        this.timer.schedule(new TimerTask() {  // 定时功能
            @Override
            public void run() {
                // The driver's lastMode and lastSpeed are zeroed before the last received level is
                // reapplied with the current factor.
                toyDriver.lastMode = 0;
                toyDriver.lastSpeed = 0;
                toyDriver.setSpeedAndMode(scaleBySpeed(level), toyMode);
                // The task cancels its own Timer thread. It clears the field only if no newer
                // timer has replaced it meanwhile, so a newer pending reset is kept.
                current.cancel();
                if (timer == current) {
                    timer = null;
                }
            }
        }, 1000);
    }

    public int scaleBySpeed(int speed) {
        // The result is truncated toward zero. For example, 6 × 0.6 gives 3.
        return (int) (speed * speedFactor);
    }


    public void setPeerListener(PeerListener _listener) {
        this.peerListener = _listener;
    }

    // 设置设备设备
    public void setDeviceType(int type) {
        LogUtils.logger.verbose(tag, "设置连接设备的类型:"+type);
        this.deviceType = type;
        this.sendDevice(type);
    }

    public LinkError requestLink() {
        // isValidDevice is false only for type 3, so -1 counts as valid here. If our type is not
        // 3, the peer must be type 3; a peer of -1 gives ErrorNoDevice and any other type gives
        // ErrorPeerNotVib. If our type is 3, a peer of type 3 gives ErrorPeerIsVib.
        if (isValidDevice(this.deviceType)) {

            if (this.peerDeviceType == -1) {
                return LinkError.ErrorNoDevice;
            } else if (isValidDevice(this.peerDeviceType)) {
                return LinkError.ErrorPeerNotVib;
            }
        } else {
            if (!isValidDevice(this.peerDeviceType)) {
                return LinkError.ErrorPeerIsVib;
            }
        }

        this.sendRequest(RequestMsgType.Request);
        return LinkError.NoError;
    }

    public void acceptLink() {
        this.sendRequest(RequestMsgType.Accept);
        // Motion polling starts only when our device type is neither 3 nor -1, the same rule
        // enableMotion checks again.
        if (isValidDevice(this.deviceType) && this.deviceType != -1) {
            this.enableMotion(true);
        }
    }

    public void refuseLink() {
        this.sendRequest(RequestMsgType.Refuse);
    }

    public void stopLink() {
        this.sendRequest(RequestMsgType.Stop);
    }

    public void cancelLink() {
        this.sendToyMsg(ToyMsgType.Cancel);
    }


    /**
     * The pending speed reset is cancelled first. Our type other than 3 or -1 stops motion
     * polling. Type 3 stops and drops the driver, then calls vibrate(0, 1) on a new thread. Type
     * -1 touches neither.
     */
    public void release() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (isValidDevice(this.deviceType) && this.deviceType != -1) {
            this.enableMotion(false);
        } else if (this.deviceType != -1) {
            if (toyDriver != null) {
                toyDriver.stop();
                toyDriver = null;
            }
            new Thread() {
                @Override
                public void run() {
                    BleManager.getInstance(context).vibrate(0, 1);
                }
            }.start();
        }

        if (this.deviceTask != null) {
            this.deviceTask.cancel();
            this.deviceTask = null;
        }

        // Clearing the singleton makes the next getInstance build a fresh controller with new
        // arguments.
        instance = null;
    }

    // MARK: on receive response

    private void onRecvDevice(Map data) {
        // Before overwriting peerDeviceType, the old and new peer types are compared to undo
        // effects the peer can no longer receive. With our type not 3 or -1, a peer going from 3
        // to -1 stops motion polling. With our type 3, a peer going from any type but -1 to -1
        // sets the driver to speed 0, mode 0.
        int peerType = ((Double) data.get(dataKey)).intValue();

        // 处理未对应的事件
        if (isValidDevice(this.deviceType) && this.deviceType != -1) {

            if (this.peerDeviceType == 3 && peerType == -1) {
                this.enableMotion(false);
            }
        } else if (!isValidDevice(this.deviceType)) {
            if (peerType == -1) {
                if (this.peerDeviceType != -1) {
                    if (toyDriver != null) {
                        toyDriver.setSpeedAndMode(0, 0);
                    }
                }
            }
        }

        this.peerDeviceType = peerType;
        // Every received device message is acked. The ack makes the sender's onRecvDeviceAck
        // cancel its resend timer.
        this.sendDeviceAck();

        if (this.peerListener != null) {
            this.peerListener.onPeerDeviceRecved(peerType);
        }

    }

    private void onRecvDeviceAck(Map data) {
        LogUtils.logger.info(tag, "onRecvDeviceAck:" + data.toString());
        // Ends the repeated device announcement started by sendDevice.
        if (this.deviceTask != null) {
            this.deviceTask.cancel();
            this.deviceTask = null;
        }
    }

    private void onRecvRequest(Map data) {
        LogUtils.logger.info(tag, "onRecvRequest:" + data.toString());
        int requestType = ((Double) data.get(dataKey)).intValue();
        if (requestType == RequestMsgType.Request.value()) {
            if (this.peerListener != null) {
                this.peerListener.onPeerRequestLink();
            }

        } else if (requestType == RequestMsgType.Accept.value()) {
            // Motion polling on Accept, and the device shutdown on Stop, run only when a listener
            // is set, because they sit inside the listener check.
            if (this.peerListener != null) {
                this.peerListener.onPeerAccept();

                if (isValidDevice(this.deviceType) && this.deviceType != -1) {
                    this.enableMotion(true);
                }
            }

        } else if (requestType == RequestMsgType.Refuse.value()) {
            if (this.peerListener != null) {
                this.peerListener.onPeerRefused();
            }
        } else if (requestType == RequestMsgType.Stop.value()) {

            if (this.peerListener != null) {
                this.peerListener.onPeerStop();
                // On Stop, our type other than 3 or -1 stops motion polling, and our type 3 sets
                // the driver to speed 0, mode 1.
                if (isValidDevice(this.deviceType)) {

                    if (this.deviceType != -1) {
                        this.enableMotion(false);
                    }
                } else {
                    if (this.deviceType != -1) {
                        if (toyDriver != null) {
                            toyDriver.setSpeedAndMode(0, 1);
                        }
                    }
                }
            }
        }
    }

    private void onRecvMotion(Map data) {
        // The data entry is a nested map holding motion and mode. The motion value is shown
        // through the listener and also applied to the driver.
        Map _data = (Map) data.get(dataKey);
        float motion = ((Double) _data.get(motionKey)).floatValue();
        int mode = ((Double) _data.get(modeKey)).intValue();
        if (this.peerListener != null) {
            this.peerListener.onMotionSpeed(motion);
        }
        toyDriver.setMotionAndMode(motion, mode);
    }

    private void onRecvSpeed(Map data) {
        Map _data = (Map) data.get(dataKey);

        int _level = ((Double) _data.get(levelKey)).intValue();
        int mode = ((Double) _data.get(modeKey)).intValue();

        // level and toyMode are stored so that setSpeedModel and resetAfterDelay can reapply them
        // later. The driver gets the scaled level, for example 6 × 1.0 = 6 in NORMAL.
        this.level = _level;
        // 设置震动模式
        this.toyMode = mode;
        toyDriver.setSpeedAndMode(this.scaleBySpeed(_level), mode);
    }

    // MARK: send message

    private void sendMessage(Map data) {
        // Every outgoing map is encoded as an interactive RTCChannelMsg. parseMessage decodes the
        // same message type on receipt.
        this.rtcClient.sendControllerMsg(new RTCChannelMsg(data).encode(RTCChannelMsg.RTCMsgType.RTCTypeInteractive));
    }

    // 解析interaction
    private Map parseMessage(String msg) {
        // A null result is possible and makes onRecvMessage ignore the message.
        return new RTCChannelMsg(msg).getData(RTCChannelMsg.RTCMsgType.RTCTypeInteractive);
    }

    private void sendRequest(RequestMsgType requestType) {
        if (this.rtcClient == null) return;
        Map dataMap = new HashMap();
        dataMap.put("msgtype", ToyMsgType.MsgTypeRequest.value());
        dataMap.put(dataKey, requestType.value());

        sendMessage(dataMap); // 发送
    }

    private void sendToyMsg(ToyMsgType msgType) {
        if (this.rtcClient == null) return;
        Map dataMap = new HashMap();
        dataMap.put("msgtype", msgType.value());

        sendMessage(dataMap);
    }

    private void sendDevice(final int type) {
        if (this.rtcClient == null) return;
        Map<String, Object> data = new HashMap<>();
        data.put("msgtype", ToyMsgType.MsgTypeDevice.value());
        data.put(dataKey, type);

        sendMessage(data);


        if (this.deviceTask != null) {
            this.deviceTask.cancel();
            this.deviceTask = null;
        }

        // Each tick calls sendDevice again, which replaces deviceTask with a new timer. The type
        // is therefore resent every deviceTimeoutMs until onRecvDeviceAck or release cancels the
        // task.
        this.deviceTask = new PeriodicTimer(deviceTimeoutMs, false, new PeriodicTimer.TickListener() {
            @Override
            public void onTick() {
                sendDevice(type);
            }
        });
        this.deviceTask.start();
    }

    private void sendDeviceAck() {
        Map data = new HashMap();
        data.put("msgtype", ToyMsgType.MsgTypeDeviceAck.value());
        sendMessage(data);
    }

    private void sendMotion(float motion, int mode) {
        Map dataMap = new HashMap();
        dataMap.put(motionKey, motion);
        dataMap.put(modeKey, mode);

        Map toSend = new HashMap();
        toSend.put("msgtype", ToyMsgType.MsgTypeMotion.value());
        toSend.put(dataKey, dataMap);

        // The local listener receives the same motion value that is sent, so both sides can show
        // the same reading.
        if (this.peerListener != null) {
            this.peerListener.onMotionSpeed(motion);
        }
        sendMessage(toSend);
    }


    ///- MARK: private method

    private void applyDeviceState(boolean enable) {

        LogUtils.logger.debug(tag, "方法开始执行:");

        // setMotionEnabled runs on a new thread so the caller does not wait for it, and its
        // duration in milliseconds is logged.
        new Thread() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                BleManager.getInstance(context).setMotionEnabled(enable);
                LogUtils.logger.debug(tag, "方法执行时间:" + (System.currentTimeMillis() - start));
            }
        }.start();


    }


    private ToysController(WebRtcClient _rtcClient, Context _context) {
        this.rtcClient = _rtcClient;
        this.context = _context;
        this.toyDriver = new VibrationSpeedController(this.context);
        this.speedMode = 1;
        // The speed last chosen in JWSwitchSpeedView: 0 gentle, 1 normal, 2 intense.
        int savedSpeed = AppPrefs.getSwitchSpeed();
        // Any saved value other than 0 or 2 leaves speedFactor at 1, the NORMAL factor. A saved 2,
        // for example, selects SpeedModel.values()[2], which is INTENSE with factor 1.4.
        if (savedSpeed == 0 || savedSpeed == 2) {
            this.speedFactor = SpeedModel.values()[savedSpeed].value();
        }
    }

    private void readMotionSensor() {
        // Each reading is sent to the peer with mode 1 and shown locally through sendMotion.
        float motion = BleManager.getInstance(context).readSensorValue();
        LogUtils.logger.debug(tag, "手环:" + motion);        //获取手环的数据
        this.sendMotion(motion, 1);

        // A zero reading at the slow rate switches polling to 500 ms, and a nonzero reading at the
        // fast rate switches it back to 1000 ms. The timer is rebuilt only when the interval
        // actually changes, not on every tick.
        if (motion == 0 && motionIntervalMs == motionSlowMs) {
            motionIntervalMs = motionFastMs;
            this.restartMotionTimer();
        }

        if (motion != 0 && motionIntervalMs == motionFastMs) {
            motionIntervalMs = motionSlowMs;
            this.restartMotionTimer();
        }
    }

    private void restartMotionTimer() {
        LogUtils.logger.debug(tag, "改变motion");
        if (this.motionTask != null) {
            this.motionTask.cancel();
            this.motionTask = null;
        }
        // The new timer uses the motionIntervalMs value already updated by readMotionSensor.
        this.motionTask = new PeriodicTimer(motionIntervalMs, true, new PeriodicTimer.TickListener() {
            @Override
            public void onTick() {
                readMotionSensor();
            }
        });

        this.motionTask.start();     // 执行
    }

    public void enableMotion(boolean enable) {
        LogUtils.logger.debug(tag, "开启motion:" + enable);

        // Types -1 and 3 return before the existing motionTask is cancelled, so for them this call
        // changes nothing.
        if (this.deviceType == -1 || this.deviceType == 3) return;
        if (this.motionTask != null) {
            this.motionTask.cancel();
            this.motionTask = null;
        }

        // The device state is applied for both enable and disable. Polling restarts only when
        // enabling, at whatever interval was last in effect.
        this.applyDeviceState(enable);

        if (!enable) return;

        this.motionTask = new PeriodicTimer(motionIntervalMs, true, new PeriodicTimer.TickListener() {
            @Override
            public void onTick() {
                readMotionSensor();
            }
        });
        this.motionTask.start();     // 执行
    }

    private boolean isValidDevice(int type) {
        // Only type 3 is rejected. Callers that must also exclude -1 check for it separately.
        if (type == 3) {
            return false;
        } else {
            return true;
        }
    }
}
