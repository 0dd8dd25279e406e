/*
 * Bottom sheet for picking one variant of a product: a grid of attribute items above the product
 * image, price, stock and current choice. The constructor fills the views, preselects the first
 * item, builds the popup and dims the activity. onItemClick moves the single selection and
 * refreshes the grid and the header texts. The confirm button reports the selected index to the
 * listener and closes the sheet. The index in selected and the one entry in selectMap are always
 * set together in initViewData and onItemClick, so they point at the same item. Dismissing
 * restores the activity's opacity.
 */
package com.telvetra.app.project.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.project.utils.ScreenUtils;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.GoodsItemAdapter;
import com.telvetra.app.qmotor.shop.data.GoodsAttrItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明:商品属性选择窗口
 */
@SuppressLint("UseSparseArrays") 
public class GoodsPopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener,AdapterView.OnItemClickListener {

	private Activity mActivity;
	private PopupWindow popupWindow;
	private OnClickConfirmListener confirmListener = null;
	private ImageView goods_icon;
	private TextView goods_price,goods_stock,goods_selected;
	private ImageButton close_btn;
	private Button confirm_btn;
	private GridView typesView;
	/**
	 * Replaced by the caller's list in the constructor, which must hold at least one item because
	 * initViewData reads index 0.
	 */
	private List<GoodsAttrItem> goodsList = new ArrayList<GoodsAttrItem>();
	private GoodsItemAdapter mAdapter = null;
	/**
	 * Holds one entry, position to item name, marking the current choice; it is passed to
	 * GoodsItemAdapter.
	 */
	private HashMap<Integer, String> selectMap = new HashMap<Integer, String>();
	/**
	 * The grid position reported on confirm; it starts at 0 to match the item preselected in
	 * initViewData.
	 */
	private int selected = 0;

	// 回调接口
	public interface OnClickConfirmListener {
		public void onClickOKPop(int position);
	}

	public GoodsPopupWindow(Activity activity,List<GoodsAttrItem> dataList,OnClickConfirmListener confirmListener,String goodsUrl) {
		this.mActivity = activity;
		this.goodsList = dataList;
		this.confirmListener = confirmListener;
		// 设置界面
		View window = LayoutInflater.from(mActivity).inflate(R.layout.popup_goods_attr, null);
		goods_icon = (ImageView) window.findViewById(R.id.goods_pic_img);
		goods_price = (TextView) window.findViewById(R.id.goods_real_price);
		goods_stock = (TextView) window.findViewById(R.id.goods_stock);
		goods_selected = (TextView) window.findViewById(R.id.goods_select_item);
		close_btn = (ImageButton) window.findViewById(R.id.close_this_window);
		close_btn.setOnClickListener(this);
		confirm_btn = (Button) window.findViewById(R.id.goods_confirm_button);
		confirm_btn.setOnClickListener(this);
		typesView = (GridView) window.findViewById(R.id.goods_items_view);
		typesView.setOnItemClickListener(this);

		// 图片
		Glide.with(activity).load(goodsUrl).dontAnimate().placeholder(R.drawable.load_err_app_logo).into(goods_icon);
		initViewData();
		
		// 设置自定义宽高的窗口
		popupWindow = new PopupWindow(window, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.ActionSheetAnimation);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setWidth(ScreenUtils.getScreenW(mActivity));
		// Three fifths of the screen height, so a 1920 px tall screen gives 1152 px.
		popupWindow.setHeight((ScreenUtils.getScreenH(mActivity) * 3) / 5);
		// 使其聚集
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// 设置可以点击
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
		
		backgroundAlpha(0.5f);
	}
	
	private void initViewData(){
		// Preselects the first attribute so the header and grid show a choice before any tap; an
		// empty list throws here.
		GoodsAttrItem firstAttr = goodsList.get(0);
		upTextView(firstAttr);
		selectMap.put(0, firstAttr.getItemName());
		mAdapter = new GoodsItemAdapter(mActivity,goodsList,selectMap);
		typesView.setAdapter(mAdapter);
	}
	
	private void upTextView(GoodsAttrItem itemAttr){
		// The header shows the price after a currency sign, the stock count, and the chosen item's
		// name.
		goods_price.setText("￥"+itemAttr.getRealPrice());
		goods_stock.setText("库存: "+itemAttr.getStock()+"件");
		goods_selected.setText("已选: "+itemAttr.getItemName());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selected = position;
		// Clearing first leaves exactly one entry in the map, and the grid is then redrawn from
		// it.
		selectMap.clear();
		selectMap.put(position, goodsList.get(position).getItemName());
		mAdapter.notifyDataSetChanged();
		upTextView(goodsList.get(position));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_this_window:
			dissmiss();
			break;
		case R.id.goods_confirm_button:
			// Sends only the grid position; the listener looks the item up in the same list it
			// passed to the constructor.
			confirmListener.onClickOKPop(selected);
			dissmiss();
			break;
		}
	}

	@Override
	public void onDismiss() {
		backgroundAlpha(1.0f);
	}

	/**
	 * Shows the sheet at the bottom of the parent's window, not as a drop-down.
	 */
	public void showAsDropDown(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 是否聚集
		popupWindow.setFocusable(true);
		// 点击除背景外其他取消
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	public void dissmiss() {
		popupWindow.dismiss();
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mActivity.getWindow().setAttributes(lp);
	}


}
