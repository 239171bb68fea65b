/*
 * Supplies heart-rate rows to a list view from a list of HeadRateBluetoothInfo records. getCount
 * reports the list size, or zero when the list is null, and getView inflates or recycles a row,
 * keeps its three text views in a ViewHolder tag, then fills day, rate and time from the record at
 * that position. setList only swaps the list reference, so the widget shows the new list after
 * notifyDataSetChanged is called on the adapter.
 */
package com.selnetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.HeadRateBluetoothInfo;

import java.util.List;

public class HeartRateAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference; changes the caller makes to this list appear on the next redraw.
     */
    private List<HeadRateBluetoothInfo> headRateList;

    public HeartRateAdapter(Context context, List<HeadRateBluetoothInfo> headRateList) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.headRateList = headRateList;
    }

    public void setList(List<HeadRateBluetoothInfo> headRateList) {
        this.headRateList = headRateList;
    }

    public int getCount() {
        return headRateList != null ? headRateList.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // Unlike getCount this has no null check, so it relies on being called only with positions
        // below the count.
        return headRateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row reuses its holder, and each text field is set again below so text from
        // the previous record does not remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_heart_rate_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_heart_rate = (TextView) convertView.findViewById(R.id.tv_heart_rate);
            viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // If the list shrank without a notify, a row past its end is returned unchanged, still
        // showing its earlier content.
        if(headRateList.size()>position) {
            //设置数据
            if (headRateList.get(position).heartRateData!=null){
                viewHolder.tv_day.setText(headRateList.get(position).heartRateData);
            }else{
                viewHolder.tv_day.setText("");
            }
            if (headRateList.get(position).heartRate!=null){
                // Example: a heartRate of "72" shows "72" followed by the heat_rate1 string; a
                // null rate shows "--" with the same suffix.
                viewHolder.tv_heart_rate.setText(headRateList.get(position).heartRate+context.getResources().getString(R.string.heat_rate1));
            }else{
                viewHolder.tv_heart_rate.setText("--"+context.getResources().getString(R.string.heat_rate1));
            }
             if (headRateList.get(position).heartRateTime!=null){
                 viewHolder.tv_time.setText(headRateList.get(position).heartRateTime);
            }else{
                 viewHolder.tv_time.setText("");
            }


        }
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_heart_rate;
        public TextView tv_day;
        public TextView tv_time;
    }
}
