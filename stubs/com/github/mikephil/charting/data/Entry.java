// Stand-in for the MPAndroidChart library's Entry: one value of a chart with an optional attached object.
package com.github.mikephil.charting.data;

/** A chart value (y) carrying any object the caller attaches. */
public class Entry {
    private final float y;
    private final Object data;

    public Entry(float y, Object data) {
        this.y = y;
        this.data = data;
    }

    public float getY() {
        return y;
    }

    /** The object attached when the entry was made. */
    public Object getData() {
        return data;
    }
}
