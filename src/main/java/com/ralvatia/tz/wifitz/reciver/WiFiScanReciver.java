/*
 * Runs a periodic Wi-Fi scan loop and hands Wi-Fi state and parsed scan results to
 * WifiScanListener callbacks. A MSG_SCAN handler message starts a scan and re-posts itself 2 s
 * later, and scheduleScan replaces any pending message so only one stays queued. Each broadcast
 * received pushes the next scan back to 2 s from now, then parses the current scan results into a
 * HotInfoEntry map for every listener. getInstance keeps one shared receiver, and force discards
 * it for a fresh one.
 */
package com.ralvatia.tz.wifitz.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.ParseUtil;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;
import com.ralvatia.tz.wifitz.util.WifiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WiFiScanReciver extends BroadcastReceiver {
    private final String TAG = "WiFiReciver";

    private final int MSG_SCAN = 1;
    private final long scanIntervalMs = 2000L;

    private static ArrayList<WifiScanListener> listeners;
    private static WiFiScanReciver instance;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the receiver.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SCAN) {
                // Clears any other queued scan so each pass posts exactly one follow-up.
                removeMessages(MSG_SCAN);
                WifiUtils.getInstance().startWifiScan(MyApplication.getInstance());
                scheduleScan(true);
            }
        }
    };

    /**
     * false posts a scan with no delay; true waits scanIntervalMs, 2000 ms.
     */
    public final void scheduleScan(boolean delayed) {
        handler.removeMessages(MSG_SCAN);
        handler.sendEmptyMessageDelayed(MSG_SCAN, delayed ? scanIntervalMs : 0);
    }

    /**
     * force stops the cached instance's scan loop and discards it, so a new receiver with its own
     * handler is built.
     */
    public static WiFiScanReciver getInstance(boolean force) {
        if (force && instance != null) instance.handler.removeMessages(instance.MSG_SCAN);
        if (force) instance = null;
        if (instance == null) {
            synchronized (WiFiScanReciver.class) {
                if (instance == null) {
                    instance = new WiFiScanReciver();
                }
                return instance;
            }
        } else {
            return instance;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;

        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // The state is read back from WifiUtils, not from the intent extras.
            int wifiState = WifiUtils.getInstance().getWifiState(context);
            notifyWifiState(wifiState);
        } else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

        }

        // Wi-Fi扫描周期：每2s扫描一次.
        scheduleScan(true);

        // Runs for every non-empty action, state changes included, so listeners also get a result
        // map on each Wi-Fi state change.
        List<ScanResult> wifiScanResults = WifiUtils.getInstance().getScanResults(context);
        HashMap<String, HotInfoEntry> hotInfoEntries = ParseUtil.getInstance().parseScanResult(wifiScanResults);
        notifyScanResults(hotInfoEntries);
    }

    private void notifyWifiState(int state) {
        if (listeners != null) {
            for (WifiScanListener listener : listeners) {
                listener.onWifiState(state);
            }
        }
    }

    private void notifyScanResults(HashMap<String, HotInfoEntry> hotInfoEntries) {
        if (listeners != null) {
            for (WifiScanListener listener : listeners) {
                listener.onScanResults(hotInfoEntries);
            }
        }
    }
}
