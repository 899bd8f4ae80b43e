/*
 * List adapter that draws each found BLE device as a row and turns a row tap into a connect or
 * disconnect. The selectDevice override receives a row view and its device. It applies the gender
 * rule, stops the search, tells the SelectDeviceListener, then either disconnects the tapped
 * device if it is the connected one or connects to it. After that it redraws every row. getView
 * reads the selectDevice field: the matching row shows a loading animation, and every other row
 * shows a connect or disconnect label based on the device BleManager reports as connected.
 */
package com.telrodor.sensenow.view.find;

import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.belbevia.android.BleDevice;
import com.belbevia.android.BelbeviaBleDeviceAdapter;
import com.zaldenor.c.BleManager;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.DeviceTypeUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.home.prop.search.BluetoothSearchManager;
import com.telrodor.sensenow.view.video.toys.machine.Event;
import com.telrodor.sensenow.view.video.toys.machine.ToysControllerStatus;
import com.telrodor.sensenow.view.video.toys.machine.ToysControllerStatusMachine;

public class JWFindDevice2Adapter extends BelbeviaBleDeviceAdapter {
    private final String TAG = "JWFindDeviceAdapter";
    /**
     * Set from a tapped device in selectDevice, and again from the selected row each time getView
     * draws it.
     */
    private String macAddr = "";
    private String macName = "";
    private String lastMacAddr = "";
    /**
     * Holds the frame animation of whichever row was drawn most recently.
     */
    private AnimationDrawable animationDrawableItem;
    private SelectDeviceListener listener;
    /**
     * The device a connection was last started for; null after a disconnect. getView uses it to
     * mark the row that is loading.
     */
    private BleDevice selectDevice = null;

    public JWFindDevice2Adapter(AdapterView<ListAdapter> adapterView) {
        super(adapterView);
    }

    /**
     * Called once for each accepted tap, before the connect or disconnect call.
     */
    public interface SelectDeviceListener{
        void onDeviceSelected(String macAddr, String macName);
    }

    public void setSelectDeviceListener(SelectDeviceListener listener){
        this.listener = listener;
    }

    public void setSelectDevice(BleDevice dev){
        selectDevice = dev;
    }

    public BleDevice getSelectDevice(){
        return selectDevice;
    }

    public void setLastMacAddr(String lastMacAddr) {
        this.lastMacAddr = lastMacAddr;
    }

    @Override
    protected void selectDevice(View view, BleDevice dev) {

        // Same rule as the activity's result filter: for gender 1, a type 3 device shows a tip and
        // returns before the search is stopped, so searching continues.
        if (UserCache.getCurrentUser().getGender() == 1){
            int deviceType = DeviceTypeUtils.getDeviceType(dev.getDevice().getName());
            if (deviceType == 3){
                ToastUtils.showDialogIfActivity(getContext(), getContext().getResources().getString(R.string.blue_connect_male_vibe_tip), true, false);
                return;
            }
        }

        // The search is stopped before connecting, and the listener is told before the connection
        // call. This way the activity already holds the address when onConnectStateChanged fires.
        BluetoothSearchManager.getInstance(getContext()).stopSearch();

        macAddr = dev.getAddress();
        macName = dev.getName();
        LogUtils.logger.info(TAG, "connect selectDevice macAddr: " + dev.getAddress());

        if (listener != null){
            listener.onDeviceSelected(macAddr, macName);
        }

        // connectedMac is "" when nothing is connected, so the two match only when the tapped
        // device is the one currently connected. A match resets the state machine to INIT,
        // disconnects and clears the selection; anything else connects and selects the tapped
        // device.
        BluetoothDevice bluetoothDevice = BleManager.getInstance(getContext()).getConnectedDevice();
        String connectedMac = (bluetoothDevice != null) ? bluetoothDevice.getAddress() : "";
        if(connectedMac.equals(macAddr)){
            // 已连接状态,并且与当前选择的设备一致,断开连接
            LogUtils.logger.info(TAG,"ToysControllerStatusMachine -主动断开连接 变为初始状态");
            ToysControllerStatusMachine.getInstance().transition(ToysControllerStatus.INIT, Event.AGREE);
            BleManager.getInstance(getContext()).disconnect();
            setSelectDevice(null);

        }
        else {
            // 与已连接的设备不一致时,连接选择的设备
            BleManager.getInstance(getContext()).connect(macAddr);
            setSelectDevice(dev);
        }
        // Redraws all rows, so the newly selected row starts its loading animation and the others
        // update their labels.
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(BleDevice dev, View view, ViewGroup viewGroup) {
        LogUtils.logger.debug(TAG, "getView()");

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_prop_pair_2, null);
            holder = new ViewHolder();
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_blue_root);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_blue_icon);
            holder.nameView = (TextView) view.findViewById(R.id.tv_blue_name);
            holder.loadingView = (ImageView) view.findViewById(R.id.iv_blue_loading);
            holder.connectView = (TextView) view.findViewById(R.id.tv_blue_connect);

            holder.rootView = view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (dev == null) return view;

        holder.nameView.setText(getShowName(dev));

        // Rows are matched by address, not by object, so a fresh BleDevice from a new search still
        // matches the selection.
        if (selectDevice != null && selectDevice.getAddress().equals(dev.getAddress())){
            macAddr = dev.getAddress();
            macName = dev.getName();
            setItemSelectedUI(holder.rootView, dev);
        } else {
            setItemNormalUI(holder.rootView, dev);
        }
        return view;
    }

    @NonNull
    private String getShowName(BleDevice dev) {
        String dName = dev.getName();
        String mac = dev.getAddress();
        String[] arr = mac.split(":");
        String showMac = (arr != null && mac.length() >= 2) ? arr[arr.length - 2] + arr[arr.length - 1] : null;
        return dName + showMac;
    }

    private void setItemSelectedUI(View view, BleDevice dev) {
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rl_blue_root);
        ImageView iconImage = (ImageView) view.findViewById(R.id.iv_blue_icon);
        TextView nameText = (TextView) view.findViewById(R.id.tv_blue_name);
        ImageView loadingView = (ImageView) view.findViewById(R.id.iv_blue_loading);
        TextView connectText = (TextView) view.findViewById(R.id.tv_blue_connect);

        setBlueIcon(iconImage, dev.getName());
        rootLayout.setBackgroundResource(R.mipmap.device_discovery_btn_p);
        loadingView.setVisibility(View.VISIBLE);
        connectText.setVisibility(View.GONE);
        // The cast below only works if this resource is a frame animation.
        loadingView.setImageResource(R.drawable.anim_blue_loading);
        animationDrawableItem = (AnimationDrawable) loadingView.getDrawable();
        startLoadingAnim(animationDrawableItem, loadingView);
    }

    /**
     * Checked in order, so the first matching substring picks the icon. An empty name, or one
     * containing none of the three strings, leaves the image the row already had, which on a
     * recycled row may be another device's icon.
     */
    public void setBlueIcon(ImageView iconImage,String dName){
        if(!CommonUtil.StringUtils.isEmpty(dName)) {

            if (dName.contains("SenseTube")) {
                iconImage.setImageResource(R.mipmap.videochat_vibe_connect_icon);
            }else if (dName.contains("SenseBand")) {
                iconImage.setImageResource(R.mipmap.prop_find_icon_04);
            }else if (dName.contains("LovaVibe")) {
                iconImage.setImageResource(R.mipmap.videochat_vibe_connect_icon);
            }
        }
    }

    private void setItemNormalUI(View view, BleDevice dev) {
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rl_blue_root);
        ImageView iconImage = (ImageView) view.findViewById(R.id.iv_blue_icon);
        TextView nameText = (TextView) view.findViewById(R.id.tv_blue_name);
        ImageView loadingView = (ImageView) view.findViewById(R.id.iv_blue_loading);
        TextView connectText = (TextView) view.findViewById(R.id.tv_blue_connect);

        setBlueIcon(iconImage, dev.getName());
        rootLayout.setBackgroundResource(R.mipmap.device_discovery_btn);
        loadingView.setVisibility(View.GONE);
        connectText.setVisibility(View.VISIBLE);

        // 当前连接的蓝牙状态
        BluetoothDevice bluetoothDevice = BleManager.getInstance(getContext()).getConnectedDevice();
        String connectedMac = (bluetoothDevice != null) ? bluetoothDevice.getAddress() : "";
        if(connectedMac.equals(dev.getAddress())){
            connectText.setText(getContext().getResources().getString(R.string.disconnect));
        }else {
            connectText.setText(getContext().getResources().getString(R.string.connect));
        }

        // Stops any frame animation left on a recycled row from when it was last drawn as
        // selected.
        animationDrawableItem = (AnimationDrawable) loadingView.getDrawable();
        stopLoadingAnim(animationDrawableItem, loadingView);
    }

    /**
     * Returns quietly for a null view; otherwise makes the view visible before starting, so the
     * frames can be seen.
     */
    private void startLoadingAnim(AnimationDrawable animationDrawable, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (imageView.getVisibility() == View.GONE) {
            imageView.setVisibility(View.VISIBLE);
        }
        animationDrawable.start();
    }

    /**
     * Hides the view, then stops the frames, so a row that leaves the selected state shows no
     * spinner.
     */
    private void stopLoadingAnim(AnimationDrawable animationDrawable, ImageView imageView) {
        if (imageView == null) {
            return;
        }

        if (imageView.getVisibility() == View.VISIBLE) {
            imageView.setVisibility(View.GONE);
        }

        animationDrawable.stop();
    }

    /**
     * Stored in each row's tag so recycled rows reuse these references instead of looking up the
     * views again.
     */
    class ViewHolder {
        public View rootView;
        public RelativeLayout rootLayout;
        public TextView nameView;
        public TextView connectView;
        public ImageView iconView;
        public ImageView loadingView;
    }
}
