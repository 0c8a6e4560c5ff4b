/*
 * Forwards a tag and a message to android.util.Log at info, debug and verbose levels.
 */
package com.ralvatia.tz.wifitz.util;

import android.util.Log;

/**
 * Log helpers over android.util.Log.
 */
public class AppLogger {
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logTrace(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }
}
