/*
 * Frame layout that inflates the car-scanning layout into itself. As soon as it is built, it
 * slides the scan-line image sideways in a repeating animation.
 */
package com.selnetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selnetra.hangtonggps_baidu.R;

public class CarCanningView extends FrameLayout {

	private Context context;

	public CarCanningView(Context context, AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);
		this.context = context;
		init();

	}

	public CarCanningView(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public CarCanningView(Context context) {

		this(context, null);
	}

	private void init() {

		View view = View.inflate(context, R.layout.layout_car_canning, this);
		ImageView mIvCarCanning = (ImageView) view.findViewById(R.id.iv_car_canning);
		ImageView mIvCarCanningLine = (ImageView) view.findViewById(R.id.iv_car_canning_line);
		// Moves 300 pixels right from the start position with no vertical change. At 3000 ms per
		// run, 9 repeats give 10 runs in all, about 30 seconds, and then it stops.
		TranslateAnimation ta = new TranslateAnimation(0, 300, 0, 0);
		ta.setDuration(3000);
		ta.setRepeatCount(9);
		mIvCarCanningLine.setAnimation(ta);
		ta.start();
	}

}
