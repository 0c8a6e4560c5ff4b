/*
 * Lazily loads one typeface from the app's assets and shares it with all callers.
 */
package com.ralvatia.tz.wifitz;

import android.graphics.Typeface;

public class FontManager {
    private static Typeface typeface;

    public static FontManager getInstance() {
        return FontManagerHolder.instance;
    }

    public Typeface getTypeface() {
        // Checked again inside the lock so concurrent first calls create the typeface only once.
        if (typeface == null) {
            synchronized (FontManager.class) {
                if (typeface == null) {
                    typeface = Typeface.createFromAsset(MyApplication.getInstance().getAssets(), "fonts/XoloniumR.otf");
                }
            }
        }
        return typeface;
    }
}
