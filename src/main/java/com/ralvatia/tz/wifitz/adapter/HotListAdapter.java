/*
 * Binds access-point entries to list rows. ItemsAdapter keeps the list and answers count and
 * position lookups, and getView reuses or inflates a row and fills in its SSID, BSSID and
 * signal/channel line.
 */
package com.ralvatia.tz.wifitz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;

import java.util.ArrayList;

/**
 * List rows of access points: SSID, BSSID, signal and channel.
 */
public class HotListAdapter extends ItemsAdapter<HotInfoEntry> {
    /** Shows the given list; null shows none. */
    public void setItems(ArrayList<HotInfoEntry> items) {
        // ItemsAdapter stores the list and calls notifyDataSetChanged, so the ListView redraws
        // from it.
        showItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_list, parent, false);
        }
        // getItem gives null for a position outside the list, and the row is then returned
        // unfilled.
        HotInfoEntry entry = getItem(position);
        if (entry == null) {
            return convertView;
        }
        ((TextView) convertView.findViewById(R.id.item_hot_list_ssid))
                .setText(HotGridAdapter.ssidText(context, entry.getSsid()));
        ((TextView) convertView.findViewById(R.id.item_hot_list_bssid)).setText(entry.getBssid());
        ((TextView) convertView.findViewById(R.id.item_hot_list_info)).setText(context.getString(
                R.string.item_signal_channel, entry.getSignalLevel(), entry.getChannel()));
        return convertView;
    }
}
