/*
 * Holds a system notice for one user, with its session, media type, reason code, timestamp, read
 * flag and a content value of any type. equals and hashCode identify a notice by user, session,
 * media type, reason, timestamp and content, and leave out msgid and isRead. toSystemMessage turns
 * it into a SystemMessage and converts content to its string form.
 */
package com.zaldenor.sqlite.bean;

import java.io.Serializable;

public class SystemMessage2 implements Serializable {
    private long meId;//对应用户id
    private int sessiontype;//会话类型
    private int mediatype;//媒体类型
    private int reason;//消息原因
    /**
     * content must be non-null before equals, hashCode or toSystemMessage runs, since each of them
     * calls a method on it.
     */
    private Object content;//会话内容
    private int msgid;//消息id
    private long timestamp;//消息发送时间戳
    private int isRead;//是否已读

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getMeId() {
        return meId;
    }

    public void setMeId(long meId) {
        this.meId = meId;
    }

    public int getSessiontype() {
        return sessiontype;
    }

    public void setSessiontype(int sessiontype) {
        this.sessiontype = sessiontype;
    }

    public int getMediatype() {
        return mediatype;
    }

    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        // A notice compared with itself returns true here before content is touched, so a null
        // content does not throw in that case.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SystemMessage2 that = (SystemMessage2) o;

        if (meId != that.meId) return false;
        if (sessiontype != that.sessiontype) return false;
        if (mediatype != that.mediatype) return false;
        if (reason != that.reason) return false;
        if (timestamp != that.timestamp) return false;
        return content.equals(that.content);

    }

    /**
     * Combines the six fields that equals checks, multiplying the running result by 31 at each
     * step; meId and timestamp are folded from 64 to 32 bits by XORing their halves.
     */
    @Override
    public int hashCode() {
        int result = (int) (meId ^ (meId >>> 32));
        result = 31 * result + sessiontype;
        result = 31 * result + mediatype;
        result = 31 * result + reason;
        result = 31 * result + content.hashCode();
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // isRead is not printed, and content appears through its toString inside quotes.
        return "SystemMessage{" +
                ", meId=" + meId +
                ", sessiontype=" + sessiontype +
                ", mediatype=" + mediatype +
                ", reason=" + reason +
                ", content='" + content + '\'' +
                ", msgid=" + msgid +
                ", timestamp=" + timestamp +
                '}';
    }

    public SystemMessage toSystemMessage() {
        SystemMessage systemMessage = new SystemMessage();
        systemMessage.setMeId(this.meId);
        systemMessage.setSessiontype(this.sessiontype);
        systemMessage.setMediatype(this.mediatype);
        systemMessage.setReason(reason);
        // Only the string form of content is carried over, so a structured content object loses
        // its type in the SystemMessage.
        systemMessage.setContent(content.toString());
        systemMessage.setMsgid(msgid);
        systemMessage.setIsRead(isRead);
        return systemMessage;
    }
}
