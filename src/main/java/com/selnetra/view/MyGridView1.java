/*
 * Grid view that logs each stage of touch handling; dispatch and intercept keep GridView's own
 * behavior.
 */
package com.selnetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.selnetra.utils.LogUtil;

public class MyGridView1 extends GridView{

	public MyGridView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView1(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		LogUtil.i("MyGridView1 onTouchEvent");
		// Returning true without calling super consumes every touch that reaches the grid but
		// skips GridView's own handling. As a result, touches neither scroll it nor produce item
		// clicks.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		LogUtil.i("MyGridView1 onInterceptTouchEvent");
		
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		LogUtil.i("MyGridView1 dispatchTouchEvent");
		return super.dispatchTouchEvent(ev);
	}
	
	
}
