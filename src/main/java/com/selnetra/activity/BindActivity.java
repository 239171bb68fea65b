/*
 * Reads a device number and asks getBindParams for the request parameters; subclasses override
 * this hook and may return null, after showing their own message, to stop. The parameters are
 * posted to the account's server. The reply is parsed twice, once as a status object and once as a
 * tracker, and a bind succeeds only when the code is zero and a tracker was parsed. On success the
 * tracker is added to the locally saved user, made current, and the main screen opens.
 */
package com.selnetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.Tracker;
import com.selnetra.info.User;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * Binds a tracker (car, pet or person) to the account by its device number; the bound device
 * becomes the current tracker and the main screen opens.
 */
public class BindActivity extends BaseActivity implements View.OnClickListener,
		ProgressDialogUtil.OnProgressDialogClickListener {

	/**
	 * Kept so that backing out of the progress dialog can cancel the request still running. Each
	 * new bind attempt replaces it.
	 */
	private RequestHandle requestHandle;
	private EditText etDeviceSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the lookups below, because et_device_sn and btn_bind exist only once
		// initContent has inflated a layout, so every subclass layout must contain them.
		initContent();
		getBaseTitleLeftBack().setOnClickListener(this);
		etDeviceSn = (EditText) findViewById(R.id.et_device_sn);
		findViewById(R.id.btn_bind).setOnClickListener(this);
	}

	/** this kind of device's layout and title */
	protected void initContent() {
		addContentView(R.layout.activity_bind);
		setBaseTitleText(R.string.bind_tracker);
	}

	/** the bind request for this kind of device, or null after telling of an empty field */
	protected RequestParams getBindParams(String userName, String deviceSn) {
		return HttpParams.bindDevice(userName, deviceSn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_back:
			finish();
			break;
		case R.id.btn_bind:
			toBind();
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressDialogBack() {
		// A request that has finished, or was never started, is left alone.
		if (requestHandle != null && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
	}

	private void toBind() {
		String deviceSn = etDeviceSn.getText().toString().trim();
		if (Utils.isEmpty(deviceSn)) {
			ToastUtil.show(this, R.string.no_device_sn);
			return;
		}
		RequestParams params = getBindParams(UserSP.getInstance().getUserName(this), deviceSn);
		// Null means the subclass rejected its own input and already told the user, so nothing is
		// sent.
		if (params == null) {
			return;
		}
		requestHandle = HttpClientUsage.getInstance().post(this, UserUtil.getServerUrl(this), params,
				new AsyncHttpResponseHandlerReset() {
					@Override
					public void onStart() {
						super.onStart();
						// This activity is passed as the dialog's listener, which is how backing
						// out reaches onProgressDialogBack.
						ProgressDialogUtil.showNoCanceled(BindActivity.this, null, BindActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						super.onSuccess(statusCode, headers, response);
						ReBaseObj obj = GsonParse.reBaseObjParse(new String(response));
						Tracker tracker = GsonParse.trackerParse(new String(response));
						// The checks run in order: an unparsable body, then a server error shown
						// with its own text, then code 0 with no tracker. For example, code 3
						// shows obj.what and binds nothing.
						if (obj == null) {
							ToastUtil.show(BindActivity.this, R.string.net_exception);
						} else if (obj.code != 0) {
							ToastUtil.show(BindActivity.this, obj.what);
						} else if (tracker == null) {
							ToastUtil.show(BindActivity.this, R.string.net_exception);
						} else {
							bindSuccess(tracker);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
							Throwable throwable) {
						super.onFailure(statusCode, headers, errorResponse, throwable);
						ToastUtil.show(BindActivity.this, R.string.net_exception);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish follows both onSuccess and onFailure, so the dialog is
						// dismissed after either.
						ProgressDialogUtil.dismiss();
					}
				});
	}

	/**
	 * Adds the device to the saved user's device list, makes it the current tracker and opens
	 * the main screen.
	 */
	private void bindSuccess(Tracker tracker) {
		User user = UserUtil.getUserInfo(this);
		// A saved user with no device list yet gets an empty one, so the first bind does not fail
		// on null.
		if (user.device_list == null) {
			user.device_list = new ArrayList<Tracker>();
		}
		user.device_list.add(tracker);
		UserUtil.saveUserInfo(this, user);
		UserUtil.saveCurrentTracker(this, tracker);
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP removes the screens stacked above an existing MainActivity, so the bind
		// screens do not stay on the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
