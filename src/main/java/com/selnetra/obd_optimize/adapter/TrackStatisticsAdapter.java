/*
 * Fills a list of trip-statistic rows for one TrackDriverBean. The icons array sets both the row
 * count and each row's image, while the position picks which bean value becomes the row text.
 */
package com.selnetra.obd_optimize.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetra.chat.utils.ChatUtil;
import com.selnetra.chat.utils.TrackDriverBean;
import com.selnetra.hangtonggps_baidu.R;

/**
 * 轨迹统计Child适配器
 *
 */
public class TrackStatisticsAdapter extends BaseAdapter {

	private Context context;
	private int[] icons;
	private TrackDriverBean trackDriver;

	public TrackStatisticsAdapter(Context context, int[] icons, TrackDriverBean trackDriver) {
		this.context = context;
		this.icons = icons;
		this.trackDriver = trackDriver;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh odb_child_item is inflated on each call with its track-statistics block made
		// visible; convertView is not reused.
		View view = View.inflate(context, R.layout.odb_child_item, null);
		view.findViewById(R.id.ll_trackstaticstic_item).setVisibility(View.VISIBLE);

		ImageView imageview1 = (ImageView) view.findViewById(R.id.image_childmonth_item1);
		TextView text_childmonth_item1 = (TextView) view.findViewById(R.id.text_childmonth_item1);

		imageview1.setImageResource(icons[position]);
		// 0 shows km with a "KM" suffix, 1 the time as returned by ChatUtil.getHour, 2 fuel with
		// "L", and every later position mpg with "L", so icons beyond the fourth repeat the mpg
		// text.
		if(position == 0){
			text_childmonth_item1.setText(trackDriver.getKm() + "KM");
		}else if(position == 1){
			String hour = ChatUtil.getHour(trackDriver.getTime()) ;
			text_childmonth_item1.setText(hour);
		}else if(position == 2){
			text_childmonth_item1.setText(trackDriver.getFuel() + "L");
		}else{
			text_childmonth_item1.setText(trackDriver.getMpg() + "L");
		}

		return view;
	}

}
