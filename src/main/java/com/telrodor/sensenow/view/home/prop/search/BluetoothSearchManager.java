/*
 * Runs Bluetooth LE device searches through one BleScanner and reports the outcome to a single
 * BluetoothSearchListener. startSearch first checks that the adapter is on, notifying the listener
 * if it is not, then checks the location permissions, and starts a filtered scan once both pass.
 * Scan results reach the listener only while a search, pairing or find-device screen is the top
 * activity, but scan completion is reported whatever screen is on top. When permissions are
 * missing, the first check requests them from the system; later checks either request them again
 * or offer a dialog that opens the system permission page. The listener should be set before
 * searching, because callbacks arriving while it is null are dropped.
 */
package com.telrodor.sensenow.view.home.prop.search;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.garrarix.lovanow.R;
import com.belbevia.android.BleDevice;
import com.belbevia.android.BleScanner;
import com.zaldenor.android.BleConstants;
import com.zaldenor.dialog.AlertDialogBuilder;
import com.zaldenor.lifecycle.ActivityStack;
import com.telrodor.sensenow.common.utils.AndroidVersionUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.PermissionJumper;
import com.telrodor.sensenow.view.find.JWFindDevice2Activity;
import com.telrodor.sensenow.view.find.JWFindDeviceActivity;
import com.telrodor.sensenow.view.home.prop.activity.JWPropPairActivity;
import com.telrodor.sensenow.view.home.prop.activity.JWPropSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSearchManager {
    private static final String TAG = "b";
    private BleScanner scanner;
    private BluetoothSearchListener listener;
    /**
     * Set to true when a scan starts and to false by stopSearch; onScanCompleted leaves it
     * unchanged. Being static, it is shared by every instance.
     */
    public static boolean searching = false;
    /**
     * Created by the first getInstance call, which fixes the context used to build the scanner and
     * adapter.
     */
    private static BluetoothSearchManager instance;
    /**
     * Passed to requestPermissions, so the activity's permission result arrives with request code
     * 100.
     */
    private final int requestCode=100;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Held so dismissPermissionDialog can close the dialog from outside its own buttons.
     */
    private AlertDialogBuilder permissionDialog;
    /**
     * Whether this instance has already made a system permission request.
     */
    private boolean permissionRequested = false;



    /**
     * Replaces any earlier listener, so all callbacks go to whichever listener was set last.
     */
    public void setListener(BluetoothSearchListener listener) {
        this.listener = listener;
    }


    /**
     * Synchronized so two threads calling at once cannot create two instances; the context passed
     * on later calls is ignored.
     */
    public static synchronized BluetoothSearchManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothSearchManager(context);
        }
        return instance;
    }

    public BluetoothSearchManager(Context context) {
        bluetoothManager=(BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = bluetoothManager.getAdapter();
        scanner = new BleScanner(context) {
            @Override
            protected void onScanResult(BleDevice[] devices, BleDevice device) {
                // Null or empty result batches are dropped and never reach the listener.
                if (devices != null && devices.length > 0) {
                    Activity activity = ActivityStack.getInstance().getTopActivity();
                    if (activity != null) {
                        LogUtils.logger.debug(TAG, "currentActivity name : " + activity.getClass().getName());
                    }
                    // Results are only forwarded while a search or pairing screen is on top
                    if (activity != null && (activity.getClass().getName().equals(JWPropSearchActivity.class.getName())
                            || activity.getClass().getName().equals(JWPropPairActivity.class.getName())
                            || activity.getClass().getName().equals(JWFindDeviceActivity.class.getName())
                            || activity.getClass().getName().equals(JWFindDevice2Activity.class.getName()))) {
                        if(listener != null) {
                            listener.onDevicesFound(devices, device);
                        }
                    }
                }
            }

            @Override
            protected void onScanCompleted() {
                // The superclass handler runs before the listener is told the search finished.
                super.onScanCompleted();
                if(listener != null) {
                    listener.onSearchFinished();
                }
            }
        };
    }

    /**
     * Returns quietly after onBluetoothDisabled when the adapter is off. If a permission is
     * missing, a request or dialog is shown and no scan starts, so the caller has to start the
     * search again once access is granted.
     */
    public void startSearch(Activity activity) {
        if (!isBluetoothEnabled()) {
            return;
        }
        startScanIfPermitted(activity);
    }


    /**
     * Besides returning the state, this notifies the listener whenever the adapter is off.
     */
    public boolean isBluetoothEnabled(){
        if (!bluetoothAdapter.isEnabled()) {
            notifyBluetoothDisabled();
            return false;
        }
        return true;
    }
    private void startScanIfPermitted(Activity activity) {
        if (checkLocationPermission(activity)) {
            startScan();
        }
    }

    private void startScan() {
        if (scanner != null) {
            // The flag is set before the scan starts, so it is already true during the scan's
            // first callbacks.
            searching = true;
            scanner.startScan(null, BleConstants.SCAN_FILTER);
        }
    }

    private void notifyBluetoothDisabled() {
        if(listener != null) {
            listener.onBluetoothDisabled();
        }
    }

    public void stopSearch() {
        if (scanner != null) {
            searching = false;
            scanner.stopScan();
        }
    }

    /**
     * Does the same as startSearch but skips the adapter check, so no disabled callback is sent
     * from here.
     */
    public void resumeSearch(Activity activity) {
        startScanIfPermitted(activity);
    }
    /**
     * Returns true when the location permissions are granted; otherwise requests them
     * or offers to open the system settings.
     */
    public boolean checkLocationPermission(Activity activity) {
        // Stays true below Marshmallow, where location access is granted at install time and no
        // runtime check is made.
        boolean flog = true;
        if (AndroidVersionUtils.isMarshmallowOrLater()) {

            List<String> listPermissionsNeeded = new ArrayList<>();
            int ACCESS_FINE_LOCATION = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int ACCESS_COARSE_LOCATION = activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

            // Both fine and coarse location must be granted; if either is missing, the method
            // returns false.
            if (ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED
                    || ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {

                flog = false;

                Boolean whetherAgain1 = activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                Boolean whetherAgain2 = activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);

                // A system request is made when no request has been made yet by this instance or
                // when the rationale flag is true for both permissions; otherwise the settings
                // dialog is shown instead.
                if((whetherAgain1 && whetherAgain2) || !permissionRequested){
                    flog = false;
                    // Example: on the first check permissionRequested is false, so the missing
                    // permissions are requested. After one denial the rationale flags are usually
                    // true for both, so they are requested again. Once both flags are false, the
                    // settings dialog is shown instead.
                    if (ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED)
                        listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    if (ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED)
                        listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }else{
                    showPermissionDialog(activity);
                    flog = false;
                }

                // The list stays empty in the dialog branch, so no system request is made
                // alongside the dialog.
                if (listPermissionsNeeded.size() != 0) {
                    LogUtils.logger.debug(TAG, "requestLocation size : " + listPermissionsNeeded.size());
                    // Set before the request, so every later check on this instance depends on the
                    // rationale flags.
                    permissionRequested = true;
                    activity.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);
                }
            }
        }
        // False also covers a request that is still pending, so a scan never starts in the same
        // call that asked for access.
        return flog;
    }

    /**
     * Asks the user to grant the permissions in the system settings.
     */
    private void showPermissionDialog(Activity activity) {
        // A new dialog is built on each call, and the field then points to the newest one.
        permissionDialog = new AlertDialogBuilder(activity)
                .build()
                .setTitle(activity.getResources().getString(R.string.into_system_permission))
                .setMessage("")
                .setPositiveButton(activity.getResources().getString(R.string.Control_ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the system permission page first, then closes the dialog.
                                new PermissionJumper(activity).jumpToPermissionPage();
                                dismissPermissionDialog();
                            }
                        })
                .setNegativeButton(activity.getResources().getString(R.string.Control_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissPermissionDialog();
                            }
                        });
        permissionDialog.show();
    }

    /**
     * Can be called when no dialog exists; clearing the field lets the next denial build a new
     * dialog.
     */
    public void dismissPermissionDialog() {
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

}
