/*
 * Receives scan events from UsbDeviceScanner: the scan start, each device lacking permission, and
 * the final entry list.
 */
package com.ralvatia.tz.wifitz.activity;

import android.hardware.usb.UsbDevice;

import com.ralvatia.tz.wifitz.entry.UsbDeviceEntry;

import java.util.List;

public interface UsbScanListener {
    void onScanStarted();

    void onDevicesFound(List<UsbDeviceEntry> deviceEntries);

    void onPermissionNeeded(UsbDevice device);
}
