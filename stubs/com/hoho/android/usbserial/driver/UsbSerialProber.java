// Stand-in for the usb-serial-for-android library's UsbSerialProber: finds the serial driver for a
// device. Only CH34x chips (vendor 0x1A86) are known.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsbSerialProber {

    /** Vendor id of WCH, maker of the CH34x chips. */
    static final int VENDOR_CH34X = 0x1A86;

    /** One driver per attached device (by device name), so repeated scans give the same driver. */
    private static final Map<String, UsbSerialDriver> drivers = new HashMap<>();

    /** One driver for a CH34x device, an empty list for any other device. */
    public static List<UsbSerialDriver> probeSingleDevice(UsbManager manager, UsbDevice device) {
        if (device == null || device.getVendorId() != VENDOR_CH34X) {
            return Collections.emptyList();
        }
        synchronized (drivers) {
            UsbSerialDriver driver = drivers.get(device.getDeviceName());
            if (driver == null || driver.getDevice() != device) {
                // a new device object under a known name is a new attach
                driver = new UsbSerialDriver(manager, device);
                drivers.put(device.getDeviceName(), driver);
            }
            List<UsbSerialDriver> result = new ArrayList<>();
            result.add(driver);
            return result;
        }
    }
}
