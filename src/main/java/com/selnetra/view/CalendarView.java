/*
 * Keeps the shown month as midnight of its first day. Drawing and touch use the same mapping: day
 * d sits in cell firstCell() + d − 1 of a seven-column grid, below a header row of day names. Taps
 * update the two selection dates and notify the listener, and onDraw circles every day between
 * them.
 */
package com.selnetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnetra.hangtonggps_baidu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One month as a grid, Monday first, under a row of day names; it opens at the current month.
 * A tap on a day reports it: in select-more mode two taps choose a range (start, end), else the
 * start and the end are the tapped day.
 */
public class CalendarView extends View {

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	/**
	 * After the constructor this is always day 1 at 00:00:00.000; the month steps keep day 1.
	 */
	private final Calendar month = Calendar.getInstance();
	private final String[] weekDays;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean selectMore;
	private Date selectedStartDate;
	private Date selectedEndDate;
	private OnItemClickListener onItemClickListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		weekDays = getResources().getStringArray(R.array.week_days);
		// Zeroing the time makes every date from day() a midnight, so before/after compare whole
		// days.
		month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
		month.set(Calendar.MILLISECOND, 0);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/** shows the month before; answers it as "yyyy-MM" */
	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime());
	}

	/** shows the month after; answers it as "yyyy-MM" */
	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime());
	}

	/** the grid cell of the month's first day, 0 for a Monday */
	private int firstCell() {
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7: Monday 2 gives (2+5)%7 = 0 and Sunday
		// 1 gives 6.
		return (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	private Date day(int dayOfMonth) {
		// Works on a clone, so month stays on day 1.
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		return day.getTime();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Square: seven columns of width/7, and seven rows of the same height (the header plus up
		// to six weeks).
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / 7f;
		paint.setTextSize(cell / 3);
		paint.setColor(getResources().getColor(R.color.text_hint));
		for (int i = 0; i < 7; i++) {
			// Column i is weekDays[i], so the array needs at least seven entries, Monday first, to
			// match firstCell().
			canvas.drawText(weekDays[i], cell * (i + 0.5f), cell * 0.6f, paint);
		}
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			// A month starting on a Wednesday has firstCell 2; day 10 is at 11, so column 4 and
			// grid row 1, drawn at y = cell × 2.5.
			int at = firstCell() + d - 1;
			float x = cell * (at % 7 + 0.5f);
			float y = cell * (at / 7 + 1.5f);
			Date date = day(d);
			// The range is inclusive; while select-more waits for its second tap, the end is null
			// and only the start is circled.
			boolean selected = selectedStartDate != null && !date.before(selectedStartDate)
					&& !date.after(selectedEndDate == null ? selectedStartDate : selectedEndDate);
			if (selected) {
				paint.setColor(getResources().getColor(R.color.title_bg));
				canvas.drawCircle(x, y, cell * 0.4f, paint);
			}
			paint.setColor(getResources().getColor(selected ? R.color.title_text : R.color.text_main));
			canvas.drawText(String.valueOf(d), x, y + cell / 8, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger lifting counts. Returning true also for ACTION_DOWN is what keeps the
		// later ACTION_UP coming.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float cell = getWidth() / 7f;
			// Row 0 of the view is the header, so subtracting 1 gives the grid row; a header tap
			// gives −1 and is ignored.
			int row = (int) (event.getY() / cell) - 1;
			// The inverse of onDraw's mapping: with firstCell 2, a tap in grid row 1, column 4
			// gives 7 + 4 − 2 + 1 = 10.
			int d = row * 7 + (int) (event.getX() / cell) - firstCell() + 1;
			// Cells before the first day or after the last give d out of range and are ignored.
			if (row >= 0 && d >= 1 && d <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				Date downDate = day(d);
				// A fresh selection starts in single mode, when there is no start yet, or when a
				// range is already complete.
				if (!selectMore || selectedStartDate == null || selectedEndDate != null) {
					selectedStartDate = downDate;
					selectedEndDate = selectMore ? null : downDate;
				} else if (downDate.before(selectedStartDate)) {
					selectedEndDate = selectedStartDate;
					selectedStartDate = downDate;
				} else {
					selectedEndDate = downDate;
				}
				invalidate();
				if (onItemClickListener != null) {
					// In select-more mode the end is null after the first tap.
					onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
				}
			}
		}
		return true;
	}
}
