package com.telrodor.sensenow.view.video;

import com.zaldenor.sqlite.bean.Message;
import com.telrodor.sensenow.base.BaseView;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

/**
 * Callbacks from presenter to view for a video call: call state, media start and stop, gifts, the
 * timer and hangup.
 */
public interface ChatVideoContract extends BaseView {

    void hideLeftUser();

    /**Forgets the peer, message and call type and releases both renderers.*/
    void clearCallState();

    /**通话被对方挂断*/
    void onCallCanceled();

    /**Shows the camera toggle for a charged, non-interactive video call and hides it otherwise.*/
    void updateCameraToggle();

    /**Turns the camera on or off as openVideoChannel says.*/
    void restoreCameraState();

    /**Hides the camera toggle.*/
    void hideCameraToggle();

    /**Refreshes the coin display.*/
    void refreshCoinDisplay();

    /**被叫离开房间*/
    void onPeerLeft();

    /**Shows the diamond count.*/
    void updateDiamondCount(int count);

    /**Sends the message to the peer.*/
    void sendMessage(int msgType, Message message, boolean isBegin);

    /**
     * Sends a message of the given session type with the given content.
     */
    void sendMessageOfType(int sessionType, String content);

    /**Plays the ringtone; force plays it even when the sound preference is off.*/
    void playRingtone(boolean force);

    /**Shows the bottom button bar and the top view.*/
    void showButtonBarAndTopView();

    /**远端视频画面结束 */
    void onRemoteVideoStop();

    /**本地视频画面出现 */
    void onLocalVideoStart();

    /**Refreshes the overlay's left-button tip.*/
    void refreshLeftButtonTip();

    /**Stops the ringtone.*/
    void stopSoundPool();

    void stopVibrator();

    void showSmallRenderer();

    void hideSmallRenderer();

    void startVibrator(boolean force);

    void showTip(String tips);

    void showDeviceIcon(int iconRes);

    void showButtonBar();

    void scheduleLeftButtonTip();

    /**
     * The renderers come from the view, and the presenter reaches them through these two getters.
     */
    AVChatSurfaceViewRenderer getBigSurfaceView();

    AVChatSurfaceViewRenderer getSmallSurfaceView();

}
