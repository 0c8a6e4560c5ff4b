package com.ralvatia.tz.wifitz;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings.
 */
public class PrefsUtil {
    private static final String prefsName = "wifitz";
    private static final String keyProtocolShow = "protocol_show";
    private static final String keyPostUrl = "post_url";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * True while the agreement is to be shown at start, so true on a first start.
     */
    public static boolean shouldShowProtocol() {
        return prefs(MyApplication.getInstance()).getBoolean(keyProtocolShow, true);
    }

    public static void setShowProtocol(Context context, boolean show) {
        prefs(context).edit().putBoolean(keyProtocolShow, show).apply();
    }

    /**
     * The saved log upload address, or the given default.
     */
    public static String getPostUrl(String defaultUrl) {
        return prefs(MyApplication.getInstance()).getString(keyPostUrl, defaultUrl);
    }
}
