package com.selnetra.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnetra.activity.BaseActivity;
import com.selnetra.hangtonggps_baidu.R;

/**
 * One help topic: the int extra "position", 1 to 9 as UseHelpActivity numbers its rows, picks
 * its title and text.
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	/** by position - 1; UseHelpActivity sends 8 for the HT770 and 9 for the PT880 */
	private static final int[] TITLES = { R.string.help_account_login,
			R.string.help_add_delete_device, R.string.help_apn_set, R.string.help_pt718,
			R.string.help_pt719, R.string.help_device_authorize, R.string.help_pt720,
			R.string.help_ht770, R.string.help_pt880 };
	private static final int[] TEXTS = { R.string.help_account_login_text,
			R.string.help_add_delete_device_text, R.string.help_apn_set_text,
			R.string.help_pt718_text, R.string.help_pt719_text,
			R.string.help_device_authorize_text, R.string.help_pt720_text,
			R.string.help_ht770_text, R.string.help_pt880_text };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_help);
		int position = getIntent().getIntExtra("position", 1);
		setBaseTitleText(TITLES[position - 1]);
		getBaseTitleLeftBack().setOnClickListener(this);
		((TextView) findViewById(R.id.tv_help)).setText(TEXTS[position - 1]);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_title_back) {
			finish();
		}
	}
}
