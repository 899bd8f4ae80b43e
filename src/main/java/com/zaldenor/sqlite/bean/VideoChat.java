/*
 * Plain holder for one row of per-call coin data: ids, videokey, coin and currentCoin, and four
 * time values, with getters and setters only. Nothing here derives one field from another, and the
 * setters accept any value, negative coins included. durationTimer is not computed from startTime
 * and endTimer in this class, so whoever updates the row must keep them in step.
 */
package com.zaldenor.sqlite.bean;

import java.io.Serializable;

/**
 * Row of table `video_chat`: coins counted during one video call.
 */
public class VideoChat implements Serializable {
    private long id;
    /**
     * The class has no equals, so two objects with the same videokey are still different objects
     * to any collection.
     */
    private String videokey;
    private long uid;
    private long friendId;
    private int coin;
    private int currentCoin;
    private long startTime;
    private long updateTime;
    private long endTimer;
    private long durationTimer;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVideokey() {
        return videokey;
    }

    public void setVideokey(String videokey) {
        this.videokey = videokey;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCurrentCoin() {
        return currentCoin;
    }

    public void setCurrentCoin(int currentCoin) {
        this.currentCoin = currentCoin;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getEndTimer() {
        return endTimer;
    }

    public void setEndTimer(long endTimer) {
        this.endTimer = endTimer;
    }

    public long getDurationTimer() {
        return durationTimer;
    }

    public void setDurationTimer(long durationTimer) {
        this.durationTimer = durationTimer;
    }
}
