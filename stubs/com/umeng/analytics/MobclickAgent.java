// Stand-in for the Umeng analytics library's MobclickAgent: page and session events are only
// logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "Analytics";

    /** Page start. */
    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    /** Page end. */
    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    /** Session resume. */
    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    /** Session pause. */
    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
