package com.selnetra.obd_optimize.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.selnetra.hangtonggps_baidu.R;

/**
 * The radar chart of a month's driving: one axis per title, each value against max, the score
 * in the middle.
 */
public class RadarScoreView extends View {

	private String[] titles;
	private float[] data;
	private int max;
	private int score;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadarScoreView(Context context, String[] titles, float[] data, int max, int score) {
		super(context);
		this.titles = titles;
		this.data = data;
		this.max = max;
		this.score = score;
	}

	@Override
	protected void onDraw(Canvas c) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.65f;
		float density = getResources().getDisplayMetrics().density;

		// the web: three rings and the axes
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density);
		paint.setColor(getResources().getColor(R.color.line));
		for (int ring = 1; ring <= 3; ring++) {
			c.drawPath(polygon(cx, cy, radius * ring / 3, null), paint);
		}
		for (int i = 0; i < titles.length; i++) {
			c.drawLine(cx, cy, x(cx, radius, i), y(cy, radius, i), paint);
		}

		// the values, each a share of max (an empty month has max 0)
		paint.setColor(getResources().getColor(R.color.title_bg));
		c.drawPath(polygon(cx, cy, radius, data), paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(80);
		c.drawPath(polygon(cx, cy, radius, data), paint);

		paint.setColor(getResources().getColor(R.color.text_main));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * density);
		for (int i = 0; i < titles.length; i++) {
			c.drawText(titles[i], x(cx, radius * 1.3f, i), y(cy, radius * 1.3f, i) + 4 * density, paint);
		}
		paint.setTextSize(28 * density);
		c.drawText(String.valueOf(score), cx, cy + 10 * density, paint);
	}

	/** the ring of this radius, or the values' outline when values are given */
	private Path polygon(float cx, float cy, float radius, float[] values) {
		Path path = new Path();
		for (int i = 0; i < titles.length; i++) {
			float r = radius;
			if (values != null) {
				r = max <= 0 ? 0 : radius * Math.min(values[i], max) / max;
			}
			if (i == 0) {
				path.moveTo(x(cx, r, i), y(cy, r, i));
			} else {
				path.lineTo(x(cx, r, i), y(cy, r, i));
			}
		}
		path.close();
		return path;
	}

	/** axis i starts at the top and the axes go round clockwise */
	private float x(float cx, float r, int i) {
		return cx + r * (float) Math.sin(2 * Math.PI * i / titles.length);
	}

	private float y(float cy, float r, int i) {
		return cy - r * (float) Math.cos(2 * Math.PI * i / titles.length);
	}
}
