package com.belbevia.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.zaldenor.android.BleConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Scans for Bluetooth LE devices for BleConstants.SCAN_PERIOD ms. Each newly found device whose
 * name contains one of the name filters is reported, on the main thread, together with all devices
 * found so far in this scan.
 */
public abstract class BleScanner {
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> devices = new ArrayList<>();
    private String[] nameFilter;
    private boolean scanning;
    private BluetoothLeScanner leScanner;
    private ScanCallback scanCallback;

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                onScanCompleted();
            }
        }
    };

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceFound(device);
                }
            });
        }
    };

    public BleScanner(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
    }

    /**
     * Starts a new scan, ending one that runs.
     *
     * @param serviceUuids only devices advertising these services; null for all
     * @param nameFilter   only devices whose name contains one of these; null for all
     */
    public void startScan(UUID[] serviceUuids, String[] nameFilter) {
        stopScan();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        this.nameFilter = nameFilter;
        devices.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leScanner = adapter.getBluetoothLeScanner();
            if (leScanner == null) {
                return;
            }
            List<ScanFilter> filters = null;
            if (serviceUuids != null) {
                filters = new ArrayList<>();
                for (UUID uuid : serviceUuids) {
                    filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
                }
            }
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    onDeviceFound(result.getDevice());
                }
            };
            scanning = true;
            leScanner.startScan(filters, new ScanSettings.Builder().build(), scanCallback);
        } else {
            scanning = adapter.startLeScan(serviceUuids, leScanCallback);
            if (!scanning) {
                return;
            }
        }
        handler.postDelayed(scanTimeout, BleConstants.SCAN_PERIOD);
    }

    public void stopScan() {
        handler.removeCallbacks(scanTimeout);
        if (!scanning) {
            return;
        }
        scanning = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With Bluetooth switched off meanwhile the scanner throws; the scan is over anyway.
            try {
                leScanner.stopScan(scanCallback);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            scanCallback = null;
        } else {
            adapter.stopLeScan(leScanCallback);
        }
    }

    private void onDeviceFound(BluetoothDevice device) {
        if (!scanning || device == null) {
            return;
        }
        for (BleDevice found : devices) {
            if (found.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        if (!matchesName(device.getName())) {
            return;
        }
        BleDevice bleDevice = new BleDevice(device);
        devices.add(bleDevice);
        onScanResult(devices.toArray(new BleDevice[devices.size()]), bleDevice);
    }

    private boolean matchesName(String name) {
        if (nameFilter == null) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String part : nameFilter) {
            if (name.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param devices all devices found so far in this scan
     * @param device  the device just found
     */
    protected abstract void onScanResult(BleDevice[] devices, BleDevice device);

    /**
     * Called when the scan period is over; ends the scan.
     */
    protected void onScanCompleted() {
        stopScan();
    }
}
