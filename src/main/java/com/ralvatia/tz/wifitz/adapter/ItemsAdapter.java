package com.ralvatia.tz.wifitz.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list that may be null (shown as empty); out-of-range positions give null.
 */
abstract class ItemsAdapter<T> extends BaseAdapter {
    List<T> items;

    void showItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
