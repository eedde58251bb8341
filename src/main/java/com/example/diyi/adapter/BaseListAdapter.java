/*
 * Generic base for list adapters: it keeps the list and row layout id given at construction, uses
 * the position as the item id, and leaves filling each row to bindView in subclasses.
 */
package com.example.diyi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private List<T> items;
    private int layoutId;

    public BaseListAdapter(int layoutId , ArrayList<T> list) {
        this.layoutId = layoutId;
        this.items = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        if (items==null) return 0;
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The holder comes from CommonViewHolder for this convertView, parent and layout; it is
        // passed with the item to bindView, and its root view is returned as the row.
        CommonViewHolder holder = CommonViewHolder.obtain(convertView, viewGroup, layoutId);
        bindView(position , holder , items.get(position));
        return holder.getRoot();
    }

    public abstract void bindView(int position , CommonViewHolder holder , T item);
}
