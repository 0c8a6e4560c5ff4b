package com.ralvatia.tz.wifitz.entry;

/**
 * A sort menu choice: its label and the mode it selects.
 */
public class MenuItemEntry extends IndexedLabel {
    public MenuItemEntry(String label, int value) {
        super(-1, label, value);
    }
}
