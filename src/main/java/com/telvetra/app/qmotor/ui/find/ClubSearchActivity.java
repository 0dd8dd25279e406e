/*
 * Hosts a club search screen that swaps one container between a map fragment and a list fragment
 * and keeps both fed with the user's position. onData asks MyLocationService to start with a
 * location_operate extra of 1 and shows the map first, and onDestroy sends 0 to the same service.
 * Location broadcasts reach the inner LocationReceiver, which forwards latitude and longitude to
 * whichever fragments exist. The toggle button hides every known fragment and then shows the other
 * one, creating it on first use.
 */
package com.telvetra.app.qmotor.ui.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.MyLocationService;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.ServiceAddress;
import com.telvetra.app.qmotor.ui.fragment.ClubSearchFragment;
import com.telvetra.app.qmotor.ui.fragment.ClubSearchMapFragment;

/**
 * 模块：车友会-车友会搜索
 * 功能：搜索附近的车友会
 */
public class ClubSearchActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * True while the map fragment is the one shown; it starts true because onData shows the map
	 * first.
	 */
	private boolean isMap = true;		// 判断当前的模式，地图或列表
	private FragmentManager manager;
	private ImageView onCheckButton;

	private ClubSearchFragment listFragment;
	private ClubSearchMapFragment mapFragment;
	private LocationReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized before setContentView so that the layout and the map fragment
		// can use it.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.aty_club_search);
		// 初始化广播接收者并开启
		IntentFilter filter = new IntentFilter();
		receiver = new LocationReceiver();
		filter.addAction("location_service_action");
		
		// The receiver is registered here and unregistered in onDestroy, so updates arrive only
		// while this activity exists.
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		// 停止服务
		Intent it = new Intent(this, MyLocationService.class);
		// The value 0 is sent on teardown, paired with the 1 sent in onData.
		it.putExtra("location_operate", 0);
		startService(it);
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Fragments attached by the fragment manager, including restored ones, are captured here
		// so hideAll and the receiver can reach them. Only the first fragment of each type is
		// kept.
		if (listFragment == null && fragment instanceof ClubSearchFragment) {
			listFragment = (ClubSearchFragment) fragment;
		} else if (mapFragment == null && fragment instanceof ClubSearchMapFragment) {
			mapFragment = (ClubSearchMapFragment) fragment;
		}
	}

	@Override
	protected void onInit() {
		// onData and onClick both use manager, so they rely on this assignment having run first.
		manager = getSupportFragmentManager();
		onCheckButton = (ImageView) findViewById(R.id.modle_change_button);
		onCheckButton.setOnClickListener(this);
	}
	
	
	/**
	 * Hides both fragments that exist, so a show added to the same transaction leaves exactly one
	 * visible.
	 */
	private void hideAll(FragmentTransaction transaction) {
		if (listFragment != null) {
			transaction.hide(listFragment);
		}
		if (mapFragment != null) {
			transaction.hide(mapFragment);
		}
	}

	@Override
	protected void onData() {
		// 开启本地服务
		Intent it = new Intent(this, MyLocationService.class);
		it.putExtra("location_operate", 1);
		startService(it);
		FragmentTransaction transaction = manager.beginTransaction();
		hideAll(transaction);
		// The map fragment is added only once. Later calls reuse it and only show it.
		if (mapFragment == null) {
			mapFragment = new ClubSearchMapFragment();
			transaction.add(R.id.club_search_content, mapFragment);
		}
		transaction.show(mapFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modle_change_button:
			FragmentTransaction transaction = manager.beginTransaction();
			hideAll(transaction);
			// The icon shows the mode a tap switches to. In list mode it shows show_map, and in
			// map mode it shows show_list.
			if (isMap) {
				isMap = false;
				onCheckButton.setImageResource(R.drawable.show_map);
				if (listFragment == null) {
					listFragment = new ClubSearchFragment();
					transaction.add(R.id.club_search_content, listFragment);
				}
				transaction.show(listFragment);
			} else {
				isMap = true;
				onCheckButton.setImageResource(R.drawable.show_list);
				if (mapFragment == null) {
					mapFragment = new ClubSearchMapFragment();
					transaction.add(R.id.club_search_content, mapFragment);
				}
				transaction.show(mapFragment);
			}
			transaction.commit();
			break;
		}
	}

	/** 按钮:结束页面 */
	public void finish(View v) {
		finish();
	}
	
	
	/**
	 * 功能:接收广播，显示车友用户本地位置
	 */
	private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the location_service_action broadcast is handled. A null location_datas extra
			// is ignored, and a fragment not yet created is skipped.
			if (intent.getAction().equals("location_service_action")) {
				ServiceAddress mAddress = (ServiceAddress) intent.getSerializableExtra("location_datas");
				if (mAddress != null) {
					if (mapFragment != null) {
						mapFragment.setMyLocation(mAddress.getLatitude(), mAddress.getLongitude());
					}
					if (listFragment != null) {
						listFragment.setMyLocation(mAddress.getLatitude(), mAddress.getLongitude());
					}
				}
			}
		}
	}

}
