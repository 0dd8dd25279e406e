/*
 * Shows the insurance-type options for the insurance ID passed in the "securityId" extra and
 * returns the one the user taps. onData reads the ID and starts a cached GET request with this
 * activity as the listener. onOverResult parses the reply and hands the list to showList, which
 * fills the ListView. onItemClick returns the tapped bean to the caller with RESULT_OK and closes
 * the activity.
 */
package com.telvetra.app.qmotor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.SecurityTypeAdapter;
import com.telvetra.app.qmotor.modle.get.SecurityTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 保险类型
 */
public class SecurityTypeActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener,AsyncCacheHttpForGet.LoadOverListener{
	
	private ListView mGrid;
	/**
	 * Insurance ID from the launching intent; it is sent as the "id" query parameter of the list
	 * request.
	 */
	private String id; //保险ID
	
	//数据源
	private List<SecurityTypeBean> dataList = new ArrayList<SecurityTypeBean>();
	
	private SecurityTypeAdapter mAdapter = null;
	/**
	 * Static, so the last tapped position is kept across instances of this activity for the whole
	 * process.
	 */
	public static int nowPos = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_security_type);
	}
	
	@Override
	protected void onInit() {
		//初始化视图
		mGrid = (ListView)findViewById(R.id.goods_type_grid);
		mGrid.setOnItemClickListener(this);
	}
	
	@Override
	protected void onData() {
		//初始化数据
		id = getIntent().getStringExtra("securityId");
		// Without an ID there is nothing to request, so the activity closes at once.
		if(id == null){
			finish();
		}else{
			loadingData();
		}
	}
	
	/**
	 * 加载列表
	 */
	private void loadingData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		String requestApi = ParamsUtils.buildParams("app/insurance/list_insurance_detail/", map);
		// getInstance is called only for its side effect before the static getCacheHttp call; its
		// return value is ignored.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	
	
	/**
	 * 展示列表
	 * @param getList
	 */
	protected void showList(List<SecurityTypeBean> getList) {
		dataList.clear();
		// The field now points at the parsed list itself, and the adapter below is built on that
		// same list.
		dataList = getList;
		if(mAdapter != null){
			mAdapter =null;
		}
		mAdapter = new SecurityTypeAdapter(this, dataList);
		mGrid.setAdapter(mAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//点击事件
		nowPos = position;
		mAdapter.notifyDataSetChanged();
		Intent intent = new Intent();
		// The position indexes dataList directly because this ListView has no header view to
		// offset it.
		intent.putExtra("security_bean", dataList.get(position));
		setResult(RESULT_OK,intent);
		finish();
	}
	
	/**
	 * 关闭Activity
	 * @param view
	 */
	public void finish(View view){
		finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		// 网络加载业务返回
		List<SecurityTypeBean> getList = ResponseUtils.getSecurityTypeList(this, result);
		if(getList != null){
			showList(getList);
		}
	}
}
