/*
 * Lets the user pick a vehicle brand from a list fetched from "app/lease_sell/list_brand" and
 * hands the choice back by broadcast. onData starts the cached GET with this activity as listener.
 * onOverResult parses the reply, and showCarBrandView sorts it and binds it to the list. A tap
 * broadcasts the chosen MotoBrand under BroadAction and closes the screen.
 */
package com.telvetra.app.qmotor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.moto.data.MotoBrand;
import com.telvetra.app.qmotor.moto.data.MotoBrandAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @功能 选择品牌设置爱车
 * */
public class SelectCarBrandActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener {

	private ListView brandListView;
	private TextView title;

	private List<MotoBrand> motoBrandsList = new ArrayList<MotoBrand>();
	private MotoBrandAdapter mAdapter = null;

	/**
	 * Broadcast action and extra key that a receiver must use to get the picked brand.
	 */
	public static String BroadAction = "select_car_brand";
	public static String BroadData = "select_car_data";

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_moto_brand);
	}

	@Override
	protected void onInit() {
		title = (TextView) findViewById(R.id.classification_title);
		brandListView = (ListView) findViewById(R.id.moto_brand_list);
	}

	@Override
	protected void onData() {
		title.setText("设置车型品牌");
		// getInstance is called with this activity before the static getCacheHttp call, which
		// reports back through onOverResult.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp("app/lease_sell/list_brand", this);
	}

	protected void showCarBrandView(List<MotoBrand> brandsList) {
		motoBrandsList = brandsList;
		// Orders by initial letter with "#" last, then by brand name within the same letter; for
		// example, initials B, #, A, A give A, A, B, #, with the two A brands sorted by name.
		Collections.sort(motoBrandsList, new Comparator<MotoBrand>() {
			@Override
			public int compare(MotoBrand lhs, MotoBrand rhs) {
				return lhs.getInitialLetter().equals(rhs.getInitialLetter()) ? lhs
						.getMotoBrandName().compareTo(rhs.getMotoBrandName())
						: "#".equals(lhs.getInitialLetter()) ? 1 : "#"
								.equals(rhs.getInitialLetter()) ? -1 : lhs
								.getInitialLetter().compareTo(
										rhs.getInitialLetter());
			}
		});
		mAdapter = new MotoBrandAdapter(this, motoBrandsList);
		brandListView.setAdapter(mAdapter);
		brandListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setAction(BroadAction);
		// position indexes the sorted list, which is the same list the adapter was built on.
		intent.putExtra(BroadData, motoBrandsList.get(position));
		sendBroadcast(intent);
		finish();
	}

	public void finish(View v) {
		finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		List<MotoBrand> brandsList = ResponseUtils
				.getCarBrand(SelectCarBrandActivity.this, result);
		// A null or empty reply leaves the list without an adapter, so nothing can be tapped.
		if (brandsList != null && brandsList.size() > 0) {
			showCarBrandView(brandsList);
		}
	}
}
