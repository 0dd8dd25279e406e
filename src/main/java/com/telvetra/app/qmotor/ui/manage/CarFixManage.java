/*
 * Hosts a two-page swipeable screen, a car-fix list and a nearby list, with two header tabs and a
 * button that opens AddFixRecordActivity. onInit binds the views and click listeners, and onData
 * builds the page list, attaches the pager adapter and keeps the tab backgrounds in step with the
 * selected page. A tab click only moves the pager, and the pager's page-selected callback repaints
 * the tabs, so highlighting always follows the pager. onData reads pager, so onInit must have run
 * before it.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarFixManage extends BaseFragmentActivity implements
		View.OnClickListener {
	private RelativeLayout car_fix_btn;
	private RelativeLayout near_by_btn;
	private ImageButton create_fix_record;
	private ViewPager pager;
	/**
	 * Page order matters: index 0 is carFix and index 1 is nearBy, matching the tab indices used
	 * in onPageSelected and onClick.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private MyFragmentPagerAdapter mAdapter;
	private CarFixFragment carFix = null;
	private NearByFragment nearBy = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_car_fix_manage);
	}

	@Override
	protected void onInit() {
		car_fix_btn = (RelativeLayout) findViewById(R.id.car_fix_btn);
		near_by_btn = (RelativeLayout) findViewById(R.id.near_by_btn);
		create_fix_record = (ImageButton) findViewById(R.id.create_fix_record);
		pager = (ViewPager) findViewById(R.id.car_fix_content);
		car_fix_btn.setOnClickListener(this);
		near_by_btn.setOnClickListener(this);
		create_fix_record.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// Clearing first keeps the list at exactly two pages if onData runs again, while the null
		// checks reuse the existing fragment instances.
		fragmentList.clear();
		if (carFix == null) {
			carFix = new CarFixFragment();
		}
		if (nearBy == null) {
			nearBy = new NearByFragment();
		}
		fragmentList.add(carFix);
		fragmentList.add(nearBy);
		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Both tabs are reset to the normal background before the selected one is marked
				// pressed, so only one tab shows as pressed.
				resetTextView();
				switch (position) {
				case 0:
					car_fix_btn
							.setBackgroundResource(R.drawable.imgbg_mine_top_pressed);
					break;
				case 1:
					near_by_btn
							.setBackgroundResource(R.drawable.imgbg_mine_top_pressed);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		pager.setCurrentItem(0);
	}

	/**
	 * Takes a View so it can be bound as a click target; it just closes the activity.
	 */
	public void finish(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_fix_record:
			startActivity(AddFixRecordActivity.class);
			break;
		case R.id.car_fix_btn:
			pager.setCurrentItem(0);
			break;
		case R.id.near_by_btn:
			pager.setCurrentItem(1);
			
			break;

		default:
			break;
		}
	}

	/**
	 * Called by onPageSelected to clear both tabs before one is highlighted.
	 */
	protected void resetTextView() {
		car_fix_btn.setBackgroundResource(R.drawable.imgbg_mine_top_normal);
		near_by_btn.setBackgroundResource(R.drawable.imgbg_mine_top_normal);
	}

}
