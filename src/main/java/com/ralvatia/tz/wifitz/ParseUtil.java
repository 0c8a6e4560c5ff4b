package com.ralvatia.tz.wifitz;

import android.net.wifi.ScanResult;
import android.util.Log;

import com.ralvatia.tz.wifitz.entry.DeviceInfo;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the current access points from the Wi-Fi scans and the devices from the probe's messages.
 */
public class ParseUtil {
    private static final String tag = "ParseUtil";
    private static final String broadcastMac = "FF:FF:FF:FF:FF:FF";
    private static final ParseUtil instance = new ParseUtil();
    private static final HashMap<String, DeviceInfo> devices = new HashMap<>();
    private static HashMap<String, HotInfoEntry> wifiEntries = new HashMap<>();

    public static ParseUtil getInstance() {
        return instance;
    }

    /**
     * The scan's access points by BSSID; they become the current ones.
     */
    public HashMap<String, HotInfoEntry> parseScanResult(List<ScanResult> results) {
        HashMap<String, HotInfoEntry> entries = new HashMap<>();
        if (results != null) {
            for (ScanResult result : results) {
                HotInfoEntry entry = new HotInfoEntry(result);
                entries.put(entry.getBssid(), entry);
            }
        }
        synchronized (ParseUtil.class) {
            wifiEntries = entries;
        }
        return entries;
    }

    /**
     * The current access points, each with the number of probe devices connected to it; access
     * points that only a device reports are added.
     */
    public HashMap<String, HotInfoEntry> getAllWiFi() {
        HashMap<String, HotInfoEntry> all;
        synchronized (ParseUtil.class) {
            all = new HashMap<>(wifiEntries);
        }
        for (HotInfoEntry entry : all.values()) {
            entry.setDeviceCount(0);
        }
        for (DeviceInfo info : getAllDevices().values()) {
            String apMac = info.getCurApMac();
            if (apMac == null || apMac.isEmpty() || apMac.equalsIgnoreCase(broadcastMac)) continue;
            HotInfoEntry entry = all.get(apMac);
            if (entry == null) {
                all.put(apMac, new HotInfoEntry(info));
            } else if (info.hasConnection(true)) {
                entry.setDeviceCount(entry.getDeviceCount() + 1);
            }
        }
        return all;
    }

    /**
     * True when the last scan found access points.
     */
    public static boolean isHaveWifi() {
        synchronized (ParseUtil.class) {
            return !wifiEntries.isEmpty();
        }
    }

    /**
     * Parses one probe message (fields joined by '|') into a device that replaces the device's
     * entry and carries its history on; a message DeviceInfo rejects is dropped (null).
     */
    public DeviceInfo parseDeviceMessage(String message) {
        DeviceInfo info;
        try {
            info = new DeviceInfo(message, message.split("\\|", -1));
        } catch (Exception e) {
            Log.w(tag, "dropped message: " + message + " (" + e + ")");
            return null;
        }
        synchronized (devices) {
            DeviceInfo old = devices.get(info.getMac());
            info.setHistory(old == null ? null : old.getHistory());
            devices.put(info.getMac(), info);
        }
        return info;
    }

    /**
     * A copy of the devices by MAC.
     */
    public static HashMap<String, DeviceInfo> getAllDevices() {
        synchronized (devices) {
            return new HashMap<>(devices);
        }
    }
}
