/*
 * Carries one chat message between the user (meId) and a friend: ids, direction, session and
 * message type, text content, timestamps, read, hidden and state flags, the friend's avatar,
 * nickname and signature, coin and diamond amounts, an optional file attachment, and values such
 * as progress, an online flag and a resend flag. Identity rests on msgid: equals also checks the
 * local id, while hashCode and isTheSame use msgid alone. setTimestamp keeps timestamp and time in
 * step, but setTime moves only time.
 */
package com.zaldenor.sqlite.bean;

import java.io.Serializable;

public class Message implements Serializable {
    private long id;
    private long msgid;//消息的msgid
    private int direct;//消息的方向
    private int sessiontype;//会话类型
    private int msgtype;//消息类型
    private String content;//消息内容
    private long timestamp;//发送消息时间戳
    private long time;//发送消息时间戳
    private int isRead;//是否已读
    private boolean hidden;//是否隐藏
    private int state;//消息状态
    private int snap;//是否阅后即焚
    private long friendId;//与自己聊天的朋友id
    private String avtar;
    private String signature;
    private String nickname;
    private long meId;//与我有关的id
    /**
     * Message is Serializable and this field is not transient, so serializing a message with a
     * non-null attachment also serializes the FileAttachment, which must then be Serializable
     * itself.
     */
    private FileAttachment attachment;//文件附件

    private int coin;

    private int msgcoin;

    private int diamond;

    private boolean isDeleteAfterRead;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getMsgcoin() {
        return msgcoin;
    }

    public void setMsgcoin(int msgcoin) {
        this.msgcoin = msgcoin;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public boolean isDeleteAfterRead() {
        return isDeleteAfterRead;
    }

    public void setDeleteAfterRead(boolean deleteAfterRead) {
        isDeleteAfterRead = deleteAfterRead;
    }

    public long getTopMessageTime() {
        return topMessageTime;
    }

    public void setTopMessageTime(long topMessageTime) {
        this.topMessageTime = topMessageTime;
    }

    private long topMessageTime;//顶部消息时间（默认0）

    private int endDirect;

    public int getEndDirect() {
        return endDirect;
    }

    public void setEndDirect(int endDirect) {
        this.endDirect = endDirect;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    private boolean isOnline;

    private String keypair;

    public String getKeypair() {
        return keypair;
    }

    public void setKeypair(String key) {
        this.keypair = key;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getAvtar() {
        return avtar;
    }

    public void setAvtar(String avtar) {
        this.avtar = avtar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSnap() {
        return snap;
    }

    public void setSnap(int snap) {
        this.snap = snap;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    /**
     * avtar may be a comma-separated list; this returns its first entry, so "a.jpg,b.jpg" gives
     * "a.jpg". A null or empty value is returned unchanged.
     */
    public String
    getFirstAvatar() {
        String url = getAvtar();
        String result = url;
        if (url != null && !url.isEmpty()) {
            String[] arrays = url.split(",");
            // The guard is needed because a string made only of commas, such as ",", splits into
            // an empty array; in that case the original string is returned.
            if (arrays.length > 0) {
                result = arrays[0];
            }
        }
       return result;

    }

    public int getMsgtype() {
        return msgtype;
    }

    public
    void
    setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public int getIsRead() {
        return isRead;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSessiontype() {
        return sessiontype;
    }

    public void setSessiontype(int sessiontype) {
        this.sessiontype = sessiontype;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Also writes time, so after setTimestamp(1000) both getters return 1000; a later
     * setTime(2000) changes only time.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        this.time = timestamp;
    }

    /**
     * Matches on msgid alone and ignores the local id that equals also checks; msg must not be
     * null.
     */
    public boolean isTheSame(Message msg) {
        return msg.getMsgid() == this.getMsgid();
    }

    /**
     * Starts true for each new message until setReSend changes it.
     */
    private boolean isReSend = true;

    public boolean isReSend() {
        return isReSend;
    }

    public void setReSend(boolean reSend) {
        isReSend = reSend;
    }

    public FileAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(FileAttachment attachment) {
        this.attachment = attachment;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public long getMeId() {
        return meId;
    }

    public void setMeId(long meId) {
        this.meId = meId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private float progress;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;

        // Both msgid and the local id must match, so the same msgid stored under two different
        // local ids gives unequal objects.
        if (msgid != message.getMsgid()) return false;
        return id == message.id;

    }

    /**
     * Hashes msgid only, folding its high and low halves; this agrees with equals because equal
     * messages always share a msgid.
     */
    @Override
    public int hashCode() {
        return (int) (msgid ^ (msgid >>> 32));
    }


    @Override
    public String toString() {
        // coin, msgcoin, diamond, isDeleteAfterRead, topMessageTime, endDirect and isOnline are
        // not printed, and keypair appears under the label key.
        return "Message{" +
                "id=" + id +
                ", msgid=" + msgid +
                ", direct=" + direct +
                ", sessiontype=" + sessiontype +
                ", msgtype=" + msgtype +
                ", content='" + content + '\'' +
                ", timestamp=" + timestamp +
                ", time=" + time +
                ", isRead=" + isRead +
                ", hidden=" + hidden +
                ", state=" + state +
                ", snap=" + snap +
                ", friendId=" + friendId +
                ", avtar='" + avtar + '\'' +
                ", signature='" + signature + '\'' +
                ", nickname='" + nickname + '\'' +
                ", meId=" + meId +
                ", isReSend=" + isReSend +
                ", progress=" + progress +
                ", key='" + keypair + '\'' +
                ", attachment=" + attachment +
                '}';
    }
}
