package com.ralvatia.tz.wifitz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvatia.tz.R;

class BaseActivity$5 extends BroadcastReceiver {
	final BaseActivity activity;

	BaseActivity$5(BaseActivity a) {
		activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.wch.wchusbdriver.USB_PERMISSION".equals(action)) {
			// "permission" is the UsbManager granted extra; a missing extra counts as refused.
			// When granted, devices are scanned again; when refused, a toast is shown.
			activity.usbPermissionGranted = intent.getBooleanExtra("permission", false);
			if (activity.usbPermissionGranted) {
				UsbDeviceScanner.getInstance().refresh("ACTION_USB_PERMISSION");
			} else {
				activity.usbPermissionGranted = false;
				activity.showToastRes(R.string.permission_usb_deny);
			}
		} else {
			// Other actions are only logged.
			Log.d(activity.tagName, action);
		}
	}
}
