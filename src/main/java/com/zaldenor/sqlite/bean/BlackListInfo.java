package com.zaldenor.sqlite.bean;

import java.io.Serializable;

/**
 * Row of table `blackListInfo`: a user this account blocked or was blocked by.
 */
public class BlackListInfo implements Serializable {
    private long id;
    private String blackId;
    private long accountId;//对方用户id
    private String nickname;
    private String avatar;
    private String path;
    private int blackType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBlackId() {
        return blackId;
    }

    public void setBlackId(String blackId) {
        this.blackId = blackId;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBlackType() {
        return blackType;
    }

    public void setBlackType(int blackType) {
        this.blackType = blackType;
    }

    /**
     * avatar may hold several URLs joined by commas. This returns the first piece, or "" when
     * avatar is null or empty.
     */
    public String getFirstAvatar() {
        if (avatar == null || avatar.isEmpty()) {
            return "";
        }
        String[] arrays = avatar.split(",");
        return arrays.length > 0 ? arrays[0] : "";
    }
}
