/*
 * Adapts a list of PoiReInfo to rows with two text views, reusing a recycled row view when the
 * list view passes one. The list is held by reference, so setList, or changes made to the list,
 * show only after notifyDataSetChanged. The list must not be null, since getCount reads its size.
 */
package com.selnetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.PoiReInfo;

import java.util.List;

/**
 * Lists the places an address search suggested, one row per PoiReInfo with its name and address.
 */
public class SugestionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PoiReInfo> list;

    public SugestionAdapter(Context context, List<PoiReInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /** Replaces the list; call notifyDataSetChanged afterwards to redraw. */
    public void setList(List<PoiReInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the item layout, so only a new row is inflated; both texts
        // are overwritten below, so no old values remain.
        if (convertView == null) {
            // parent supplies the layout params, but attach is false because the list view adds
            // the row itself.
            convertView = inflater.inflate(R.layout.item_sugestion, parent, false);
        }
        PoiReInfo poi = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_sug_name)).setText(poi.name);
        ((TextView) convertView.findViewById(R.id.tv_sug_address)).setText(poi.address);
        return convertView;
    }
}
