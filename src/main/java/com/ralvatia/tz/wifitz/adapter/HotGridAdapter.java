package com.ralvatia.tz.wifitz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;

import java.util.List;

/**
 * Grid cells of access points: SSID, signal and channel; a marked entry is drawn in its colour
 * (getGroupId()) on a highlighted background.
 */
public class HotGridAdapter extends ItemsAdapter<HotInfoEntry> {
    /** Shows the given list (kept, not copied); null shows none. */
    public void setItems(List<HotInfoEntry> items) {
        showItems(items);
    }

    /** The list shown, possibly null. */
    public List<HotInfoEntry> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_grid, parent, false);
        }
        HotInfoEntry entry = getItem(position);
        if (entry == null) {
            return convertView;
        }
        TextView ssid = convertView.findViewById(R.id.item_hot_ssid);
        TextView info = convertView.findViewById(R.id.item_hot_info);
        View mark = convertView.findViewById(R.id.item_hot_mark);
        ssid.setText(ssidText(context, entry.getSsid()));
        info.setText(context.getString(R.string.item_signal_channel,
                entry.getSignalLevel(), entry.getChannel()));
        if (entry.isMarked()) {
            // The group id is the entry's colour; 0 means none was picked.
            int color = entry.getGroupId() == 0 ? ContextCompat.getColor(context, R.color.item_accent)
                    : (entry.getGroupId() | 0xFF000000);
            ssid.setTextColor(color);
            ssid.setTypeface(Typeface.DEFAULT_BOLD);
            mark.setBackgroundColor(color);
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.item_mark_bg));
        } else {
            ssid.setTextColor(ContextCompat.getColor(context, R.color.item_text));
            ssid.setTypeface(Typeface.DEFAULT);
            mark.setBackgroundColor(Color.TRANSPARENT);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    /** The SSID, or a placeholder for a hidden network. */
    public static String ssidText(Context context, String ssid) {
        return TextUtils.isEmpty(ssid) ? context.getString(R.string.item_hidden_ssid) : ssid;
    }
}
