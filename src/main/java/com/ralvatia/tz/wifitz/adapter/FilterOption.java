package com.ralvatia.tz.wifitz.adapter;

import com.ralvatia.tz.wifitz.entry.IndexedLabel;

/**
 * One spinner choice: a label (shown through toString()) and an int code in {@code value}.
 */
public class FilterOption extends IndexedLabel {

    public FilterOption(String label, int value) {
        super(-1, label, value);
    }

    @Override
    public String toString() {
        return label;
    }
}
