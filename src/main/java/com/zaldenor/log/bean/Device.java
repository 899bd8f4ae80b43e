/*
 * Serializable holder with one field and one getter and setter pair per column. Accessor names
 * keep the column's underscores, as in getLast_version. Nothing is checked or converted, so every
 * value is stored exactly as it was set.
 */
package com.zaldenor.log.bean;

import java.io.Serializable;

/**
 * Row of the log table `device`: start-up source and version of this install.
 */
public class Device implements Serializable {
    /**
     * Numeric fields are primitives, so an unset one reads as 0 rather than null. String fields
     * read as null until they are set.
     */
    private long id;
    private long uid;
    private String uuid;
    private String provider;
    private String last_version;
    private String start_source;
    private String source_id;
    /**
     * A plain int that is not limited to any set of values here.
     */
    private int msg_type;
    private String mode;
    /**
     * Null until setLocation is called, so any reader of getLocation must handle null.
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

    public String getLast_version() {
        return last_version;
    }

    public void setLast_version(String last_version) {
        this.last_version = last_version;
    }

    public String getStart_source() {
        return start_source;
    }

    public void setStart_source(String start_source) {
        this.start_source = start_source;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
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
