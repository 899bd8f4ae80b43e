/*
 * Plain holder for one tag of the server's catalogue: its text, type and grouping codes, and a
 * uid, with getters and setters and no logic.
 */
package com.zaldenor.sqlite.bean.config;

import java.io.Serializable;

/**
 * Row of table `tag`: one tag of the catalogue the server sends.
 */
public class Tag implements Serializable {
    private long id;
    private String tag;
    private int type;
    private int groupId;
    private int flag;
    /**
     * uid is a long kept apart from the row id; nothing here checks it or links it to another
     * table.
     */
    private long uid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
