/*
 * Lists the current tracker's reminders fetched from the server and keeps the watch in step with
 * them over Bluetooth broadcasts. After the server list loads, its ids are stored and
 * setBluetoothWatchRemindtoWatch submits the first reminder whose server version differs from the
 * version stored for its id. Each success broadcast from the watch stores that version and runs
 * another pass, so reminders go out one at a time until none differ. When the stored local list is
 * longer than the server list, watch slots are deleted with SET,14 commands instead. Adding and
 * editing go through AddThingActivity results, deleting goes through a server call, and each
 * change rewrites the stored id list and the stored reminder list for the device.
 */
package com.selnetra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetra.activity.settings.AddThingActivity;
import com.selnetra.adapter.HeartRateAdapter;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.Tracker;
import com.selnetra.info.WisdomSeoretaryInfo;
import com.selnetra.info.WisdomSeoretaryList;
import com.selnetra.info.remindInfo;
import com.selnetra.info.remindListInfo;
import com.selnetra.info.userIDInfoList;
import com.selnetra.swipemenulistview.SwipeMenu;
import com.selnetra.swipemenulistview.SwipeMenuCreator;
import com.selnetra.swipemenulistview.SwipeMenuItem;
import com.selnetra.swipemenulistview.SwipeMenuListView;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.selnetra.view.MySwipeMenuListView;
import com.loopj.android.http.RequestParams;
import com.jalrarel.app.thirdparty.EXCDController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 智能小秘书
 *
 */
public class WisdomSeoretaryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private MySwipeMenuListView mSlvDevice;
    private DeviceManagementAdaper adaper;
    /**
     * True while the activity is resumed: it starts true, onResume sets it and onPause clears it.
     * Set-acknowledgements from the watch are only acted on while it is true.
     */
    private boolean ispause = true;
    private boolean isdelete = false;
    /**
     * Set when a super user swipes a row; the watch delete is sent first, and the server delete
     * waits for the watch's success broadcast.
     */
    private boolean isSuperDelete = false;
    /**
     * Marks that the current pass was started by an acknowledged set. For super users the stored
     * list is written only when this is true, and it is cleared after that write.
     */
    private boolean isSetSuccess = false;
    /**
     * True during the chained clearing of every stored slot, which counts down through deleteSize.
     */
    private boolean isServiceArray;
    private String user_id;
    private Tracker mTracker;
    private List<WisdomSeoretaryInfo> wisdomSeoretaryInfo;
    private List<remindInfo> list;
    private String deviceNo;
    /**
     * Id and target version of the reminder most recently sent by submit; the set-acknowledgement
     * stores this pair as the local version.
     */
    private int id, version;
    /**
     * Watch slots still to clear in the chained deletion. Slot numbers are one-based, so slot
     * deleteSize maps to localList index deleteSize - 1.
     */
    private int deleteSize;
    private HeartRateAdapter adapter;
    private WisdomSeoretaryList wisdomInfo;
    /**
     * Reminder list last stored on the device for this tracker. It is read in each sync pass and
     * used by the delete chain to find the id of each cleared slot.
     */
    private List<remindInfo> localList;
    private ListView lvWisdomSeoretary;

    /**
     * List index of the row a super user swiped, held until the watch confirms the slot deletion.
     */
    private int deletePosition = 0;

    /**
     * Handles the watch's replies to SET,14 (delete) and SET,13 (set) commands; a flag of "1"
     * means success, and index is only logged.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(intent.getAction());
            if (intent.getAction().equals("com.action.bluetooth_wisdom_seoretary_delete")) {
                String index = intent.getStringExtra("index");
                String flag = intent.getStringExtra("flag");
                if ("1".equalsIgnoreCase(flag)) {
                    LogUtil.i("第" + index + "个删除成功");
                    // Successful delete acknowledgements lead to further work only for super
                    // users: the pending swipe delete and the next step of the chained slot
                    // clearing.
                    if (Utils.isSuperUserNotprompt(mTracker, mContext)) {

                        LogUtil.i("isdelete:" + isdelete);
                        if (isSuperDelete) {
                            isSuperDelete = false;
                            // The list may have changed since the swipe, so the saved position is
                            // range-checked before the server delete uses it.
                            if (list != null && deletePosition >= 0 && deletePosition < list.size()) {
                                deleteBluetoothWatchRemind(deletePosition);
                            }
                        }

                        if (isServiceArray) {
                            // Example with three stored slots: the chain began with SET,14,3; this
                            // ack drops deleteSize to 2, resets the stored version of localList[2]
                            // to 0 and sends SET,14,2. The steps repeat until deleteSize reaches 0
                            // and the chain ends.
                            deleteSize = deleteSize - 1;
                            UserUtil.saveAlarmClockVersion(WisdomSeoretaryActivity.this, deviceNo, localList.get(deleteSize).id, 0);
                            LogUtil.i("删除的个数：" + deleteSize);
                            if (deleteSize > 0) {
                                // Watch commands are a fixed prefix, then the body's character
                                // count, then the body: "SET,14,2" has 8 characters, giving
                                // "KCT_PEDOMETER kct_pedometer 0 0 8 SET,14,2".
                                String msgs = "SET,14," + deleteSize;
                                int length = msgs.length();
                                String msg = "KCT_PEDOMETER kct_pedometer 0 0 " + length + " " + msgs;
                                isdelete = true;
                                Utils.sendBooBluetoothBroadcast(mContext, msg);
                            } else {
                                isServiceArray = false;
                            }
                        }
                    }

                } else {
                    LogUtil.i("第" + index + "个删除失败");
                }
            } else if (intent.getAction().equals("com.action.bluetooth_wisdom_seoretary")) {
                LogUtil.i("ispause:" + ispause);
                // Acks arriving while the activity is paused are dropped, and no further reminder
                // is sent from them.
                if (ispause) {
                    String index = intent.getStringExtra("index");
                    String flag = intent.getStringExtra("flag");
                    if ("1".equalsIgnoreCase(flag)) {
                        LogUtil.i("wisdomseretary第" + index + "个设置成功");
                        if (list == null) {
                            return;
                        }
                        isSetSuccess = true;
                        // Stores the version sent by submit for that id, so the next pass sees
                        // this reminder as matching and moves on to the next differing one.
                        UserUtil.saveAlarmClockVersion(WisdomSeoretaryActivity.this, deviceNo, id, version);
                        setBluetoothWatchRemindtoWatch(list);
                    } else {
                        LogUtil.i("第" + index + "个设置失败");
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_wisdom_seoretary);
        mContext = this;
        init();
        // Registered before the fetch, because a successful fetch starts sending commands whose
        // replies this receiver handles.
        regesterBroadcast();

        getBluetoothWatchRemind();
    }

    private void init() {
        setBaseTitleGone();
        ((RelativeLayout) findViewById(R.id.rl_back)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_add)).setOnClickListener(this);
        // deviceNo stays null when no tracker is current, and the server calls below are then
        // skipped.
        mTracker = UserUtil.getCurrentTracker(this);
        if (mTracker != null) {
            deviceNo = mTracker.device_sn;
        }

        mSlvDevice = (MySwipeMenuListView) findViewById(R.id.swlv_management);
        // list is still null here; getCount treats a null list as empty until the fetch fills it.
        adaper = new DeviceManagementAdaper(this, list);
        mSlvDevice.setAdapter(adaper);
        mSlvDevice.setOnItemClickListener(this);
        initMenuListView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ispause = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ispause = true;
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The current row count is passed as size (0 when the list is null or empty); the new
            // reminder returns with request code 1.
            case R.id.rl_add:
                int size = 0;
                if (list != null && list.size() > 0) {
                    size = list.size();
                }
                Intent intent = new Intent(this, AddThingActivity.class);
                intent.putExtra("ismodify", false);
                intent.putExtra("size", size);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 appends a new reminder and code 2 replaces the one at the returned
        // position. Both save the id list without starting a sync (isGet false) and store the list
        // as this device's local copy.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            remindInfo info = (remindInfo) data.getSerializableExtra("remindInfo");
            if (list != null && list.size() > 0) {
                list.add(info);
            } else {
                list = new ArrayList<remindInfo>();
                list.add(info);
            }

            adaper.setList(list);
            adaper.notifyDataSetChanged();
            saveBluetoothUserID(list, false);
            WisdomSeoretaryList seoretaryList = new WisdomSeoretaryList();
            seoretaryList.remindList = list;
            UserUtil.saveCurrentWisdomSeoretyData(mContext, seoretaryList, deviceNo);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            remindInfo info = (remindInfo) data.getSerializableExtra("remindInfo");
            int position = data.getIntExtra("position", 0);
            // Remove-then-add at the same position keeps the row order.
            list.remove(position);
            list.add(position, info);

            adaper.setList(list);
            adaper.notifyDataSetChanged();
            saveBluetoothUserID(list, false);
            WisdomSeoretaryList seoretaryList = new WisdomSeoretaryList();
            seoretaryList.remindList = list;
            UserUtil.saveCurrentWisdomSeoretyData(mContext, seoretaryList, deviceNo);
        }
    }

    private void initMenuListView() {
        // Each row gets one delete item, 88dp wide converted to pixels.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delItem = new SwipeMenuItem(getApplicationContext());
                delItem.setBackground(R.color.background_unbundling);
                delItem.setWidth(Utils.dip2px(WisdomSeoretaryActivity.this, 88));
                delItem.setTitle(getString(R.string.delete_device));
                delItem.setTitleSize(15);
                delItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(delItem);

            }

        };

        mSlvDevice.setMenuCreator(creator);
        mSlvDevice.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item. Super users delete on the watch first (slot
                // position + 1, so row 0 is slot 1), and the server call follows the watch's ack.
                // Other users delete on the server first, and the watch command follows its
                // success.
                switch (index) {
                    case 0:
                        LogUtil.i("position:" + position);
                        if (Utils.isSuperUserNotprompt(mTracker, mContext)) {
                            isSuperDelete = true;
                            deletePosition = position;
                            int position1 = position + 1;
                            String msgs = "SET,14," + position1;
                            int length = msgs.length();
                            String msg = "KCT_PEDOMETER kct_pedometer 0 0 " + length + " " + msgs;
                            Utils.sendBooBluetoothBroadcast(mContext, msg);
                        } else {
                            deleteBluetoothWatchRemind(position);
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void regesterBroadcast() {
        // Covers both the delete and the set acknowledgements handled by broadcastReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.bluetooth_wisdom_seoretary_delete");
        filter.addAction("com.action.bluetooth_wisdom_seoretary");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.i("position:" + position);
        Intent intent = new Intent(this, AddThingActivity.class);
        intent.putExtra("ismodify", true);
        intent.putExtra("position", position);
        // Editing passes the row's reminder and position; the edited reminder returns with request
        // code 2.
        intent.putExtra("remindInfo", list.get(position));
        startActivityForResult(intent, 2);
    }

    /**
     * Fetches the reminder list for deviceNo and does nothing without a current tracker. A
     * progress dialog covers the request from start to finish.
     */
    public void getBluetoothWatchRemind() {
        if (mTracker != null) {
            String url = UserUtil.getServerUrl(this);
            RequestParams params = HttpParams.getBluetoothWatchRemind(deviceNo);
            HttpClientUsage.getInstance().post(this, url, params, new AsyncHttpResponseHandlerReset() {

                @Override
                public void onStart() {
                    super.onStart();
                    ProgressDialogUtil.show(WisdomSeoretaryActivity.this);
                }

                @Override
                public void onSuccess(int statuCode, Header[] headers, byte[] bytes) {
                    super.onSuccess(statuCode, headers, bytes);
                    ReBaseObj obj = GsonParse.reBaseObjParse(new String(bytes));
                    if (obj != null) {
                        // Code 0 means success; any other code shows the server's message, and an
                        // unparsable response is ignored.
                        if (obj.code == 0) {
                            remindListInfo listParse = GsonParse.remindListParse(new String(bytes));
                            if (listParse != null) {
                                list = listParse.remindMap;
                                adaper.setList(list);
                                adaper.notifyDataSetChanged();
                                // isGet true makes saveBluetoothUserID continue into a watch sync
                                // pass once the id list is stored.
                                saveBluetoothUserID(list, true);
                            } else {
                                LogUtil.i("listParse is null");
                            }

                        } else {
                            ToastUtil.show(WisdomSeoretaryActivity.this, obj.what);
                        }
                    }
                }

                @Override
                public void onFailure(int statuCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(statuCode, headers, bytes, throwable);
                    ToastUtil.show(WisdomSeoretaryActivity.this, R.string.net_exception);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    ProgressDialogUtil.dismiss();
                }
            });
        }
    }

    /**
     * Runs one sync pass, and the ack broadcast calls it again for the next reminder. The branch
     * depends on the stored local list: missing, empty, no longer than the server list, or longer.
     * The first three scan forward and submit the first version mismatch; the last also deletes
     * slots. isSaveData stays true only if nothing was submitted in this pass.
     */
    private void setBluetoothWatchRemindtoWatch(List<remindInfo> list) {
        boolean isSaveData = true;
        WisdomSeoretaryList data = UserUtil.getCurrentWisdomSeoretyData(mContext, deviceNo);
        if (data == null) {
            LogUtil.i("本地数据为空");
            // No stored list, so server versions are compared in order and the first mismatch is
            // sent. For example, server versions [2,5] against stored [2,4] submit index 1 as slot
            // 2.
            for (int i = 0; i < list.size(); i++) {
                int serverVersion = list.get(i).version;
                int localVersion = UserUtil.getAlarmClockVersion(mContext, deviceNo, list.get(i).id);
                LogUtil.i("服务器version:" + serverVersion + ",,本地version：" + localVersion);
                if (serverVersion != localVersion) {
                    LogUtil.i("蓝牙开始发送数据");
                    version = serverVersion;
                    isSaveData = false;
                    submit(list.get(i), i);
                    break;
                }
            }
        } else {
            localList = data.remindList;
            if (localList == null || localList.size() <= 0) {
                LogUtil.i("本地数据数组为空");
                for (int i = 0; i < list.size(); i++) {
                    int serverVersion = list.get(i).version;
                    int localVersion = UserUtil.getAlarmClockVersion(mContext, deviceNo, list.get(i).id);
                    LogUtil.i("服务器version:" + serverVersion + ",,本地version：" + localVersion);
                    if (serverVersion != localVersion) {
                        LogUtil.i("蓝牙开始发送数据");
                        version = serverVersion;
                        isSaveData = false;
                        submit(list.get(i), i);
                        break;
                    }
                }
            } else if (localList.size() <= list.size()) {
                for (int i = 0; i < list.size(); i++) {
                    int serverVersion = list.get(i).version;
                    int localVersion = UserUtil.getAlarmClockVersion(mContext, deviceNo, list.get(i).id);
                    LogUtil.i("服务器version:" + serverVersion + ",,本地version：" + localVersion);
                    if (serverVersion != localVersion) {
                        LogUtil.i("蓝牙开始发送数据");
                        version = serverVersion;
                        isSaveData = false;
                        submit(list.get(i), i);
                        break;
                    }
                }
            } else {
                // The stored list is longer than the server's, so the watch holds more slots than
                // the server has reminders.
                LogUtil.i("本地数组大于服务器数组");
                // Holds the ids that saveBluetoothUserID saved from the current list, i.e. the
                // reminders still present.
                userIDInfoList userIDdata = UserUtil.getCurrentuserIDData(mContext, deviceNo);

                if (userIDdata != null) {
                    List<String> useridList = userIDdata.list;
                    if (useridList != null && useridList.size() > 0) {
                        LogUtil.i("useridList.size()>0:::" + useridList.size());
                        LogUtil.i("localList.size():" + localList.size());
                        // Walks the stored list from the end. A stored id still present triggers a
                        // backward scan of the server list that submits the last mismatching
                        // reminder; its break only leaves that inner scan, so the walk continues.
                        // A stored id no longer present has slot j + 1 deleted and its stored
                        // version reset to 0.
                        for (int j = localList.size() - 1; j >= 0; j--) {
                            boolean iscontains = useridList.contains("" + localList.get(j).id);
                            LogUtil.i("[" + j + "]:" + iscontains);
                            if (iscontains) {
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    int serverVersion = list.get(i).version;
                                    int localVersion = UserUtil.getAlarmClockVersion(mContext, deviceNo, list.get(i).id);
                                    LogUtil.i("服务器version:" + serverVersion + ",,本地version：" + localVersion);
                                    if (serverVersion != localVersion) {
                                        LogUtil.i("蓝牙开始发送数据");
                                        version = serverVersion;
                                        isSaveData = false;
                                        submit(list.get(i), i);
                                        break;
                                    }
                                }
                            } else {
                                LogUtil.i("删除此闹钟:      1");
                                int position1 = j + 1;
                                String msgs = "SET,14," + position1;
                                int length = msgs.length();
                                isdelete = true;
                                String msg = "KCT_PEDOMETER kct_pedometer 0 0 " + length + " " + msgs;
                                Utils.sendBooBluetoothBroadcast(mContext, msg);
                                UserUtil.saveAlarmClockVersion(this, deviceNo, localList.get(j).id, 0);
                            }
                        }
                    } else {
                        // With no saved ids, every stored slot is cleared: the chain starts at the
                        // highest slot, and each delete ack counts deleteSize down.
                        LogUtil.i("删除此闹钟:      2");
                        isServiceArray = true;
                        deleteSize = localList.size();
                        String msgs = "SET,14," + deleteSize;
                        int length = msgs.length();
                        String msg = "KCT_PEDOMETER kct_pedometer 0 0 " + length + " " + msgs;
                        Utils.sendBooBluetoothBroadcast(mContext, msg);
                        LogUtil.i("useridinfoList list is null");
                    }

                } else {
                    // Same chained clearing when no id list has been saved at all.
                    LogUtil.i("删除此闹钟:      3");
                    isServiceArray = true;
                    deleteSize = localList.size();
                    String msgs = "SET,14," + deleteSize;
                    int length = msgs.length();
                    String msg = "KCT_PEDOMETER kct_pedometer 0 0 " + length + " " + msgs;
                    Utils.sendBooBluetoothBroadcast(mContext, msg);
                    LogUtil.i("useridinfoList is null");
                }

            }
        }
        // Super users store the list only after a pass that follows an acknowledged set and finds
        // nothing left to send. Other users store it whenever a pass submits nothing, including
        // passes that only sent deletes.
        if (Utils.isSuperUserNotprompt(mTracker, mContext)) {
            if (isSaveData && isSetSuccess) {
                WisdomSeoretaryList seoretaryList = new WisdomSeoretaryList();
                seoretaryList.remindList = list;
                UserUtil.saveCurrentWisdomSeoretyData(mContext, seoretaryList, deviceNo);
                isSetSuccess = false;
            }
        } else {
            if (isSaveData) {
                WisdomSeoretaryList seoretaryList = new WisdomSeoretaryList();
                seoretaryList.remindList = list;
                UserUtil.saveCurrentWisdomSeoretyData(mContext, seoretaryList, deviceNo);
            }
        }
    }

    /**
     * Builds the SET,13 command for slot i + 1 from the reminder's time, week string and title,
     * then sends it through EXCDController. It records id so the ack can store the version. The
     * title travels as raw bytes preceded by its byte count and a comma.
     */
    private void submit(remindInfo info, int i) {
        int index;
        id = info.id;
        String name = info.title;
        String time = info.time;
        index = i + 1;
        String days = info.week;
        String fields = "SET,13," + index + "," + time + "|" + days + "|1|0|1|0|";
        String tail = "|0,0";
        byte[] fieldBytes = fields.getBytes();
        byte[] tailBytes = tail.getBytes();
        byte[] namebytes = null;
        try {
            // The title is encoded with the "Unicode" charset, so its length comes from the
            // encoded bytes, not the string's character count.
            namebytes = name.getBytes("Unicode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        int namelength = namebytes.length;
        int fieldLength = fieldBytes.length;
        int tailLength = tailBytes.length;
        String namelengthc = namelength + ",";
        byte[] nameLengthBytes = namelengthc.getBytes();
        // The header length counts bytes of all four parts. For example, a 31-byte fields part, a
        // title of 6 encoded bytes (so "6," adds 2) and the 4-byte tail give 43.
        int alllength = namelength + fieldLength + tailLength + nameLengthBytes.length;
        String header = "KCT_PEDOMETER kct_pedometer 0 0 " + alllength + " ";
        // Payload order is fields, title length, title bytes, tail.
        byte[] bs2 = Utils.byteMerger(fieldBytes, nameLengthBytes);
        byte[] bs3 = Utils.byteMerger(bs2, namebytes);
        byte[] payload = Utils.byteMerger(bs3, tailBytes);
        EXCDController.getInstance().send(header, payload, true, false, 0);
    }

    /**
     * Deletes the reminder at position on the server. On code 0 it removes the row, rewrites the
     * stored id list without syncing and stores the list. Only for non-super users does it also
     * send SET,14 for slot position + 1, since super users sent it before this call. The server's
     * message is shown whenever the response parses.
     */
    public void deleteBluetoothWatchRemind(int position) {
        LogUtil.i("删除设备下标postion:" + position);
        if (mTracker != null) {
            String url = UserUtil.getServerUrl(this);
            RequestParams params = HttpParams.deleteBluetoothWatchRemind(deviceNo, list.get(position).id);
            HttpClientUsage.getInstance().post(this, url, params, new AsyncHttpResponseHandlerReset() {

                @Override
                public void onStart() {
                    super.onStart();
                    ProgressDialogUtil.show(WisdomSeoretaryActivity.this);
                }

                @Override
                public void onSuccess(int statuCode, Header[] headers, byte[] bytes) {
                    super.onSuccess(statuCode, headers, bytes);
                    ReBaseObj obj = GsonParse.reBaseObjParse(new String(bytes));
                    if (obj != null) {
                        if (obj.code == 0) {
                            // The row is removed only after the server confirms, using the
                            // position captured when the call was made.
                            list.remove(position);
                            adaper.setList(list);
                            adaper.notifyDataSetChanged();

                            saveBluetoothUserID(list, false);

                            if (!Utils.isSuperUserNotprompt(mTracker, mContext)) {
                                int position1 = position + 1;
                                String msgs = "SET,14," + position1;
                                int length = msgs.length();
                                String msg = "KCT_PEDOMETER kct_pedometer 0 0 " + length + " " + msgs;
                                Utils.sendBooBluetoothBroadcast(mContext, msg);

                            }
                            WisdomSeoretaryList seoretaryList = new WisdomSeoretaryList();
                            seoretaryList.remindList = list;
                            UserUtil.saveCurrentWisdomSeoretyData(mContext, seoretaryList, deviceNo);
                        }
                        ToastUtil.show(WisdomSeoretaryActivity.this, obj.what);
                    }
                }

                @Override
                public void onFailure(int statuCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(statuCode, headers, bytes, throwable);
                    ToastUtil.show(WisdomSeoretaryActivity.this, R.string.net_exception);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    ProgressDialogUtil.dismiss();
                }
            });
        }


    }

    /**
     * Stores the current reminder ids as strings for this device, or an empty id list when the
     * list is null or empty. With isGet true it then runs a sync pass against those ids.
     */
    private void saveBluetoothUserID(List<remindInfo> list, boolean isGet) {
        if (list != null && list.size() > 0) {
            userIDInfoList infoList = new userIDInfoList();
            List<String> userid = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                LogUtil.i("watch alarm id is :" + list.get(i).id);
                String id = list.get(i).id + "";
                userid.add(id);
            }
            infoList.list = userid;
            UserUtil.saveCurrentuserIDData(mContext, deviceNo, infoList);
        } else {
            userIDInfoList infoList = new userIDInfoList();
            UserUtil.saveCurrentuserIDData(mContext, deviceNo, infoList);
        }
        if (isGet) {
            setBluetoothWatchRemindtoWatch(list);
        }
    }

    /**
     * Shows time, bold title and weekday text for each reminder. It holds the list by reference,
     * so setList plus notifyDataSetChanged must follow whenever the activity's list is replaced or
     * changed.
     */
    private class DeviceManagementAdaper extends BaseAdapter {
        private List<remindInfo> remindList;
        private Context mContext;

        public DeviceManagementAdaper(Context mContext, List<remindInfo> remindList) {
            this.mContext = mContext;
            this.remindList = remindList;
        }

        public void setList(List<remindInfo> list) {
            remindList = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which covers the time before the fetch returns.
            return remindList == null ? 0 : remindList.size();
        }

        @Override
        public Object getItem(int position) {
            return remindList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once, and their text views are cached in a ViewHolder tag for
            // reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_wisdom_seoretary_item, null);
                holder = new ViewHolder();
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvThing = (TextView) convertView.findViewById(R.id.tv_thing);
                holder.tvAllTime = (TextView) convertView.findViewById(R.id.tv_all_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvTime.setText(remindList.get(position).time);
            holder.tvThing.setText(remindList.get(position).title);
            holder.tvThing.getPaint().setFakeBoldText(true);
            // Utils.strDaylongToWeek turns the stored week string into display text.
            holder.tvAllTime.setText(Utils.strDaylongToWeek(mContext, remindList.get(position).week));
            return convertView;
        }
    }

    /**
     * Caches the three text views of one reminder row.
     */
    private static class ViewHolder {
        public TextView tvTime;
        public TextView tvThing;
        public TextView tvAllTime;
    }
}
