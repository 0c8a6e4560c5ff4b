/*
 * Plain holder pairing a position index with a text label and an integer value.
 */
package com.ralvatia.tz.wifitz.entry;

public class IndexedLabel {
	public int index;
	public String label;
	public int value;

	public IndexedLabel(int index, String label, int value) {
		this.index = index;
		this.label = label;
		this.value = value;
	}
}
