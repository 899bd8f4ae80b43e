/*
 * Holds a user's relationship state toward one friend: a blacklist flag, a follow state, a gift
 * status and gift id, and a seen flag, plus local and server ids. Equality and hashing are defined
 * over part of that state, so hash-based collections treat two records with the same state as one,
 * whatever their ids.
 */
package com.zaldenor.sqlite.bean;

public class MatchInfo {
    private long id;
    private long serverid;
    private long friendId;
    private boolean isBlack;
    private int followType;//关注状态
    private int giftStatus;
    private String giftId;
    private boolean isLook;
    private long meId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MatchInfo matchInfo = (MatchInfo) o;

        if (friendId != matchInfo.friendId) return false;
        if (isBlack != matchInfo.isBlack) return false;
        if (followType != matchInfo.followType) return false;
        if (giftStatus != matchInfo.giftStatus) return false;
        if (meId != matchInfo.meId) return false;
        return isLook == matchInfo.isLook;

    }

    public long getMeId() {
        return meId;
    }

    public void setMeId(long meId) {
        this.meId = meId;
    }

    /**
     * Uses exactly the fields that equals compares, so equal objects hash alike. friendId is
     * folded by XORing its high and low halves, so 2^32+5 becomes 4, while meId is only truncated
     * to its low 32 bits, so meId 5 and 2^32+5 add the same term.
     */
    @Override
    public int hashCode() {
        int result = (int) (friendId ^ (friendId >>> 32));
        result = 31 * result + (isBlack ? 1 : 0);
        result = 31 * result + followType;
        result = 31 * result + giftStatus;
        result = 31 * result + (isLook ? 1 : 0);
        result = 31 * result + (int) meId;
        return result;
    }

    public boolean isLook() {
        return isLook;
    }

    public void setLook(boolean look) {
        isLook = look;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public int getGiftStatus() {
        return giftStatus;
    }

    public void setGiftStatus(int giftStatus) {
        this.giftStatus = giftStatus;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public long getServerid() {
        return serverid;
    }

    public void setServerid(long serverid) {
        this.serverid = serverid;
    }

    @Override
    public String toString() {
        // giftId is a string but is printed without quotes, so a null value and the text null look
        // the same.
        return "MatchInfo{" +
                "id=" + id +
                ", serverid=" + serverid +
                ", friendId=" + friendId +
                ", isBlack=" + isBlack +
                ", followType=" + followType +
                ", giftStatus=" + giftStatus +
                ", giftId=" + giftId +
                ", isLook=" + isLook +
                ", meId=" + meId +
                '}';
    }
}
