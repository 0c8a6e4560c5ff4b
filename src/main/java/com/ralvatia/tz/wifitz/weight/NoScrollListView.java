/*
 * ListView that measures itself against a very large AT_MOST height, so it takes the height of all
 * its rows and its list does not scroll internally.
 */
package com.ralvatia.tz.wifitz.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs)  {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 展开全部高度，不再滚动
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, whose top two bits hold
        // the mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
