/*
 * Receives broadcasts and checks whether the USB permission action reports permission granted; any
 * other action is written to the debug log with its action string.
 */
package com.ralvatia.tz.wifitz.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.util.Log;

public class UsbPermissionReciver extends BroadcastReceiver {
    private final String TAG = "UsbPermissionReciver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.wch.wchusbdriver.USB_PERMISSION".equals(action)) {
            // A missing extra defaults to false, so a result without it counts as denied.
            boolean hasPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            if (hasPermission) {

            }
        } else {
            Log.d(TAG, action);
        }
    }
}
