/*
 * Runs the Bluetooth search screen. It starts a search on the first resume when a location
 * provider is on, shows a wave animation while searching, and passes the devices it finds to
 * JWPropPairActivity.start. If a device is already connected when the views are bound or when the
 * icon is tapped, it skips the search and opens the pairing screen with that device. If the search
 * ends with no handoff, a retry popup appears; if Bluetooth is off, a dialog appears; if location
 * is off, a popup leading to the location settings appears after a delay. Granted permissions
 * restart the scan.
 */
package com.telrodor.sensenow.view.home.prop.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.garrarix.lovanow.R;
import com.belbevia.android.BleDevice;
import com.zaldenor.c.BleManager;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.home.prop.dialog.PropBlueDialog;
import com.telrodor.sensenow.view.home.prop.search.BluetoothSearchListener;
import com.telrodor.sensenow.view.home.prop.search.BluetoothSearchManager;
import com.telrodor.sensenow.view.home.prop.widget.JWWaveView;

import java.util.Timer;
import java.util.TimerTask;

public class JWPropSearchActivity extends BaseActivity implements BluetoothSearchListener {
    private JWWaveView waveView;
    private ImageView iconView;
    /**
     * Set to 1 by initViews, and onResume only auto-starts a scan while it is 1. After a
     * successful start it becomes 2, so later resumes do not scan again. If location was off it
     * stays at 1, so coming back from the location settings tries again.
     */
    private int resumeCount = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_prop_search;
    }

    /**
     * This screen has no presenter.
     */
    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        resumeCount++;
        bindViews();
    }


    private void bindViews() {
        waveView = (JWWaveView) findViewById(R.id.wave_view);
        iconView = (ImageView) findViewById(R.id.iv_blue_icon);
        // The scan restarts only when Bluetooth is on and the location permission check passes.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = BluetoothSearchManager.getInstance(JWPropSearchActivity.this).isBluetoothEnabled();
                if (enabled && BluetoothSearchManager.getInstance(JWPropSearchActivity.this).checkLocationPermission(JWPropSearchActivity.this)) {
                    restartScan();
                }
            }
        });

        // Skips the search when a device is already connected and goes straight to pairing with
        // it.
        BluetoothDevice bluetoothDevice = BleManager.getInstance(this).getConnectedDevice();
        if (bluetoothDevice != null && BleManager.getInstance(this).isConnected()) {
            LogUtils.logger.debug(logTag, "connect device true");
            BluetoothSearchManager.getInstance(this).stopSearch();
            stopWaveAnim();
            BleDevice device = new BleDevice(bluetoothDevice);
            JWPropPairActivity.start(this, new BleDevice[]{device}, device);
        } else {
            LogUtils.logger.debug(logTag, "connect device false");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BluetoothSearchManager.getInstance(this).setListener(this);
        // The TimerTask runs on the Timer's own thread, so runOnUiThread moves the popup to the
        // main thread. The popup appears one second after the resume.
        if (resumeCount == 1) {
            LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps || network) {
                startScan();
                resumeCount++;
            } else {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLocationDialog();
                            }
                        });
                    }
                }, 1000);
            }
        }
    }

    protected void showLocationDialog() {
        // Continue opens the system location settings and closes the popup, and cancel only closes
        // it. The popup kind is chosen by the first argument.
        PopupWindowUtils.showWithListener(38, this, new PopupCallback() {
            @Override
            public void onContinueClick(Object... args) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                PopupWindowUtils.dismiss();
            }

            @Override
            public void onCancelClick(Object... args) {
                PopupWindowUtils.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        BluetoothSearchManager.getInstance(this).setListener(null);
        stopWaveAnim();
    }

    /**
     * Starts the search without showing the wave view.
     */
    private void startScan() {
        BluetoothSearchManager.getInstance(this).startSearch(this);
    }

    /**
     * Uses the same connected-device check as bindViews. With no connection it resumes the search
     * and shows the wave animation.
     */
    private void restartScan() {
        BluetoothDevice bluetoothDevice = BleManager.getInstance(this).getConnectedDevice();
        if (bluetoothDevice != null && BleManager.getInstance(this).isConnected()) {
            LogUtils.logger.debug(logTag, "reStartBlueScan...device != null");
            BluetoothSearchManager.getInstance(this).stopSearch();
            stopWaveAnim();
            BleDevice device = new BleDevice(bluetoothDevice);
            JWPropPairActivity.start(this, new BleDevice[]{device}, device);
        } else {
            LogUtils.logger.debug(logTag, "reStartBlueScan...device == null");
            BluetoothSearchManager.getInstance(this).resumeSearch(this);
            startWaveAnim();
        }
    }

    public void onPropSearchCancelClick(View view) {
        finish();
    }

    private void startWaveAnim() {
        waveView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.INVISIBLE);
        waveView.restart();
    }


    private void stopWaveAnim() {
        waveView.setVisibility(View.INVISIBLE);
        iconView.setVisibility(View.VISIBLE);
        waveView.stop();
    }


    @Override
    public void onSearchFinished() {
        BluetoothSearchManager.getInstance(this).stopSearch();
        stopWaveAnim();
        showBluetoothDialog();
    }

    @Override
    public void onDevicesFound(BleDevice[] devices, BleDevice defaultDevice) {
        LogUtils.logger.debug(logTag, "onScanResult isScaning : " + BluetoothSearchManager.searching);
        if (BluetoothSearchManager.searching) {
            JWPropPairActivity.start(this, devices, defaultDevice);
        }
    }

    /**
     * Empty, so closing the Bluetooth dialog leaves the search screen open.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    };

    @Override
    public void onBluetoothDisabled() {
        stopWaveAnim();
        PropBlueDialog dialog = new PropBlueDialog(this, 1);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.logger.debug(logTag, "onRequestPermissionsResult requestCode : " + requestCode);
        boolean allGranted = false;
        for (int i = 0, len = grantResults.length; i < len; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.logger.debug(logTag, "权限授予成功:" + permissions[i]);
                allGranted = true;
            } else {
                LogUtils.logger.warn(logTag, "权限授予失败:" + permissions[i]);
                allGranted = false;
            }
        }

        if (allGranted) {
            restartScan();
        }
    }

    /**
     * Continue closes the popup and calls restartScan, and cancel only closes it.
     */
    private void showBluetoothDialog() {
        PopupWindowUtils.showWithListener(12, this, new PopupCallback() {
            @Override
            public void onContinueClick(Object... args) {
                PopupWindowUtils.dismiss();
                restartScan();
            }

            @Override
            public void onCancelClick(Object... args) {
                PopupWindowUtils.dismiss();
            }
        });
    }
}
