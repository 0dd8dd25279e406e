/*
 * Lets the user pick exactly one item from the goods passed under "BACKLIST", shows that item's
 * total price, and hands the chosen item to BackGoodsReasonActivity. The single choice is held
 * twice: as the index `selected`, and as a one-entry checkMap that the adapter also holds.
 * onItemClick clears and refills checkMap, then asks the adapter to redraw.
 */
package com.telvetra.app.qmotor.ui.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvetra.app.project.widget.MyListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.BackGoodsAdapter;
import com.telvetra.app.qmotor.shop.data.CarGoodsDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 申请退货的界面
 */
@SuppressLint("UseSparseArrays")
public class BackGoodsActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	private MyListView mListview;
	private BackGoodsAdapter mAdapter = null;
	private TextView backMoney;
	/**
	 * Index into goodsList. It starts at 0 to match the entry onData puts in checkMap, so nextStep
	 * works even if the user never taps a row.
	 */
	private int selected = 0;

	private List<CarGoodsDetails> goodsList = new ArrayList<CarGoodsDetails>();
	/**
	 * Keys are list positions. The adapter gets this same map, so clearing and refilling it here
	 * changes what the adapter draws.
	 */
	private HashMap<Integer, String> checkMap = new HashMap<Integer, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_back_goods);

	}

	@Override
	protected void onInit() {
		mListview = (MyListView) findViewById(R.id.back_goods_listview);
		mListview.setOnItemClickListener(this);
		backMoney = (TextView) findViewById(R.id.back_money);
	}

	@Override
	protected void onData() {
		goodsList = (ArrayList<CarGoodsDetails>) getIntent().getSerializableExtra("BACKLIST");
		// A missing or empty list closes the screen, and the return keeps get(0) below from
		// running.
		if (goodsList == null || goodsList.size() == 0) {
			finish();
			return;
		}
		checkMap.put(0, "yes");
		mAdapter = new BackGoodsAdapter(this, goodsList, checkMap);
		mListview.setAdapter(mAdapter);
		backMoney.setText("￥" + goodsList.get(0).getTotalPrice());
	}

	/**
	 * 实现单选功能
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selected = position;
		checkMap.clear();
		checkMap.put(position, "yes");
		mAdapter.notifyDataSetChanged();
		// For example, tapping position 2 leaves checkMap as {2: "yes"} and shows that item's
		// total price.
		backMoney.setText("￥" + goodsList.get(position).getTotalPrice());
	}

	/**
	 * 实现下一步
	 */
	public void nextStep(View v) {
		Intent intent = new Intent(this, BackGoodsReasonActivity.class);
		// The reason screen reads this item back under "BACK_GOODS".
		intent.putExtra("BACK_GOODS", goodsList.get(selected));
		startActivity(intent);
	}

	public void onBack(View v) {
		finish();
	}

}
