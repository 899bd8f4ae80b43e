package com.telrodor.sensenow.bean;

import java.io.Serializable;

/**
 * One prop of the config list "MProp": id, picture URL, group and flag (0 for everyone, 1 or 2
 * for one gender).
 */
public class JWPropBean implements Serializable {
    private long id;
    private String imgUrl;
    private int groupId;
    private int flag;

    public long getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "JWPropBean{" +
                "id=" + id +
                ", imgUrl='" + imgUrl + '\'' +
                ", groupId=" + groupId +
                ", flag=" + flag +
                '}';
    }
}
