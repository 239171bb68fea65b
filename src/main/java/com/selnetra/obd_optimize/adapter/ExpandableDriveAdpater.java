/*
 * Feeds an ExpandableListView with one group per entry of months and a single child under each,
 * built from the statistics that map keeps under that month's string. refreshDrive can swap the
 * map while the month list stays the one given at construction, so months must hold the keys the
 * map is filled with. The list's expand and collapse callbacks reach the subclass through the
 * abstract method, so it can react to each month opened or closed.
 */
package com.selnetra.obd_optimize.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetra.info.StatisticsDataInfo;

import java.util.List;
import java.util.Map;

/**
 * The months of driving statistics: a group per month, its one child the month's counts
 * (DriveTestMonthAdapter's rows). Opening or closing a month is handed to
 * OnexpandedClickListener.
 */
public abstract class ExpandableDriveAdpater extends BaseExpandableListAdapter {

	private Context context;
	private String[] titles;
	private List<String> months;
	private Map<String, StatisticsDataInfo> map;
	/**
	 * Passed unchanged to the DriveTestMonthAdapter built for each month's rows.
	 */
	private boolean isSafeDriver;

	public ExpandableDriveAdpater(Context context, String[] titles, List<String> months,
			Map<String, StatisticsDataInfo> map, boolean isSafeDriver) {
		this.context = context;
		this.titles = titles;
		this.months = months;
		this.map = map;
		this.isSafeDriver = isSafeDriver;
	}

	/** a month was opened (isExpanded true) or closed */
	public abstract void OnexpandedClickListener(int groupPosition, boolean isExpanded);

	/** shows the months' statistics fetched so far */
	public void refreshDrive(Map<String, StatisticsDataInfo> map) {
		this.map = map;
		// Open months are redrawn from the new map; the group count still comes from months.
		notifyDataSetChanged();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// ExpandableListView calls this hook when a group opens, and onGroupCollapsed when it
		// closes.
		OnexpandedClickListener(groupPosition, true);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		OnexpandedClickListener(groupPosition, false);
	}

	@Override
	public int getGroupCount() {
		return months.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return months.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Null for a month the map does not hold yet.
		return map.get(months.get(groupPosition));
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A fresh row on each call, with convertView not reused; text1 shows the month string as
		// it is.
		View view = View.inflate(context, android.R.layout.simple_expandable_list_item_1, null);
		((TextView) view.findViewById(android.R.id.text1)).setText(months.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// all rows at once, so the month's counts need no scrolling of their own
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		// A throwaway adapter used only to build its views; its getCount decides how many rows the
		// child holds.
		DriveTestMonthAdapter adapter = new DriveTestMonthAdapter(context, titles,
				map.get(months.get(groupPosition)), isSafeDriver);
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.addView(adapter.getView(i, null, rows));
		}
		return rows;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
