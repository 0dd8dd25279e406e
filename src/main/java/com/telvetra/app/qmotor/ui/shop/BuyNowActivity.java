/*
 * Shows a single-item order screen, lets the user change the quantity and delivery address, and
 * submits the order. onInit binds the views and onData reads the SetOrderBean passed in the
 * intent, fills the product rows, computes totals and requests the address list. The address comes
 * from the loaded list through onOverResult, or from a "SelectAddress" broadcast that replaces it.
 * Pressing submit sends the order with the current quantity, address, memo and invoice fields. A
 * successful reply opens PayActivity with the returned PayInfoBean; a failed reply re-enables the
 * button.
 */
package com.telvetra.app.qmotor.ui.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.shop.data.PayInfoBean;
import com.telvetra.app.qmotor.shop.data.SetOrderBean;
import com.telvetra.app.qmotor.ui.address.AddressBean;
import com.telvetra.app.qmotor.ui.address.ManageAddressActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BuyNowActivity extends BaseFragmentActivity implements View.OnClickListener,AsyncCacheHttpForGet.LoadOverListener
{
	/**
	 * Request code that onActivityResult checks before it reads the invoice title and type extras.
	 */
	private static final int INVOICE=100;
	
	private TextView addrName,addrTels,addrInfo;
	
	private RelativeLayout addressBtn;
	
	private ImageView goodsImg;
	private TextView shopName,goodsName,goodsInfo,unitPrice,quantityTv,inoiceInfo;
	private ImageButton minusBtn,addBtn;
	
	
	private TextView totalQuantys,totalPrice,payMoney;
	
	private EditText memoEdt;
	
	private Button upThisBtn;
	
	/**
	 * Order snapshot from the "GoodsOrder" extra; supplies the product fields, the stock limit and
	 * the ids sent with the order.
	 */
	private SetOrderBean getData = null;

	/**
	 * Unit price and quantity that setGoodsPriceView multiplies into the totals; quantity is also
	 * the value submitted.
	 */
	private float utPrice = 0;
	
	private int quantity = 0;
	
	/**
	 * Null until the address list loads or a broadcast arrives; while it is null the submit button
	 * only shows a toast.
	 */
	private AddressBean orderAddress = null;
	
	private SelectAddressReceiver receiver = null;
	
	
	
	/**
	 * Invoice title and category start empty and are submitted as they are unless an invoice
	 * result replaces them.
	 */
	private String str_invoice_title="";
	private String str_invoice_type="";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_buy_now);
	}
	
	@Override
	protected void onInit()
	{
		ActivitiesManager.getInstance().push(this);
		
		addressBtn = (RelativeLayout)findViewById(R.id.buy_address_btn);
		addressBtn.setOnClickListener(this);
		addrName = (TextView)findViewById(R.id.buy_address_name);
		addrTels = (TextView)findViewById(R.id.buy_address_telphone);
		addrInfo = (TextView)findViewById(R.id.buy_address_info);
		
		shopName = (TextView)findViewById(R.id.shopcar_shop_name);
		goodsImg = (ImageView)findViewById(R.id.shopcar_goods_pic);
		goodsName = (TextView)findViewById(R.id.shopcar_goods_name);
		goodsInfo = (TextView)findViewById(R.id.shopcar_goods_colorsize);
		unitPrice = (TextView)findViewById(R.id.shopcar_goods_price);
		minusBtn = (ImageButton)findViewById(R.id.goods_minus_btn);
		minusBtn.setOnClickListener(this);
		addBtn = (ImageButton)findViewById(R.id.goods_add_btn);
		addBtn.setOnClickListener(this);
		quantityTv = (TextView)findViewById(R.id.goods_number_tv);
		inoiceInfo = (TextView)findViewById(R.id.buy_invoice_info);
		memoEdt = (EditText)findViewById(R.id.buy_memo_edt);
		totalQuantys = (TextView)findViewById(R.id.buy_total_goods_nums);
		totalPrice = (TextView)findViewById(R.id.buy_total_price);
		payMoney = (TextView)findViewById(R.id.buy_total_pay_money);
		upThisBtn = (Button)findViewById(R.id.buy_up_this_now);
		upThisBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onData()
	{
		getData = (SetOrderBean)getIntent().getSerializableExtra("GoodsOrder");
		if(getData==null){
			finish();
		}
		
		shopName.setText(getData.getMerchatName());
		goodsName.setText(getData.getGoodsName());
		Glide.with(this).load(getData.getGoodsIcon())
			.dontAnimate().placeholder(R.drawable.load_err_app_logo).into(goodsImg);
		goodsInfo.setText(getData.getColorDesc()+getData.getSizeDesc());
		unitPrice.setText("￥"+getData.getPrice());
		totalQuantys.setText("共"+getData.getQuantity()+"件,总金额:");
		
		// quantity and utPrice must be set before setGoodsPriceView, which reads both to fill the
		// count and totals.
		quantity = getData.getQuantity();
		// A price string that is not a decimal number makes parseFloat throw
		// NumberFormatException.
		utPrice = Float.parseFloat(getData.getPrice());
		
		setGoodsPriceView();
		loadingAddress();
		
		//注册广播
		IntentFilter intentFilter=new IntentFilter();
		receiver=new SelectAddressReceiver();
		intentFilter.addAction("SelectAddress");
		registerNotExportedReceiver(receiver, intentFilter);
	}
	

	private void setGoodsPriceView(){
		quantityTv.setText(quantity+"");
		totalQuantys.setText("共"+quantity+"件,总金额:");
		// Float.toString gives the short decimal form, so 19.9f becomes "19.9" rather than the
		// long binary expansion; 19.9 × 3 then prints as "59.7".
		String total = new BigDecimal(Float.toString(utPrice)).multiply(BigDecimal.valueOf(quantity)).toPlainString();
		totalPrice.setText("￥"+total);
		payMoney.setText("￥"+total);
	}
	
	
	/**
	 * Sends the user's token to the address-list endpoint through the cache loader; the reply
	 * arrives in onOverResult.
	 */
	private void loadingAddress(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token",mSpUtil.getToken());
		String requestApi = ParamsUtils.buildParams("app/address/list_address/", params);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	
	protected void showAddressView(List<AddressBean> getList)
	{
		// Takes the first entry whose is_default is "1", otherwise the first entry; an empty list
		// leaves a prompt and no address.
		if(getList.size()>0)
		{
			for(AddressBean item:getList)
			{
				if(item.getIs_default().equals("1"))
				{
					orderAddress = item;
					break;
				}
			}
			if(orderAddress==null)
			{
				orderAddress = getList.get(0);
			}
			addrName.setText("收货人:"+orderAddress.getContact_name());
			addrTels.setText("手机:"+orderAddress.getContact_mobile());
			addrInfo.setText(orderAddress.getProvince_name()+orderAddress.getCity_name()
					+orderAddress.getDistrict_name()+orderAddress.getAddress());
		}else{
			addrName.setText("请设置你的收货地址");
		}
	}
	
	@Override
	protected void onDestroy()
	{
		ActivitiesManager.getInstance().pop(this);
		// Matches the registration in onData.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	public void onBack(View v)
	{
		finish();
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.buy_up_this_now:
			if(orderAddress!=null)
			{
				// Disables and greys the button so a second tap cannot resend the order while the
				// request runs; every failure path turns it red and enables it again.
				upThisBtn.setEnabled(false);
				upThisBtn.setBackgroundResource(R.color.text_grey);
				upOrderInfo();
			}else{
				ShowToast.showShort(this, "请设置你的收获地址");
			}
			break;
		
		case R.id.buy_address_btn:
			startActivity(ManageAddressActivity.class);
			break;
			
		case R.id.goods_minus_btn:
			// Keeps the quantity at 1 or more; a tap at 1 does nothing.
			if(quantity>1){
				quantity--;
				setGoodsPriceView();
			}
			break;
			
		case R.id.goods_add_btn:
			// Caps the quantity at the stock, so with stock 5 a tap at 5 shows a toast and leaves
			// the count at 5.
			if(quantity<getData.getStock()){
				quantity++;
				setGoodsPriceView();
			}else{
				ShowToast.showShort(this, "已经没那么多库存了哦");
			}
			break;

		default:
			break;
		}
		
	}
	
	
	private void upOrderInfo()
	{
		if(NetWorkUtils.isNetworkAvailable(this))
		{
			HashMap<String, Object> orderMap = new HashMap<String, Object>();
			orderMap.put("token", mSpUtil.getToken());
			orderMap.put("merchant_id", getData.getMerchantId());
			orderMap.put("goods_id", getData.getGoodsId());
			orderMap.put("goods_name", getData.getGoodsName());
			orderMap.put("goods_item_id", getData.getGoodsItemId());
			orderMap.put("goods_attr_color_desc", getData.getColorDesc());
			orderMap.put("goods_attr_size_desc", getData.getSizeDesc());
			orderMap.put("quantity", quantity);
			orderMap.put("memo", memoEdt.getText().toString().trim());
			
			
			// Sends the displayed address text, which is province, city, district and street
			// joined without separators.
			orderMap.put("contact_address", addrInfo.getText().toString());
			orderMap.put("contact_zip_code", orderAddress.getZipcode());
			orderMap.put("contact_mobile", orderAddress.getContact_mobile());
			orderMap.put("contact_name", orderAddress.getContact_name());
			
			
		
			//传递发票抬头内容
			orderMap.put("invoice_title", str_invoice_title);
			//传递发票内容分类
			orderMap.put("invoice_detail", str_invoice_type);
			
			orderMap.put("type", "goods");
		
			
			String requestApi = ParamsUtils.buildParams("app/order/immediate_pay/", orderMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>()
			{
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					
					upThisBtn.setEnabled(true);
					upThisBtn.setBackgroundResource(R.color.red);
				}
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2, JSONObject arg3) 
				{
					// A null PayInfoBean is treated as out of stock: the button is re-enabled and
					// a toast is shown.
					PayInfoBean getPayInfo = ResponseUtils.getPayInfo(BuyNowActivity.this, arg2);
					if(getPayInfo==null){
						upThisBtn.setEnabled(true);
						upThisBtn.setBackgroundResource(R.color.red);
						ShowToast.showShort(mContext, "此商品库存不足");
					}else{
						Intent jumpToPay = new Intent();
						jumpToPay.putExtra("pay_order_info", getPayInfo);
						jumpToPay.setClass(BuyNowActivity.this, PayActivity.class);
						startActivity(jumpToPay);
						// Starts the pay screen first, then calls popAll on the ActivitiesManager
						// stack, which this activity joined in onInit.
						ActivitiesManager.getInstance().popAll(true);
					}
				}
				
				// Returns null, so the parsed JSON passed to onSuccess is null and only the raw
				// response string is read.
				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {
					return null;
				}
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
			upThisBtn.setEnabled(true);
			upThisBtn.setBackgroundResource(R.color.red);
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the INVOICE request changes the invoice fields; the two values
		// are shown on separate lines.
		if(requestCode==INVOICE && resultCode ==RESULT_OK)
		{
			str_invoice_title=data.getStringExtra("taitou");
			str_invoice_type=data.getStringExtra("type");
			inoiceInfo.setText(str_invoice_title+System.getProperty("line.separator")+str_invoice_type);
		}
	}
	

	//获取地址返回
	@Override
	public void onOverResult(String request, String result)
	{
		// A null list from parsing leaves the address views unchanged.
		List<AddressBean> getList = ResponseUtils.getMyAddressList(this, result);
		if(getList!=null){
			showAddressView(getList);
		}
	}
		
	
	//选择地址广播
	private class SelectAddressReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Replaces the current address with the "AddressInfo" extra and redraws the three
			// address views.
			if(intent.getAction().equals("SelectAddress"))
			{
				orderAddress = (AddressBean)intent.getSerializableExtra("AddressInfo");
				addrName.setText("收货人:"+orderAddress.getContact_name());
				addrTels.setText("手机:"+orderAddress.getContact_mobile());
				addrInfo.setText(orderAddress.getProvince_name()+orderAddress.getCity_name()
						+orderAddress.getDistrict_name()+orderAddress.getAddress());
			}
		}
	}

}
