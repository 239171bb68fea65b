/*
 * Shows a heart-rate screen: stored readings are loaded from UserUtil, the newest one fills the
 * date/time and value labels, and one inflated row per reading is added to a container. A
 * broadcast receiver listens for two Bluetooth actions, then reloads or appends readings, updates
 * the labels directly and posts message 1 to the handler. The handler swaps the shared shownList
 * and rebuilds the rows. The receiver is registered in onCreate before the request broadcast is
 * sent, and is unregistered in onDestroy.
 */
package com.selnetra.activity.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetra.activity.BaseActivity;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.HeadRateBluetoothInfo;
import com.selnetra.info.HeadRateBluetoothList;
import com.selnetra.info.Tracker;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.selnetra.view.HomeArcView;

import java.util.ArrayList;
import java.util.List;

public class HeartRateActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	
	private TextView tvData ,tvNum,tvTargetStep;
	@SuppressWarnings("unused")
	private ListView lvHeartRate;
	@SuppressWarnings("unused")
	private HeartRateAdapter1 adapter;
	private List<HeadRateBluetoothInfo> headRateList;
	private LinearLayout llAdd;
	@SuppressWarnings("unused")
	private List<HeadRateBluetoothInfo> shownList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_heart_rate);
		mContext = this;
		// Starting with an empty list means addViewHeatRate in init adds no rows when no stored
		// data exists.
		shownList =new ArrayList<>();
		init();
		regesterBroadcast();
		// Sent only after the receiver has been registered by the call above.
		Utils.sendBooBluetoothBroadcast(mContext, "KCT_PEDOMETER kct_pedometer 0 0 5 GET,0");
		
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; it runs before super.onDestroy.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	private Tracker mCurTracker;
	private void init(){
		mCurTracker = UserUtil.getCurrentTracker(mContext);
		setBaseTitleText(R.string.heart_rate);
		super.setBaseTitleVisible(View.VISIBLE);
		getBaseTitleLeftBack().setOnClickListener(this);

		tvData = (TextView)findViewById(R.id.tv_data);
		tvNum = (TextView)findViewById(R.id.tv_num);
		tvTargetStep = (TextView)findViewById(R.id.tv_target_step);
		
		LinearLayout doughnutView = (LinearLayout) findViewById(R.id.doughnutView);
		doughnutView.removeAllViews();

		doughnutView.addView(new HomeArcView(mContext,83,1));
		lvHeartRate = (ListView)findViewById(R.id.lv_heart_rate);
		HeadRateBluetoothList data =  UserUtil.getCurrentHeadrateData(this);
		if (data !=null) {
			headRateList = data.list;
			// Both fields now refer to the same list object, so later in-place changes to
			// headRateList also change what the rows are built from.
			shownList = headRateList;
		}
		if(headRateList!=null&&headRateList.size()>0){
			// The last element is treated as the newest reading; with three readings, index 2
			// fills the labels.
			HeadRateBluetoothInfo heartRate = headRateList.get(headRateList.size()-1);
			if(heartRate!=null){
				tvTargetStep.setText(heartRate.heartRateData+" "+heartRate.heartRateTime);
				tvNum.setText(heartRate.heartRate);
			}

			
		}else{
			// With no stored data, both labels show a dash placeholder instead of being left
			// empty.
			tvTargetStep.setText("--");
			tvNum.setText("--");
		}
		llAdd = (LinearLayout)findViewById(R.id.ll_add);
		addViewHeatRate();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_back:
			finish();
			break;
		// For this id, guests get a toast; for anyone else nothing happens.
		case R.id.rl_title_right_text:
			if(UserUtil.isGuest(this)) {
				ToastUtil.show(this, R.string.guest_no_set);
				return;
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the activity,
	 * and messages are handled there.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				headRateList = (List<HeadRateBluetoothInfo>) msg.obj;
				// Logs the size of the previously shown list, because the swap happens on the next
				// line.
				LogUtil.i("headRateList size is:"+shownList.size());
				shownList = headRateList; 
				addViewHeatRate();
				break;

			default:
				break;
			}
		};
	};
	private void regesterBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.bluetooth_data");
		filter.addAction("com.action.bluetooth_continuous_heart_rate_success");
		registerReceiver(broadcastReceiver, filter);
	}
	/**
	 * Clears the container first; without that, every update would append a second copy of all
	 * rows.
	 */
	private void addViewHeatRate(){
		llAdd.removeAllViews();
		for (int i = 0; i < shownList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_heart_rate_item, null);
			TextView tv_heart_rate = (TextView)view.findViewById(R.id.tv_heart_rate);
			TextView tv_day = (TextView)view.findViewById(R.id.tv_day);
			TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
			// Each row shows the reading followed by the heat_rate1 string resource.
			tv_heart_rate.setText(shownList.get(i).heartRate+getResources().getString(R.string.heat_rate1));
			tv_day.setText(shownList.get(i).heartRateData);
			tv_time.setText(shownList.get(i).heartRateTime);
			llAdd.addView(view);
		}
	}
	/**
	 * Reads the outer shownList, not the list passed in or set through setList.
	 */
	public class HeartRateAdapter1 extends BaseAdapter{
		private LayoutInflater inflater;
		private List<HeadRateBluetoothInfo> headRateList2;
		private Context context;
		public HeartRateAdapter1(Context context ,List<HeadRateBluetoothInfo> list){
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.headRateList2 = list; 
		}
		public void setList(List<HeadRateBluetoothInfo> list){
			this.headRateList2 = list; 
		}
		@Override
		public int getCount() {
			// Returns zero when shownList is null, so a bound ListView shows nothing.
			return shownList==null?0:shownList.size();
		}

		@Override
		public Object getItem(int position) {
			return shownList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled convertView already carries its ViewHolder in the tag, so findViewById
			// runs only for newly inflated rows.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.layout_heart_rate_item, null);
				holder = new ViewHolder();
				holder.tv_heart_rate = (TextView)convertView.findViewById(R.id.tv_heart_rate);
				holder.tv_day = (TextView)convertView.findViewById(R.id.tv_day);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tv_day.setText(shownList.get(position).heartRateData);
			holder.tv_heart_rate.setText(shownList.get(position).heartRate+context.getResources().getString(R.string.heat_rate1));
			holder.tv_time.setText(shownList.get(position).heartRateTime);
			return convertView;
		}
		
	}
	
	private class ViewHolder{
		public TextView tv_heart_rate ,tv_day,tv_time;
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent intent) {
			LogUtil.i(intent.getAction());
			
			// The continuous-rate action appends new readings, while the bluetooth_data action
			// below replaces the whole list.
			if(intent.getAction().equals("com.action.bluetooth_continuous_heart_rate_success")){
				LogUtil.i("baidu receive 连续心率");
				HeadRateBluetoothList list = UserUtil.getCurrentHeadratecontinuousData(mContext);
				if (list != null && list.list !=null) {
					// With no list yet, the loaded list object is adopted as is, not copied.
					if(headRateList==null){
						headRateList = list.list;
					}else{
						// When headRateList aliases shownList, this also grows the list behind
						// the displayed rows.
						headRateList.addAll(list.list);
					}
					
				   if(headRateList!=null&&headRateList.size()>0){
					   HeadRateBluetoothInfo heartRate = headRateList.get(headRateList.size()-1);
						if(heartRate!=null){
							tvTargetStep.setText(heartRate.heartRateData+" "+heartRate.heartRateTime);
							tvNum.setText(heartRate.heartRate);
						}
						
					}else{
						tvTargetStep.setText("--");
						tvNum.setText("--");
					}
				   // The labels are set immediately, but the rows are rebuilt only when the
				   // handler processes message 1 after onReceive returns.
				   Message message = new Message();
				   message.what = 1;
				   message.obj = headRateList;
				   handler.sendMessage(message);
					
				}
				
			}
			else if(intent.getAction().equals("com.action.bluetooth_data") ){
				LogUtil.i("蓝牙手表数据更新");
				// Updates happen only when Utils.isSuperUserNotprompt accepts the tracker captured
				// in init.
				if(Utils.isSuperUserNotprompt(mCurTracker , mContext )) {
					HeadRateBluetoothList list = UserUtil.getCurrentHeadrateData(mContext);
					if (list != null && list.list !=null) {
						if(headRateList!=null&&headRateList.size()>0){
							// Clearing empties the old list object. If shownList still refers to
							// it, the displayed data is empty until the handler swaps in the new
							// list.
							headRateList.clear();
							headRateList = list.list;
						}else{
							headRateList = list.list;
						}
						// An empty new list makes heartRate null, and both labels fall back to
						// "--".
						HeadRateBluetoothInfo heartRate = headRateList.size() > 0 ? headRateList.get(headRateList.size()-1) : null;
						tvTargetStep.setText(heartRate != null ? heartRate.heartRateData+" "+heartRate.heartRateTime : "--");
						tvNum.setText(heartRate != null ? heartRate.heartRate : "--");
						// Builds the same message 1 as the other branch, through obtainMessage
						// instead of new Message.
						handler.obtainMessage(1, headRateList).sendToTarget();
					}
				}
				
			}
			
		}
	};

}
