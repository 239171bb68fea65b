/*
 * Relative layout that inflates the location-dot layout into itself and lets callers show or hide
 * the round head icon inside it. Every constructor runs initView, so the icon reference is set
 * before setHeadIconVisible can be called.
 */
package com.selnetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnetra.hangtonggps_baidu.R;

public class LocationDotImageView extends RelativeLayout {
	private CircleImageView ivHeadIcon;

	public LocationDotImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public LocationDotImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LocationDotImageView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {

		inflate(context, R.layout.layout_location_dot, this);
		ivHeadIcon = (CircleImageView) this.findViewById(R.id.iv_tracker_headicon);
	}

	/**
	 * 是否显示头像
	 */
	public void setHeadIconVisible(boolean isVisible) {

		if (isVisible) {

			ivHeadIcon.setVisibility(View.VISIBLE);
		} else {

			// GONE rather than INVISIBLE, so the hidden icon also takes up no space.
			ivHeadIcon.setVisibility(View.GONE);
		}
	}
}
