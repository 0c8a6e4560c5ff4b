package com.ralvatia.tz.wifitz;

import com.ralvatia.tz.R;

/**
 * The custom views' attribute ids, in the index order the views read (res/values/attrs.xml).
 */
public class CustomAttrs {
    /** 0 text size, 1 text style, 2 text colour. */
    public static final int[] TextAppearance = R.styleable.MTextAppearance;
    /** 0 image, 1 text, 2 text colour, 3 text width ratio, 4 shadow, 5 image height divisor. */
    public static final int[] ImageItemView = R.styleable.ImageItemView;
}
