package com.selnetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.CarTrackListInfo;

import java.util.List;

/**
 * A day's car trips, one row each: start and end (time of day and address), then mileage,
 * duration, fuel and speed. The list is the caller's, refilled in place.
 */
public class TrackListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<CarTrackListInfo> trackList;

    public TrackListAdapter(Context context, List<CarTrackListInfo> trackList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.trackList = trackList;
    }

    @Override
    public int getCount() {
        return trackList.size();
    }

    @Override
    public Object getItem(int position) {
        return trackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_car_track, parent, false);
        }
        CarTrackListInfo info = trackList.get(position);
        // times come as "yyyy-MM-dd HH:mm:ss"; the row shows HH:mm
        ((TextView) convertView.findViewById(R.id.tv_track_start))
                .setText(info.sStartTime.substring(11, 16) + "  " + info.sStartAddr);
        ((TextView) convertView.findViewById(R.id.tv_track_end))
                .setText(info.sEndTime.substring(11, 16) + "  " + info.sEndAddr);
        ((TextView) convertView.findViewById(R.id.tv_track_data)).setText(info.sMileage + "KM  " + info.sTime
                + "  " + info.sOil + "L  " + context.getString(R.string.speed_unit, info.sCarbonEmission));
        return convertView;
    }
}
