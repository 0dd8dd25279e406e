/*
 * Builds the shop home screen: a rotating ad banner, up to four goods-type shortcut buttons, a
 * grid of motorcycle brands, a grid of goods, a search box and a shopping-cart badge. onCreateView
 * only looks up views and attaches the cart and search listeners. onResume refreshes the cart
 * badge and asks AsyncCacheHttpForGet for each of four data sets whose list is still empty, with
 * this fragment as the listener. onOverResult tells the replies apart by their request path,
 * stores the parsed list in its field and calls the matching show method, which binds views and
 * click handlers. Taps on ads, types, brands and goods open other activities with the chosen name
 * or id as an extra, while the cart opens only when the stored token is non-empty and shows a
 * login prompt otherwise.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.banner.anim.select.RotateEnter;
import com.flyco.banner.anim.unselect.NoAnimExist;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.flyco.widget.BannerItem;
import com.flyco.widget.SimpleImageBanner;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.ShopBrandsAdapter;
import com.telvetra.app.qmotor.adapter.ShopHomePageAdapter;
import com.telvetra.app.qmotor.moto.data.MotoBrand;
import com.telvetra.app.qmotor.shop.data.GoodsTypeBean;
import com.telvetra.app.qmotor.shop.data.SuperMarketList;
import com.telvetra.app.qmotor.ui.find.SearchActivity;
import com.telvetra.app.qmotor.ui.shop.GoodsDetailActivity;
import com.telvetra.app.qmotor.ui.shop.ShoppingCarActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

/*商城fragment*/
public class TabShopCopy extends BaseFragment implements View.OnClickListener,
		AsyncCacheHttpForGet.LoadOverListener, TextView.OnEditorActionListener {
	// 顶部轮播图片
	private SimpleImageBanner topBanners;
	// 购物车信息
	private SharePreferenceUtil carSpUtils;
	/**
	 * Badge over the cart icon; it is shown with the stored count only when that count is not
	 * zero.
	 */
	private TextView carGoodsNum;
	private ImageButton shoppingCar;
	// 装备
	private LinearLayout equipButton1;
	/**
	 * The four type shortcuts are filled by position from typesList, so button n stands for
	 * typesList entry n-1.
	 */
	private LinearLayout equipButton2;
	private LinearLayout equipButton3;
	private LinearLayout equipButton4;
	private TextView equipText1;
	private TextView equipText2;
	private TextView equipText3;
	private TextView equipText4;
	private ImageView equipImage1;
	private ImageView equipImage2;
	private ImageView equipImage3;
	private ImageView equipImage4;
	// 车系
	private MyGridView brandView;
	/**
	 * Lists start empty rather than null so that onResume's size checks trigger the first load;
	 * onOverResult replaces them with the parser's result, which is why onResume also checks for
	 * null.
	 */
	private List<MotoBrand> motoBrandsList = new ArrayList<MotoBrand>();
	private ShopBrandsAdapter brandAdapter = null;
	// 商品
	private MyGridView goodsView;
	/**
	 * Also read by onClick to pick the name sent for each shortcut button.
	 */
	private List<GoodsTypeBean> typesList = new ArrayList<GoodsTypeBean>();// 类型list
	private List<SuperMarketList> goodsList = new ArrayList<SuperMarketList>();
	private ShopHomePageAdapter goodAdapter = null;
	// 搜索框
	private EditText searchEdt;
	// 顶部广告
	private List<BannerItem> topAdsList = new ArrayList<BannerItem>();
	//顶部轮播广告是否准备完成
	private boolean hasPrepared = false;
	
	/**
	 * The layout is inflated without a parent, which is what the lint suppression covers; the view
	 * is returned as is and the framework attaches it.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取商城页布局
		View shopView = inflater.inflate(R.layout.fragment_tab_shop, null);
		topBanners = (SimpleImageBanner) shopView
				.findViewById(R.id.shop_simple_banner);
		// 获取购物车信息
		carSpUtils = new SharePreferenceUtil(getActivity(),
				"shopping_car_number");
		carGoodsNum = (TextView) shopView
				.findViewById(R.id.shoppingCar_goods_num);
		// 购物车及装备按钮
		shoppingCar = (ImageButton) shopView.findViewById(R.id.shop_car_icon);
		shoppingCar.setOnClickListener(this);
		// Only looked up here; click listeners for the shortcut buttons are attached later in
		// showTypesView, once the types have arrived.
		equipButton1 = (LinearLayout) shopView.findViewById(R.id.equip_button1);
		equipButton2 = (LinearLayout) shopView.findViewById(R.id.equip_button2);
		equipButton3 = (LinearLayout) shopView.findViewById(R.id.equip_button3);
		equipButton4 = (LinearLayout) shopView.findViewById(R.id.equip_button4);
		equipText1 = (TextView) shopView.findViewById(R.id.equip_name1);
		equipText2 = (TextView) shopView.findViewById(R.id.equip_name2);
		equipText3 = (TextView) shopView.findViewById(R.id.equip_name3);
		equipText4 = (TextView) shopView.findViewById(R.id.equip_name4);
		equipImage1 = (ImageView) shopView.findViewById(R.id.equip_icon1);
		equipImage2 = (ImageView) shopView.findViewById(R.id.equip_icon2);
		equipImage3 = (ImageView) shopView.findViewById(R.id.equip_icon3);
		equipImage4 = (ImageView) shopView.findViewById(R.id.equip_icon4);
		// 车系
		brandView = (MyGridView) shopView.findViewById(R.id.shop_brand_myGridView);
		// 商品
		goodsView = (MyGridView) shopView.findViewById(R.id.shop_goods_myGridView);
		// 搜索
		searchEdt = (EditText) shopView.findViewById(R.id.shop_search_edt);
		// Searches start from the keyboard action handled in onEditorAction, not from a button.
		searchEdt.setOnEditorActionListener(this);
		
		return shopView;
	}

	@Override
	public void onResume() {
		// 顶部购物车
		if (carSpUtils.getShoppingCarNum() != 0) {
			// For example, a stored count of 3 makes the badge visible with the text "3".
			carGoodsNum.setVisibility(View.VISIBLE);
			carGoodsNum.setText(carSpUtils.getShoppingCarNum() + "");
		} else {
			carGoodsNum.setVisibility(View.GONE);
		}

		// Each data set is fetched only while its list is empty, so returning to the tab after a
		// successful load keeps what is shown instead of requesting it again.
		if (topAdsList.size() == 0) {
			loadingAdsData();// 加载顶部轮播广告
		}
		if (typesList == null || typesList.size() == 0) {
			loadingTypesData(); //加载类型
		}
		if (motoBrandsList == null || motoBrandsList.size() == 0) {
			loadingBrandsData(); //加载车系
		}
		if (goodsList == null || goodsList.size() == 0) {
			loadingGoodsData();//加载商品
		}
		// hasPrepared becomes true only after showTopPictures has given the banner its source, so
		// scrolling is not started on an empty banner.
		if(hasPrepared){
			topBanners.startScroll(); //开始轮播
		}
		super.onResume();
	}

	/**
	 * Pairs with the scroll start in onResume so the banner does not keep rotating while the
	 * fragment is not in front.
	 */
	@Override
	public void onPause() {
		if(hasPrepared){
			topBanners.pauseScroll(); // 暂停轮播
		}
		super.onPause();
	}
	/**
	 * 加载顶部轮播广告
	 */
	private void loadingAdsData() {
		//获取缓存数据
		AsyncCacheHttpForGet.getInstance(getActivity());
		// This path string is also the key onOverResult matches on, so it must stay identical in
		// both places; the same holds for the other three loaders.
		AsyncCacheHttpForGet.getCacheHttp("app/good/get_goods_homepage_focus",
				this);
	}
	/**
	 * 加载类型
	 */
	private void loadingTypesData() {
		// 获取缓存数据
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp("app/good/get_goods_type_homepage",
				this);
	}

	/**
	 * 加载车系
	 */
	private void loadingBrandsData() {
		// 获取缓存数据
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp("app/good/get_moto_brand_homepage",
				this);
	}
	/**
	 * 加载商品
	 */
	private void loadingGoodsData() {
		// 获取缓存数据
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp("app/good/get_goods_homepage",
				this);
	}
	/**
	 * 显示商品
	 */
	protected void showGoodsView() {
		// An empty result leaves the grid without an adapter or click handler.
		if (goodsList.size() > 0) {
			goodAdapter = new ShopHomePageAdapter(getActivity(), goodsList);
			goodsView.setAdapter(goodAdapter);
			goodsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The id is looked up in goodsList at tap time; goInGoodsDetails ignores an
					// empty id.
					goInGoodsDetails(goodsList.get(position).getMarketId());
				}

			});
		}
	}
    /**
     * 开启顶部轮播
     * @param adListInfo
     */
	private void showTopPictures(List<BannerItem> adListInfo) {
		// Kept in the field so that onResume stops refetching and the click handler below can map
		// a banner position back to its item.
		this.topAdsList = adListInfo;
		// Sets RotateEnter as the select animation, no unselect animation and a period value of 5,
		// then starts scrolling at once.
		topBanners.setSelectAnimClass(RotateEnter.class)
				.setUnselectAnimClass(NoAnimExist.class).setPeriod(5)
				.setSource(adListInfo).startScroll();

		topBanners.setOnItemClickL(new BaseBanner.OnItemClickL() {

			@Override
			public void onItemClick(int position) {
				// The item's imgId is passed on as the goods id to open.
				goInGoodsDetails(topAdsList.get(position).imgId);
			}

		});
		// Set last, after the source and listener exist, so onResume and onPause only touch a
		// banner that has content.
		hasPrepared = true;
	}

	@Override
	public void onDestroy() {
		// Banner children are cleared only when ads were loaded, that is, when showTopPictures ran
		// with a non-empty list.
		if (topAdsList != null && topAdsList.size() > 0) {
			topBanners.removeAllViews();
			topBanners.destroyDrawingCache();
		}
		super.onDestroy();
	}

	/**
	 * 显示商品类型
	 */
	private void showTypesView() {
		if (typesList.size() > 0) {
			// With more than three types only the first four are used; any further entries get no
			// button.
			if (typesList.size() > 3) {
				equipButton1.setOnClickListener(this);
				equipButton2.setOnClickListener(this);
				equipButton3.setOnClickListener(this);
				equipButton4.setOnClickListener(this);
				equipText1.setText(typesList.get(0).getName());
				equipText2.setText(typesList.get(1).getName());
				equipText3.setText(typesList.get(2).getName());
				equipText4.setText(typesList.get(3).getName());
				Glide.with(getActivity()).load(typesList.get(0).getLogo())
						.dontAnimate().placeholder(R.drawable.icon_shop_equip)
						.into(equipImage1);
				Glide.with(getActivity()).load(typesList.get(1).getLogo())
						.dontAnimate().placeholder(R.drawable.icon_shop_equip)
						.into(equipImage2);
				Glide.with(getActivity()).load(typesList.get(2).getLogo())
						.dontAnimate().placeholder(R.drawable.icon_shop_equip)
						.into(equipImage3);
				Glide.with(getActivity()).load(typesList.get(3).getLogo())
						.dontAnimate().placeholder(R.drawable.icon_shop_equip)
						.into(equipImage4);
			} else {
				// With fewer than four types, cases 1 to 3 fill that many buttons from the left.
				// For example, 2 types fill buttons 1 and 2 and leave 3 and 4 with their layout
				// defaults and no click listener, so onClick is never reached for them.
				switch (typesList.size()) {
				case 1:
					equipButton1.setOnClickListener(this);
					equipText1.setText(typesList.get(0).getName());
					Glide.with(getActivity()).load(typesList.get(0).getLogo())
							.dontAnimate()
							.placeholder(R.drawable.icon_shop_equip)
							.into(equipImage1);
					break;
				case 2:
					equipButton1.setOnClickListener(this);
					equipButton2.setOnClickListener(this);
					equipText1.setText(typesList.get(0).getName());
					equipText2.setText(typesList.get(1).getName());
					Glide.with(getActivity()).load(typesList.get(0).getLogo())
							.dontAnimate()
							.placeholder(R.drawable.icon_shop_equip)
							.into(equipImage1);
					Glide.with(getActivity()).load(typesList.get(1).getLogo())
							.dontAnimate()
							.placeholder(R.drawable.icon_shop_equip)
							.into(equipImage2);
					break;
				case 3:
					equipButton1.setOnClickListener(this);
					equipButton2.setOnClickListener(this);
					equipButton3.setOnClickListener(this);
					equipText1.setText(typesList.get(0).getName());
					equipText2.setText(typesList.get(1).getName());
					equipText3.setText(typesList.get(2).getName());
					Glide.with(getActivity()).load(typesList.get(0).getLogo())
							.dontAnimate()
							.placeholder(R.drawable.icon_shop_equip)
							.into(equipImage1);
					Glide.with(getActivity()).load(typesList.get(1).getLogo())
							.dontAnimate()
							.placeholder(R.drawable.icon_shop_equip)
							.into(equipImage2);
					Glide.with(getActivity()).load(typesList.get(2).getLogo())
							.dontAnimate()
							.placeholder(R.drawable.icon_shop_equip)
							.into(equipImage3);
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * 显示车系
	 */
	private void showBrandsView() {
		// An empty brand list hides the grid; otherwise each tap opens TabShop with that brand's
		// name under ShopBrand.
		if (motoBrandsList.size() > 0) {
			brandAdapter = new ShopBrandsAdapter(getActivity(), motoBrandsList);
			brandView.setAdapter(brandAdapter);
			brandView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(), TabShop.class);
					intent.putExtra("ShopBrand", motoBrandsList.get(position)
							.getMotoBrandName());
					startActivity(intent);
				}

			});
		} else {
			brandView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case; each branch sets its own target class and extras.
		Intent intent = new Intent();
		// Buttons 1 to 4 each send their type's name under ShopType.
		switch (v.getId()) {
		case R.id.equip_button1:
			// The index access relies on showTypesView having attached this listener only when
			// typesList held at least this many entries.
			intent.putExtra("ShopType", typesList.get(0).getName());
			intent.setClass(getActivity(), TabShop.class);
			startActivity(intent);
			break;
		case R.id.equip_button2:
			intent.putExtra("ShopType", typesList.get(1).getName());
			intent.setClass(getActivity(), TabShop.class);
			startActivity(intent);
			break;
		case R.id.equip_button3:
			intent.putExtra("ShopType", typesList.get(2).getName());
			intent.setClass(getActivity(), TabShop.class);
			startActivity(intent);
			break;
		case R.id.equip_button4:
			intent.putExtra("ShopType", typesList.get(3).getName());
			intent.setClass(getActivity(), TabShop.class);
			startActivity(intent);
			break;
		case R.id.shop_car_icon:
			// mSpUtil comes from BaseFragment; a null or empty token counts as logged out, and the
			// cart is only opened otherwise.
			if(TextUtils.isEmpty(mSpUtil.getToken())){
				//提示登录
				SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 3);
				dialog.setTitleText("您还未登陆,请先去登录").setCancelText("取消")
						.setConfirmText("登录").showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog mDialog) {
								mDialog.dismissWithAnimation();
							}

						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog mDialog) {
								//登录
								AppUtils.goToLogin(getActivity());
								mDialog.dismissWithAnimation();
							}

						}).show();
			}else{
				//进入购物车页面
				intent.setClass(getActivity(), ShoppingCarActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 进入配件商品详情
	 */
	private void goInGoodsDetails(String goodsId) {
		// Null or empty ids are ignored, so a tap on an item without an id does nothing.
		if (!TextUtils.isEmpty(goodsId)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), GoodsDetailActivity.class);
			intent.putExtra("GoodsId", goodsId);
			startActivity(intent);
		}
	}

	/**
	 * Called by AsyncCacheHttpForGet for each request this fragment issued; request is the path
	 * that was passed in, and result is the text handed to the matching ResponseUtils parser.
	 */
	@Override
	public void onOverResult(String request, String result) {
		// Requests are matched by the exact paths used in the loading methods; an unknown path is
		// ignored.
		if (request.equals("app/good/get_goods_type_homepage")) {// 商品类型
			typesList = ResponseUtils.getGoodsTypeList(getActivity(), result);
			// A null parse result is stored as is and skips rendering; onResume will then request
			// the types again.
			if (typesList != null) {
				showTypesView();
			}
		} else if(request.equals("app/good/get_goods_homepage_focus")){// 顶部轮播广告
			List<BannerItem> getList = ResponseUtils.getShopAdpics(
					getActivity(), result);
			// A null or empty ad list leaves topAdsList untouched, so the banner stays unprepared
			// and the next onResume fetches again.
			if (getList != null && getList.size() > 0) {
				showTopPictures(getList);
			}
		}else if (request.equals("app/good/get_moto_brand_homepage")) {// 车系

			motoBrandsList = ResponseUtils.getMotoBrand(getActivity(), result);
			if (motoBrandsList != null && motoBrandsList.size() > 0) {
				showBrandsView();
			} 
		} else if (request.equals("app/good/get_goods_homepage")) {
			goodsList = ResponseUtils.getShopHomepageGoods(getActivity(),
					result);
			// An empty list still reaches showGoodsView, which then binds nothing, and the next
			// onResume requests goods again.
			if (goodsList != null) {
				showGoodsView();
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		// 3 equals EditorInfo.IME_ACTION_SEARCH, the search action of the soft keyboard.
		if (actionId == 3) {
			String searchStr = searchEdt.getText().toString();
			// For example, typing "helmet" and pressing search opens SearchActivity with KeyWords
			// "helmet" and type "shop_search", then clears the box; blank text opens nothing.
			if (!TextUtils.isEmpty(searchStr)) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("KeyWords", searchStr);
				intent.putExtra("type", "shop_search");
				startActivity(intent);
				searchEdt.setText("");
			}
			// The keyboard is hidden and the action reported as handled even when the text was
			// empty; other actions return false so their default handling continues.
			dismissSoftKeyboard();
			flag = true;
		}
		return flag;
	}
}
