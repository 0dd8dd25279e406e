/*
 * Lists cart goods (CarGoodsDetails) as selectable rows, each with a Glide-loaded picture, name,
 * colour and size, price, quantity and a checkbox icon. Selection is kept outside the items in
 * checkMap, keyed by list position, where any non-null value marks the row selected; the caller
 * changes the map and refreshes the adapter. It reuses the batch-order goods row layout and forces
 * that layout's checkbox visible.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.shop.data.CarGoodsDetails;

import java.util.HashMap;
import java.util.List;

public class BackGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<CarGoodsDetails> datalist;
	private HashMap<Integer, String> checkMap;

	public BackGoodsAdapter(Context context, List<CarGoodsDetails> datalist,
			HashMap<Integer, String> checkMap) {

		this.context = context;
		this.datalist = datalist;
		this.checkMap = checkMap;

	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView still need a non-null list.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public CarGoodsDetails getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarGoodsDetails item = datalist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_batch_order_goods, null);
			holder.goodsIcon = (ImageView) convertView
					.findViewById(R.id.shopcar_goods_pic);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.shopcar_goods_name);
			holder.goodsColor = (TextView) convertView
					.findViewById(R.id.shopcar_goods_colorsize);
			holder.goodsPrice = (TextView) convertView
					.findViewById(R.id.shopcar_goods_price);
			holder.goodsNum = (TextView) convertView
					.findViewById(R.id.batch_quantity);
			holder.isCheck = (ImageView) convertView
					.findViewById(R.id.is_selected);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Made visible on every bind, since BatchOrderAdapter uses the same layout without
		// touching this icon.
		holder.isCheck.setVisibility(View.VISIBLE);
		// position is boxed to an Integer key; both branches set the icon so a recycled row never
		// shows the previous row's selection.
		if (checkMap.get(position) != null) {
			holder.isCheck.setImageResource(R.drawable.em_dx_checkbox_on);
		} else {
			holder.isCheck.setImageResource(R.drawable.em_dx_checkbox_off);
		}

		// Glide shows the placeholder until the picture loads, and dontAnimate swaps it in without
		// a fade.
		Glide.with(context).load(item.getGoodsPic()).dontAnimate()
				.placeholder(R.drawable.load_err_app_logo)
				.into(holder.goodsIcon);
		holder.goodsName.setText(item.getGoodsName());
		// Colour and size are joined with no separator; String.valueOf and append turn a null part
		// into the text "null".
		holder.goodsColor.setText(new StringBuilder(String.valueOf(item.getColorDesc()))
				.append(item.getSizeDesc()).toString());
		// Price and quantity are shown as given by the item, only prefixed, with no number
		// formatting.
		holder.goodsPrice.setText("￥" + item.getPrice());
		holder.goodsNum.setText("x" + item.getQuantity());

		return convertView;
	}

	private class ViewHolder {

		ImageView goodsIcon, isCheck;
		TextView goodsName, goodsColor, goodsPrice, goodsNum;

	}
}
