/*
 * Serializable holder for one event row, with one field and one getter and setter pair per column.
 * Accessor names keep the column's underscores and mixed case, as in getNetWork. Values are stored
 * as set and are never checked.
 */
package com.zaldenor.log.bean;

import java.io.Serializable;

/**
 * Row of the log table `event`: one recorded user event.
 */
public class Event implements Serializable {
    /**
     * Primitive fields read as 0 until they are set, and String fields read as null.
     */
    private long id;
    private long uid;
    private String uuid;
    private String provider;
    private String event;
    /**
     * Stored beside event with no link between the two enforced here.
     */
    private String last_event;
    /**
     * A plain long whose unit is not fixed by this class.
     */
    private long duration;
    private String data;
    private String remark;
    /**
     * Kept as a String, so its format is whatever the writer supplies; nothing here parses it.
     */
    private String event_time;
    private String mode;
    private String netWork;
    /**
     * A plain int whose values are not limited here.
     */
    private int flag;
    /**
     * May be null, so callers of getLocation must check it.
     */
    private Location location;//经纬度, columns longitude/latitude

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getLast_event() {
        return last_event;
    }

    public void setLast_event(String last_event) {
        this.last_event = last_event;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEvent_time() {
        return event_time;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getNetWork() {
        return netWork;
    }

    public void setNetWork(String netWork) {
        this.netWork = netWork;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
