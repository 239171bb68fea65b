/*
 * Shows the given texts as a list in the shared layout_popup, with the title and OK button hidden
 * because a tap on a row is the choice. The tapped row closes the popup and its index goes to the
 * listener; cancel closes the popup without calling it.
 */
package com.selnetra.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selnetra.hangtonggps_baidu.R;

import java.util.List;

/**
 * A popup list of texts; the tapped one's position goes to the listener.
 */
public class PopupWindowListPositionUtils {

	public interface ListPositon {
		void getListPositon(int position);
	}

	private final Context context;
	private final ListPositon listener;

	public PopupWindowListPositionUtils(Context context, ListPositon listener) {
		this.context = context;
		this.listener = listener;
	}

	public void ShowlistPosition(List<String> list) {
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_popup, null);
		final PopupWindow window = Popups.show(context, layout);
		layout.findViewById(R.id.tv_popup_title).setVisibility(View.GONE);
		layout.findViewById(R.id.btn_popup_ok).setVisibility(View.GONE);
		// The list is added below with a fixed 240dp height, so a long list scrolls inside the
		// popup instead of stretching it.
		ListView listView = new ListView(context);
		// ArrayAdapter built with only a layout id needs layout_popup_item to be a TextView.
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_popup_item, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				window.dismiss();
				// position is the index into the list as passed, so the caller maps it back to its
				// own item.
				listener.getListPositon(position);
			}
		});
		((LinearLayout) layout.findViewById(R.id.ll_popup_content)).addView(listView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						Utils.dip2px(context, 240)));
	}
}
