// Stand-in for the MPAndroidChart library's OnChartValueSelectedListener: told when a tap selects a value or nothing.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Receives the chart's tap selections. */
public interface OnChartValueSelectedListener {
    /** A tap selected the entry e (a PieEntry for a pie chart). */
    void onValueSelected(Entry e, Highlight h);

    /** A tap selected nothing. */
    void onNothingSelected();
}
