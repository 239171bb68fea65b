/*
 * Drives account registration. On creation it asks the center server for a list of connection
 * servers and keeps the first one. When the register button is pressed, it validates the
 * e-mail-style user name and password and posts a registration to that server. After a successful
 * registration it saves the server address, country and DNS for the user, then logs in; if no
 * stored login address exists for the user, it first asks the center server for the user's server
 * and tries again. DataParserTask parses a successful login response off the UI thread, stores the
 * profile and preferences, and returns a code that mHandler turns into navigation to the bind list
 * or the main screen. Every request handle is kept in requestHandle so the progress dialog's back
 * action can cancel the running call.
 */
package com.selnetra.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnetra.app.AppApplication;
import com.selnetra.data.sharedprefs.AppSP;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.RegisterObj;
import com.selnetra.info.ServerConnInfo;
import com.selnetra.info.Tracker;
import com.selnetra.info.User;
import com.selnetra.utils.DialogUtil;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the progress dialog's listener, so every
 * dialog shown here sends its back action to onProgressDialogBack.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		ProgressDialogUtil.OnProgressDialogClickListener {

	/**
	 * Holds only the most recent request; each post overwrites it, so a cancel reaches just the
	 * call started last.
	 */
	private RequestHandle requestHandle;
	
	private Button btnRegister;
	private EditText etUserName;
	private EditText etPwd;
	private Spinner spinner, spinnerTimeZone;
	private ImageView ivAgreement;
	private String[] addressArrary;
	private String[] arrTimeZone;
	private boolean bIsChecked = false;
	/**
	 * Set from the input fields by toRegister and again by toBindEquipment; registerSuccess and
	 * DataParserTask save whatever these hold at that moment.
	 */
	private String userName = "";
	private String pwd = "";
	/**
	 * Server address for the current user: toRegister builds it from serverConnInfo,
	 * toBindEquipment replaces it with the stored register address, and DataParserTask saves it as
	 * the server URL.
	 */
	private String url;
	private ArrayAdapter<String> adapter;
	private List<ServerConnInfo> serverConnInfos;
	/**
	 * Server chosen from the center server's list; it stays null until the initial query succeeds,
	 * and toRegister will not proceed while it is null.
	 */
	private ServerConnInfo serverConnInfo;
	private LinearLayout llTimeZone;
	private TextView m_AgreementTextView;
	/**
	 * Spinner position picked by the user; 0 counts as no choice, and toRegister then derives an
	 * index from the device time zone instead.
	 */
	private int iTimeZoneId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_register);

		// init sets up the views and arrTimeZone that the later callbacks and getTimeZone read.
		init();
		// Starts the center server query at once so serverConnInfo can be ready before the user
		// presses register.
		getServerConnInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void init() {
		setBaseTitleText(R.string.register);
		setBaseTitleVisible(View.VISIBLE);
		getBaseTitleLeftBack().setOnClickListener(this);

		btnRegister = (Button) this.findViewById(R.id.btn_register);
		ivAgreement = (ImageView) findViewById(R.id.iv_agreement);
		etUserName = (EditText) findViewById(R.id.et_user_name);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		m_AgreementTextView = (TextView) this.findViewById(R.id.tv_agreement);
		btnRegister.setOnClickListener(this);
		
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		
		// The password field keeps full width for Chinese and is squeezed to 75% horizontally for
		// any other language.
		if ("zh".equals(language)) {
			etPwd.setTextScaleX(1.0f);
		} else {
			etPwd.setTextScaleX((float) 0.75);
		}
		
		LinearLayout llUserAgreement = (LinearLayout) findViewById(R.id.ll_user_agreement);
		llUserAgreement.setOnClickListener(this);

		spinnerTimeZone = (Spinner) findViewById(R.id.spinner_time_zone);
		arrTimeZone = getResources().getStringArray(R.array.time_zone);
		ArrayAdapter<String> adapterTimeZone = new ArrayAdapter<String>(this,
				R.layout.layout_spinner, arrTimeZone);
		adapterTimeZone
				.setDropDownViewResource(R.layout.layout_spinner_dropdown_item);
		spinnerTimeZone.setAdapter(adapterTimeZone);
		spinnerTimeZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.i("TimeZoneId:" + position);
				// Stores the raw position; position 0 is later treated the same as no selection.
				iTimeZoneId = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back arrow in the base title bar.
		case R.id.rl_title_back:
			RegisterActivity.this.finish();
			break;
		case R.id.btn_register:
			toRegister();
			break;
		case R.id.ll_user_agreement:
			DialogUtil.showUserAgreement(this, R.string.user_agreement);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressDialogBack() {
		LogUtil.i("onProgressDialogBack()");
		// Cancels only a request that is still running; a finished request or a missing handle is
		// left alone.
		if (requestHandle != null && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
	}
	
	/**
	 * Matches the device's short standard-time zone name against the text between the first '('
	 * and ')' of each time_zone entry, starting at index 1. For example, an entry "UTC+1 (CET)"
	 * yields CET, and if the device's short name is also CET, that entry's index is returned. With
	 * no match it falls back to index 31. Every entry from index 1 on needs a '(' before a ')' for
	 * substring to work.
	 */
	private int getTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		String info = "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " + tz.getID(); 
		LogUtil.i(info);
		
		String sTimeZone = tz.getDisplayName(false, TimeZone.SHORT);
		for (int i = 1; i < arrTimeZone.length; i++) {
			String zone = arrTimeZone[i].substring(arrTimeZone[i].indexOf("(") + 1, arrTimeZone[i].indexOf(")"));
			if (zone.equals(sTimeZone)) {
				return i;
			}
		}
		return 31;
	}

	/**
	 * Saves the register address, country and DNS under the lower-cased user name, and the
	 * credentials as both current and last used. It then continues to the login step. The url
	 * saved here is the one toRegister built.
	 */
	private void registerSuccess() {
		// 保存地址
		AppSP.getInstance()
				.saveRegisterAddress(this, userName, url);
		AppSP.getInstance()
		.saveRegisterAddressCountry(this, userName, serverConnInfo.conn_country);
		AppSP.getInstance()
		.saveRegisterAddressDNS(this, userName, serverConnInfo.conn_dns);
		UserSP.getInstance().saveUserName(RegisterActivity.this, userName);
		UserSP.getInstance().savePWD(RegisterActivity.this, pwd);
		UserSP.getInstance().saveUserNameLast(RegisterActivity.this, userName);
		UserSP.getInstance().savePWDLast(RegisterActivity.this, pwd);
		
		toBindEquipment();
	}
	
	/**
	 * Re-reads and lower-cases the inputs, then logs in at the stored register address. If the
	 * stored register address or the stored user URL is empty, it asks the center server for this
	 * user's server instead. That path stores both values and calls back here, so the second pass
	 * can find them.
	 */
	private void toBindEquipment() {

		userName = etUserName.getText().toString().trim();
		pwd = etPwd.getText().toString().trim();
		if (!TextUtils.isEmpty(userName)) {
			userName = userName.toLowerCase();
		}

		// 从Sp中取服务器存放的url
		url = AppSP.getInstance().getRegisterAddress(
				this, userName);
		String registUrl = UserSP.getInstance().getUserUrl(this, userName);
		LogUtil.i("server address:" + url);
		if (Utils.isEmpty(url) || TextUtils.isEmpty(registUrl)) {
			getServerConnInfo(userName);
			return;
		}
		RequestParams params = HttpParams.userLogin(userName, pwd);
		requestHandle = HttpClientUsage.getInstance().post(this, url, params,
				new AsyncHttpResponseHandlerReset() {
					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.showNoCanceled(RegisterActivity.this,
								null, RegisterActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						// At this stage the body is read only for its code and message; the full
						// user is parsed later by DataParserTask.
						ReBaseObj obj = GsonParse.reBaseObjParse(new String(
								response));
						if (obj != null) {
							// On code 0, DataParserTask takes over and the progress dialog stays
							// up until mHandler or the task dismisses it; any other code, or a
							// body that cannot be parsed, dismisses it here.
							if (obj.code == 0) {
								DataParserTask parserTask = new DataParserTask();
								parserTask.execute(new String(response));
							} else {
								ProgressDialogUtil.dismiss();
								ToastUtil.show(RegisterActivity.this, obj.what);
							}
						} else {
							ProgressDialogUtil.dismiss();
							ToastUtil.show(RegisterActivity.this, R.string.net_exception);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable throwable) {
						super.onFailure(statusCode, headers, errorResponse, throwable);
						ProgressDialogUtil.dismiss();
						ToastUtil.show(RegisterActivity.this,
								R.string.net_exception);

						// On a network failure the user is sent to the login screen, and this
						// screen stays on the back stack beneath it.
						startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void virtualAdress(String sUserName) {
		String url = Utils.getUrl("172.18.11.168", 8080);
		AppSP.getInstance().saveRegisterAddress(this, sUserName, url);
	}

	/**
	 * Asks the center server which server serves sUserName. On code 0 it stores that server's host
	 * and port as the user URL, and the built address, country and DNS as the register data, then
	 * re-enters toBindEquipment. The local url shadows the field, so the field is left unchanged
	 * here.
	 */
	private void getServerConnInfo(final String sUserName) {
		String url = AppSP.getInstance().getCenterUrl(AppApplication.getInstance());

		RequestParams params = HttpParams.getServerConnInfoByUser(sUserName);
		requestHandle = HttpClientUsage.getInstance().post(this, url, params,
				new AsyncHttpResponseHandlerReset() {
					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.showNoCanceled(RegisterActivity.this,
								null, RegisterActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						ReBaseObj obj = GsonParse.reBaseObjParse(new String(
								response));
						if (obj == null) {
							ToastUtil.show(RegisterActivity.this,
									R.string.net_exception);
						} else if (obj.code == 0) {
							ServerConnInfo serverConnInfo = GsonParse
									.serverConnInfoByUserParse(new String(
											response));
							if (serverConnInfo == null) {
								ToastUtil.show(RegisterActivity.this,
										R.string.server_no);
							} else {
								
								UserSP.getInstance().saveUserUrl(RegisterActivity.this, serverConnInfo.conn_name, serverConnInfo.conn_port, sUserName);
								String url = Utils.getUrl(serverConnInfo.conn_name,
										serverConnInfo.conn_port);
								AppSP.getInstance().saveRegisterAddress(
										RegisterActivity.this, sUserName, url);
								AppSP.getInstance()
										.saveRegisterAddressCountry(
												RegisterActivity.this,
												sUserName,
												serverConnInfo.conn_country);
								AppSP.getInstance()
										.saveRegisterAddressDNS(
												RegisterActivity.this,
												sUserName,
												serverConnInfo.conn_dns);
								toBindEquipment();
							}
						} else {
							ToastUtil.show(RegisterActivity.this, obj.what);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable throwable) {
						super.onFailure(statusCode, headers, errorResponse, throwable);
						ToastUtil.show(RegisterActivity.this,
								R.string.net_exception);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Dismisses the dialog whether the call succeeded or failed.
						ProgressDialogUtil.dismiss();
					}
				});
	}

	/**
	 * Checks in order that a server is known, that both fields are non-empty after trimming, that
	 * the lower-cased name passes both the e-mail and user name checks, and that the password
	 * passes its check. Each failure shows its own toast and sends nothing.
	 */
	private void toRegister() {
		if (serverConnInfo == null) {
			ToastUtil.show(this, R.string.no_server_info);
		} else {
			userName = etUserName.getText().toString().trim();
			pwd = etPwd.getText().toString().trim();
			if (null != userName && !userName.trim().equals("") && null != pwd
					&& !pwd.trim().equals("")) {
				userName = userName.toLowerCase();
				if (!Utils.isCorrectEmail(userName)) {
					ToastUtil.show(this, R.string.email_error);
				} else if (!Utils.isCorrectUserName(userName)) {
					ToastUtil.show(this, R.string.email_error);
				} else if (!Utils.isCorrectPwd(pwd)) {
					ToastUtil.show(this, R.string.passwd_error);
				} else {
					// 从接口中取出服务器地址
					int iTimeZone = iTimeZoneId > 0 ? iTimeZoneId : getTimeZone();
					LogUtil.i("TimeZone:" + iTimeZone);
					// The register request goes to the chosen server, and registerSuccess later
					// saves this same url.
					url = Utils.getUrl(
							serverConnInfo.conn_name,
							serverConnInfo.conn_port);
					RequestParams params = HttpParams.userRegister(userName,
							pwd, serverConnInfo.connid, iTimeZone);
					requestHandle = HttpClientUsage.getInstance().post(this, url, params,
							new AsyncHttpResponseHandlerReset() {
								@Override
								public void onStart() {
									super.onStart();
									ProgressDialogUtil.showNoCanceled(RegisterActivity.this,
											null, RegisterActivity.this);
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] response) {
									super.onSuccess(statusCode, headers, response);
									RegisterObj registerObj = GsonParse
											.registerObjParse(new String(response));
									if (null == registerObj) {
										ToastUtil.show(RegisterActivity.this,
												R.string.net_exception);
									} else {
										// The login step starts before the server's message is
										// shown, and the message is shown whatever the code is.
										if (registerObj.code == 0) {// 注册成功
											registerSuccess();
										}
										ToastUtil.show(RegisterActivity.this,
												registerObj.what);
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] errorResponse,
										Throwable throwable) {
									super.onFailure(statusCode, headers, errorResponse, throwable);
									ToastUtil.show(RegisterActivity.this,
											R.string.net_exception);
								}

								@Override
								public void onFinish() {
									super.onFinish();
									ProgressDialogUtil.dismiss();
								}

							});
				}
			} else {
				ToastUtil.show(this, R.string.no_username_or_passwd);
			}
		}
	}

	/**
	 * Fetches the connection server list from the center URL. The body is first checked through
	 * registerObjParse for its code and message, and only on code 0 is it parsed as a server list.
	 */
	private void getServerConnInfo() {
		RequestParams params = HttpParams.getServerConnInfo();
		requestHandle = HttpClientUsage.getInstance().post(this,
				AppSP.getInstance().getCenterUrl(this), params,
				new AsyncHttpResponseHandlerReset() {
					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.showNoCanceled(RegisterActivity.this,
								null, RegisterActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						RegisterObj registerObj = GsonParse
								.registerObjParse(new String(response));
						if (null == registerObj) {
							ToastUtil.show(RegisterActivity.this,
									R.string.net_exception);
						} else if (registerObj.code == 0) {
							LogUtil.i("注册开始请求中心服务器：" + new String(response));
							serverConnInfos = GsonParse
									.serverConnInfoParse(new String(response)).ret;
							// toRegister uses this first entry of the returned list.
							serverConnInfo = serverConnInfos.get(0);
						} else {
							ToastUtil.show(RegisterActivity.this,
									registerObj.what);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable throwable) {
						super.onFailure(statusCode, headers, errorResponse, throwable);
						ToastUtil.show(RegisterActivity.this,
								R.string.net_exception);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						ProgressDialogUtil.dismiss();
					}
				});
	}

	private void setServerConnInfos(List<ServerConnInfo> serverConnInfos) {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();
		if (null != serverConnInfos && serverConnInfos.size() > 0) {
			if ("zh".equals(language)) {
				if ("HK".equals(country) || "TW".equals(country)) {
					serverConnInfo = serverConnInfos.get(1);
				} else {
					serverConnInfo = serverConnInfos.get(0);
				}
			} else {
				serverConnInfo = serverConnInfos.get(1);
			}
		}
	}

	private void initSpinner() {

	}

	/**
	 * Parses the login response and performs all the preference writes off the UI thread. It
	 * returns LOGIN_SUCCESS_BIND or LOGIN_SUCCESS_UNBIND as the message code, or null when no user
	 * can be parsed.
	 */
	private class DataParserTask extends AsyncTask<String, Integer, Object> {

		@Override
		protected Object doInBackground(String... params) {
			String ret = "";
			try {
				JSONObject obj = new JSONObject(params[0]);
				// Takes the ret member as a JSON string; if the body is not JSON or has no ret,
				// the exception is logged and ret keeps its initial value.
				ret = obj.get("ret").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			User user = GsonParse.json2object(ret, User.class);
			int messCode = LOGIN_SUCCESS_BIND;
			if (user == null) {
				ToastUtil.show(RegisterActivity.this, R.string.net_exception);
				return null;
			} else {
				LogUtil.i("登录页面用户信息: 登陆状态：" + user.is_email_verify);
				{
					List<Tracker> device_list = user.device_list;
					for (int i = 0; device_list != null && i < device_list.size(); i++) {
						LogUtil.i("第" + i + "设备" + device_list.get(i).device_sn
								+ device_list.get(i).nickname);
					}
					// 保存用户信息
					UserSP.getInstance().saveUserInfo(RegisterActivity.this, ret);
					// 记住密码
					UserSP.getInstance().saveUserName(RegisterActivity.this,
							userName);
					UserSP.getInstance().savePWD(RegisterActivity.this, pwd);
					UserSP.getInstance().saveUserNameLast(RegisterActivity.this,
							userName);
					UserSP.getInstance().savePWDLast(RegisterActivity.this, pwd);
					UserSP.getInstance().saveRememberUser(RegisterActivity.this, true);
					// The map choice is made only while the first-save flag is set: 0 in mainland
					// China or where Google Play services is unavailable, and 1 otherwise. The
					// flag is then cleared so later logins keep the saved choice.
					if (AppSP.getInstance().getFirstSaveMap(RegisterActivity.this)) {
						if (Utils.isChineseMainland()) {
							UserSP.getInstance().saveServerAndMap(RegisterActivity.this, 0);
						} else {
							if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext())==ConnectionResult.SUCCESS) {
								UserSP.getInstance().saveServerAndMap(RegisterActivity.this, 1);
							} else {
								UserSP.getInstance().saveServerAndMap(RegisterActivity.this, 0);
							}
						}
						AppSP.getInstance().saveFirstSaveMap(RegisterActivity.this, false);
					}
					
					// save the url
					UserSP.getInstance().saveServerUrl(RegisterActivity.this, url);
					// save auto login state
					UserSP.getInstance().saveAutologin(RegisterActivity.this, true);
					// 保存chat的值
					UserSP.getInstance().saveChatValue(
							RegisterActivity.this, user.chat_token,
							user.portrait, user.nickname,
							user.chatProductType, userName);
					// 保存上次登录时间
					UserSP.getInstance()
							.saveLastManualLoginTime(
									getApplicationContext(),
									Utils.getCurTime(getApplicationContext()));
					// A non-empty device list picks a current tracker and leads to the main
					// screen; an empty or missing list clears the current tracker and leads to the
					// bind list.
					if (user.device_list != null
							&& user.device_list.size() != 0) {
						UserUtil.chooseCurrentTracker(
								RegisterActivity.this,
								user.device_list);
						messCode = LOGIN_SUCCESS_BIND;
					} else {
						UserUtil.saveCurrentTracker(RegisterActivity.this, null);
						messCode = LOGIN_SUCCESS_UNBIND;
					}
				}
				return messCode;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				// The boxed Integer is turned back into an int through its string form and posted
				// to mHandler, which also dismisses the dialog.
				mHandler.sendEmptyMessage(Integer.parseInt(result.toString()));
			} else {
				ProgressDialogUtil.dismiss();
			}
		}

	}

	/**
	 * Message codes passed from DataParserTask to mHandler.
	 */
	private final int LOGIN_SUCCESS_EMAIL_VERIFY = 0;
	private final int LOGIN_SUCCESS_UNBIND = 1;
	private final int LOGIN_SUCCESS_BIND = 2;

	/**
	 * Bound to the looper of the thread that builds the activity, so navigation runs on the UI
	 * thread after the background parsing finishes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialogUtil.dismiss();
			switch (msg.what) {
			case LOGIN_SUCCESS_EMAIL_VERIFY:
				
				break;
			case LOGIN_SUCCESS_UNBIND:
				// 未绑定
				Intent intent = new Intent(RegisterActivity.this, BindListActivity.class);
				// Tells BindListActivity that it was opened right after registration.
				intent.putExtra("formpage", "REGISTRATION_COMPLETED");
				RegisterActivity.this.startActivity(intent);
				break;
			case LOGIN_SUCCESS_BIND:
				Intent intent1 = new Intent(RegisterActivity.this, MainActivity.class);
				RegisterActivity.this.startActivity(intent1);
				break;
			default:
				break;
			}

		};
	};

}
