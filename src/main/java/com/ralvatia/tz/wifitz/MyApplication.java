package com.ralvatia.tz.wifitz;

import android.app.Application;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.ralvatia.tz.wifitz.reciver.WiFiScanReciver;

/**
 * The app: toasts, screen size, the USB probe's driver and the Wi-Fi scan receiver.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /** Debug logging of the probe and the views. */
    public static boolean debugEnabled = false;
    private static UsbSerialDriver usbDriver;

    private Toast toast;
    private WiFiScanReciver wifiReceiver;
    private boolean wifiScanEnabled = true;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Starts reading the vendor list early, so device names are ready when messages arrive.
        DevicesUtils.getInstance(this);
    }

    public void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public void showToastResId(int resId) {
        showToast(getString(resId));
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static UsbSerialDriver getUsbDriver() {
        return usbDriver;
    }

    /**
     * A new driver is read by UsbSerialManager; the one it replaces is closed.
     */
    public static void setUsbDriver(UsbSerialDriver driver) {
        UsbSerialDriver old = usbDriver;
        usbDriver = driver;
        if (old != null && old != driver) {
            UsbSerialManager.getInstance().closeDriver(old);
        }
        if (driver != null && driver != old) {
            UsbSerialManager.getInstance().startReading(driver);
        }
    }

    /**
     * Registers the Wi-Fi receiver for state and scan-result broadcasts; false unregisters it.
     */
    public void registerWifiReceiver(boolean register) {
        if (register && wifiReceiver == null) {
            wifiReceiver = WiFiScanReciver.getInstance(false);
            IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            registerReceiver(wifiReceiver, filter);
        } else if (!register && wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    /**
     * Restarts the receiver's scan loop, at once or after its interval, while scanning is enabled.
     */
    public void scheduleScan(boolean delayed) {
        if (wifiScanEnabled) {
            WiFiScanReciver.getInstance(false).scheduleScan(delayed);
        }
    }

    public void setWifiScanEnabled(boolean enabled) {
        wifiScanEnabled = enabled;
        scheduleScan(false);
    }
}
