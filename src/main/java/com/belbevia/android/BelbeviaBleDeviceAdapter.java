/*
 * Binds an array of BleDevice to a list view, builds rows through the subclass's device-typed
 * getView, and sends row taps to selectDevice. The constructor installs the adapter and click
 * listener on the view, so creating the object is enough to wire it up. setDevices swaps in a new
 * array, refreshes the list and selects the row whose address matches the default device.
 */
package com.belbevia.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Lists Bluetooth LE devices in the given list view; a tap on a row calls selectDevice.
 */
public abstract class BelbeviaBleDeviceAdapter extends BaseAdapter {
    private final AdapterView<ListAdapter> adapterView;
    /**
     * Starts empty rather than null, so getCount returns 0 before the first setDevices.
     */
    private BleDevice[] devices = new BleDevice[0];

    public BelbeviaBleDeviceAdapter(AdapterView<ListAdapter> adapterView) {
        this.adapterView = adapterView;
        adapterView.setAdapter(this);
        adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDevice(view, getItem(position));
            }
        });
    }

    public Context getContext() {
        return adapterView.getContext();
    }

    /**
     * Shows the devices and moves the list to the default device, when it is among them.
     */
    public void setDevices(BleDevice[] devices, BleDevice defaultDevice) {
        // A null array becomes an empty one, so getCount and getItem never touch null.
        this.devices = devices != null ? devices : new BleDevice[0];
        // The refresh comes before setSelection, so the list already reflects the new array when
        // it is moved.
        notifyDataSetChanged();
        if (defaultDevice != null) {
            for (int i = 0; i < this.devices.length; i++) {
                // Devices are matched by address, not by reference, and the first match wins; a
                // default device whose address sits at index 2 selects row 2.
                if (this.devices[i].getAddress().equals(defaultDevice.getAddress())) {
                    adapterView.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return devices.length;
    }

    @Override
    public BleDevice getItem(int position) {
        return devices[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same device can get a different id after setDevices.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(getItem(position), convertView, parent);
    }

    public abstract View getView(BleDevice device, View convertView, ViewGroup parent);

    protected abstract void selectDevice(View view, BleDevice device);
}
