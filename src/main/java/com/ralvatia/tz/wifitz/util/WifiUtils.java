package com.ralvatia.tz.wifitz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.List;

/**
 * Wi-Fi scans and state, and the location setting that scans need.
 */
public class WifiUtils {
    private static final WifiUtils instance = new WifiUtils();

    public static WifiUtils getInstance() {
        return instance;
    }

    private WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Starts a scan; false when Wi-Fi is off or the scan was refused.
     */
    public boolean startWifiScan(Context context) {
        WifiManager wifi = wifiManager(context);
        return wifi.isWifiEnabled() && wifi.startScan();
    }

    public int getWifiState(Context context) {
        return wifiManager(context).getWifiState();
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Switches Wi-Fi on or off; with scan, a scan is started once it is on.
     */
    public void setWifiEnabled(Context context, boolean enabled, boolean scan) {
        wifiManager(context).setWifiEnabled(enabled);
        if (enabled && scan) {
            startWifiScan(context);
        }
    }

    public List<ScanResult> getScanResults(Context context) {
        return wifiManager(context).getScanResults();
    }

    /**
     * Channel of a frequency in MHz: 2.4 GHz channels 1 to 14, 5 GHz channels, -1 otherwise.
     */
    public static int frequencyToChannel(int frequency) {
        if (frequency == 2484) return 14;
        if (frequency >= 2412 && frequency <= 2472) return (frequency - 2412) / 5 + 1;
        if (frequency >= 5000 && frequency <= 5900) return (frequency - 5000) / 5;
        return -1;
    }
}
