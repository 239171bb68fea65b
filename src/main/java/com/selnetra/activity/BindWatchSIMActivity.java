package com.selnetra.activity;

import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.HttpParams;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.Utils;

/**
 * Binds a watch to the account by its device number and the phone number of its SIM card; the
 * rest goes as in BindActivity.
 */
public class BindWatchSIMActivity extends BindActivity {

	private EditText etSim;

	@Override
	protected void initContent() {
		addContentView(R.layout.activity_bind_watch_sim);
		setBaseTitleText(R.string.bind_watch);
		etSim = (EditText) findViewById(R.id.et_sim);
	}

	@Override
	protected RequestParams getBindParams(String userName, String deviceSn) {
		String sim = etSim.getText().toString().trim();
		if (Utils.isEmpty(sim)) {
			ToastUtil.show(this, R.string.no_sim);
			return null;
		}
		return HttpParams.bindWatch(userName, deviceSn, sim);
	}
}
