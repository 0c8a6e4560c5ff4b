/*
 * List adapter for probe devices. setItems hands the list to ItemsAdapter's showItems. getView
 * inflates item_device only when no row is recycled and fills it from the device at that position.
 * Each bound device rewrites every field and clears the logo when it has none, so a reused row
 * never keeps the previous device's values.
 */
package com.ralvatia.tz.wifitz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.entry.DeviceInfo;

import java.util.ArrayList;

/**
 * Rows of probe devices: logo, display name, MAC, distance, signal, AP and state.
 */
public class DeviceAdapter extends ItemsAdapter<DeviceInfo> {
    /** Shows the given devices; null shows none. */
    public void setItems(ArrayList<DeviceInfo> items) {
        showItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        }
        DeviceInfo info = getItem(position);
        // A null item leaves the row as it is rather than failing.
        if (info == null) {
            return convertView;
        }
        ImageView logo = convertView.findViewById(R.id.item_dev_logo);
        if (info.getDrawId() != 0) {
            logo.setImageResource(info.getDrawId());
        } else {
            logo.setImageDrawable(null);
        }
        text(convertView, R.id.item_dev_name, info.getDisplayName());
        text(convertView, R.id.item_dev_mac, info.getMac());
        text(convertView, R.id.item_dev_state, info.getStateText());
        text(convertView, R.id.item_dev_distance,
                context.getString(R.string.item_distance, info.getMobileDistance()));
        text(convertView, R.id.item_dev_signal,
                context.getString(R.string.item_signal, info.getApSignal()));
        text(convertView, R.id.item_dev_ap, context.getString(R.string.item_ap, apName(info)));
        return convertView;
    }

    /** The connected AP's name if known, else the AP the device is on now. */
    static String apName(DeviceInfo info) {
        // Example: a device with a main state and connected AP "Home" shows Home. Without a main
        // state, or with an empty connected name, it falls back to the current AP, and to an empty
        // string when that is null.
        String name = info.getMainState() == null ? null : info.getConnectedApName();
        if (TextUtils.isEmpty(name)) {
            name = info.getCurApName();
        }
        return name == null ? "" : name;
    }

    private static void text(View row, int id, CharSequence value) {
        ((TextView) row.findViewById(id)).setText(value);
    }
}
