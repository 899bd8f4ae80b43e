/*
 * Searches for Bluetooth LE devices, lists the ones that pass the current user's gender rule, and
 * hands the device the user connects to back to the calling screen. onResume first checks that GPS
 * or network location is on; if both are off, it only schedules a prompt to open the location
 * settings. On the first resume with location on, initData loads the saved MAC, builds the adapter
 * and registers this activity as the search, connect and selection listener. Search results pass
 * through onDevicesFound, which filters them before they reach the adapter. A tap in the adapter
 * calls onDeviceSelected, which records macAddr and macName before the connection starts, so
 * onConnectStateChanged can save them with the device id and version, return them through
 * setResult and finish.
 */
package com.telrodor.sensenow.view.find;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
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
import com.telrodor.sensenow.view.video.toys.machine.Event;
import com.telrodor.sensenow.view.video.toys.machine.ToysControllerStatus;
import com.telrodor.sensenow.view.video.toys.machine.ToysControllerStatusMachine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

public class JWFindDevice2Activity extends BaseActivity implements BleManager.ConnectListener, JWFindDevice2Adapter.SelectDeviceListener, BluetoothSearchListener {
    /**
     * Filled by onDeviceSelected and read by onConnectStateChanged; both stay "" if a connection
     * is reported without a selection first.
     */
    private String macAddr = "";
    private String macName = "";
    private int scanCount = 0;
    /**
     * MAC from the user's saved BlueInfo, or "" when none is stored; passed to the adapter in
     * initData.
     */
    private String lastMacAddr = "";
    ImageView refreshIcon;
    TextView centerText;
    private JWFindDevice2Adapter adapter;
    private RelativeLayout rootLayout;
    private JWListView listView;
    private JWUserBean user;
    /**
     * Starts at 1 so only the first resume that gets past the location check runs initData. A
     * resume with location off returns before the increment, so after the user turns location on
     * and comes back, the count is still 1 and setup runs then.
     */
    private int resumeCount = 1;
    boolean scanStarted = false;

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
     * loadBlueInfo runs first because the adapter takes lastMacAddr right after. Both listeners
     * are registered before startSearch so this activity receives the search's results.
     */
    public void initData() {
        loadBlueInfo();
        adapter = new JWFindDevice2Adapter(listView);
        adapter.setLastMacAddr(lastMacAddr);
        adapter.setSelectDeviceListener(this);
        BluetoothSearchManager.getInstance(this).setListener(this);
        BleManager.getInstance(this).setConnectListener(this);
        BluetoothSearchManager.getInstance(this).startSearch(this);
        BluetoothDevice device = BleManager.getInstance(this).getConnectedDevice();
        // With nothing connected, the spinning icon shows a search is running. With a device
        // already connected, the search just started is stopped, and the list shows only that
        // device, passed as both the list and the second argument.
        if (device == null) {
            LogUtils.logger.info(logTag, "开始搜索设备");
            startBlueRefreshAnim();
        } else {
            BluetoothSearchManager.getInstance(this).stopSearch();
            BleDevice dev = new BleDevice(device);
            BleDevice[] devs = {dev};
            adapter.setDevices(devs, dev);
        }
    }

    /**
     * Rotation resource played with a linear interpolator so the icon spins at a steady speed with
     * no easing.
     */
    private void startBlueRefreshAnim() {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.blue_research_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        refreshIcon.startAnimation(operatingAnim);
    }

    /**
     * A fresh search first drops any current connection. The row, if listed (no list before location
     * was on), is redrawn so it no longer shows the connected state.
     */
    public void onRightTopClick(View v) {
        // 断开现有的蓝牙设备
        if(BleManager.getInstance(getActivityContext()).getConnectedDevice() != null){
            BleManager.getInstance(getActivityContext()).disconnect();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        startBlueRefreshAnim();
        BluetoothSearchManager.getInstance(this).resumeSearch(this);
        LogUtils.logger.info(logTag, "开始搜索设备");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Either provider being on is enough to continue; only when both GPS and network are off
        // does the activity stop here.
        LocationManager alm = (LocationManager)this.getSystemService( android.content.Context.LOCATION_SERVICE );
        boolean gps = alm.isProviderEnabled( android.location.LocationManager.GPS_PROVIDER );
        boolean network = alm.isProviderEnabled( android.location.LocationManager.NETWORK_PROVIDER );

        if (!gps && !network){
            // The dialog is shown after 1000 ms. TimerTask runs on the timer's own thread, so
            // runOnUiThread is needed before touching the popup.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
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
            // Returning here skips initData, startScan and the resumeCount increment, so the next
            // resume tries again from the start.
            return;
        }

        if (resumeCount == 1){
            initData();
        }
        // scanStarted records that a scan was started, so onPause only stops a scan that this
        // resume began.
        BleManager.getInstance(JWFindDevice2Activity.this).startScan();
        scanStarted = true;
        // Incremented after the scan starts, so every later resume skips initData and only
        // restarts the scan.
        resumeCount++;
    }

    /**
     * Continue opens the system location settings. Coming back from there triggers onResume, which
     * checks location again.
     */
    protected void showLocationDialog() {
        PopupWindowUtils.showWithListener(38, JWFindDevice2Activity.this, new PopupCallback() {
            @Override
            public void onCancelClick(Object... args) {
                PopupWindowUtils.dismiss();
            }

            @Override
            public void onContinueClick(Object... args) {
                //转到手机设置界面，用户设置GPS
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

                PopupWindowUtils.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A failing stopScan is only printed, and scanStarted is cleared either way, so a second
        // pause without a new resume does not stop again.
        try {
            if(scanStarted){
                BleManager.getInstance(JWFindDevice2Activity.this).stopScan();
            }
        } catch (Exception e ){
            e.printStackTrace();
        }
        scanStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before the search stops, so the shared search manager no longer
        // calls back into this finished activity.
        BluetoothSearchManager.getInstance(this).setListener(null);
        BluetoothSearchManager.getInstance(this).stopSearch();
    }

    public void loadBlueInfo() {
        user = UserCache.getCurrentUser();
        // The user id is cast to int to look up that user's saved device.
        BlueInfo blueInfo = ManagerProvider.getBlueInfoManager(this).getBlueInfo((int)user.getId());
        lastMacAddr = (blueInfo != null) ? blueInfo.getMac() : "";

        if (blueInfo != null) {
            LogUtils.logger.info(logTag, "initViewAndData blueInfo : " + blueInfo.toString());
        } else {
            LogUtils.logger.info(logTag, "initViewAndData blueInfo == null");
        }
        scanCount = 0;
    }

    @Override
    public void onSearchFinished() {
        LogUtils.logger.info(logTag, "onDeviceNotFound");
        LogUtils.logger.info(logTag, "未搜索到设备");
        BluetoothSearchManager.getInstance(this).stopSearch();
    }

    @Override
    public void onDevicesFound(BleDevice[] result, BleDevice last) {
        LogUtils.logger.info(logTag, "onScanResult");
        LogUtils.logger.info(logTag, "已搜索到设备");
        // An empty result returns early, so the adapter keeps the previously shown devices.
        if (result.length == 0) return;

        List<BleDevice> deviceList = Arrays.asList(result);
        List<BleDevice> devices = new ArrayList<>(deviceList);
        // Goes backwards so that removing index i doesn't shift items not yet checked. For gender 1
        // devices of type 3 are dropped; otherwise only devices of type 3 are kept.
        for (int i = devices.size() - 1; i >= 0; i--) {
            // Example: for a user with gender 1, devices of types [1, 3, 2] leave [1, 2]; for any
            // other gender the same input leaves only the type 3 device.
            int deviceType = DeviceTypeUtils.getDeviceType(devices.get(i).getDevice().getName());
            if (UserCache.getCurrentUser().getGender() == 1){
                if (deviceType == 3){
                    devices.remove(i);
                }
            } else {
                if (deviceType != 3){
                    devices.remove(i);
                }
            }
        }

        // If the filter removes every device, the adapter is left unchanged rather than cleared.
        if (devices.size() == 0) return;
        // The filtered list is copied back into an array because setDevices takes an array.
        BleDevice[] array = new BleDevice[devices.size()];
        for (int i = 0; i < array.length; i++){
            array[i] = devices.get(i);
        }
        // adapter is null until initData runs, for example while location is off, so results
        // arriving then are dropped.
        if(adapter != null){
            adapter.setDevices(array, last);
        }

    }

    @Override
    public void onBluetoothDisabled() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PopupWindowUtils.showWithListener(7, JWFindDevice2Activity.this, new PopupCallback() {
                            @Override
                            public void onCancelClick(Object... args) {
                                PopupWindowUtils.dismiss();
                            }

                            @Override
                            public void onContinueClick(Object... args) {
                                PopupWindowUtils.dismiss();
                            }
                        });
                    }
                });
            }
        }, 300);
    }

    @Override
    public void onConnectStateChanged(boolean isConnected) {
        LogUtils.logger.info(logTag, "therad" +Thread.currentThread().toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        LogUtils.logger.info(logTag, "连接设备: + isConnected");
        LogUtils.logger.info(logTag, "isConnected : " + isConnected + " macAddr : " + macAddr + " macName : " + macName);
        // Only a connection is handled; a disconnect report does nothing here.
        if (isConnected) {
            int deviceId = BleManager.getInstance(this).getDeviceId();
            int deviceVersion = BleManager.getInstance(this).getDeviceVersion();
            BlueInfo blueInfo = new BlueInfo();
            // Saved under user id -1 when no user was loaded.
            blueInfo.setUserId((user != null) ? (int) user.getId() : -1);
            blueInfo.setMac(macAddr);
            blueInfo.setName(macName);
            blueInfo.setDeviceId(deviceId);
            blueInfo.setDeviceVersion(deviceVersion);
            ManagerProvider.getBlueInfoManager(this).saveBlueInfo(blueInfo);
            // The two branches differ only in what they log.
            if (macName.contains("SenseBand")){
                LogUtils.logger.info(logTag, "手环设备");
            }else {
                LogUtils.logger.info(logTag, "其他设备");
            }

            // The controller state machine moves to CONNECTION_DEVICE_ME before the result is set.
            // The caller then receives the address, name, device id and device version under these
            // four extra keys.
            ToysControllerStatusMachine.getInstance().transition(ToysControllerStatus.CONNECTION_DEVICE_ME, Event.AGREE);
            Intent intent = new Intent();
            intent.putExtra("address",macAddr);
            intent.putExtra("name",macName);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("deviceVersion", deviceVersion);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }

    }

    @Override
    public void update(Observable observable, final Object arg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (arg instanceof ObserverObject) {
                    ObserverObject observerObject = (ObserverObject) arg;
                    if (observerObject.getOperationType() == ObserverObject.OPERATION_TYPE_INSET) {
                        if ((observerObject.getObj() instanceof Message)) {
                            if(!isSystemGift((Message)observerObject.getObj())) {
                                JWFindDevice2Activity.super.update(observable, arg);
                            }
                        }else if(observerObject.getObj() instanceof SystemMessage){
                            if(((SystemMessage) observerObject.getObj()).getReason() != SystemMessageType.ReasonType.GIVE_ITEM.value()) {
                                JWFindDevice2Activity.super.update(observable, arg);
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onDeviceSelected(String address, String name) {
        LogUtils.logger.info(logTag, "therad" +Thread.currentThread().toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        LogUtils.logger.info(logTag, "选择的设备和地址:address:"+address+"-name:"+name);
        // The address always replaces the previous one, but a null name keeps the last macName.
        this.macAddr = address;
        if(name != null){
            this.macName = name;
        }
    }
}
