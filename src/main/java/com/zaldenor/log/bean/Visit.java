/*
 * Serializable holder for one page visit, with one field and one getter and setter pair per
 * column. Unlike the other log beans it has no Location field. It pairs the visited path with
 * last_path and adds a duration and a flag. Values are stored as set and are never checked.
 */
package com.zaldenor.log.bean;

import java.io.Serializable;

/**
 * Row of the log table `visit`: one page visit.
 */
public class Visit implements Serializable {
    /**
     * Read as 0 until set; the String fields read as null.
     */
    private long id;
    private long uid;
    private String uuid;
    private String provider;
    private String path;
    /**
     * Stored beside path with no link between the two checked here.
     */
    private String last_path;
    /**
     * A plain long whose unit is not fixed by this class.
     */
    private long duration;
    private String data;
    /**
     * Kept as a String, so its format is whatever the writer supplies.
     */
    private String visit_time;
    private String mode;
    private int flag;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLast_path() {
        return last_path;
    }

    public void setLast_path(String last_path) {
        this.last_path = last_path;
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

    public String getVisit_time() {
        return visit_time;
    }

    public void setVisit_time(String visit_time) {
        this.visit_time = visit_time;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
