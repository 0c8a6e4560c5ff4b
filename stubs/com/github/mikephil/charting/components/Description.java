// Stand-in for the MPAndroidChart library's Description: the chart's description label, which the stand-in never draws.
package com.github.mikephil.charting.components;

/** Description label of a chart; switching it on or off changes nothing here. */
public class Description {
    public void setEnabled(boolean enabled) {}
}
