/*
 * Fills a list of driving-behaviour rows, one per title, each showing the title, one counter from
 * the StatisticsDataInfo's statisticsData and a matching icon in an odb_child_item layout. The
 * titles array alone sets how many rows appear, while the position picks which field and icon a
 * row shows. isSafeDriving changes only what the third row displays.
 */
package com.selnetra.obd_optimize.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.StatisticsDataInfo;

/**
 * 驾驶行为Child适配器
 *
 */
public class DriveTestMonthAdapter extends BaseAdapter {

	private Context context;
    /**
     * May be null; then each row shows only its title, and the value text and icon keep whatever
     * the layout defines.
     */
    private StatisticsDataInfo driverDate;
    private String[] titles;
	private boolean isSafeDriver;
    
	public DriveTestMonthAdapter(Context context, String[] titles, StatisticsDataInfo driverDate, boolean isSafeDriving) {
		this.context = context;
		this.driverDate = driverDate;
		this.titles = titles;
		this.isSafeDriver = isSafeDriving;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no state carries
		// over between rows.
		View view = View.inflate(context, R.layout.odb_child_item, null);
		view.findViewById(R.id.ll_safedrivestatis_item).setVisibility(View.VISIBLE);
		TextView textName = (TextView) view.findViewById(R.id.text_childname_item);
		TextView text_data = (TextView) view.findViewById(R.id.text_childvalue_item);
		ImageView imageview_item = (ImageView) view.findViewById(R.id.image_childico_item);

		textName.setText(titles[position]);
		if(driverDate != null){
			StatisticsDataInfo.StatisticsData statisticsData = driverDate.statisticsData;
			// Position picks the field: 0 shows p4, 1 shows p5 and 3 shows p2. Every position from
			// 4 up falls to the last branch and shows p8, so extra titles repeat that value.
			if(position == 0){
				text_data.setText(String.valueOf(statisticsData.p4));
				imageview_item.setImageResource(R.drawable.icon_acceleration);
			}else if(position == 1){
				text_data.setText(String.valueOf(statisticsData.p5));
				imageview_item.setImageResource(R.drawable.icon_deceleration);
			}else if(position == 2){
				// Only this row depends on the flag: true shows p12 with the fatigue icon, false
				// shows p6 with the idle-engine icon.
				if (isSafeDriver) {
					text_data.setText(String.valueOf(statisticsData.p12));
					imageview_item.setImageResource(R.drawable.icon_fatiguedriving);
				} else {
					text_data.setText(String.valueOf(statisticsData.p6));
					imageview_item.setImageResource(R.drawable.icon_idleengine);
				}
			}else if(position == 3){
				text_data.setText(String.valueOf(statisticsData.p2));
				imageview_item.setImageResource(R.drawable.icon_speeding);
			}else{
				text_data.setText(String.valueOf(statisticsData.p8));
				imageview_item.setImageResource(R.drawable.icon_sharpturn);
			}
		}

		return view;
	}

}
