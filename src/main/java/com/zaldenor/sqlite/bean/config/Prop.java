/*
 * Plain holder for one prop of the server's catalogue: name, remark, image and link URLs, and
 * grouping codes, with getters and setters and no logic.
 */
package com.zaldenor.sqlite.bean.config;

import java.io.Serializable;

/**
 * Row of table `prop`: one prop of the catalogue the server sends.
 */
public class Prop implements Serializable {
    /**
     * No equals is defined, so two Props with the same id are distinct in sets and in a list's
     * contains.
     */
    private long id;
    private String name;
    private String remark;
    private String imgUrl;
    private String linkUrl;
    /**
     * groupId and flag are raw ints; this class defines no values for them and checks none.
     */
    private int groupId;
    private int flag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
