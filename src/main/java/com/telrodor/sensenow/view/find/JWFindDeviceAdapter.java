/*
 * List adapter for scanned BLE devices that draws each row and turns a selection into a connect or
 * disconnect. The overridden selectDevice hook applies the gender rule, stops the scan and reports
 * the device to the listener. It then connects, or disconnects when the device is already
 * connected, and records the result in selectDevice before invalidating the list. getView reuses
 * rows through ViewHolder and draws the row matching selectDevice with a running loading
 * animation. Every other row gets a connect or disconnect label based on the device BleManager
 * reports as connected.
 */
package com.telrodor.sensenow.view.find;

import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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

public class JWFindDeviceAdapter extends BelbeviaBleDeviceAdapter {

    private final String TAG = "JWFindDeviceAdapter";
    private SelectDeviceListener listener;
    /**
     * Drawable of the loading icon in the row drawn last; each row drawn overwrites it.
     */
    private AnimationDrawable animationDrawableItem;

    /**
     * Set by a selection and rewritten in getView whenever the selected row is drawn.
     */
    private String macAddr = "";
    private String macName = "";
    private String lastMacAddr = "";

    /**
     * Device whose row draws in the selected style; null means no row is selected.
     */
    private BleDevice selectDevice = null;

    public JWFindDeviceAdapter(AdapterView<ListAdapter> mAdapterView) {
        super(mAdapterView);
    }

    public void setSelectDeviceListener(SelectDeviceListener selectDeviceListener) {
        listener = selectDeviceListener;
    }

    public void setSelectDevice(BleDevice selectDevice) {
        this.selectDevice = selectDevice;
    }

    public BleDevice getSelectDevice() {
        return selectDevice;
    }

    public void setLastMacAddr(String lastMacAddr) {
        this.lastMacAddr = lastMacAddr;
    }

    @Override
    protected void selectDevice(View item, BleDevice device) {
        int userSex = UserCache.getCurrentUser().getGender();
        if (userSex == 1) {
            int deviceType = DeviceTypeUtils.getDeviceType(device.getDevice().getName());
            if (deviceType == 3) {
                ToastUtils.showDialogIfActivity(getContext(),
                        getContext().getResources().getString(R.string.blue_connect_male_vibe_tip), true, false);

                return;
            }
        }

        BluetoothSearchManager.getInstance(getContext()).stopSearch();

        macAddr = device.getAddress();
        macName = device.getName();

        LogUtils.INSTANCE.info(TAG, "connect selectDevice macAddr: " + device.getAddress());

        // The listener hears about the device before connect starts, so the activity already holds
        // its address when the connect callback arrives.
        if (listener != null) {
            listener.onDeviceSelected(macAddr, macName);
        }

        BluetoothDevice bluetoothDevice = BleManager.getInstance(getContext()).getConnectedDevice();
        String connectedMacAddr = bluetoothDevice != null ? bluetoothDevice.getAddress() : "";
        // selecting the connected device again disconnects it
        if (connectedMacAddr.equals(macAddr)) {
            BleManager.getInstance(getContext()).disconnect();
            setSelectDevice(null);
        } else {
            BleManager.getInstance(getContext()).connect(macAddr);
            setSelectDevice(device);
        }
        // Invalidating redraws every row, so the old selection loses its loading style and the new
        // one gains it.
        notifyDataSetInvalidated();

    }


    @Override
    public View getView(BleDevice device, View convertView, ViewGroup parent) {
        LogUtils.INSTANCE.debug(TAG, "getView()");
        ViewHolder viewHolder;
        // A fresh row is inflated and its child views are cached in a ViewHolder stored as the
        // tag; recycled rows read the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_prop_pair, null);
            viewHolder = new ViewHolder();
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_blue_root);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_blue_icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_blue_name);
            viewHolder.loadingIcon = (ImageView) convertView.findViewById(R.id.iv_blue_loading);
            viewHolder.connectText = (TextView) convertView.findViewById(R.id.tv_blue_connect);
            viewHolder.rootView = convertView;
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null device returns the row unchanged, so a recycled row keeps whatever it showed
        // before.
        if (device == null) {
            return convertView;
        }
        String name = getShowName(device);
        viewHolder.nameText.setText(name);

        // Selection is matched by address, not by object identity, so a new BleDevice instance for
        // the same hardware still draws as selected.
        if (selectDevice != null && selectDevice.getAddress().equals(device.getAddress())) {
            macAddr = device.getAddress();
            macName = device.getName();

            setItemSelectedUI(viewHolder.rootView, device);
        } else {
            setItemNormalUI(viewHolder.rootView, device);
        }

        return convertView;
    }

    // device name followed by the last two groups of the MAC address
    @NonNull
    private String getShowName(BleDevice device) {
        String mName = device.getName();
        String macAddr = device.getAddress();
        String[] addrArr = macAddr.split(":");
        // Example: name "SenseBand" with address 11:22:33:44:55:66 splits into six groups and
        // shows "SenseBand5566".
        return mName + (addrArr != null && macAddr.length() >= 2
                ? addrArr[addrArr.length - 2] + addrArr[addrArr.length - 1] : null);
    }

    /**
     * The icon is picked by the first substring that matches, in the order SenseTube, SenseBand,
     * LovaVibe. A name with none of them keeps the icon the recycled row already had. The loading
     * image is set to the animation drawable before it is read back and started.
     */
    private void setItemSelectedUI(View rootView, BleDevice device) {
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.rl_blue_root);
        ImageView icon = (ImageView) rootView.findViewById(R.id.iv_blue_icon);
        TextView nameText = (TextView) rootView.findViewById(R.id.tv_blue_name);
        ImageView loadingIcon = (ImageView) rootView.findViewById(R.id.iv_blue_loading);
        TextView connectText = (TextView) rootView.findViewById(R.id.tv_blue_connect);

        String mName = device.getName();
        if (!CommonUtil.StringUtils.isEmpty(mName)) {
            if (mName.contains("SenseTube")) {
                icon.setImageResource(R.drawable.layerlist_prop_sensetube_p);
            } else if (mName.contains("SenseBand")) {
                icon.setImageResource(R.drawable.layerlist_prop_senseband_p);
            } else if (mName.contains("LovaVibe")) {
                icon.setImageResource(R.drawable.layerlist_prop_lovalibe_p);
            }
        }
        layout.setBackgroundResource(R.mipmap.prop_find_di_p);
        nameText.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));

        loadingIcon.setVisibility(View.VISIBLE);
        connectText.setVisibility(View.GONE);
        loadingIcon.setImageResource(R.drawable.anim_blue_loading);

        animationDrawableItem = (AnimationDrawable) loadingIcon.getDrawable();
        startLoadingAnim(animationDrawableItem, loadingIcon);
    }

    /**
     * The label reads disconnect only when this row's address equals the device BleManager reports
     * as connected, and connect otherwise, including when nothing is connected.
     */
    private void setItemNormalUI(View rootView, BleDevice device) {
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.rl_blue_root);
        ImageView icon = (ImageView) rootView.findViewById(R.id.iv_blue_icon);
        TextView nameText = (TextView) rootView.findViewById(R.id.tv_blue_name);
        ImageView loadingIcon = (ImageView) rootView.findViewById(R.id.iv_blue_loading);
        TextView connectText = (TextView) rootView.findViewById(R.id.tv_blue_connect);

        String mName = device.getName();
        if (!CommonUtil.StringUtils.isEmpty(mName)) {
            if (mName.contains("SenseTube")) {
                icon.setImageResource(R.drawable.layerlist_prop_sensetube_n);
            } else if (mName.contains("SenseBand")) {
                icon.setImageResource(R.drawable.layerlist_prop_senseband_n);
            } else if (mName.contains("LovaVibe")) {
                icon.setImageResource(R.drawable.layerlist_prop_lovalibe_n);
            }
        }
        layout.setBackgroundResource(R.mipmap.prop_find_di_n);
        nameText.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black));
        loadingIcon.setVisibility(View.GONE);
        connectText.setVisibility(View.VISIBLE);
        BluetoothDevice bluetoothDevice = BleManager.getInstance(getContext()).getConnectedDevice();
        String connectedMacAddr = bluetoothDevice != null ? bluetoothDevice.getAddress() : "";
        if (connectedMacAddr.equals(device.getAddress())) {
            connectText.setText(getContext().getResources().getString(R.string.disconnect));
        } else {
            connectText.setText(getContext().getResources().getString(R.string.connect));
        }
        // Stops whatever animation drawable the loading icon currently holds, such as one left
        // running when this recycled row was last drawn as selected.
        animationDrawableItem = (AnimationDrawable) loadingIcon.getDrawable();
        stopLoadingAnim(animationDrawableItem, loadingIcon);
    }

    /**
     * A null view skips everything; a hidden icon is made visible before the animation starts.
     */
    private void startLoadingAnim(AnimationDrawable animation, ImageView iv) {
        if (iv == null) {
            return;
        }
        if (iv.getVisibility() == View.GONE) {
            iv.setVisibility(View.VISIBLE);
        }
        animation.start();
    }

    /**
     * Hides a visible icon first, then stops the animation.
     */
    private void stopLoadingAnim(AnimationDrawable animation, ImageView iv) {
        if (iv == null) {
            return;
        }
        if (iv.getVisibility() == View.VISIBLE) {
            iv.setVisibility(View.GONE);
        }
        animation.stop();
    }

    /**
     * Child views cached per row and stored as its tag; rootView is what getView hands to the two
     * styling methods.
     */
    class ViewHolder {
        public RelativeLayout layout;
        public ImageView icon;
        public TextView nameText;
        public ImageView loadingIcon;
        public TextView connectText;
        public View rootView;
    }

    public interface SelectDeviceListener {
        /**
         * Receives the address and name of a device that passed the gender check, before the
         * connect or disconnect is issued.
         */
        void onDeviceSelected(String macAddr, String macName);
    }
}
