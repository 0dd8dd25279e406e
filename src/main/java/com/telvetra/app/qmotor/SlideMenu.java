/*
 * Main screen that hosts five tab fragments in a ViewPager, under a row of five clickable tab
 * bars. Selecting a page by tapping or by swiping goes through setBackground, which shows the
 * chosen label in white at 18 and the others in the text_menu color at 16. onInit binds the views
 * and click listeners, and onData, which needs the pager found in onInit, builds the fragments,
 * adapter and page listener.
 */
package com.telvetra.app.qmotor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetra.app.qmotor.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.qmotor.ui.fragment.TabClub;
import com.telvetra.app.qmotor.ui.fragment.TabFind;
import com.telvetra.app.qmotor.ui.fragment.TabHome;
import com.telvetra.app.qmotor.ui.fragment.TabMine;
import com.telvetra.app.qmotor.ui.fragment.TabShopCopy;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class SlideMenu extends BaseFragmentActivity implements View.OnClickListener {

	private LinearLayout tab_home;
	private LinearLayout tab_club;
	private LinearLayout tab_news;
	private LinearLayout tab_find;
	private LinearLayout tab_mine;

	private TextView home_tv;
	private TextView club_tv;
	private TextView news_tv;
	private TextView find_tv;
	private TextView mine_tv;

	private ViewPager viewPager;
	private MyFragmentPagerAdapter adapter;
	/**
	 * List order sets page indexes: 0 home, 1 club, 2 TabShopCopy under the news tab, 3 find, 4
	 * mine. These indexes match setBackground and onClick.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The findViewById lookups in onInit read from this layout.
		setContentView(R.layout.menu_layout);
	}

	@Override
	protected void onInit() {
		tab_home = (LinearLayout) findViewById(R.id.tab_home);
		tab_home.setOnClickListener(this);

		tab_club = (LinearLayout) findViewById(R.id.tab_club);
		tab_club.setOnClickListener(this);

		tab_news = (LinearLayout) findViewById(R.id.tab_news);
		tab_news.setOnClickListener(this);

		tab_find = (LinearLayout) findViewById(R.id.tab_find);
		tab_find.setOnClickListener(this);

		tab_mine = (LinearLayout) findViewById(R.id.tab_mine);
		tab_mine.setOnClickListener(this);

		home_tv = (TextView) findViewById(R.id.tab_home_tv);
		club_tv = (TextView) findViewById(R.id.tab_club_tv);
		news_tv = (TextView) findViewById(R.id.tab_news_tv);
		find_tv = (TextView) findViewById(R.id.tab_find_tv);
		mine_tv = (TextView) findViewById(R.id.tab_mine_tv);

		// Assigned here and used by onData for the adapter and listener.
		viewPager = (ViewPager) findViewById(R.id.menu_content);
	}

	@Override
	protected void onData() {

		TabHome home_pager = new TabHome();
		TabClub club_pager = new TabClub();
		TabShopCopy news_pager = new TabShopCopy();
		TabFind find_pager = new TabFind();
		TabMine mine_pager = new TabMine();

		fragmentList.add(home_pager);
		fragmentList.add(club_pager);
		fragmentList.add(news_pager);
		fragmentList.add(find_pager);
		fragmentList.add(mine_pager);

		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(adapter);
		// Keeps the tab labels in step when the user swipes between pages.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The position passed here is the list index used in onData.
				setBackground(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 默认选中第一个
		viewPager.setCurrentItem(0);
	}

	/**
	 * 设置选中的菜单
	 * 
	 * @param position
	 */
	private void setBackground(int position) {

		// Every label is reset to the unselected look first, so only one stays highlighted after
		// the switch.
		home_tv.setTextColor(getResources().getColor(R.color.text_menu));
		club_tv.setTextColor(getResources().getColor(R.color.text_menu));
		news_tv.setTextColor(getResources().getColor(R.color.text_menu));
		find_tv.setTextColor(getResources().getColor(R.color.text_menu));
		mine_tv.setTextColor(getResources().getColor(R.color.text_menu));

		home_tv.setTextSize(16);
		club_tv.setTextSize(16);
		news_tv.setTextSize(16);
		find_tv.setTextSize(16);
		mine_tv.setTextSize(16);

		// A position outside 0–4 leaves every label unselected.
		switch (position) {
		case 0:
			home_tv.setTextColor(getResources().getColor(R.color.white));
			home_tv.setTextSize(18);

			break;
		case 1:
			club_tv.setTextColor(getResources().getColor(R.color.white));
			club_tv.setTextSize(18);
			break;
		case 2:
			news_tv.setTextColor(getResources().getColor(R.color.white));
			news_tv.setTextSize(18);
			break;
		case 3:
			find_tv.setTextColor(getResources().getColor(R.color.white));
			find_tv.setTextSize(18);
			break;
		case 4:
			mine_tv.setTextColor(getResources().getColor(R.color.white));
			mine_tv.setTextSize(18);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {

		// Each tap highlights the label right away and then moves the pager. If the page actually
		// changes, onPageSelected applies the same highlight again.
		switch (view.getId()) {
		case R.id.tab_home:
			setBackground(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab_club:
			setBackground(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.tab_news:
			setBackground(2);
			viewPager.setCurrentItem(2);
			break;
		case R.id.tab_find:
			setBackground(3);
			viewPager.setCurrentItem(3);
			break;
		case R.id.tab_mine:
			setBackground(4);
			viewPager.setCurrentItem(4);
			break;

		default:
			break;
		}
	}
}
