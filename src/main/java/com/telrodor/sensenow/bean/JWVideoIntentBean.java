/*
 * Serializable holder for the state of one call with another user: the message linking sender and
 * receiver, the other user's data, the two video renderers, the channel, speaker and camera flags,
 * the start time, the coin-gift counters, the controller type and the keypair. The getters and
 * setters only read and write fields, except setKey(Message), which chooses which keypair to
 * store. Setters for the call-state fields return this, so they can be chained, while those for
 * message, user, renderers and videoType return void. Both video flags start true and
 * toysControllerType starts at -1; every other field starts at the Java default.
 */
package com.telrodor.sensenow.bean;

import android.text.TextUtils;

import com.zaldenor.sqlite.bean.Message;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.io.Serializable;

public class JWVideoIntentBean implements Serializable {
    private Message message;//发送者和接受者的关系
    private JWUserBean userBean;//对方的信息
    private int videoType;
    private AVChatSurfaceViewRenderer sfv_big, sfv_small;//大窗口是对方
    private boolean render;
    /**
     * Defaults to true, so the other party's video counts as on until someone reports otherwise.
     */
    private boolean isFriendVideoOpen = true;//对方的视频是否开启 也可以理解成对方是否打开摄像头 同上isOpenVideoChannel
    private boolean isVoiceChannel;//自己的声音通道状态
    private boolean isSwitchSpeaker;//扬声器状态
    private boolean isOpenVideoChannel = true;//摄像头是否开启  false关闭  true开启 同上isFriendVideoOpen
    private long startTime;
    private boolean isGiveCoin;//否送过金币
    private int coin;//赠送次数
    /**
     * Starts at -1 rather than 0, so a check against -1 can tell that no controller type has been
     * set.
     */
    private int toysControllerType = -1;//自己视频角落的控制器
    private String key;//音频聊天该用户的keypair

    public AVChatSurfaceViewRenderer getSfv_big() {
        return sfv_big;
    }

    public void setSfv_big(AVChatSurfaceViewRenderer sfv_big) {
        this.sfv_big = sfv_big;
    }

    public AVChatSurfaceViewRenderer getSfv_small() {
        return sfv_small;
    }

    public void setSfv_small(AVChatSurfaceViewRenderer sfv_small) {
        this.sfv_small = sfv_small;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public JWUserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(JWUserBean userBean) {
        this.userBean = userBean;
    }

    public boolean isSwitchSpeaker() {
        return isSwitchSpeaker;
    }

    /**
     * Returns this, so calls such as setSwitchSpeaker(true).setVoiceChannel(false) can be chained
     * when building the bean.
     */
    public JWVideoIntentBean setSwitchSpeaker(boolean switchSpeaker) {
        isSwitchSpeaker = switchSpeaker;
        return this;
    }

    public boolean isVoiceChannel() {
        return isVoiceChannel;
    }

    public JWVideoIntentBean setVoiceChannel(boolean voiceChannel) {
        isVoiceChannel = voiceChannel;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public JWVideoIntentBean setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public boolean isFriendVideoOpen() {
        return isFriendVideoOpen;
    }

    public JWVideoIntentBean setFriendVideoOpen(boolean friendVideoOpen) {
        isFriendVideoOpen = friendVideoOpen;
        return this;
    }

    public boolean isRender() {
        return render;
    }

    public JWVideoIntentBean setRender(boolean render) {
        this.render = render;
        return this;
    }

    public boolean isGiveCoin() {
        return isGiveCoin;
    }

    public JWVideoIntentBean setGiveCoin(boolean giveCoin) {
        isGiveCoin = giveCoin;
        return this;
    }

    public int getCoin() {
        return coin;
    }

    public JWVideoIntentBean setCoin(int coin) {
        this.coin = coin;
        return this;
    }

    public boolean isOpenVideoChannel() {
        return isOpenVideoChannel;
    }

    public JWVideoIntentBean setOpenVideoChannel(boolean openVideoChannel) {
        isOpenVideoChannel = openVideoChannel;
        return this;
    }

    public int getToysControllerType() {
        return toysControllerType;
    }

    public JWVideoIntentBean setToysControllerType(int toysControllerType) {
        this.toysControllerType = toysControllerType;
        return this;
    }

    public String getKey() {
        return key;
    }

    /**
     * Stores the value exactly as given, null or empty included, with no fallback.
     */
    public JWVideoIntentBean setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * Prefers the message's own keypair and falls back to the attachment's keypair only when the
     * message keypair is null or empty, since TextUtils.isEmpty treats both the same. The message
     * must not be null, and in the fallback case its attachment must not be null either, because
     * neither is checked.
     */
    public JWVideoIntentBean setKey(Message message) {
        if (TextUtils.isEmpty(message.getKeypair())) {
            this.key = message.getAttachment().getKeypair();
        } else {
            this.key = message.getKeypair();
        }
        return this;
    }
}
