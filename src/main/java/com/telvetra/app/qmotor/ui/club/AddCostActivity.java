/*
 * Form for creating or editing a cost entry. The intent supplies a target id, a kind ("club",
 * "activity" or anything else for a user cost) and, in edit mode, an existing CostList bean. Cost
 * types come from a cached GET of app/common/get_cost_types into typeList, and the user picks one
 * in SelectMarkersWindow. A date is picked through DatePickerWindow. saveValue validates the form,
 * chooses the endpoint and parameter names, and sends a GET. On success it closes the form and
 * broadcasts ADD_COST_ACTION.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.contants.MContants;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.DatePickerWindow;
import com.telvetra.app.project.widget.SelectMarkersWindow;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.CostList;
import com.telvetra.app.qmotor.modle.get.Markers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：添加花费页面
 */
public class AddCostActivity extends BaseFragmentActivity 
		implements SelectMarkersWindow.OnClickSelectListener,DatePickerWindow.OnClickConfirmListener,AsyncCacheHttpForGet.LoadOverListener{

	private SelectMarkersWindow selectWindow = null;
	private DatePickerWindow dateWindow = null;

	/** 输入的值 */
	private EditText value_input,
	/** 补充说明 */
	msg_input;

	/** 显示类型和日期的TextView */
	private TextView type_msg,date_msg;
	
	/** 标题栏 */
	private TextView title;
	
	/**
	 * Only onOverResult fills this list. selectType checks its size to decide whether the picker
	 * can open.
	 */
	private List<Markers> typeList = new ArrayList<Markers>();

	private String groud_or_act_id = "";

	private String type_id = "";
	
	/**
	 * Action broadcast after a successful save, so other screens can reload their cost lists.
	 */
	public static final String ADD_COST_ACTION = "added_cost";
	/** 是否是操作俱乐部费用or活动费用 */
	private String addType;
	/**
	 * requestApi is chosen in onData for a new cost and replaced in saveValue for an edit.
	 */
	private String strDate = "",costId,requestApi="";
	
	private CostList costBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_cost_add);
	}
	
	@Override
	protected void onInit() {
		value_input = (EditText) findViewById(R.id.cost_value_input);
		msg_input = (EditText) findViewById(R.id.cost_simple_msg);
		type_msg = (TextView) findViewById(R.id.type_msg);
		date_msg = (TextView) findViewById(R.id.create_dateinfo_msg);
		title = (TextView) findViewById(R.id.title);
	}
	
	@Override
	protected void onData() {
		groud_or_act_id = getIntent().getStringExtra(ClubCostActivity.COSTLIST_ID);
		addType = getIntent().getStringExtra(ClubCostActivity.CLUBORACT);
		costBean = (CostList) getIntent().getSerializableExtra(ClubCostActivity.COSTBEAN);
		
		// Edit mode fills type_id, strDate and costId in advance, so saveValue's checks pass
		// without choosing again. The date keeps the first 11 characters of the create time; a
		// "YYYY-MM-DD hh:mm" value becomes "YYYY-MM-DD " with its trailing space.
		if(costBean != null){
			costId = costBean.getCostId();
			title.setText("修改花费");
			type_id = costBean.getCostTypeId();
			strDate = costBean.getCreateTime().substring(0, 11);
			value_input.setText(costBean.getCostValue());
			msg_input.setText(costBean.getMessage());
			date_msg.setText(costBean.getCreateTime().substring(0, 11));
			type_msg.setText(costBean.getTypeName());
		}else{
			// "club" maps to the group endpoint and "activity" to the activity endpoint; any other
			// kind maps to the user endpoint.
			if(addType.equals("club")){
				requestApi = "app/group/create_group_cost/";
			}else if(addType.equals("activity")){
				requestApi = "app/group/create_activity_cost/";
			}else{
				requestApi = "app/cost/create_user_cost/";
			}
		}
		// Cost types are requested in both modes, since the type picker needs them either way.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp("app/common/get_cost_types",this);
	}
	
	

	/**
	 * 弹出选择花费类型
	 * @param view
	 */
	public void selectType(View view) {
		// If the types have not arrived, they are requested again and a toast asks the user to
		// wait. The picker opens only on a later tap, after onOverResult has filled the list.
		if (typeList.size() > 0) {
			selectWindow = new SelectMarkersWindow(this, "请选择花费类型", typeList,this);
			selectWindow.showAsDropDown(view);
		} else {
			AsyncCacheHttpForGet.getCacheHttp("app/common/get_cost_types", this);
			ShowToast.showShort(this, "暂未获取到分类数据，请稍后");
		}
	}
	
	/**
	 * 选择花费时间
	 * @param view
	 */
	public void selectDate(View view){
		dateWindow = new DatePickerWindow(this, "选择花费时间", this);
		dateWindow.showAsDropDown(view);
	}

	@Override
	public void onClickOkDate(String mDate) {
		strDate = mDate;
		date_msg.setText(strDate);
	}

	@Override
	public void onSelectMarker() {
		// The selected index is read from the shared MContants.NumberPickerValue, not passed to
		// this callback.
		type_msg.setText(typeList.get(MContants.NumberPickerValue).getName());
		type_id = typeList.get(MContants.NumberPickerValue).getMarkerId();
	}

	/**
	 * 保存基本信息
	 * @param view
	 */
	public void saveValue(View view) {
		// Checks run in order: type, then amount, then date. Only the first failure is reported,
		// and a missing amount is flagged on the field itself.
		if (TextUtils.isEmpty(type_id)) {
			ShowToast.showShort(this, "请选择花费类型");
		}else if (TextUtils.isEmpty(value_input.getText().toString())) {
			value_input.setError("请输入花费金额");
		}else if (TextUtils.isEmpty(strDate)) {
			ShowToast.showShort(this, "请选择花费时间");
		}else{
			if(NetWorkUtils.isNetworkAvailable(this)){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("token", mSpUtil.getToken());
				// An edit uses change_cost with the cost id and "cost" and ignores the kind. A new
				// club or activity cost sends "cost" plus group_id or activity_id. A user cost
				// sends "value" with no target id.
				if(costBean != null){
					requestApi = "app/common/change_cost/";
					map.put("id", costId);
					map.put("cost", value_input.getText().toString());
				}else{
					if(addType.equals("club")){
						map.put("group_id", groud_or_act_id);
						map.put("cost", value_input.getText().toString());
					}else if(addType.equals("activity")){
						map.put("activity_id", groud_or_act_id);
						map.put("cost", value_input.getText().toString());
					}else{
						map.put("value", value_input.getText().toString());
					}
				}
				
				// Type, remark and date are sent for every kind and mode.
				map.put("cost_type_id", type_id);
				map.put("remark", msg_input.getText().toString());
				map.put("create_time", strDate);
				
				String getApi;
				getApi = ParamsUtils.buildParams(requestApi, map);
				AsyncHttpUtils.getInstance(this);
				AsyncHttpUtils.get(getApi, new BaseJsonHttpResponseHandler<JSONObject>() {
					
					@Override
					public void onFailure(int arg0, Header[] arg1, Throwable arg2,
							String arg3, JSONObject arg4) {
						ShowToast.showShort(mContext, "保存失败，请重试");
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,String result, JSONObject response) {
						//验证通过，进行数据的解析与展示
						if(ResponseUtils.isOperationErr(mContext, result)){
							ShowToast.showShort(mContext, "已保存");
							// The broadcast below is still sent after finish is called, so
							// listeners refresh even though this screen is closing.
							AddCostActivity.this.finish();
							//发送广播，刷新列表
							Intent intent = new Intent();
							intent.setAction(ADD_COST_ACTION);
							sendBroadcast(intent);
						}
					}
					
					@Override
					protected JSONObject parseResponse(String response, boolean isFailure) throws Throwable {
						// Returning null leaves response null in onSuccess, so success is judged
						// from the raw result text alone.
						return null;
					}
				});
			}else{
				ShowToast.showShort(this, R.string.net_break);
			}
		}
	}
	
	/**
	 * 返回按钮
	 * @param view
	 */
	public void finish(View view) {
		this.finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		try {
			// The reply must have errcode, errdesc and data. If errcode is 0, typeList is
			// replaced; otherwise errdesc is shown. Any parse error is swallowed. If an item lacks
			// id or name, the items before it stay in the freshly cleared list and the rest are
			// lost.
			JSONObject resultJosn = new JSONObject(result.toString());
			int errcode = resultJosn.getInt("errcode");
			String errdesc = resultJosn.getString("errdesc");
			if (errcode == 0) {//请求接口返回结果
				JSONArray dataArray = resultJosn.getJSONArray("data");
				typeList.clear();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject mJson = dataArray.optJSONObject(i);
					Markers marker = new Markers();
					marker.setMarkerId(mJson.getString("id"));
					marker.setName(mJson.getString("name"));
					marker.setShowName(mJson.getString("name"));
					// typeList is cleared before each successful response is read, so a retry
					// from selectType replaces the types instead of adding another copy.
					typeList.add(marker);
				}
			}else{
				ShowToast.showShort(this, errdesc);
			}
		} catch (Exception e) {
		}
	}
}
