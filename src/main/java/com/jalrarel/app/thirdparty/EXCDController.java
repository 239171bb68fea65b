/*
 * Handles the watch's command-type-9 channel in the wearable Controller framework. Each incoming
 * byte frame is decoded to text and split on spaces, and its fifth token is read as a comma list
 * whose leading fields pick a branch. Each branch pulls out pipe- or comma-delimited values, saves
 * sync results through UserUtil or UserSP, and announces them with app broadcasts. Sync runs as a
 * chain: a GET,0 status frame with pending counts sends a GET,1 request, and handling a GET,1 data
 * frame sends GET,4. After parsing, onReceive rebroadcasts the raw frame under its second token
 * unless another type-9 controller claims that tag.
 */
package com.jalrarel.app.thirdparty;

import android.content.Context;
import android.content.Intent;

import com.selnetra.app.AppApplication;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.info.HeadRateBluetoothInfo;
import com.selnetra.info.HeadRateBluetoothList;
import com.selnetra.info.SleepBluetoothInfo;
import com.selnetra.info.SleepBluetoothList;
import com.selnetra.info.SportBluetoothInfo;
import com.selnetra.info.SportBluetoothList;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Singleton controller whose mContext is the application context taken once at construction and
 * used for every broadcast and save below.
 */
public class EXCDController extends Controller {

	private static EXCDController mInstance;
	private Context mContext;
	/**
	 * Intent extra key under which onReceive attaches the raw received bytes.
	 */
	public static final String EXTRA_DATA = "EXTRA_DATA";
	private static final String TAG = "AppManager/EXCDController";
	private static final String sControllerTag = "EXCDController";

	private EXCDController() {
		// Registers with command type 9, the same number onReceive compares against other
		// controllers' getCmdType().
		super(sControllerTag, 9);
		mContext = AppApplication.getInstance()
				.getApplicationContext();
	}

	/**
	 * Get the singleton EXCDController.
	 */
	public static EXCDController getInstance() {
		// Creates the instance lazily on the first call; later calls return that same object.
		if (mInstance == null) {
			mInstance = new EXCDController();
		} else {
			return mInstance;
		}
		return mInstance;
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void tearDown() {
		super.tearDown();
	}

	@Override
	public void onConnectionStateChange(int state) {
		super.onConnectionStateChange(state);
	}

	@Override
	public void send(String what, byte[] data, boolean needEcho,
			boolean needStatus, int echoCmdType) {
		// Any Exception from super.send is printed and swallowed, so a failed send raises no
		// Exception in the caller.
		try {
			LogUtil.i("发送数据");
			LogUtil.i("cmd:" + what);
			super.send(what, data, needEcho, needStatus, echoCmdType);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(byte[] data) {
		super.onReceive(data);
		Intent intent;
		// Decoded with the platform default charset; commands[1] serves as the tag and later as
		// the broadcast action, so a frame needs at least two space-separated tokens.
		String command = new String(data);
		String commands[] = command.split(" ");
		// Another EXCD controller registered for this tag handles the command
		for (Controller app : WearableManager.getInstance().getControllers()) {
			// Only controllers on the same command type are checked; if one lists commands[1]
			// among its receiver tags, this controller returns before any parsing or broadcasting.
			if (app.getCmdType() == 9) {
				HashSet<String> tags = app.getReceiverTags();

				if (tags != null && tags.size() > 0) {
					if (tags.contains(commands[1]))
						return;
				}
			}
		}
		LogUtil.i("onReceive(), command :" + command);

		for (int i = 0; i < commands.length; i++) {
			LogUtil.i("commands[" + i + "]=" + commands[i]);
		}
		// Parsing runs first, so the specific broadcasts and saves it makes happen before the
		// generic raw-frame broadcast below.
		AnalyticalData(command);
		getReceiverTags();

		intent = new Intent();
		// The action is the frame's second token; for a frame beginning 'KCT_PEDOMETER
		// kct_pedometer', the action is 'kct_pedometer', delivered only within this app's package.
		intent.setAction(commands[1]);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.setPackage(mContext.getPackageName());
		if (data != null) {

			intent.putExtra(EXTRA_DATA, data);
		}
		mContext.sendBroadcast(intent);
	}

	/**
	 * Needs at least five space-separated tokens, since commands[4] is the payload; a shorter
	 * frame throws out of onReceive. Only that one token is split on commas here, and the branches
	 * below are separate ifs tried in turn, except GET,0 and GET,1, which form an if/else pair.
	 */
	private void AnalyticalData(String command) {
		String commands[] = command.split(" ");
		String payload = commands[4];
		String datas[] = payload.split(",");

		for (int i = 0; i < datas.length; i++) {
			LogUtil.i("datas[" + i + "]=" + datas[i]);
		}

		if ("GET".equalsIgnoreCase(datas[0]) && "5".equalsIgnoreCase(datas[1])) {
		}

		// Heart-rate frame: datas[2] is 'type|rate', so '1|72' gives type 1 and rate 72; only type
		// 1 is acted on.
		if ("GET".equalsIgnoreCase(datas[0]) && "4".equalsIgnoreCase(datas[1])) {
			String msg = datas[2];
			String[] msgdatas = msg.split("\\|");
			String type = msgdatas[0];
			String heartrate = msgdatas[1];
			LogUtil.i("type:" + type + "heartRate:" + heartrate);
			if ("1".equals(type)) { // 连续性测试心率
				// The reading has no timestamp, so the phone's current time is split at spaces
				// into a date part and a time part; split[1] exists only if that text contains a
				// space.
				String curTime = Utils.getCurTime(mContext);
				String[] split = curTime.split(" ");
				LogUtil.i("currentTime:" + curTime);
				HeadRateBluetoothList headRateBluetoothList = new HeadRateBluetoothList();
				List<HeadRateBluetoothInfo> list = new ArrayList<HeadRateBluetoothInfo>();
				HeadRateBluetoothInfo headRateBluetoothInfo = new HeadRateBluetoothInfo();
				headRateBluetoothInfo.heartRateData = split[0];
				headRateBluetoothInfo.heartRateTime = split[1];
				headRateBluetoothInfo.heartRate = heartrate;
				list.add(headRateBluetoothInfo);
				LogUtil.i("心率数据" + "heartRateData:" + split[0] + ","
						+ "heartRateTime:" + split[1] + "," + "heartRate:"
						+ heartrate);
				headRateBluetoothList.list = list;
				if (headRateBluetoothList.list != null) {
					LogUtil.i("headrateBluetoothlist continuous size is :"
							+ headRateBluetoothList.list.size());
					// Saved as a one-entry list, then announced with a broadcast that carries no
					// extras.
					UserUtil.saveCurrentHeadratecontinuousData(mContext,
							headRateBluetoothList);

				}
				Intent intent = new Intent(
						"com.action.bluetooth_continuous_heart_rate_success");// 连续性测试心率反回结果
				mContext.sendBroadcast(intent);
			}
		}

		if ("PS".equalsIgnoreCase(datas[0]) && "RET".equalsIgnoreCase(datas[1])) {
			// Sends the fixed PS,RET frame through Utils.sendBooBluetoothBroadcast before
			// announcing success.
			Utils.sendBooBluetoothBroadcast(mContext,
					"KCT_PEDOMETER kct_pedometer 0 0 6 PS,RET");

			Intent intent = new Intent(
					"com.action.bluetooth_ps_ret_success");// 设置人体信息功能返回结果
			mContext.sendBroadcast(intent);
		}

		if ("PS".equalsIgnoreCase(datas[0]) && "GET".equalsIgnoreCase(datas[1])) {

			// datas[2] is 'goal|height|weight'; the three parts are passed on unchanged as string
			// extras under the keys goal, heiget and weight.
			String msg = datas[2];
			String[] infodatas = msg.split("\\|");
			String goal = infodatas[0];
			String heiget = infodatas[1];
			String weight = infodatas[2];
			LogUtil.i("goal:" + goal + "," + "heiget:" + heiget + ","
					+ "weight:" + weight);
			Intent intent = new Intent("com.action.bluetooth_ps");
			intent.putExtra("goal", goal);
			intent.putExtra("heiget", heiget);
			intent.putExtra("weight", weight);
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}

		if ("SOS".equalsIgnoreCase(datas[0])) {
			String device_sn = datas[1];
			// Colons are removed and letters lowercased, so 'AB:CD:EF' becomes 'abcdef'.
			device_sn = device_sn.replaceAll(":", "").toLowerCase();
			LogUtil.i(device_sn + ":发出SOS");
			Intent intent = new Intent("com.action.bluetooth_sos");
			intent.putExtra("device_sn", device_sn);
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}

		if ("RET".equalsIgnoreCase(datas[0]) && "SET".equalsIgnoreCase(datas[1])
				&& "13".equalsIgnoreCase(datas[2])) {
			// datas[3] is the item index and datas[4] the result flag; only flag '1' is logged as
			// success, and both values are broadcast unchanged.
			String index = datas[3];
			String flag = datas[4];
			if ("1".equalsIgnoreCase(flag)) {

				LogUtil.i("第" + index + "个设置成功");
			} else {
				LogUtil.i("第" + index + "个设置失败");
			}

			Intent intent = new Intent("com.action.bluetooth_wisdom_seoretary");
			intent.putExtra("index", index);
			intent.putExtra("flag", flag);
			mContext.sendBroadcast(intent);

		}

		if ("RET".equalsIgnoreCase(datas[0]) && "SET".equalsIgnoreCase(datas[1])
				&& "14".equalsIgnoreCase(datas[2])) {
			// Same field layout as the SET,13 frame, reported under the delete action.
			String index = datas[3];
			String flag = datas[4];
			if ("1".equalsIgnoreCase(flag)) {

				LogUtil.i("第" + index + "个删除成功");
			} else {
				LogUtil.i("第" + index + "个设置失败");
			}

			Intent intent = new Intent(
					"com.action.bluetooth_wisdom_seoretary_delete");
			intent.putExtra("index", index);
			intent.putExtra("flag", flag);
			mContext.sendBroadcast(intent);

		}

		// Status frame: fields 4 to 7 are pending counts, 8 and 9 must also parse as integers, 11
		// is the device address, and 13 is the IMEI when at least 14 fields arrive. A non-numeric
		// count throws NumberFormatException out of onReceive.
		if ("GET".equalsIgnoreCase(datas[0]) && "0".equalsIgnoreCase(datas[1])) {
			LogUtil.i("get 0请求回来的数据 data size is:" + datas.length);
			// 未同步运动数据、未同步睡眠数据、久坐数据、未同步心率数据
			int noSportsNumber = Integer.parseInt(datas[4]);
			int noSleepNumber = Integer.parseInt(datas[5]);
			int noSedentaryNumber = Integer.parseInt(datas[6]);
			int noHeartRatNumber = Integer.parseInt(datas[7]);
			// fields 8 and 9 must be numeric but are not used
			Integer.parseInt(datas[8]);
			Integer.parseInt(datas[9]);
			// MAC 11
			String address = datas[11];
			// Normalized the same way as the SOS serial: colons dropped, letters lowercased.
			String mac = address.replaceAll(":", "").toLowerCase();
			if (datas.length >= 14) {
				// imei 13
				String imei = datas[13];
				LogUtil.i("imei:" + imei);
				Intent intent = new Intent("com.action.bluetooth_IMEI");
				intent.putExtra("imei", imei);
				intent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intent);
				// Two mappings are stored: normalized mac to IMEI, and IMEI to the address as
				// received, colons included.
				UserSP.getInstance().saveCurrentIMEI(mContext, mac, imei);
				UserSP.getInstance().saveCurrentaddress(mContext, imei, address);

			} else {
				LogUtil.i("该设备没有IMEI,请更新蓝牙手表的软件");
			}
			// Only when some count is non-zero is the GET,1 data request sent; if all four are
			// zero, the chain stops here.
			if (noSportsNumber == 0 && noSleepNumber == 0
					&& noSedentaryNumber == 0 && noHeartRatNumber == 0) {
				LogUtil.i("无数据");
			} else {
				LogUtil.i("noSportsNumber:" + noSportsNumber
						+ ","
						+ "noSleepNumber:"
						+ noSleepNumber
						+ ","
						+ "noSedentaryNumber:"
						+ noSedentaryNumber
						+ ","
						+ "noHeartRatNumber:"
						+ noHeartRatNumber);
				Utils.sendBooBluetoothBroadcast(mContext,
						"KCT_PEDOMETER kct_pedometer 0 0 5 GET,1");
			}

		} else if ("GET".equalsIgnoreCase(datas[0])
				&& "1".equalsIgnoreCase(datas[1])) {
			LogUtil.i("get 1请求回来的数据 datas size is  " + datas.length);
			StringBuffer bf = new StringBuffer();
			// Rejoins tokens from index 4 onward with '|' after each one, so a record that spaces
			// split across tokens is put back together with '|' between its parts.
			for (int i = 4; i < commands.length; i++) {
				if (i == commands.length)
					bf.append(commands[i]);
				else {
					bf.append(commands[i] + "|");
				}
			}
			LogUtil.i("bf=" + bf.toString());

			// Records start at index 2 of this comma split. For example, 'GET,1,n,0|d|100|1234|50'
			// becomes 'GET,1,n,0|d|100|1234|50|', whose record '0|d|100|1234|50|' splits into type
			// 0, date d, 100 steps, distance 1234 and 50 calories.
			String[] split = bf.toString().split(",");
			HeadRateBluetoothList headRateBluetoothList = new HeadRateBluetoothList();
			List<HeadRateBluetoothInfo> heartRatelistA = new ArrayList<HeadRateBluetoothInfo>();
			// 运动
			SportBluetoothList sportBluetoothList = new SportBluetoothList();
			List<SportBluetoothInfo> sportlistA = new ArrayList<SportBluetoothInfo>();
			// 睡眠
			SleepBluetoothList sleepBluetoothList = new SleepBluetoothList();
			List<SleepBluetoothInfo> sleeplistA = new ArrayList<SleepBluetoothInfo>();
			// Each record's first field routes it to the sport, sleep or heart-rate list; records
			// of any type other than 0, 1 or 3 are skipped.
			for (int i = 2; i < split.length; i++) {
				LogUtil.i("split[" + i + "]=" + split[i]);
				String[] endData = split[i].split("\\|");
				if ("0".equalsIgnoreCase(endData[0])) {
					// 运动数据数据
					String sportData = endData[1];
					String sportStep = endData[2];
					String sportDis = endData[3];
					// The raw distance must be an integer and is divided by ten, so '1234' is
					// stored as '123.4'.
					double sportdiss = Long.parseLong(sportDis) / 10.0;
					String sportCal = endData[4];

					SportBluetoothInfo sportBluetoothInfo = new SportBluetoothInfo();
					sportBluetoothInfo.sportData = sportData;
					sportBluetoothInfo.sportStep = sportStep;
					sportBluetoothInfo.sportDis = sportdiss + "";
					sportBluetoothInfo.sportCal = sportCal;
					sportlistA.add(sportBluetoothInfo);
					LogUtil.i("运动数据" + "sportData:" + sportData + ","
							+ "sportStep:" + sportStep + ","
							+ "sportDis:" + sportDis + "," + "sportCal"

							+ sportCal);

				} else if ("1".equalsIgnoreCase(endData[0])) {
					// 睡眠数据
					String sleepBin = endData[1];
					String sleepTime = endData[2];
					String sleepTimes = endData[3];
					// sleepTimes is passed through Utils.getHourData, divided by 3600 and passed
					// through it again; for example, 27000 divides to 7.5 before the final call.
					float hourData = Utils.getHourData(Utils.getHourData(Float
							.parseFloat(sleepTimes)) / 3600f);
					LogUtil.i("时间:" + hourData);
					String sleepStep = endData[4];
					String sleepQuality = endData[5];

					SleepBluetoothInfo sleepBluetoothInfo = new SleepBluetoothInfo();
					sleepBluetoothInfo.sleepBin = sleepBin;
					sleepBluetoothInfo.sleepTime = sleepTime;
					sleepBluetoothInfo.sleepTimes = hourData + "";
					sleepBluetoothInfo.sleepStep = sleepStep;
					sleepBluetoothInfo.sleepQuality = sleepQuality;
					sleeplistA.add(sleepBluetoothInfo);
					LogUtil.i("睡眠数据" + "sleepBin:" + sleepBin + ","
							+ "sleepTime:" + sleepTime + ","
							+ "sleepTimes:" + sleepTimes + ","
							+ "sleepStep:" + sleepStep + ","
							+ "sleepQuality:" + sleepQuality);
				} else if ("3".equalsIgnoreCase(endData[0])) {
					// 心率数据
					String heartRateData = endData[1];
					String heartRateTime = endData[2];
					String heartRate = endData[3];

					HeadRateBluetoothInfo headRateBluetoothInfo = new HeadRateBluetoothInfo();
					headRateBluetoothInfo.heartRateData = heartRateData;
					headRateBluetoothInfo.heartRateTime = heartRateTime;
					headRateBluetoothInfo.heartRate = heartRate;
					heartRatelistA.add(headRateBluetoothInfo);
					LogUtil.i("心率数据" + "heartRateData:" + heartRateData + ","
							+ "heartRateTime:" + heartRateTime + ","
							+ "heartRate:" + heartRate);

				}
			}
			sportBluetoothList.list = sportlistA;
			if (sportBluetoothList.list != null) {
				LogUtil.i("sportlist size is :" + sportBluetoothList.list.size());
				// Saved, then read back only to log the stored size.
				UserUtil.saveCurrentSportData(mContext, sportBluetoothList);

				SportBluetoothList sport = UserUtil
						.getCurrentSportData(mContext);
				if (sport != null) {
					if (sport.list != null) {
						LogUtil.i("sport save size is :" + sport.list.size());

					} else {
						LogUtil.i("sport list is null:");
					}
				} else {
					LogUtil.i("sport is null:");

				}

			}
			// Like the sport list, the sleep and heart-rate lists are saved even when no record of
			// their type arrived, in which case an empty list is stored.
			sleepBluetoothList.list = sleeplistA;
			if (sleepBluetoothList.list != null) {
				LogUtil.i("sleeplist size is :" + sleepBluetoothList.list.size());
				UserUtil.saveCurrentSleepData(mContext, sleepBluetoothList);
			}
			headRateBluetoothList.list = heartRatelistA;
			if (headRateBluetoothList.list != null) {
				LogUtil.i("headrateBluetoothlist size is :"
						+ headRateBluetoothList.list.size());
				UserUtil.saveCurrentHeadrateData(mContext,
						headRateBluetoothList);
			}

			// Announces the finished sync, then sends GET,4; a GET,4 frame arriving back is parsed
			// by the heart-rate branch above.
			mContext.sendBroadcast(new Intent(
					"com.action.bluetooth_data"));// 手表同步数据功能反回结果
			Utils.sendBooBluetoothBroadcast(mContext,
					"KCT_PEDOMETER kct_pedometer 0 0 5 GET,4");
		}

	}

}
