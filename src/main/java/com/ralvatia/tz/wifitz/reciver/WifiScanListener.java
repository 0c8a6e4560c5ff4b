/*
 * Callback for Wi-Fi state changes and for parsed scan results keyed by string.
 */
package com.ralvatia.tz.wifitz.reciver;

import com.ralvatia.tz.wifitz.entry.HotInfoEntry;

import java.util.HashMap;

public interface WifiScanListener {
    void onWifiState(int state);

    void onScanResults(HashMap<String, HotInfoEntry> hotInfoEntries);
}
