/*
 * Wraps a platform BluetoothDevice, passing address and name through to it and holding an int
 * profile set from outside.
 */
package com.belbevia.android;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth LE device as the device lists show it.
 */
public class BleDevice {
    private final BluetoothDevice device;
    private int profile;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    @Override
    public String toString() {
        // A device with a null name prints as "null" followed by its address.
        return getName() + " " + getAddress();
    }
}
