/*
 * Shows one maintenance record: it fetches the record by id through a cached GET, fills the header
 * views and an item list from the parsed bean, and opens edit, picture-viewer and map screens. The
 * id and display time come from the launching intent and are replaced by a "NewFixRecord"
 * broadcast, which also triggers a reload; the receiver is registered in onCreate and unregistered
 * in onDestroy. Results arrive in onOverResult and pass to showFixDetailList, which also stores
 * the shown time and the picture URLs that the click handlers use.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.FixDetailAdapter;
import com.telvetra.app.qmotor.modle.get.FixDetailBean;
import com.telvetra.app.qmotor.modle.get.FixDetailItemBean;
import com.telvetra.app.qmotor.modle.get.PictureBean;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.ui.find.BMapAddressActivity;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FixDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener {
	private ImageView icon;
	private RelativeLayout btn_back;
	private Button btn_edit;
	private TextView name, distance, time, pic_count;
	private RelativeLayout addr_btn;
	private ListView list;
	/**
	 * Record id and time text, both overwritten by the broadcast receiver; fixTime must be
	 * non-null whenever a result is shown.
	 */
	private String id,fixTime;
	private FixDetailBean fixDetailBean = new FixDetailBean();
	private FixRecordReceiver receiver;
	private FixDetailAdapter mAdapter;
	/**
	 * Full-size picture URLs of the last shown record, handed to the picture viewer.
	 */
	private ArrayList<String> bigUrls = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_fix_detail);
		IntentFilter filter = new IntentFilter();
		receiver = new FixRecordReceiver();
		filter.addAction("NewFixRecord");
		FixDetailActivity.this.registerReceiver(receiver, filter);
	}
	
	private class FixRecordReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The broadcast's id and (edited) time replace the current ones before reloading.
			id = intent.getStringExtra("id");
			fixTime = intent.getStringExtra("time");
			// The filter registers only this action, so the check always passes here.
			if(action.equals("NewFixRecord")){
				loadingData();
			}	
		}
	}
	
	@Override
	protected void onInit() {
		id = getIntent().getStringExtra("car_fix_record_id");
		fixTime = getIntent().getStringExtra("time");

		btn_back = (RelativeLayout) super.findViewById(R.id.btn_back);
		icon = (ImageView) super.findViewById(R.id.route_detail_icon);
		icon.setOnClickListener(this);
		btn_edit = (Button) super.findViewById(R.id.edit_ride_detail);
		name = (TextView) super.findViewById(R.id.addr_text);
		distance = (TextView) super.findViewById(R.id.route_detail_distance);
		time = (TextView) super.findViewById(R.id.route_detail_time);
		pic_count = (TextView) super
				.findViewById(R.id.route_detail_pic_count);
		addr_btn = (RelativeLayout) super.findViewById(R.id.addr_btn);
		list = (ListView) super.findViewById(R.id.route_detail_list);
		btn_back.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		addr_btn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		loadingData();
	}

	private void loadingData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("id", id);
		String request = ParamsUtils.buildParams(
				"app/moto_history/get_care_detail/", params);
		AsyncCacheHttpForGet.getInstance(this);
		// The result comes back later through onOverResult, since this activity is passed as the
		// listener.
		AsyncCacheHttpForGet.getCacheHttp(request, this);
	}
	
	@Override
	protected void onDestroy() {
		FixDetailActivity.this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	protected void showFixDetailList(FixDetailBean bean) {
		// Cleared so that a reload replaces the URL list instead of adding to it.
		bigUrls.clear();
		fixDetailBean = bean;
		name.setText(fixDetailBean.getSite_name());
		distance.setText("里程数" + fixDetailBean.getMileage() + "km");
		// Keeps the first 11 characters, e.g. "yyyy-MM-dd hh:mm" becomes "yyyy-MM-dd "; an edited
		// date ("yyyy-MM-dd") is shown whole.
		time.setText(fixTime.length() > 11 ? fixTime.subSequence(0, 11) : fixTime);
		// A null picture list shows the shop logo; an empty list leaves the icon as it was.
		if(fixDetailBean.getPics() != null){
			if(fixDetailBean.getPics().size()>0){
				Glide.with(this).load(fixDetailBean.getPics().get(0).getUrl())
				.dontAnimate().placeholder(R.drawable.moto_car_logo).into(icon);
				for(int i=0;i<fixDetailBean.getPics().size();i++){
					bigUrls.add(fixDetailBean.getPics().get(i).getUrl());
				}
			}
		}else{
			icon.setImageResource(R.drawable.shop_4s_logo);
		}
		// The bean keeps the shortened time as displayed, and that is what the edit screen
		// receives.
		fixDetailBean.setTime(time.getText().toString().trim());
		// A missing count, whether null or the text "null", shows as zero pictures.
		if ("null".equals(fixDetailBean.getPicCount())|| fixDetailBean.getPicCount() == null) {
			pic_count.setText("共0张图片");
		} else {
			pic_count.setText("共" + fixDetailBean.getPicCount() + "张图片");
		}
		List<FixDetailItemBean> itemBeans = fixDetailBean.getItems();
		if(mAdapter != null){
			mAdapter = null;
		}
		mAdapter = new FixDetailAdapter(this, itemBeans);
		list.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.edit_ride_detail:
			intent.setClass(this, AddFixRecordActivity.class);
			// Passes the bean as last shown, shortened time included.
			intent.putExtra("modify_fix_record", fixDetailBean);
			startActivity(intent);
			break;
		case R.id.route_detail_icon:
			// The viewer opens only when the record had pictures, and it always starts at the
			// first one.
			if(bigUrls.size()>0){
				intent.setClass(this, ScanPictureActivity.class);
				intent.putExtra("image_urls", bigUrls);
				intent.putExtra("image_index",0);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_zoom_in, 0);
			}
			break;
		case R.id.addr_btn:
			intent.setClass(this, BMapAddressActivity.class);
			BMapAddress bMap = new BMapAddress();
			bMap.setBMapAdress(fixDetailBean.getAddress());
			bMap.setLat(fixDetailBean.getLatitude());
			bMap.setLng(fixDetailBean.getLongitude());
			intent.putExtra("address_bean", bMap);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onOverResult(String api, String data) {
		FixDetailBean getList = ResponseUtils.getFixDetailList(this, data);
		// A null parse result leaves the screen showing its previous data.
		if (getList != null) {
			showFixDetailList(getList);
		}
	}
}
