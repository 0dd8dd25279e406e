/*
 * Creates or edits an address record. The intent's type extra picks the case: "edit" fills the
 * form and the region ids from an AddressBean extra, and any other value starts with an empty
 * form. The region is chosen through a SelectAddressWindow built from the region list cached under
 * the province/city/district request path, and its onConfirmSelect callback turns the chosen
 * indexes into province, city and district ids. The confirm button runs checkOk and then
 * saveSchedule, which sends every field in a GET request and, on success, broadcasts SaveAddressOk
 * and closes the screen.
 */
package com.telvetra.app.qmotor.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class EditAddressActivity extends BaseFragmentActivity implements View.OnClickListener,SelectAddressWindow.OnConfirmSelectListener,AsyncCacheHttpForGet.LoadOverListener {
	
	private CitycodeUtil citycodeUtil;
	
	private EditText nameInput;
	private EditText phoneInput;
	private EditText detailInput;
	private TextView areaInput;
	private TextView title;
	
	private String type;
	private String addressId;
	private String provinceId;
	private String cityId;
	private String districtId;
	/**
	 * This value is sent as is_default. Only edit mode replaces it from the bean, so a new address
	 * is sent with "0".
	 */
	private String isDefalt = "0";
	
	private View parent;
	private SelectAddressWindow addressWindow = null;
	/**
	 * This list is static, so every instance shares it. onConfirmSelect indexes into it, so it
	 * must be the same list the open window was built from.
	 */
	private static List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	private ACache mcache;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_edit_address);
	}
	@Override
	protected void onInit() {
		citycodeUtil = CitycodeUtil.getSingleton();
		Button confirmBtn = (Button) findViewById(R.id.btn_right);
		
		nameInput =(EditText) findViewById(R.id.edit_addr_name_input);
		phoneInput = (EditText) findViewById(R.id.edit_addr_phone_input);
		areaInput= (TextView) findViewById(R.id.edit_addr_area_input);
		title = (TextView) findViewById(R.id.mine_title);
		detailInput =(EditText) findViewById(R.id.edit_addr_detail_input);
		
		areaInput.setOnClickListener(this);
		
		confirmBtn.setOnClickListener(this);
	}
	@Override
	protected void onData() {
		type=getIntent().getStringExtra("type");
		// Without a type extra the screen closes immediately.
		if(type == null){
			finish();
		}else{
			if(type.equals("edit")){
				AddressBean bean = (AddressBean) getIntent().getSerializableExtra("address_bean");
				if(bean == null){
					finish();
					return;
				}
				title.setText("编辑地址");
				nameInput.setText(bean.getContact_name());
				phoneInput.setText(bean.getContact_mobile());
				areaInput.setText(bean.getProvince_name()+" "+bean.getCity_name()+" "+bean.getDistrict_name());
				detailInput.setText(bean.getAddress());
				
				addressId = bean.getId();
				provinceId = bean.getProvince_id();
				cityId = bean.getCity_id();
				districtId = bean.getDistrict_id();
				isDefalt = bean.getIs_default();
			}
			initAddressWidow();
		}
	}
	
	private void initAddressWidow() {
		mcache = ACache.get(this);
		String cacheJson = mcache.getAsString("app/common/get_all_province_city_district");
		// An empty cache starts a network load instead, and no window is built here in that case.
		// The next tap on the area field calls this method again and reads the cache anew.
		if(cacheJson == null || TextUtils.isEmpty(cacheJson)){
			loadingData();
		}else{
			province_list = ResponseUtils.getCitys(this, cacheJson);
			// A parse that yields no provinces also leaves addressWindow null.
			if(province_list != null && province_list.size() > 0){
				addressWindow  = new SelectAddressWindow(this, province_list, this,3);
			}
		}
	}
	
	public void onBack(View view){
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_addr_area_input:
			if(addressWindow != null){
				addressWindow.showAsDropDown(v);
			}else{
				initAddressWidow();
			}
			break;

		case R.id.btn_right:
			if(checkOk()){
				saveSchedule();
			}
			break;
		default:
			break;
		}
	}
	private void loadingData(){
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp("app/common/get_all_province_city_district", this);
	}
	private boolean checkOk(){
		boolean isOk = true;
		// Fields are checked top to bottom, and only the first one that fails gets an error, so
		// the user sees one message at a time. The phone number is checked for emptiness first and
		// then by AppUtils.checkPhone.
		if("".equals(nameInput.getText().toString().trim())){
			isOk = false;
			nameInput.setError("姓名不能为空");
		}else if("".equals(phoneInput.getText().toString().trim())){
			isOk = false;
			phoneInput.setError("手机号不能为空");
		}else if(!AppUtils.checkPhone(phoneInput.getText().toString().trim())){
			isOk = false;
			phoneInput.setError("手机号不正确");
		}else if("".equals(areaInput.getText().toString().trim())){
			isOk = false;
			areaInput.setError("所在区域不能为空");
		}else if("".equals(detailInput.getText().toString().trim())){
			isOk = false;
			detailInput.setError("详细地址不能为空");
		}
		return isOk;
	}
	private void saveSchedule(){
		if(NetWorkUtils.isNetworkAvailable(this)){
			HashMap<String,Object> params=new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			// Both branches send the same region ids, and only id differs: the bean's id when
			// editing, an empty string for a new address. For a new address the region ids stay
			// null until onConfirmSelect sets them.
			if(type.equals("edit")){
				params.put("id", addressId);
				params.put("province_id", provinceId);
				params.put("city_id", cityId);
				params.put("district_id", districtId);
			}else{
				params.put("id","");
				params.put("province_id", provinceId);
				params.put("city_id", cityId);
				params.put("district_id", districtId);
			}
			
			params.put("contact_name", nameInput.getText().toString().trim());
			params.put("contact_mobile", phoneInput.getText().toString().trim());
			params.put("address",detailInput.getText().toString().trim());
			params.put("zipcode", "");
			params.put("is_default", isDefalt);
			
			// All parameters, including the token, are placed into the request path built by
			// ParamsUtils and sent with GET.
			String requestApi=ParamsUtils.buildParams("app/address/save_address/", params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,new BaseJsonHttpResponseHandler<JSONObject>(){
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, 
						String rawJsonData, JSONObject errorResponse) {
					showToast("");
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String result,
						JSONObject response) {
					// SaveOk runs only when ResponseUtils.isOperationErr returns true for the raw
					// body. parseResponse returns null, so the response object is always null and
					// only result is used.
					if(ResponseUtils.isOperationErr(EditAddressActivity.this, result)){
						SaveOk();
					}
				}
				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure)
						throws Throwable {
					return null;
				}
				
			});
		}else{
			ShowToast.showShort(EditAddressActivity.this, R.string.net_break);
		}
	}

	protected void SaveOk(){
		Intent intent = new Intent("SaveAddressOk");
		sendBroadcast(intent);
		ShowToast.showShort(this, "保存地址成功！");
		finish();
	}
	
	
	@Override
	public void onConfirmSelect(String data, String id) {
		System.out.println("data----"+data);
		System.out.println("id----"+id);
		areaInput.setText(data);
		// id holds list positions separated by commas. For example, "2,5,1" gives the id of
		// province 2, of that province's city 5, and of that city's district 1.
		String[] cityIds = id.split(",");
		try{
			provinceId=province_list.get(Integer.valueOf(cityIds[0])).getId();
			cityId=province_list.get(Integer.valueOf(cityIds[0])).getCityInfos().get(Integer.valueOf(cityIds[1])).getId();
			districtId=province_list.get(Integer.valueOf(cityIds[0])).getCityInfos().get(Integer.valueOf(cityIds[1])).getCityInfos().get(Integer.valueOf(cityIds[2])).getId();
		}catch(Exception e){
			// indexes that don't match the loaded list leave the remaining ids unchanged
		}
	}
	@Override
	public void onOverResult(String request, String result) {
	}
}
