/*
 * Plain holder for the file or call data attached to a Message: local path, remote url, size and
 * md5, image size, duration and room values, with getters, setters and a toString. Only toString
 * does any work. Primitive fields can't be null, so a fresh instance reports 0 for duration, size,
 * width and height and false for cameraOff. Only the String fields can tell an unset value apart
 * from a real one.
 */
package com.zaldenor.sqlite.bean;

import java.io.Serializable;

/**
 * Attachment of a Message, stored in columns 24 to 40 of the same `message` row.
 * A message without attachment has all of these columns NULL.
 */
public class FileAttachment implements Serializable {
    private String path;//本地路径
    private long duration;
    private int attachstate;
    private int width;
    private int height;
    private String roomid;
    private String thumbnail;
    /**
     * size and md5 are stored side by side, but nothing here computes or checks one against the
     * other.
     */
    private long size;
    private String md5;
    private String url;
    private String displayName;
    private String extension;
    private String roomURL;
    private String keypair;
    /**
     * sdkVersion and meVersion are longs kept exactly as given; this class never compares them.
     */
    private long sdkVersion;
    private long meVersion;
    /**
     * cameraOff is the only boolean here. Its getter follows the JavaBeans isX naming, which bean
     * tools rely on to find the property "cameraOff".
     */
    private boolean cameraOff;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getAttachstate() {
        return attachstate;
    }

    public void setAttachstate(int attachstate) {
        this.attachstate = attachstate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getRoomURL() {
        return roomURL;
    }

    public void setRoomURL(String roomURL) {
        this.roomURL = roomURL;
    }

    public String getKeypair() {
        return keypair;
    }

    public void setKeypair(String keypair) {
        this.keypair = keypair;
    }

    public long getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(long sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public long getMeVersion() {
        return meVersion;
    }

    public void setMeVersion(long meVersion) {
        this.meVersion = meVersion;
    }

    public boolean isCameraOff() {
        return cameraOff;
    }

    public void setCameraOff(boolean cameraOff) {
        this.cameraOff = cameraOff;
    }

    @Override
    public String toString() {
        // Prints only path, duration, attachstate, roomid, url, roomURL, sdkVersion, meVersion and
        // cameraOff. Width, height, thumbnail, size, md5, displayName, extension and keypair never
        // appear, so two different attachments can print alike. Unset String fields print as
        // 'null'.
        return "FileAttachment{" +
                "path='" + path + '\'' +
                ", duration=" + duration +
                ", attachstate=" + attachstate +
                ", roomid='" + roomid + '\'' +
                ", url='" + url + '\'' +
                ", roomURL='" + roomURL + '\'' +
                ", sdkVersion=" + sdkVersion +
                ", meVersion=" + meVersion +
                ", cameraOff=" + cameraOff +
                '}';
    }
}
