/*
 * 保险中心 screen with two tabs in a ViewPager: a person SecurityFragment and a car SecurityFragment.
 * Two top buttons and swipes both move the pager and keep the button backgrounds in step through
 * setBackground. onData uses contentPager and the buttons found in onInit, so onInit must run
 * first. The my-security entry checks for a stored token and either offers login in a dialog or
 * opens MySecurityActivity.
 */
package com.telvetra.app.qmotor.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.qmotor.ui.mine.MySecurityActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险中心
 */
public class Security extends BaseFragmentActivity implements View.OnClickListener {

	private RelativeLayout personSecurityBtn, carSecurityBtn;
	private ViewPager contentPager;
	private MyFragmentPagerAdapter mAdapter = null;
	/**
	 * Handed to the pager adapter; cleared in onData so a repeated call does not add duplicate
	 * tabs.
	 */
	private List<Fragment> fragmentList = new ArrayList<>();
	private SecurityFragment personFrag = null;
	private SecurityFragment carFrag = null;
	private TextView mySecurity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_security);
	}

	@Override
	protected void onInit() {
		personSecurityBtn = (RelativeLayout) findViewById(R.id.collection_goods_btn);
		carSecurityBtn = (RelativeLayout) findViewById(R.id.collection_fix_help_btn);
		personSecurityBtn.setOnClickListener(this);
		carSecurityBtn.setOnClickListener(this);
		contentPager = (ViewPager) findViewById(R.id.collection_content);
		mySecurity = (TextView) findViewById(R.id.my_security);
		mySecurity.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		fragmentList.clear();
		// Both fragments are built once and reused whenever onData runs again.
		if (personFrag == null) {
			// The type string picks which insurance list the fragment requests.
			personFrag = new SecurityFragment("person_security", this);
		}
		if (carFrag == null) {
			carFrag = new SecurityFragment("car_security",this);
		}
		fragmentList.add(personFrag);
		fragmentList.add(carFrag);
		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		contentPager.setAdapter(mAdapter);
		// Swipes update only the backgrounds; button taps set both the page and the backgrounds
		// directly.
		contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setBackground(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		contentPager.setCurrentItem(0);
	}

	/**
	 * Position 0 highlights the person button and 1 the car button; any other value changes
	 * neither.
	 */
	protected void setBackground(int position) {
		switch (position) {
		case 0:
			personSecurityBtn.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			carSecurityBtn.setBackgroundResource(R.drawable.newui_top_guilde_normal);
			break;
		case 1:
			personSecurityBtn.setBackgroundResource(R.drawable.newui_top_guilde_normal);
			carSecurityBtn.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		default:
			break;
		}
	}

	/**
	 * Takes a View so it can act as a click handler; it only closes the activity.
	 */
	public void finish(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collection_goods_btn:
			contentPager.setCurrentItem(0);
			setBackground(0);
			break;
		case R.id.collection_fix_help_btn:
			contentPager.setCurrentItem(1);
			setBackground(1);
			break;
		case R.id.my_security:
			// An empty or null token counts as not logged in.
			if (TextUtils.isEmpty(mSpUtil.getToken())) {
				// Cancel only dismisses the dialog; confirm opens login and then dismisses it.
				new SweetAlertDialog(this, 3)
						.setTitleText("您还未登陆,请先去登录").setCancelText("取消")
						.setConfirmText("登录").showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog mDialog) {
								mDialog.dismissWithAnimation();
							}
						}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog mDialog) {
								AppUtils.goToLogin(Security.this);
								mDialog.dismissWithAnimation();
							}
						}).show();
			}else {
				startActivity(MySecurityActivity.class);
			}
			break;

		default:
			break;
		}
	}
}
