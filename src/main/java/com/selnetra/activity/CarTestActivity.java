/*
 * Shows a vehicle inspection report for the current tracker: a score gauge, a grade text and one
 * status icon per system. On create it first tries the reply saved by UserSP, and posts an
 * inspection request to the server when nothing is saved or the saved text does not parse. Tapping
 * the gauge posts a new request. A reply with code 0 and at least one item replaces
 * mCarInspectionData, is saved for the next launch and is drawn by showDate. onProgressDialogBack
 * and onDestroy cancel the request if it is still running.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.CarDetectInfo;
import com.selnetra.info.CarInfo;
import com.selnetra.info.CarInspectionData;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.Tracker;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.selnetra.view.PercentLemon;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class CarTestActivity extends Activity implements View.OnClickListener,ProgressDialogUtil.OnProgressDialogClickListener{
	private ImageView ivBack;
	private PercentLemon plPoint;
	private TextView tvLevel,tvDetectTime,tvTitle;
	private ImageView ivAirOilSystem,ivIgnitionSystem,ivSpeedControlSystem,
						ivEcuControlSystem,ivEmissionSystem,ivFaultCode;
	private Context mContext;
	/**
	 * Items currently on screen, filled either from the saved reply or from the server; showDate
	 * reads only this field.
	 */
	private List<CarInspectionData> mCarInspectionData;
	private Tracker mCurTracker;
	private String sTrackerNo,sTrackerName;
	/**
	 * Holds only the most recent request, because each call to getCarDetectDateFromServer
	 * overwrites it.
	 */
	private RequestHandle requestHandle;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_car_detect);
		
		// Must run before loading data, since showDate uses the views and the server request uses
		// sTrackerNo, both set in init.
		init();
		
		getCarDetectDate();
	}
	
	/**
	 * get local  the last date or request data from server.
	 */
	private void getCarDetectDate(){
		// A null result means no reply has been saved yet.
		String respose = UserSP.getInstance().getCarTestDate(CarTestActivity.this);
		if(respose == null){
			
			getCarDetectDateFromServer();
		}else{
			
			// The saved text is the raw server reply stored after a successful request, parsed
			// here as CarInfo.
			CarInfo carInfo = GsonParse.carInfoParse(respose);
			if(carInfo == null){
				getCarDetectDateFromServer();
			}else{
				mCarInspectionData = carInfo.carInspectionData;
				showDate();
			}
		}
	}

	private void init() {
		
		// The current tracker must not be null, or reading device_sn throws.
		mCurTracker = UserUtil.getCurrentTracker(this);
		
		sTrackerNo = mCurTracker.device_sn;
		
		sTrackerName = mCurTracker.nickname;
		
		// A missing nickname becomes an empty string so the title shows blank.
		if(sTrackerName == null)
			sTrackerName = "";
		
		mContext = this;
		
		plPoint = (PercentLemon)findViewById(R.id.pt_driver_count);
		
		ivAirOilSystem = (ImageView)findViewById(R.id.iv_air_oil_system);
		ivEcuControlSystem = (ImageView)findViewById(R.id.iv_ecu_control_system);
		ivEmissionSystem = (ImageView)findViewById(R.id.iv_emission_control_system);
		ivIgnitionSystem = (ImageView)findViewById(R.id.iv_ignition_system);
		ivSpeedControlSystem = (ImageView)findViewById(R.id.iv_speed_control_system);
		ivFaultCode = (ImageView)findViewById(R.id.tv_fault_code);
		
		tvLevel = (TextView)findViewById(R.id.tv_driver_level);
		tvDetectTime = (TextView)findViewById(R.id.tv_detect_time);
		
		ivBack = (ImageView)findViewById(R.id.iv_back);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(sTrackerName);
		
		ivBack.setOnClickListener(this);
		plPoint.setOnClickListener(this);
	}

	@Override
	public void onProgressDialogBack() {
		
		// Cancels only a request that is still in flight; a finished one needs nothing.
		if(requestHandle != null && !requestHandle.isFinished())
			requestHandle.cancel(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.pt_driver_count:

			// Tapping the gauge always asks the server again, even when a saved result is on
			// screen.
			getCarDetectDateFromServer();
			break;		
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(requestHandle != null && !requestHandle.isFinished())
			requestHandle.cancel(true);
	}
	
	private void getCarDetectDateFromServer() {
		String url = UserUtil.getServerUrl(mContext);
		

		// The request carries the tracker serial and the current time.
		RequestParams params = HttpParams.startCarInspection(sTrackerNo,Utils.getCurTime(mContext));
		
		requestHandle = HttpClientUsage.getInstance().post(mContext, url, params,
				new AsyncHttpResponseHandlerReset() {
					
					@Override
					public void onStart() {
						super.onStart();
						
						// The dialog opened here is closed in onFinish, which runs after either
						// success or failure.
						ProgressDialogUtil.show(mContext);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] response) {
						super.onSuccess(statusCode, headers, response);

						// The reply is parsed once as the common envelope to read code; a nonzero
						// code shows the server message in what instead.
						ReBaseObj obj = GsonParse.reBaseObjParse(new String(response));
						if(obj == null)
							ToastUtil.show(CarTestActivity.this, R.string.parse_json_failed);
						else{
							
							if(obj.code == 0){

								LogUtil.v("begin parse real json date");
								// The same bytes are parsed a second time as the detailed
								// inspection result.
								CarDetectInfo carDetectInfo = GsonParse.carDetectInfoParse(new String(response));
								
								// A check without items has no score to show or keep.
								if(carDetectInfo == null || carDetectInfo.carInspectionData.isEmpty())
									ToastUtil.show(CarTestActivity.this, R.string.parse_json_failed);
								else{

									mCarInspectionData = carDetectInfo.carInspectionData;
									// The raw reply is saved only after it has passed the checks
									// above, so a rejected reply never replaces the saved one.
									UserSP.getInstance().saveCarTestDate(mContext, new String(response));
									// get(0) is reached only after the empty check above.
									LogUtil.v("car detect info :" + carDetectInfo.deviceSn + " " + mCarInspectionData.get(0).score);
									showDate();
								}
							}else{
								ToastUtil.show(mContext, obj.what);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable throwable) {
						super.onFailure(statusCode, headers, errorResponse,
								throwable);

						ToastUtil.show(mContext, R.string.net_exception);
						
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						
						ProgressDialogUtil.dismiss();
					}
					
				});
	}
	
	/**
	 * Adds up every item score and sets each system icon, then shows the average as the gauge
	 * value and grade. It needs at least one item in mCarInspectionData.
	 */
	private void showDate() {
		int sumpoint = 0;
		
		for(CarInspectionData c:mCarInspectionData){
			sumpoint += c.score;
			
			// A false item_status gets the right icon and a true one gets the question icon. Types
			// 1 to 6 each map to one view; any other type adds to the score but changes no icon.
			if(!c.item_status){
				
				if(c.item_type == 1){
					ivAirOilSystem.setImageResource(R.drawable.btn_car_detect_right_selector);
				}else if(c.item_type == 2){
					ivIgnitionSystem.setImageResource(R.drawable.btn_car_detect_right_selector);
				}else if(c.item_type == 3){
					ivSpeedControlSystem.setImageResource(R.drawable.btn_car_detect_right_selector);
				}else if(c.item_type == 4){
					ivEcuControlSystem.setImageResource(R.drawable.btn_car_detect_right_selector);
				}else if(c.item_type == 5){
					ivEmissionSystem.setImageResource(R.drawable.btn_car_detect_right_selector);
				}else if(c.item_type == 6){
					ivFaultCode.setImageResource(R.drawable.btn_car_detect_right_selector);
				}
			}else{
				
				if(c.item_type == 1){
					ivAirOilSystem.setImageResource(R.drawable.btn_car_detect_question_selector);
				}else if(c.item_type == 2){
					ivIgnitionSystem.setImageResource(R.drawable.btn_car_detect_question_selector);
				}else if(c.item_type == 3){
					ivSpeedControlSystem.setImageResource(R.drawable.btn_car_detect_question_selector);
				}else if(c.item_type == 4){
					ivEcuControlSystem.setImageResource(R.drawable.btn_car_detect_question_selector);
				}else if(c.item_type == 5){
					ivEmissionSystem.setImageResource(R.drawable.btn_car_detect_question_selector);
				}else if(c.item_type == 6){
					ivFaultCode.setImageResource(R.drawable.btn_car_detect_question_selector);
				}
			}
		}
		
		// Integer division truncates: scores 90, 85 and 70 add up to 245, and 245 / 3 gives 81.
		sumpoint = sumpoint / mCarInspectionData.size();

		plPoint.animatToPercent(sumpoint);
		
		// Above 80 is grade A, 61 to 80 is grade B, and 60 or less is grade C. For example, 81
		// gives A, 80 gives B and 60 gives C.
		if(sumpoint > 80){
			tvLevel.setText(getResources().getString(R.string.car_test_a_level));
		}else if(sumpoint > 60 && sumpoint <= 80){
			tvLevel.setText(getResources().getString(R.string.car_test_b_level));
		}else{
			tvLevel.setText(getResources().getString(R.string.car_test_c_level));
		}
		
		// The check time comes from the first item, and the current time is shown when that item
		// has none.
		if(mCarInspectionData.get(0).datetime == null)
			tvDetectTime.setText(getResources().getString(R.string.detect_time)+Utils.getCurTime(mContext));
		else
			tvDetectTime.setText(getResources().getString(R.string.detect_time)+mCarInspectionData.get(0).datetime);
	}
}
