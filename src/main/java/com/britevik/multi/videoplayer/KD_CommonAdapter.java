/*
 * Keeps the one list behind a BaseAdapter: setData swaps in the caller's list and asks attached
 * views to redraw, and count and item lookups read whichever list is current.
 */
package com.britevik.multi.videoplayer;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter over a list of items; subclasses build the item views.
 */
public abstract class KD_CommonAdapter<T> extends BaseAdapter {
    private List<T> data = new ArrayList<>();

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position;
    }
}
