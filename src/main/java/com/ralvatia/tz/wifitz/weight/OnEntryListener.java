/*
 * Callback with two events: a sector index with its list of entries, and a single entry chosen
 * under a channel index.
 */
package com.ralvatia.tz.wifitz.weight;

import com.ralvatia.tz.wifitz.entry.HotInfoEntry;

import java.util.ArrayList;

public interface OnEntryListener {
    void onEntriesChanged(int sectorIdx, ArrayList<HotInfoEntry> localEntries);

    void onEntrySelected(int channelIndex, HotInfoEntry entry);
}
