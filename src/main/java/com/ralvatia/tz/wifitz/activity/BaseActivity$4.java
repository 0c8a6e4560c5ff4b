package com.ralvatia.tz.wifitz.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

class BaseActivity$4 implements Runnable {
	final BaseActivity activity;
	final UsbDevice device;

	BaseActivity$4(BaseActivity a, UsbDevice d) {
		activity = a;
		device = d;
	}

	@Override
	public void run() {
		IntentFilter filter = new IntentFilter("com.wch.wchusbdriver.USB_PERMISSION");
		// The receiver is registered on every call. The PendingIntent broadcasts the same action,
		// so the user's answer reaches usbPermissionReceiver.
		activity.registerReceiver(activity.usbPermissionReceiver, filter);
		PendingIntent intent = PendingIntent.getBroadcast(activity, 0, new Intent("com.wch.wchusbdriver.USB_PERMISSION"), 0);
		UsbManager usb = (UsbManager) activity.getSystemService("usb");
		usb.requestPermission(device, intent);
	}
}
