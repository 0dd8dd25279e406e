/*
 * Shows one ride record fetched by its id: the name, mileage, start date, picture count and first
 * picture, plus a list of stops. onData reads the id from the launching intent and requests the
 * trip-detail endpoint. onOverResult parses the reply, and showRouteDetailList fills the views and
 * keeps the picture URLs for the viewer and the stops for the map, the list adapter and item taps.
 * A receiver registered in onCreate and removed in onDestroy reloads the screen when a
 * "NewRideRecord" broadcast arrives, switching to the id that broadcast carries.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.RouteStopsAdapter;
import com.telvetra.app.qmotor.modle.get.PictureBean;
import com.telvetra.app.qmotor.modle.get.RideDetailBean;
import com.telvetra.app.qmotor.modle.get.RouteStopBean;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RideDetailActivity extends BaseFragmentActivity implements View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemClickListener {

    private ImageView icon;
    private ListView list;
    private TextView name;
    private TextView distance;
    private TextView time;
    private TextView pic_count;
    private Button btn_edit;
    private RelativeLayout btn_back, btn_loc;
    private List<RouteStopBean> stopsList = new ArrayList<RouteStopBean>();
    private RouteStopsAdapter mAdapter;
    private String id;
    private RideDetailBean rideDetailBean = null;
    private RideRecordReceiver receiver; // 广播
    /**
     * Full-size URLs in the same order as the record's pictures, so index 0 is the picture shown
     * in the icon.
     */
    private ArrayList<String> bigUrls = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_ride_detail);

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Registered here and unregistered in onDestroy; the two must stay paired, or Android
        // reports a leaked receiver or throws on unregister.
        receiver = new RideRecordReceiver();
        intentFilter.addAction("NewRideRecord");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onInit() {
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        icon = (ImageView) findViewById(R.id.route_detail_icon);
        icon.setOnClickListener(this);
        btn_edit = (Button) findViewById(R.id.edit_ride_detail);
        name = (TextView) findViewById(R.id.route_detail_title);
        distance = (TextView) findViewById(R.id.route_detail_distance);
        time = (TextView) findViewById(R.id.route_detail_time);
        pic_count = (TextView) findViewById(R.id.route_detail_pic_count);
        btn_loc = (RelativeLayout) findViewById(R.id.loc_btn);
        list = (ListView) findViewById(R.id.route_detail_list);
        list.setOnItemClickListener(this);

        btn_back.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        btn_loc.setOnClickListener(this);
    }

    @Override
    protected void onData() {
        // The record id comes from the intent extra "ride_record_id" until a broadcast replaces
        // it.
        id = getIntent().getStringExtra("ride_record_id");
        loadingData();
    }

    private void loadingData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", mSpUtil.getToken());
        params.put("id", id);
        String requestApi = ParamsUtils.buildParams("app/trip/get_trip_detail/", params);
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
    }

    protected void showRouteDetailList(RideDetailBean getData) {
        // Cleared first so that a reload after a broadcast does not append a second copy of the
        // URLs.
        bigUrls.clear();
        rideDetailBean = getData;
        name.setText(getData.getName());
        distance.setText("共行驶：" + getData.getMileage() + "km");
        // substring keeps the first 11 characters of the start time; a value shorter than 11
        // characters makes it throw.
        time.setText(getData.getStart_time().substring(0, 11));
        pic_count.setText("共" + getData.getPic_num() + "张图片");
        // With no pictures the icon is left untouched, so it keeps whatever it showed before, and
        // bigUrls stays empty, which turns the icon tap into a no-op.
        if (getData.getPic() != null && getData.getPic().size() > 0) {
            //添加默认图片 为了避免加载当前图片是空白
            Glide.with(this).load(getData.getPic().get(0).getUrl()).dontAnimate().placeholder(R.drawable.moto_car_logo).into(icon);
            for (int i = 0; i < getData.getPic().size(); i++) {
                bigUrls.add(getData.getPic().get(i).getUrl());
            }
        }
        // This field now holds the new stops even when they are empty or null. The adapter is
        // replaced when there is at least one stop, and removed otherwise.
        stopsList = getData.getStops();

        if (null != stopsList && stopsList.size() > 0) {
            if (mAdapter != null) {
                mAdapter = null;
            }

            mAdapter = new RouteStopsAdapter(this, stopsList);
            list.setAdapter(mAdapter);
        } else {
            mAdapter = null;
            list.setAdapter(null);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case, and only the branches that call setClass use it.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.loc_btn:
                intent.setClass(this, BMapRouteActivity.class);
                // Hands the current stops to the map screen; after a load with no stops, this is
                // whatever getStops returned, null or empty.
                intent.putExtra("stopsList", (Serializable) stopsList);
                startActivity(intent);
                break;

            case R.id.edit_ride_detail:
                intent.setClass(this, AddRideRecordActivity.class);
                // rideDetailBean is null until the first reply is parsed, so an early tap passes a
                // null record.
                intent.putExtra("modify_data", rideDetailBean);
                startActivity(intent);
                break;
            case R.id.route_detail_icon:
                if (bigUrls.size() > 0) {
                    intent.setClass(this, ScanPictureActivity.class);
                    intent.putExtra("image_urls", bigUrls);
                    intent.putExtra("image_index", 0);
                    startActivity(intent);
                    // Zoom-in animation for the viewer, which opens at picture 0, the one shown in
                    // the icon.
                    overridePendingTransition(R.anim.activity_zoom_in, 0);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onOverResult(String request, String result) {
        // When ResponseUtils yields null, the screen keeps its previous contents.
        RideDetailBean getData = ResponseUtils.getRouteDetail(RideDetailActivity.this, result);
        if (null != getData) {
            showRouteDetailList(getData);
        }
    }

    private class RideRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The id is replaced before the action check, so the reload fetches the record named
            // in the broadcast.
            id = intent.getStringExtra("id");

            if (action.equals("NewRideRecord")) {
                loadingData();
            }
        }
    }

    /**
     * Only stops with a non-empty trip_speed_detail open the stop screen. The stop bean gets the
     * ride's name as its title before it is passed, which also changes that element in stopsList.
     * The long id parameter shadows the record-id field and is not read.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转到单个停留点信息界面
        if (stopsList.get(position).getTrip_speed_detail().length() > 0) {
            Intent intent = new Intent();
            stopsList.get(position).setTitle(rideDetailBean.getName());
            intent.putExtra("ride_detail_data", stopsList.get(position));
            intent.setClass(this, RideStopsDetailActivity.class);
            startActivity(intent);
        }
    }
}
