/*
 * Hosts two swipeable pages, FriendsCircleFragment at index 0 and PublicSquareFragment at index 1,
 * under two header tabs whose background marks the selected page, plus back and new-post buttons.
 * onInit binds views and click listeners, and onData then builds the fragment list and pager
 * adapter, hooks page changes to the tab highlight and starts on page 0. Tab clicks move the
 * pager, and page changes repaint the tabs. A static field points at the live activity from
 * onCreate until onDestroy.
 */
package com.telvetra.app.qmotor.ui.mcircles;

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

public class CircleMainActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the running instance; it
	 * is null when none is alive.
	 */
	public static CircleMainActivity instanse = null;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private MyFragmentPagerAdapter mAdapter;
	private ViewPager pager;
	private RelativeLayout circle_friend_btn;
	private RelativeLayout circle_public_btn;
	private FriendsCircleFragment friendCircle = null;
	private PublicSquareFragment publicSquare = null;
	//发表按钮
	private ImageButton create_post;
	// 返回按钮
	private ImageButton back_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_circle_enter);
		instanse = this;

	}

	@Override
	protected void onInit() {

		back_btn = (ImageButton) findViewById(R.id.finish_btn);
		circle_friend_btn = (RelativeLayout) findViewById(R.id.circle_friend_btn);
		circle_public_btn = (RelativeLayout) findViewById(R.id.circle_public_btn);
		create_post = (ImageButton) findViewById(R.id.create_post);
		pager = (ViewPager) findViewById(R.id.circle_pager);
		circle_friend_btn.setOnClickListener(this);
		circle_public_btn.setOnClickListener(this);
		create_post.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// 初始化
		fragmentList.clear();
		if (friendCircle == null) {
			friendCircle = new FriendsCircleFragment();
		}
		if (publicSquare == null) {
			publicSquare = new PublicSquareFragment();
		}
		fragmentList.add(friendCircle);
		fragmentList.add(publicSquare);

		if (mAdapter != null) {
			mAdapter = null;
		}

		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Both tabs are set to the normal background first, then only the selected one
				// gets the pressed background, e.g. position 1 highlights circle_public_btn.
				resetTextView();
				switch (position) {
				case 0:
					circle_friend_btn
							.setBackgroundResource(R.drawable.imgbg_mine_top_pressed);
					break;
				case 1:
					circle_public_btn
							.setBackgroundResource(R.drawable.imgbg_mine_top_pressed);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	
		pager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish_btn:
			finish();
			break;
		case R.id.create_post:
			// Opens CirclePostActivity to write a new post.
			startActivity(CirclePostActivity.class);
			break;
		case R.id.circle_friend_btn:
			pager.setCurrentItem(0);
			break;
		case R.id.circle_public_btn:
			pager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	protected void resetTextView() {

		circle_friend_btn.setBackgroundResource(R.drawable.imgbg_mine_top_normal);
		circle_public_btn
				.setBackgroundResource(R.drawable.imgbg_mine_top_normal);
	}

	@Override
	protected void onDestroy() {
		// Cleared before the super call so the static field never outlives the activity's
		// destruction.
		instanse = null;
		super.onDestroy();
	}

}
