package com.selnetra.obd_optimize.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnetra.hangtonggps_baidu.R;

public class GridViewDriverAdapter extends BaseAdapter {
	private Context context;
	private int[] labels;
	private int[] colors;

	/**
	 * labels and colors are paired by index. colors needs at least as many entries as labels,
	 * each a color resource id.
	 */
	public GridViewDriverAdapter(Context context, int[] labels, int[] colors) {
		this.context = context;
		this.labels = labels;
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The whole activity_safe_driver layout is reused as a cell, and everything except the ll
		// legend block is hidden.
		View view = View.inflate(context, R.layout.activity_safe_driver, null);
		view.findViewById(R.id.rl_title).setVisibility(View.GONE);
		view.findViewById(R.id.rl_layout1).setVisibility(View.GONE);
		view.findViewById(R.id.safedrive_view).setVisibility(View.GONE);
		view.findViewById(R.id.rl).setVisibility(View.GONE);
		view.findViewById(R.id.ll).setVisibility(View.VISIBLE);
		
		// The cast requires image5's background to be a GradientDrawable, such as a shape
		// drawable. It is mutated so the colour stays with this cell.
		GradientDrawable gd = (GradientDrawable) view.findViewById(R.id.image5).getBackground().mutate();
		TextView text5 = (TextView) view.findViewById(R.id.text5);
		    
		gd.setColor(context.getResources().getColor(colors[position]));
		// labels holds ints, so this calls setText(int). Each entry must therefore be a string
		// resource id, not a number to display.
		text5.setText(labels[position]);
		return view;
	}

}
