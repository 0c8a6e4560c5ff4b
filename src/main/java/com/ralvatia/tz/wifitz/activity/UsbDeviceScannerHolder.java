/*
 * Holds the single UsbDeviceScanner, created when this class first loads.
 */
package com.ralvatia.tz.wifitz.activity;

class UsbDeviceScannerHolder {
    static UsbDeviceScanner instance = new UsbDeviceScanner();
}
