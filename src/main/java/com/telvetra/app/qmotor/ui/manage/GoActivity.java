/*
 * Runs a live ride screen: a seconds timer shown as separate digit views, a speed readout with a
 * rotating pointer, and a distance estimated as elapsed time times average speed. A ride state
 * kept in shared preferences (0 starts a ride, 1 resumes one, any other value shows a stopped
 * ride) decides in onData how the screen begins. Speeds arrive by broadcast from the location
 * service and are folded into a running average, which database route points seed. Saving or
 * resetting tells the service to stop, deletes those points, clears the preferences and closes the
 * screen.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.project.widget.CompassView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.MyLocationService;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.db.CupboardSQLiteOpenHelper;
import com.telvetra.app.qmotor.db.RideRouteInfo;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.modle.send.ServiceAddress;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * 行走Activity界面
 */
public class GoActivity extends BaseFragmentActivity implements View.OnClickListener,
        SaveRecordWindow.OnConfirmListener {
    // 时间、里程和速度的TextView
    private TextView hourHigh, hourLow, minuteHigh, minuteLow, secondHigh, secondLow, goDistance, goSpeed, goSpeedUp,
            speedLever;
    private CompassView compassView;
    // 扫描附近,时间复位,开始,停止
    private ImageButton searchMap, reset, start, stopBtn;
    // 分别保存时分秒的原始值
    private int second, minute, hour;
    /**
     * Handler on the main thread, so the timer runnable may touch the digit views directly.
     */
    private Handler handler = new Handler();
    // 每秒刷新一次计时
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setTextViewTime();
            // Reposts itself, so one post keeps the timer ticking once a second until
            // removeCallbacks in the stop branch or onDestroy.
            handler.postDelayed(this, 1000);
        }
    };
    private LinearLayout btnLayout;
    /**
     * fromDegree is the pointer angle the last animation ended at; toDegree is set to the raw
     * speed value, so one speed unit turns the pointer one degree.
     */
    private float speed, fromDegree, toDegree;
    private Dialog mDialog;
    // 路线取样的最大点数
    private final int maxCount = 200;
    private CupboardSQLiteOpenHelper dbHelper;
    private SQLiteDatabase sqlDb;
    /**
     * 骑行中重新进入页面的标识，为true时指针动画快速完成
     */
    private boolean reEnterFlag = false;
    /**
     * 箭头转动效果
     */
    private RotateAnimation animation = null;
    private List<RideRouteInfo> rideRouteList = new ArrayList<RideRouteInfo>();
    // 某次骑行经纬度数据部分
    private StringBuilder lanLngSb = new StringBuilder();
    // 某次骑行速度明细数据部分
    private StringBuilder speedSb = new StringBuilder();
    /**
     * Running average state: sumSpeed over speedArrSize samples gives averageSpeed, and rideCount
     * is the distance derived from it.
     */
    private float averageSpeed = 0;
    private float sumSpeed = 0;
    private int speedArrSize = 0;
    private float rideCount = 0;
    /**
     * Position and address of the last stored route point, filled by getRideInfo for the saved
     * record.
     */
    private double mLantitude, mLongtitude;
    private String mAddress;
    private SharePreferenceUtil distanceSpUtil;
    private UserInfo userInfo;
    private DistanceReceiver receiver;
    /**
     * Ride state read in onData: 0 means a new ride starts, 1 a ride in progress, any other value
     * a stopped ride.
     */
    private int runningState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_go);

        // 注册广播，需要在acitvity的声明周期之内成对出现
        IntentFilter intentFilter = new IntentFilter();
        // Registered here and unregistered in onDestroy, so speed broadcasts reach the screen for
        // its whole lifetime.
        receiver = new DistanceReceiver();
        intentFilter.addAction("location_service_action");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onInit() {
        // Relies on the base class running onInit before onData, since onData reads distanceSpUtil
        // and the views set up here.
        dbHelper = new CupboardSQLiteOpenHelper(this);
        sqlDb = dbHelper.getWritableDatabase();
        userInfo = CustomerUtil.getUserInfo(this);
        distanceSpUtil = new SharePreferenceUtil(this, "person_manage");
        compassView = new CompassView(this, findViewById(R.id.rootCompass));

        TextView title = (TextView) findViewById(R.id.title);
        TextView content = (TextView) findViewById(R.id.title_content);
        if (userInfo != null) {
            title.setText(userInfo.getMotoBrand());
            content.setText(userInfo.getMotoName());
        }
        hourHigh = (TextView) findViewById(R.id.hour_high);
        hourLow = (TextView) findViewById(R.id.hour_low);
        minuteHigh = (TextView) findViewById(R.id.minute_high);
        minuteLow = (TextView) findViewById(R.id.minute_low);
        secondHigh = (TextView) findViewById(R.id.second_high);
        secondLow = (TextView) findViewById(R.id.second_low);
        goDistance = (TextView) findViewById(R.id.go_distance);
        goSpeed = (TextView) findViewById(R.id.go_speed);
        goSpeedUp = (TextView) findViewById(R.id.go_speed_txt);
        searchMap = (ImageButton) findViewById(R.id.search_map);
        searchMap.setOnClickListener(this);
        stopBtn = (ImageButton) findViewById(R.id.stop_btn);
        stopBtn.setOnClickListener(this);
        reset = (ImageButton) findViewById(R.id.reset);
        start = (ImageButton) findViewById(R.id.start);
        reset.setOnClickListener(this);
        start.setOnClickListener(this);
        btnLayout = (LinearLayout) findViewById(R.id.btn_linearLayout);
        speedLever = (TextView) findViewById(R.id.go_speed_level);
        goPointer = (ImageView) findViewById(R.id.go_pointer);
    }

    @Override
    protected void onData() {
        // 检测点击了开始骑行还是结束骑行
        runningState = distanceSpUtil.getRunningState();
        // State 0: marks the ride as running, starts the timer from zero, records the start time
        // used later by setOrigialTime, and asks the service to start locating.
        if (runningState == 0) {
            // 开始骑行运动，所以修改running_state
            distanceSpUtil.setRunningState(1);
            handler.postDelayed(runnable, 1000);
            distanceSpUtil.setClickStartBtnTime(new Date().getTime());
            Intent intent = new Intent(GoActivity.this, MyLocationService.class);
            intent.putExtra("location_operate", 1);
            startService(intent);
        } else if (runningState == 1) {
            // Makes the next pointer animation take 10 ms instead of 1000, so the pointer jumps to
            // the current speed on re-entry.
            reEnterFlag = true;
            setOrigialTime();
            // Passing 0 only matters when route points are already loaded; with an empty list it
            // loads the stored points and derives speed and distance from them.
            setUIinfos(0);
        } else {// 一次骑行已停止
            stopBtn.setVisibility(View.GONE);
            btnLayout.setVisibility(View.VISIBLE);
            // Shows the time saved when the ride was stopped; the timer is not restarted.
            getTimeInSp();
            setHighAndLowTime(secondHigh, secondLow, second);
            setHighAndLowTime(minuteHigh, minuteLow, minute);
            setHighAndLowTime(hourHigh, hourLow, hour);
            setUIinfos(0);
        }
    }

    private void setOrigialTime() {
        // getTimeInSp reads three colon-separated parts, which a stored value of "00:00" does not
        // have, so that value leaves the counters at zero.
        if (!distanceSpUtil.getRunningTime().equals("00:00")) {
            getTimeInSp();
        }
        // Elapsed time since the last start click, split on colons and read as hours, minutes,
        // seconds, is added to the saved time.
        String[] time = TimeMangerUtil.compare_time(distanceSpUtil.getClickStartBtnTime(), new Date().getTime())
                .split(":");
        second += Integer.valueOf(time[2]);
        // One carry is enough: saved and elapsed seconds are each at most 59, so the sum is at
        // most 118. Example: 0:0:50 saved plus 0:1:20 elapsed gives 70 s, then 1 min 10 s, then
        // 0:2:10.
        if (second > 59) {
            minute += 1;
            second -= 60;
        }
        minute += Integer.valueOf(time[1]);
        if (minute > 59) {
            hour += 1;
            minute -= 60;
        }
        hour += Integer.valueOf(time[0]);
        setHighAndLowTime(secondHigh, secondLow, second);
        setHighAndLowTime(minuteHigh, minuteLow, minute);
        setHighAndLowTime(hourHigh, hourLow, hour);
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        compassView.registerListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        compassView.unregisterListener();
    }

    private void setTextViewTime() {
        // Advances one second and carries into minutes and hours; hours are not capped.
        second++;
        if (second > 59) {
            minute++;
            second = 0;
            if (minute > 59) {
                hour++;
                minute = 0;
            }
        }
        setHighAndLowTime(secondHigh, secondLow, second);
        setHighAndLowTime(minuteHigh, minuteLow, minute);
        setHighAndLowTime(hourHigh, hourLow, hour);
    }

    private void setHighAndLowTime(TextView high, TextView low, int time) {
        // Splits a value into two digit views, e.g. 7 becomes "0" and "7", 42 becomes "4" and "2".
        if (time < 10) {// 增加一个0的占位
            high.setText("0");
            low.setText(time + "");
        } else {
            high.setText(String.valueOf(time).substring(0, 1));
            low.setText(String.valueOf(time).substring(1));
        }
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.search_map:
                intent = new Intent(GoActivity.this, GoNearbyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            // Stop: tells the service to stop (operate 0), saves the time as unpadded "h:m:s" for
            // getTimeInSp, and halts the timer.
            case R.id.stop_btn:
                stopBtn.setVisibility(View.GONE);
                btnLayout.setVisibility(View.VISIBLE);
                distanceSpUtil.setRunningState(2);
                Intent intent2 = new Intent(GoActivity.this, MyLocationService.class);
                intent2.putExtra("location_operate", 0);
                startService(intent2);
                distanceSpUtil.setRunningTime(hour + ":" + minute + ":" + second);
                handler.removeCallbacks(runnable);
                break;
            // Start after a stop: marks the ride running, resets the start time, restarts the
            // service and resumes counting from the saved time.
            case R.id.start:
                btnLayout.setVisibility(View.GONE);
                stopBtn.setVisibility(View.VISIBLE);
                // run_state改为一次骑行已开始
                distanceSpUtil.setRunningState(1);
                distanceSpUtil.setClickStartBtnTime(new Date().getTime());
                Intent intent3 = new Intent(GoActivity.this, MyLocationService.class);
                intent3.putExtra("location_operate", 1);
                startService(intent3);
                getTimeInSp();
                handler.postDelayed(runnable, 1000);
                break;
            case R.id.reset:
                // Under one distance unit the reset dialog is shown; otherwise the save window
                // opens and calls onConfirmClick on confirm.
                if (rideCount < 1) {
                    showWarningWindow();
                } else {
                    SaveRecordWindow window = new SaveRecordWindow(GoActivity.this, rideCount + "", this);
                    window.showAsBelow(v);
                }
                break;
        }

    }

    /**
     * 设置箭头指示
     */
    private ImageView goPointer;

    private void startAnimation() {
        // Each call builds a fresh animation from the last end angle to the new speed angle.
        if (animation != null) {
            animation = null;
        }
        // 设置动画
        animation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        if (reEnterFlag) {
            reEnterFlag = false;
            animation.setDuration(10);
        } else {
            animation.setDuration(1000);
        }
        // Keeps the pointer at the end angle after the animation, and fromDegree is then advanced
        // so the next turn starts from there.
        animation.setFillAfter(true);
        goPointer.startAnimation(animation);
        fromDegree = toDegree;
    }

    /**
     * 从sp种获取之前已经运动的时间
     */
    private void getTimeInSp() {
        // Expects "h:m:s"; a value with fewer than three parts throws here.
        String alreadyRunninTime = distanceSpUtil.getRunningTime();
        String[] timeArr = alreadyRunninTime.split(":");
        hour = Integer.valueOf(timeArr[0]);
        minute = Integer.valueOf(timeArr[1]);
        second = Integer.valueOf(timeArr[2]);
    }

    /***
     * 设置速度的数据以及对应的图片指示
     */
    @SuppressLint("InflateParams")
    private void setSpeedView() {
        goSpeed.setText(speed + "");
        goSpeedUp.setText(speed + "");
        // Label bands: below 50, below 120, below 200, and 200 or above.
        if (speed < 50) {
            speedLever.setText("低速");
        } else if (speed < 120) {
            speedLever.setText("高速");
        } else if (speed < 200) {
            speedLever.setText("急速");
        } else {
            speedLever.setText("开往天堂的速度");
        }
        toDegree = speed;
        startAnimation();
    }

    /**
     * 点击重置按钮时弹出的对话框
     */
    @SuppressLint("InflateParams")
    private void showWarningWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reset_ride_record, null);
        mDialog = new Dialog(this, R.style.dialog_default);
        mDialog.setContentView(view);
        Button cancel = (Button) view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button ok = (Button) view.findViewById(R.id.confirm_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming deletes the ride data without saving a record and closes the screen.
                resetRideDatas();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void resetRideDatas() {
        // 关闭service
        Intent in = new Intent(GoActivity.this, MyLocationService.class);
        in.putExtra("location_operate", 0);
        startService(in);
        // 固定删除小于_id = 100000的全部数据
        CupboardFactory.cupboard().withDatabase(sqlDb).delete(RideRouteInfo.class, "_id < ?", "100000");
        // Clearing the preferences also drops the running state, so the next opening of this
        // screen starts a new ride.
        distanceSpUtil.clearSharedPreferences();
        finish();
    }

    /**
     * 确定之后，跳转至骑行记录页面
     */
    @Override
    public void onConfirmClick() {
        Random r = new Random();
        // Stores a random whole number from 0 to 79 as the high altitude, which is then read back
        // for the record.
        double altitude = r.nextInt(80);
        distanceSpUtil.setHighAltitude(altitude + "");
        float angle = Float.parseFloat(distanceSpUtil.getHighAngle());
        // Angles above 55 are replaced by 55 minus 0 to 9, so the saved value lies between 46 and
        // 55.
        if (angle > 55) {
            int minusNum = r.nextInt(10);
            angle = 55 - minusNum;
        }
        // Must run before the record is filled, since it sets averageSpeed, the sampled strings
        // and the last position.
        getRideInfo();
        ServiceAddress addressBean = new ServiceAddress();
        Intent successIntent = new Intent(GoActivity.this, RideRecordActivity.class);
        addressBean.setAverage_speed(averageSpeed + "");
        addressBean.setHigh_speed(distanceSpUtil.getMaxSpeed() + "");
        addressBean.setHigh_angle(angle + "");
        addressBean.setTime_span(getTimeSpan());
        addressBean.setHigh_altitude(distanceSpUtil.getHighAltitude());
        addressBean.setTrip_speed_detail(speedSb.toString());
        addressBean.setTrip_lat_lng_detail(lanLngSb.toString());
        addressBean.setLatitude(mLantitude);
        addressBean.setLongitude(mLongtitude);
        addressBean.setCreate_time(TimeMangerUtil.getSystemTime());
        addressBean.setMileage(rideCount + "");
        addressBean.setAddress(mAddress);
        successIntent.putExtra("addressBean", addressBean);
        startActivity(successIntent);
        // Runs after the record activity is started, so the points it deletes have already been
        // copied into addressBean.
        resetRideDatas();
    }

    /**
     * 返回TextView上面的已经运动了的时间的值
     */
    private String getTimeSpan() {
        // Reads the zero-padded digits back from the views, giving "HH:MM:SS".
        return hourHigh.getText().toString() + hourLow.getText().toString() + ":"
                + minuteHigh.getText().toString() + minuteLow.getText().toString() + ":"
                + secondHigh.getText().toString() + secondLow.getText().toString();
    }

    /**
     * 运动耗时的具体值，便于计算TextView上面的耗时
     */
    private int getTimeCount() {
        // Rebuilds total seconds from the single-digit views, e.g. 01:02:03 gives 3600 + 120 + 3 =
        // 3723.
        return Integer.parseInt(hourHigh.getText().toString()) * 36000
                + Integer.parseInt(hourLow.getText().toString()) * 3600
                + Integer.parseInt(minuteHigh.getText().toString()) * 600
                + Integer.parseInt(minuteLow.getText().toString()) * 60
                + Integer.parseInt(secondHigh.getText().toString()) * 10
                + Integer.parseInt(secondLow.getText().toString());
    }

    /**
     * 更新里程和速度的显示
     */
    private void setUIinfos(float lastSpeed) {
        try {
            // While no route points are in memory, each call reloads them from the database and
            // derives the average and distance from the full list instead of adding lastSpeed.
            if (rideRouteList == null || rideRouteList.size() <= 0) {
                rideRouteList = CupboardFactory.cupboard().withDatabase(sqlDb).query(RideRouteInfo.class).list();
                for (int i = 0; i < rideRouteList.size(); i++) {
                    sumSpeed += rideRouteList.get(i).speed;
                }
                speedArrSize = rideRouteList.size();
                averageSpeed = sumSpeed / speedArrSize;
                // Distance is seconds times average speed over 3600, e.g. 3723 s at an average of
                // 30 gives about 31.03.
                rideCount = (float) getTimeCount() * averageSpeed / 3600;
                rideCount = AppUtils.formatNumber(rideCount);
                goDistance.setText(rideCount + "");
                // Shows the speed of the last stored point; with an empty table get(-1) throws and
                // the catch below only prints it.
                speed = rideRouteList.get(speedArrSize - 1).speed;
                setSpeedView();
                return;
            }
            // Adds one broadcast speed to the running average; the elapsed time is taken from the
            // views, not from the sample count.
            sumSpeed += lastSpeed;
            speedArrSize++;
            averageSpeed = sumSpeed / speedArrSize;
            System.out.println("speedArrSize--" + speedArrSize);
            System.out.println("averageSpeed--" + averageSpeed);
            int allTime = getTimeCount();
            System.out.println("AllTime--" + allTime);
            rideCount = (float) getTimeCount() * averageSpeed / 3600;
            rideCount = AppUtils.formatNumber(rideCount);
            goDistance.setText(rideCount + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取一次骑行的数据信息
     */
    private void getRideInfo() {
        try {
            if (rideRouteList != null) {
                rideRouteList.clear();
            }
            rideRouteList = CupboardFactory.cupboard().withDatabase(sqlDb).query(RideRouteInfo.class).list();
            // 对路线点进行取样，最大200个
            if (rideRouteList != null && rideRouteList.size() > 0) {
                // Samples every step-th point so at most 200 are kept: 450 points give step
                // ceil(2.25) = 3 and indices 0, 3, …, 447, which is 150 samples; below 200 points
                // every point is used.
                int step = 1;
                if (rideRouteList.size() >= maxCount) {
                    double temp = rideRouteList.size() / (double) maxCount;
                    step = (int) Math.ceil(temp);
                }
                int testGetCount = 0;
                for (int i = 0; i < rideRouteList.size(); i += step) {
                    testGetCount++;
                    // No separator after the last sample: for 450 points, index 447 is not below
                    // 450 - 3, so it is appended bare.
                    if (i < rideRouteList.size() - step) {
                        lanLngSb.append(rideRouteList.get(i).LanLng + "|");
                        speedSb.append(rideRouteList.get(i).speed + ",");
                    } else {// 最后一个取样点不加分隔符
                        lanLngSb.append(rideRouteList.get(i).LanLng);
                        speedSb.append(rideRouteList.get(i).speed);
                    }
                }
                System.out.println("GoFor_Get_Count:" + testGetCount);
                // 重新按全部路线点求和，避免叠加之前累计的速度
                sumSpeed = 0;
                for (int i = 0; i < rideRouteList.size(); i++) {
                    sumSpeed += rideRouteList.get(i).speed;
                }
                speedArrSize = rideRouteList.size();
                averageSpeed = sumSpeed / speedArrSize;
                averageSpeed = AppUtils.formatNumber(averageSpeed);
                // The last stored point supplies the position and address saved with the record.
                mLantitude = rideRouteList.get(speedArrSize - 1).mLantitude;
                mLongtitude = rideRouteList.get(speedArrSize - 1).mLongtitude;
                mAddress = rideRouteList.get(speedArrSize - 1).address;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting timer so it does not keep running after the screen is gone.
        handler.removeCallbacks(runnable);
        unregisterReceiver(receiver);
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * 接收定位服务广播的当前速度
     */
    private class DistanceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("location_service_action")) {
                // A broadcast without the extra counts as speed 0, which still enters the average.
                speed = intent.getFloatExtra("GO_SPEED", 0);
                setSpeedView();
                setUIinfos(speed);
            }
        }
    }
}
