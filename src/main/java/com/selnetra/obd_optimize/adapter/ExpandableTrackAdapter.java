/*
 * Feeds an ExpandableListView with one group per TrackDriverBean in the list and one child under
 * each. The group shows the bean's date, and the child shows the rows TrackStatisticsAdapter
 * builds for the same bean. The list and icons are fixed at construction, and nothing here changes
 * them. Expand and collapse callbacks are handed to the subclass's abstract method.
 */
package com.selnetra.obd_optimize.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetra.chat.utils.TrackDriverBean;

import java.util.List;

/**
 * The months of trip statistics: a group per month, its one child the month's figures
 * (TrackStatisticsAdapter's rows). Opening or closing a month is handed to
 * OnexpandedClickListener.
 */
public abstract class ExpandableTrackAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<TrackDriverBean> list;
	/**
	 * Handed unchanged to each TrackStatisticsAdapter the children build.
	 */
	private int[] icons;

	public ExpandableTrackAdapter(Context context, List<TrackDriverBean> list, int[] icons) {
		this.context = context;
		this.list = list;
		this.icons = icons;
	}

	/** a month was opened (isExpanded true) or closed */
	public abstract void OnexpandedClickListener(int groupPosition, boolean isExpanded);

	@Override
	public void onGroupExpanded(int groupPosition) {
		OnexpandedClickListener(groupPosition, true);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		OnexpandedClickListener(groupPosition, false);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The same bean as the group, since the month's one child shows that bean's figures.
		return list.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Always 0, as getChildrenCount gives one child per group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new row on each call, with convertView not reused; the label is the bean's getDate().
		View view = View.inflate(context, android.R.layout.simple_expandable_list_item_1, null);
		((TextView) view.findViewById(android.R.id.text1)).setText(list.get(groupPosition).getDate());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// all rows at once, so the month's figures need no scrolling of their own
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		// Made anew for every child view and used only to produce its rows in order.
		TrackStatisticsAdapter adapter = new TrackStatisticsAdapter(context, icons, list.get(groupPosition));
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
