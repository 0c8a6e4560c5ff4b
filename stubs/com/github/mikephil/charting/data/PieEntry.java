// Stand-in for the MPAndroidChart library's PieEntry: a pie slice's value, label and attached object.
package com.github.mikephil.charting.data;

/** One pie slice: its value, its label and the caller's object. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(value, data);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return getY();
    }
}
