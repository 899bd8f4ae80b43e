/*
 * Plain holder for one system message of a user: the row id, meId, type codes, text content, read
 * flag and timestamp, plus a toString for logs. The codes are stored as raw ints; this class
 * defines no constants for them and checks no ranges.
 */
package com.zaldenor.sqlite.bean;

import java.io.Serializable;

/**
 * Row of table `systemMessage`. Same fields as SystemMessage2 plus the row id; content is
 * kept as text.
 */
public class SystemMessage implements Serializable {
    private long id;
    private long meId;//对应用户id
    private int sessiontype;//会话类型
    private int mediatype;//媒体类型
    private int reason;//消息原因
    private String content;//会话内容
    private int msgid;//消息id
    /**
     * isRead is an int rather than a boolean, so callers compare it against numbers; this class
     * doesn't say which values mean read.
     */
    private int isRead;//是否已读
    private long timestamp;//消息发送时间戳

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Prints every field, with content wrapped in single quotes. A null content prints as
        // 'null', the same as the literal text "null".
        return "SystemMessage{" +
                "id=" + id +
                ", meId=" + meId +
                ", sessiontype=" + sessiontype +
                ", mediatype=" + mediatype +
                ", reason=" + reason +
                ", content='" + content + '\'' +
                ", msgid=" + msgid +
                ", isRead=" + isRead +
                ", timestamp=" + timestamp +
                '}';
    }
}
