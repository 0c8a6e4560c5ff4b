/*
 * Plain View with only the XML constructor; it declares a log tag and a default size of 13 but
 * adds no measuring or drawing of its own, so it renders as an empty View.
 */
package com.ralvatia.tz.wifitz.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TextImageView extends View {
    private final String logTag = "TextImageView";
    private int defaultSize = 13;

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
