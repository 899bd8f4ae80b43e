/*
 * Holds an offline Message together with a friend id and a time value. Each setter returns this,
 * so all three fields can be set in one chained expression.
 */
package com.telrodor.sensenow.bean;

import com.zaldenor.sqlite.bean.Message;

public class JWCacheOfflineMessage {
    long friendId;
    long time;
    Message message;

    public long getFriendId() {
        return friendId;
    }

    public JWCacheOfflineMessage setFriendId(long friendId) {
        this.friendId = friendId;
        return this;
    }

    public long getTime() {
        return time;
    }

    public JWCacheOfflineMessage setTime(long time) {
        this.time = time;
        return this;
    }

    public Message getMessage() {
        return message;
    }

    public JWCacheOfflineMessage setMessage(Message message) {
        this.message = message;
        return this;
    }
}
