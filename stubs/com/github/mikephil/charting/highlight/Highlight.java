// Stand-in for the MPAndroidChart library's Highlight: which value of a chart is selected.
package com.github.mikephil.charting.highlight;

/** A selected value: its x (for a pie, the entry index). */
public class Highlight {
    private final float x;

    public Highlight(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
