/*
 * Serializable holder for one row of the logs table, with one field and one getter and setter pair
 * per column. It has the same identity fields as the other log beans, plus the line's own name,
 * level, description, event and path. Nothing is checked or converted.
 */
package com.zaldenor.log.bean;

import java.io.Serializable;

/**
 * Row of the log table `logs`: one free-form log line.
 */
public class Logs implements Serializable {
    /**
     * Read as 0 until set, like uid; the String fields read as null.
     */
    private long id;
    private long uid;
    private String uuid;
    private String provider;
    private String name;
    /**
     * A free String, so no fixed set of levels is enforced.
     */
    private String level;
    private String description;
    private String event;
    private String path;
    /**
     * Kept as a String in whatever format the writer uses.
     */
    private String record_time;
    private String mode;
    /**
     * Null unless set, so readers must handle a missing location.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
