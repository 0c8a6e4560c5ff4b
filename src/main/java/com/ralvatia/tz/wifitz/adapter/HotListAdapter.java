package com.ralvatia.tz.wifitz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;

import java.util.ArrayList;

/**
 * List rows of access points: SSID, BSSID, signal and channel.
 */
public class HotListAdapter extends BaseAdapter {
    private ArrayList<HotInfoEntry> items;

    /** Shows the given list; null shows none. */
    public void setItems(ArrayList<HotInfoEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /** The entry at the position, or null when out of range. */
    @Override
    public HotInfoEntry getItem(int position) {
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_list, parent, false);
        }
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
