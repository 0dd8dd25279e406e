/*
 * Hosts four pages in a ViewPager: article and video feeds (two InfomationsFragment instances with
 * different type strings), a CarsFragment and a ForumFragment. A row of four text tabs switches
 * between them. onInit binds the views and click listeners, and onData builds the fragment list,
 * the adapter and the page-change listener. onInit has to run before onData, because onData uses
 * valuatePager and the tab views bound in onInit. The page-change listener keeps the highlighted
 * tab in step with the visible page.
 */
package com.telvetra.app.qmotor.ui.infomation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
 * 资讯界面
 */
public class InformationActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * paper and video are the same fragment class, fed different data and top type strings in
	 * onData.
	 */
	private InfomationsFragment paper,video;
	private CarsFragment cars;
	private ForumFragment forum;
	private MyFragmentPagerAdapter mAdapter;// 适配器
	private ViewPager valuatePager;// 盛装Fragment的容器
	private List<Fragment> fragmentList = new ArrayList<Fragment>();// Fragment集合
	private FragmentManager manager;

	private RelativeLayout btn_back;
	private TextView tv_paper;// 文章
	private TextView tv_video;// 视频
	private TextView tv_cars;// 车型
	private TextView tv_forum;// 论坛

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_information);
	}

	@Override
	protected void onInit() {
		manager = getSupportFragmentManager();
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		valuatePager = (ViewPager) findViewById(R.id.vp_information);
		tv_paper = (TextView) findViewById(R.id.tv_paper);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_cars = (TextView) findViewById(R.id.tv_cars);
		tv_forum = (TextView) findViewById(R.id.tv_forum);
		
		btn_back.setOnClickListener(this);
		tv_paper.setOnClickListener(this);
		tv_cars.setOnClickListener(this);
		tv_forum.setOnClickListener(this);
		tv_video.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// Clearing first keeps repeated onData calls from adding duplicates; the null checks reuse
		// existing fragment instances.
		fragmentList.clear();
		// Both this call and the later setOffscreenPageLimit(0) take effect as 1, since ViewPager
		// raises any limit below 1 to 1.
		valuatePager.setOffscreenPageLimit(1);
		if(paper == null){
			paper = new InfomationsFragment("ARTICLE","ARTICLE_TOP");
		}
		if(video == null){
			video = new InfomationsFragment("VIDEO","VIDEO_TOP");
		}
		if(cars == null){
			cars = new CarsFragment();
		}
		if(forum == null){
			forum = new ForumFragment();
		}
		fragmentList.add(paper);
		fragmentList.add(video);
		fragmentList.add(cars);
		fragmentList.add(forum);

		// Any previous adapter is dropped and a new one is built over the rebuilt fragmentList.
		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new MyFragmentPagerAdapter(manager, fragmentList);
		valuatePager.setAdapter(mAdapter);
		valuatePager.setOffscreenPageLimit(0);
		valuatePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Each page change goes through setBackground, which clears all four tabs before
			// highlighting one.
			public void onPageSelected(int position) {
				setBackground(position);
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		// Opens on the article page, index 0 of fragmentList.
		valuatePager.setCurrentItem(0);// 设置当前页

	}

	/**
	 * 设置导航颜色
	 * 
	 * @param position
	 */
	private void setBackground(int position) {
		initColors();
		// Positions follow the fragmentList order from onData: 0 article, 1 video, 2 cars, 3
		// forum.
		switch (position) {
		case 0://文章
			tv_paper.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case 1://视频
			tv_video.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case 2://车型
			tv_cars.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case 3://论坛
			tv_forum.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		}
	}

	/**
	 * 初始化导航颜色
	 */
	private void initColors() {

		// Resets every tab to the normal background so that only the one chosen afterwards stays
		// highlighted.
		tv_paper.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		tv_video.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		tv_cars.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		tv_forum.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回
			finish();
			break;
			
		// A tab click highlights its own tab directly. The other tabs are reset only when the page
		// actually changes and setBackground runs.
		case R.id.tv_paper://文章
			valuatePager.setCurrentItem(0);
			tv_paper.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case R.id.tv_video://视频
			valuatePager.setCurrentItem(1);
			tv_video.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case R.id.tv_cars://车型
			valuatePager.setCurrentItem(2);
			tv_cars.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		case R.id.tv_forum://论坛
			valuatePager.setCurrentItem(3);
			tv_forum.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			break;
		}
	}
}
