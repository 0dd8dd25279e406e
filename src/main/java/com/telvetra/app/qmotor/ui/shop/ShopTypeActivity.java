/*
 * Lets the user pick one goods type and hands the chosen name back to the screen that started it.
 * onInit puts ALL_TYPES into the shared names list and binds an ArrayAdapter to that same list.
 * onData sends a cached GET for the type list. onOverResult rebuilds names in place and refreshes
 * the adapter, so it relies on onInit having run first. onItemClick reads names by the tapped
 * position.
 */
package com.telvetra.app.qmotor.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.shop.data.GoodsTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a goods type for the goods list: "全部" (all) and the types from app/good/get_types/.
 * Returns RESULT_OK with the chosen name as "type".
 */
public class ShopTypeActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		AsyncCacheHttpForGet.LoadOverListener {

	/**
	 * Always row 0, both before and after a reply, so a caller can compare the returned "type"
	 * against this constant to mean no filter.
	 */
	public static final String ALL_TYPES = "全部";

	/**
	 * Backing list of the adapter; it is changed in place rather than replaced, so the adapter
	 * keeps seeing it.
	 */
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_shop_type);
	}

	@Override
	protected void onInit() {
		// The list already shows this row before any reply, so a tap still returns a usable type
		// if the request never answers.
		names.add(ALL_TYPES);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		ListView list = (ListView) findViewById(R.id.shop_type_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onData() {
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp("app/good/get_types/", this);
	}

	@Override
	public void onOverResult(String request, String result) {
		List<GoodsTypeBean> types = ResponseUtils.getGoodsTypeList(this, result);
		// A null parse result leaves the current rows as they are.
		if (types == null) {
			return;
		}
		// Clearing first makes a second reply replace the rows instead of appending to them; e.g.
		// three types give four rows, with "全部" at position 0.
		names.clear();
		names.add(ALL_TYPES);
		for (GoodsTypeBean type : types) {
			names.add(type.getName());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// Positions map straight onto names because this list has no header rows.
		data.putExtra("type", names.get(position));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Finishing without setResult leaves the result as RESULT_CANCELED with no data.
	 */
	public void onBack(View view) {
		finish();
	}
}
