/*
 * Shows nearby Wi-Fi access points as a per-channel signal view above a sortable grid, reloading
 * ParseUtil's scan map every two seconds while the activity is resumed. loadWifiData reads the
 * map, and updateWifiList groups entries by channel, marks the selected access point and gives
 * each BSSID a color that sticks. It then feeds the signal view and passes either every entry or
 * one channel's bucket to showApList, which sorts the list and hands it to the adapter. Three
 * pieces of state steer this path: selectedEntry from grid taps, selectedChannel from signal-view
 * taps through onRingEntries, and sortMode from the sort menu. The refresh loop is a Handler
 * message that onResume starts and onPause removes.
 */
package com.ralvatia.tz.wifitz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.ParseUtil;
import com.ralvatia.tz.wifitz.adapter.HotGridAdapter;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;
import com.ralvatia.tz.wifitz.entry.MenuItemEntry;
import com.ralvatia.tz.wifitz.util.PinyinSorter;
import com.ralvatia.tz.wifitz.weight.ChannelSignalView;
import com.ralvatia.tz.wifitz.weight.OnRingEntriesListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HotChannelLineActivity extends BaseTzActivity implements
        OnRingEntriesListener {

    private ChannelSignalView signalView;
    private TextView selectedText;
    private GridView apGrid;
    private HotGridAdapter apAdapter;
    /**
     * Starts in signal mode, so the first list shows the strongest access points first.
     */
    int sortMode = 2;
    private final int sortByNameMode = 1;
    private final int sortBySignalMode = 2;
    private final int sortByChannelMode = 3;
    private final int sortByCountMode = 4;
    private final int refreshMessageId = 40;
    private final long refreshDelayMs = 2000L;
    /**
     * Each refresh replaces this with the fresh object that has the same BSSID, so the marking and
     * rank follow the access point across scans.
     */
    HotInfoEntry selectedEntry;
    // -100 means no channel has been picked on the signal view
    private int selectedChannel = -100;
    /**
     * Keeps the randomly picked color of each BSSID, so an access point keeps its color from one
     * refresh to the next.
     */
    private HashMap<String, Integer> colorByBssid = new HashMap<String, Integer>();
    private ArrayList<Integer> colorList;

    @Override
    public int getLayoutId() {
        return R.layout.act_channelline;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setTitleRes(R.string.title_channel_line);
    }

    private void initViews() {
        signalView = (ChannelSignalView) this.findViewById(R.id.signalView);
        apGrid = (GridView) findViewById(R.id.ap_grid);
        selectedText = (TextView) findViewById(R.id.ap_sel);
        apAdapter = new HotGridAdapter();
        apGrid.setAdapter(apAdapter);
        apGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                selectedEntry = (HotInfoEntry) adapterView.getAdapter().getItem(position);
                // The grid position is stored as rank, and updateWifiList copies it onto the
                // matching fresh entry; the rebuild runs at once, with animation, instead of
                // waiting for the next tick.
                selectedEntry.setRank(position);
                HashMap<String, HotInfoEntry> all = ParseUtil.getInstance().getAllWiFi();
                updateWifiList(all, true);
            }
        });

        selectedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        selectedText.setText(getString(R.string.click_line_showhot));
        enableSortMenu();
    }

    @Override
    public ArrayList<MenuItemEntry> getSortOptions(View view) {
        // Only the signal and name modes are offered here, although onSortModeChanged would also
        // accept channel mode.
        ArrayList<MenuItemEntry> items = new ArrayList<MenuItemEntry>();
        items.add(new MenuItemEntry(getString(R.string.wifi_sort_signal),
                sortBySignalMode));
        items.add(new MenuItemEntry(getString(R.string.wifi_sort_name), sortByNameMode));
        return items;
    }

    @Override
    public void onSortModeChanged(int mode) {
        // Count mode is ignored; the other modes re-sort the adapter's current items right away,
        // but only when the mode actually changes.
        switch (mode) {
            case sortByCountMode:
                break;
            case sortByChannelMode:
            case sortByNameMode:
            case sortBySignalMode:
                if (sortMode != mode) {
                    sortMode = mode;
                    showApList(apAdapter.getItems());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here lets ring taps on the signal view reach onRingEntries.
        signalView.setChannelLis(this);
        loadWifiData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending message ends the refresh loop; onResume starts it again through
        // loadWifiData.
        refreshHandler.removeMessages(refreshMessageId);
    }

    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshMessageId)
                loadWifiData();
        }
    };

    final void loadWifiData() {
        HashMap<String, HotInfoEntry> all = ParseUtil.getInstance().getAllWiFi();
        updateWifiList(all, false);
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // Removing before sending keeps at most one refresh pending, even when onResume and a
        // queued message both call loadWifiData.
        refreshHandler.removeMessages(refreshMessageId);
        refreshHandler.sendEmptyMessageDelayed(refreshMessageId, refreshDelayMs);
    }

    /**
     * Callers pass either selectedEntry or null, so the channel read from the field belongs to the
     * same access point as entry.
     */
    private void showSelectedEntry(HotInfoEntry entry) {
        if (entry == null)
            selectedText.setText(getString(R.string.click_line_showhot));
        else
            selectedText.setText(getString(R.string.detail_hot,
                    entry.getSsid(), entry.getSignalLevel(),
                    selectedEntry.getChannel()));
    }

    /**
     * The palette is built once, from four ColorTemplate sets plus holo blue, and cached in
     * colorList.
     */
    private ArrayList buildColorList() {
        if (colorList != null)
            return colorList;
        colorList = new ArrayList<Integer>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colorList.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colorList.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colorList.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colorList.add(c);
        colorList.add(ColorTemplate.getHoloBlue());
        return colorList;
    }

    /**
     * An unknown key gets a random palette color, which is then stored; for example, with 25
     * colors a roll of 57 picks index 7. A stored 0 also counts as unassigned and is re-rolled.
     */
    private int pickColor(String key) {
        Integer color = colorByBssid.get(key);
        if (color == null)
            color = 0;
        if (color == 0) {
            if (colorList == null)
                colorList = buildColorList();
            int colorSize = colorList.size();
            int pos = (int) (Math.random() * 100);
            color = colorList.get(pos % colorSize);
            colorByBssid.put(key, color);
        }
        return color;
    }


    private void updateWifiList(HashMap<String, HotInfoEntry> wifiList, boolean animate) {
        // With no scan data, only the label is refreshed; the signal view and the grid keep what
        // they showed before.
        if (wifiList == null || wifiList.size() == 0) {
            showSelectedEntry(selectedEntry);
            return;
        }
        {
            SparseArray<ArrayList<HotInfoEntry>> entriesByChannel = new SparseArray<ArrayList<HotInfoEntry>>();
            Collection<HotInfoEntry> entries = wifiList.values();
            boolean hasSelected = false;
            for (HotInfoEntry entry : entries) {
                // The match ignores case. If the selected BSSID is missing from this scan,
                // hasSelected stays false and the label reverts to the hint, but selectedEntry
                // itself is kept.
                if (selectedEntry != null
                        && entry.getBssid().equalsIgnoreCase(selectedEntry.getBssid())) {
                    entry.setMarked(true);
                    entry.setRank(selectedEntry.getRank());
                    selectedEntry = entry;
                    hasSelected = true;
                } else {
                    entry.setMarked(false);
                }
                // The color is stored as the entry's group id before the entry is handed to the
                // signal view.
                int color = pickColor(entry.getBssid());
                entry.setGroupId(color);
                int channel = entry.getChannel();
                // Buckets are keyed by channel number, and a bucket is created when the first
                // entry of its channel arrives.
                ArrayList<HotInfoEntry> bucket = entriesByChannel.get(channel);
                if (bucket == null)
                    bucket = new ArrayList<HotInfoEntry>();
                bucket.add(entry);
                entriesByChannel.put(channel, bucket);

            }
            showSelectedEntry(hasSelected ? selectedEntry : null);
            signalView.setChannelData(entriesByChannel, animate);
            // With no channel picked, a copy of all entries is listed. Otherwise the channel's
            // bucket is listed; it is null if that channel has vanished, and then showApList
            // counts 0 and the adapter gets null.
            ArrayList<HotInfoEntry> showList = selectedChannel == -100 ?
                    copyToList(entries) : entriesByChannel.get(selectedChannel);
            showApList(showList);
        }

    }

    /**
     * Returns null for an empty input, not an empty list.
     */
    private ArrayList<HotInfoEntry> copyToList(Collection<HotInfoEntry> entries) {
        if (entries == null || entries.size() == 0)
            return null;
        ArrayList<HotInfoEntry> copied = new ArrayList<HotInfoEntry>();
        for (HotInfoEntry entry : entries) {
            copied.add(entry);
        }
        return copied;
    }


    @Override
    public void onRingEntries(int channel, int signal, ArrayList<HotInfoEntry> entries) {
        // Remembering the channel makes later refreshes keep showing that channel's bucket instead
        // of every entry.
        selectedChannel = channel;
        showApList(entries);
    }


    private void showApList(List<HotInfoEntry> entries) {
        int count = entries == null ? 0 : entries.size();
        // The label is only touched when nothing is selected, so a selected access point's details
        // stay visible.
        if (selectedEntry == null) {
            if (selectedChannel != -100) {
                selectedText.setText(getString(R.string.channel_hot_num));
            } else {
                selectedText.setText(getString(R.string.click_line_showhot));
            }
        }
        // Sorts in place and only when there are two or more entries. Signal mode puts the
        // stronger level first: for a = -40 and b = -70, b - a = -30, so -40 comes first. Channel
        // mode orders by device count ascending, with ties broken by stronger signal. Name mode
        // uses PinyinSorter. Any other mode returns 0 and leaves the order as it was.
        if (count > 1) {
            Collections.sort(entries, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareEntries((HotInfoEntry) o1, (HotInfoEntry) o2);
                }

                public int compareEntries(HotInfoEntry a,
                                          HotInfoEntry b) {
                    int result = 0;
                    if (sortMode == sortBySignalMode)
                        result = b.getSignalLevel() - a.getSignalLevel();
                    else if (sortMode == sortByChannelMode) {
                        result = a.getDeviceCount() - b.getDeviceCount();
                        if (result == 0)
                            result = b.getSignalLevel()
                                    - a.getSignalLevel();
                    } else if (sortMode == sortByNameMode) {
                        String aName = a.getSsid();
                        String bName = b.getSsid();
                        result = PinyinSorter.comparePinyin(aName, bName);
                    }
                    return result;
                }
            });
        }
        // The adapter receives this very list; in channel view that is the bucket, sorted in
        // place.
        apAdapter.setItems(entries);
    }


}
