/*
 * Links the conversation between the user (meId) and a friend (friendId) to its latest message by
 * msgid, and adds a pin timestamp; it holds no message content itself. Its only behaviour is its
 * getters, setters and toString, and it is Serializable.
 */
package com.zaldenor.sqlite.bean;

import java.io.Serializable;

public class LastMessage implements Serializable {
    private long id;
    private long msgid;//本条消息msgid
    private long friendId;//与自己聊天的朋友id
    private long meId;//与我有关的id
    private long topTimeStamp;//置顶消息时间戳

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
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

    public long getTopTimeStamp() {
        return topTimeStamp;
    }

    public void setTopTimeStamp(long topTimeStamp) {
        this.topTimeStamp = topTimeStamp;
    }

    @Override
    public String toString() {
        // The printed order differs from the field order: topTimeStamp comes right after msgid.
        return "LastMessage{" +
                "id=" + id +
                ", msgid=" + msgid +
                ", topTimeStamp=" + topTimeStamp +
                ", friendId=" + friendId +
                ", meId=" + meId +
                '}';
    }
}
