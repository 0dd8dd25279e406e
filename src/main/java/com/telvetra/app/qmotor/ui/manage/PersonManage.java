/*
 * Shows the signed-in rider's personal management screen: a level label, progress bar and star bar
 * for the ride count, plus counters for cars, lines, trips, costs, diary, repairs and law records,
 * with rows that open their own screens. onResume requests the trip-count endpoint with the stored
 * token each time the screen comes to the front. onOverResult then fills every counter from the
 * JSON reply and re-reads the cached user info. The go button reads that user info to choose
 * between starting a ride and adding a car, so its choice follows the most recent reply.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.ProgressView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.ui.club.ClubCostActivity;
import com.telvetra.app.qmotor.ui.login.LoginActivity;
import com.telvetra.app.qmotor.ui.mine.LawActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonManage extends BaseFragmentActivity implements View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener {

    private Button recodeButton, goButton;
    private TextView leverText, rideText, carsText, linesText, travelText, costText, diaryText, fixText, lawText;
    private ProgressView myProgress;
    private RatingBar leverBar;
    private RelativeLayout carstoreButton, linsButton, traveButton, costsButton, diaryButton, fixButton, lawButton;

    /**
     * Cached profile that only the go button reads; it is null until CustomerUtil returns one.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_person_manage);
    }

    @Override
    protected void onInit() {
        // Read here, and again from onOverResult each time the counters arrive.
        userInfo = CustomerUtil.getUserInfo(this);

        leverText = (TextView) findViewById(R.id.person_lever);
        rideText = (TextView) findViewById(R.id.person_ride_codes);
        carsText = (TextView) findViewById(R.id.person_cars_tv);
        linesText = (TextView) findViewById(R.id.person_lines_tv);
        travelText = (TextView) findViewById(R.id.person_lists_tv);
        costText = (TextView) findViewById(R.id.person_costs_tv);
        diaryText = (TextView) findViewById(R.id.person_diary_tx);
        fixText = (TextView) findViewById(R.id.person_fix_tv);
        lawText = (TextView) findViewById(R.id.person_law_tx);
        myProgress = (ProgressView) findViewById(R.id.person_progress);

        // The progress bar runs on a 0 to 100 scale and starts empty until onOverResult supplies a
        // value computed from the ride count and level.
        myProgress.setMaxCount(100.0f);
        myProgress.setCurrentCount(0.0f);


        recodeButton = (Button) findViewById(R.id.person_circles_button);
        recodeButton.setOnClickListener(this);
        goButton = (Button) findViewById(R.id.person_go_button);
        goButton.setOnClickListener(this);

        carstoreButton = (RelativeLayout) findViewById(R.id.person_button_car_store);
        carstoreButton.setOnClickListener(this);

        linsButton = (RelativeLayout) findViewById(R.id.person_button_lines);
        linsButton.setOnClickListener(this);

        costsButton = (RelativeLayout) findViewById(R.id.person_button_costs);
        costsButton.setOnClickListener(this);

        traveButton = (RelativeLayout) findViewById(R.id.person_button_lists);
        traveButton.setOnClickListener(this);

        diaryButton = (RelativeLayout) findViewById(R.id.person_button_diary);
        diaryButton.setOnClickListener(this);

        fixButton = (RelativeLayout) findViewById(R.id.person_button_fix);
        fixButton.setOnClickListener(this);

        lawButton = (RelativeLayout) findViewById(R.id.person_button_law);
        lawButton.setOnClickListener(this);

        leverBar = (RatingBar) findViewById(R.id.lever_rating_bar);

        // The bar shows one star before data arrives, and onOverResult then sets it to level + 1,
        // so level 0 shows one star and level 3 shows four.
        leverBar.setNumStars(1);
    }

    /**
     * Left empty because the stats load lives in onResume, so it repeats after every return from
     * the screens opened here.
     */
    @Override
    protected void onData() {

    }

    /**
     * 加载个人统计数据
     */
    public void loadingTotalsData() {
        // Only the token is sent, and the cached GET helper delivers the reply to this activity's
        // onOverResult. That method does not look at its request argument, since this is the only
        // request the screen issues.
        HashMap<String, Object> getMap = new HashMap<String, Object>();
        getMap.put("token", mSpUtil.getToken());
        String requestApi = ParamsUtils.buildParams("app/trip/get_trip_count/", getMap);
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadingTotalsData();
    }


    /**
     * The View argument gives this the signature Android uses for click handlers declared in
     * layouts, and the view itself is ignored.
     */
    public void finish(View v) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_circles_button:
                startActivity(RideRecordActivity.class);
                break;
            case R.id.person_go_button:
                // Only the go button checks the network; the other rows open their screens without
                // it.
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    ShowToast.showShort(this, R.string.net_break);
                    return;
                }

                // Without user info or a moto id ("" once every car is deleted), the tap opens car
                // editing with set_default 1 instead of GoActivity. When the screen resumes, the
                // stats reload refreshes userInfo.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getMotoId())) {
                    Intent in = new Intent(this, EditCarsActivity.class);
                    in.putExtra("set_default", 1);
                    startActivity(in);
                    return;
                }

                startActivity(GoActivity.class);
                break;

            case R.id.person_button_car_store:
                startActivity(MotoStoreActivity.class);
                break;

            case R.id.person_button_lines:
                startActivity(LinesActivity.class);
                break;

            case R.id.person_button_lists:
                startActivity(TravalManage.class);
                break;

            case R.id.person_button_fix:
                startActivity(CarFixManage.class);
                break;

            case R.id.person_button_diary:
                startActivity(MyDiaryActivity.class);
                break;

            case R.id.person_button_law:
                startActivity(LawActivity.class);
                break;

            case R.id.person_button_costs:// 设置为来自个人管理
                // Opens the cost list with an empty list id, the manager flag set and the origin
                // string "userManager".
                Intent intent = new Intent(this, ClubCostActivity.class);
                intent.putExtra(ClubCostActivity.COSTLIST_ID, "");
                intent.putExtra(ClubCostActivity.IS_MANAGER, true);
                intent.putExtra(ClubCostActivity.CLUBORACT, "userManager");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOverResult(String request, String result) {
        // An empty or null reply is ignored and the last counters stay on screen. Malformed JSON
        // or a missing key ends in the catch below, which can leave the counters set before the
        // failing key updated and the later ones not.
        if (!TextUtils.isEmpty(result)) {
            try {

                JSONObject resultJSON = new JSONObject(result.toString());
                int errcode = resultJSON.getInt("errcode");
                String errdesc = resultJSON.getString("errdesc");

                if (errcode == 0) {
                    JSONObject dataJSON = resultJSON.getJSONObject("data");
                    // The ride count is kept as a string. It is shown as it is and also passed
                    // with the level to setPersonalRide, whose result goes onto the 0 to 100
                    // progress scale.
                    String rideCode = dataJSON.getString("user_moto_trip_count");
                    int rideLever = dataJSON.getInt("user_moto_trip_level");
                    rideText.setText(rideCode);
                    leverText.setText("LV." + rideLever);
                    myProgress.setCurrentCount(CustomerUtil.setPersonalRide(rideCode, rideLever));
                    leverBar.setNumStars(rideLever + 1);

                    carsText.setText(dataJSON.getString("usermotos_count"));
                    travelText.setText(dataJSON.getString("trip_item_count"));
                    costText.setText(dataJSON.getString("cost_count"));
                    diaryText.setText(dataJSON.getString("circle_news_count"));
                    linesText.setText(dataJSON.getString("user_activity_count"));
                    fixText.setText(dataJSON.getString("care_history_count"));
                    lawText.setText(dataJSON.getString("trip_laid_count"));

                    // Fetched again so the go button uses the moto id as it is now (a car added
                    // or every car deleted since the screen was created).
                    userInfo = CustomerUtil.getUserInfo(this);
                } else if (errcode == 90000) {
                    // 重新登录
                    ShowToast.showShort(this, errdesc);
                    // Error code 90000 sends the user to login; the login screen is started before
                    // popAll is called on the activity stack.
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    ActivitiesStack.getInstance().popAll(true);
                } else {
                    // Any other nonzero code only shows the server's message and leaves the
                    // counters as they were.
                    ShowToast.showShort(this, errdesc);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
