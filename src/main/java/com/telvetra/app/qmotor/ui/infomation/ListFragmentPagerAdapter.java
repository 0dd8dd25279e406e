/*
 * Supplies a fixed list of fragments to a pager, one page per list entry.
 */
package com.telvetra.app.qmotor.ui.infomation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标题适配器
 * 
 */
public class ListFragmentPagerAdapter extends FragmentPagerAdapter {

	private static final int TAB_COUNT = 4;
	private List<Fragment> mFragmentList;

	public ListFragmentPagerAdapter(FragmentManager fm,
			List<Fragment> fragmentList) {
		super(fm);
		mFragmentList = fragmentList;

	}

	@Override
	public Fragment getItem(int position) {
		// Returns the fragment at position only when the list holds at least TAB_COUNT (4)
		// entries, otherwise null.
		return mFragmentList != null && mFragmentList.size() >= TAB_COUNT ? mFragmentList
				.get(position) : null;
	}

	@Override
	public int getCount() {
		// A null list counts as 0 pages.
		return mFragmentList == null ? 0 : mFragmentList.size();
	}

}
