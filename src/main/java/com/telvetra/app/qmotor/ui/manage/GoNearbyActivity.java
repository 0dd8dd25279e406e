/*
 * Shows nearby places either as a map or as a list in one container, switched by two top buttons,
 * with a filter popup for choosing what to show. fragmentCheck hides both fragments and shows the
 * chosen one, creating it on first use, and viewType records which one is visible. onData asks
 * MyLocationService to start and onDestroy asks it to stop, both through startService with a
 * location_operate extra. Between those two calls, LocationReceiver forwards each broadcast
 * location only to the fragment that viewType marks as visible. Filter choices from the popup come
 * back through onClickSelectPosition and are routed by the same viewType.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.mapapi.SDKInitializer;
import com.telvetra.app.project.widget.MapFilterPopWindow;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.MyLocationService;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.ServiceAddress;

/**
 * 周边活动界面  
 */
public class GoNearbyActivity extends BaseFragmentActivity implements View.OnClickListener,MapFilterPopWindow.onClickFilter{  

	private MapFragment mapFrag = null;
	private ListFragment listFrag = null;
	private RelativeLayout map_btn,list_btn;
	private MapFilterPopWindow filterPopWindow = null;//筛选弹出框
	private ImageButton filter_btn;
	private FragmentManager manager;
	/**
	 * 1 while the map fragment is shown and 2 while the list fragment is shown. Only fragmentCheck
	 * sets it, and it decides where locations and filter choices are sent.
	 */
	private int viewType = 1;//当前的查看样式
	private LocationReceiver receiver;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    // Runs before setContentView so the Baidu map SDK is set up before any layout is inflated.
	    SDKInitializer.initialize(getApplicationContext());  
	    setContentView(R.layout.aty_riding_route);  
	    IntentFilter intentFilter = new IntentFilter();
	    receiver = new LocationReceiver();
	    intentFilter.addAction("location_service_action");
	    // Registered here and unregistered in onDestroy. A broadcast that arrives before the
	    // visible fragment exists is dropped by the null checks in LocationReceiver.
	    registerReceiver(receiver,intentFilter);
	}
  
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Keeps references to fragments that the FragmentManager attaches by itself, such as
		// restored ones, so fragmentCheck reuses them instead of adding a second copy to
		// R.id.content.
		if(mapFrag==null&&fragment instanceof MapFragment){
			mapFrag = (MapFragment) fragment;
		}else if(listFrag==null&&fragment instanceof ListFragment){
			listFrag = (ListFragment) fragment;
		}
	}
	
	@Override  
	protected void onInit() {  
		map_btn = (RelativeLayout) findViewById(R.id.map_btn);
		map_btn.setOnClickListener(this);
		
		list_btn = (RelativeLayout) findViewById(R.id.list_btn);
		list_btn.setOnClickListener(this);
		
		filter_btn = (ImageButton) findViewById(R.id.map_filter);
		filter_btn.setOnClickListener(this);
		
		manager = getSupportFragmentManager();
		// The map view is the starting view. resetTextView inside fragmentCheck dereferences
		// map_btn and list_btn, so those views must be looked up before this call.
		fragmentCheck(R.id.map_btn);
	}  
	
	/**
	 * Resets both button backgrounds, hides every existing fragment, adds the chosen fragment if
	 * it is new, shows it, and commits all of this in one transaction. The chosen button then gets
	 * the selected background. Any other id resets the backgrounds but commits nothing.
	 */
	private void fragmentCheck(final int checkId){
		resetTextView();
		final FragmentTransaction transaction = manager.beginTransaction();

		switch(checkId){
		case R.id.map_btn:
			viewType = 1;
			hideAll(transaction);
			if(mapFrag==null){
				mapFrag = new MapFragment();
				transaction.add(R.id.content, mapFrag);
			}
			transaction.show(mapFrag);
			transaction.commit();
			map_btn.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case R.id.list_btn:
			viewType = 2;
			hideAll(transaction);
			if(listFrag==null){
				listFrag=new ListFragment();
				transaction.add(R.id.content, listFrag);
			}
			transaction.show(listFrag);
			transaction.commit();
			list_btn.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		}
	}
	
	private void hideAll(final FragmentTransaction transaction){
		if(mapFrag!=null){
			 transaction.hide(mapFrag);
		}
		if(listFrag!=null) {
			  transaction.hide(listFrag);
		}
	}
	
	
	
	@Override  
	protected void onData() {  
		//启动定位服务
		Intent startService = new Intent(GoNearbyActivity.this,MyLocationService.class);
		// 1 asks the service to start locating; onDestroy sends 0 through the same startService
		// call to stop it.
		startService.putExtra("location_operate",1);
		startService(startService);
	}

	@Override
	protected void onDestroy() {

		//结束定位服务
		final Intent stopService = new Intent(GoNearbyActivity.this,MyLocationService.class);
		stopService.putExtra("location_operate", 0);
		startService(stopService);
		
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
		super.onDestroy();
	}

	@Override  
	public void onClick(final View view) {  
		switch (view.getId()) {
		case R.id.map_filter://筛选
			
			if(filterPopWindow==null){
				filterPopWindow = new MapFilterPopWindow(GoNearbyActivity.this);
			}
			// The popup is created once and reused. The listener is set on every show, and the
			// user's choice returns through onClickSelectPosition.
			filterPopWindow.setFilterListener(GoNearbyActivity.this);
			filterPopWindow.showPopupWindow(filter_btn);
			
			break;
		case R.id.map_btn:
			
			fragmentCheck(view.getId());
			
			break;
		case R.id.list_btn:
			
			fragmentCheck(view.getId());
			
			break;
		}
	}
	
	/**
	 * 恢复顶部按键的背景状态
	 */
	protected void resetTextView(){
		
		map_btn.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		list_btn.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		
	}
	
	
	/**
	 * 按下后退
	 * @param view
	 */
	public void onBack(final View view){
		finish();
	}
	
	/**
	 * 监听类
	 * 接受从service中传会的定位信息
	 *
	 */
	private class LocationReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("location_service_action")){
				
				ServiceAddress mAddress = (ServiceAddress) intent.getSerializableExtra("location_datas");
				if(mAddress!=null){
					// Only the visible fragment gets the location. For example, with viewType 2
					// the map fragment is not updated even if it exists.
					if(viewType==1){
						if(mapFrag!=null){
							mapFrag.setMyLocation(mAddress.getLatitude(),mAddress.getLongitude());
						}
					}else{
						if(listFrag!=null){
							listFrag.setMyLocation(mAddress.getLatitude(),mAddress.getLongitude());
						}
					}
				}
			}
		}
	}

	@Override
	public void onClickSelectPosition(final int position) {
			  // In map view every position goes to the map fragment. In list view, position 3
			  // first switches to the map view, which makes mapFrag non-null, and is then applied
			  // to the map. Any other position goes to the list fragment.
			  if(viewType==1){
				  if(mapFrag!=null){
					  mapFrag.setMapViewType(position);
				  }
			  }else{
				  if(position==3){
					  fragmentCheck(R.id.map_btn);
					  if(mapFrag!=null){
						   mapFrag.setMapViewType(position);
					  }
				  }else{
					  if(listFrag!=null){
						  listFrag.setMapViewType(position);
					  }
				  }
			  }
	}

}
