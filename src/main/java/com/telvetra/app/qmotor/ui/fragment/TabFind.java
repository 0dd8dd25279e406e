/*
 * Builds a discovery screen inside a pull-to-zoom scroll view and turns taps on its entry rows
 * into activity launches. onCreateView inflates the outer container, a header used as the zoom
 * view and the content layout. It attaches the header and content to the scroll view, then wires
 * the rows found in the content layout. onClick maps each row's id to one target activity and
 * starts it with a new explicit intent.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.find.CarRentActivity;
import com.telvetra.app.qmotor.ui.find.ClubSearchActivity;
import com.telvetra.app.qmotor.ui.find.FixHelpActivity;
import com.telvetra.app.qmotor.ui.find.NearByActivity;
import com.telvetra.app.qmotor.ui.home.ForumActivity;
import com.telvetra.app.widget.pulltozoomview.PullToZoomScrollViewEx;
import com.zbar.lib.CaptureActivity;

/**
 * 发现
 * 
 */
public class TabFind extends BaseFragment implements View.OnClickListener {

	private PullToZoomScrollViewEx scrollView;

	/**
	 * Each row is looked up in the content layout and uses this fragment as its click listener.
	 */
	private RelativeLayout friends, nearByCars, club, carRent, scan, more,
			help;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_pull_to_zoom_layout,
				null);
		scrollView = (PullToZoomScrollViewEx) rootView
				.findViewById(R.id.pullToZoomListViewEx);

		// The header and content are inflated with no parent and without attaching; setZoomView
		// and setScrollContentView place them in the scroll view.
		View zoomView = LayoutInflater.from(getActivity()).inflate(
				R.layout.zoom_tab_find, null, false);

		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_tab_find, null, false);

		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);

		// The rows live in the content layout, not in rootView, so the lookups must search
		// contentView.
		InitView(contentView);

		return rootView;
	}

	private void InitView(View view) {

		friends = (RelativeLayout) view.findViewById(R.id.find_frends_button);
		nearByCars = (RelativeLayout) view
				.findViewById(R.id.find_nearby_car_button);
		scan = (RelativeLayout) view.findViewById(R.id.find_scan_button);
		club = (RelativeLayout) view.findViewById(R.id.find_club_button);
		carRent = (RelativeLayout) view.findViewById(R.id.find_car_button);
		help = (RelativeLayout) view.findViewById(R.id.find_fix_help_button);
		more = (RelativeLayout) view.findViewById(R.id.find_more_button);

		friends.setOnClickListener(this);
		nearByCars.setOnClickListener(this);
		scan.setOnClickListener(this);
		club.setOnClickListener(this);
		carRent.setOnClickListener(this);
		help.setOnClickListener(this);
		more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Each tap builds one explicit intent, and each matched case sets its target class before
		// starting it; an id that is not listed starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The friends row opens ForumActivity; the view ids, not the field names, decide the
		// target.
		case R.id.find_frends_button:
				intent.setClass(getActivity(), ForumActivity.class);
				startActivity(intent);
			break;
		case R.id.find_nearby_car_button:
			intent.setClass(getActivity(), NearByActivity.class);
			startActivity(intent);
			break;
		case R.id.find_car_button:
			intent.setClass(getActivity(), CarRentActivity.class);
			startActivity(intent);
			break;
		case R.id.find_club_button:
			intent.setClass(getActivity(), ClubSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.find_fix_help_button:
			intent.setClass(getActivity(), FixHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.find_scan_button:
			// The scan row launches CaptureActivity from the zbar library package.
			intent.setClass(getActivity(), CaptureActivity.class);
			startActivity(intent);
			break;
		case R.id.find_more_button:
			break;
		}

	}
}
