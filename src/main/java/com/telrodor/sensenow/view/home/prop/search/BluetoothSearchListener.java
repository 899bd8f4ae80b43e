/*
 * Callback contract for BLE scan results, scan completion and a Bluetooth adapter that is switched
 * off.
 */
package com.telrodor.sensenow.view.home.prop.search;

import com.belbevia.android.BleDevice;

public interface BluetoothSearchListener {
    void onDevicesFound(BleDevice[] devices, BleDevice connectDevice);
    void onSearchFinished();
    void onBluetoothDisabled();
}
