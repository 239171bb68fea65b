/*
 * Puts BaseActivity's title frame on a support FragmentActivity and caches only the title text and
 * the content frame. super.onCreate must run before addContentView or setBaseTitleText, which read
 * those cached views.
 */
package com.selnetra.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnetra.hangtonggps_baidu.R;

/**
 * BaseActivity's title bar for screens that hold support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

	private TextView tvTitle;
	private ViewGroup flContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		tvTitle = (TextView) findViewById(R.id.tv_base_title);
		flContent = (ViewGroup) findViewById(R.id.fl_base_content);
	}

	/**
	 * Inflated layouts join the content frame under the title bar instead of replacing the window.
	 */
	public void addContentView(int layoutResId) {
		getLayoutInflater().inflate(layoutResId, flContent, true);
	}

	public void setBaseTitleText(int resId) {
		tvTitle.setText(resId);
	}

	public View getBaseTitleLeftBack() {
		return findViewById(R.id.rl_title_back);
	}
}
