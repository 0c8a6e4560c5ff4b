/*
 * Callbacks used by CircleWiFiViewback: onEntriesLoaded after setDatas with the selected sector's
 * list, and onSectorSelected after each tap release, with a flag for whether the sector changed.
 */
package com.ralvatia.tz.wifitz.weight;

import com.ralvatia.tz.wifitz.entry.HotInfoEntry;

import java.util.ArrayList;

public interface OnSectorSelectListener {
    void onEntriesLoaded(int sectorIdx, ArrayList<HotInfoEntry> localEntries);

    // 选中view的实体
    void onSectorSelected(int sectorIdx, boolean cfgChanged, ArrayList<HotInfoEntry> newEntries);
}
