/*
 * Hosts the goods, detail and credit fragments as three pages of a ViewPager, with three top tabs
 * that select the same pages. Swiping calls setBackground, which highlights the tab for the new
 * page, and tapping a tab sets the page. The cart badge shows a count kept in the
 * "shopping_car_number" preferences and is refreshed on every resume, so it updates after
 * returning from other screens. Opening the cart needs a stored token; without one a dialog offers
 * the login screen.
 */
package com.telvetra.app.qmotor.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * textView1 to textView3 are the tabs for pages 0 to 2; carGoodsNum is the cart badge.
	 */
	private TextView goods_tv, detail_tv, comment_tv, carGoodsNum;

	private ViewPager goods_viewPager;

	private ImageButton shopping_car_btn;

	private MyFragmentPagerAdapter mAdapter = null;

	/**
	 * Page order here fixes the indexes used by setBackground and onClick: 0 goods, 1 detail, 2
	 * credit.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	private GoodsFragment goods = null;
	
	private DetailFragment detail = null;
	
	private CreditFragment credit = null;
	
	/**
	 * Separate preferences file that holds the cart count read by setShopCarNum.
	 */
	private SharePreferenceUtil carSpUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String goodsId = getIntent().getStringExtra("GoodsId");
		// An empty goods id closes the screen; DetailFragment reads the same extra from this
		// activity's intent.
		if (TextUtils.isEmpty(goodsId)) {
			finish();
		}
		setContentView(R.layout.aty_goods_detail);
		carSpUtils = new SharePreferenceUtil(this, "shopping_car_number");
	}
	
	@Override
	protected void onResume() 
	{
		// Refreshes the badge on every resume; it relies on carGoodsNum having been bound in
		// onInit.
		setShopCarNum();
		super.onResume();
	}

	@Override
	protected void onInit() {
		ActivitiesManager.getInstance().push(this);
		shopping_car_btn = (ImageButton) findViewById(R.id.shopping_car_btn);
		shopping_car_btn.setOnClickListener(this);
		goods_tv = (TextView) findViewById(R.id.textView1);
		goods_tv.setOnClickListener(this);
		detail_tv = (TextView) findViewById(R.id.textView2);
		detail_tv.setOnClickListener(this);
		comment_tv = (TextView) findViewById(R.id.textView3);
		comment_tv.setOnClickListener(this);
		goods_viewPager = (ViewPager) findViewById(R.id.goods_detail_content);

		carGoodsNum = (TextView) findViewById(R.id.shoppingCar_goods_num);
	}

	/**
	 * 设置购物车物品数量信息
	 */
	public void setShopCarNum() {
		// A count of 0 hides the badge; any other value is shown as text, for example 3 shows "3".
		if (carSpUtils.getShoppingCarNum() != 0) {
			carGoodsNum.setVisibility(View.VISIBLE);
			carGoodsNum.setText(carSpUtils.getShoppingCarNum() + "");
		} else {
			carGoodsNum.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onData() {
		// Clearing the list first keeps repeated onData calls from adding the fragments twice;
		// existing fragment instances are reused.
		fragmentList.clear();
		if (goods == null) {
			goods = new GoodsFragment();
		}
		if (detail == null) {
			detail = new DetailFragment();
		}
		if (credit == null) {
			credit = new CreditFragment();
		}

		fragmentList.add(goods);
		fragmentList.add(detail);
		fragmentList.add(credit);
		if (mAdapter != null) {
			mAdapter = null;
		}
		// A new adapter is built on every call over the same three fragments.
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		goods_viewPager.setAdapter(mAdapter);
		goods_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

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
		goods_viewPager.setCurrentItem(0);
	}

	protected void setBackground(int position) {
		// All tabs are reset to the normal background first, so only the page's tab stays
		// selected; positions outside 0 to 2 leave none selected.
		resetColors();
		switch (position) {
		case 0:
			goods_tv.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case 1:
			detail_tv.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case 2:
			comment_tv.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		}
	}

	private void resetColors() {
		goods_tv.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		detail_tv.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		comment_tv.setBackgroundResource(R.drawable.newui_top_guilde_normal);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent intent = new Intent();
			// Returns RESULT_OK with an empty intent to whichever screen started this one.
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.textView2:
			goods_viewPager.setCurrentItem(1);
			break;
		case R.id.textView1:
			goods_viewPager.setCurrentItem(0);
			break;
		case R.id.shopping_car_btn:
			// An empty token means not logged in; the dialog's confirm button opens login, and
			// return stops the cart screen from opening.
			if (TextUtils.isEmpty(mSpUtil.getToken())) {
				new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE).
				setTitleText("您还未登陆,请先去登录")
				.setCancelText("取消")
				.setConfirmText("登录")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog Dialog) {
						Dialog.dismissWithAnimation();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog Dialog) 
					{
						AppUtils.goToLogin(GoodsDetailActivity.this);
						Dialog.dismissWithAnimation();
					}
				})
				.show();
				return;
			}
			startActivity(ShoppingCarActivity.class);
			break;
		case R.id.textView3:
			goods_viewPager.setCurrentItem(2);
			break;
		default:
			break;

		}

	}
	
	public void onBack(View v)
	{
		finish();
	}
	

	@Override
	protected void onDestroy() {
		// Removes this activity from the ActivitiesManager stack it joined in onInit.
		ActivitiesManager.getInstance().pop(this);
		super.onDestroy();
	}
}
