/*
 * Builds and shows a popup describing one tracker. It inflates the info layout and fills in
 * today's date, a battery icon, a mileage summary and a picture chosen by the tracker's ranges
 * value. If a head portrait is set, it is loaded over that picture. The popup spans the full
 * width, takes its height from a dimension resource, takes focus and closes on an outside touch.
 * Each call creates a new popup, and nothing is cached between calls.
 */
package com.selnetra.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnetra.app.AppApplication;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.DeviceInfo;
import com.selnetra.info.Tracker;
import com.selnetra.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PopWindowDeviceInfo {

	@SuppressWarnings("deprecation")
	public static void show(Context mContext, View parent, Tracker mTracker) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewTrackerInfo = inflater.inflate(R.layout.layout_tracker_info, null);
		TextView tvToday = (TextView) viewTrackerInfo.findViewById(R.id.tv_time);
		TextView tvDeviceInfo = (TextView) viewTrackerInfo.findViewById(R.id.tv_tracker);
		CircleImageView ivPicture = (CircleImageView) viewTrackerInfo.findViewById(R.id.iv_picture);
		ImageView ivBatery = (ImageView) viewTrackerInfo.findViewById(R.id.iv_batery);
		String sDeviceInfo;
		DeviceInfo mDeviceInfo = mTracker.mDeviceInfo;
		// Overwrites the time on the tracker's own DeviceInfo, so the new value stays on that
		// shared object after the popup closes.
		mDeviceInfo.time = Utils.curDate2Week(mContext);
		{// 设置电量
			ivBatery.setBackgroundDrawable(null);
			ivBatery.setBackgroundResource(Utils.setBateryImage(mContext, mDeviceInfo.battery));
			ivPicture.setBackgroundDrawable(null);
			// ranges picks the text and picture: 2 is pet, 3 is car, 4 is motorcycle (car text
			// with the motor picture) and any other value is a person. Only the person text also
			// takes the step and calorie values, as its third and fourth arguments.
			if (2 == mTracker.ranges) {// 宠物
				sDeviceInfo = String.format(mContext.getString(R.string.device_info_pet), mDeviceInfo.totalMileage,
						mDeviceInfo.todayMileage);
				ivPicture.setBackgroundResource(R.drawable.pic_pet);
			} else if (3 == mTracker.ranges) {// 车
				sDeviceInfo = String.format(mContext.getString(R.string.device_info_car), mDeviceInfo.totalMileage,
						mDeviceInfo.todayMileage);
				ivPicture.setBackgroundResource(R.drawable.pic_car);
			} else if (4 == mTracker.ranges) {// 摩托车
				sDeviceInfo = String.format(mContext.getString(R.string.device_info_car), mDeviceInfo.totalMileage,
						mDeviceInfo.todayMileage);
				ivPicture.setBackgroundResource(R.drawable.pic_motor);
			} else {// 默认人类
				sDeviceInfo = String.format(mContext.getString(R.string.device_info_people), mDeviceInfo.totalMileage,
						mDeviceInfo.todayMileage, mDeviceInfo.step, mDeviceInfo.calorie);
				ivPicture.setBackgroundResource(R.drawable.pic_person);
			}
			tvToday.setText(mDeviceInfo.time);
			tvDeviceInfo.setText(sDeviceInfo);
		}
		{// 设置头像
			// The default picture stays as the background. The portrait URL is the image base
			// address plus the stored name, and ImageLoader draws it over the background
			// asynchronously.
			if (!Utils.isEmpty(mTracker.head_portrait)) {
				String url = Utils.getImageUrl(mContext) + mTracker.head_portrait;
				ivPicture.setImageDrawable(null);
				ImageLoader.getInstance().displayImage(url, ivPicture, AppApplication.getDisplayImageOptions());
			}
		}
		PopupWindow popTrackerInfo = new PopupWindow(viewTrackerInfo, LayoutParams.MATCH_PARENT,
				mContext.getResources().getDimensionPixelSize(R.dimen.pop_device_info));
		popTrackerInfo.setAnimationStyle(R.style.popwin_anim_style);
		popTrackerInfo.setFocusable(true);
		popTrackerInfo.setOutsideTouchable(true);
		// A non-null background is what lets a PopupWindow close on an outside touch on older
		// platform versions.
		popTrackerInfo.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		parent.getLocationOnScreen(location);// 获取当前控件的位置
		popTrackerInfo.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - popTrackerInfo.getWidth(), location[1]);
	}

}
