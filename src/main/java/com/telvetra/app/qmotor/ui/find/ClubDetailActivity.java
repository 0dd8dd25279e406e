/*
 * Shows details for either a rental car or a club, depending on the "type" extra. onData reads the
 * serialized bean from the intent and fills the header fields; for rentals it also fetches the
 * merchant's address and phone. It then calls loadingData to fetch the detail record from the
 * rental or club endpoint. The response handlers store shopBean, carDetailBean or clubDetailBean.
 * The phone and address click handlers read those fields and do nothing, or show a toast, while
 * they are still null.
 */
package com.telvetra.app.qmotor.ui.find;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.CarDetailBean;
import com.telvetra.app.qmotor.modle.get.ClubSearchBean;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.modle.get.NearByShopBean;
import com.telvetra.app.qmotor.modle.send.BMapAddress;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 车友会俱乐部详情
 * 
 * @category 车友会
 * 
 */
public class ClubDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView title, personNum, clubFee, clubAddr, clubPhone,

	introduce, clubName,textview1, textview2;

	private ImageView clubImg;
	private RatingBar ratingBar;

	private WebView webview2;
	private RelativeLayout phoneBtn;

	private ClubSearchBean clubDetailBean, clubBean;
	private CarDetailBean carDetailBean;

	/**
	 * "car_rent" or "club_search"; any other value loads no bean, and loadingData then uses the
	 * rental endpoint.
	 */
	private String id, type = "";

	private FindCommonBean bean;
	private NearByShopBean shopBean;

	/**
	 * Taken from the rental bean. When it is null no shop request is sent, shopBean stays null,
	 * and a call shows the no-phone toast.
	 */
	private String merchartId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_club_detail);
	}

	@Override
	protected void onInit() {

		clubImg = (ImageView) findViewById(R.id.club_detail_icon);
		clubName = (TextView) findViewById(R.id.club_name);
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		personNum = (TextView) findViewById(R.id.car_rent_person_num);

		clubAddr = (TextView) findViewById(R.id.club_addr);
		clubFee = (TextView) findViewById(R.id.member_fee);
		clubPhone = (TextView) findViewById(R.id.club_phone_number);

		webview2 = (WebView) findViewById(R.id.club_detail_webview);

		title = (TextView) findViewById(R.id.title);
		
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		introduce = (TextView) findViewById(R.id.introduce_textview);
		
		phoneBtn = (RelativeLayout) findViewById(R.id.shop_phone_btn);

		phoneBtn.setOnClickListener(this);
		clubAddr.setOnClickListener(this);
		
	}

	@Override
	protected void onData() {

		type = getIntent().getStringExtra("type");

		// Rental mode hides the rating and shows the seat count instead.
		if ("car_rent".equals(type)) { // 租车

			ratingBar.setVisibility(View.GONE);
			personNum.setVisibility(View.VISIBLE);
			
			textview1.setText(R.string.car_rent_text1);
			textview2.setText(R.string.car_rent_text2);
			title.setText(R.string.car_rent_title);
			

			bean = (FindCommonBean) getIntent().getSerializableExtra(
					"car_rent_bean");
			
			Glide.with( this).load( bean.getUrl()).dontAnimate().placeholder(R.drawable.shop_4s_logo).into( clubImg);
			
			clubName.setText(bean.getBrand_name());
			// For example, capacity 5 shows "可坐5人", and a price of 80 shows "80元/日".
			personNum.setText("可坐"+ bean.getCapacity() +"人");
			clubFee.setText(bean.getPrice() + "元/日");
			
			id = bean.getId();
			
			merchartId = bean.getMerchant_id();
			if (merchartId != null) {
				loadingMerchartInfo(merchartId); // 加载门店信息
			}
			
			

		} else if ("club_search".equals(type)) { // 俱乐部
			
			clubBean = (ClubSearchBean) getIntent().getSerializableExtra(
					"club_search_bean");
			
			Glide.with( this).load( clubBean.getPic()).dontAnimate().placeholder(R.drawable.load_null_err).into( clubImg);
		
			id = clubBean.getId();
			

		}

		loadingData();
	}

	
	private void loadingMerchartInfo(String merchartId) {

		if (NetWorkUtils.isNetworkAvailable(this)) {

			HashMap<String, Object> sginMap = new HashMap<String, Object>();
			sginMap.put("token", mSpUtil.getToken());
			sginMap.put("id", merchartId);

			String requestApi = ParamsUtils.buildParams(
					"app/merchant/get_care_mch_detail/", sginMap);

			AsyncHttpUtils.getInstance(this);
			// parseResponse returns null, so the response argument is always null; onSuccess
			// parses rawJsonResponse itself.
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, JSONObject response) {
					shopBean = ResponseUtils.getShopDetail(ClubDetailActivity.this, rawJsonResponse);

					if (shopBean != null) {
						clubAddr.setText(shopBean.getAddress());
						clubPhone.setText("电话：" + shopBean.getTel());
					}
				}

				// Failures are ignored, and the address and phone keep their layout text.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						JSONObject errorResponse) {

				}

				@Override
				protected JSONObject parseResponse(String rawJsonData,
						boolean isFailure) throws Throwable {
					return null;
				}

			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	

	private void loadingData() {

		if (NetWorkUtils.isNetworkAvailable(this)) {
			
			// Defaults to the rental car endpoint; a club search switches to the club endpoint
			// below.
			String url = "app/lease_sell/detail_car/";
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			
			if("club_search".equals(type)) {
				url = "app/club/detail_club/";
			}
			String requestApi = ParamsUtils.buildParams(url, params);
			
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, JSONObject response) {
					
					// The type is read when the response arrives, to choose the parser and the
					// fields to fill.
					if("car_rent".equals(type)) {
						
						carDetailBean = ResponseUtils.getCarDetail(ClubDetailActivity.this, rawJsonResponse);
						
						if (carDetailBean != null) {
							
							introduce.setText(carDetailBean.getDescription());
						} 
						
					} else {
					
						clubDetailBean = ResponseUtils.getClubDetail(ClubDetailActivity.this, rawJsonResponse);
						if (clubDetailBean != null) {
							showClubDetail();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						JSONObject errorResponse) {

				}

				@Override
				protected JSONObject parseResponse(String rawJsonData,
						boolean isFailure) throws Throwable {
					return null;
				}

			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * Called only after clubDetailBean is non-null; Float.valueOf still throws if the average is
	 * missing or not numeric.
	 */
	protected void showClubDetail() {

		// The average arrives as a string and is shown as the rating, e.g. "3.6" fills 3.6 stars.
		float starNum = Float.valueOf(clubDetailBean.getAvg());

		ratingBar.setRating(starNum);

		clubName.setText(clubDetailBean.getTitle());
		
		clubFee.setText("会费：" + clubDetailBean.getFee());
		// The address comes from the club bean passed in the intent, while the other fields come
		// from the fetched detail.
		clubAddr.setText(clubBean.getAddress());
		clubPhone.setText("电话：" + clubDetailBean.getMobile());

		String webIntroduce = clubDetailBean.getIntroduce();
		String webService = clubDetailBean.getService();

		introduce.setText(webIntroduce);

		webview2.setBackgroundColor(0x30000000); // 设置背景色
		webview2.getSettings().setDefaultTextEncodingName("UTF-8"); // 设置文字编码
		// Renders the service text as HTML, with the charset given in the MIME type.
		webview2.loadData(webService, "text/html;charset=UTF-8", null);

	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.shop_phone_btn:
			call();
			break;
		case R.id.club_addr:
			
			// The ternary picks which detail bean must exist, so a tap before the detail has
			// loaded does nothing.
			if ("club_search".equals(type) ? clubDetailBean == null : carDetailBean == null) {
				break;
			}
			Intent intent = new Intent(this, BMapAddressActivity.class);
			BMapAddress bMapAddress = new BMapAddress();

			if("club_search".equals(type)) {
				bMapAddress.setBMapAdress(clubDetailBean.getAddress());
				bMapAddress.setLat(clubDetailBean.getLatitude());
				bMapAddress.setLng(clubDetailBean.getLongitude());
			} else {
				// Rental coordinates arrive as strings and are parsed with Double.valueOf, which
				// throws on non-numeric text. The address stays empty and the "Car_Rent" extra
				// marks the rental case.
				bMapAddress.setBMapAdress("");
				bMapAddress.setLat(Double.valueOf( carDetailBean.getLatitude()));
				bMapAddress.setLng(Double.valueOf( carDetailBean.getLongitude()));
				
				intent.putExtra("Car_Rent", "car_rent");
			}
			intent.putExtra("address_bean", bMapAddress);
			startActivity(intent);
			
			break;
		default:
			break;
		}

	}

	private void call() {
		// ACTION_CALL dials immediately without a confirmation screen, which requires the
		// CALL_PHONE permission; without it the dialer opens with the number.
		Intent intent = new Intent(callAction());
		Uri data = null;
		
		if("car_rent".equals(type)) {
			
			// For a rental, a missing shop or empty phone number leaves data null: there is no one
			// to call.
			if(shopBean != null && !TextUtils.isEmpty(shopBean.getTel()))
				data = Uri.parse("tel:" + shopBean.getTel());
		} else {
			
			// Clubs are called on the mobile number from the fetched detail, so no number exists
			// before it loads.
			if (clubDetailBean != null) data = Uri.parse("tel:" + clubDetailBean.getMobile());
		}
		if (data == null) {
			showToast("暂无联系电话");
			return;
		}
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Child views are removed and the WebView destroyed before the superclass tears the
		// activity down.
		webview2.removeAllViews();
		webview2.destroy();
		super.onDestroy();
	}
	
}
