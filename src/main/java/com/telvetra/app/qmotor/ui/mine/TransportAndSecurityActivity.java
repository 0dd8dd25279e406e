/*
 * Shows a two-page screen: a "security" list at page index 0 and a "transport" list at index 1,
 * each a TransportFragment in a ViewPager. onInit binds the two header buttons and the pager, and
 * onData builds the pages, so onInit must run before onData or pager is still null. A header
 * button click moves the pager to its page. The page-change listener then gives the pressed
 * background to the selected page's button.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送和保险Activity(我的页面)
 */
public class TransportAndSecurityActivity extends BaseFragmentActivity
		implements View.OnClickListener {

	/**
	 * Created on the first onData call and kept after that, so a later onData call reuses the same
	 * two fragment instances.
	 */
	private TransportFragment securityFrag = null;
	private TransportFragment transFragment = null;

	private MyFragmentPagerAdapter mAdapter;

	private ViewPager pager;

	private TextView security, transport;
	private RelativeLayout security_btn, transport_btn;

	/**
	 * Order is fixed: index 0 is the security fragment and index 1 the transport fragment, and
	 * both onClick and onPageSelected rely on these indices.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_transport_security);

	}

	protected void onInit() {
		security = (TextView) findViewById(R.id.car_fix_tv);
		transport = (TextView) findViewById(R.id.near_by_tv);
		security_btn = (RelativeLayout) findViewById(R.id.car_fix_btn);
		transport_btn = (RelativeLayout) findViewById(R.id.near_by_btn);
		pager = (ViewPager) findViewById(R.id.car_fix_content);
		security_btn.setOnClickListener(this);
		transport_btn.setOnClickListener(this);
	}

	protected void onData() {
		// Cleared first so a repeated call does not add the two fragments again, which would give
		// the adapter four pages.
		fragmentList.clear();

		if (securityFrag == null)
			securityFrag = new TransportFragment("security", TransportAndSecurityActivity.this);
		if (transFragment == null)
			transFragment = new TransportFragment("transport",TransportAndSecurityActivity.this);
		fragmentList.add(securityFrag);
		fragmentList.add(transFragment);
		if (mAdapter != null)
			mAdapter = null;
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		pager.setAdapter(mAdapter);

		// Keeps the headers in step with the pager: on page 0 the security button is pressed and
		// transport normal, and page 1 is the reverse.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageSelected(int selectIndex) {
				switch (selectIndex) {
				case 0:
					transport_btn
							.setBackgroundResource(R.drawable.imgbg_mine_top_normal);
					security_btn
							.setBackgroundResource(R.drawable.imgbg_mine_top_pressed);
					break;
				case 1:
					transport_btn
							.setBackgroundResource(R.drawable.imgbg_mine_top_pressed);
					security_btn
							.setBackgroundResource(R.drawable.imgbg_mine_top_normal);
					break;
				}
			}
		});
		pager.setCurrentItem(0);
	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each button only moves the pager, and the background change happens in onPageSelected,
		// so clicks and swipes update the headers the same way.
		switch (v.getId()) {
		case R.id.car_fix_btn:
			pager.setCurrentItem(0);
			break;
		case R.id.near_by_btn:
			pager.setCurrentItem(1);
			break;
		}
	}

	protected void resetTextView() {
		security_btn.setBackgroundResource(R.drawable.corners_bg);
		transport_btn.setBackgroundResource(R.drawable.corners_bg);
		security.setTextColor(getResources().getColor(R.color.white));
		transport.setTextColor(getResources().getColor(R.color.white));
	}
}
