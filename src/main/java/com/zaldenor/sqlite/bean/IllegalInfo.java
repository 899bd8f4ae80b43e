package com.zaldenor.sqlite.bean;

import java.io.Serializable;

/**
 * Row of table `illegalInfo`: the moderation data of a user, kept as JSON text.
 */
public class IllegalInfo implements Serializable {
    private long id;
    private long userId;
    private String illegalJson;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getIllegalJson() {
        return illegalJson;
    }

    public void setIllegalJson(String illegalJson) {
        this.illegalJson = illegalJson;
    }
}
