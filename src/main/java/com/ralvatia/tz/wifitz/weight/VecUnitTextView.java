/*
 * TextView with only the constructor used for XML inflation and no added behaviour.
 */
package com.ralvatia.tz.wifitz.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class VecUnitTextView extends TextView {
    public VecUnitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
