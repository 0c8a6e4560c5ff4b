// Stand-in for the analytics library (obfuscated name "b_2"): page and session events are only
// logged.
package com.b.a;

import android.content.Context;
import android.util.Log;

public class b_2 {
    private static final String TAG = "Analytics";

    /** Page start. */
    public static void a(String page) {
        Log.d(TAG, "page start " + page);
    }

    /** Page end. */
    public static void b(String page) {
        Log.d(TAG, "page end " + page);
    }

    /** Session resume. */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    /** Session pause. */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
