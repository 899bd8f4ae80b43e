package com.zaldenor.log.bean;

import java.io.Serializable;

/**
 * Position stored with a log row as the nullable REAL columns longitude and latitude; a row
 * with both columns NULL reads back as a null Location.
 */
public class Location implements Serializable {
    private double longitude;
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
