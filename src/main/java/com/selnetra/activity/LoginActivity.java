/*
 * Goes straight to the main screen when the saved login flag is set. Otherwise it logs in with two
 * requests. First the trimmed, lower-cased user name goes to the central address, whose reply
 * names the host and port of the server that holds the account; then the credentials are posted to
 * that server. The userName, pwd and url fields carry values from toLogin through the callbacks
 * into login and loginSuccess, so url must be set before login runs. On success the account data,
 * credentials and chat values are saved, and the next screen depends on whether the account has
 * devices.
 */
package com.selnetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.selnetra.data.sharedprefs.AppSP;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.ServerConnInfo;
import com.selnetra.info.User;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: logs a user in, or takes a logged-in user straight to the main screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		ProgressDialogUtil.OnProgressDialogClickListener {

	/**
	 * Holds whichever of the two requests started last, so backing out of the dialog cancels the
	 * one still running.
	 */
	private RequestHandle requestHandle;
	private EditText etUserName;
	private EditText etPwd;
	/**
	 * Set by toLogin and read later by the callbacks, login and loginSuccess.
	 */
	private String userName = "";
	private String pwd = "";
	/**
	 * The account server's address from the first reply. login posts to it and loginSuccess saves
	 * it.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (UserSP.getInstance().getLogin(this)) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			// The return skips the rest of onCreate, so no layout is inflated for a screen that is
			// already finishing.
			return;
		}
		addContentView(R.layout.activity_login);
		setBaseTitleText(R.string.login);
		// The first screen has no back button; INVISIBLE still keeps its space in the bar.
		getBaseTitleLeftBack().setVisibility(View.INVISIBLE);

		etUserName = (EditText) findViewById(R.id.et_user_name);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			toLogin();
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressDialogBack() {
		if (requestHandle != null && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
	}

	private void toLogin() {
		// Lower-casing makes "ABC" and "abc" the same name, both for the two requests and for
		// everything saved.
		userName = etUserName.getText().toString().trim().toLowerCase();
		pwd = etPwd.getText().toString().trim();
		if (Utils.isEmpty(userName) || Utils.isEmpty(pwd)) {
			ToastUtil.show(this, R.string.no_username_or_passwd);
			return;
		}
		// the central server tells which server holds the account
		RequestParams params = HttpParams.getServerConnInfoByUser(userName);
		requestHandle = HttpClientUsage.getInstance().post(this,
				AppSP.getInstance().getCenterUrl(this), params,
				new AsyncHttpResponseHandlerReset() {
					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.showNoCanceled(LoginActivity.this, null,
								LoginActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						super.onSuccess(statusCode, headers, response);
						ReBaseObj obj = GsonParse.reBaseObjParse(new String(response));
						ServerConnInfo info = GsonParse.serverConnInfoByUserParse(new String(response));
						// The checks run in the same order as in the bind flow, except that a
						// code-0 reply without server info shows the no-server message.
						if (obj == null) {
							ToastUtil.show(LoginActivity.this, R.string.net_exception);
						} else if (obj.code != 0) {
							ToastUtil.show(LoginActivity.this, obj.what);
						} else if (info == null) {
							ToastUtil.show(LoginActivity.this, R.string.server_no);
						} else {
							// Saved before login is sent, because the url set here is the address
							// that login posts to.
							UserSP.getInstance().saveUserUrl(LoginActivity.this, info.conn_name,
									info.conn_port, userName);
							url = Utils.getUrl(info.conn_name, info.conn_port);
							AppSP.getInstance().saveRegisterAddress(LoginActivity.this, userName, url);
							login();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
							Throwable throwable) {
						super.onFailure(statusCode, headers, errorResponse, throwable);
						ToastUtil.show(LoginActivity.this, R.string.net_exception);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						ProgressDialogUtil.dismiss();
					}
				});
	}

	private void login() {
		RequestParams params = HttpParams.userLogin(userName, pwd);
		requestHandle = HttpClientUsage.getInstance().post(this, url, params,
				new AsyncHttpResponseHandlerReset() {
					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.showNoCanceled(LoginActivity.this, null,
								LoginActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						super.onSuccess(statusCode, headers, response);
						ReBaseObj obj = GsonParse.reBaseObjParse(new String(response));
						if (obj == null) {
							ToastUtil.show(LoginActivity.this, R.string.net_exception);
						} else if (obj.code != 0) {
							ToastUtil.show(LoginActivity.this, obj.what);
						} else {
							// The raw body is passed on because loginSuccess takes its "ret"
							// member as the user JSON.
							loginSuccess(new String(response));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
							Throwable throwable) {
						super.onFailure(statusCode, headers, errorResponse, throwable);
						ToastUtil.show(LoginActivity.this, R.string.net_exception);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						ProgressDialogUtil.dismiss();
					}
				});
	}

	/**
	 * Keeps what RegisterActivity keeps after its login, then opens the main screen, or the
	 * device list when the account has no device.
	 */
	private void loginSuccess(String response) {
		// ret stays empty when the reply lacks that member, and the user is parsed from it; a null
		// result shows the network message and nothing is saved.
		String ret = "";
		try {
			ret = new JSONObject(response).get("ret").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		User user = GsonParse.json2object(ret, User.class);
		if (user == null) {
			ToastUtil.show(this, R.string.net_exception);
			return;
		}
		UserSP userSP = UserSP.getInstance();
		// The raw ret JSON is stored as the user info, not a re-serialised copy of the parsed
		// User.
		userSP.saveUserInfo(this, ret);
		userSP.saveUserName(this, userName);
		userSP.savePWD(this, pwd);
		userSP.saveUserNameLast(this, userName);
		userSP.savePWDLast(this, pwd);
		userSP.saveRememberUser(this, true);
		// Only on the first login does this pick the map: 1 (Google) outside mainland China when
		// Play services report SUCCESS, otherwise 0. The flag is then cleared, so later logins
		// keep the stored value; MainActivity reads 0 as Baidu.
		if (AppSP.getInstance().getFirstSaveMap(this)) {
			boolean google = !Utils.isChineseMainland() && GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS;
			userSP.saveServerAndMap(this, google ? 1 : 0);
			AppSP.getInstance().saveFirstSaveMap(this, false);
		}
		userSP.saveServerUrl(this, url);
		userSP.saveAutologin(this, true);
		userSP.saveChatValue(this, user.chat_token, user.portrait, user.nickname,
				user.chatProductType, userName);
		userSP.saveLastManualLoginTime(getApplicationContext(),
				Utils.getCurTime(getApplicationContext()));
		// A non-empty device list picks a current tracker and opens the main screen. An empty or
		// missing list clears the current tracker and opens the device list so that a device can
		// be bound.
		if (user.device_list != null && user.device_list.size() != 0) {
			UserUtil.chooseCurrentTracker(this, user.device_list);
			startActivity(new Intent(this, MainActivity.class));
		} else {
			UserUtil.saveCurrentTracker(this, null);
			startActivity(new Intent(this, BindListActivity.class));
		}
		finish();
	}
}
