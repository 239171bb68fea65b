/*
 * Inflates a shared frame with a title bar and a content container in onCreate and caches its
 * views. Subclasses must call super.onCreate before addContentView or any title setter, because
 * those use the cached fields, which are null until then. The title helpers only forward to the
 * cached views. The back button is looked up on each call instead of being cached.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnetra.hangtonggps_baidu.R;

/**
 * A screen under the app's title bar: subclasses put their layout below it with
 * addContentView(int).
 */
public class BaseActivity extends Activity {

	private View rlTitle;
	private TextView tvTitle;
	private TextView tvBackText;
	private View rlRightText;
	private TextView tvRightText;
	private ViewGroup flContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		rlTitle = findViewById(R.id.rl_base_title);
		tvTitle = (TextView) findViewById(R.id.tv_base_title);
		tvBackText = (TextView) findViewById(R.id.tv_title_back_text);
		rlRightText = findViewById(R.id.rl_title_right_text);
		tvRightText = (TextView) findViewById(R.id.tv_title_right_text);
		flContent = (ViewGroup) findViewById(R.id.fl_base_content);
	}

	/**
	 * Passing attachToRoot true adds the inflated views as children of the content frame below the
	 * title bar, instead of replacing the whole window as setContentView would.
	 */
	public void addContentView(int layoutResId) {
		getLayoutInflater().inflate(layoutResId, flContent, true);
	}

	public void setBaseTitleText(int resId) {
		tvTitle.setText(resId);
	}

	public void setBaseTitleText(String text) {
		tvTitle.setText(text);
	}

	/**
	 * TextView.setTextSize(float) reads the value as scaled pixels (sp).
	 */
	public void setBaseTitleTextSize(int sp) {
		tvTitle.setTextSize(sp);
	}

	public void setBaseTitleVisible(int visibility) {
		rlTitle.setVisibility(visibility);
	}

	public void setBaseTitleGone() {
		rlTitle.setVisibility(View.GONE);
	}

	/**
	 * This is looked up on each call, so it returns null before onCreate has set the frame layout.
	 */
	public View getBaseTitleLeftBack() {
		return findViewById(R.id.rl_title_back);
	}

	public void setBaseBackTextVisible(boolean visible) {
		tvBackText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBaseTitleRightText(int resId) {
		tvRightText.setText(resId);
	}

	public void setBaseTitleRightTextVisible(int visibility) {
		rlRightText.setVisibility(visibility);
	}

	public View getBaseTitleRightText() {
		return rlRightText;
	}
}
