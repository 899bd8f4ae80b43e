package com.telrodor.sensenow.view.video;

import com.zaldenor.sqlite.bean.Message;
import com.telrodor.sensenow.base.BaseView;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

/**
 * Callbacks from presenter to view for a video call: call state, media start and stop, gifts, the
 * timer and hangup.
 */
public interface ChatVideoContract extends BaseView {

    void onDestroyView();

    /**通话开始*/
    void onCallStarted();

    /**通话被对方挂断*/
    void onCallCanceled();

    /**通话被对方接听*/
    void onCallAccepted();

    /**通话被对方拒绝*/
    void onCallRejected();

    /**对方也在通话*/
    void onCallBusy();

    /**被叫加入房间*/
    void onPeerJoined();

    /**被叫离开房间*/
    void onPeerLeft();

    /**通话中网络相关*/
    void onNetworkState(int rating);

    /**收到消息*/
    void onMessageReceived(int actionType, Message message, boolean isBegin);

    /**
     * Receives both a resource id and a text message.
     */
    void onErrorShown(int resId, String msg);

    /**开麦状态改变*/
    void setVoiceEnabled(boolean isOpen);

    /**远端视频画面出现*/
    void onRemoteVideoStart();

    /**远端视频画面结束 */
    void onRemoteVideoStop();

    /**本地视频画面出现 */
    void onLocalVideoStart();

    /**本地视频画面结束 */
    void onLocalVideoStop();

    /**音频路由改变*/
    void onAudioRouteChanged();

    void onBandwidthLow();

    void onGiftShown();

    void onGiftHidden();

    void setCameraEnabled(boolean isEnable);

    void showTip(String tips);

    void onTimeUpdated(int currentTime);

    void onHangup();

    void onAnswer();

    /**
     * The renderers come from the view, and the presenter reaches them through these two getters.
     */
    AVChatSurfaceViewRenderer getBigSurfaceView();

    AVChatSurfaceViewRenderer getSmallSurfaceView();

}
