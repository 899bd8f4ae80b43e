/*
 * Drives a one-to-one voice or video call screen: it checks the caller's coin balance before
 * dialing, starts JWVideoService, binds the view's surface renderers, and reacts to the service's
 * callbacks by updating the view, saving the call message and ending the call. callType is state
 * that most methods read: 0 takes the voice branch and other values take the video branch. An
 * outgoing call runs startVideo; the response handled under request type 64 in onSuccess feeds
 * handleCoinBalance, whose dialogs lead either to startCall or to hangUp. keyPair and cameraOff
 * are set on that path and must be in place before setupService reads them. As a
 * ToysController.PeerListener it also runs the Bluetooth toy link handshake (request, accept,
 * refuse, cancel, stop) and reports link, gift and call outcomes to InformationCollector.
 */
package com.telrodor.sensenow.view.video;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.garrarix.lovanow.R;
import com.google.gson.Gson;
import com.zaldenor.c.BleManager;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.dialog.AlertDialogBuilder;
import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.log.Config;
import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWCallBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.service.video.JWVideoService;
import com.telrodor.sensenow.view.find.JWFindDevice2Activity;
import com.telrodor.sensenow.view.home.wallet.coin.recharge.JWCoinRechargeActivity;
import com.telrodor.sensenow.view.video.toys.ToysController;
import com.telrodor.sensenow.view.video.webrtc.RTCChannelMsg;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VideoCallPresenter extends BasePresenter implements ResponseCallback, ToysController.PeerListener {
    /**
     * The call message. setCallState, createAttachmentMessage and the sendHangUp fallback set it.
     * It stays null on an outgoing call until a message is created, and onTimeout picks its record
     * flag on that.
     */
    Message currentMessage;
    /**
     * Session key taken from the JWCallBean in handleCoinBalance. It is handed to the service in
     * setupService and written into every interaction and call record.
     */
    public String keyPair;
    /**
     * interactiveOn is passed straight to swapRenderers, so true shows the local camera in the big
     * view and the peer in the small one.
     */
    public boolean interactiveOn;
    /**
     * Set only in the service's onConnected callback. saveCallRecord treats 0 as never connected
     * and then records a zero duration with the current time as the start.
     */
    public long connectTime;
    /**
     * Created lazily and set back to null by onPeerStop. Methods that must not create it test the
     * field directly, and methods that may create it go through getToysController.
     */
    ToysController toysController;
    /**
     * 0 means a voice call and any other value takes the video branches. onCallConnected and
     * handleCoinBalance also test the value 1 explicitly.
     */
    int callType;
    /**
     * Whether the peer's video is showing. It starts true, and the remote-video callbacks and
     * setVideoOn change it.
     */
    private boolean videoOn = true;
    private JWUserBean peerUser;
    /**
     * Set when the deduct dialog returns the camera choice "2". setupService then passes it to
     * initClient.
     */
    boolean cameraOff;
    boolean lastInteractiveOn;
    /**
     * checkLowCoin uses this pair to throttle the waiting screen: the flag blocks a second warning
     * until the counter reaches 60.
     */
    boolean lowCoinWarned;
    int lowCoinCount;
    String deviceName;
    /**
     * Per-minute charges copied from the JWCallBean. checkLowCoin reads the one that matches
     * callType, and saveCallRecord records both.
     */
    private int videoGrade;
    private int voiceGrade;
    /**
     * Set from the matching grade by getAffordableMinutes, and forced to 0 for a free call.
     */
    public int perMinuteCost = 0;
    /**
     * Becomes true only when the user continues through the deduct dialog. Until then checkLowCoin
     * does nothing.
     */
    public boolean chargeEnabled = false;
    public boolean connected = false;
    int deviceId;
    int deviceVersion;
    int linkState;
    /**
     * Start time for the link duration in reportInteraction. acceptPeerLink and onPeerAccept reset
     * it.
     */
    long acceptTime;
    /**
     * peakLevel, peakMode, lastMode, lastSpeedTime, longestSpeedInterval and maxLevel are kept by
     * recordSpeed. Only peakLevel and peakMode reach reportInteraction.
     */
    int peakLevel;
    String deviceAddress;
    int peakMode;
    int lastMode;
    long lastSpeedTime;
    long longestSpeedInterval;
    int maxLevel;
    /**
     * Set by markLinkAccepted and cleared in onHangUp. saveCallRecord turns it into the
     * interaction yes/no flag.
     */
    private boolean linkAccepted = false;
    /**
     * The last gift sent, kept so that reportGiftResult and sendGiftMessage can describe it after
     * the network reply.
     */
    private long giftItemId;
    private long giftCount;
    private long giftUid;

    /**
     * createModel is protected, so a subclass can supply a different ReportModel without
     * overriding initModel.
     */
    @Override
    protected Object initModel() {
        return createModel();
    }

    /**
     * Handles replies by request type. Type 64 is parsed into a JWCallBean for the coin check,
     * type 32 confirms a gift, and type 7 refreshes the cached user and the coin display.
     */
    @Override
    public void onSuccess( int requestType, Object response ) throws Exception {
        LogUtils.logger.debug( TAG, "网络请求成功 onSuccess" );
        if (requestType == 64) {
            JWCallBean mBean = GsonHolder.getGson().fromJson( (String) response, JWCallBean.class );
            handleCoinBalance( mBean );
        } else if (requestType == 32) {
            LogUtils.logger.debug( TAG, "赠送礼物成功" );
            sendGiftMessage();
            // The report reads giftCount, so it has to run before the count is cleared.
            reportGiftResult( Config.GiftItemRes.SUCCESS.value() );
            // giftCount is cleared once the success report has recorded it.
            giftCount = 0;
            // Gift success returns early, so super.onSuccess is skipped for type 32 only.
            return;
        } else if (requestType == 7) {
            JWUserBean mBean = GsonHolder.getGson().fromJson( (String) response, JWUserBean.class );
            LogUtils.logger.warn( TAG, "mBean:" + mBean );
            // A null parse leaves the previously cached user in place, but the coin display is
            // still refreshed.
            if (mBean != null) {
                UserCache.setCurrentUser( mBean );
            }
            // The counter reset is done only when the view really is a JWVideo2Activity. The
            // refresh call below casts to ChatVideoContract without that check.
            if (getView() instanceof JWVideo2Activity) {
                ((JWVideo2Activity) getView()).coinUpdateCount = 0;
            }
            ((ChatVideoContract) getView()).refreshCoinDisplay();
        }
        // Type 64 and type 7 replies, and unknown types, all go on to the base handler with false.
        super.onSuccess( false, requestType, response );
    }

    /**
     * The base class gets the code first. Gift failures with code 1601 or 1611 are reported as
     * FAIL_NO_COIN and every other code as FAIL_NET.
     */
    @Override
    public void onError( int requestType, int code, String message ) {
        super.onError( code );
        if (requestType == 32) {
            if (code == 1601 || code == 1611) {
                reportGiftResult( Config.GiftItemRes.FAIL_NO_COIN.value() );
            } else {
                reportGiftResult( Config.GiftItemRes.FAIL_NET.value() );
            }
        } else if (requestType == 64) {
            LogUtils.logger.debug( TAG, "错误信息:" + message );
            // For type 64 the message text is searched for "1611" rather than testing code. A null
            // message shows no dialog.
            if (message != null && message.contains( "1611" )) {
                showRechargeDialog();
            }
        }
    }

    /**
     * Records a single give-item event from the current gift fields. giftCount is narrowed from
     * long to int, so a count above Integer.MAX_VALUE would wrap.
     */
    public void reportGiftResult( int result ) {
        InformationCollector.getInstance( JWApplication.getAppContext() ).recordGiveItem( giftUid, giftItemId, 1, (int) giftCount, result, Config.Flag.SUCCESS.value() );
    }

    /**
     * This can still return null when initToysController fails, because it catches its exceptions,
     * or when ToysController.getInstance returns null.
     */
    public ToysController getToysController() {
        if (toysController == null) {
            initToysController();
        }
        return toysController;
    }

    /**
     * The service is started, not bound. The message and mode are stored first so that
     * setupService finds them later.
     */
    public void startCall( Message message, int mode ) {
        setCallState( message, mode );
        LogUtils.logger.debug( TAG, "initWebRtcClient-准备开始服务" );
        getContext().startService( new Intent( getContext(), JWVideoService.class ) );
    }

    /**
     * Needs keyPair from handleCoinBalance and the callType and cameraOff stored during the dial
     * flow.
     */
    public void setupService() {
        // The key pair, renderers and listener are all set before initClient so callbacks raised
        // by the session reach this presenter.
        JWVideoService.getInstance().setSessionId( keyPair );
        bindRenderers();
        registerCallListener();
        JWVideoService.getInstance().initClient( currentMessage, callType, cameraOff );
    }

    /**
     * Re-attaches to a running service: rebinds renderers and the listener, marks the call
     * connected, rebuilds the toy controller and restores renderer order and video state.
     */
    public void resetService() {
        // resetService skips setupService's initClient and setSessionId and reuses the session
        // that is already running.
        LogUtils.logger.debug( TAG, "重新设置服务" );
        bindRenderers();
        registerCallListener();
        onCallConnected();
        ((ChatVideoContract) getView()).restoreCameraState();
        initToysController();
        // Voice calls have no surface views, so the render views are only re-set for video. The
        // small view comes first, matching bindRenderers.
        if (callType != 0) {
            JWVideoService.getInstance().setRenderViews( ((JWVideo2Activity) getView()).getSmallSurfaceView(), ((JWVideo2Activity) getView()).getBigSurfaceView() );
        }
        ((ChatVideoContract) getView()).showButtonBar();
        // The camera toggle is refreshed only for a paid video call.
        if (chargeEnabled && callType != 0) {
            ((ChatVideoContract) getView()).updateCameraToggle();
        }
        // The snapshot is taken before any toggle so the restore in onRemoteVideoOpened compares
        // against the state the call had at reset.
        lastInteractiveOn = interactiveOn;
        if (interactiveOn) {
            JWVideoService.getInstance().swapRenderers( interactiveOn );
            if (!videoOn) {
                ((ChatVideoContract) getView()).hideSmallRenderer();
            }
        } else if (!videoOn) {
            // Matches onRemoteVideoClosed: with video off, the local camera is moved to the big view.
            toggleInteractive();
            ((ChatVideoContract) getView()).hideSmallRenderer();
        }
    }

    /**
     * Default order: the local camera goes to the small view and the peer to the big view.
     * swapRenderers flips this when interactiveOn is true. Voice calls skip this step entirely.
     */
    public void bindRenderers() {
        if (callType != 0) {
            JWVideoService.getInstance().setLocalView( ((JWVideo2Activity) getView()).getSmallSurfaceView() );
            JWVideoService.getInstance().setRemoteView( ((JWVideo2Activity) getView()).getBigSurfaceView() );
        }
    }

    /**
     * Either view may be null, for example on a voice call, so each one is released only if
     * present.
     */
    public void releaseRenderers() {
        AVChatSurfaceViewRenderer remoteRenderer = ((ChatVideoContract) getView()).getBigSurfaceView();
        AVChatSurfaceViewRenderer localRenderer = ((ChatVideoContract) getView()).getSmallSurfaceView();
        if (remoteRenderer != null) {
            remoteRenderer.release();
        }
        if (localRenderer != null) {
            localRenderer.release();
        }
    }

    /**
     * Installs a new anonymous listener each time it is called, replacing the previous one.
     * setupService and resetService both call it so the callbacks reach this presenter.
     */
    public void registerCallListener() {
        JWVideoService.getInstance().setListener( new JWVideoService.VideoCallListener() {
            // Renderers are released first. A message whose state still counts as a normal hang-up
            // is rewritten to NET_ERROR and recorded as a NETWORK end. The service's duration is
            // stored on the message, which is then saved.
            @Override
            public void onHangUp( Message message, int duration ) {
                releaseRenderers();
                LogUtils.logger.info( TAG, "Service HangUp" + (message != null ? message.toString() : "message是空") );
                if (message != null) {
                    if (ChatMessageType.AttachState.isNormalHangUp( message.getAttachment().getAttachstate() )) {
                        message.getAttachment().setAttachstate( ChatMessageType.AttachState.NET_ERROR.value() );
                        saveCallRecord( Config.ChatCallOverFlag.NETWORK.value() );
                    }
                    LogUtils.logger.info( TAG, "结束的时间:" + duration );
                    message.getAttachment().setDuration( duration );
                    ManagerProvider.getMessageManager( context ).saveMessage( message );
                }
                // The flag is consumed here, so only one BT_DIS_CONNECT report is made per accepted
                // link.
                if (linkAccepted) {
                    linkAccepted = false;
                    reportInteraction( 1, Config.ChatCallInteractionRes.BT_DIS_CONNECT.value() );
                }
                ((ChatVideoContract) getView()).clearCallState();
                onCallEnded();
                ActivityStack.getInstance().finishActivitiesOf( JWFindDevice2Activity.class );
                ((JWVideo2Activity) getView()).closeActivity( 0 );
            }

            @Override
            public void onConnected() {
                // connectTime is stamped before onCallConnected, so a later saveCallRecord
                // measures from here. resetService calls onCallConnected without stamping it.
                connectTime = System.currentTimeMillis();
                onCallConnected();
            }

            @Override
            public void onRemoteVideoOpened() {
                videoOn = true;
                // Swaps back only when the peer was in the big view before video went off and is
                // not now, which is the swap that onRemoteVideoClosed made.
                if (!lastInteractiveOn && interactiveOn) {
                    toggleInteractive();
                }
                ((ChatVideoContract) getView()).showSmallRenderer();
            }

            @Override
            public void onRemoteVideoClosed() {
                videoOn = false;
                // Snapshot taken before the automatic swap below, so onRemoteVideoOpened can undo only
                // a swap that this callback made and keep a swap the user made earlier.
                lastInteractiveOn = interactiveOn;
                if (!interactiveOn) {
                    toggleInteractive();
                }
                ((ChatVideoContract) getView()).hideSmallRenderer();
            }

            // Called with the elapsed seconds. Errors from the coin check, such as a missing
            // cached user, are caught so the timer display keeps updating.
            @Override
            public void onCallDuration( int seconds ) {
                ((JWVideo2Activity) getView()).setTimeText( DateUtils.formatDuration( seconds ) );
                try {
                    checkLowCoin( seconds );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With a controller, every channel message is forwarded. Without one, only interactive
            // messages whose msgtype is the device type create the controller via
            // getToysController. The msgtype value is read as a Double and compared as an int.
            @Override
            public void onControllerMessage( String msg ) {
                LogUtils.logger.warn( TAG, "飞机杯数据" + msg );
                if (toysController != null) {
                    toysController.onRecvMessage( msg );
                } else {
                    Map map = new RTCChannelMsg( msg ).getData( RTCChannelMsg.RTCMsgType.RTCTypeInteractive );
                    if (map == null) {
                        return;
                    }
                    if (((Double) map.get( "msgtype" )).intValue() == ToysController.ToyMsgType.MsgTypeDevice.value()) {
                        getToysController().onRecvMessage( msg );
                    }
                }
            }

            // Only records a NETWORK end. The call is not hung up here.
            @Override
            public void onError( String msg ) {
                saveCallRecord( Config.ChatCallOverFlag.NETWORK.value() );
            }

            // With a call message, it is marked missed, sent with the voice or video call type,
            // and recorded as MISS. With no message, the call never reached a room and
            // NO_IN_ROOM_TIME_OUT is recorded.
            @Override
            public void onTimeout() {
                if (currentMessage != null) {
                    currentMessage.setEndDirect( 0 );
                    currentMessage.getAttachment().setAttachstate( ChatMessageType.AttachState.Missed.value() );
                    ((ChatVideoContract) getView()).sendMessage( (callType == 0 ? ChatMessageType.MessageType.VOICE_CALL : ChatMessageType.MessageType.FACE_TIME).value(), currentMessage, true );
                    saveCallRecord( Config.ChatCallOverFlag.MISS.value() );
                } else {
                    saveCallRecord( Config.ChatCallOverFlag.NO_IN_ROOM_TIME_OUT.value() );
                }
            }

            @Override
            public void onNetworkPoor( boolean poor ) {
                if (poor) {
                    ((ChatVideoContract) getView()).onCallCanceled();
                } else {
                    ((ChatVideoContract) getView()).onPeerLeft();
                }
            }

            @Override
            public void onCoinCost( int coinCost ) {
                ((ChatVideoContract) getView()).updateDiamondCount( coinCost );
            }

            @Override
            public void onFirstVideoFrame() {
                ((JWVideo2Activity) getView()).hideBackground();
            }

            // The activity builds the message. Keeping it as currentMessage lets onTimeout,
            // sendHangUp and onHangUp work on the same message.
            @Override
            public Message createAttachmentMessage( int type, FileAttachment attachment, String keypair ) {
                currentMessage = ((JWVideo2Activity) getView()).onSendAttachment( type, attachment, keypair );
                return currentMessage;
            }

            @Override
            public void onRemoteVoiceOpened() {
            }

            @Override
            public void onRemoteVoiceClosed() {
            }
        } );
    }

    public VideoCallPresenter( Object baseView ) {
        super( baseView );
    }

    /**
     * connected is set first. Explicit callType 1 hides the left user panel. Ringing and vibration
     * are stopped, and the controller is built if absent.
     */
    public void onCallConnected() {
        connected = true;
        if (callType == 1) {
            ((ChatVideoContract) getView()).hideLeftUser();
        }

        ((ChatVideoContract) getView()).onRemoteVideoStop();
        ((ChatVideoContract) getView()).stopVibrator();
        ((ChatVideoContract) getView()).stopSoundPool();
        ((ChatVideoContract) getView()).showButtonBar();

        if (toysController == null) {
            LogUtils.logger.info( TAG, "创建联机对象" );
            initToysController();
        }
        // After one second the Bluetooth state is re-read. The work is posted to the main thread
        // because the timer runs on its own thread and updateBluetoothView touches views. Each
        // call creates a new Timer.
        new Timer().schedule( new TimerTask() {
            @Override
            public void run() {
                MainThreadHandler.getHandler().post( new Runnable() {

                    @Override
                    public void run() {
                        updateBluetoothView();
                    }
                } );
            }
        }, 1000 );

        ((JWVideo2Activity) getView()).hideBackground();
    }

    /**
     * Registers this presenter as the controller's PeerListener. With a connected BLE device, the
     * device type is set one second later on the main thread, only while the left button is not
     * active. With no device, the type is set to -1 at once. The peer's type already known to the
     * controller is reported immediately through onPeerDeviceRecved.
     */
    public void initToysController() {
        try {
            toysController = ToysController.getInstance( JWVideoService.getInstance().getRtcClient(), JWApplication.getAppContext() );
            if (toysController != null) {
                toysController.setPeerListener( this );

                BluetoothDevice device = BleManager.getInstance( getContext() ).getConnectedDevice();
                if (null != device) {
                    LogUtils.logger.debug( TAG, "设置type类型为:" + getDeviceType( device.getName() ) );
                    new Timer().schedule( new TimerTask() {
                        @Override
                        public void run() {
                            MainThreadHandler.getHandler().post( new Runnable() {

                                @Override
                                public void run() {
                                    if (((JWVideo2Activity) getView()).videoFragment.isLeftButtonNotActive()) {
                                        LogUtils.logger.debug( TAG, "aa-- initToysController" );
                                        toysController.setDeviceType( getDeviceType( device.getName() ) );
                                    }
                                }
                            } );
                        }
                    }, 1000 );
                } else {
                    LogUtils.logger.debug( TAG, "aa-- initToysController setMyBtDeviceNoDevice" );
                    setNoDeviceType();
                }
                onPeerDeviceRecved( toysController.peerDeviceType );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the controller exists. -1 is also what getDeviceType returns for an
     * unknown name.
     */
    public void setNoDeviceType() {
        if (null != toysController) {
            LogUtils.logger.debug( TAG, "aa-- setMyBtDeviceNoDevice" );
            toysController.setDeviceType( -1 );
        }
    }

    /**
     * Outgoing call entry. The peer is stored for records and popups, the call message starts as
     * null, and the request goes to ReportModel, which was given this presenter as its callback in
     * createModel.
     */
    public void startVideo( JWUserBean bean, int mode ) {
        LogUtils.logger.debug( TAG, "startVideo 开启Video" );
        this.peerUser = bean;
        setCallState( null, mode );
        ((ReportModel) getModel()).requestCall( bean.getId(), mode );
    }

    /**
     * Unlike stopToyControl, this creates the controller when it is missing.
     */
    public void applySpeedModel( ToysController.SpeedModel mode ) {
        getToysController().setSpeedModel( mode );
    }

    public void setPeerUser( JWUserBean peerUser ) {
        this.peerUser = peerUser;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public void setVideoOn( boolean videoOn ) {
        this.videoOn = videoOn;
    }

    public Message getCurrentMessage() {
        return currentMessage;
    }

    public void setCallType( int callType ) {
        this.callType = callType;
    }

    /**
     * Gate for an outgoing call. A null bean hangs up. An inactive voice or video feature shows a
     * popup whose continue records NOT_ACTIVE and hangs up, while cancel leaves the call idle. A
     * free call (grade 0) rings and starts at once. Otherwise a balance below the grade opens the
     * recharge dialog and a sufficient one opens the deduct dialog. Example: video, grade 20, 15
     * coins gives recharge; 50 coins gives deduct.
     */
    public void handleCoinBalance( JWCallBean bean ) {
        LogUtils.logger.debug( TAG, "网络请求成功 获取金币" );
        if (bean == null) {
            LogUtils.logger.warn( TAG, "获取金币信息失败 自己关闭 -hangup" );
            hangUp();
            return;
        }
        // Stored before the feature checks, so records written from the inactive popup already
        // carry the key and grades.
        keyPair = bean.getKeypair();
        voiceGrade = bean.getVoiceGrade();
        videoGrade = bean.getVideoGrade();
        if (callType == 0) {
            if (bean.getVoiceActive() != 1) {
                PopupWindowUtils.showWithListener( 48, getContext(), new PopupCallback() {
                    @Override
                    public void onContinueClick( Object... objects ) {
                        saveCallRecord( Config.ChatCallOverFlag.VOIP_OVER_FLAG_NOT_ACTIVE.value() );
                        hangUp();
                    }

                    @Override
                    public void onCancelClick( Object... objects ) {

                    }
                }, getContext().getResources().getString( R.string.voice_close ), "show" );
                return;
            }
        } else {
            if (bean.getVideoActive() != 1) {
                PopupWindowUtils.showWithListener( 48, getContext(), new PopupCallback() {
                    @Override
                    public void onContinueClick( Object... objects ) {
                        saveCallRecord( Config.ChatCallOverFlag.VOIP_OVER_FLAG_NOT_ACTIVE.value() );
                        hangUp();
                    }

                    @Override
                    public void onCancelClick( Object... objects ) {

                    }
                }, getContext().getResources().getString( R.string.video_close ), "show" );
                return;
            }
        }

        try {
            // The balance before the call is saved for saveCallRecord. A failure here is printed
            // and the flow goes on.
            AppPrefs.saveVideoCoinBefore( (int) getAllCoin() );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Free branch. perMinuteCost becomes 0 and chargeEnabled stays false, so checkLowCoin
        // never charges a free call.
        if ((callType == 0 && bean.getVoiceGrade() == 0) || (callType == 1 && bean.getVideoGrade() == 0)) {
            ((ChatVideoContract) getView()).playRingtone( true );
            ((ChatVideoContract) getView()).startVibrator( true );
            perMinuteCost = 0;
            LogUtils.logger.debug( TAG, "金币是0 开启视频" );
            startCall( null, callType );
        } else {
            try {
                long allCoin = getAllCoin();
                // The balance is narrowed to int before comparing. A failure reading it hangs up
                // instead of dialing.
                if ((int) allCoin < (callType == 0 ? bean.getVoiceGrade() : bean.getVideoGrade())) {
                    showRechargeDialog();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logger.warn( TAG, "获取金币信息失败exception 自己关闭 -hangup" );
                hangUp();
                return;
            }
            showCoinDeductDialog( bean );
        }
    }

    /**
     * Popup 26 for voice and 25 for video. Both buttons end the call. Continue opens recharge
     * tagged with the call kind; cancel records NEED_COIN_NOT_COIN first.
     */
    public void showRechargeDialog() {
        PopupWindowUtils.showWithListener( callType == 0 ? 26 : 25, getContext(), new PopupCallback() {
            @Override
            public void onContinueClick( Object... objects ) {
                PopupWindowUtils.dismiss();
                JWCoinRechargeActivity.start( getContext(), (callType == 0 ? Config.RefurlSource.VOICE.value() : Config.RefurlSource.VIDEO.value()) );

                hangUp();
            }

            @Override
            public void onCancelClick( Object... objects ) {
                PopupWindowUtils.dismiss();
                LogUtils.logger.warn( TAG, "金币不足,取消充值 自己关闭 -hangup" );
                saveCallRecord( Config.ChatCallOverFlag.NEED_COIN_NOT_COIN.value() );
                hangUp();
            }
        } );
    }

    /**
     * Popup 27 for voice and 2 for video, passing the per-minute grade and the affordable minutes
     * as strings. The callback's objects[1] holds the chosen button label and objects[0] the
     * camera choice.
     */
    public void showCoinDeductDialog( JWCallBean bean ) {
        int type = callType == 0 ? 27 : 2;
        PopupWindowUtils.showWithListener( type, getContext(), new PopupCallback() {
            @Override
            public void onContinueClick( Object... objects ) {
                PopupWindowUtils.dismiss();

                String choose = (String) objects[1];
                // Choosing the recharge label opens the recharge screen and hangs up. Any other
                // label starts the call with ringing.
                if (choose.equals( getContext().getResources().getString( R.string.Wallet_recharge ) )) {
                    JWCoinRechargeActivity.start( getContext(), (callType == 0 ? Config.RefurlSource.VOICE.value() : Config.RefurlSource.VIDEO.value()) );
                    hangUp();
                } else {
                    ((ChatVideoContract) getView()).playRingtone( true );
                    ((ChatVideoContract) getView()).startVibrator( true );
                    startCall( null, callType );
                    // chargeEnabled is set after startCall; cameraOff is read later by
                    // setupService, not by startCall.
                    chargeEnabled = true;
                    if (objects.length > 0 && ((String) objects[0]).equals( "2" )) {
                        cameraOff = true;
                        ((JWVideo2Activity) getView()).turnCameraOff();
                    }
                }
            }

            @Override
            public void onCancelClick( Object... objects ) {
                // Cancel records NEED_COIN before hanging up, unlike the recharge dialog's cancel,
                // which records NEED_COIN_NOT_COIN.
                PopupWindowUtils.dismiss();
                LogUtils.logger.warn( TAG, "扣费弹窗,取消 自己关闭 -hangup" );
                saveCallRecord( Config.ChatCallOverFlag.NEED_COIN.value() );
                hangUp();
            }
        }, (callType == 0 ? bean.getVoiceGrade() : bean.getVideoGrade()) + "", getAffordableMinutes( bean ) );
    }

    public boolean isChargeEnabled() {
        return chargeEnabled;
    }

    /**
     * Side effect: sets perMinuteCost. Integer division of available coins by the grade, for
     * example 95 / 20 = 4. Negative results clamp to 0. A grade of 0 throws ArithmeticException,
     * which is caught and returns "0". It uses getAvailableCoin while the other checks use
     * getAllCoin.
     */
    public String getAffordableMinutes( JWCallBean bean ) {
        try {
            perMinuteCost = callType == 0 ? bean.getVoiceGrade() : bean.getVideoGrade();
            int mCount = (int) UserCache.getCurrentUser().getAvailableCoin() / perMinuteCost;
            mCount = mCount < 0 ? 0 : mCount;
            return mCount + "";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * A null message is valid and marks a call whose message does not exist yet.
     */
    public void setCallState( Message message, int mode ) {
        this.callType = mode;
        this.currentMessage = message;
    }

    /**
     * Ringing and vibration stop first. Without a service instance the activity is closed and its
     * call state cleared here. With one, teardown is left to endCall.
     */
    public void hangUp() {
        ((ChatVideoContract) getView()).stopVibrator();
        ((ChatVideoContract) getView()).stopSoundPool();

        if (JWVideoService.getInstance() == null) {
            ((JWVideo2Activity) getView()).closeActivity( 0 );
            ((ChatVideoContract) getView()).clearCallState();
        } else {
            JWVideoService.getInstance().endCall();
        }
    }

    public void markLinkAccepted() {
        linkAccepted = true;
    }

    /**
     * This and each face and filter setter below forward the value to the service and do nothing
     * when no service instance exists.
     */
    public void setSmoothing( float value ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setSmoothing( value );
    }

    public void setBrighten( float value ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setBrighten( value );
    }

    public void setRosy( float value ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setRosy( value );
    }

    public void setClarity( float value ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setClarity( value );
    }

    public void setWhiten( float value ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setWhiten( value );
    }

    public void setEnlarge( float value ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setEnlarge( value );
    }

    public void setFaceSlim( float value ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setFaceSlim( value );
    }

    public void setChin( float value ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setChin( value );
    }

    public void setForehead( float value ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setForehead( value );
    }

    public void setNoseThin( float value ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setNoseThin( value );
    }

    public void setMouth( float value ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setMouth( value );
    }


    /**
     * true hides the camera toggle and false shows the button bar again, so the UI follows the
     * renderer order that swapRenderers sets.
     */
    public void toggleInteractive() {
        // No toggle happens without a service, so the flag cannot drift from the service's renderer
        // order.
        if (JWVideoService.getInstance() == null) {
            return;
        }
        interactiveOn = !interactiveOn;
        JWVideoService.getInstance().swapRenderers( interactiveOn );
        if (interactiveOn) {
            ((ChatVideoContract) getView()).hideCameraToggle();
        } else {
            ((ChatVideoContract) getView()).showButtonBar();
        }
    }

    /**
     * The camera, voice, video and speaker calls below all do nothing without a service instance.
     */
    public void switchCamera() {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().switchCamera();
    }

    public void setVoiceChannelEnabled( boolean flag ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setVoiceChannelEnabled( flag );
    }

    public void setVideoEnabled( boolean flag ) {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().setVideoEnabled( flag );
    }

    public void enableSpeaker() {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().enableSpeaker();
    }

    public void disableSpeaker() {
        if (JWVideoService.getInstance() == null) {
            return;
        }
        JWVideoService.getInstance().disableSpeaker();
    }

    /**
     * Fetches the user config only while the saved preference still asks for the free-call notice.
     */
    public void checkUserConfig() {
        if (AppPrefs.isNeedFreeWindow( getContext() )) {
            requestUserConfig();
        }
    }

    /**
     * Reads rst.voiceCoin or rst.videoCoin according to callType. A value of 0 shows the no-coin
     * dialog. Parse errors, including a missing key, are only printed.
     */
    public void requestUserConfig() {
        HttpHelper.getJson( ApiUrls.getUserConfigUrl(), "userConfig", new StringCallback() {
            @Override
            public void onSuccess( Response<String> response ) {
                try {
                    JSONObject obj = new JSONObject( response.body() ).getJSONObject( "rst" );
                    int coin;
                    if (callType == 0) {
                        coin = obj.getInt( "voiceCoin" );
                    } else {
                        coin = obj.getInt( "videoCoin" );
                    }
                    if (coin == 0) {
                        showNoCoinDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } );
    }


    /**
     * objects[0] is the "don't show again" box. When it is ticked the preference is cleared, so
     * checkUserConfig stops requesting the config.
     */
    public void showNoCoinDialog() {
        PopupWindowUtils.showWithListener( 39, getContext(), new PopupCallback() {
            @Override
            public void onContinueClick( Object... objects ) {
                boolean freeWindow = (Boolean) objects[0];
                if (freeWindow) {
                    // 不再提示
                    AppPrefs.saveNeedFreeWindow( getContext(), false );
                }
            }

            @Override
            public void onCancelClick( Object... objects ) {

            }
        } );
    }

    /**
     * 在有蓝牙设备以及蓝牙刚连上的情况下,直接设置当前蓝牙类型和设备类型;
     */
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // A result is used only when it is OK, has data and comes from the activity's requestCode.
        // The device fields are kept for reportInteraction, and the type from the name goes to the
        // controller and the icon. A non-OK result re-reads the BLE connection instead.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (requestCode == JWVideo2Activity.requestCode) {
                deviceAddress = data.getStringExtra( "address" );
                deviceName = data.getStringExtra( "name" );
                deviceId = data.getIntExtra( "deviceId", 0 );
                deviceVersion = data.getIntExtra( "deviceVersion", 0 );

                LogUtils.logger.debug( TAG, "onActivityResult  macName:" + deviceName );

                int type = getDeviceType( deviceName );
                LogUtils.logger.debug( TAG, "设置type类型为:" + deviceName );
                LogUtils.logger.debug( TAG, "controllerType aa-- onActivityResult" );
                // getToysController creates the controller here if none exists yet.
                getToysController().setDeviceType( type );

                updateDeviceIcon( type );
                ((JWVideo2Activity) getView()).onRemoteVideoStop();
            }

        } else {
            updateBluetoothView();
        }
    }

    /**
     * With a connected device, the type and icon are set only while the left button is not active.
     * With no device, only users whose gender value is 2 get type -1, a BT_DIS_CONNECT report and
     * the default icon; other users see no change.
     */
    public void updateBluetoothView() {
        // 蓝牙连接回来
        BluetoothDevice device = BleManager.getInstance( getContext() ).getConnectedDevice();
        if (null != device) {
            int type = getDeviceType( device.getName() );
            LogUtils.logger.debug( TAG, "设置type类型为:" + type );
            if (((JWVideo2Activity) getView()).videoFragment.isLeftButtonNotActive()) {

                LogUtils.logger.debug( TAG, "controllerType aa-- updateBlueToothTypeAndView--" );
                getToysController().setDeviceType( type );
                updateDeviceIcon( type );
            }
        } else {
            LogUtils.logger.debug( TAG, "设置type类型为:NODEVICE" );
            LogUtils.logger.debug( TAG, "aa-- updateBlueToothTypeAndView" );
            if (UserCache.getCurrentUser().getGender() == 2) {
                getToysController().setDeviceType( -1 );
                reportInteraction( 1, Config.ChatCallInteractionRes.BT_DIS_CONNECT.value() );
                updateDeviceIcon( 0 );
            }
        }
    }

    /**
     * 更新蓝牙类型 和 设置设备 回图,重置图标,
     *
     * @return 是否重新连接
     */
    public boolean updateBluetoothConnectedDevice() {
        BluetoothDevice device = BleManager.getInstance( getContext() ).getConnectedDevice();
        if (null != device) {
            final int type = getDeviceType( device.getName() );
            try {
                new Timer().schedule( new TimerTask() {
                    @Override
                    public void run() {
                        MainThreadHandler.getHandler().post( new Runnable() {

                            @Override
                            public void run() {
                                if (((JWVideo2Activity) getView()).videoFragment.isLeftButtonNotActive()) {
                                    LogUtils.logger.debug( TAG, "aa-- updateBlueToothTypeAndConnectedDevice" );
                                    // The controller comes from getInstance rather than the field,
                                    // so the field is not assigned here.
                                    ToysController contorller = ToysController.getInstance( JWVideoService.getInstance().getRtcClient(), JWApplication.getAppContext() );
                                    contorller.setDeviceType( type );
                                }
                            }
                        } );
                    }
                }, 1000 );
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.logger.debug( TAG, "controllerType--updateBlueToothTypeAndConnectedDevice" );
            updateDeviceIcon( type );
            return false;
        } else {
            return true;
        }
    }

    /**
     * Types 3 and 1 have their own icons; every other value shows the default icon. The
     * left-button tip is refreshed only when a controller exists and neither side is type 3.
     */
    public void updateDeviceIcon( int deviceType ) {
        if (deviceType == 3) {
            ((ChatVideoContract) getView()).showDeviceIcon( R.mipmap.videochat_vibe_connect_icon );
        } else if (deviceType == 1) {
            ((ChatVideoContract) getView()).showDeviceIcon( R.mipmap.videochat_band_connect_icon );
        } else {
            ((ChatVideoContract) getView()).showDeviceIcon( R.mipmap.videocahatl_bluetooth_btn_p );
            if (null != toysController && toysController.peerDeviceType != 3 && toysController.deviceType != 3) {
                LogUtils.logger.debug( TAG, "interactive 更新设备状态" );
                ((ChatVideoContract) getView()).refreshLeftButtonTip();
            }
        }
    }

    /**
     * 获取当前蓝牙对应的类型
     */
    public int getDeviceType( String deviceName ) {
        // Checks are tried in order and the first substring match wins: a name containing both the
        // first and second strings yields 2. Empty or null names, and names with no match, yield
        // -1.
        if (TextUtils.isEmpty( deviceName )) {
            return -1;
        }
        if (deviceName.contains( "SenseTube" )) {
            return 2;
        }
        if (deviceName.contains( "SenseBand" )) {
            return 1;
        }
        if (deviceName.contains( "LovaVibe" )) {
            return 3;
        }
        return -1;
    }

    /**
     * num is kept only for the analytics report. The model request and the chat message always
     * send a quantity of 1.
     */
    public void sendGift( long uid, long id, long num ) {
        giftCount = num;
        this.giftUid = uid;
        this.giftItemId = id;
        ((ReportModel) getModel()).sendGift( uid, id, 1 );
    }

    /**
     * The gift is announced to the peer as a system message whose JSON holds num 1, itemId and
     * uid, built with a new Gson rather than GsonHolder.
     */
    private void sendGiftMessage() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put( "num", 1 );
        map.put( "itemId", giftItemId );
        map.put( "uid", giftUid );
        String json = new Gson().toJson( map );
        ((ChatVideoContract) getView()).sendMessageOfType( ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value(), json );
    }

    protected ReportModel createModel() {
        return new ReportModel( this );
    }

    /**
     * A message without an attachment is only logged. Refused, HangUp, CANCEL, Busy and Missed
     * each record their flag and hang up. Refused also ends the engine locally first. ANSWE only
     * checks the SDK version. Any other state is recorded as UNKNOWN without hanging up.
     */
    public void handleAttachState( Message message ) {
        if (message.getAttachment() == null) {
            LogUtils.logger.warn( TAG, "为空的 message:" + message.toString() );
            return;
        }
        if (message.getAttachment().getAttachstate() == ChatMessageType.AttachState.Refused.value()) {
            if (JWVideoService.getInstance() != null && JWVideoService.getInstance().getEngine() != null) {
                JWVideoService.getInstance().getEngine().hangUpLocal();
            }
            saveCallRecord( Config.ChatCallOverFlag.REFUSED.value() );
            LogUtils.logger.warn( TAG, "对方拒绝 自己关闭 -hangup" );
            hangUp();
        } else if (message.getAttachment().getAttachstate() == ChatMessageType.AttachState.HangUp.value()) {
            saveCallRecord( Config.ChatCallOverFlag.ALL_HANGUP.value() );
            LogUtils.logger.warn( TAG, "对方挂断 自己关闭 -hangup" );
            hangUp();
        } else if (message.getAttachment().getAttachstate() == ChatMessageType.AttachState.CANCEL.value()) {
            saveCallRecord( Config.ChatCallOverFlag.CANCEL.value() );
            LogUtils.logger.warn( TAG, "对方取消 自己关闭 -hangup" );
            hangUp();
        } else if (message.getAttachment().getAttachstate() == ChatMessageType.AttachState.Busy.value()) {
            saveCallRecord( Config.ChatCallOverFlag.BUSY.value() );
            LogUtils.logger.warn( TAG, "对方繁忙 自己关闭 -hangup" );
            hangUp();
        } else if (message.getAttachment().getAttachstate() == ChatMessageType.AttachState.ANSWE.value()) {
            LogUtils.logger.debug( TAG, "对方应答" );
            if (message.getAttachment().getSdkVersion() != 1L) {
                // The sign of 1 minus the peer's version picks the dialog text. A peer on 0 gives
                // 1, the "more" text; a peer on 2 gives -1, the "less" text.
                showSdkVersionDialog( 1L - message.getAttachment().getSdkVersion(), true, message );
            }
        } else if (message.getAttachment().getAttachstate() == ChatMessageType.AttachState.Missed.value()) {
            LogUtils.logger.warn( TAG, "对方超时 自己关闭 -hangup" );
            saveCallRecord( Config.ChatCallOverFlag.MISS.value() );
            hangUp();
        } else {
            LogUtils.logger.debug( TAG, "未知状态:" + message.getAttachment().getAttachstate() );
            saveCallRecord( Config.ChatCallOverFlag.UNKNOWN.value() );
        }
    }

    /**
     * showDialog true sends a hang-up message and then ends the call locally. false refuses the
     * message m instead. Both paths stop vibration and sound.
     */
    public void showSdkVersionDialog( final long v, final boolean showDialog, final Message m ) {
        AlertDialogBuilder builder = new AlertDialogBuilder( getContext() );
        builder.build().setMessage( (v > 0 ? getContext().getResources().getString( R.string.video_sdk_version_more ) : getContext().getResources().getString( R.string.video_sdk_version_less)) ).setNegativeButton( getContext().getResources().getString( R.string.Control_ok_2 ), new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if (showDialog) {
                    sendHangUp();
                    hangUp();
                } else {
                    refuseCall( m );
                }
                ((ChatVideoContract) getView()).stopVibrator();
                ((ChatVideoContract) getView()).stopSoundPool();
            }
        } ).show();
    }

    /**
     * Counts sendHangUp retries; 0 means no retry has been scheduled.
     */
    int retryCount = 0;

    /**
     * Falls back to the activity's message. If that is also null, one retry runs after two seconds
     * on the timer's thread. A second miss resets the counter and gives up.
     */
    public void sendHangUp() {
        if (currentMessage == null) {
            currentMessage = ((JWVideo2Activity) getView()).message;
            if (currentMessage == null) {
                // the activity's message may not be ready yet: retry once after 2s
                if (retryCount == 0) {
                    new Timer().schedule( new TimerTask() {
                        @Override
                        public void run() {
                            retryCount++;
                            sendHangUp();
                        }
                    }, 2000 );
                } else {
                    retryCount = 0;
                }
                return;
            }
        }
        // The message is re-read from the store by id, so the state checks use the saved
        // attachment state, not currentMessage's.
        Message message = ManagerProvider.getMessageManager( getContext() ).getMessageById( currentMessage.getMsgid() );
        if (message == null) {
            return;
        }
        message.getAttachment().setSdkVersion( 1L );
        message.getAttachment().setMeVersion( 1L );
        message.setEndDirect( 0 );
        // A call still requesting, or in state 7, is cancelled: the engine hangs up locally and
        // CANCEL is sent. Any other state sends HangUp, unless it is already CANCEL.
        if (ChatMessageType.AttachState.isRequestValue( message.getAttachment().getAttachstate() ) || message.getAttachment().getAttachstate() == 7) {
            if (JWVideoService.getInstance() != null && JWVideoService.getInstance().getEngine() != null) {
                JWVideoService.getInstance().getEngine().hangUpLocal();
            }
            message.getAttachment().setAttachstate( ChatMessageType.AttachState.CANCEL.value() );
            ((ChatVideoContract) getView()).sendMessage( message.getMsgtype(), message, true );
        } else {
            if (message.getAttachment().getAttachstate() != ChatMessageType.AttachState.CANCEL.value()) {
                message.getAttachment().setAttachstate( ChatMessageType.AttachState.HangUp.value() );
                ((ChatVideoContract) getView()).sendMessage( message.getMsgtype(), message, true );
            }
        }
    }

    public void answerCall( Message message ) {
        // A null message is ignored here, while refuseCall hangs up on null.
        if (message == null) {
            return;
        }
        // The camera flag is forced off only for the message handed to sendMessage and then
        // put back. The restore relies on sendMessage reading the flag before it returns.
        boolean tempCamera = message.getAttachment().isCameraOff();
        message.setEndDirect( 0 );
        message.getAttachment().setAttachstate( ChatMessageType.AttachState.ANSWE.value() );
        message.getAttachment().setCameraOff( false );
        ((ChatVideoContract) getView()).sendMessage( message.getMsgtype(), message, true );
        message.getAttachment().setCameraOff( tempCamera );
    }

    /**
     * Marks the message refused with SDK version 1, sends it, and then always hangs up locally.
     */
    public void refuseCall( Message message ) {
        if (message == null) {
            LogUtils.logger.warn( TAG, "发送拒绝消息,消息内容是空 自己关闭 -hangup" );
            hangUp();
            return;
        }
        message.getAttachment().setAttachstate( ChatMessageType.AttachState.Refused.value() );
        message.getAttachment().setSdkVersion( 1L );
        message.setEndDirect( 0 );
        ((ChatVideoContract) getView()).sendMessage( message.getMsgtype(), message, true );
        LogUtils.logger.warn( TAG, "自己拒绝通话 自己关闭 -hangup" );
        hangUp();
    }

    /**
     * Runs only after the first second of a charged call. Example: grade 20 and 15 coins shows the
     * waiting screen once. After that every tick, low or not, increments the counter, and at 60
     * the flag clears so the screen can show again.
     */
    public void checkLowCoin( int duration ) throws Exception {
        if (duration > 1 && chargeEnabled) {
            int sonCoin;
            if (callType == 0) {
                sonCoin = voiceGrade;
            } else {
                sonCoin = videoGrade;
            }
            LogUtils.logger.warn( TAG, "需要扣费:" + sonCoin );
            long myCoin = UserCache.getCurrentUser().getAllCoin();
            if (myCoin - sonCoin < 0 && !lowCoinWarned) {
                lowCoinWarned = true;
                ((JWVideo2Activity) getView()).showWaitingScreen();
            } else {
                lowCoinCount++;
                if (lowCoinCount >= 60) {
                    lowCoinWarned = false;
                    lowCoinCount = 0;
                }
            }
        }
    }

    /**
     * Throws, for example when no user is cached. handleCoinBalance and saveCallRecord catch this.
     */
    public long getAllCoin() throws Exception {
        return UserCache.getCurrentUser().getAllCoin();
    }

    @Override
    public void onPeerDeviceRecved( int deviceType ) {
        LogUtils.logger.warn( TAG, "LinkListener--onPeerDeviceRecved() type:" + deviceType );
        String string = "";
        if (deviceType == 3) {
            string = "Vibs";
        } else if (deviceType == 1) {
            string = "Band";
        } else if (deviceType == 2) {
            string = "Mascup";
        }
        if (!string.equals( "" )) {
            string = getContext().getResources().getString( R.string.BT_online_Band );
        } else {
            if (null != toysController && toysController.peerDeviceType != 3 && toysController.deviceType != 3) {
                LogUtils.logger.debug( TAG, "interactive 设备断开" );
                ((ChatVideoContract) getView()).refreshLeftButtonTip();
            }
        }
        ((ChatVideoContract) getView()).showTip( string );
    }

    @Override
    public void onPeerAccept() {
        // The link-accepted flag is set before the auto-link check, so it is set even when the
        // rest of this callback is skipped.
        markLinkAccepted();
        PopupWindowUtils.dismiss();
        LogUtils.logger.warn( TAG, "LinkListener--onPeerAccept() " );
        // Further UI work happens only while the fragment is itself requesting a link. It is
        // posted to the main thread because these listener callbacks may arrive on another thread.
        if (!((JWVideo2Activity) getView()).videoFragment.isCallRequesting()) {
            return;
        }
        MainThreadHandler.getHandler().post( new Runnable() {
            @Override
            public void run() {

                // A local type-3 device starts the local video view; other types show the button
                // bar and top view.
                if (getToysController().deviceType == 3) {
                    ((ChatVideoContract) getView()).onLocalVideoStart();
                } else {
                    ((ChatVideoContract) getView()).showButtonBarAndTopView();
                }
                acceptTime = System.currentTimeMillis();
                ((ChatVideoContract) getView()).showToast( getContext(), getContext().getResources().getString( R.string.request_accept ) );
                reportInteraction( 1, Config.ChatCallInteractionRes.OK.value() );
                ((ChatVideoContract) getView()).scheduleLeftButtonTip();
            }
        } );
    }

    @Override
    public void onPeerRefused() {
        LogUtils.logger.warn( TAG, "LinkListener--onPeerRefused() " );
        MainThreadHandler.getHandler().post( new Runnable() {
            @Override
            public void run() {
                ToastUtils.showDialogIfActivity( getContext(), getContext().getResources().getString( R.string.BT_refuse_by_peer ), true, false );
                reportInteraction( 1, Config.ChatCallInteractionRes.REFUSE.value() );
                ((ChatVideoContract) getView()).scheduleLeftButtonTip();
            }
        } );
    }

    /**
     * Window during which a pending link popup's continue is ignored. onPeerCancel sets it and
     * clears it after two seconds, and a new peer request clears it.
     */
    boolean peerCancelled;

    @Override
    public void onPeerCancel() {
        LogUtils.logger.warn( TAG, "LinkListener--onPeerCancel() " );
        PopupWindowUtils.dismiss();
        LogUtils.logger.debug( TAG, "interactive 取消联机" );
        ((ChatVideoContract) getView()).showTip( "--" );
        peerCancelled = true;
        new Timer().schedule( new TimerTask() {
            @Override
            public void run() {
                peerCancelled = false;
            }
        }, 2000 );
        reportInteraction( 1, Config.ChatCallInteractionRes.CANCEL.value() );
        ((ChatVideoContract) getView()).showToast( getContext(), getContext().getResources().getString( R.string.WebRTC_InteractiveRequestCancelled ) );
    }

    @Override
    public void onPeerStop() {
        LogUtils.logger.warn( TAG, "LinkListener--onPeerStop() " );
        reportInteraction( 1, Config.ChatCallInteractionRes.PEER_BT_DIS_CONNECT.value() );
        if (null != toysController) {
            toysController.stopLink();
            toysController.release();
            toysController = null;
            LogUtils.logger.debug( TAG, "interactive 联机停止" );
            ((ChatVideoContract) getView()).refreshLeftButtonTip();
        }
    }

    /**
     * A request is dropped if popup type 3 is already showing. If this side is requesting too, the
     * link is accepted at once and the fragment switches to state 4. Otherwise the popup is shown
     * with the peer's nickname and both avatars.
     */
    @Override
    public void onPeerRequestLink() {
        LogUtils.logger.warn( TAG, "LinkListener--onPeerRequestLink() " );
        if (PopupWindowUtils.isShowing()) {
            if (PopupWindowUtils.getCurrentType() == 3) {
                return;
            }
        }
        ToastUtils.cancelToastTimer();
        if (((JWVideo2Activity) getView()).videoFragment.isCallRequesting()) {
            ((JWVideo2Activity) getView()).videoFragment.switchState( 4 );
            acceptPeerLink();
            markLinkAccepted();
            LogUtils.logger.debug( TAG, "aa-直接应答" );
        } else {
            peerCancelled = false;
            LogUtils.logger.debug( TAG, "aa-显示请求的弹窗" );
            MainThreadHandler.getHandler().post( new Runnable() {

                @Override
                public void run() {
                    PopupWindowUtils.showWithListener( 3, getContext(), new PopupCallback() {
                        @Override
                        public void onContinueClick( Object... objects ) {
                            // A continue pressed after the peer cancelled does nothing, so a stale
                            // popup cannot accept a withdrawn request.
                            if (peerCancelled) {
                                return;
                            }
                            acceptPeerLink();
                            markLinkAccepted();
                        }

                        @Override
                        public void onCancelClick( Object... objects ) {
                            // Refusal is sent only if a controller exists, so getToysController
                            // does not create one here.
                            if (toysController != null) {
                                getToysController().refuseLink();
                            }
                            PopupWindowUtils.dismiss();
                        }
                    }, peerUser.getNickname(), getPeerAvatar( peerUser ), getPeerAvatar( UserCache.getCurrentUser() ) );
                }
            } );
        }
    }

    /**
     * Only with an existing controller is the link accepted. A local type-3 device starts the
     * local video view, and a type-3 peer shows the button bar and top view.
     */
    public void acceptPeerLink() {
        if (toysController != null) {
            ToysController toysController = getToysController();
            toysController.acceptLink();
            BluetoothDevice device = BleManager.getInstance( getContext() ).getConnectedDevice();
            if (null != device) {
                if (getDeviceType( device.getName() ) == 3) {
                    ((ChatVideoContract) getView()).onLocalVideoStart();
                }
                if (getToysController().peerDeviceType == 3) {
                    ((ChatVideoContract) getView()).showButtonBarAndTopView();
                }
            } else {
                if (getToysController().peerDeviceType == 3) {
                    ((ChatVideoContract) getView()).showButtonBarAndTopView();
                }
            }
        }
        // linkState and acceptTime are reset even without a controller; acceptTime is the start
        // point for the duration in reportInteraction.
        linkState = 0;
        acceptTime = System.currentTimeMillis();
        PopupWindowUtils.dismiss();
        ((ChatVideoContract) getView()).showToast( getContext(), getContext().getResources().getString( R.string.request_accept ) );
    }

    float maxSpeed = 0;
    float minSpeed = 0;

    @Override
    public void onMotionSpeed( float speed ) {
        if (maxSpeed == 0) {
            maxSpeed = speed;
        } else {
            if (speed > maxSpeed) {
                maxSpeed = speed;
            }
        }
        if (minSpeed == 0) {
            minSpeed = speed;
        } else {

            if (speed < minSpeed) {
                minSpeed = speed;
            }
        }
    }

    /**
     * linkState becomes 1 whatever requestLink returns. ErrorPeerIsVib shows a dialog without an
     * analytics report. Other error cases show a dialog, report and reschedule the tip. Any other
     * result does nothing more.
     */
    public void requestLink() {
        if (toysController == null) {
            return;
        }
        ToysController.LinkError linkError = getToysController().requestLink();
        linkState = 1;
        switch (linkError) {
            case ErrorPeerNotVib:
                LogUtils.logger.warn( TAG, "连接错误:ErrorPeerNotVib" );
                ToastUtils.showDialogIfActivity( getContext(), getContext().getResources().getString( R.string.no_device ), true, false );
                reportInteraction( 1, Config.ChatCallInteractionRes.PEER_NOT_VIB.value() );
                ((ChatVideoContract) getView()).scheduleLeftButtonTip();
                break;
            case ErrorPeerIsVib:
                LogUtils.logger.warn( TAG, "连接错误:ErrorPeerIsVib" );
                ToastUtils.showDialogIfActivity( getContext(), getContext().getResources().getString( R.string.all_device ), true, false );
                ((ChatVideoContract) getView()).scheduleLeftButtonTip();
                break;
            case ErrorNoDevice:
                LogUtils.logger.warn( TAG, "连接错误:ErrorNoDevice" );
                ToastUtils.showDialogIfActivity( getContext(), getContext().getResources().getString( R.string.BT_peer_not_online ), true, false );
                reportInteraction( 1, Config.ChatCallInteractionRes.PEER_NOT_ONLINE.value() );
                ((ChatVideoContract) getView()).scheduleLeftButtonTip();
                break;
            case ErrorDeviceNotMatched:
                LogUtils.logger.warn( TAG, "连接错误:ErrorDeviceNotMatched" );
                ToastUtils.showDialogIfActivity( getContext(), getContext().getResources().getString( R.string.device_mis_match ), true, false );
                reportInteraction( 1, Config.ChatCallInteractionRes.PEER_NOT_MATCHED.value() );
                ((ChatVideoContract) getView()).scheduleLeftButtonTip();
                break;
            default:
                break;
        }
    }

    /**
     * Skips when no controller exists, so stopping never creates one.
     */
    public void stopToyControl() {
        if (toysController != null) {
            getToysController().cancelLink();
        }
    }

    /**
     * Speed is recorded even without a controller to send it to.
     */
    public void updateToyLevel( int level, int mode ) {
        if (toysController != null) {
            getToysController().sendSpeedLevel( level, mode );
        }
        recordSpeed( level, mode );
    }

    /**
     * Tracks the longest gap between mode changes. Example: mode 1 at t=0 sets only the time; mode
     * 2 level 4 at t=5000 gives a 5000 ms gap, so peakMode 2 and peakLevel 4. The first call with
     * mode 0 matches the initial lastMode and is skipped.
     */
    private void recordSpeed( int level, int mode ) {
        // Repeated modes are ignored so only mode changes are tracked.
        if (lastMode == mode) {
            return;
        }
        lastMode = mode;
        if (level > maxLevel) {
            maxLevel = level;
        }
        if (lastSpeedTime > 0) {
            long interval = System.currentTimeMillis() - lastSpeedTime;
            if (interval > longestSpeedInterval) {
                longestSpeedInterval = interval;
                peakMode = mode;
                peakLevel = level;
            }
        }
        lastSpeedTime = System.currentTimeMillis();
    }

    /**
     * 获取对方头像,优先联系人列表头像
     */
    public String getPeerAvatar( JWUserBean bean ) {
        // A saved contact with a non-empty path wins; otherwise the bean's first avatar is used.
        User user = ManagerProvider.getUserManager( getContext() ).getUser( bean.getId() );
        if (user != null && !TextUtils.isEmpty( user.getPath() )) {
            return user.getPath();
        }
        return bean.getFirstAvatar();
    }

    /**
     * Sends the kept device fields, the peak values and the speed bounds. The duration is whole
     * seconds since acceptTime, truncated by the division.
     */
    public void reportInteraction( int status, int detail ) {
        InformationCollector.getInstance( getContext() ).recordInteraction( deviceId + "", deviceName, deviceVersion + "", peakLevel, keyPair, (System.currentTimeMillis() - acceptTime) / 1000, peakMode, maxSpeed, minSpeed, Config.Flag.SUCCESS.value(), linkState, detail );
    }

    /**
     * 记录用户信息数据
     */
    public void saveCallRecord( int flag ) {
        if (!((JWVideo2Activity) getView()).outgoing) {
            return;
        }
        try {
            InformationCollector.getInstance( getContext() ).recordChatCall( this.peerUser.getId(), (callType == 0 ? Config.ChatCallType.VOICE.value() : Config.ChatCallType.VIDEO.value()), this.videoGrade, this.voiceGrade, AppPrefs.getVideoCoinBefore(), this.keyPair, Config.ChatCallSwitchOver.NO.value(), flag, DateUtils.formatTime( (this.connectTime == 0 ? System.currentTimeMillis() : this.connectTime) ), DateUtils.formatTime( System.currentTimeMillis() ), (this.connectTime == 0 ? 0 : (System.currentTimeMillis() - this.connectTime) / 1000), 0, 0, linkAccepted ? Config.ChatCallInteraction.YES.value() : Config.ChatCallInteraction.NO.value(), Config.SingInRes.SUCCESS.value(), Config.Flag.SUCCESS.value() );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook that does nothing here. onHangUp calls it after the view's call state is cleared.
     */
    public void onCallEnded() {
    }

    /**
     * Request start from the network callback; nothing is done here.
     */
    @Override
    public void onStart( Request request ) {

    }
}
