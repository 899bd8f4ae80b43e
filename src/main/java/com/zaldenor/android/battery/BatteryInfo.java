package com.zaldenor.android.battery;

/**
 * Battery state the toy reports: level in percent and status (BleConstants.STATUS_LOW when too
 * low to run).
 */
public class BatteryInfo {
    private final int level;
    private final int status;

    public BatteryInfo(int level, int status) {
        this.level = level;
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }
}
