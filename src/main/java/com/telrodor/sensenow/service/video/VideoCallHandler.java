/*
 * Runs one WebRtcClient voice or video call for the owning JWVideoService and turns the client's
 * callbacks into events for the service's listener. initClient picks the role: a call message
 * whose attachment carries a room URL makes this side the callee, and otherwise this side is the
 * caller and takes a room URL from config. initRtcClient then builds the client and the beauty
 * filter, places the call and starts a 30-second timeout. Connection, duration, network and frame
 * callbacks adjust the timeout, speaker, renderer layout and coin cost, and reach the listener on
 * the main thread through the notify methods. Teardown runs in onHangUp, which releases resources,
 * nulls rtcClient and stops the service, so most methods treat a null rtcClient as no call in
 * progress.
 */
package com.telrodor.sensenow.service.video;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.common.checksum.BeautyProcessor;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.RtcUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.video.RTCNetworkStats;
import com.telrodor.sensenow.view.video.toys.ToysController;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.Timer;
import java.util.TimerTask;

import org.bradarex.apprtc.WebRtcClient;
import org.bradarex.apprtc.WebRtcType;
import org.json.JSONObject;

/**
 * Registered as the client's call state listener in initRtcClient and unregistered at the start of
 * onHangUp, so client events stop arriving once teardown begins.
 */
public class VideoCallHandler implements WebRtcClient.RtcCallStateChange {
    private String tag = getClass().getSimpleName();
    /**
     * Created for each call in initRtcClient from the service session id, and serialized by
     * reportStats at hang-up.
     */
    private RTCNetworkStats networkStats;
    private JWVideoService service;
    /**
     * Null before initClient and after onHangUp; the null checks throughout use it as the sign
     * that no call is running, and initClient reuses a non-null client instead of building a
     * second one.
     */
    WebRtcClient rtcClient;
    /**
     * The single pending call timeout: startTimeout replaces it and cancelTimeout clears it, so
     * these methods keep at most one scheduled.
     */
    Timer timeoutTimer;
    /**
     * 0 means a voice call; any other value is treated as video, both for the session mode and for
     * which coin price is read.
     */
    int callType;
    /**
     * For the callee this is the incoming call message; for the caller it is null until
     * createCallMessage stores the message built by the listener, after which the keypair, room
     * URL and room id come from it.
     */
    Message callMessage;
    /**
     * The callee's running coin total, recomputed once a minute in onReportDuration and pushed to
     * the listener.
     */
    public int coinCost;
    /**
     * Per-minute coin price from the user config; -1 means not loaded or failed, which makes
     * onReportDuration retry every 15 ticks and suppresses the cost notification.
     */
    int coinPrice = -1;
    //是否是电话的发起者
    boolean isCaller = false;
    /**
     * Exists from initRtcClient until onHangUp; every beauty setter does nothing while it is null.
     */
    private BeautyProcessor beautyProcessor;
    //是否显示过余额即将用尽的提示框
    boolean reminderShown = false;
    /**
     * True while a forced hang-up is pending, so repeated hangUp calls schedule only one 3-second
     * fallback.
     */
    boolean hangingUp = false;
    //是否关闭视频采集
    boolean cameraOff;

    /**
     * Calling this while a client exists only rebinds the renderers, passing the remote view
     * first, and keeps the running session. Otherwise a non-empty room URL in the message
     * attachment marks an answered call: the callee joins that room (the empty argument is
     * replaced by resolveRoomUrl) and starts loading the coin price that onReportDuration uses.
     * Without such a URL this side dials out using the webrtc URL of config bean 1.
     */
    public void initClient(Message callMessage, int callType, boolean isCloseVideoChannel) {
        LogUtils.logger.debug(tag,"initWebRtcClient");
        if (rtcClient != null) {
            AVChatSurfaceViewRenderer localRender = getService().getLocalView();
            if (localRender != null) {
                rtcClient.setRenderer(getService().getRemoteView(), localRender);
            }
            return;
        }
        // This must run before initRtcClient, which reads callType, callMessage and cameraOff.
        saveCallState(callMessage, callType, isCloseVideoChannel);
        if (callMessage != null && !TextUtils.isEmpty(callMessage.getAttachment().getRoomURL())) {
            isCaller = false;
            initRtcClient("");
            loadCoinPrice();
        } else {
            LogUtils.logger.debug(tag,"initWebRtcClient----主叫方获取url");
            isCaller = true;
            String roomUrl = ManagerProvider.getConfigManager(JWApplication.getAppContext()).getConfigBean(1).getWebrtc();
            initRtcClient(roomUrl);
        }
    }

    /**
     * Reads rst.voiceCoin or rst.videoCoin from the user config response, chosen by callType, so
     * callType must already be set. A parse failure leaves coinPrice as it was; a request error
     * resets it to -1, so the duration tick fetches it again.
     */
    public void loadCoinPrice(){
        HttpHelper.getJson(ApiUrls.getUserConfigUrl(), "userConfig", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    JSONObject coinJson = jsonObject.getJSONObject("rst");
                    if (callType == 0) {
                        coinPrice= coinJson.getInt("voiceCoin");
                    } else {
                        coinPrice= coinJson.getInt("videoCoin");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                coinPrice = -1;
            }
        });
    }


    /**
     * The service supplies the views, session id, listener and context for the whole call.
     */
    public VideoCallHandler(JWVideoService service) {
        this.service = service;
    }


    /**
     * Cancels the timeout before posting so it cannot fire again, then runs hangUp on the main
     * thread; if onHangUp has already nulled the client by then, the post does nothing.
     */
    public void hangUpLocal() {
        cancelTimeout();
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (rtcClient != null) {
                    LogUtils.logger.warn(tag, "rtcClient---hangUp--" + false);
                    hangUp(false);
                }
            }
        });
    }

    public void setReminderShown(boolean reminderShown) {
        this.reminderShown = reminderShown;
    }

    /**
     * Like hangUpLocal, but it passes true to the client and leaves the timeout for onHangUp to
     * cancel.
     */
    public void hangUpRemote() {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (rtcClient != null) {
                    LogUtils.logger.warn(tag, "rtcClient---hangUp--" + true);
                    hangUp(true);
                }
            }
        });
    }

    /**
     * Requires a non-null rtcClient, which both posting wrappers check first. The client is told
     * to hang up on every call, and it should answer with onHangUp. If it has not answered after 3
     * seconds, the timer calls onHangUp itself. Because onHangUp nulls rtcClient, whichever of the
     * two arrives second does nothing.
     */
    public void hangUp(boolean isRemote) {
        rtcClient.hangUp(isRemote);
        if (hangingUp) {
            return;
        }
        hangingUp = true;
        //3秒后仍未收到挂断回调则自行结束
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Cleared before the null check so that a later hang-up can schedule a new
                // fallback.
                hangingUp = false;
                if(rtcClient==null) return;
                onHangUp();
            }
        }, 3000L);
    }

    /**
     * Stored preferences are integers scaled down by 100 into floats; for example, a stored
     * Smoothing of 60 becomes 0.6f. The Face, Brow and Nose keys feed face slim, forehead and nose
     * thin.
     */
    private void applyBeautyConfig() {
        setSmoothing(AppPrefs.getUserInfoInt("Smoothing") / 100.0f);
        setBrighten(AppPrefs.getUserInfoInt("Brighten") / 100.0f);
        setRosy(AppPrefs.getUserInfoInt("Rosy") / 100.0f);
        setClarity(AppPrefs.getUserInfoInt("Clarity") / 100.0f);
        setWhiten(AppPrefs.getUserInfoInt("Whiten") / 100.0f);
        setEnlarge(AppPrefs.getUserInfoInt("Enlarge") / 100.0f);
        setFaceSlim(AppPrefs.getUserInfoInt("Face") / 100.0f);
        setChin(AppPrefs.getUserInfoInt("Chin") / 100.0f);
        setForehead(AppPrefs.getUserInfoInt("Brow") / 100.0f);
        setNoseThin(AppPrefs.getUserInfoInt("Nose") / 100.0f);
        setMouth(AppPrefs.getUserInfoInt("Mouth") / 100.0f);
    }

    /**
     * Order matters here. The beauty processor must exist before applyBeautyConfig, because the
     * setters ignore a null processor, and the session name, stats and mode are set before call().
     * The 30-second timeout starts as soon as the call is placed and is cancelled once ICE
     * connects.
     */
    public void initRtcClient(String roomUrl) {
        LogUtils.logger.debug(tag,"*********initWebRtcClient:" + roomUrl);
        // For the callee, resolveRoomUrl and getRoomId take their values from the message
        // attachment; for the caller they yield the config URL and the fixed ROOM_REQUEST_ID.
        rtcClient = new WebRtcClient(getContext().getApplicationContext(), resolveRoomUrl(roomUrl), getRoomId());
        rtcClient.setRtcCallStateChange(this);
        rtcClient.setBeautifyEnable(true);
        beautyProcessor = new BeautyProcessor.BeautyProcessorBuilder(getContext()).setEnabled(true).build();
        beautyProcessor.start();
        applyBeautyConfig();
        // Each camera frame is handed to the beauty processor with the current camera face and
        // changed in place; the hook returns true even when nothing ran, for example after
        // onHangUp released the processor.
        rtcClient.setVideoProcess(new WebRtcClient.VideoProcess() {
            @Override
            public boolean onProcess(byte[] src, int width, int height, int rotation) {
                if (beautyProcessor != null && rtcClient != null) {
                    beautyProcessor.process(src, width, height, rotation, rtcClient.getCameraFace());
                }
                return true;
            }

            @Override
            public void onDispose() {

            }
        });
        applySessionName();
        initNetworkStats();
        rtcClient.setSessionMode(callType == 0 ? WebRtcClient.SessionMode.SessionMode_VOICE : WebRtcClient.SessionMode.SessionMode_VIDEO);
        rtcClient.call();
        startTimeout();
        // Voice calls turn video off, although setVideoChannelEnabled acts only for the caller;
        // video calls bind the renderers instead.
        if (callType == 0) {
            LogUtils.logger.debug(tag,"设置  音频聊天 关闭视频采集");
            setVideoChannelEnabled(false);
        } else {
            setupRenderers();
        }
    }

    public WebRtcClient getRtcClient() {
        return rtcClient;
    }

    public void initNetworkStats() {
        networkStats = new RTCNetworkStats(getService().getSessionId());
    }
    /**
     * Binds the local and then the remote view. When the incoming attachment says the other side's
     * camera is off, the closed-video event is raised after a 500 ms delay on the main thread. A
     * caller who asked for no video also stops its own capture.
     */
    public void setupRenderers() {
        AVChatSurfaceViewRenderer localRender = getService().getLocalView();
        AVChatSurfaceViewRenderer remoteRender = getService().getRemoteView();
        rtcClient.setRenderer(localRender, remoteRender);
        if (null != callMessage && callMessage.getAttachment().isCameraOff()) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyVideoClosed();
                        }
                    });
                }
            }, 500L);
        }
        //主动呼叫且要求关闭视频时停止采集
        if (isCaller && cameraOff) {
            LogUtils.logger.debug(tag,"设置  主动呼叫 关闭视频采集");
            setVideoChannelEnabled(false);
        }
    }

    public void applySessionName() {
        LogUtils.logger.warn(tag, "keypair:" + getSessionKeypair());
        rtcClient.setSessionName(getSessionKeypair());
    }

    /**
     * Uses the message's own keypair, falls back to the attachment's when that is empty, and uses
     * the service session id when there is no message, as for the caller before createCallMessage
     * has run.
     */
    public String getSessionKeypair() {
        if (callMessage != null && callMessage.getAttachment() != null) {
            return TextUtils.isEmpty(callMessage.getKeypair()) ? callMessage.getAttachment().getKeypair() : callMessage.getKeypair();
        }
        return getService().getSessionId();
    }

    /**
     * Any attachment wins over the argument, even when its URL is empty.
     */
    public String resolveRoomUrl(String roomUrl) {
        if (callMessage != null && callMessage.getAttachment() != null) {
            return callMessage.getAttachment().getRoomURL();
        }
        return roomUrl;
    }

    /**
     * The ROOM_REQUEST_ID placeholder applies only when there is no message, which is the dial-out
     * case.
     */
    public String getRoomId() {
        if (callMessage != null && callMessage.getAttachment() != null) {
            return callMessage.getAttachment().getRoomid();
        }
        return "ROOM_REQUEST_ID";
    }

    public void saveCallState(Message callMessage, int callType, boolean isCloseVideoChannel) {
        this.callType = callType;
        this.callMessage = callMessage;
        LogUtils.logger.debug(tag,"设置 saveCacheData isCloseVideoChannel" + isCloseVideoChannel);
        cameraOff = isCloseVideoChannel;
    }

    /**
     * Does nothing when initNetworkStats never ran.
     */
    public void reportStats() {
        if (networkStats != null) {
            InformationCollector.getInstance(getContext()).recordChatCallNet(new Gson().toJson(networkStats));
        }
    }

    /**
     * true passes the local view as the first renderer and false passes the remote view first.
     * This and onHangUp both lock the handler, so a swap cannot interleave with teardown, and the
     * method returns quietly when no call is active.
     */
    public synchronized void swapRenderers(final boolean bigEnabled) {
        if (rtcClient == null) return;
        if (bigEnabled) {
            LogUtils.logger.debug(tag,"设置小窗口在前面");
            rtcClient.setRenderer(getService().getLocalView(), getService().getRemoteView());
        } else {
            LogUtils.logger.debug(tag,"设置小窗口在后面");
            rtcClient.setRenderer(getService().getRemoteView(), getService().getLocalView());
        }
    }
    public void setRenderers(AVChatSurfaceViewRenderer localRender, AVChatSurfaceViewRenderer remoteRender) {
        if (rtcClient == null) return;
        rtcClient.setRenderer(localRender, remoteRender);
    }

    /**
     * Requires rtcClient to be set.
     */
    public void switchCamera() {
        rtcClient.switchCamera();
    }

    /**
     * Only the caller's client is changed; on the callee side only the log line runs.
     */
    public void setVideoChannelEnabled(boolean enabled) {
        if (rtcClient != null && isCaller) {
            rtcClient.setVideoChannelEnable(enabled);
        }
        LogUtils.logger.debug(tag,"设置 关闭视频采集");
    }

    public void setVoiceChannelEnabled(boolean enabled) {
        if (rtcClient != null) {
            rtcClient.setVoiceChannelEnable(enabled);
        }
    }

    public void enableSpeaker() {
        if (rtcClient != null) {
            rtcClient.setSpeakerEnable(true);
        }
    }

    public void disableSpeaker() {
        if (rtcClient != null) {
            rtcClient.setSpeakerEnable(false);
        }
    }

    /**
     * Each beauty setter forwards to the processor only while a call has one; values set while
     * there is no processor are dropped, not stored.
     */
    public void setSmoothing(float value) {
        if (beautyProcessor != null) {
            beautyProcessor.setSmoothing(value);
        }
    }

    public void setBrighten(float value) {
        if (beautyProcessor != null) {
            beautyProcessor.setBrighten(value);
        }
    }

    public void setRosy(float value) {
        if (beautyProcessor != null) {
            beautyProcessor.setRosy(value);
        }
    }

    public void setClarity(float value) {
        if (beautyProcessor != null) {
            beautyProcessor.setClarity(value);
        }
    }

    public void setWhiten(float value) {
        if (beautyProcessor != null) {
            beautyProcessor.setWhiten(value);
        }
    }

    public void setEnlarge(float value) {
        if (beautyProcessor != null) {
            beautyProcessor.setEnlarge(value);
        }
    }

    public void setFaceSlim(float value) {
        if (beautyProcessor != null) {
            beautyProcessor.setFaceSlim(value);
        }
    }

    public void setChin(float value) {
        if (beautyProcessor != null) {
            LogUtils.logger.debug(tag,"chin:" + value);
            beautyProcessor.setChin(value);
        }
    }

    public void setForehead(float value) {
        if (beautyProcessor != null) {
            LogUtils.logger.debug(tag,"forehead:" + value);
            beautyProcessor.setForehead(value);
        }
    }

    public void setNoseThin(float value) {
        if (beautyProcessor != null) {
            LogUtils.logger.debug(tag,"thinnose:" + value);
            beautyProcessor.setNoseThin(value);
        }
    }

    public void setMouth(float value) {
        if (beautyProcessor != null) {
            LogUtils.logger.debug(tag,"mouth:" + value);
            beautyProcessor.setMouth(value);
        }
    }

    /**
     * Repeat calls do nothing once the timer has been cleared.
     */
    public void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Replaces any pending timeout. If cancelTimeout is not called within 30 seconds, the task
     * tells the listener and hangs up locally, and hangUpLocal's own cancelTimeout then clears
     * this timer from inside its task.
     */
    public void startTimeout() {
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                notifyTimeout();
                LogUtils.logger.warn(tag, "请求超时自己关闭-hangup");
                hangUpLocal();
            }
        }, 30000L);
    }

    /**
     * Reached from the client callback or from the 3-second fallback; the null check plus the lock
     * turn the second arrival into a no-op. Unregistering first stops further client events during
     * teardown. Teardown order: toy controller (failures are only printed), beauty processor,
     * duration report from the still-live client, then the client reference, stats, service stop
     * and timeout.
     */
    @Override
    public synchronized void onHangUp() {
        if (rtcClient == null) return;
        rtcClient.setRtcCallStateChange(null);
        LogUtils.logger.debug(tag,"*****onHangUp*********");
        try {
            // The controller is looked up with the service's client, not with this handler's
            // field.
            ToysController.getInstance(JWVideoService.getInstance().getRtcClient(), JWApplication.getAppContext()).release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (beautyProcessor != null) {
            beautyProcessor.release();
        }
        beautyProcessor = null;
        if(rtcClient!=null){
            // Duration is read before rtcClient is nulled; recordCallDuration maps -1 to 0.
            int rtcTime = rtcClient.getTimeDuration();
            LogUtils.logger.debug(tag,"rtcTime:" + rtcTime);
            recordCallDuration(rtcTime);
        }
        rtcClient = null;
        reportStats();
        stopServiceCall();
        cancelTimeout();
    }

    @Override
    public void onCameraSwitchDone(boolean success) {

    }

    @Override
    public void onAudioMixingEvent(WebRtcType.AudioMixingEvent event) {

    }

    /**
     * Re-runs RtcUtils.loginRtc on the main thread and leaves the call itself untouched.
     */
    @Override
    public void onNimInValid() {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                RtcUtils.loginRtc(getContext());
            }
        });
    }

    /**
     * Shows a debug-only toast, then passes the message to the listener.
     */
    @Override
    public void onReportError(String message) {
        LogUtils.logger.debug(tag,"************onReportError:" + message.toString());
        ToastUtils.showToastInDebug(getContext(), "测试专用:视频连接错误,请重试");
        notifyError(message);
    }

    @Override
    public void onDataSimpleMessage(String message) {
        LogUtils.logger.debug(tag,"************onDataSimpleMessage:" + message.toString());
    }

    @Override
    public void onDataControllerMessage(String message) {
        forwardControllerMessage(message);
    }


    /**
     * Only the caller, who has no callMessage yet, acts on a successful connect. It restarts the
     * 30-second timeout from this point, turns the speaker on, and has the listener build a
     * VOICE_CALL or FACE_TIME message. That message carries the room URL, room id, camera-off flag
     * and keypair in the Request state. For the callee the attachment is built and then dropped.
     */
    @Override
    public void onConnectedToRoom(boolean connected, String roomUrl, String roomId) {
        LogUtils.logger.debug(tag,"************boolean:" + connected +
                "--房间Url" + roomUrl.toString() + "-房间的ID:" + roomId);
        FileAttachment attachment = new FileAttachment();
        attachment.setRoomURL(roomUrl);
        attachment.setRoomid(roomId);
        attachment.setCameraOff(cameraOff);
        attachment.setKeypair(getSessionKeypair());
        attachment.setSdkVersion(1L);
        attachment.setMeVersion(1L);
        attachment.setAttachstate(ChatMessageType.AttachState.Request.value());
        if (connected && attachment != null && callMessage == null) {
            startTimeout();
            enableSpeaker();//默认全部是扬声器
            int messageType = callType == 0
                    ? ChatMessageType.MessageType.VOICE_CALL.value() : ChatMessageType.MessageType.FACE_TIME.value();
            createCallMessage(messageType, attachment, getSessionKeypair());
        }
    }

    /**
     * States not listed here are only logged.
     */
    @Override
    public void onP2PConnectionStateChanged(WebRtcType.P2PConnectionState state) {
        LogUtils.logger.debug(tag,"************onP2PConnectionStateChanged:" + state.toString());
        switch (state) {
            case P2PCS_IceConnected:
                handleIceConnected();
                // Once connected, the client is asked to report stats, with the value 5000 passed
                // alongside.
                reportRtcStats(true);
                break;
            case P2PCS_IceDisconnected:
                handleIceDisconnected();
                break;
            case P2PCS_IceConnectionFailed:
                handleIceFailed();
                break;
            case P2PCS_RemoteVideoChannelOpen:
                handleRemoteVideoOpen();
                break;
            case P2PCS_RemoteVideoChannelClose:
                handleRemoteVideoClose();
                break;
            case P2PCS_RemoteVoiceChannelOpen:
                handleRemoteVoiceOpen();
                break;
            case P2PCS_RemoteVoiceChannelClose:
                handleRemoteVoiceClose();
                break;
        }
    }


    /**
     * Each duration tick from the client is reposted to the main thread. callTime drives every
     * modulo check below, and the listener always receives the tick at the end.
     */
    @Override
    public void onReportDuration(final int callTime) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (isCaller) {//当前是发起者
                    // For the caller, ticks 10, 70, 130 and so on refresh the cached user unless
                    // the reminder is already showing; the flag is then cleared so that the next
                    // minute checks again.
                    if (callTime % 60 == 10) {
                        //每隔60秒执行一次
                        if (!reminderShown) UserCache.refreshUser();
                        setReminderShown(false);
                    }
                } else {

                    // While the callee's price is still -1, the fetch is retried at ticks 0, 15,
                    // 30 and so on.
                    if (callTime % 15 == 0 && coinPrice == -1) {
                        //每隔15秒刷新一次金币价格
                        loadCoinPrice();
                    }
                    // At ticks 1, 61, 121 and so on, cost is the price times the configured coin
                    // rate, truncated to int, times the minutes started. For example, price 20,
                    // rate 0.5 and tick 61 give (int)10.0 * (1 + 1) = 20. A rate that fails to
                    // parse keeps the previous cost.
                    if (coinPrice != 0 && callTime % 60 == 1) {
                        try {
                            String coinRate = ManagerProvider.getConfigManager(JWApplication.getAppContext()).getCoinRate();
                            float coinRates = Float.valueOf(coinRate);
                            coinCost = (int) (coinPrice * coinRates) * ((callTime / 60) + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Cost is reported only for a loaded, non-zero price, so a free or unknown
                    // price sends nothing.
                    if (coinPrice != 0 && coinPrice != -1) {
                        notifyCoinCost(coinCost);
                    }
                }
                notifyDuration(callTime);
            }
        });
    }


    /**
     * Only the local side's quality counts: Poor, Bad, VeryBad and VideoClosed raise the
     * poor-network flag, and any other level clears it.
     */
    @Override
    public void onNetWorkStatus(final boolean local, WebRtcType.NetWorkQuality NetWorkStatus) {
        LogUtils.logger.debug(tag,"************onReportStats local:" + local + "quality:" + NetWorkStatus.ordinal());
        if (local) {
            if (NetWorkStatus == WebRtcType.NetWorkQuality.NetWorkQuality_Poor
                    || NetWorkStatus == WebRtcType.NetWorkQuality.NetWorkQuality_Bad
                    || NetWorkStatus == WebRtcType.NetWorkQuality.NetWorkQuality_VeryBad
                    || NetWorkStatus == WebRtcType.NetWorkQuality.NetWorkQuality_VideoClosed
                    ) {
                setNetworkPoor( true);
            } else {
                setNetworkPoor( false);
            }
        }
    }

    /**
     * Picks the renderer layout on the first frame. With capture on, a local first frame puts the
     * local view first and a remote one puts the remote view first. With cameraOff, the caller
     * always gets remote-first and the callee local-first, whichever side's frame arrived.
     */
    @Override
    public void onFirstVideoFrameAvailable(final boolean local) {
        LogUtils.logger.debug(tag,"************ 设置 onFirstVideoFrameAvailable local:" + local + " ***************");
        LogUtils.logger.debug(tag," 设置 onFirstVideoFrameAvailable isCloseVideoChannel" + cameraOff);
        if (!cameraOff) {//假如拨出方没有关闭视频采集
            if (local) {
                swapRenderers(true);
            } else {
                swapRenderers(false);
            }
        } else {//拨出方关闭了视频采集
            if (isCaller) {//自己是发起方 自己不显示画面 显示对方的
                swapRenderers(false);
            } else {//自己是接听方
                swapRenderers(true );
            }
        }
        notifyFirstFrame();
    }

    @Override
    public void onAudioRouteChanged(boolean speakerOn) {
        LogUtils.logger.debug(tag,"************onAudioRouteChanged:" + speakerOn);
    }

    /**
     * Assumes a live client; it is reached only from the ICE-connected branch.
     */
    private void reportRtcStats(boolean report) {
        rtcClient.reportRTCStats(report, 5000);
    }

    /**
     * Connecting ends the timeout. Voice calls then turn the speaker off; the caller had switched
     * it on in onConnectedToRoom.
     */
    public void handleIceConnected() {
        //连接成功之后 取消超时计时器
        cancelTimeout();
        if (callType == 0) {
            //如果是音频聊天 关闭扬声器
            disableSpeaker();
        }
        notifyConnected();
    }

    /**
     * Only logs, so the call stays open until a failure state, a remote hang-up or a local hang-up
     * ends it.
     */
    public void handleIceDisconnected() {
        LogUtils.logger.debug(tag,"断开连接");
        LogUtils.logger.warn(tag, "断开连接自己关闭-hangup");
    }

    /**
     * ICE failure ends the call from this side.
     */
    public void handleIceFailed() {
        LogUtils.logger.debug(tag,"连接失败");
        LogUtils.logger.warn(tag, "连接失败自己关闭-hangup");
        hangUpLocal();
    }

    public void handleRemoteVideoOpen() {
        LogUtils.logger.debug(tag,"对方用户开启视频");
        notifyVideoOpened();
    }

    public void handleRemoteVideoClose() {
        LogUtils.logger.debug(tag,"对方用户关闭视频");
        notifyVideoClosed();
    }

    public void handleRemoteVoiceOpen() {
        LogUtils.logger.debug(tag,"对方用户开启音频");
        notifyVoiceOpened();
    }

    public void handleRemoteVoiceClose() {
        LogUtils.logger.debug(tag,"对方用户关闭音频");
        notifyVoiceClosed();
    }

    public JWVideoService getService() {
        return service;
    }

    /**
     * The service's application context, used for the client, the beauty processor and the toasts.
     */
    public Context getContext() {
        return service.getApplicationContext();
    }

    /**
     * The listener may be null; each notify method checks it before posting and fetches it again
     * when the posted task runs.
     */
    private JWVideoService.VideoCallListener getCallEventSink() {
        return getService().getListener();
    }

    public void stopServiceCall() {
        getService().stopVideoService();
    }

    /**
     * The notify methods share one pattern: nothing is posted when no listener is set, and
     * otherwise the listener call runs later on the main thread, after the current callback has
     * returned.
     */
    public void notifyVideoOpened() {//远端开启摄像头
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onRemoteVideoOpened();
                }
            });
        }
    }


    public void notifyVideoClosed() {//远端关闭摄像头
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onRemoteVideoClosed();
                }
            });
        }
    }

    public void notifyVoiceOpened() {//远端开启音频
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onRemoteVoiceOpened();
                }
            });
        }
    }

    public void notifyVoiceClosed() {//远端关闭音频
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onRemoteVoiceClosed();
                }
            });
        }
    }

    public void notifyDuration(int callTime) {
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onCallDuration(callTime);
                }
            });
        }
    }

    public void notifyConnected() {
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onConnected();
                }
            });
        }
    }

    public void notifyTimeout() {
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onTimeout();
                }
            });
        }
    }

    public void notifyFirstFrame() {
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onFirstVideoFrame();
                }
            });
        }
    }

    /**
     * Reports the end of the call to the listener's onHangUp. It passes the call message re-read
     * from the message manager by its id, or null when none was ever created, and turns a duration
     * of -1 into 0.
     */
    public void recordCallDuration(int callTime) {
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onHangUp(callMessage == null ? null : ManagerProvider.getMessageManager(getContext()).getMessageById(callMessage.getMsgid()), callTime == -1 ? 0 : callTime);
                }
            });
        }
    }

    public void forwardControllerMessage(final String message) {
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onControllerMessage(message);
                }
            });
        }
    }

    public void notifyError(final String message) {
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onError(message);
                }
            });
        }
    }

    public void notifyCoinCost(final int cost) {
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onCoinCost(cost);
                }
            });
        }
    }

    /**
     * true when the local network was judged weak.
     */
    public void setNetworkPoor(final boolean show) {
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getCallEventSink().onNetworkPoor(show);
                }
            });
        }
    }

    /**
     * The message is built on the main thread, so callMessage stays null until the post runs;
     * until then, getSessionKeypair and the other getters still take the no-message branch.
     */
    public void createCallMessage(final int type,final FileAttachment attachment,final String keypair) {
        if (getCallEventSink() != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {

                    callMessage = getCallEventSink().createAttachmentMessage(type, attachment ,keypair);
                    LogUtils.logger.debug(tag,"message:" + callMessage);
                }
            });
        }
    }

}
