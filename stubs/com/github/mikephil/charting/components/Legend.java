// Stand-in for the MPAndroidChart library's Legend: takes the settings the app makes; the stand-in chart draws no legend.
package com.github.mikephil.charting.components;

/** Legend settings of a chart; all ignored, since no legend is drawn. */
public class Legend {
    /** Where the legend sits. */
    public enum LegendPosition { BELOW_CHART_LEFT }

    /** Order of the legend's entries. */
    public enum LegendDirection { LEFT_TO_RIGHT }

    /** Shape drawn next to each legend label. */
    public enum LegendForm { SQUARE }

    public void setPosition(LegendPosition position) {}

    public void setDirection(LegendDirection direction) {}

    public void setForm(LegendForm form) {}

    public void setFormSize(float size) {}

    public void setXEntrySpace(float space) {}

    public void setYEntrySpace(float space) {}

    public void setYOffset(float offset) {}

    public void setTextColor(int color) {}

    public void setWordWrapEnabled(boolean enabled) {}
}
