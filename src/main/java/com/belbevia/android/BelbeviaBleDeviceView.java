/*
 * A button whose label is its device's text; setDevice gives the device the profile before storing
 * it and refreshing the label.
 */
package com.belbevia.android;

import android.content.Context;
import android.widget.Button;

public class BelbeviaBleDeviceView extends Button
{
	private BleDevice mDevice;

	public BelbeviaBleDeviceView(Context context, BleDevice device, int profile) {
		super(context);
		setDevice(device, profile);
	}

	/**
	 * Needs mDevice, which the constructor always sets.
	 */
	public void updateText() {
		setText(mDevice.toString());
	}

	public void setDevice(BleDevice device, int profile) {
		device.setProfile(profile);
		mDevice = device;
		updateText();
	}

	public BleDevice getDevice() {
		return mDevice;
	}
}
