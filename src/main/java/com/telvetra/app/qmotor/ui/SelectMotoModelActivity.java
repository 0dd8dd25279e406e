/*
 * Lists the models of one motorcycle brand and returns the picked model by broadcast. The brand
 * arrives as a serializable extra under MOTOBRAND. onData titles the screen with the brand name
 * and requests "app/moto/get_moto_model_by_brand/" with the brand id. onOverResult parses the
 * reply into modelList and binds it to the list. A tap broadcasts the model under BroadAction,
 * then calls popAll(true) on the shared ActivitiesManager.
 */
package com.telvetra.app.qmotor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.moto.data.MotoBrand;
import com.telvetra.app.qmotor.moto.data.MotoModel;
import com.telvetra.app.qmotor.moto.data.MotoModelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @功能 选择摩托车车型
 * */
public class SelectMotoModelActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener {

	private TextView titile;
	private ListView modelView;
	private MotoModelAdapter mAdapter = null;
	private List<MotoModel> modelList = new ArrayList<MotoModel>();
	/**
	 * Brand from the intent; it is set before any request, so onOverResult and onItemClick can
	 * read it.
	 */
	private MotoBrand brand = null;
	public static String MOTOBRAND = "moto_brand";
	public static String BroadAction = "select_moto_type";
	public static String BroadData = "select_moto_data";

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_moto_model);
		// Registered on the same ActivitiesManager stack that SelectMotorBrandActivity pushes
		// onto; onItemClick ends with popAll(true) on that stack.
		ActivitiesManager.getInstance().push(this);
	}

	@Override
	protected void onInit() {
		titile = (TextView) findViewById(R.id.moto_model_title);
		modelView = (ListView) findViewById(R.id.moto_model_gridview);
	}

	@Override
	protected void onData() {
		brand = (MotoBrand) getIntent().getSerializableExtra(MOTOBRAND);
		if (brand == null) {
			finish();
		} else {
			titile.setText(brand.getMotoBrandName());
			loadingData(brand.getMotoBrandId());
		}
	}

	private void loadingData(String brandId) {
		HashMap<String, Object> modelMap = new HashMap<String, Object>();
		// The brand id goes in as the "id" parameter that buildParams adds to the path.
		modelMap.put("id", brandId);
		String requestApi = ParamsUtils.buildParams(
				"app/moto/get_moto_model_by_brand/", modelMap);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	protected void showModelView() {
		mAdapter = new MotoModelAdapter(this, modelList);
		modelView.setAdapter(mAdapter);
		modelView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The brand name is copied into the picked model before it is sent, so the receiver gets
		// both.
		modelList.get(position).setMotoBrandName(brand.getMotoBrandName());
		Intent intent = new Intent();
		intent.setAction(BroadAction);
		intent.putExtra(BroadData, modelList.get(position));
		sendBroadcast(intent);
		ActivitiesManager.getInstance().popAll(true);
	}

	public void finish(View v) {
		finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		// The parser gets the raw reply, the title text (set to the brand name in onData) and the
		// brand id; modelList is replaced, so showModelView builds a new adapter on it.
		modelList = ResponseUtils.getMotoModelByBrand(
				SelectMotoModelActivity.this, result, titile.getText()
						.toString(), brand.getMotoBrandId());
		if (null != modelList && modelList.size() > 0) {
			showModelView();
		}
	}

}
