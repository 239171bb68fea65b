/*
 * Draws a bar chart of up to five scores over a fixed grid of horizontal lines labelled 0 to 16,
 * with "20+" at the top. The constructor hands the scores, the value that maps to full height and
 * the window width to init, which sets the bar spacing and the paints. onDraw then calls drawRectf
 * with the view height. With null or empty scores, init returns early and onDraw draws nothing.
 */
package com.selnetra.obd_optimize.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.selnetra.hangtonggps_baidu.R;

/**
 * 总分的柱状图
 *
 */
public class HomeColumnar extends View{

	private float[] score;//分数
	private float interval_left_right;//间隔
	private Paint paint_date,paint_rectf_gray,paint_rectf_blue,paint_rectf_line;
	private float tb;
	private int total;

	private int fineLineColor = getResources().getColor(R.color.color_ededed);

	public HomeColumnar(Context context, float[] score,int total,int windows_with) {
		super(context);
		init(score,total,windows_with);
	}

	/**
	 * Field initialisers run before the constructor body, so this array is filled before init is
	 * called. It holds one colour per bar, and drawRectf indexes it by bar, so the score array can
	 * hold at most five entries.
	 */
	private int[] colors = new int[]{getResources().getColor(R.color.color_e68b44),
			getResources().getColor(R.color.color_69ace1),
			getResources().getColor(R.color.color_e16357),
			getResources().getColor(R.color.color_8a7ac1),
			getResources().getColor(R.color.color_71c5c7)};

	public void init(float[] score,int total,int windows_with ){
		if(score == null||score.length<=0){
			return;
		}
		this.score=score;
		this.total=total;
		tb = 10;
		// Both operands are ints, so the division truncates before the result becomes a float: a
		// 1080 px width at density 3 gives (1080 - 60) / 5 = 204.
		interval_left_right = (windows_with-dip2px(20))/score.length;

		paint_date = new Paint();
		paint_date.setStrokeWidth(tb*0.1f);
		paint_date.setTextSize(dip2px(12));
		paint_date.setColor(getResources().getColor(R.color.text_a8a9a9));
		paint_date.setTextAlign(Paint.Align.CENTER);

		paint_rectf_gray = new Paint();
		paint_rectf_gray.setStrokeWidth(tb*0.15f);
		paint_rectf_gray.setColor(fineLineColor);
		paint_rectf_gray.setStyle(Paint.Style.FILL);
		paint_rectf_gray.setAntiAlias(true);// 设置画笔的锯齿效果

		paint_rectf_blue = new Paint();
		paint_rectf_blue.setStrokeWidth(tb*0.1f);
		paint_rectf_blue.setStyle(Paint.Style.FILL);
		paint_rectf_blue.setAntiAlias(true);// 设置画笔的锯齿效果

		paint_rectf_line = new Paint();
		paint_rectf_line.setStrokeWidth(tb*0.1f);
		paint_rectf_line.setColor(getResources().getColor(R.color.color_f5f5f5));
	}

	@Override
	protected void onDraw(Canvas c) {
		if(score == null||score.length==0){
			return;
		}

		int hight = this.getHeight();
		drawRectf(c,hight);
	}

	public void drawRectf(Canvas c,float hight){
		// Leaves 15 px below the bottom grid line; base splits the remaining height into five
		// bands.
		hight -= 15;
		float base = hight / 5f;

		for (int i = 0; i <= 5; i++) {
			if(i != 5){
				c.drawLine(dip2px(10), hight - i * base, this.getWidth(), hight - i * base, paint_rectf_line);
				// Labels step by 4, so the grid implies a 0 to 20 scale; bar heights line up with
				// it only when total is 20.
				c.drawText(String.valueOf(i * 4), dip2px(4), hight - i * base + dip2px(5), paint_date);
			}else{
				c.drawLine(dip2px(10), (hight - i * base) + dip2px(3), this.getWidth(), (hight - i * base) + dip2px(3), paint_rectf_line);
				c.drawText("20+", dip2px(10), dip2px(9), paint_date);
			}
		}
		
		for(int i=0; i<score.length; i++){
			paint_rectf_blue.setColor(colors[i]);
			// score holds the caller's array, so a score above 20 is overwritten with 19.5 in that
			// array and stays clamped on later redraws.
			if (score[i] > 20){
				score[i] = 19.5f;
			}
			// The bar top is lowered from the plot height by score/total of it: with hight 200 and
			// total 20, a score of 10 puts the top at 100, and the bar spans down to hight.
			float base_score = (1f * hight) - score[i] * 1f/total * hight;
			RectF f = new RectF();
			f.set(interval_left_right*i+dip2px(25), base_score, interval_left_right*i+dip2px(25)+dip2px(14), hight);
			c.drawRoundRect(f, dip2px(8), dip2px(8), paint_rectf_blue);
		}
		
	}

	//根据手机的分辨率从dp转成px
	public int dip2px(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15.5, so 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
