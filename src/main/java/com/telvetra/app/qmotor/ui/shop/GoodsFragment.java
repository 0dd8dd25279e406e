/*
 * Shows one shop item's details and lets the user pick a spec, set a quantity, favourite the item,
 * chat with the seller, add it to the cart or buy it now. init_data builds two request strings
 * from the stored token and the intent's goods id and sends both. onOverResult matches each reply
 * to its request and fills getDetail and itemsList. Clicks that need a spec open GoodsPopupWindow,
 * whose confirm callback onClickOKPop records the chosen index and resumes the pending action
 * named by operaNum. A successful cart add raises the count stored in shared preferences and plays
 * an animation whose end has the host activity refresh its cart number.
 */
package com.telvetra.app.qmotor.ui.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.flyco.widget.BannerItem;
import com.flyco.widget.SimpleImageBanner;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.GoodsPopupWindow;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.TokenBean;
import com.telvetra.app.qmotor.shop.data.GoodsAttrItem;
import com.telvetra.app.qmotor.shop.data.GoodsDetailBean;
import com.telvetra.app.qmotor.shop.data.SetOrderBean;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商品详情界面
 */
@SuppressLint("InflateParams")
public class GoodsFragment extends BaseFragment implements View.OnClickListener,
		GoodsPopupWindow.OnClickConfirmListener, AsyncCacheHttpForGet.LoadOverListener {

	/**
	 * 动画ImageView
	 */
	private ImageView mAnimImageView;
	/**
	 * 动画
	 */
	private Animation mAnimation;

	/**
	 * 传大图的数组
	 */
	private ArrayList<String> bigUrls = new ArrayList<String>();
	/**
	 * 传参数的Bean类
	 */
	private TokenBean sendInfo = new TokenBean();
	/**
	 * 返回的详情信息
	 */
	private GoodsDetailBean getDetail = null;
	/**
	 * 商品的详细描述
	 */
	private List<GoodsAttrItem> itemsList = new ArrayList<GoodsAttrItem>();
	/**
	 * 弹出框
	 */
	private GoodsPopupWindow popWindow = null;
	/**
	 * 购物车SharePreference
	 */
	private SharePreferenceUtil carSpUtils;
	/**
	 * 选购商品数量
	 */
	private int quantity = 1;
	/**
	 * 所选商品规格的下标，1000为未选择
	 */
	private int selectedGoodsNum = 1000;
	/**
	 * 选完商品之后的操作（0-仅选择，1-加入购物车，2-立即购买）
	 */
	private int operaNum = 0;
	/**
	 * 购物车数量
	 */
	private int shoppingCarNum = 0;
	/**
	 * 商品ID
	 */
	private String goodsId;
	/**
	 * 请求网络过程标识符，method，add为收藏，channel为取消收藏
	 */
	private String method = "add";
	/**
	 * 商品详细，商品详细选择属性API
	 */
	private String detailApi = "";
	/**
	 * Both request strings also serve as keys: onOverResult compares each reply's request against
	 * them to tell which response arrived.
	 */
	private String itemsApi = "";

	/**
	 * 控件声明
	 */
	private TextView goodPrice, goodCount, goodSelected, training_fee,
			sold_a_month, number_tv;
	/**
	 * 收藏按钮，顶部默认图，卖家店铺图标
	 */
	private ImageView collect, top_ads_img, shop_image;
	private TextView goods_name, shop_name;
	/**
	 * 加减按钮，联系商家按钮
	 */
	private ImageButton minus_btn, add_btn, contact_btn;
	/**
	 * 商品风格选择，联系卖家，加入购物车，立即购买按钮
	 */
	private RelativeLayout goodsType_btn, seller_btn, add_car_btn,
			buy_now_btn;
	/**
	 * 顶部广告
	 */
	private SimpleImageBanner topBanners;
	/**
	 * Set only once showTopPictures has given the banner its images; onResume and onPause check it
	 * so scrolling is never started or paused on a banner without a source.
	 */
	private boolean hasPrepared = false;

	/**
	 * Inflates without a parent, which is why the class carries the InflateParams suppression.
	 * init_view runs before init_data because the response handling writes into the views it looks
	 * up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_goods, null);
		topBanners = (SimpleImageBanner) mView
				.findViewById(R.id.goods_simple_banner);
		init_view(mView);
		init_data();
		return mView;
	}

	private void init_data() {
		carSpUtils = new SharePreferenceUtil(getActivity(),
				"shopping_car_number");
		// addShoppingCarOk re-reads the count before adding, since the cart screen may have
		// rewritten it meanwhile.
		shoppingCarNum = carSpUtils.getShoppingCarNum();// 获取当前购物车数量

		// The goods id comes from the host activity's intent extra "GoodsId", not from fragment
		// arguments. It is both the dataId of the two detail requests and the id sent when
		// favouriting.
		goodsId = getActivity().getIntent().getStringExtra(
				"GoodsId");

		// Token and id must be set on sendInfo before the two request strings below are built from
		// it.
		sendInfo.setToken(mSpUtil.getToken());
		sendInfo.setDataId(goodsId);

		// 获得商品详细信息
		detailApi = ParamsUtils.getResponseStr(
				"app/good/get_goods_detail/", sendInfo);
		itemsApi = ParamsUtils.getResponseStr(
				"app/good/get_goods_attr_items/", sendInfo);

		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(detailApi, this);
		AsyncCacheHttpForGet.getCacheHttp(itemsApi, this);
	}

	private void init_view(View mView) {

		mAnimImageView = (ImageView) mView.findViewById(R.id.cart_anim_icon);
		collect = (ImageView) mView.findViewById(R.id.collection);
		collect.setOnClickListener(this);
		top_ads_img = (ImageView) mView.findViewById(R.id.top_ads_img);

		goods_name = (TextView) mView.findViewById(R.id.goods_name);
		goodPrice = (TextView) mView.findViewById(R.id.goods_price);
		goodCount = (TextView) mView.findViewById(R.id.goods_count);
		goodSelected = (TextView) mView.findViewById(R.id.select_goods_type);
		training_fee = (TextView) mView.findViewById(R.id.express_price);
		sold_a_month = (TextView) mView.findViewById(R.id.sold_a_month);
		shop_name = (TextView) mView.findViewById(R.id.seller_name);
		shop_image = (ImageView) mView.findViewById(R.id.seller_icon);

		goodsType_btn = (RelativeLayout) mView
				.findViewById(R.id.goods_select_type_btn);
		goodsType_btn.setOnClickListener(this);
		seller_btn = (RelativeLayout) mView.findViewById(R.id.seller_button);
		seller_btn.setOnClickListener(this);

		minus_btn = (ImageButton) mView.findViewById(R.id.goods_minus_btn);
		minus_btn.setOnClickListener(this);
		add_btn = (ImageButton) mView.findViewById(R.id.goods_add_btn);
		add_btn.setOnClickListener(this);
		number_tv = (TextView) mView.findViewById(R.id.goods_number_tv);
		contact_btn = (ImageButton) mView
				.findViewById(R.id.contact_seller_button);
		contact_btn.setOnClickListener(this);
		add_car_btn = (RelativeLayout) mView.findViewById(R.id.goods_add_car);
		add_car_btn.setOnClickListener(this);
		buy_now_btn = (RelativeLayout) mView.findViewById(R.id.goods_buy_now);
		buy_now_btn.setOnClickListener(this);

		// 购物车动画初始化
		mAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shop_car_anim);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimImageView.setVisibility(View.GONE);
				// The cast assumes the fragment is hosted by GoodsDetailActivity; any other host
				// throws ClassCastException. This runs only after addShoppingCarOk has already
				// saved the new count.
				GoodsDetailActivity parentActivity = (GoodsDetailActivity) getActivity();// 从父Activity使用Fragment
				parentActivity.setShopCarNum();// 父Activity中的方法
				// 重置参数
				quantity = 1;
				// Quantity returns to 1 only after a cart add; buying now leaves it as chosen.
				number_tv.setText(quantity + "");
			}
		});
	}

	/**
	 * 显示基本信息
	 * 
	 * @param getDetail
	 */
	@SuppressWarnings({ "deprecation", "static-access" })
	private void showGoodsDetail(GoodsDetailBean getDetail) {

		// An empty picture list leaves the banner without a source, so hasPrepared stays false and
		// the default image is shown instead; setVisibility(0) is View.VISIBLE.
		if (getDetail.getPicture().size() > 0) {
			showTopPictures(getDetail.getPicture());
		} else {
			// 没有图片时显示顶部默认图
			top_ads_img.setVisibility(0);
		}
		// The server marks an already favourited item with "1". method then holds the value that
		// reverses the current state, so the next heart tap sends "channel" to remove it or "add"
		// to save it.
		if (getDetail.getIs_collection().equals("1")) {
			method = "channel";
			collect.setImageResource(R.drawable.icon_collect_pressed);// 已经收藏设置心型为满
		} else {
			method = "add";
			collect.setImageResource(R.drawable.icon_collect_normal);// 未收藏设置心型为空
		}
		goods_name.setText(getDetail.getGoodsName());
		goodPrice.setText("￥" + getDetail.getRealPrice());
		sold_a_month.setText("月售" + getDetail.getSoldCount() + "笔");
		// The shipping fee is shown only while the price is below the seller's free-shipping
		// threshold; otherwise 0 is shown.
		if (this.hasTransPrice(getDetail))
			training_fee.setText("快递：" + getDetail.getSellerInfo().getTrans_fee());
		else
			training_fee.setText("快递：0");
		shop_name.setText(getDetail.getShopName());
		Glide.with(getActivity()).load(getDetail.getShopPic()).dontAnimate()
				.placeholder(R.drawable.load_err_app_logo).into(shop_image);// 加载中显示的图片
	}

	/**
	 * 是否需要支付运费（价格未达到免邮门槛）
	 * 
	 * @param getDetail
	 * @return
	 */
	private boolean hasTransPrice(GoodsDetailBean getDetail) {

		// Both strings must parse as whole numbers, otherwise Integer.valueOf throws
		// NumberFormatException. Example: price "80" with threshold "99" gives 80 < 99, so a fee
		// applies; "120" against "99" gives false.
		return (Integer.valueOf(getDetail.getRealPrice()) < Integer
				.valueOf(getDetail.getSellerInfo().getTrans_free_threshold()));
	}

	/**
	 * 显示顶部大图片
	 * 
	 * @param adListInfo
	 */
	private void showTopPictures(List<BannerItem> adListInfo) {
		// bigUrls keeps the banner items' order, so the clicked banner position is also the index
		// into the full-size viewer's list.
		for (BannerItem ad : adListInfo) {
			bigUrls.add(ad.imgUrl);
		}
		topBanners.setPeriod(5).setDelay(3).setSource(adListInfo).startScroll();
		hasPrepared = true;
		topBanners.setOnItemClickL(new BaseBanner.OnItemClickL() {
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(getActivity(),
						ScanPictureActivity.class);
				intent.putExtra("image_urls", bigUrls);
				intent.putExtra("image_index", position);
				startActivity(intent);
				// 添加缩放动画
				getActivity().overridePendingTransition(
						R.anim.activity_zoom_in, 0);
			}
		});
	}

	/**
	 * 当Fragment由用户不可见变为可见时
	 */
	@Override
	public void onResume() {
		if (hasPrepared)
			topBanners.startScroll();
		super.onResume();
	}

	/**
	 * 当Fragment由用户可见变为不可见时
	 */
	@Override
	public void onPause() {
		if (hasPrepared)
			topBanners.pauseScroll();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Banner views are cleared only when images were loaded, the same case in which the banner
		// was started.
		if (bigUrls != null && bigUrls.size() > 0) {
			topBanners.removeAllViews();
			topBanners.destroyDrawingCache();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.goods_minus_btn:
			// Index 1000 means no spec is chosen yet, so minus and plus open the picker instead of
			// changing the count. operaNum is not touched here, so confirming that picker still
			// runs whatever action the last cart, buy-now or type button set.
			if (selectedGoodsNum == 1000)
				toDoSelect(v);
			else {
				// Quantity never goes below 1.
				if (quantity > 1) {
					quantity--;
					number_tv.setText(quantity + "");
				}
			}
			break;

		// Quantity is capped by the chosen spec's stock string: with stock "3" and quantity 3 the
		// check fails and the out-of-stock toast shows instead.
		case R.id.goods_add_btn:
			// 判断有没有选type，没有则先选择
			if (selectedGoodsNum == 1000)
				toDoSelect(v);
			else {
				// 判断是否已经小于所选中商品的库存数
				if (quantity < Integer.parseInt(itemsList.get(selectedGoodsNum)
						.getStock())) {
					quantity++;
					number_tv.setText(quantity + "");
				} else
					ShowToast.showShort(getActivity(), "已经没那么多库存了哦");
			}
			break;

		case R.id.collection:
			// 不为空证明已登录
			if (TextUtils.isEmpty(mSpUtil.getToken()))
				gotoLogin();
			else
				saveCollection(); // 收藏动作
			break;

		// The type button only selects, so operaNum 0 makes onClickOKPop stop after showing the
		// choice.
		case R.id.goods_select_type_btn:
			operaNum = 0;
			toDoSelect(v);
			break;

		case R.id.contact_seller_button:
			// 不为空证明已登录
			if (TextUtils.isEmpty(mSpUtil.getToken()))
				gotoLogin();
			else {
				// Chat opens only when the details have loaded and the seller has an IM user id;
				// otherwise the tap does nothing.
				if (getDetail != null && getDetail.getSellerInfo() != null // 调用商户号打开会话
						&& !TextUtils.isEmpty(getDetail.getSellerInfo()
								.getIm_user_id())) {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("userId", getDetail.getSellerInfo()
							.getIm_user_id());
					startActivity(intent);
				}
			}
			break;

		case R.id.goods_add_car:
			// 判断是否登录
			if (TextUtils.isEmpty(mSpUtil.getToken()))
				gotoLogin();
			else {
				// 1000代表未选择分类
				if (selectedGoodsNum == 1000) {
					// Without a spec, operaNum records the pending action, so onClickOKPop adds to
					// the cart once the user confirms a spec.
					operaNum = 1;
					toDoSelect(v);
				} else
					addShoppingCar();
			}
			break;

		case R.id.goods_buy_now:

			// 判断是否登录
			if (TextUtils.isEmpty(mSpUtil.getToken()))
				gotoLogin();
			else {
				if (selectedGoodsNum == 1000) {
					// Same deferral as the cart button, but confirming the spec leads straight to
					// the order screen.
					operaNum = 2;
					toDoSelect(v);
				} else
					buyNowthisGood(); // 立即购买
			}
			break;
		}
	}


	/**
	 * 立即购买本商品
	 */
	private void buyNowthisGood() {
		SetOrderBean sendBean = new SetOrderBean();
		// 商品的ID
		sendBean.setGoodsId(sendInfo.getDataId());
		// 商户号
		sendBean.setMerchantId(getDetail.getShopId());
		// 商户名称
		sendBean.setMerchatName(getDetail.getShopName());
		// 商品名称
		sendBean.setGoodsName(getDetail.getGoodsName());
		// 商品图标取第一张大图
		if (getDetail.getPicture().size() > 0)
			sendBean.setGoodsIcon(getDetail.getPicture().get(0).imgUrl);
		else
			sendBean.setGoodsIcon("");
		// 商品购买数量
		sendBean.setQuantity(quantity);
		// 所选中商品的库存数
		sendBean.setStock(Integer.parseInt(itemsList.get(selectedGoodsNum)
				.getStock()));
		// 属性ID
		sendBean.setGoodsItemId(itemsList.get(selectedGoodsNum).getDataId());
		// 价格
		sendBean.setPrice(itemsList.get(selectedGoodsNum).getRealPrice());
		// 颜色
		sendBean.setColorDesc(itemsList.get(selectedGoodsNum).getColor());
		// 尺寸
		sendBean.setSizeDesc(itemsList.get(selectedGoodsNum).getSize());
		// 跳转到立即购买页面
		Intent intent = new Intent();
		intent.putExtra("GoodsOrder", sendBean);
		intent.setClass(getActivity(), BuyNowActivity.class);
		startActivity(intent);
	}

	/**
	 * 弹出商品选择框
	 * 
	 * @param view
	 */
	private void toDoSelect(View view) {

		// The picker needs both the spec list and the details, whose goods picture it displays;
		// until both are present, a toast says that no spec data was received.
		if (itemsList != null && itemsList.size() > 0 && getDetail != null) {
			popWindow = new GoodsPopupWindow(getActivity(), itemsList, this,
					getDetail.getGoodsPic());
			popWindow.showAsDropDown(view);
		} else
			ShowToast.showShort(getActivity(), "未获取到商品分类信息");

	}

	/**
	 * 用户未登录处理
	 */
	private void gotoLogin() {

		// Cancel only closes the dialog; confirm hands off to AppUtils.goToLogin and then closes
		// it.
		new SweetAlertDialog(getActivity(), 3)
				.setTitleText("您还未登陆,请先去登录").setCancelText("取消")
				.setConfirmText("登录").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								// 取消弹出框
								mDialog.dismissWithAnimation();
							}
						})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								// 去登录
								AppUtils.goToLogin(getActivity());
								mDialog.dismissWithAnimation();
							}
						}).show();
	}

	/**
	 * 商品选购成功的回调
	 */
	@Override
	public void onClickOKPop(int selected) {

		// selected is the picker's index into itemsList and replaces the 1000 sentinel, which from
		// then on lets plus, minus, cart and buy act directly.
		selectedGoodsNum = selected;
		goodSelected.setText(itemsList.get(selectedGoodsNum).getItemName()); // 显示商品的风格
		goodCount.setText("库存:" + itemsList.get(selected).getStock() + "件"); // 显示商品的库存数量

		switch (operaNum) {
		case 0:
			// 仅选择，不执行其他动作
			break;

		case 1:
			// 执行加入购物车动作
			addShoppingCar();
			break;

		case 2:
			// 立即购买
			buyNowthisGood();
			break;
		}
	}

	/**
	 * 添加到购物车
	 */
	private void addShoppingCar() {

		// Sends the chosen spec and the current quantity as a GET to the cart endpoint; without a
		// network only the net_break toast shows and nothing is sent.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			HashMap<String, Object> shopMap = new HashMap<String, Object>();
			shopMap.put("token", mSpUtil.getToken());
			shopMap.put("merchant_id", getDetail.getShopId());
			shopMap.put("goods_id", sendInfo.getDataId());
			shopMap.put("goods_name", getDetail.getGoodsName());
			// 颜色
			shopMap.put("goods_attr_color_desc", itemsList.get(selectedGoodsNum).getColor());
			// 尺寸
			shopMap.put("goods_attr_size_desc", itemsList.get(selectedGoodsNum).getSize());
			// 规格Item_Id
			shopMap.put("goods_item_id", itemsList.get(selectedGoodsNum).getDataId());
			shopMap.put("quantity", quantity);

			String requestApi = ParamsUtils.buildParams(
					"app/shoppingcart/add_shoppingcart/", shopMap);

			AsyncHttpUtils.getInstance(getActivity());
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String rawJsonData, JSONObject errorResponse) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result,
						JSONObject response) {
					// The local count and the animation update only when
					// ResponseUtils.isOperationErr returns true for the body; any other outcome
					// leaves the stored cart count unchanged.
					if (ResponseUtils.isOperationErr(getActivity(), result)) {
						addShoppingCarOk();
					}
				}
				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure)
						throws Throwable {
					return null;
				}
			});
		} else
			ShowToast.showShort(getActivity(), R.string.net_break);
	}

	/**
	 * 收藏
	 */
	private void saveCollection() {

		// Sends the current method value, so the same endpoint saves or removes the favourite
		// depending on the state last shown.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("type", "goods");
			params.put("id", goodsId);
			params.put("method", method);

			String requestApi = ParamsUtils.buildParams(
					"app/collection/add_channel_collection/", params);
			AsyncHttpUtils.getInstance(getActivity());
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String rawJsonData, JSONObject errorResponse) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result,
						JSONObject response) {
					// 判断操作结果
					if (ResponseUtils.isOperationErr(getActivity(), result)) {
						// After success the state flips: "add" becomes "channel" with a filled
						// heart and vice versa, so the next tap reverses this one. Toast duration
						// 0 is Toast.LENGTH_SHORT.
						if (method.equals("add")) {
							Toast.makeText(getActivity(), "已收藏", 0).show();
							method = "channel";
							collect.setImageResource(R.drawable.icon_collect_pressed); 
						} else {
							method = "add";
							Toast.makeText(getActivity(), "已取消收藏", 0).show();
							collect.setImageResource(R.drawable.icon_collect_normal);
						}
					}
				}
				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure)
						throws Throwable {
					return null;
				}
			});
		} else
			ShowToast.showShort(getActivity(), R.string.net_break);
	}

	/**
	 * 添加购物车成功之后的处理
	 */
	private void addShoppingCarOk() {

		// 添加成功之后，累加购物车数量
		shoppingCarNum = carSpUtils.getShoppingCarNum() + quantity;

		// 给购物车SP赋值
		carSpUtils.setShoppingCarNum(shoppingCarNum);

		// 添加购物车动画
		mAnimImageView.setVisibility(View.VISIBLE);
		// Example: a stored count of 2 plus quantity 3 saves 5 before the animation starts; the
		// host's setShopCarNum is called only when the animation ends.
		mAnimImageView.startAnimation(mAnimation);
	}

	/**
	 * 网络回调参数判断
	 */
	@Override
	public void onOverResult(String request, String result) {

		// Replies are told apart by comparing the full request string with detailApi and itemsApi,
		// and any other request is ignored. A null detail result leaves the screen unfilled.
		if (request.equals(detailApi)) {
			// 商品详情
			getDetail = ResponseUtils.getGoodsDetail(getActivity(), result);
			if (getDetail != null)
				showGoodsDetail(getDetail); // 显示商品的详情信息
		} else {
			if (request.equals(itemsApi)) {
				// 选择风格
				itemsList = ResponseUtils.getGoodsAttrItems(getActivity(), result);
				// Until a spec is picked, the stock label shows the first spec's stock, or 0 when
				// the list is null or empty.
				if (itemsList != null && itemsList.size() > 0)
					goodCount.setText("库存:" + itemsList.get(0).getStock() + "件");
				else
					goodCount.setText("库存:0件");
			}
		}
	}
}
