/*
 * Draws a 270° track with an arc over the part of it equal to percent, then lets TextView draw the
 * number on top. animatToPercent runs a ValueAnimator whose updates set percent and the text
 * together. The text change is what leads to the redraws.
 */
package com.selnetra.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.selnetra.hangtonggps_baidu.R;

/**
 * The round score gauge: a ring filled to the score with the score in its middle.
 */
public class PercentLemon extends TextView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	private ValueAnimator animator;
	private int percent;

	public PercentLemon(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Counts the gauge up from 0 to the score (0 to 100).
	 */
	public void animatToPercent(int score) {
		// Cancels an earlier run, so two animators never write percent at the same time.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(0, score);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				percent = (Integer) animation.getAnimatedValue();
				setText(String.valueOf(percent));
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 14f;
		paint.setStrokeWidth(stroke);
		ring.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(getResources().getColor(R.color.line));
		// Starting at 135° and sweeping 270° ends at 45°, which leaves the gap at the bottom.
		canvas.drawArc(ring, 135, 270, false, paint);
		paint.setColor(getResources().getColor(R.color.title_bg));
		// Float division: 50 gives a 135° sweep.
		canvas.drawArc(ring, 135, 270 * percent / 100f, false, paint);
		// Drawing the text last keeps it above the ring.
		super.onDraw(canvas);
	}
}
