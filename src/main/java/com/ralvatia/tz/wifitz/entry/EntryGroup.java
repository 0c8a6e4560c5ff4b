/*
 * Collects items under a named group and reports how full it is, as item count over a fixed
 * capacity; e.g. 3 items in a group of capacity 12 give a ratio of 0.25.
 */
package com.ralvatia.tz.wifitz.entry;

import java.util.ArrayList;

public class EntryGroup {
	private String name;
	private int capacity;
	private int count;
	
	private ArrayList<Object> items;

	public EntryGroup(String name, int capacity, Object firstItem) {
		this.name = name;
		this.capacity = capacity;
		
		count = 1;
		items = new ArrayList<Object>();
		items.add(firstItem);
	}

	public int getCount() {
		return count;
	}
	
	public String getName() {
		return name;
	}

	public Object getItems() {
		return items;
	}
	
	public int addItem(Object item) {
		if (items == null) {
			items = new ArrayList<Object>();
		}
		items.add(item);
		count++;
		return count;
	}

	public float getRatio() {
		return (float) count / capacity;
	}
}
