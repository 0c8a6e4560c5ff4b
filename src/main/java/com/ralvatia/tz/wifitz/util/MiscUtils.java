package com.ralvatia.tz.wifitz.util;

import android.content.Context;

public class MiscUtils {
    /**
     * dp to pixels on this screen, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
