/*
 * Android service that wraps one lazily created VideoCallHandler and forwards call, camera, audio,
 * video and beauty-filter settings to it. It cannot be bound, so other code reaches it through the
 * static instance. onCreate sets that instance and then announces the start with a broadcast of
 * type "videoService"; stopVideoService and onDestroy clear it. The service also holds a listener,
 * a session id and two renderer views that callers set and read; this class does not use them
 * itself. Destroying the service ends the call through the handler first.
 */
package com.telrodor.sensenow.service.video;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zaldenor.sqlite.bean.FileAttachment;
import com.zaldenor.sqlite.bean.Message;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import org.bradarex.apprtc.WebRtcClient;

public class JWVideoService extends Service {
    /**
     * Log tag taken from the runtime class's simple name.
     */
    public final String tag = this.getClass().getSimpleName();
    /**
     * Created on first use by getEngine; read it through getEngine, which never returns null.
     */
    VideoCallHandler engine;
    /**
     * Set in onCreate and reset in stopVideoService or onDestroy. Until onCreate runs, it may be null.
     */
    public static JWVideoService instance = null;
    /**
     * A single intent reused for the start broadcast; onCreate adds its type extra before sending.
     */
    private Intent broadcastIntent = new Intent("com.zaldenor.im.RECEIVER");
    private VideoCallListener listener;
    private String sessionId;
    private AVChatSurfaceViewRenderer localView;
    private AVChatSurfaceViewRenderer remoteView;

    public static JWVideoService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The instance is set before the broadcast, so a receiver reacting to it can already call
        // getInstance.
        instance = this;
        broadcastIntent.putExtra("type", "videoService");
        LogUtils.logger.log(tag, "发送一个广播已经开启的信息");
        super.sendBroadcast(broadcastIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers use getInstance after starting the service.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtils.logger.log(tag, "音视频服务==onStart");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.logger.log(tag, "音视频服务==onUnbind");
        return super.onUnbind(intent);
    }

    public void setListener(VideoCallListener listener) {
        this.listener = listener;
    }

    public VideoCallListener getListener() {
        return listener;
    }

    public void stopVideoService() {
        LogUtils.logger.log(tag, "音视频服务==停止音视频服务");
        // instance is reset here and again in onDestroy.
        instance = null;
        // stopSelf leads to onDestroy, which then hangs up the call.
        this.stopSelf();
    }

    public WebRtcClient getRtcClient() {
        return getEngine().getRtcClient();
    }

    public void initClient(Message callMessage, int callType, boolean isCloseVideoChannel) {
        getEngine().initClient(callMessage, callType, isCloseVideoChannel);
    }

    @Override
    public void onDestroy() {
        // Ends the call before clearing instance. getEngine creates a handler here if none
        // existed, so hangUpLocal always runs.
        endCall();
        // Clears the static reference only if it still points at this service, so a newer instance
        // created in the meantime is kept.
        if (instance == this) {
            instance = null;
        }
        LogUtils.logger.d(tag, "服务关闭 关闭音视频-hangup");
        super.onDestroy();
        LogUtils.logger.log(tag, "音视频服务==onDestroy");
    }

    public void endCall() {
        getEngine().hangUpLocal();
    }

    public void swapRenderers(boolean bigEnabled) {
        getEngine().swapRenderers(bigEnabled);
    }

    public void switchCamera() {
        getEngine().switchCamera();
    }

    public void setVoiceChannelEnabled(boolean enabled) {
        getEngine().setVoiceChannelEnabled(enabled);
    }

    public void setVideoEnabled(boolean enabled) {
        getEngine().setVideoChannelEnabled(enabled);
    }

    /**
     * Passes the renderers to the handler, unlike setLocalView and setRemoteView, which only store
     * views on this service.
     */
    public void setRenderViews(AVChatSurfaceViewRenderer localRenderer, AVChatSurfaceViewRenderer remoteRenderer) {
        getEngine().setRenderers(localRenderer, remoteRenderer);
    }

    public void enableSpeaker() {
        getEngine().enableSpeaker();
    }

    public void disableSpeaker() {
        getEngine().disableSpeaker();
    }

    /**
     * This and the beauty-filter setters below pass the value through unchanged; this class
     * applies no range check.
     */
    public void setSmoothing(float value) {
        getEngine().setSmoothing(value);
    }

    public void setBrighten(float value) {
        getEngine().setBrighten(value);
    }

    public void setRosy(float value) {
        getEngine().setRosy(value);
    }

    public void setClarity(float value) {
        getEngine().setClarity(value);
    }

    public void setWhiten(float value) {
        getEngine().setWhiten(value);
    }

    public void setEnlarge(float value) {
        getEngine().setEnlarge(value);
    }

    public void setFaceSlim(float value) {
        getEngine().setFaceSlim(value);
    }

    public void setChin(float value) {
        getEngine().setChin(value);
    }

    public void setForehead(float value) {
        getEngine().setForehead(value);
    }

    public void setNoseThin(float value) {
        getEngine().setNoseThin(value);
    }

    public void setMouth(float value) {
        getEngine().setMouth(value);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setLocalView(AVChatSurfaceViewRenderer localView) {
        this.localView = localView;
    }

    public AVChatSurfaceViewRenderer getLocalView() {
        return localView;
    }

    public void setRemoteView(AVChatSurfaceViewRenderer remoteView) {
        this.remoteView = remoteView;
    }

    public AVChatSurfaceViewRenderer getRemoteView() {
        return remoteView;
    }

    /**
     * Lazily creates the handler with this service as its context and returns the same object on
     * later calls.
     */
    public VideoCallHandler getEngine() {
        if (engine == null) {
            engine = new VideoCallHandler(this);
        }
        return engine;
    }

    /**
     * Callbacks for call events, stored by setListener and returned by getListener;
     * createAttachmentMessage is the only one that returns a value.
     */
    public interface VideoCallListener {
        void onCallDuration(int seconds);

        void onHangUp(Message message, int duration);

        void onTimeout();

        void onFirstVideoFrame();

        void onConnected();

        void onRemoteVideoOpened();

        void onRemoteVideoClosed();

        void onRemoteVoiceOpened();

        void onRemoteVoiceClosed();

        void onError(String message);

        void onCoinCost(int coinCost);

        void onNetworkPoor(boolean poor);

        void onControllerMessage(String message);

        Message createAttachmentMessage(int type, FileAttachment file, String keypair);
    }
}
