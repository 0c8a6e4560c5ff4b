/*
 * Single callback delivering a channel, a signal value and the list of entries that goes with
 * them.
 */
package com.ralvatia.tz.wifitz.weight;

import com.ralvatia.tz.wifitz.entry.HotInfoEntry;

import java.util.ArrayList;

public interface OnRingEntriesListener {
    void onRingEntries(int channel, int signal, ArrayList<HotInfoEntry> entries);
}
