package com.selnetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.selnetra.hangtonggps_baidu.R;

/**
 * A ring gauge: a grey track with an arc over percent of it, from the top, clockwise. Type 1
 * draws the arc green, any other type blue.
 */
public class HomeArcView extends View {

	private final int percent;
	private final int type;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public HomeArcView(Context context, int percent, int type) {
		super(context);
		this.percent = percent;
		this.type = type;
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getWidth() / 14f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(getResources().getColor(R.color.line));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(getResources().getColor(type == 1 ? R.color.dot : R.color.title_bg));
		canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
	}
}
