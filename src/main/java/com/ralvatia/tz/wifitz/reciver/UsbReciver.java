/*
 * Reacts to USB attach and detach broadcasts. Every broadcast first clears the application's USB
 * driver. An attach rescans USB devices and turns Wi-Fi scanning on, and a detach turns it off.
 * The action is then passed to any registered UsbActionListener.
 */
package com.ralvatia.tz.wifitz.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.activity.UsbDeviceScanner;

import java.util.ArrayList;

public class UsbReciver extends BroadcastReceiver {

    private static ArrayList<UsbActionListener> listeners;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Cleared on every action, attach included, so no driver from before the event survives
        // it.
        MyApplication.setUsbDriver(null);

        // USB设备插入
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            UsbDeviceScanner.getInstance().refresh("USB_DEVICE_ATTACHED");
            MyApplication.getInstance().setWifiScanEnabled(true);
        }

        // USB移除设备
        else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            MyApplication.getInstance().setWifiScanEnabled(false);
        }

        notifyListeners(action);
    }

    private void notifyListeners(String action) {
        // Does nothing while the static listener list is null.
        if (listeners != null) {
            for (UsbActionListener listener : listeners) {
                listener.onUsbAction(action);
            }
        }
    }



}
