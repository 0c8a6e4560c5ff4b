// Stand-in for the MPAndroidChart library's Highlight: which value of a chart is selected.
package com.github.mikephil.charting.highlight;

/** A selected value: its x (for a pie, the entry index), its y and its data set index. */
public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
