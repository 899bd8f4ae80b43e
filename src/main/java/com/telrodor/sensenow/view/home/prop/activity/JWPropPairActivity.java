/*
 * Lists Bluetooth LE devices, narrowed by the current user's gender value and each device's type,
 * and lets the user connect to or disconnect from one by tapping its row. start() puts the device
 * arrays in static fields before launching, and initData reads them once the views are bound. The
 * search manager's device callbacks refill the list through filterDevices for as long as
 * onResume's listeners stay registered; onPause removes them. A tap stores macAddr and deviceName
 * and asks BleManager to connect. The connect listener then either records the prop, saves the MAC
 * for the user and moves on, or shows a dialog whose dismissal closes the screen.
 */
package com.telrodor.sensenow.view.home.prop.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.belbevia.android.BleDevice;
import com.belbevia.android.BelbeviaBleDeviceAdapter;
import com.zaldenor.c.BleManager;
import com.zaldenor.sqlite.bean.BlueInfo;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.DeviceTypeUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.home.prop.PropPresenter;
import com.telrodor.sensenow.view.home.prop.dialog.PropBlueDialog;
import com.telrodor.sensenow.view.home.prop.search.BluetoothSearchListener;
import com.telrodor.sensenow.view.home.prop.search.BluetoothSearchManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JWPropPairActivity extends BaseActivity implements BluetoothSearchListener {
    private ImageView refreshIcon;
    private ListView deviceList;
    private BelbeviaBleDeviceAdapter deviceAdapter;
    private AnimationDrawable loadingAnim;

    /**
     * Registered in onResume and cleared in onPause, so connection results reach this screen only
     * while it is in the foreground. On connect it reads the device id from BleManager and maps it
     * to a prop id and type pair. An id outside the four handled values leaves both at -1, and
     * they are still passed to useProp.
     */
    private BleManager.ConnectListener connectListener = new BleManager.ConnectListener() {
        @Override
        public void onConnectStateChanged(boolean isConnected) {
            LogUtils.logger.debug(logTag, "onConnected isConnected : " + isConnected + " macAddr : " + macAddr + " macName : " + deviceName);
            if (isConnected) {
                int deviceId = BleManager.getInstance(JWPropPairActivity.this).getDeviceId();
                LogUtils.logger.debug(logTag, "onConnected deviceId : " + deviceId);
                long id = -1;
                int type = -1;
                // Example: a device id of 105 gives id 600002 and type 105. In every handled case
                // the type equals the device id.
                if (deviceId == 102) {
                    id = 600001;
                    type = 102;
                } else if (deviceId == 105) {
                    id = 600002;
                    type = 105;
                } else if (deviceId == 107) {
                    id = 600003;
                    type = 107;
                } else if (deviceId == 202) {
                    id = 600004;
                    type = 202;
                }

                ((PropPresenter) getPresenter()).useProp(id, type, macAddr);
                BlueInfo blueInfo = new BlueInfo();
                // Falls back to -1 when initData found no cached user.
                blueInfo.setUserId(user != null ? (int) user.getId() : -1L);
                blueInfo.setMac(macAddr);
                blueInfo.setName(deviceName);
                // Pairs this MAC with the user's id. initData reads the record back through
                // findByUserId on the next visit and keeps its MAC in savedMac.
                ManagerProvider.getBlueInfoManager(JWPropPairActivity.this).save(blueInfo);

                // deviceName comes from the tapped or selected BleDevice. A name containing the
                // band marker opens the hint screen, and every other name opens the control
                // screen.
                if (deviceName.contains("SenseBand")) {
                    //如果是手环
                    goToNewActivity(JWPropHintActivity.class);
                } else {
                    //其他设备连接成功
                    goToNewActivity(JWPropControlActivity.class);
                }
                // Closes the pairing list after launching the next screen, so pressing back skips
                // it.
                finish();
            } else {
                // Any false state shows the dialog in mode 2, and dismissListener then finishes
                // this activity.
                PropBlueDialog dialog = new PropBlueDialog(JWPropPairActivity.this, 2);
                dialog.setOnDismissListener(dismissListener);
                dialog.show();
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prop_pair;
    }

    /**
     * Shared by the failure dialog: closing that dialog ends the pairing screen.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    };


    /**
     * Static, so the values outlive the instance and are replaced by the next start() call. Either
     * one may be null; filterDevices ignores a null or empty array.
     */
    private static BleDevice[] sDevices;
    private static BleDevice sDevice;
    private JWUserBean user;

    /**
     * Must run before the new instance's initData, which is where the stored arrays are first
     * read.
     */
    public static void start(Activity activity, BleDevice devices[], BleDevice device) {
        sDevices = devices;
        sDevice = device;
        activity.startActivity(new Intent(activity, JWPropPairActivity.class));
    }

    @Override
    protected void initViews() {
        bindViews();
    }


    /**
     * refreshIcon has to be bound before initData, because initData may call startRefreshAnim.
     */
    private void bindViews() {
        refreshIcon = (ImageView) findViewById(R.id.iv_blue_refresh);
        initData();
    }

    /**
     * Disconnects any connected device and refreshes the rows so their labels switch back to
     * connect. It then restarts the spinner and resumes searching with this activity as the
     * listener.
     */
    public void onRightTopClick(View view) {
        BluetoothDevice connectedDevice = BleManager.getInstance(getActivityContext()).getConnectedDevice();
        if (connectedDevice != null) {
            BleManager.getInstance(getActivityContext()).disconnect();
            deviceAdapter.notifyDataSetChanged();
        }
        startRefreshAnim();
        BluetoothSearchManager.getInstance(this).resumeSearch(JWPropPairActivity.this);
    }

    /**
     * The linear interpolator overrides the default accelerate-decelerate curve, so the refresh
     * icon turns at a constant speed.
     */
    private void startRefreshAnim() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.blue_research_rotate);
        LinearInterpolator lirInterpolator = new LinearInterpolator();
        animation.setInterpolator(lirInterpolator);
        refreshIcon.startAnimation(animation);
    }


    private void stopRefreshAnim() {
        refreshIcon.clearAnimation();
    }

    /**
     * Runs on every return to the foreground and re-registers what onPause removed, so search
     * results and connection events only arrive while the screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BluetoothSearchManager.getInstance(this).setListener(this);
        BleManager.getInstance(this).startScan();
        BleManager.getInstance(this).setConnectListener(connectListener);
    }

    /**
     * Stops the search and scan and detaches every listener, including the scan callback that
     * onResume does not set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BluetoothSearchManager.getInstance(this).stopSearch();
        BluetoothSearchManager.getInstance(this).setListener(null);
        BleManager.getInstance(this).stopScan();
        BleManager.getInstance(this).setConnectListener(null);
        BleManager.getInstance(this).setScanCallback(null);
    }

    /**
     * macAddr and deviceName hold the device last tapped or last drawn as selected. The connect
     * listener reads both, and "" means nothing has been chosen yet.
     */
    private String macAddr = "";
    private String deviceName = "";
    private int selectedIndex = 0;
    /**
     * MAC from the saved record for this user, or "" when there is none.
     */
    private String savedMac = "";

    /**
     * Loads the user and their saved record, then builds the adapter. If a device is already
     * connected, it stops the search and shows that device alone; if not, it starts the spinner.
     * It then applies filterDevices to the arrays from start(), and that replaces the list
     * whenever at least one of those devices passes the filter.
     */
    private void initData() {

        user = UserCache.getCurrentUser();
        BlueInfo blueInfo = ManagerProvider.getBlueInfoManager(this).findByUserId((int) user.getId());
        savedMac = blueInfo != null ? blueInfo.getMac() : "";
        if (blueInfo != null) {
            LogUtils.logger.debug(logTag, "initViewAndData blueInfo : " + blueInfo.toString());
        } else {
            LogUtils.logger.debug(logTag, "initViewAndData blueInfo == null");
        }
        selectedIndex = 0;
        deviceList = (ListView) findViewById(R.id.lv_prop);
        // The anonymous adapter keeps its own selected device. getView compares each row against
        // it to decide between the loading look and the idle look.
        deviceAdapter = new BelbeviaBleDeviceAdapter(deviceList) {

            private BleDevice selected = null;

            public void setSelected(BleDevice selected) {
                this.selected = selected;
            }

            @Override
            protected void selectDevice(View view, BleDevice device) {

                if (UserCache.getCurrentUser().getGender() == 1) {

                    if (DeviceTypeUtils.getDeviceType(device.getDevice().getName()) == 3) {
                        ToastUtils.showDialogIfActivity(JWPropPairActivity.this, JWPropPairActivity.this.getResources().getString(R.string.blue_connect_male_vibe_tip), true, false);
                    } else {
                        BluetoothSearchManager.getInstance(JWPropPairActivity.this).stopSearch();
                        macAddr = device.getAddress();
                        deviceName = device.getName();
                        BluetoothDevice connectedDevice = BleManager.getInstance(getContext()).getConnectedDevice();
                        // With no connected device the comparison is against "", so the connect
                        // branch is taken.
                        if ((connectedDevice != null ? connectedDevice.getAddress() : "").equals(macAddr)) {
                            BleManager.getInstance(getContext()).disconnect();
                            setSelected(null);
                            startRefreshAnim();
                            BluetoothSearchManager.getInstance(JWPropPairActivity.this).resumeSearch(JWPropPairActivity.this);
                        } else {
                            BleManager.getInstance(getContext()).connect(macAddr);
                            setSelected(device);
                            stopRefreshAnim();
                        }
                        // Forces every row to redraw so the newly selected row switches to the
                        // loading look and the others switch to idle.
                        notifyDataSetInvalidated();

                    }

                } else {
                    // Same toggle as the branch above, but with no device-type check.
                    BluetoothSearchManager.getInstance(JWPropPairActivity.this).stopSearch();
                    macAddr = device.getAddress();
                    deviceName = device.getName();
                    BluetoothDevice connectedDevice = BleManager.getInstance(getContext()).getConnectedDevice();
                    if ((connectedDevice != null ? connectedDevice.getAddress() : "").equals(macAddr)) {
                        BleManager.getInstance(getContext()).disconnect();
                        setSelected(null);
                        startRefreshAnim();
                        BluetoothSearchManager.getInstance(JWPropPairActivity.this).resumeSearch(JWPropPairActivity.this);
                    } else {
                        BleManager.getInstance(getContext()).connect(macAddr);
                        setSelected(device);
                        stopRefreshAnim();
                    }
                    notifyDataSetInvalidated();

                }

            }

            // Caches the row's subviews in the view tag so a recycled row does not need new
            // lookups. showIdleItem and showLoadingItem still look the subviews up again by id.
            class PairItemHolder {
                public View itemView;
                public RelativeLayout rootLayout;
                public ImageView iconView;
                public TextView nameView;
                public ImageView loadingView;
                public TextView connectView;
            }

            // Inflates a row or reuses a recycled one. A null device returns the row unfilled.
            // Drawing the selected row also overwrites macAddr and deviceName with that row's
            // device.
            @Override
            public View getView(BleDevice device, View view, ViewGroup viewgroup) {
                PairItemHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(JWPropPairActivity.this).inflate(R.layout.item_prop_pair, null);
                    holder = new PairItemHolder();
                    holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_blue_root);
                    holder.iconView = (ImageView) view.findViewById(R.id.iv_blue_icon);
                    holder.nameView = (TextView) view.findViewById(R.id.tv_blue_name);
                    holder.loadingView = (ImageView) view.findViewById(R.id.iv_blue_loading);
                    holder.connectView = (TextView) view.findViewById(R.id.tv_blue_connect);
                    holder.itemView = view;
                    view.setTag(holder);
                } else {
                    holder = (PairItemHolder) view.getTag();
                }
                if (device == null) {
                    return view;
                }

                String name = deviceLabel(device);
                holder.nameView.setText(name);
                if (selected != null && selected.getAddress().equals(device.getAddress())) {
                    //执行加载动画
                    macAddr = device.getAddress();
                    deviceName = device.getName();
                    showLoadingItem(holder.itemView, device);

                } else {
                    showIdleItem(holder.itemView, device);
                }

                return view;
            }
        };

        // When something is already connected, the search is not wanted, and the adapter gets a
        // one-element list with that device as the default.
        BluetoothDevice connectedDevice = BleManager.getInstance(this).getConnectedDevice();
        if (connectedDevice == null) {
            LogUtils.logger.debug(logTag, "开始搜索设备");
            startRefreshAnim();
        } else {
            BluetoothSearchManager.getInstance(this).stopSearch();
            BleDevice device = new BleDevice(connectedDevice);
            BleDevice[] devices = new BleDevice[]{device};
            deviceAdapter.setDevices(devices, device);
        }

        // Applies the arrays handed over by start(). They can replace the connected-device list
        // set just above.
        filterDevices(sDevices, sDevice);

    }

    @Override
    public void onSearchFinished() {
        stopRefreshAnim();
        BluetoothSearchManager.getInstance(this).stopSearch();
    }

    @Override
    public void onDevicesFound(BleDevice[] devices, BleDevice defaultDevice) {
        filterDevices(devices, defaultDevice);
    }

    /**
     * Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before any remove
     * call. Example: for gender 1, types [3, 1, 3] leave only the type-1 device; for any other
     * gender the two type-3 devices remain. A null, empty or fully filtered input returns early,
     * so the adapter keeps its previous contents.
     */
    public void filterDevices(BleDevice[] devices, BleDevice defaultDevice) {
        if (devices == null || devices.length == 0)
            return;

        List<BleDevice> deviceList = Arrays.asList(devices);
        List<BleDevice> filteredList = new ArrayList<>(deviceList);
        BleDevice[] filteredDevices;

        // Walks backwards so that remove(index) only shifts elements already visited. For gender 1
        // devices of type 3 are dropped; otherwise only devices whose type is 3 are kept.
        for (int index = filteredList.size() - 1; index >= 0; index--) {
            int deviceType = DeviceTypeUtils.getDeviceType(filteredList.get(index).getDevice().getName());
            if (UserCache.getCurrentUser().getGender() == 1) {//当前用户为男

                if (deviceType == 3) {
                    filteredList.remove(index);
                }

            } else {//当前用户为女
                if (deviceType != 3) {
                    filteredList.remove(index);
                }
            }
        }
        if (filteredList.size() == 0) {//表示没有可以连接的设备
            return;
        } else {
            filteredDevices = new BleDevice[filteredList.size()];
            for (int index = 0, length = filteredDevices.length; index < length; index++)
                filteredDevices[index] = filteredList.get(index);

            // The adapter is only set when it has already been created in initData.
            if (deviceAdapter != null)
                deviceAdapter.setDevices(filteredDevices, defaultDevice);
        }
    }

    @NonNull
    private String deviceLabel(BleDevice device) {
        String name = device.getName();
        String mac = device.getAddress();
        String macAddrList[] = mac.split(":");
        String macLast = null;
        if (macAddrList != null && mac.length() >= 2) {
            macLast = macAddrList[macAddrList.length - 2] + macAddrList[macAddrList.length - 1];
        }
        name = name + macLast;
        return name;
    }

    /**
     * Bluetooth being switched off gets no reaction on this screen.
     */
    @Override
    public void onBluetoothDisabled() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRefreshAnim();
        BluetoothSearchManager.getInstance(this).stopSearch();
    }


    /**
     * The connect listener casts getPresenter() to this type, so the two must stay in step.
     */
    protected PropPresenter createPresenter() {
        return new PropPresenter(this);
    }


    /**
     * Gives the row its unselected look. The icon is the "_n" variant for the first name marker
     * that matches; a name with no marker keeps whatever icon the recycled row had. The label
     * reads disconnect for the currently connected device and connect for the others. loadingAnim
     * is overwritten on each call, so it holds the drawable of the last row drawn.
     */
    private void showIdleItem(View view, BleDevice device) {
        RelativeLayout rootLayout;
        ImageView iconView;
        TextView nameView;
        ImageView loadingView;
        TextView connectView;

        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_blue_root);
        iconView = (ImageView) view.findViewById(R.id.iv_blue_icon);
        nameView = (TextView) view.findViewById(R.id.tv_blue_name);
        loadingView = (ImageView) view.findViewById(R.id.iv_blue_loading);
        connectView = (TextView) view.findViewById(R.id.tv_blue_connect);

        String deviceName = device.getName();
        if (!StringUtils.isEmpty(deviceName)) {
            if (deviceName.contains("SenseTube")) {
                iconView.setImageResource(R.drawable.layerlist_prop_sensetube_n);
            } else if (deviceName.contains("SenseBand")) {
                iconView.setImageResource(R.drawable.layerlist_prop_senseband_n);
            } else if (deviceName.contains("LovaVibe")) {
                iconView.setImageResource(R.drawable.layerlist_prop_lovalibe_n);
            }
        }

        rootLayout.setBackgroundResource(R.mipmap.prop_find_di_n);
        nameView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.black));
        loadingView.setVisibility(View.GONE);
        connectView.setVisibility(View.VISIBLE);
        BluetoothDevice connectedDevice = BleManager.getInstance(getActivityContext()).getConnectedDevice();
        String mac = connectedDevice != null ? connectedDevice.getAddress() : "";
        if (mac.equals(device.getAddress())) {
            connectView.setText(getActivityContext().getResources().getString(R.string.disconnect));
        } else {
            connectView.setText(getActivityContext().getResources().getString(R.string.connect));
        }

        loadingAnim = (AnimationDrawable) loadingView.getDrawable();
        stopLoading(loadingAnim, loadingView);
    }

    /**
     * Gives the row its selected look with the "_p" icon variants. It hides the connect label and
     * replaces the loading image with the animation drawable before starting it, because the cast
     * on the next line needs an AnimationDrawable.
     */
    private void showLoadingItem(View view, BleDevice device) {
        RelativeLayout rootLayout;
        ImageView iconView;
        TextView nameView;
        ImageView loadingView;
        TextView connectView;

        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_blue_root);
        iconView = (ImageView) view.findViewById(R.id.iv_blue_icon);
        nameView = (TextView) view.findViewById(R.id.tv_blue_name);
        loadingView = (ImageView) view.findViewById(R.id.iv_blue_loading);
        connectView = (TextView) view.findViewById(R.id.tv_blue_connect);

        String deviceName = device.getName();
        if (!StringUtils.isEmpty(deviceName)) {
            if (deviceName.contains("SenseTube")) {
                iconView.setImageResource(R.drawable.layerlist_prop_sensetube_p);
            } else if (deviceName.contains("SenseBand")) {
                iconView.setImageResource(R.drawable.layerlist_prop_senseband_p);
            } else if (deviceName.contains("LovaVibe")) {
                iconView.setImageResource(R.drawable.layerlist_prop_lovalibe_p);
            }
        }
        rootLayout.setBackgroundResource(R.mipmap.prop_find_di_p);
        nameView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
        loadingView.setVisibility(View.VISIBLE);

        connectView.setVisibility(View.GONE);
        connectView.setText(R.string.connect);

        loadingView.setImageResource(R.drawable.anim_blue_loading);
        loadingAnim = (AnimationDrawable) loadingView.getDrawable();
        startLoading(loadingAnim, loadingView);
    }


    /**
     * Makes the view visible before starting so the frames can be seen; a null view returns
     * without starting anything.
     */
    private void startLoading(AnimationDrawable loadingAnim, ImageView loadingView) {
        if (null == loadingView) {
            return;
        }
        if (loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingAnim.start();
    }

    /**
     * Mirrors startLoading: hides the view, then stops the frames.
     */
    private void stopLoading(AnimationDrawable loadingAnim, ImageView loadingView) {
        if (null == loadingView) {
            return;
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        loadingAnim.stop();
    }

}
