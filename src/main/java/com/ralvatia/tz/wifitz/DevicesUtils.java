/*
 * Maps device vendor names to logo drawables and looks up a vendor name from the first eight
 * characters of a MAC address in a shared static table. The single instance, reached through
 * getInstance, starts a DevicesUtilsThread when it is created. lookupDeviceName starts another one
 * whenever the table is still null or empty and no such thread is alive. parseDevices builds a map
 * of the same shape from newline-separated text, keyed by eight-character prefixes.
 */
package com.ralvatia.tz.wifitz;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralvatia.tz.R;

import java.util.HashMap;

/**
 * 手机设备工具类
 */
public class DevicesUtils {

    /**
     * Overwritten by every getInstance call, so it holds the context passed most recently.
     */
    static Context appContext;
    /**
     * Prefix-to-name table read by lookupDeviceName; while it is null or empty, lookups return
     * status text instead of names.
     */
    public static HashMap<String, String> deviceNames;

    private final String tag = "DevicesUtils1";
    private final String fileName = "devices.txt";

    private final int stateOne = 1;
    private final int stateTwo = 2;
    private final int stateThree = 3;
    private final int stateFour = 4;
    private final int stateFive = 5;

    private Thread parseThread;//解析线程
    Handler handler = new DevicesUtilsHandler(this);

    /**
     * Package-private; DevicesUtilsHolder builds the one instance, and building it starts the
     * thread immediately.
     */
    DevicesUtils() {
        parseThread = new DevicesUtilsThread(this);//解析
        parseThread.start();
    }

    /**
     * Records the given context in the static field, then returns the holder's instance; the first
     * call loads DevicesUtilsHolder and so runs the constructor once.
     */
    public static DevicesUtils getInstance(Context context) {
        appContext = context;
        return DevicesUtilsHolder.instance;
    }

    /**
     * Upper-cases the name and tests the brands in the order written, and the first contained
     * substring wins. For example, "Apple iPhone" matches IPHONE and gets logo_iphone, while a
     * name containing both HUAWEI and HTC gets logo_huawei. A null name or no match keeps the
     * generic mobile drawable.
     */
    public int getLogoResId(String name) {
         int rsId = R.drawable.mobile;
        if (name != null) {
            String m = name.toUpperCase();
            if (m.contains("HUAWEI")) {//华为手机mac
                rsId = R.drawable.logo_huawei;
            } else if (m.contains("IPHONE") || m.contains("APPLE")) {
                rsId = R.drawable.logo_iphone;
            } else if (m.contains("JINLI") || m.contains("GIONEE")) {
                rsId = R.drawable.logo_jinli;
            } else if (m.contains("MEIZU")) {
                rsId = R.drawable.logo_meizu;
            } else if (m.contains("XIAOMI")) {
                rsId = R.drawable.logo_mi;
            } else if (m.contains("NUBIA")) {
                rsId = R.drawable.logo_nubia;
            } else if (m.contains("OPPO")) {
                rsId = R.drawable.logo_oppo;
            } else if (m.contains("VIVO")) {
                rsId = R.drawable.logo_vivo;
            } else if (m.contains("SAMSUNG")) {
                rsId = R.drawable.logo_samsung;
            } else if (m.contains("ONEPLUS")) {
                rsId = R.drawable.logo_oneplus;
            } else if (m.contains("ZTE")) {
                rsId = R.drawable.logo_zhongxing;
            } else if (m.contains("LENOVO")) {
                rsId = R.drawable.logo_lenovo;
            } else if (m.contains("HTC")) {
                rsId = R.drawable.logo_htc;
            } else if (m.contains("INTEL")) {
                rsId = R.drawable.logo_intel;
            } else if (m.contains("ASUS")) {
                rsId = R.drawable.logo_asus;
            } else if (m.contains("COOLPAD")) {
                rsId = R.drawable.logo_cp;
            } else if (m.contains("DELL")) {
                rsId = R.drawable.logo_dell;
            } else if (m.contains("THINKPAD")) {
                rsId = R.drawable.logo_thinkpad;
            } else if (m.contains("LESHI")) {
                rsId = R.drawable.logo_leshi;
            }
        }
        return rsId;
    }

    final void showMessage(String info) {
        MyApplication.getInstance().showToast(info);
    }

    /**
     * While the table is unavailable it returns status text instead of a name: "parseing" when a
     * thread is still alive, "goto parseing" after starting a new one, or the mac itself if
     * starting fails.
     */
    public String lookupDeviceName(String mac) {
        int length;
        if (deviceNames == null || deviceNames.size() == 0) {
            if (!parseThread.isAlive()) {
                // The alive check is repeated under the lock so two callers that both saw a dead
                // thread start only one replacement.
                synchronized (this) {
                    if (!parseThread.isAlive()) {
                        try {
                            (parseThread = new DevicesUtilsThread(this)).start();
                            return "goto parseing";
                        } catch (Exception e) {
                            e.printStackTrace();
                            return mac;
                        }
                    }
                }
            }
            return "parseing";
        }
        if (TextUtils.isEmpty(mac)) {
            length = 0;
        } else {
            length = mac.length();
        }
        // Too-short input returns its length in the text, e.g. "AB:CD" gives "error-5" and null
        // gives "error-0".
        if (length < 8) {
            return "error-" + length;
        }
        // The key is the first eight characters as given, e.g. "00:1A:2B:3C:4D:5E" looks up
        // "00:1A:2B", so case and separators must match the table keys exactly.
        String deviceName = deviceNames.get(mac.substring(0, 8));
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "";
        } else {
            // Keeps only the first whitespace-separated word, e.g. "Acme Corp" becomes "Acme"; an
            // unknown prefix yields the empty string.
            deviceName = deviceName.split("\\s")[0];
        }
        return deviceName;
    }

    /**
     * Returns null only when split leaves no elements, which happens when the text consists solely
     * of newlines; an empty string gives one empty line and so an empty map.
     */
    final HashMap<String, String> parseDevices(String deviceString) {
        HashMap<String, String> tmpMap = new HashMap<>();
        String[] devArray = deviceString.split("\n");
        if (devArray == null || devArray.length == 0) {
            tmpMap = null;
        } else {
            Log.d(tag, "devArray   " + devArray.length);
            for (String str : devArray) {
                // Lines of 10 characters or fewer are skipped, and characters 8 and 9 are dropped
                // as a separator, e.g. "00:1A:2B  Acme Corp" maps "00:1A:2B" to "Acme Corp". A
                // later line with the same prefix overwrites an earlier one.
                if (str != null && str.length() > 10) {
                    tmpMap.put(str.substring(0, 8), str.substring(10));
                }
            }
        }
        return tmpMap;
    }
}
