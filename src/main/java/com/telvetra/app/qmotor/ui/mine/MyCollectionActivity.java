/*
 * Shows the user's collections in a five-page ViewPager with one tab button per page: goods, fix
 * help, law help, forum and information, in that order. The page index is the shared key. onData
 * adds the fragments in this order, setBackground maps the same indices to the tab buttons, and
 * onClick maps each tab to its index. A swipe reaches setBackground through the page-change
 * listener, while a tab tap moves the pager and highlights the tab directly.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.qmotor.ui.shop.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏页面
 */
public class MyCollectionActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ViewPager contentPager;
	private RelativeLayout goodsBtn, fixHelpBtn, lawHelpBtn, forumBtn, informationBtn;
	private MyFragmentPagerAdapter mAdapter = null;

	/**
	 * The order of this list sets the page indices 0 to 4 that setBackground and onClick rely on.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private GoodsFragment goods = null;
	private FixHelpFragment fixHelp = null;
	private LawFragment lawHelp = null;
	private ForumFragment forum = null;
	private InforsFragment infos = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_my_collection);
	}

	@Override
	protected void onInit() {
		goodsBtn = (RelativeLayout) findViewById(R.id.collection_goods_btn);
		fixHelpBtn = (RelativeLayout) findViewById(R.id.collection_fix_help_btn);
		lawHelpBtn = (RelativeLayout) findViewById(R.id.collection_law_help_btn);
		forumBtn = (RelativeLayout) findViewById(R.id.collection_forum_btn);
		informationBtn = (RelativeLayout) findViewById(R.id.information_btn);

		goodsBtn.setOnClickListener(this);
		fixHelpBtn.setOnClickListener(this);
		lawHelpBtn.setOnClickListener(this);
		forumBtn.setOnClickListener(this);
		informationBtn.setOnClickListener(this);

		contentPager = (ViewPager) findViewById(R.id.collection_content);
	}

	@Override
	protected void onData() {
		// Clearing first keeps a repeated onData from adding the fragments twice, and the null
		// checks reuse fragments that were already created.
		fragmentList.clear();
		if (goods == null) {
			goods = new GoodsFragment();
		}
		if (fixHelp == null) {
			fixHelp = new FixHelpFragment();
		}
		if (lawHelp == null) {
			lawHelp = new LawFragment();
		}
		if (forum == null) {
			forum = new ForumFragment();
		}
		if (infos == null) {
			infos = new InforsFragment();
		}
		fragmentList.add(goods);
		fragmentList.add(fixHelp);
		fragmentList.add(lawHelp);
		fragmentList.add(forum);
		fragmentList.add(infos);

		if (mAdapter != null) {
			mAdapter = null;
		}
		// A fresh adapter is built over the rebuilt list each time onData runs.
		mAdapter = new MyFragmentPagerAdapter(this.getSupportFragmentManager(),
				fragmentList);
		contentPager.setAdapter(mAdapter);

		// Keeps the tab highlight in step when the user swipes between pages.
		contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				setBackground(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int index) {

			}
		});
		contentPager.setCurrentItem(0);
	}

	/**
	 * Every tab is reset to normal first, then the one for the index is highlighted. For example,
	 * index 2 highlights the law help tab, and an index outside 0 to 4 leaves all tabs normal.
	 */
	protected void setBackground(int index) {
		resetColors();
		switch (index) {
		case 0:	// 商品
			goodsBtn.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case 1:
			fixHelpBtn.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case 2:	// 法律援助
			lawHelpBtn.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case 3:	// 论坛
			forumBtn.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case 4:	// 资讯
			informationBtn.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;

		default:
			break;
		}

	}

	
	private void resetColors() {
		goodsBtn.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		fixHelpBtn.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		lawHelpBtn.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		forumBtn.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		informationBtn.setBackgroundResource(R.drawable.newui_top_guilde_normal);
	}

	/**
	 * Each tab sets the pager page and calls setBackground itself, so the highlight does not
	 * depend on the listener firing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.shopping_car_btn:
			startActivity(ShoppingCarActivity.class);
			break;
		case R.id.collection_goods_btn:
			contentPager.setCurrentItem(0);
			setBackground(0);
			break;
		case R.id.collection_fix_help_btn:
			contentPager.setCurrentItem(1);
			setBackground(1);
			break;
		case R.id.collection_law_help_btn:
			contentPager.setCurrentItem(2);
			setBackground(2);
			break;
		case R.id.collection_forum_btn:
			contentPager.setCurrentItem(3);
			setBackground(3);
			break;
		case R.id.information_btn:
			contentPager.setCurrentItem(4);
			setBackground(4);
			break;
		default:
			break;
		}
	}
	
	public void finish(View view){finish();}
	

}
