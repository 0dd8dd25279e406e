/*
 * Shows a paged, pull-to-refresh list of shop goods filtered by one shared MarketBean request
 * (type, fitting motorcycle, price order, page). Every filter change updates sendBean, sets page
 * back to 1 and calls loadingData. Filter changes come from launch extras, the ShopTypeActivity
 * result, the model broadcast, the price tab and the settings-popup reset callbacks. The
 * asynchronous GET answers in onOverResult, which stops the list indicators and hands parsed items
 * to showMarketList; that method replaces the list on page 1 and appends on later pages. Tab looks
 * follow click counters whose parity picks the highlight and arrow direction, and onData uses
 * views found in onInit, so it must run after it.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MarketAdapter;
import com.telvetra.app.qmotor.modle.send.MarketBean;
import com.telvetra.app.qmotor.moto.data.MotoModel;
import com.telvetra.app.qmotor.shop.data.SuperMarketList;
import com.telvetra.app.qmotor.ui.SelectMotoModelActivity;
import com.telvetra.app.qmotor.ui.SelectMotorBrandActivity;
import com.telvetra.app.qmotor.ui.find.SearchActivity;
import com.telvetra.app.qmotor.ui.shop.GoodsDetailActivity;
import com.telvetra.app.qmotor.ui.shop.ShopTypeActivity;
import com.telvetra.app.qmotor.ui.shop.ShoppingCarActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 超市
 */
public class TabShop extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		AdapterView.OnItemClickListener,AsyncCacheHttpForGet.LoadOverListener,ShopSettingWindow.ShopSettingClickListener,JXListView.IXListViewListener {

	/**
	 * Request code that onActivityResult matches to pick up the type chosen in ShopTypeActivity.
	 */
	private final static int SHOP_TYPE_REQUEST=100;	
	
	private RelativeLayout goodsType,goodsComment,goodsPrice;
	
	private SharePreferenceUtil carSpUtils;
	
	private TextView carGoodsNum;
	
	/**
	 * Backing list for the adapter and for onItemClick lookups; it is swapped for the returned
	 * list on page 1 and appended to on later pages.
	 */
	private List<SuperMarketList> marketList=new ArrayList<SuperMarketList>();
	
	//商品列表显示
	private JXListView mListview;
	
	/**
	 * Created in showMarketList only when a non-empty first page arrives, and rebuilt on each such
	 * page.
	 */
	private MarketAdapter mAdapter=null;
	
	private ImageView type_icon,comment_icon,price_icon;
	
	private TextView type_tv,comments_tv,price_tv,hidingTv;
	
	//清除搜索信息
	private ImageButton clearBtn;
	
	//判断页码是是第几页
	private int page=1;
	
	//发送获取商品列表
	private MarketBean sendBean=new MarketBean();    
	
	//对车型选择的处理
	private MotoModel motoModel=new MotoModel();
	private MotoTypeReceiver receiver=null;
	
	//高级搜索和购物车按钮
	private ImageButton setting,shoppingCar;
	
	//设置按钮弹出的窗口
	private ShopSettingWindow addPopWindow=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_super_market);
		
		IntentFilter intentFilter=new IntentFilter();
		// Unregisters a receiver left from an earlier registration before replacing it, so one
		// instance listens for the model-selection broadcast.
		if(receiver!=null) unregisterReceiver(receiver);
		receiver=new MotoTypeReceiver();
		intentFilter.addAction(SelectMotoModelActivity.BroadAction);
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onInit() {
		IntentFilter intentFilter=new IntentFilter();
		if(receiver!=null) unregisterReceiver(receiver);
		receiver=new MotoTypeReceiver();
		intentFilter.addAction(SelectMotoModelActivity.BroadAction);
		registerReceiver(receiver, intentFilter);
		
		
		// Preference file holding the cart item count that onResume shows as a badge.
		carSpUtils=new SharePreferenceUtil(this,"shopping_car_number");
		
		mListview=(JXListView)findViewById(R.id.super_market_listview);
		mListview.setOnItemClickListener(this);
		mListview.setXListViewListener(this);
		// Only pull-to-refresh starts enabled; showMarketList turns load-more on or off from each
		// page's size.
		mListview.setPullRefreshEnable(true);
		goodsType=(RelativeLayout)findViewById(R.id.goods_type);
		goodsComment=(RelativeLayout)findViewById(R.id.goods_comment);
		goodsPrice=(RelativeLayout)findViewById(R.id.goods_price);
		carGoodsNum=(TextView)findViewById(R.id.shoppingCar_goods_num);
		type_tv=(TextView)findViewById(R.id.shop_type_textView);
		comments_tv=(TextView)findViewById(R.id.shop_comments_textView);
		price_tv=(TextView)findViewById(R.id.shop_price_textView);
		type_icon=(ImageView)findViewById(R.id.type_pulldown_icon);
		comment_icon=(ImageView)findViewById(R.id.good_comments_pulldown_icon);
		price_icon=(ImageView)findViewById(R.id.price_pulldown_icon);
		shoppingCar=(ImageButton)findViewById(R.id.shop_car_icon);
		shoppingCar.setOnClickListener(this);
		
		goodsType.setOnClickListener(this);
		goodsComment.setOnClickListener(this);
		goodsPrice.setOnClickListener(this);
		
		hidingTv=(TextView)findViewById(R.id.hiding_text);
		hidingTv.setOnClickListener(this);
		
		clearBtn=(ImageButton)findViewById(R.id.text_clear_button);
		clearBtn.setOnClickListener(this);
		
		setting=(ImageButton)findViewById(R.id.shop_setting_icon);
		setting.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		
		// Missing extras become empty strings, the same value the reset callbacks and the 全部
		// choice use for no filter.
		String getType=getIntent().getStringExtra("ShopType");
		String getMotoBrand=getIntent().getStringExtra("ShopBrand");
		if(getType!=null){
			comments_tv.setText(getType);
			sendBean.setType(getType);
		}else{
			sendBean.setType("");
		}
		
		if(getMotoBrand!=null){
			type_tv.setText(getMotoBrand);
			sendBean.setFit_moto(getMotoBrand);
		}else{
			sendBean.setFit_moto("");
		}
		// Defaults: token, ascending price and comment order, no price bounds, page 1; loadingData
		// then sends the first request.
		sendBean.setToken(mSpUtil.getToken());
		sendBean.setPrice_order("asc");
		sendBean.setPrice_min("");
		sendBean.setPrice_max("");
		sendBean.setComment_order("asc");
		sendBean.setPage(page);
		loadingData();
	}
	
	
	@Override
	public void onResume() {
		// The badge is refreshed on every resume, so it reflects changes made in the cart screen;
		// a count of zero hides it.
		if(carSpUtils.getShoppingCarNum()!=0){
			carGoodsNum.setVisibility(View.VISIBLE);
			carGoodsNum.setText(carSpUtils.getShoppingCarNum()+"");
		}else{
			carGoodsNum.setVisibility(View.GONE);
		}
		super.onResume();
	}
	/**
	 * 请求商品列表
	 */
   private void loadingData(){
	   // ParamsUtils builds the request string from the path and sendBean's fields; the reply
	   // arrives later in onOverResult.
	   String requestApi=ParamsUtils.getResponseStr("app/good/get_goods/",sendBean);
	   AsyncCacheHttpForGet.getInstance(this);
	   AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
   }
   
   private void onLoadView(){
	   // Both indicators are stopped because either a refresh or a load-more may have started the
	   // request.
	   mListview.stopRefresh();
	   mListview.stopLoadMore();
	   mListview.setRefreshTime("刚刚");
   }
   /**
    * 显示商品列表
    * @param getList
    */
   private void showMarketList(List<SuperMarketList> getList){
	   // A page with fewer than 10 items is treated as the last. Example: 23 goods arrive as 10,
	   // 10 and 3, so the third page turns load-more off.
	   if(page!=1){
		   mListview.setPullLoadEnable(getList.size()>=10);
		   for(SuperMarketList item:getList)
				marketList.add(item);
		    mAdapter.notifyDataSetChanged();
	   }else{
		   // An empty first page clears the current list and shows a toast.
		   if(getList.size()==0){
			   marketList.clear();
			   if(mAdapter!=null)
				   mAdapter.notifyDataSetChanged();
			   mListview.setPullLoadEnable(false);
			   showToast("对不起，没有该商品");
		   }else{
			   // A first page of 1 to 9 items means there is nothing more to load.
			   if(getList.size()<10){
				   mListview.setPullLoadEnable(false);
			   }else{
				   mListview.setPullLoadEnable(true);
			   }
			   marketList.clear();
			   // marketList now refers to the returned list, so the new adapter and later appends
			   // work on that list.
			   marketList=getList;
			   if(mAdapter!=null)
			       mAdapter=null;
		       mAdapter=new MarketAdapter(this, marketList);
		       mListview.setAdapter(mAdapter);
		   }
	   }
   }
	@Override
	public void onLoadMore() {
		// The page is advanced before the request; onOverResult steps it back if the reply cannot
		// be parsed, so the next load-more asks for the same page.
		page++;
		sendBean.setPage(page);
		loadingData();	
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, which makes showMarketList replace rather than
		// append.
		page=1;
		sendBean.setPage(page);
		loadingData();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.goods_type://车型选择
			setColors(R.id.goods_type);
			// The chosen model comes back through the MotoTypeReceiver broadcast, not through an
			// activity result.
			startActivity(SelectMotorBrandActivity.class);
			break;
			
		case R.id.shop_setting_icon://设置按钮
			// The popup is built once and reused; this class receives its reset and search
			// callbacks.
			if(addPopWindow==null)
				addPopWindow=new ShopSettingWindow(this, this);
			addPopWindow.showPopupWindow(setting);
			break;
			
		case R.id.shop_car_icon://购物车
			// With no login token the cart is not opened; the dialog offers login instead.
			if(TextUtils.isEmpty(mSpUtil.getToken())){
				new SweetAlertDialog(this,
						SweetAlertDialog.WARNING_TYPE)
				.setTitleText("您还未登陆,请先去登录")
				.setCancelText("取消")
				.setConfirmText("登录")
				.showCancelButton(true)
				.setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									SweetAlertDialog mDialog) {
								mDialog.dismissWithAnimation();
							}
						})
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									SweetAlertDialog mDialog) {
								AppUtils.goToLogin(TabShop.this);
								mDialog.dismissWithAnimation();
							}
						}).show();
				return;
			}
			
			startActivity(ShoppingCarActivity.class);
			break;
			
		case R.id.goods_comment://商品类型
			setColors(R.id.goods_comment);
			Intent in=new Intent(TabShop.this,ShopTypeActivity.class);
			startActivityForResult(in, SHOP_TYPE_REQUEST);
			break;
		
		case R.id.goods_price://商品价格顺序
			setColors(R.id.goods_price);
			// setColors has already incremented clickPriceCount, so the first click sees 1 and
			// sends asc, the second sees 2 and sends desc, and so on.
			if(clickPriceCount%2==0){
				sendBean.setPrice_order("desc");
			}else{
				sendBean.setPrice_order("asc");
			}
			page=1;
			sendBean.setPage(page);
			loadingData();
			break;
			
			
		}
	}
	
	/**
	 * Parity of each counter tracks its tab's state; a click on a tab whose counter is even zeroes
	 * the other two.
	 */
	private int clickTypeCount=0,clickCommentCount=0,clickPriceCount=0;
	/**
	 * 设置商品车型、类型、价格，当点击时，颜色变化（价格：向上和向下箭头）
	 * @param type
	 */
	private void  setColors(int type){
		if(type==R.id.goods_type){//车型
			if(clickTypeCount%2==0){
				clickCommentCount=0;
				clickPriceCount=0;
			}
			type_tv.setTextColor(getResources().getColor(R.color.white));
			goodsType.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			clickTypeCount++;
		}else if(type==R.id.goods_comment){//类型--第二个
			if(clickCommentCount%2==0){
				clickTypeCount=0;
				clickPriceCount=0;
			}
			comments_tv.setTextColor(getResources().getColor(R.color.white));
			clickCommentCount++;
		}else{
			RotateAnimation anim;
			if(clickPriceCount%2==0){
				clickTypeCount=0;
				clickCommentCount=0;
				// Rotates the arrow 180 degrees about its centre; setFillAfter keeps the final
				// angle after the animation ends.
				anim=new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			}
			else{
				anim=new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			}
			goodsPrice.setBackgroundResource(R.drawable.newui_top_guilde_selected);
			price_tv.setTextColor(getResources().getColor(R.color.white));
			anim.setDuration(1000);
			anim.setFillAfter(true);
			price_icon.startAnimation(anim);
			clickPriceCount++;
		}
	}
	
	/**
	 * 重新设置所有背景颜色
	 */
	private void resetColors(){
		type_tv.setTextColor(getResources().getColor(R.color.shop_tap_text_color));
		type_icon.setBackgroundResource(R.drawable.shop_pulldown_defaut_icon);
		
		comments_tv.setTextColor(getResources().getColor(R.color.shop_tap_text_color));
		comment_icon.setBackgroundResource(R.drawable.shop_pulldown_defaut_icon);
		
		price_tv.setTextColor(getResources().getColor(R.color.shop_tap_text_color));
		// An odd price count means the arrow was left flipped, so it is rotated back to its
		// resting angle.
		if(clickPriceCount%2==1){
			price_icon.setImageResource(R.drawable.shop_pulldown_defaut_icon);
			RotateAnimation anim=new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1000);
			anim.setFillAfter(true);
			price_icon.startAnimation(anim);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		intent.setClass(this,GoodsDetailActivity.class);
		// The list position is one ahead of the marketList index, so position 1 opens item 0.
		intent.putExtra("GoodsId", marketList.get(position-1).getMarketId());
		startActivity(intent);
	}
	
	/**
	 * Static, so every call of the static setColors, from any caller, shares one alternation
	 * sequence.
	 */
	static int clickCount=0;
	public static void setColors(Context context,TextView tv,ImageView iv,boolean hasAnimation){
		RotateAnimation anim = null;
		// Even counts show the selected look (red text, selected icon and a turn to -180 degrees);
		// odd counts restore the default look.
		if(clickCount%2==0){
			tv.setTextColor(context.getResources().getColor(R.color.red));
			iv.setBackgroundResource(R.drawable.shop_pulldown_selected_icon);
			if(hasAnimation)
				anim=new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}else{
			tv.setTextColor(context.getResources().getColor(R.color.shop_type_color));
			iv.setBackgroundResource(R.drawable.shop_pulldown_defaut_icon);
			if(hasAnimation)
				anim=new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		if(hasAnimation && anim!=null){
			anim.setDuration(1000);
			anim.setFillAfter(true);
			iv.startAnimation(anim);
		}
		clickCount++;
	}
	
	/**
	 * 对车型选择 的广播
	 */
	private class MotoTypeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context,Intent intent){
			String action=intent.getAction();
			if(action.equals(SelectMotoModelActivity.BroadAction)){
				motoModel=(MotoModel)intent.getSerializableExtra(SelectMotoModelActivity.BroadData);
				type_tv.setText(motoModel.getMotoModelName());
				// The fit filter is sent as brand and model joined by a comma, while the tab shows
				// only the model name.
				sendBean.setFit_moto(motoModel.getMotoBrandName()+","+motoModel.getMotoModelName());
				page=1;
				sendBean.setPage(page);
				loadingData();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Balances the registration made in onInit so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case SHOP_TYPE_REQUEST:
			if(resultCode == RESULT_OK && data != null){
				String type=data.getStringExtra("type");
				comments_tv.setText(type);
				// 全部 is sent as an empty type, which clears the type filter.
				if(type.equals("全部"))
					sendBean.setType("");
				else
				    sendBean.setType(type);
				page=1;
				sendBean.setPage(page);
				loadingData();
			}
			break;
		}
	}
	

	public void onBack(View v){
		finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		onLoadView();
		// A null list means the result could not be parsed; the list on screen is then left
		// unchanged.
		List<SuperMarketList> getList=ResponseUtils.getSupperMarketList(this,result);
		if(getList!=null){
			showMarketList(getList);
		}else if(page>1){
			// Rolls back the page advanced by onLoadMore so the failed page is requested again
			// next time.
			page--;
			sendBean.setPage(page);
		}
	}

	@Override
	public void onMotoResetClick() {
		// Clears the model filter: zeroes its counter, restores the default label and look, and
		// reloads from page 1.
		clickTypeCount=0;
		type_tv.setTextColor(getResources().getColor(R.color.shop_tap_text_color));
		type_icon.setBackgroundResource(R.drawable.shop_pulldown_defaut_icon);
		type_tv.setText("车型");
		
		sendBean.setFit_moto("");
		page=1;
		sendBean.setPage(page);
		loadingData();
	}

	@Override
	public void onTypeResetClick() {
		// Clears the type filter the same way as the model reset, then reloads from page 1.
		clickCommentCount=0;
		comments_tv.setTextColor(getResources().getColor(R.color.shop_tap_text_color));
		comment_icon.setBackgroundResource(R.drawable.shop_pulldown_defaut_icon);
		comments_tv.setText("类型");
		
		sendBean.setType("");
		page=1;
		sendBean.setPage(page);
		loadingData();
	}

	@Override
	public void onSearchClick() {
		Intent intent=new Intent();
		intent.setClass(this,SearchActivity.class);
		// The type extra shop_search is passed along to SearchActivity.
		intent.putExtra("type", "shop_search");
		startActivity(intent);
	}
}
