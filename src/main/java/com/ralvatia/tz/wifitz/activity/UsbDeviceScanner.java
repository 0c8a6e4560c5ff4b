/*
 * Scans attached USB devices on a background AsyncTask, probes each permitted device for
 * usb-serial drivers, and reports through one static UsbScanListener shared by all callers.
 * refresh gets the UsbManager on first use and decides from the caller's message whether to scan.
 * A scan fires onScanStarted, then onPermissionNeeded for each device lacking permission, then
 * onDevicesFound with the entry list. After delivery the current driver in MyApplication is
 * updated: it is closed and cleared when nothing was found, and set when exactly one entry was
 * found.
 */
package com.ralvatia.tz.wifitz.activity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.UsbSerialManager;
import com.ralvatia.tz.wifitz.entry.UsbDeviceEntry;
import com.ralvatia.tz.wifitz.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class UsbDeviceScanner {

    /**
     * 调试模式
     */
    boolean debug = MyApplication.debugEnabled;

    /**
     * 强制刷新
     */
    private boolean forceRefresh = true;

    private static UsbScanListener listener;
    UsbManager usbManager;

    /**
     * Returns the single instance held by UsbDeviceScannerHolder, created when that holder class
     * first loads.
     */
    public static UsbDeviceScanner getInstance() {return UsbDeviceScannerHolder.instance;}

    private void initUsbManager() {
        usbManager = (UsbManager) MyApplication.getInstance().getSystemService(Context.USB_SERVICE);
    }

    public void refresh(final String message) {
        // The UsbManager is fetched from the application context on the first call, so refresh
        // needs no separate setup step.
        if (usbManager == null) {
            initUsbManager();
        }
        if (message.contains("menu")) {
            forceRefresh = true;
        }
        // A scan is skipped only when forceRefresh is false and the message contains "onResume".
        // forceRefresh starts true and is only ever set to true here, so each call scans. message
        // must not be null.
        if (forceRefresh || !message.contains("onResume")) {
            new AsyncTask<Void, Void, List<UsbDeviceEntry>>() {
                /**
                 * 加载USB设备信息
                 */
                protected List<UsbDeviceEntry> loadDevices(Void... params) {
                    List<UsbDeviceEntry> devices = new ArrayList<>();
                    try {
                        for (final UsbDevice device : usbManager.getDeviceList().values()) {
                            // Devices without permission are reported to the listener and left out
                            // of the result list.
                            if (!usbManager.hasPermission(device)) {  // 如果没有操作该设备的权限
                                notifyPermissionNeeded(device);
                                continue;
                            }
                            List<UsbSerialDriver> drivers = UsbSerialProber.probeSingleDevice(usbManager, device);
                            if (debug) {
                                AppLogger.logTrace("UsbReadUtil", "Found usb device: " + device);
                            }
                            // A device with no matching driver still gets one entry with a null
                            // driver. A device with several drivers gets one entry per driver, so
                            // the list can be longer than the device count.
                            if (drivers.isEmpty()) {
                                if (debug) {AppLogger.logTrace("UsbReadUtil", "  - No UsbSerialDriver available.");}
                                devices.add(new UsbDeviceEntry(device, null));
                            } else {
                                for (UsbSerialDriver driver : drivers) {
                                    AppLogger.logTrace("UsbReadUtil", "  + " + driver);
                                    devices.add(new UsbDeviceEntry(device, driver));
                                }
                            }
                        }
                    } catch (Exception e) {e.printStackTrace();}
                    return devices;
                }

                /**
                 * 传递设备
                 */
                protected void deliverDevices(List<UsbDeviceEntry> deviceEntries) {
                    final int size = deviceEntries == null ? 0 : deviceEntries.size();
                    notifyDevicesFound(deviceEntries);
                    // Only the entry count drives selection, and two or more entries leave the
                    // current driver unchanged. With exactly one entry its driver becomes current
                    // even if it is null, for example when the single device has no serial driver.
                    if (size == 0) {
                        /**关闭已打开的usb设备*/
                        if (MyApplication.getUsbDriver() != null) {
                            UsbSerialManager.getInstance().closeDriver(MyApplication.getUsbDriver());
                        }
                        MyApplication.setUsbDriver(null);
                    } else if (size == 1) {  // 只有一个设备
                        MyApplication.setUsbDriver(deviceEntries.get(0).driver);
                    }
                }

                @Override protected void onPreExecute() {
                    super.onPreExecute();
                    notifyScanStarted();
                }

                // This runs on a worker thread, while onPreExecute and onPostExecute run on the
                // main thread. So the start and result callbacks arrive on the main thread, but
                // onPermissionNeeded fires from the worker thread.
                @Override protected List<UsbDeviceEntry> doInBackground(Void... params) {return loadDevices(params);}

                @Override protected void onPostExecute(List<UsbDeviceEntry> usbDeviceEntries) {
                    deliverDevices(usbDeviceEntries);
                }
            }.execute((Void) null);
        }

    }

    private void notifyDevicesFound(List<UsbDeviceEntry> deviceEntries) {
        if (listener != null) {
            listener.onDevicesFound(deviceEntries);
        }
    }

    final void notifyScanStarted() {
        if (listener != null) {
            listener.onScanStarted();
        }
    }

    private void notifyPermissionNeeded(UsbDevice device) {
        if (listener != null) {
            listener.onPermissionNeeded(device);
        }
    }

    /**
     * The listener is static, so setting it replaces the one used by every scan, including a scan
     * already running. Passing null silences the callbacks.
     */
    public static void setListener(UsbScanListener listener) {
        UsbDeviceScanner.listener = listener;
    }
}
