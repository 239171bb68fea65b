package com.selnetra.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selnetra.swipemenulistview.SwipeMenuListView;

/**
 * The swipe-menu list as the layouts place it.
 */
public class MySwipeMenuListView extends SwipeMenuListView {

	public MySwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
