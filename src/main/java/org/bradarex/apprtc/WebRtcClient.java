/*
 * Drives one call by pairing a WebSocket signaling client with the NIM audio/video SDK. Nearly all
 * work runs on a private "rtcThread" handler, and data-channel sends run on a second
 * "DataChannelMsg" handler. The static methods initialize the SDK and log in. An instance then
 * goes call() → connectToRoom, stores the signaling parameters in onConnectedToRoom, and on the
 * first onRegisterDone configures the SDK and creates or joins the room. When the remote user
 * joins, a one-second ticker starts and signaling is asked to start time calculation. Hang-up
 * syncs a session duration with the peer, then dealWithDisconnect tears down once, quits both
 * threads and reports onHangUp.
 */
package org.bradarex.apprtc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.util.NIMUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * P2P连接 + NIM音视频 客户端类
 */
public class WebRtcClient implements AppRTCClient.SignalingEvents {
    private static final String TAG = "WebRtcClient";

    public static final String ROOM_REQUEST_ID = "ROOM_REQUEST_ID";
    public static final int VERSION = 1;

    /**
     * Listener for call events. Most of these are invoked from the rtcThread handler, but
     * onCameraSwitchDone comes straight from the SDK's device-event callback thread.
     */
    public interface RtcCallStateChange {
        void onConnectedToRoom(final boolean initiator, final String roomServer, final String roomId);
        void onNetWorkStatus(boolean loc, WebRtcType.NetWorkQuality quality);
        void onAudioRouteChanged(boolean isSpeaker);
        void onCameraSwitchDone(boolean isFrontCamera);
        void onReportError(final String description);
        void onFirstVideoFrameAvailable(boolean isLocal);
        void onReportDuration(final int duration);
        void onP2PConnectionStateChanged(WebRtcType.P2PConnectionState state);
        void onHangUp();
        void onDataControllerMessage(String message);
        void onDataSimpleMessage(String message);
        void onAudioMixingEvent(WebRtcType.AudioMixingEvent event);
        void onNimInValid();
    }

    /**
     * Account passed to the latest login(), shared by every instance. Network-quality and
     * first-frame events compare SDK account strings with it to tell local from remote, and both
     * drop the event when it is empty or null.
     */
    private static String localAccountId;
    /**
     * Only one online-status observer stays registered: login() unregisters the previous one
     * before registering a new one bound to the newest callback.
     */
    private static Observer<StatusCode> onlineStatusObserver;
    // 最大视频码率
    private static int maxVideoBps = 1000000;

    private boolean isFrontCamera = true;

    /**
     * onProcess receives each captured frame's bytes, size and rotation from onVideoFrameFilter,
     * but only while beauty is enabled and the room is not marked left; its boolean result is
     * ignored. onDispose is called from the one-time teardown.
     */
    public interface VideoProcess {
        void onDispose();
        boolean onProcess(byte[] data, final int width, final int height, int rotation);
    }

    /**
     * Single-thread scheduler for the one-second duration tick. It also serves as the lock for
     * timeDuration, which both rtcThread and getTimeDuration callers touch.
     */
    private final ScheduledExecutorService timerPool = Executors.newScheduledThreadPool(1);

    /**
     * Tick period in milliseconds; disconnect also divides elapsed milliseconds by it to get whole
     * seconds.
     */
    private long timePeriod = 1 * 1000;

    /**
     * tmpTimeDuration counts ticks for onReportDuration on rtcThread. timeDuration is the final
     * session length in seconds that is synced to the peer; neither value is ever copied into the
     * other.
     */
    private int tmpTimeDuration = 0;
    private int timeDuration = 0;
    /**
     * elapsedRealtime() when the timer started, or 0 when the remote user never joined, in which
     * case disconnect reports 0 seconds.
     */
    private long startSession = 0;
    /**
     * Milliseconds disconnect waits for the peer's duration reply before tearing down anyway; read
     * each time disconnect arms its guard.
     */
    private long syncTimeout = 1000;
    /**
     * Pending 5-second guard posted by callConnected and cancelled by onCalTimerDone or by
     * teardown; when it fires, the call ends.
     */
    private Runnable calTimeAck;
    /**
     * Pending guard posted by disconnect and cancelled when the peer's duration reply arrives in
     * onRemoteSADuration.
     */
    private Runnable waitDurationAck;
    /**
     * Read in onVideoFrameFilter to decide whether frames are passed to videoProcess.
     */
    private boolean beautiEnable = false;
    private boolean voiceEnable;
    private boolean videoEnable;
    /**
     * Set once by dealWithDisconnect, so repeated teardown requests (sync timeout, peer reply,
     * channel close) do nothing after the first.
     */
    private boolean destroyRTC;
    /**
     * Makes reportError disconnect and notify only for the first error.
     */
    private boolean isError;
    /**
     * Ensures only the first onRegisterDone starts joinRtcRoom; later registrations are only
     * logged.
     */
    private boolean firstRegisterDone = true;

    /**
     * Mixes an audio file into the call through the SDK on rtcThread; start, finish and error come
     * back through onAudioMixingEvent.
     */
    public void playSound(final String filePath, final boolean loopback, final int cycle, final float volume) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AVChatManager.getInstance().startAudioMixing(filePath, loopback, false, cycle, volume);
            }
        });
    }

    /**
     * Changes the playback volume of the file started by playSound.
     */
    public void updateSoundVolume(final float volume) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AVChatManager.getInstance().setAudioMixingPlaybackVolume(volume);
            }
        });
    }

    public void stopSound() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AVChatManager.getInstance().stopAudioMixing();
            }
        });
    }

    /**
     * Must run before login or any instance is used. The SDK keeps its files under
     * storagePath/nim; log files go under storagePath/rtc, but that log setup runs only in the
     * main process.
     */
    public static void initSdk(Context context, String appKey, String storagePath, boolean enableDebug) {
        SDKOptions config = new SDKOptions();

        // 配置 APP KEY
        config.appKey = appKey;

        // 配置 SDK 所用文件路径，不配置可能导致 SDK 无法正常工作。
        // 请保证对该路径有读写权限
        config.sdkStorageRootPath = storagePath + "/nim";

        // 进行初始化
        NIMClient.init(context, null, config);

        // 仅在主进程中设置日志目录
        if (NIMUtil.isMainProcess(context)) {
            RtcLogUtil.setLogDir(storagePath + "/rtc", enableDebug);
        }
    }

    /**
     * Stores the account immediately, before the server answers, so localAccountId holds the
     * requested account even if login fails. The callback may be null; every result path checks
     * it.
     */
    public static void login(String account, String token, final RtcLogginCallback callback) {
        localAccountId = account;
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        RtcLogUtil.Instance().d("login onSuccess");

                        if (callback != null) {
                            callback.onLoginSuccess(param.getAccount(), param.getToken());
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        RtcLogUtil.Instance().d("login onFailed code:" + code);

                        // The numeric failure code is translated through AVChatLoginCode.valueOf
                        // before it is reported.
                        WebRtcType.AVChatLoginCode loginCode = WebRtcType.AVChatLoginCode.valueOf(code);
                        if (callback != null) {
                            callback.onLoginFailed(loginCode);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        RtcLogUtil.Instance().w("login onException");

                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });

        // 监听在线状态
        if (onlineStatusObserver != null) {
            // Unregisters the observer left by a previous login, so status events do not also
            // reach an older callback.
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
        }
        onlineStatusObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode status) {
                RtcLogUtil.Instance().d("observeOnlineStatus code:" + status);

                // Only statuses where the SDK will not log in again on its own are reported,
                // always as AVChatLogInErrorAppKeyNotInited whatever the actual status was.
                if (status.wontAutoLogin()) {
                    RtcLogUtil.Instance().d("observeOnlineStatus wontAutoLogin code:" + status);

                    if (callback != null) {
                        callback.onLoginFailed(WebRtcType.AVChatLoginCode.AVChatLogInErrorAppKeyNotInited);
                    }
                }
            }
        };
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
    }

    /**
     * Logs the SDK account out; localAccountId and the status observer are left as they are.
     */
    public static void logout() {
        RtcLogUtil.Instance().w("nim logout");
        NIMClient.getService(AuthService.class).logout();
    }


    public void setVideoProcess(VideoProcess process) {
        this.videoProcess = process;
    }

    /**
     * Chooses, in joinRtcRoom, between video (camera capture and preview) and audio only, and in
     * callConnected which timer type is sent to signaling. It has to be set before onRegisterDone
     * triggers the join.
     */
    public enum SessionMode {
        SessionMode_VIDEO,
        SessionMode_VOICE
    }

    /**
     * Progress of the SDK room, always changed under rtcLock. RTC_ROOMLEAVED, set by
     * dealWithDisconnect, is checked by the create and join steps and by the SDK event handlers so
     * they stop work after teardown.
     */
    private enum RTCState {
        RTC_NEW,
        RTC_INITING,
        RTC_INITED,
        RTC_ROOMCREATING,
        RTC_ROOMCREATED,
        RTC_ROOMJOINING,
        RTC_ROOMJOINED,
        RTC_ROOMLEAVED
    }

    private boolean roomJoined = false;
    /**
     * Guards rtcState, which rtcThread and SDK callbacks write while SDK callback threads read it
     * through checkRoomLeaved.
     */
    private Object rtcLock = new Object();

    private Context context;
    /**
     * Created on rtcThread by the constructor's posted task and set to null in dealWithDisconnect.
     * Each use checks for null, which covers calls made before creation and after teardown.
     */
    private AppRTCClient appRtcClient;
    private AppRTCClient.RoomConnectionParameters roomConnectionParameters;
    /**
     * Set by onConnectedToRoom; joinRtcRoom reads its initiator flag and room id, and leaveRoom
     * reads its room id.
     */
    private AppRTCClient.SignalingParameters signalingParameters;
    /**
     * Handler of rtcThread. Its looper is quit in dealWithDisconnect, after which posted runnables
     * no longer run.
     */
    private final Handler handler;
    /**
     * Data-channel sends run on their own thread instead of waiting in rtcThread's queue behind
     * SDK work.
     */
    private final Handler dataChnlHandler;
    private RtcCallStateChange rtcCallStateChange;

    private VideoProcess videoProcess;
    private RTCState rtcState = RTCState.RTC_NEW;

    // 1 表示前置摄像头
    private int cameraFacing = 1;
    private SessionMode sessionMode = SessionMode.SessionMode_VIDEO;
    /**
     * Passed to timeCalcStart when the remote user joins, so set it before that.
     */
    private String sessionName;

    public void setSessionMode(SessionMode sessionMode) {
        this.sessionMode = sessionMode;
    }

    /**
     * Returns 1 or 0; each camera-switch device event flips it.
     */
    public int getCameraFace() {
        return cameraFacing;
    }

    /**
     * Runs on rtcThread when the remote user joins. It records the start time used by disconnect,
     * resets both counters, and schedules a tick every timePeriod after a first delay of one
     * period. Each tick hops to rtcThread, so tmpTimeDuration is only touched there. Example: 3.5
     * s after the start, the listener has received durations 1, 2 and 3.
     */
    private void startTimer() {
        RtcLogUtil.Instance().d("rtc startTimer ...");
        startSession = SystemClock.elapsedRealtime();
        tmpTimeDuration = 0;

        synchronized (timerPool) {
            timeDuration = 0;
        }

        // Scheduling on a shut-down executor throws RejectedExecutionException, so the pool state
        // is checked first and only an error is logged.
        if (!timerPool.isShutdown() && !timerPool.isTerminated()) {
            timerPool.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tmpTimeDuration++;

                            if (rtcCallStateChange != null) {
                                rtcCallStateChange.onReportDuration(tmpTimeDuration);
                            }
                        }
                    });
                }
            }, timePeriod, timePeriod, TimeUnit.MILLISECONDS);

            RtcLogUtil.Instance().d("rtc startTimer done");
        } else {
            RtcLogUtil.Instance().e("-----timerPool is shutdown!!!---------");
        }
    }

    /**
     * Stops all ticks by shutting the pool down, which is permanent, and waits up to one period
     * for a running tick. Called from disconnect, onChannelClose and onRemoteSADuration before the
     * duration is fixed; later calls only log.
     */
    private void endTimer() {
        RtcLogUtil.Instance().d("rtc endTimer...");

        if (!timerPool.isShutdown() && !timerPool.isTerminated()) {
            timerPool.shutdown();
            try {
                // Waiting on rtcThread cannot stall on a tick, because a tick only posts to the
                // handler and returns.
                timerPool.awaitTermination(timePeriod, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            RtcLogUtil.Instance().d("rtc endTimer done");
        } else {
            RtcLogUtil.Instance().d("rtc endTimer has been ended");
        }
    }

    /**
     * Create a new RTCClient to prepare for making a new call.
     */
    public WebRtcClient(Context context, String roomUrl, String roomId) {
        this.context = context;

        // Two looper threads are started per instance and are only stopped by dealWithDisconnect.
        HandlerThread rtcThread = new HandlerThread("rtcThread");
        rtcThread.start();
        this.handler = new Handler(rtcThread.getLooper());

        HandlerThread dataChnlThread = new HandlerThread("DataChannelMsg");
        dataChnlThread.start();
        this.dataChnlHandler = new Handler(dataChnlThread.getLooper());

        roomConnectionParameters = new AppRTCClient.RoomConnectionParameters(roomUrl, roomId, false, "");

        // The handler runs tasks in order, so the signaling client exists before any later posted
        // task such as startCall runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                appRtcClient = new WebSocketRTCClient(WebRtcClient.this);
            }
        });
    }

    public void setCaptureFormat(int width, int height, int fps) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
        RtcLogUtil.Instance().d("-----sessionName=" + sessionName+"---------");
    }

    public void setRtcCallStateChange(RtcCallStateChange rtcCallStateChange) {
        this.rtcCallStateChange = rtcCallStateChange;
    }

    /**
     * Resets the duration state on the caller's thread, then connects to signaling on rtcThread.
     * The SDK join only follows once signaling reports registration through onRegisterDone.
     */
    public void call() {
        beforeCall();

        handler.post(new Runnable() {
            @Override
            public void run() {
                startCall();
            }
        });
    }

    /**
     * With startSession at 0, disconnect reports 0 seconds unless the remote user joins and
     * startTimer runs.
     */
    private void beforeCall() {
        startSession = 0;
        timeDuration = 0;
    }

    public void hangUp() {
        RtcLogUtil.Instance().d("rtc hangup...");
        hangUp(false);
    }

    /**
     * Passing true rounds the computed duration down to whole minutes when the leftover seconds
     * are under 40; see disconnect.
     */
    public void hangUp(final boolean isDownToInter) {
        RtcLogUtil.Instance().e("hangup isDownToInter");
        handler.post(new Runnable() {
            @Override
            public void run() {
                disconnect(isDownToInter);
            }
        });
    }

    /**
     * Milliseconds to wait for the peer's acknowledgement. It is read when disconnect arms its
     * guard, so a change affects only later hang-ups.
     */
    public void setSyncTimeout(long timeout) {
        this.syncTimeout = timeout;
    }

    /**
     * Sent on the data-channel thread. The message is dropped without notice when the signaling
     * client is not yet created or has been torn down.
     */
    public void sendSimpleMsg(final String message) {
        dataChnlHandler.post(new Runnable() {
            @Override
            public void run() {
                if (appRtcClient != null) {
                    appRtcClient.sendSimpleMsg(message);
                }
            }
        });
    }

    /**
     * Same path as sendSimpleMsg, but through the controller message type; the peer's controller
     * messages arrive through onDataControllerMsg.
     */
    public void sendControllerMsg(final String message) {
        dataChnlHandler.post(new Runnable() {
            @Override
            public void run() {
                if (appRtcClient != null) {
                    appRtcClient.sendControllerMsg(message);
                }
            }
        });
    }

    /**
     * Stores the flag, mutes local video when it is disabled, and starts or stops the camera
     * preview to match.
     */
    public void setVideoChannelEnable(final boolean enable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoEnable = enable;
                AVChatManager.getInstance().muteLocalVideo(!videoEnable);

                if (videoEnable) {
                    AVChatManager.getInstance().startVideoPreview();
                } else {
                    AVChatManager.getInstance().stopVideoPreview();
                }
            }
        });
    }

    public void setVoiceChannelEnable(final boolean enable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                voiceEnable = enable;
                AVChatManager.getInstance().muteLocalAudio(!voiceEnable);
            }
        });
    }

    public void setSpeakerEnable(final boolean enable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AVChatManager.getInstance().setSpeaker(enable);
            }
        });
    }

    /**
     * Takes effect on the next frame that reaches onVideoFrameFilter.
     */
    public void setBeautifyEnable(boolean enable) {
        this.beautiEnable = enable;
    }

    /**
     * Set from onUserJoined. The remote renderer is bound to it, and control notifications are
     * accepted only from this account.
     */
    private String remoteAccountId;
    /**
     * Created only in video mode by joinRtcRoom. In voice mode it stays null, and switchCamera
     * does nothing.
     */
    private AVChatCameraCapturer videoCapturer;

    /**
     * Clears both renderers by passing null, then attaches the given views with the same remaining
     * arguments. The remote view is keyed by remoteAccountId, so call this after onUserJoined has
     * set it.
     */
    public void setRenderer(final AVChatSurfaceViewRenderer remoteRenderer, final AVChatSurfaceViewRenderer localRenderer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                AVChatManager.getInstance().setupRemoteVideoRender(remoteAccountId, null, false, 0);

                AVChatManager.getInstance().setupLocalVideoRender(localRenderer, false, 2);
                AVChatManager.getInstance().setupRemoteVideoRender(remoteAccountId, remoteRenderer, false, 2);
            }
        });
    }

    /**
     * Returns the synced final duration, not the live tick count. It stays 0 during the call until
     * a hang-up or a peer duration message sets it.
     */
    public int getTimeDuration() {
        synchronized (timerPool) {
            return timeDuration;
        }
    }

    /**
     * The new facing is reported later through onDeviceEvent code 1005, which flips cameraFacing.
     */
    public void switchCamera() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null) {
                    videoCapturer.switchCamera();
                }
            }
        });
    }

    /**
     * Runs on rtcThread; the null check covers a call made after teardown has cleared the client.
     */
    private void startCall() {
        if (appRtcClient == null) {
            RtcLogUtil.Instance().e("AppRTC client is not allocated for a call.");
            return;
        }

        appRtcClient.connectToRoom(roomConnectionParameters);
    }

    // Called when remote peer connected
    private void onIceConnected() {
        // Triggered by onUserJoined. On rtcThread it reports P2PCS_IceConnected, then starts the
        // tick timer and the time calculation, in that order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rtcCallStateChange != null) {
                    rtcCallStateChange.onP2PConnectionStateChanged(WebRtcType.P2PConnectionState.P2PCS_IceConnected);
                }

                startTimer();
                callConnected();
            }
        });
    }

    private void onCameraSwitchDone(final boolean frontCameraState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * SDK event sink, registered in joinRtcRoom and removed in dealWithDisconnect. Handlers that
     * notify the listener mostly check checkRoomLeaved and then post to rtcThread. onDeviceEvent
     * and onVideoFrameFilter act directly on the callback thread, and most other events are only
     * logged.
     */
    private AVChatStateObserver stateObserver = new AVChatStateObserver() {

        @Override
        public void onTakeSnapshotResult(String account, boolean success, String file) {
            RtcLogUtil.Instance().d("onTakeSnapshotResult account:" + account + " success:" + success + "file:" + file);
        }

        @Override
        public void onConnectionTypeChanged(int newConnectionType) {
            RtcLogUtil.Instance().d("onConnectionTypeChanged:" + newConnectionType);
        }

        @Override
        public void onAVRecordingCompletion(String account, String file) {
            RtcLogUtil.Instance().d("onAVRecordingCompletion account:" + account + "filePath:" + file);
        }

        @Override
        public void onAudioRecordingCompletion(String file) {
            RtcLogUtil.Instance().d("onAudioRecordingCompletion filePath:" + file);
        }

        @Override
        public void onLowStorageSpaceWarning(long availableSize) {
            RtcLogUtil.Instance().d("onLowStorageSpaceWarning availableSize:" + availableSize);
        }

        @Override
        public void onAudioMixingEvent(final int event) {
            RtcLogUtil.Instance().d("onAudioMixingEvent event:" + event);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Three SDK codes map to enum values; any other code keeps the default,
                    // MIXING_STARTED.
                    WebRtcType.AudioMixingEvent type = WebRtcType.AudioMixingEvent.MIXING_STARTED;
                    if (event == 3101) {
                        type = WebRtcType.AudioMixingEvent.MIXING_STARTED;
                    } else if (event == 3104) {
                        type = WebRtcType.AudioMixingEvent.MIXING_FINISHED;
                    } else if (event == 3102) {
                        type = WebRtcType.AudioMixingEvent.MIXING_ERROR;
                    }

                    if (rtcCallStateChange != null) {
                        rtcCallStateChange.onAudioMixingEvent(type);
                    }
                }
            });
        }

        @Override
        public void onAudioMixingProgressUpdated(long current, long total) {
            RtcLogUtil.Instance().d("onAudioMixingProgressUpdated");
        }

        @Override
        public void onJoinedChannel(int code, String chid, String account, int elapsed) {
            RtcLogUtil.Instance().d("onJoinedChannel code:" + code);
        }

        @Override
        public void onLeaveChannel() {
            RtcLogUtil.Instance().d("onLeaveChannel");
        }

        @Override
        public void onNetworkQuality(final String user, final int quality, AVChatNetworkStats stats) {
            RtcLogUtil.Instance().d("onNetworkQuality user:" + user + " quality:" + quality, false);

            if (checkRoomLeaved()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Accepted qualities are -1 through 4, mapped to enum index quality + 1: -1
                    // gives index 0 and 4 gives index 5. Any other value is dropped.
                    if (quality < -1 || quality > 4) {
                        return;
                    }

                    // The event is dropped when either account is empty. isLocal is true only when
                    // the reporting user is the logged-in account.
                    if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(localAccountId)) {
                        boolean isLocal = user.equals(localAccountId);

                        if (rtcCallStateChange != null) {
                            rtcCallStateChange.onNetWorkStatus(isLocal, WebRtcType.NetWorkQuality.values()[quality + 1]);
                        }
                    }
                }
            });
        }

        @Override
        public void onCallEstablished() {
            RtcLogUtil.Instance().d("onCallEstablished");
        }

        @Override
        public void onDisconnectServer(int key) {
            RtcLogUtil.Instance().d("onDisconnectServer");
        }

        @Override
        public void onReportSpeaker(Map<String, Integer> speakerVolumes, int totalVolume) {
        }

        @Override
        public void onProtocolIncompatible(int low) {
            RtcLogUtil.Instance().d("onProtocolIncompatible status:" + low);
        }

        @Override
        public void onDeviceEvent(int code, String desp) {
            RtcLogUtil.Instance().d("onDeviceEvent code:" + code + " desc:" + desp);

            // 1005: 摄像头切换完成
            if (code == 1005) {
                // Toggles instead of asking the capturer. Starting at 1, the first switch gives 0
                // and reports false, and the second gives 1 and reports true.
                cameraFacing = (cameraFacing == 1 ? 0 : 1);

                if (rtcCallStateChange != null) {
                    rtcCallStateChange.onCameraSwitchDone((cameraFacing == 1 ? true : false));
                }
            }
        }

        @Override
        public void onFirstVideoFrameAvailable(final String account) {
            RtcLogUtil.Instance().d("onFirstVideoFrameAvailable:" + account);

            if (checkRoomLeaved()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(localAccountId)) {
                        return;
                    }

                    // local is true only when the account matches localAccountId; any other
                    // account, including the remote user, gives false.
                    boolean local = localAccountId.equals(account);
                    if (rtcCallStateChange != null) {
                        rtcCallStateChange.onFirstVideoFrameAvailable(local);
                    }
                }
            });
        }

        @Override
        public void onFirstVideoFrameRendered(String account) {
            RtcLogUtil.Instance().d("onFirstVideoFrameRendered:" + account);
        }

        @Override
        public void onVideoFrameResolutionChanged(String user, int width, int height, int rotate) {
            RtcLogUtil.Instance().d("onVideoFrameResolutionChanged user:" + user + " width:" + width + " height:" + height + " rotate:" + rotate);
        }

        @Override
        public void onVideoFpsReported(String account, int fps) {
            RtcLogUtil.Instance().d("onVideoFpsReported account:" + account + "fps:" + fps, false);
        }

        @Override
        public void onUserJoined(String account) {
            RtcLogUtil.Instance().d("onUserJoined:" + account);

            if (checkRoomLeaved()) {
                return;
            }

            // The other user's join is what marks the call as connected. The account is stored for
            // rendering and control filtering before onIceConnected starts timing.
            remoteAccountId = account;
            onIceConnected();
        }

        @Override
        public void onUserLeave(String account, int event) {
            RtcLogUtil.Instance().d("onUserLeave account:" + account + "event:" + event);

            if (checkRoomLeaved()) {
                return;
            }

            // A leaving remote user ends the call through the same disconnect path as a local
            // hang-up, so the duration is still synced, without minute rounding.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rtcCallStateChange != null) {
                        rtcCallStateChange.onP2PConnectionStateChanged(WebRtcType.P2PConnectionState.P2PCS_IceDisconnected);
                    }

                    disconnect();
                }
            });
        }

        @Override
        public boolean onVideoFrameFilter(final AVChatVideoFrame frame, boolean maybeDualInput) {
            // Runs for each video frame and always returns true. Frames reach videoProcess only
            // while beauty is on and the room is not marked left.
            if (checkRoomLeaved()) {
                return true;
            }

            if (beautiEnable && videoProcess != null) {
                videoProcess.onProcess(frame.data, frame.width, frame.height, frame.rotation);
            }

            return true;
        }

        @Override
        public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
            return false;
        }

        @Override
        public void onAudioDeviceChanged(int devices) {
            RtcLogUtil.Instance().d("onAudioDeviceChanged device:" + devices);
        }

        @Override
        public void onSessionStats(AVChatSessionStats avChatSessionStats) {
        }

        @Override
        public void onLiveEvent(int event) {
            RtcLogUtil.Instance().d("onLiveEvent");
        }


    };

    /**
     * Runs on rtcThread after the first onRegisterDone. It turns on the SDK and applies one
     * parameter set. It then sets up camera capture and preview in video mode, or disables video
     * in voice mode, and registers both observers. Finally it creates the room when this side is
     * the initiator, or joins it directly otherwise. It needs signalingParameters from
     * onConnectedToRoom.
     */
    private void joinRtcRoom() {
        synchronized (rtcLock) {
            rtcState = RTCState.RTC_INITING;
        }

        //rtc初始化
        AVChatManager.getInstance().enableRtc();
        //设置音视频模式为普通模式
        AVChatManager.getInstance().setChannelProfile(0);

        AVChatParameters parameters = new AVChatParameters();

        parameters.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        //设置视频编码固定裁剪比例
        int videoFixedMode = 1;
        parameters.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, videoFixedMode);
        //设置服务器不录制音频
        parameters.setBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD, false);
        //设置服务器不录制视频
        parameters.setBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD, false);
        //设置统计视频帧率
        parameters.setBoolean(AVChatParameters.KEY_VIDEO_FPS_REPORTED, true);
        //设置视频最大码率
        parameters.setInteger(AVChatParameters.KEY_VIDEO_MAX_BITRATE, maxVideoBps);
        //设置使用硬件AEC
        parameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_platform_builtin_priority");
        //设置使用硬件NS
        parameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_platform_builtin_priority");
        //编码模式自动选择
        parameters.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_auto");
        //解码模式自动选择
        parameters.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_auto");
        //设置视频数据分发格式
        parameters.setInteger(AVChatParameters.KEY_VIDEO_FRAME_FILTER_FORMAT, 1);
        //开启视频数据分发
        parameters.setBoolean(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
        parameters.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
        // 设置视频通话前默认开启前置摄像头
        parameters.setBoolean(AVChatParameters.KEY_VIDEO_DEFAULT_FRONT_CAMERA, true);
        //设置编码视频质量
        parameters.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, 6);
        //设置音频模式为一般模式
        parameters.setBoolean(AVChatParameters.KEY_AUDIO_HIGH_QUALITY, false);

        // VIDEO is the default; only SessionMode_VOICE switches to AUDIO.
        AVChatType type = AVChatType.VIDEO;
        //提前设置参数
        AVChatManager.getInstance().setParameters(parameters);

        if (sessionMode == SessionMode.SessionMode_VIDEO) {
            type = AVChatType.VIDEO;
            AVChatManager.getInstance().enableVideo();
            videoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            //设置摄像头作为视频采集源
            AVChatManager.getInstance().setupVideoCapturer(videoCapturer);
            AVChatManager.getInstance().startVideoPreview();
        }
        else if(sessionMode== SessionMode.SessionMode_VOICE){
            type= AVChatType.AUDIO;
            AVChatManager.getInstance().disableVideo();
        }

        // Both observers are registered before createRoom or joinRoom2 is called;
        // dealWithDisconnect removes them.
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);
        AVChatManager.getInstance().observeControlNotification(notificationObserver, true);

        synchronized (rtcLock) {
            rtcState = RTCState.RTC_INITED;
        }

        if (signalingParameters.initiator) {
            dealWithCreateRoom(signalingParameters, type);
        } else {
            dealWithJoinRoom(signalingParameters, type);
        }
    }

    /**
     * Initiator path: creates the room and, on success, posts the join to rtcThread. A teardown
     * before or during creation stops the chain at either state check. Failures go through
     * checkNimTimeout and reportError, which ends the call.
     */
    private void dealWithCreateRoom(final AppRTCClient.SignalingParameters parameters, final AVChatType avchatType) {
        synchronized (rtcLock) {
            if (rtcState == RTCState.RTC_ROOMLEAVED) {
                return;
            }

            rtcState = RTCState.RTC_ROOMCREATING;
        }

        AVChatManager.getInstance().createRoom(parameters.roomId, "",
                new AVChatCallback<AVChatChannelInfo>() {
                    @Override
                    public void onSuccess(AVChatChannelInfo channelInfo) {
                        synchronized (rtcLock) {
                            if (rtcState == RTCState.RTC_ROOMLEAVED) {
                                return;
                            }

                            rtcState = RTCState.RTC_ROOMCREATED;
                        }

                        RtcLogUtil.Instance().d("createRoom onSuccess");

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dealWithJoinRoom(parameters, avchatType);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code) {
                        RtcLogUtil.Instance().w("createRoom onFailed:" + code);
                        checkNimTimeout(code);
                        reportError("createRoom onFailed:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        RtcLogUtil.Instance().w("createRoom onException:" + exception.getMessage());
                        reportError("createRoom onException:" + exception.getMessage());
                    }
                });
    }

    /**
     * Joins with the chosen media type. On success the state moves to RTC_ROOMJOINED unless a
     * teardown has already marked the room left.
     */
    private void dealWithJoinRoom(final AppRTCClient.SignalingParameters parameters, AVChatType type) {
        synchronized (rtcLock) {
            if (rtcState == RTCState.RTC_ROOMLEAVED) {
                return;
            }

            rtcState = RTCState.RTC_ROOMJOINING;
        }

        AVChatManager.getInstance().joinRoom2(parameters.roomId, type,
                new AVChatCallback<AVChatData>() {
                    @Override
                    public void onSuccess(AVChatData avChatData) {
                        if (avChatData != null) {
                            RtcLogUtil.Instance().d("chatid=" + avChatData.getChatId());
                            RtcLogUtil.Instance().d("localUser=" + avChatData.getAccount());
                        }

                        // Decided under rtcLock so that exactly one of this callback and
                        // dealWithDisconnect sees the room as joined and calls leaveRoom. If
                        // teardown came first, its check saw RTC_ROOMJOINING and skipped leaving,
                        // so the join is undone here.
                        boolean leaved;
                        synchronized (rtcLock) {
                            leaved = rtcState == RTCState.RTC_ROOMLEAVED;
                            if (!leaved) {
                                rtcState = RTCState.RTC_ROOMJOINED;
                            }
                        }

                        if (leaved) {
                            leaveRoom();
                            return;
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (checkRoomLeaved()) {
                                    return;
                                }

                                // The app hears about the room connection only after the SDK join,
                                // not at the signaling onConnectedToRoom.
                                if (null != rtcCallStateChange) {
                                    rtcCallStateChange.onConnectedToRoom(parameters.initiator, parameters.roomServerUrl, parameters.roomId);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code) {
                        RtcLogUtil.Instance().w("joinRoom onFailed:" + code);
                        checkNimTimeout(code);
                        reportError("joinRoom onFailed:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        RtcLogUtil.Instance().w("joinRoom onException:" + exception.getMessage());
                        reportError("joinRoom onException:" + exception.getMessage());
                    }
                });
    }



    // -----Implementation of AppRTCClient.SignalingEvents ---------------
    @Override
    public void onConnectedToRoom(
            final AppRTCClient.SignalingParameters params) {
        // Only stores the parameters; the SDK join waits for onRegisterDone.
        this.signalingParameters = params;
    }

    /**
     * Turns control commands from the remote account into P2P state changes on rtcThread. Commands
     * from other accounts, commands arriving before remoteAccountId is known, and unlisted codes
     * are ignored.
     */
    private Observer<AVChatControlEvent> notificationObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(final AVChatControlEvent notification) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (checkRoomLeaved()) {
                        return;
                    }

                    String account = notification.getAccount();
                    byte cmd = notification.getControlCommand();

                    WebRtcType.P2PConnectionState state = WebRtcType.P2PConnectionState.P2PCS_RemoteVideoChannelOpen;
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(remoteAccountId)) {
                        if (account.equals(remoteAccountId)) {
                            // 3/4: 视频开/关, 1/2: 音频开/关
                            if (cmd == 3) {
                                state = WebRtcType.P2PConnectionState.P2PCS_RemoteVideoChannelOpen;
                            } else if (cmd == 4) {
                                state = WebRtcType.P2PConnectionState.P2PCS_RemoteVideoChannelClose;
                            } else if (cmd == 1) {
                                state = WebRtcType.P2PConnectionState.P2PCS_RemoteVoiceChannelOpen;
                            } else if (cmd == 2) {
                                state = WebRtcType.P2PConnectionState.P2PCS_RemoteVoiceChannelClose;
                            } else {
                                return;
                            }

                            if (rtcCallStateChange != null) {
                                rtcCallStateChange.onP2PConnectionStateChanged(state);
                            }
                        }
                    }
                }
            });
        }
    };

    // Disconnect from remote resources, dispose of local resources, and exit.
    @Override
    public void onChannelClose() {
        // The signaling channel was closed by the remote end. Ticks stop and teardown runs at
        // once, without the duration sync that disconnect performs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                RtcLogUtil.Instance().d("Remote end hung up; dropping PeerConnection");
                endTimer();
                dealWithDisconnect();
            }
        });
    }

    @Override
    public void onDataControllerMsg(final String message) {
        // Relayed on rtcThread and dropped once the room is marked left; onDataSimpleMsg below
        // follows the same rule.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRoomLeaved()) {
                    return;
                }

                if (rtcCallStateChange != null) {
                    rtcCallStateChange.onDataControllerMessage(message);
                }
            }
        });
    }

    @Override
    public void onDataSimpleMsg(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRoomLeaved()) {
                    return;
                }

                if (rtcCallStateChange != null) {
                    rtcCallStateChange.onDataSimpleMessage(message);
                }
            }
        });
    }

    @Override
    public void onChannelError(final String description) {
        RtcLogUtil.Instance().w("onChannelError:" + description);
        // Signaling errors share reportError with SDK room failures, so they also end the call.
        reportError(description);
    }

    @Override
    public void onCalTimerDone(final String cid) {
        // The peer's confirmation of timeCalcStart. Cancelling calTimeAck keeps the 5-second guard
        // from disconnecting; cid is only logged.
        RtcLogUtil.Instance().d("onCalTimerDone cid " + cid);

        if (calTimeAck != null) {
            handler.removeCallbacks(calTimeAck);
            calTimeAck = null;
        }
    }

    @Override
    public void onRegisterDone(final String cid, final int version) {
        RtcLogUtil.Instance().d("onRegisterDone cid " + cid + "version " + version);

        // Registration can be reported more than once; only the first one triggers the SDK join.
        if (firstRegisterDone) {
            firstRegisterDone = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    joinRtcRoom();
                }
            });
        }
    }

    @Override
    public void onRemoteSADuration(final boolean isSYN, final int seconds) {
        // Handles both halves of the duration handshake. With isSYN true the peer sent its
        // duration first: it is adopted and acknowledged, and this branch does not tear down. With
        // isSYN false this is the peer's reply to syncSessDuration: the value replaces the local
        // one, the sync guard is cancelled and teardown starts. Example: a local hang-up computes
        // 125, the peer answers 124, and getTimeDuration then returns 124.
        RtcLogUtil.Instance().d("onRemoteSADuration isSYN:" + isSYN + " seconds:" + seconds);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isSYN) {
                    endTimer();

                    synchronized (timerPool) {
                        // A nonzero value stored here is reused by a later local disconnect
                        // instead of being computed again.
                        timeDuration = seconds;
                    }

                    if (appRtcClient != null) {
                        appRtcClient.ackSessDuration(seconds);
                    }
                } else {
                    endTimer();

                    synchronized (timerPool) {
                        timeDuration = seconds;
                    }

                    if (waitDurationAck != null) {
                        handler.removeCallbacks(waitDurationAck);
                    }

                    dealWithDisconnect();
                }
            }
        });
    }

    /**
     * Callable from any thread. The check before posting and isError on rtcThread let only the
     * first error trigger disconnect (with duration sync) and onReportError; errors after teardown
     * has marked the room left are ignored.
     */
    private void reportError(final String description) {
        if (checkRoomLeaved()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    isError = true;
                    disconnect();

                    if (null != rtcCallStateChange) {
                        rtcCallStateChange.onReportError(description);
                    }
                }
            }
        });
    }

    /**
     * Maps sessionMode to the signaling timer type (video unless voice) and asks the peer to start
     * time calculation under sessionName. If onCalTimerDone does not arrive within 5 s, calTimeAck
     * ends the call through disconnect.
     */
    private void callConnected() {
        RtcLogUtil.Instance().d("rtc callConnected ");
        WebSocketChannelClient.TimerType type = WebSocketChannelClient.TimerType.TimerType_Video;
        if (sessionMode == SessionMode.SessionMode_VIDEO) {
            type = WebSocketChannelClient.TimerType.TimerType_Video;
        }
        else if((sessionMode== SessionMode.SessionMode_VOICE)){
            type= WebSocketChannelClient.TimerType.TimerType_Voice;
        }
        RtcLogUtil.Instance().d("-----timeCalcStart "+sessionName+"--------");
        if (appRtcClient != null) {
            appRtcClient.timeCalcStart(type,sessionName);
        }

        calTimeAck = new Runnable() {
            @Override
            public void run() {
                RtcLogUtil.Instance().w("wait calTimeDone timeout with 5s");

                disconnect();
            }
        };

        handler.postDelayed(calTimeAck, 5 * 1000);
    }

    public void reportRTCStats(final boolean isLocal, final int timeout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Local end of the duration handshake, on rtcThread. It stops ticks, fixes timeDuration if
     * nothing has set it yet, and sends it through syncSessDuration. It then arms waitDurationAck
     * so teardown happens after syncTimeout even without a reply; a reply through
     * onRemoteSADuration cancels the guard and tears down itself.
     */
    private void disconnect(final boolean isDownToInter) {
        RtcLogUtil.Instance().d("rtc disconnect with down " + isDownToInter);

        endTimer();

        synchronized (timerPool) {
            // A nonzero value from an earlier peer SYN is kept, so both sides report the same
            // number.
            if (timeDuration == 0) {

                if (startSession != 0) {
                    // Whole seconds since startTimer: 125,400 ms elapsed with a 1000 ms period
                    // gives 125.
                    timeDuration = (int)((SystemClock.elapsedRealtime() - startSession) / timePeriod);
                } else {
                    timeDuration = 0;
                }

                // Rounds down to whole minutes only when the leftover is under 40 s: 125 s becomes
                // 120, while 100 s (leftover 40) stays 100.
                if (isDownToInter) {
                    if ((timeDuration % 60) < 40) {
                        timeDuration = (timeDuration / 60) * 60;
                    }
                }
            }

            RtcLogUtil.Instance().d("rtc disconnect with time " + timeDuration + "s");

            if (appRtcClient != null) {
                appRtcClient.syncSessDuration(timeDuration);
            }
        }

        // Replacing any earlier guard means a repeated hang-up restarts the wait rather than
        // stacking timeouts.
        if (waitDurationAck != null) {
            handler.removeCallbacks(waitDurationAck);
        }

        waitDurationAck = new Runnable() {
            @Override
            public void run() {
                RtcLogUtil.Instance().w("sync timeout with " + syncTimeout + "s");

                dealWithDisconnect();
            }
        };

        handler.postDelayed(waitDurationAck, syncTimeout);
    }

    private void disconnect() {
        disconnect(false);
    }

    /**
     * One-time teardown on rtcThread. It cancels the time-calculation guard, closes signaling,
     * stops video and marks the room left under rtcLock. It then leaves the SDK room if it was
     * joined, disables the SDK, removes both observers and disposes videoProcess. Last, it quits
     * both threads and reports onHangUp.
     */
    private void dealWithDisconnect() {
        RtcLogUtil.Instance().d("dealWithDisconnect ...");

        if (destroyRTC) {
            RtcLogUtil.Instance().d("dealWithDisconnect destroyRTC has been true");
            return;
        }

        destroyRTC = true;

        RtcLogUtil.Instance().d("dealWithDisconnect remove calTimeAck ...");
        if (calTimeAck != null) {
            handler.removeCallbacks(calTimeAck);
            calTimeAck = null;
        }

        RtcLogUtil.Instance().d("dealWithDisconnect appRtcClient disconnectFromRoom ...");
        if (appRtcClient != null) {
            appRtcClient.disconnectFromRoom();
            appRtcClient = null;
        }

        // SDK teardown runs inside a try, so an exception there still lets videoProcess disposal,
        // thread shutdown and onHangUp run.
        try {
            RtcLogUtil.Instance().d("dealWithDisconnect stop rtc ...");
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();

            boolean joined;
            synchronized (rtcLock) {
                joined = rtcState == RTCState.RTC_ROOMJOINED;

                rtcState = RTCState.RTC_ROOMLEAVED;
            }

            // leaveRoom blocks this thread for up to 2 s while waiting for the SDK.
            if (joined) {
                leaveRoom();
            }

            AVChatManager.getInstance().disableRtc();
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
            AVChatManager.getInstance().observeControlNotification(notificationObserver, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RtcLogUtil.Instance().d("dealWithDisconnect videoProcess onDispose ...");
        if (null != videoProcess) {
            // The video processor is disposed after the room state is marked as left.
            videoProcess.onDispose();
        }

        RtcLogUtil.Instance().d("dealWithDisconnect done");

        // quitSafely lets messages that are already due run but drops delayed ones such as
        // waitDurationAck. Anything posted later is refused, so the instance cannot start another
        // call.
        handler.getLooper().quitSafely();
        dataChnlHandler.getLooper().quitSafely();

        if (null != rtcCallStateChange) {
            rtcCallStateChange.onHangUp();
        }
    }

    /**
     * Called from SDK callback threads while rtcThread changes the state, hence the read under
     * rtcLock.
     */
    private boolean checkRoomLeaved() {
        synchronized (rtcLock) {
            if (rtcState == RTCState.RTC_ROOMLEAVED) {
                return true;
            }

            return false;
        }
    }

    /**
     * Only code 408 from createRoom or joinRoom2 raises onNimInValid. It is posted in addition to
     * the error report and disconnect that follow.
     */
    private void checkNimTimeout(int code) {
        if (code != 408) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != rtcCallStateChange) {
                    rtcCallStateChange.onNimInValid();
                }
            }
        });
    }

    /**
     * Leaves the SDK room and blocks the calling thread until one of the three callbacks counts
     * the latch down or 2000 ms pass, so teardown goes on even when the SDK never answers. Nothing
     * is done without signaling parameters or a room id.
     */
    private void leaveRoom() {
        RtcLogUtil.Instance().d("prepare to leaveRoom ...");
        if (signalingParameters != null) {
            if (!TextUtils.isEmpty(signalingParameters.roomId)) {
                final CountDownLatch countDownLatch = new CountDownLatch(1);

                AVChatManager.getInstance().leaveRoom2(signalingParameters.roomId, new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        RtcLogUtil.Instance().d("leaveRoom2 onSuccess");
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailed(int code) {
                        RtcLogUtil.Instance().d("leaveRoom2 onFailed:" + code);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        RtcLogUtil.Instance().d("leaveRoom2 onException:" + exception.toString());
                        countDownLatch.countDown();
                    }
                });

                RtcLogUtil.Instance().d("leaveRoom wait ...");
                try {
                    countDownLatch.await(2000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                RtcLogUtil.Instance().d("leaveRoom wait done");
            }
        }
    }

    /**
     * Receives login() results. onLoginFailed can also come later from the online-status observer,
     * long after login succeeded.
     */
    public interface RtcLogginCallback {
        void onLoginSuccess(String account, String token);
        void onLoginFailed(WebRtcType.AVChatLoginCode code);
        void onException(Throwable exception);
    }

    public void setVoiceMode(boolean enable) {
    }

}
