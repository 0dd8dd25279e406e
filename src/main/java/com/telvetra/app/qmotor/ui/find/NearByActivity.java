/*
 * Switches between a map view and a list view of nearby riders, both placed in the nearby_content
 * container. Each fragment is created on first need, then hidden and shown rather than replaced,
 * so it keeps its state across toggles. onAttachFragment records fragments that the
 * FragmentManager attaches itself, so existing ones are reused instead of added again. isMap
 * tracks which view is showing and picks the branch on each toggle.
 */
package com.telvetra.app.qmotor.ui.find;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.fragment.NearByFragment;
import com.telvetra.app.qmotor.ui.fragment.NearByMapFragment;

/**
 * 附近骑友
 */
public class NearByActivity extends BaseFragmentActivity implements View.OnClickListener{

	private boolean isMap = true;							// 当前的附近骑友模式，true为Map，false为list
	private FragmentManager manager;						// Fragment管理器
	private NearByFragment nearbyPager;						// 列表显示附近骑友页面
	private NearByMapFragment mapPager;						// 地图显示附近骑友页面
	
	private ImageView onCheckButton;						// 切换显示模式按钮
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The map SDK is initialised with the application context before the layout is inflated,
		// ahead of any map fragment being created.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.aty_near_by);
	}
	
	@Override  
	public void onAttachFragment(Fragment fragment) {  
		super.onAttachFragment(fragment);  
		// Only the first fragment of each type is kept; the null checks stop a later attach from
		// overwriting a reference already held.
		if (nearbyPager == null && fragment instanceof NearByFragment) {  
			nearbyPager = (NearByFragment)fragment;  
		} else if (mapPager == null && fragment instanceof NearByMapFragment) {  
			mapPager = (NearByMapFragment)fragment;  
		} 
	}
	
	/**
	 * 隐藏所有子Fragment
	 * @param transaction
	 */
	private void hideAll(FragmentTransaction transaction){
		// The null checks let this run before either fragment exists, hiding only those already
		// created.
		if(nearbyPager != null)
			transaction.hide(nearbyPager);
		if(mapPager != null)
			transaction.hide(mapPager);
	}
	
	/**
	 * 初始化对象
	 */
	@Override
	protected void onInit() {
		manager = getSupportFragmentManager();
		
		onCheckButton = (ImageView) findViewById(R.id.modle_change_button);
		onCheckButton.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void onData() {
		FragmentTransaction transaction = manager.beginTransaction();
		hideAll(transaction);
		// Map mode is the starting state, matching isMap's initial value of true. The map fragment
		// is added only if none was created or attached before.
		if(mapPager == null){
			mapPager = new NearByMapFragment();
			transaction.add(R.id.nearby_content, mapPager);
		}
		transaction.show(mapPager);
		transaction.commit();
	}

	/**
	 * 切换显示Map 和 List
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//切换显示Map 和 List
		case R.id.modle_change_button:
			FragmentTransaction transaction = manager.beginTransaction();
			hideAll(transaction);
			// Example: with isMap true, a tap sets it to false, shows the list fragment, and swaps
			// the button icon to show_map so the next tap offers the way back. A second tap
			// reverses all three.
			if(isMap){			// 切换到List模式
				isMap = false;
				onCheckButton.setImageResource(R.drawable.show_map);
				if(nearbyPager == null){
					nearbyPager = new NearByFragment();
					transaction.add(R.id.nearby_content, nearbyPager);
				}
				transaction.show(nearbyPager);
			}else{			// 切换到Map模式
				isMap = true;
				onCheckButton.setImageResource(R.drawable.show_list);
				if(mapPager == null){
					mapPager = new NearByMapFragment();
					transaction.add(R.id.nearby_content, mapPager);
				}
				transaction.show(mapPager);
			}
			transaction.commit();
			break;
		}
	}
	
	/**
	 * 返回键监听
	 * @param v
	 */
	public void onBack(View v){
		// Closes the screen; the View parameter gives it the signature of a layout click handler.
		finish();
	}
}
