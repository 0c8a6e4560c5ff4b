/*
 * TextView whose constructors each set the text color from a color resource named in XML,
 * defaulting to R.color.ff_black.
 */
package com.ralvatia.tz.wifitz.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.CustomAttrs;

public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
        applyTextColor(context, null, 0);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextColor(context, attrs, 0);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTextColor(context, attrs, defStyle);
    }

    /**
     * Reads index 2 of CustomAttrs.TextAppearance through the theme, so a style or defStyle can
     * also supply it. A missing value, or no attributes at all, gives R.color.ff_black. The
     * TypedArray is recycled after this single read.
     */
    private void applyTextColor(Context context, AttributeSet attrs, int defStyle) {
        int colorId = R.color.ff_black;
        if (attrs != null) {
            int[] styleable = CustomAttrs.TextAppearance;
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, styleable,
                    defStyle, 0);
            colorId = a.getResourceId(2, R.color.ff_black);
            a.recycle();
        }
        int color = ContextCompat.getColor(context, colorId);
        setTextColor(color);
    }
}
