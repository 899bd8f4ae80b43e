/*
 * Scans for Bluetooth LE devices, lists the ones that pass the current user's gender and
 * device-type rule, and returns the chosen device to its caller once a connection succeeds. On the
 * first resume with a location provider enabled, initDeviceList loads the user's saved MAC, builds
 * the adapter, registers this activity as search and connect listener and starts a scan. If a
 * device is already connected, it shows only that device instead. A tap in the adapter reaches
 * onDeviceSelected, which fills macAddr and macName. onConnectStateChanged later reads those
 * fields, saves a BlueInfo row and finishes with RESULT_OK.
 */
package com.telrodor.sensenow.view.find;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.belbevia.android.BleDevice;
import com.zaldenor.c.BleManager;
import com.zaldenor.sqlite.bean.BlueInfo;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.ObserverObject;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.zaldenor.widget.JWListView;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.DeviceTypeUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.home.prop.search.BluetoothSearchListener;
import com.telrodor.sensenow.view.home.prop.search.BluetoothSearchManager;
import com.telrodor.sensenow.view.message.type.SystemMessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * find new devices
 */
public class JWFindDeviceActivity extends BaseActivity implements BleManager.ConnectListener, JWFindDeviceAdapter.SelectDeviceListener, BluetoothSearchListener {
    private final String TAG = "JWFindDeviceActivity";

    private JWListView listView;
    private JWFindDeviceAdapter deviceAdapter;
    private JWUserBean user;
    ImageView refreshIcon;
    TextView centerText;
    /**
     * Address and name of the device last tapped, written only by onDeviceSelected and read when
     * the connection succeeds; they stay empty if a connection is reported before any tap.
     */
    private String macAddr = "";
    private String macName = "";
    private int scanCount = 0;
    /**
     * MAC from the current user's saved BlueInfo, or empty when there is none; handed to the
     * adapter in initDeviceList.
     */
    private String lastMacAddr = "";
    private RelativeLayout rootLayout;
    /**
     * Starts at 1 and is raised only after a full setup in onResume, so the list, listeners and
     * scan are set up once; a resume that bails out for disabled location leaves it at 1 so the
     * next resume checks again.
     */
    private int resumeCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_device;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        findViews();
    }

    public void findViews() {
        listView = (JWListView) findViewById(R.id.lv_prop);
        refreshIcon = (ImageView) findViewById(R.id.iv_blue_refresh);
        centerText = (TextView) findViewById(R.id.tv_center);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
    }

    /**
     * Needs findViews to have run, since the adapter binds to listView; loadBlueInfo comes first
     * so lastMacAddr is set before the adapter receives it, and both listeners are registered
     * before startSearch so early results reach this activity.
     */
    public void initDeviceList() {
        loadBlueInfo();
        deviceAdapter = new JWFindDeviceAdapter(listView);
        deviceAdapter.setLastMacAddr(lastMacAddr);
        deviceAdapter.setSelectDeviceListener(this);
        BluetoothSearchManager.getInstance(this).setListener(this);
        BleManager.getInstance(this).setConnectListener(this);

        BluetoothSearchManager.getInstance(this).startSearch(this);

        BluetoothDevice mBleDevice = BleManager.getInstance(this).getConnectedDevice();
        // With a device already connected, the scan just started is stopped at once and the
        // adapter gets a one-element array whose device is also passed as the selected one, so
        // that row draws in the selected style.
        if (mBleDevice == null) {
            LogUtils.INSTANCE.info(TAG, "开始搜索设备");
            startRefreshAnimation();
        } else {
            BluetoothSearchManager.getInstance(this).stopSearch();
            BleDevice connectedDevice = new BleDevice(mBleDevice);
            BleDevice[] mBleDeviceArr = {connectedDevice};
            deviceAdapter.setDevices(mBleDeviceArr, connectedDevice);
        }
    }

    /**
     * The linear interpolator keeps the rotation at a constant speed through each cycle instead of
     * easing in and out.
     */
    private void startRefreshAnimation() {
        // 设备搜索中
        Animation operatingAnim = AnimationUtils.loadAnimation(JWFindDeviceActivity.this, R.anim.blue_research_rotate);
        operatingAnim.setInterpolator(new LinearInterpolator());
        refreshIcon.startAnimation(operatingAnim);
    }

    public void onRightTopClick(View view) {
        // Restarts the spinner and continues the scan with resumeSearch rather than startSearch.
        startRefreshAnimation();
        BluetoothSearchManager.getInstance(JWFindDeviceActivity.this).resumeSearch(JWFindDeviceActivity.this);
        LogUtils.INSTANCE.info(TAG, "开始搜索设备");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCount == 1) {

            LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsSetting = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkSetting = alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both GPS and network providers off, no scan is started; the dialog is posted
            // 1000 ms later from the Timer thread through runOnUiThread, and the early return
            // keeps resumeCount at 1 so coming back from the settings screen repeats this check.
            if (!gpsSetting && !networkSetting) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        JWFindDeviceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLocationSettingsDialog();
                            }
                        });
                    }
                }, 1000);
                return;
            }
            initDeviceList();
            // A failure in BleManager.resume is printed and swallowed so it cannot abort onResume
            // after the list has already been set up.
            try {
                BleManager.getInstance(this).resume();
            } catch (Exception e) {
                e.printStackTrace();
            }
            resumeCount++;
        }
    }

    // 提示用户开启GPS
    protected void showLocationSettingsDialog() {
        // Continue opens the system location settings screen; both buttons dismiss the popup.
        PopupWindowUtils.showWithListener(38, this, new PopupCallback() {
            @Override
            public void onContinueClick(Object... objects) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                PopupWindowUtils.dismiss();
            }

            @Override
            public void onCancelClick(Object... objects) {
                PopupWindowUtils.dismiss();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();

        BleManager.getInstance(this).pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this activity from the two singletons' listener slots so they stop calling back
        // into a destroyed screen, then ends any running scan.
        BluetoothSearchManager.getInstance(this).setListener(null);
        BleManager.getInstance(this).setConnectListener(null);
        BluetoothSearchManager.getInstance(this).stopSearch();
    }

    public void loadBlueInfo() {
        // The current user must be non-null here, since its id is read directly; the user is also
        // kept in the field for the BlueInfo saved on connect.
        user = UserCache.getCurrentUser();
        // Looks up the saved BlueInfo by the user id cast to int; a missing row gives an empty
        // lastMacAddr.
        BlueInfo blueInfo = ManagerProvider.getBlueInfoManager(this).findByUserId((int) user.getId());
        lastMacAddr = blueInfo != null ? blueInfo.getMac() : "";
        if (blueInfo != null) {
            LogUtils.INSTANCE.info(TAG, "initViewAndData blueInfo : " + blueInfo.toString());
        } else {
            LogUtils.INSTANCE.info(TAG, "initViewAndData blueInfo == null");
        }
        scanCount = 0;
    }

    @Override
    public void onSearchFinished() {
        LogUtils.INSTANCE.info(TAG, "onDeviceNotFound");
        LogUtils.INSTANCE.info(TAG, "未搜索到设备");
        // Only stops the search; the device list keeps whatever was last shown.
        BluetoothSearchManager.getInstance(this).stopSearch();
    }

    @Override
    public void onDevicesFound(BleDevice[] devices, BleDevice leDevice) {
        LogUtils.INSTANCE.info(TAG, "onScanResult");
        LogUtils.INSTANCE.info(TAG, "已搜索到设备");
        // Empty results, and results that are empty after filtering, return early, so the adapter
        // keeps its previous list instead of being cleared.
        if (devices.length == 0) return;
        List<BleDevice> resultDevices = Arrays.asList(devices);

        // Copied into an ArrayList because Arrays.asList returns a fixed-size list whose remove
        // would throw.
        List<BleDevice> mBleDeviceList = new ArrayList<BleDevice>(resultDevices);
        // Iterates backwards so remove(i) never shifts an element that is still to be visited.
        // Gender 1 drops type 3 devices; otherwise only type 3 is kept.
        for (int i = mBleDeviceList.size() - 1; i >= 0; i--) {
            // Example: scanned types [1, 3, 2] leave [1, 2] for gender 1 and [3] for any other
            // gender.
            int deviceType = DeviceTypeUtils.getDeviceType(mBleDeviceList.get(i).getDevice().getName());
            int userSex = UserCache.getCurrentUser().getGender();
            if (userSex == 1) {
                if (deviceType == 3) {
                    mBleDeviceList.remove(i);
                }

            } else {
                if (deviceType != 3) {
                    mBleDeviceList.remove(i);
                }
            }
        }

        if (mBleDeviceList.size() == 0) return;
        // list 转 数组
        BleDevice[] mDevices = new BleDevice[mBleDeviceList.size()];
        for (int i = 0; i < mDevices.length; i++) {
            mDevices[i] = mBleDeviceList.get(i);
        }

        // The null check drops results that would arrive before initDeviceList has created the
        // adapter.
        if (deviceAdapter != null) {
            deviceAdapter.setDevices(mDevices, leDevice);
        }
    }

    @Override
    public void onBluetoothDisabled() {
        // The Timer runs its task on a background thread, so the popup is shown through
        // runOnUiThread 300 ms later; both buttons only dismiss it.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                JWFindDeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PopupWindowUtils.showWithListener(7, JWFindDeviceActivity.this, new PopupCallback() {
                            @Override
                            public void onContinueClick(Object... objects) {
                                PopupWindowUtils.dismiss();
                            }

                            @Override
                            public void onCancelClick(Object... objects) {
                                PopupWindowUtils.dismiss();
                            }
                        });
                    }
                });
            }
        }, 300);
    }

    @Override
    public void onConnectStateChanged(final boolean isConnected) {
        LogUtils.INSTANCE.info(TAG, "therad" + Thread.currentThread().toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
        LogUtils.INSTANCE.info(TAG, "连接设备: + isConnected");
        LogUtils.INSTANCE.info(TAG, "isConnected : " + isConnected + " macAddr : " + macAddr + " macName : " + macName);
        // A disconnect report does nothing here; only a successful connection saves and closes the
        // screen.
        if (isConnected) {
            int derviceId = BleManager.getInstance(this).getDeviceId();
            int version = BleManager.getInstance(this).getDeviceVersion();
            BlueInfo blueInfo = new BlueInfo();
            // Stores -1 as the user id when no user was loaded.
            blueInfo.setUserId(user != null ? (int) user.getId() : -1L);
            blueInfo.setMac(macAddr);
            blueInfo.setName(macName);
            blueInfo.setDeviceId(derviceId);
            blueInfo.setDeviceVersion(version);
            ManagerProvider.getBlueInfoManager(this).save(blueInfo);


            // The name check only chooses a log message; both branches go on to return the same
            // result.
            if (macName.contains("SenseBand")) {
                LogUtils.INSTANCE.info(TAG, "手环设备");
            } else {
                LogUtils.INSTANCE.info(TAG, "其他设备");
            }
            Intent data = new Intent();
            data.putExtra("address", macAddr);
            data.putExtra("name", macName);
            data.putExtra("deviceId", derviceId);
            data.putExtra("deviceVersion", version);
            // The caller reads the extras "address", "name", "deviceId" and "deviceVersion".
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void update(final Observable o, final Object arg) {
        // Observer callback moved onto the UI thread. Only insert operations are forwarded to
        // BaseActivity.update, and only for a Message that isSystemGift rejects or a SystemMessage
        // whose reason is not GIVE_ITEM. Other operations and object types are dropped while this
        // screen is open. JWFindDeviceActivity.super is needed because a plain super inside the
        // Runnable would refer to the Runnable's own superclass.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (arg instanceof ObserverObject) {
                    ObserverObject observerObj = (ObserverObject) arg;
                    int type = observerObj.getOperationType();
                    if (type == ObserverObject.OPERATION_TYPE_INSET) {
                        if (observerObj.getObj() instanceof Message) {
                            Message message = (com.zaldenor.sqlite.bean.Message) observerObj.getObj();
                            if (!isSystemGift(message)) {
                                JWFindDeviceActivity.super.update(o, arg);
                            }
                        } else if (observerObj.getObj() instanceof SystemMessage) {
                            SystemMessage systemMessage = (SystemMessage) observerObj.getObj();
                            if (systemMessage.getReason() != SystemMessageType.ReasonType.GIVE_ITEM.value()) {
                                JWFindDeviceActivity.super.update(o, arg);
                            }
                        }
                    }
                }
            }

        });
    }


    @Override
    public void onDeviceSelected(final String address, final String name) {
        LogUtils.INSTANCE.info(TAG, "therad" + Thread.currentThread().toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

        LogUtils.INSTANCE.info(TAG, "选择的设备和地址:address:" + address + "-name:" + name);
        macAddr = address;
        if (name != null) {
            macName = name;
        }
    }
}
