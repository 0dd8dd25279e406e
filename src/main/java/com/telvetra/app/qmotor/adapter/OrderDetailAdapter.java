/*
 * Binds each CarGoodsDetails of an order to an item_order_detail_goods row, reusing rows through a
 * ViewHolder in the view tag. The attribute line is built from colour and size through notNull,
 * which keeps a missing value from printing as the word null.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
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

import java.util.List;

/**
 * Goods of one order: picture, name, colour and size, price and quantity.
 */
public class OrderDetailAdapter extends BaseAdapter {

	private Context context;
	private List<CarGoodsDetails> datalist;

	public OrderDetailAdapter(Context context, List<CarGoodsDetails> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index the list directly and only see
		// positions below this count.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarGoodsDetails item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail_goods, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.order_goods_pic);
			holder.name = (TextView) convertView.findViewById(R.id.order_goods_name);
			holder.attr = (TextView) convertView.findViewById(R.id.order_goods_attr);
			holder.price = (TextView) convertView.findViewById(R.id.order_goods_price);
			holder.quantity = (TextView) convertView.findViewById(R.id.order_goods_quantity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Glide.with(context).load(item.getGoodsPic()).dontAnimate()
				.placeholder(R.drawable.load_err_app_logo).into(holder.icon);
		holder.name.setText(item.getGoodsName());
		// Example: colour "Red" and size null give "Red " with a trailing space; both null give a
		// single space, which reads as empty.
		holder.attr.setText(notNull(item.getColorDesc()) + " " + notNull(item.getSizeDesc()));
		// Price and quantity are shown as the bean holds them, e.g. quantity 2 shows x2; no
		// formatting is applied here.
		holder.price.setText("￥" + item.getPrice());
		holder.quantity.setText("x" + item.getQuantity());
		return convertView;
	}

	/**
	 * Maps null to the empty string and returns any other string unchanged, so string
	 * concatenation never produces the text null.
	 */
	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name, attr, price, quantity;
	}
}
