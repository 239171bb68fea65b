/*
 * Holds one month's trip totals so they can be passed between screens in a Parcel. There are no
 * setters, so the fields are filled only through CREATOR.
 */
package com.selnetra.chat.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One month of a car's trips: distance, driving time, fuel and fuel per 100 km.
 */
public class TrackDriverBean implements Parcelable {

	/** "yyyy.MM" */
	private String date;
	/** km */
	private String km;
	/** seconds */
	private String time;
	/** L */
	private double fuel;
	/** L per 100 km */
	private String mpg;

	public String getDate() {
		return date;
	}

	public String getKm() {
		return km;
	}

	public String getTime() {
		return time;
	}

	public double getFuel() {
		return fuel;
	}

	public String getMpg() {
		return mpg;
	}

	@Override
	public String toString() {
		// Joins the fields with their units after the date: km "120", time "3600", fuel 9.5 and
		// mpg "7.9" give "120km 3600s 9.5L 7.9L/100km".
		return date + " " + km + "km " + time + "s " + fuel + "L " + mpg + "L/100km";
	}

	@Override
	public int describeContents() {
		// Writes no file descriptors, so it reports no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Keep the order date, km, time, fuel as a double, mpg. createFromParcel reads in the same
		// order, and changing one side alone shifts every later field.
		out.writeString(date);
		out.writeString(km);
		out.writeString(time);
		out.writeDouble(fuel);
		out.writeString(mpg);
	}

	public static final Creator<TrackDriverBean> CREATOR = new Creator<TrackDriverBean>() {
		@Override
		public TrackDriverBean createFromParcel(Parcel in) {
			TrackDriverBean bean = new TrackDriverBean();
			bean.date = in.readString();
			bean.km = in.readString();
			bean.time = in.readString();
			bean.fuel = in.readDouble();
			bean.mpg = in.readString();
			return bean;
		}

		@Override
		public TrackDriverBean[] newArray(int size) {
			return new TrackDriverBean[size];
		}
	};
}
