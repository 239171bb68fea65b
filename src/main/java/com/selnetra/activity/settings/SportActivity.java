/*
 * Shows pedometer figures (steps, distance, calories) and the target step count for the current
 * tracker, read from stored sport data kept per day. On creation it builds the screen from the
 * newest stored day, registers a receiver and then broadcasts a pedometer request string. A later
 * broadcast with action "com.action.bluetooth_ps" updates the target step label and saves the
 * value for the tracker. Choosing an entry in the day popup calls back into getListPositon, which
 * reloads the stored list and shows the entry at that index. The calendar panel and month arrows
 * share tvData as the label of the shown day or month.
 */
package com.selnetra.activity.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetra.activity.BaseActivity;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.SportBluetoothInfo;
import com.selnetra.info.SportBluetoothList;
import com.selnetra.info.Tracker;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.PopupWindowListPositionUtils;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.selnetra.view.CalendarView;
import com.selnetra.view.HomeArcView;
import com.loopj.android.http.RequestHandle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also acts as the list-position callback for the day popup, so a chosen index comes back through
 * getListPositon.
 */
public class SportActivity extends BaseActivity implements View.OnClickListener,
        PopupWindowListPositionUtils.ListPositon {
    private Context mContext;
    private RelativeLayout rlToplay;
    private TextView tvStepCount;
    private TextView tvDistance;
    private TextView tvCalories;
    private TextView tvNum;
    private ImageView ivLastDay;
    private ImageView ivNextDay;
    private RequestHandle requestHandle;
    /**
     * Shows either the chosen day, the localized "today" text, or a month label from the calendar;
     * getCalenderDay parses this text back into a date string.
     */
    private TextView tvData;
    private ImageView ivDownUp;
    private LinearLayout llDownUp;
    /**
     * Built with this activity as its callback, so a selection reaches getListPositon.
     */
    private PopupWindowListPositionUtils positionUtils;
    private TextView tvDay;

    /**
     * One day string per stored sport entry, in the same order as that list, so a popup index
     * selects the matching entry; stays null when no entries are stored.
     */
    private List<String> listString;
    /**
     * Calendar panel, hidden at start; the month arrows act only while it is visible.
     */
    private View vDateSelect;
    private CalendarView cvCalendar;
    private TextView tvTargetStep;
    private Tracker mCurTracker;
    /**
     * Serial of the current tracker, used as the key for the saved target step; stays null when no
     * tracker is current.
     */
    private String strTrackerNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sport);
        mContext = this;
        init();
        positionUtils = new PopupWindowListPositionUtils(mContext,this);
        // The receiver is registered before the request broadcast below, so a matching broadcast
        // sent after the request is not missed.
        regesterBroadcast();
        Utils.sendBooBluetoothBroadcast(mContext,"KCT_PEDOMETER kct_pedometer 0 0 6 PS,GET");
    }

    private void init() {
        setBaseTitleText(R.string.sport);
        super.setBaseTitleVisible(View.VISIBLE);
        getBaseTitleLeftBack().setOnClickListener(this);
        super.setBaseTitleRightText(R.string.submit1);
        super.setBaseTitleRightTextVisible(View.GONE);
        getBaseTitleRightText().setOnClickListener(this);
        // May be null, and then the target step lookups below run with a null key.
        mCurTracker = UserUtil.getCurrentTracker(this);
        if (mCurTracker != null) {
            strTrackerNo = mCurTracker.device_sn;
        }

        tvStepCount = (TextView) findViewById(R.id.tv_step_count);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvCalories = (TextView) findViewById(R.id.tv_calories);
        LinearLayout doughnutView = (LinearLayout) findViewById(R.id.doughnutView);
        tvNum= (TextView) findViewById(R.id.tv_num);
        tvTargetStep = (TextView) findViewById(R.id.tv_target_step);
        doughnutView.removeAllViews();
        doughnutView.addView(new HomeArcView(mContext, 83, 1));

        tvNum.setText("--");

        ivLastDay = (ImageView) findViewById(R.id.iv_last_day);
        ivNextDay = (ImageView) findViewById(R.id.iv_next_day);
        ivLastDay.setOnClickListener(this);
        ivNextDay.setOnClickListener(this);

        llDownUp = (LinearLayout)findViewById(R.id.ll_down_up);
        tvData = (TextView) findViewById(R.id.tv_data);
        tvDay = (TextView) findViewById(R.id.tv_day);
        ivDownUp = (ImageView) findViewById(R.id.iv_down_up);
        llDownUp.setOnClickListener(this);

        vDateSelect = findViewById(R.id.ll_calender);
        vDateSelect.setVisibility(View.GONE);
        Utils.curDate2Day(this);
        cvCalendar = (CalendarView) findViewById(R.id.cv_calender);
        cvCalendar.setSelectMore(false);
        cvCalendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                // Single-date mode was set just above, so this branch handles each tap: it hides
                // the panel and shows the tapped day.
                if (!cvCalendar.isSelectMore()) {
                    vDateSelect.setVisibility(View.GONE);
                    // Formats the tapped date as yyyy-MM-dd, the same form showCalenderDay
                    // compares against the current day.
                    SimpleDateFormat mday = new SimpleDateFormat("yyyy-MM-dd");
                    String day = mday.format(downDate);
                    showCalenderDay(day);
                    if (Utils.curDate2Day(mContext).equals(day)) {
                    }
                }
            }
        });

        // The saved target is kept per tracker; a missing value shows as "--" after the label.
        String currenttargetStep = UserSP.getInstance()
                .getCurrenttargetStep(mContext,strTrackerNo);
        if (currenttargetStep == null) {
            tvTargetStep.setText(getString(R.string.target_step)+"--");
        } else {
            tvTargetStep.setText(getString(R.string.target_step)+currenttargetStep);
        }
        SportBluetoothList sportBluetoothList = UserUtil.getCurrentSportData(mContext);
        if (sportBluetoothList != null) {
            // A non-null list object with an empty or null list leaves the step, distance and
            // calorie labels untouched.
            if (sportBluetoothList.list != null && sportBluetoothList.list.size() > 0){
                listString = new ArrayList<>();
                for (int i =0 ; i < sportBluetoothList.list.size() ;i++){
                    String sportday = sportBluetoothList.list.get(i).getSportData();
                    listString.add(sportday);
                }
                // The last entry is shown first, the newest day when entries are stored in date
                // order.
                SportBluetoothInfo sportData = sportBluetoothList.list.get(sportBluetoothList.list.size() - 1);
                LogUtil.i("sportData.getSportStep:" + sportData.getSportStep() + ",sportData.getSportDis():"
                        + sportData.getSportDis() + ",sportData.getSportCal():" + sportData.getSportCal());

                if (sportData != null) {
                    if (sportData.getSportStep() != null) {
                        tvStepCount.setText(sportData.getSportStep() + getString(R.string.sport_step));
                        tvNum.setText(sportData.getSportStep());
                        showCalenderDay(sportData.getSportData());
                    } else {
                        tvStepCount.setText("--" + getString(R.string.sport_step));
                        tvNum.setText("--");
                        // With no step value the date label falls back to the current day.
                        showCalenderDay(Utils.curDate2Day(this));
                    }

                    if (sportData.getSportDis() != null) {
                        tvDistance.setText(sportData.getSportDis() + getString(R.string.sprot_m));
                    } else {
                        tvDistance.setText("--" + getString(R.string.sprot_m));
                    }

                    if (sportData.getSportCal() != null) {
                        tvCalories.setText(sportData.getSportCal() + getString(R.string.sprot_cal));
                    } else {
                        tvCalories.setText("--" + getString(R.string.sprot_cal));
                    }
                } else {
                    showCalenderDay(Utils.curDate2Day(this));
                }
            }

        } else {
            // No stored sport data at all: each figure shows "--" followed by its unit.
            tvStepCount.setText("--"+getString(R.string.sport_step));
            tvDistance.setText("--"+getString(R.string.sprot_m));
            tvCalories.setText("--"+getString(R.string.sprot_cal));
        }

    }

    /**
     * Shows the localized "today" text when setDay equals the current day string, otherwise setDay
     * itself; does nothing if tvData is not yet bound.
     */
    private void showCalenderDay(String setDay){
        if (tvData != null){
            String curDay = Utils.curDate2Day(this);
            if (!curDay.equals(setDay)) {
                tvData.setText(setDay);
            } else {
                tvData.setText(getResources().getString(R.string.today));
            }

        }
    }

    private View createDateSelectView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_calender1, null);
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with regesterBroadcast in onCreate, so the receiver is released with the activity.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes the activity; both submit targets stop guests with a toast before
            // going on.
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.rl_title_right_text:
                if (UserUtil.isGuest(this)) {
                    ToastUtil.show(this, R.string.guest_no_set);
                    return;
                }
                break;
            case R.id.btn_submit:
                if (UserUtil.isGuest(this)) {
                    ToastUtil.show(this, R.string.guest_no_set);
                    return;
                }
                break;
            case R.id.iv_last_day:
                // Month arrows page the calendar only while its panel is open; otherwise the tap
                // is ignored.
                if (vDateSelect.getVisibility() == View.VISIBLE) {
                    calenderGoLastMouth();

                }
                break;
            case R.id.iv_next_day:
                if (vDateSelect.getVisibility() == View.VISIBLE) {
                    calenderGoNextMouth();
                }
                break;
            case R.id.ll_down_up:
                // Opens the day popup only when at least one stored day exists.
                if (listString != null && listString.size() > 0) {
                    positionUtils.ShowlistPosition(listString);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Pages the calendar back one month and shows the month label it returns.
     */
    private void calenderGoLastMouth(){
        String leftYearAndmonth = cvCalendar.clickLeftMonth();
        tvData.setText(leftYearAndmonth);
    }

    /**
     * Pages forward one month unless the shown month is already the current one.
     */
    private void calenderGoNextMouth(){
        String carlenderday = getCalenderDay();
        String curday = Utils.curDate2Day(this);
        // Both strings are compared field by field after splitting on "-", taking field 0 as year
        // and field 1 as month; for example a shown label of form Y-M becomes Y-M-01 and is
        // blocked only when Y and M match the current day.
        String[] carlenderdayArray = carlenderday.split("-");
        String[] curdayArray = curday.split("-");
        // Only move forward while the shown month is not the current month
        if (!carlenderdayArray[0].equals(curdayArray[0]) ||
                !carlenderdayArray[1].equals(curdayArray[1])) {
            String rightYearAndmonth = cvCalendar.clickRightMonth();
            tvData.setText(rightYearAndmonth);
        }
    }

    /**
     * Turns the tvData label back into a dash-separated day string for comparison in
     * calenderGoNextMouth.
     */
    private String getCalenderDay() {
        String setDay = tvData.getText().toString();
        // A label with exactly one dash is a year-month label, so "-01" is appended to give it a
        // day field.
        if (Utils.getStrCount(setDay, "-") == 1) {
            setDay += "-01";
        }

        // The "today" text is not a date, so it is replaced with the current day string.
        if (setDay.equals(getResources().getString(R.string.today))) {
            setDay = Utils.curDate2Day(this);
        }
        return setDay;
    }

    /**
     * Invoked with the index the user picked in the day popup; that index was built from
     * listString.
     */
    @Override
    public void getListPositon(int position) {
        showCalenderDay(listString.get(position));
        LogUtil.i( "position:" + position);

        // Re-reads the saved target each time, so a value saved by the receiver since startup is
        // shown.
        String currenttargetStep = UserSP.getInstance()
                .getCurrenttargetStep(mContext,strTrackerNo);
        if (currenttargetStep == null) {
            tvTargetStep.setText(getString(R.string.target_step)+"--");
        } else {
            tvTargetStep.setText(getString(R.string.target_step) + currenttargetStep);
        }

        // The list is read again here and indexed by the same position, so entries line up with
        // listString only while the stored list is unchanged since init.
        SportBluetoothList sportBluetoothList = UserUtil.getCurrentSportData(mContext);
        if (sportBluetoothList != null) {
            SportBluetoothInfo sportData = sportBluetoothList.list.get(position);
            LogUtil.i( "sportData.getSportStep:" + sportData.getSportStep() + ",sportData.getSportDis():"
                    + sportData.getSportDis() + ",sportData.getSportCal():" + sportData.getSportCal());

            if (sportData != null) {
                if (sportData.getSportStep() != null) {
                    tvStepCount.setText(sportData.getSportStep() + getString(R.string.sport_step));
                    tvNum.setText(sportData.getSportStep());
                } else {
                    tvStepCount.setText("--" + getString(R.string.sport_step));
                    tvNum.setText("--");
                }
                if (sportData.getSportDis() != null) {
                    tvDistance.setText(sportData.getSportDis() + getString(R.string.sprot_m));
                } else {
                    tvDistance.setText("--" + getString(R.string.sprot_m));
                }
                if (sportData.getSportCal() != null) {
                    tvCalories.setText(sportData.getSportCal() + getString(R.string.sprot_cal));
                } else {
                    tvCalories.setText("--" + getString(R.string.sprot_cal));
                }
            }
        }
    }

    /**
     * Listens for the target step broadcast; the "goal" extra is both displayed and saved for the
     * current tracker.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i( intent.getAction());
            if (intent.getAction().equals("com.action.bluetooth_ps")) {
                String goal = intent.getStringExtra("goal");
                tvTargetStep.setText(getString(R.string.target_step)+goal);
                //在这里保存下当前的现在目标步数
                UserSP.getInstance()
                        .saveCurrenttargetStep(mContext,goal,strTrackerNo);
            }
        }
    };


    /**
     * 注册广播
     */
    private void regesterBroadcast() {
        // Only the "com.action.bluetooth_ps" action is accepted, matching the check in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.bluetooth_ps");
        registerReceiver(broadcastReceiver, filter);
    }
}
