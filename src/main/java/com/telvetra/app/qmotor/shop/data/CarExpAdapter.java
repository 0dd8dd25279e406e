/*
 * Feeds a two-level shopping cart list, where each group is a CarSellerDetails and its children
 * are that seller's CarGoodsDetails. Each row is inflated once and then reused through a
 * ViewHolder kept in the view tag. On every bind the row is refilled from the item at the given
 * positions. The plus and minus buttons on a goods row do not change quantities themselves.
 * Instead, they pass the group and child positions to the GoodsQuantityListener given to the
 * constructor.
 */
package com.telvetra.app.qmotor.shop.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qmotor.R;

import java.util.List;

public class CarExpAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {
	
	private Context context;
	/**
	 * Kept by reference and never copied or edited here, so changes the caller makes to it, or to
	 * a seller's goods list, show on the next bind.
	 */
	private List<CarSellerDetails> goodsList;
	
	/**
	 * Needs to be non-null, because both click handlers call it without a check.
	 */
	private GoodsQuantityListener listener = null;
	
	// 初始化适配
	public CarExpAdapter(Context context, List<CarSellerDetails> goodsList, GoodsQuantityListener listener) {
		
		this.context = context;
		this.goodsList = goodsList;
		this.listener = listener;
		
	}
	
	@Override
	public int getGroupCount() {
		return goodsList.size();
	}
	
	// 获取商家下的商品总数
	@Override
	public int getChildrenCount(int groupPosition) {
		// Calls size() on the seller's goods list, so every seller must have a non-null goods
		// list.
		return goodsList.get(groupPosition).getGoods().size();
	}
	
	// 获取购物车商家
	@Override
	public CarSellerDetails getGroup(int groupPosition) {
		return goodsList.get(groupPosition);
	}
	
	// 获取具体商品
	@Override
	public CarGoodsDetails getChild(int groupPosition, int childPosition) {
		return goodsList.get(groupPosition).getGoods().get(childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
	
		// 获取商家列表项信息
		CarSellerDetails headerItem = goodsList.get(groupPosition);
		
		ViewHolder holder;
		// A null convertView means no recycled row is available. In that case a header row is
		// inflated and its views are cached in a ViewHolder tag; a recycled row reuses the cached
		// views instead.
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcar_header, null);
			
			holder.shopCheck = (ImageView) convertView.findViewById(R.id.shopcar_shop_select);
			holder.shopName = (TextView) convertView.findViewById(R.id.shopcar_shop_name);
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		// 设置商家名称
		holder.shopName.setText(headerItem.getSellerName());
		
		// 设置商家列表项选择状态
		if (headerItem.getChecked()) {
			// Both branches set a drawable, so a recycled header never keeps the previous seller's
			// check mark.
			holder.shopCheck.setBackgroundResource(R.drawable.gouxuan_yes);
		} else {
			holder.shopCheck.setBackgroundResource(R.drawable.gouxuan_no);
		}
		
		return convertView;
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		// 获取具体商品信息
		final CarGoodsDetails goodsItem = goodsList.get(groupPosition).getGoods().get(childPosition);
		
		ViewHolder holder;
		// Child rows use their own layout. Their holder fills only the goods fields and leaves
		// shopCheck and shopName null.
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcar_child, null);
			
			holder.goodsCheck = (ImageView) convertView.findViewById(R.id.shopcar_goods_select);
			holder.goodsIcon = (ImageView) convertView.findViewById(R.id.shopcar_goods_pic);
			holder.goodsName = (TextView) convertView.findViewById(R.id.shopcar_goods_name);
			holder.goodsColor = (TextView) convertView.findViewById(R.id.shopcar_goods_colorsize);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.shopcar_goods_price);
			
			holder.minusBtn = (ImageButton) convertView.findViewById(R.id.goods_minus_btn);
			holder.addBtn   = (ImageButton) convertView.findViewById(R.id.goods_add_btn);
			holder.goodsNum = (TextView) convertView.findViewById(R.id.goods_number_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 设置商品缩略图
		Glide.with(context)
			 .load(goodsItem.getGoodsPic())
			 .dontAnimate()
			 .placeholder(R.drawable.load_err_app_logo)
			 .into(holder.goodsIcon);
		
		// 设置商品名称
		holder.goodsName.setText(goodsItem.getGoodsName());
		// 设置商品型号
		holder.goodsColor.setText(goodsItem.getColorDesc() + goodsItem.getSizeDesc());
		// 设置商品价格
		holder.goodsPrice.setText("￥"+goodsItem.getPrice());
		// 设置商品数量
		holder.goodsNum.setText(goodsItem.getQuantity()+"");
		
		// 设置购物车项选择状态
		if (goodsItem.getChecked()) {
			// Set in both branches so that a reused row shows this item's checked state rather
			// than the last one.
			holder.goodsCheck.setBackgroundResource(R.drawable.gouxuan_yes);
		} else {
			holder.goodsCheck.setBackgroundResource(R.drawable.gouxuan_no);
		}
		
		// 商品数量控制按钮
		holder.minusBtn.setOnClickListener(new View.OnClickListener() {
			// Listeners are replaced on every bind, so a recycled row reports the positions of the
			// item it now shows. The positions are final so that the handler can capture them.
			@Override
			public void onClick(View v) {
				
				// Only forwards the positions. The number shown comes from getQuantity at the next
				// bind, so the listener must update the item and cause a redraw.
				listener.minusGoods(groupPosition, childPosition);
				
			}
		});
		
		holder.addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				listener.addGoods(groupPosition, childPosition);
				
			}
		});
		
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	/** UI组件集合 */
	private class ViewHolder{
		
		/**
		 * One holder type serves both layouts: header rows fill shopCheck and shopName, and goods
		 * rows fill the rest.
		 */
		public ImageView shopCheck;
		public TextView shopName;
		public ImageView goodsIcon;
		public TextView goodsName;
		public TextView goodsColor;
		public TextView goodsPrice;
		public ImageView goodsCheck;
		
		public ImageButton minusBtn;
		public TextView goodsNum;
		public ImageButton addBtn;
		
	}

	
	/**
	 * 功能：数量控制接口
	 */
	public interface GoodsQuantityListener{
		/**
		 * Receives the seller index and goods index of the pressed row, matching positions in the
		 * list given to the constructor.
		 */
		void minusGoods(int group, int child);
		void addGoods(int group, int child);
	}
	
}
