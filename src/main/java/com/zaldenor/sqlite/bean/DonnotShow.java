/*
 * Plain holder pairing a userId with an overdueTime, plus the row id. It has no logic, so
 * comparing overdueTime against the current time is left to the code that reads it.
 */
package com.zaldenor.sqlite.bean;

import java.io.Serializable;

/**
 * Row of table `donnotshow`: a user hidden from the cards until overdueTime.
 */
public class DonnotShow implements Serializable {
    private long id;
    private long userId;
    private long overdueTime;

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

    public long getOverdueTime() {
        return overdueTime;
    }

    public void setOverdueTime(long overdueTime) {
        this.overdueTime = overdueTime;
    }
}
