/*
 * Shows the motorcycle brand list from "app/moto/get_moto_brands/" and routes a picked brand to
 * one of three places. Flags read in onData decide the route. With IS_ONLY_SELECT_BRAND true, the
 * brand is broadcast under SELECT_BRAND_ACTION and the screen closes. Otherwise, if a
 * "HOME_MOTO_SEARCH" extra is present, MotoTypeSearchActivity opens; if not,
 * SelectMotoModelActivity opens to choose a model. onCreate pushes this activity onto the shared
 * ActivitiesManager stack, on which the model screen later calls popAll.
 */
package com.telvetra.app.qmotor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.easeui.widget.EaseSidebar;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.TokenBean;
import com.telvetra.app.qmotor.moto.data.MotoBrand;
import com.telvetra.app.qmotor.moto.data.MotoBrandAdapter;
import com.telvetra.app.qmotor.ui.home.MotoTypeSearchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择摩托车品牌
 * 
 */
public class SelectMotorBrandActivity extends BaseFragmentActivity implements
		AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemClickListener {

	private ListView brandListView;
	private EaseSidebar sidebar;

	private List<MotoBrand> motoBrandsList = new ArrayList<MotoBrand>();
	private MotoBrandAdapter mAdapter = null;

	public static final String SELECT_BRAND_ACTION = "select_brand_action";
	/**
	 * Boolean extra that defaults to false; when false, a tap opens a second screen.
	 */
	public static final String IS_ONLY_SELECT_BRAND = "is_only_select_brand";
	
	private boolean onlySelectBrand;
	/**
	 * Only whether this is null matters: any value, even an empty string, sends the brand to the
	 * search screen.
	 */
	private String homeMotoSearch;
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_moto_brand);
		ActivitiesManager.getInstance().push(this);
	}

	@Override
	protected void onInit() {
		brandListView = (ListView) findViewById(R.id.moto_brand_list);
		sidebar = (EaseSidebar) findViewById(R.id.sidebar);
	}

	@Override
	protected void onData() {
		onlySelectBrand = getIntent().getBooleanExtra(IS_ONLY_SELECT_BRAND,
				false);
		homeMotoSearch = getIntent().getStringExtra("HOME_MOTO_SEARCH");
		TokenBean request = new TokenBean();
		// Data id "-1" is set on the token request, and getResponseStr builds the request path
		// from it.
		request.setDataId("-1");
		String requestApi = ParamsUtils.getResponseStr("app/moto/get_moto_brands/", request);

		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, SelectMotorBrandActivity.this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The brand is put under SelectMotoModelActivity.MOTOBRAND on all three routes, so the
		// next screen or the broadcast receiver reads the same key.
		intent.putExtra(SelectMotoModelActivity.MOTOBRAND,
				motoBrandsList.get(position));

		if (onlySelectBrand) {
			// Removed from the manager's stack by hand here, because this route finishes without
			// reaching the model screen.
			ActivitiesManager.getInstance().pop(this);
			intent.setAction(SELECT_BRAND_ACTION);
			sendBroadcast(intent);
			finish();
		} else if (homeMotoSearch != null) {
			intent.setClass(this, MotoTypeSearchActivity.class);
			startActivity(intent);
		} else {
			intent.setClass(this, SelectMotoModelActivity.class);
			startActivity(intent);
		}
	}

	public void finish(View v) {
		finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		List<MotoBrand> brandsList = ResponseUtils.getMotoBrand(
				SelectMotorBrandActivity.this, result);
		if (brandsList.size() > 0) {
			motoBrandsList = brandsList;
			// Same ordering as the car brand screen, by initial letter with "#" last and then by
			// name; for example, initials X, #, C sort to C, X, #.
			Collections.sort(motoBrandsList, new Comparator<MotoBrand>() {
				@Override
				public int compare(MotoBrand lhs, MotoBrand rhs) {
					return lhs.getInitialLetter().equals(rhs.getInitialLetter()) ? lhs
							.getMotoBrandName().compareTo(rhs.getMotoBrandName())
							: "#".equals(lhs.getInitialLetter()) ? 1
									: "#".equals(rhs.getInitialLetter()) ? -1
											: lhs.getInitialLetter().compareTo(
													rhs.getInitialLetter());
				}
			});
			mAdapter = new MotoBrandAdapter(this, motoBrandsList);
			brandListView.setAdapter(mAdapter);
			brandListView.setOnItemClickListener(this);
			// The sidebar is attached only once the list has its adapter.
			sidebar.setListView(brandListView);
		}
	}
}
