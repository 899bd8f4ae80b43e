/*
 * Plain data holder for one remembered Bluetooth device, tied to a user by userId, with getters
 * and setters and no logic. Nothing checks the values, so any range rules for rssi or batteryLevel
 * are up to the callers.
 */
package com.zaldenor.sqlite.bean;

import java.io.Serializable;

/**
 * Row of table `blueInfo`: a Bluetooth device remembered for a user.
 */
public class BlueInfo implements Serializable {
    /**
     * BlueInfo does not override equals, so two instances holding the same mac and userId are
     * still unequal, and a collection of them keeps both.
     */
    private long id;
    private long userId;
    private String mac;
    private String name;
    private int rssi;
    private int batteryLevel;
    private int deviceVersion;
    private int deviceId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(int deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
