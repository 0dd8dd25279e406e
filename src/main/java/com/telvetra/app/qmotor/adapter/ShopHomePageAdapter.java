/*
 * Binds supermarket goods to grid cells showing a Glide-loaded picture, the name, a price with a
 * currency sign and a sold count. Cells are recycled through a ViewHolder in the view tag. Every
 * bound field is overwritten on each bind, so a reused cell keeps nothing of its previous item.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.shop.data.SuperMarketList;

import java.util.List;

/**
 * Goods grid of the shop home page: picture, name, price and sold count.
 */
public class ShopHomePageAdapter extends BaseAdapter {

	private Context context;
	private List<SuperMarketList> datalist;

	public ShopHomePageAdapter(Context context, List<SuperMarketList> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public SuperMarketList getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuperMarketList item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_home_goods, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.home_goods_icon);
			holder.name = (TextView) convertView.findViewById(R.id.home_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.home_goods_price);
			holder.sold = (TextView) convertView.findViewById(R.id.home_goods_sold);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder covers both the loading time and the picture left in a recycled cell;
		// dontAnimate avoids a fade between items.
		Glide.with(context).load(item.getMarketIcon()).dontAnimate()
				.placeholder(R.drawable.load_err_app_logo).into(holder.icon);
		holder.name.setText(item.getMarketName());
		// The price is shown exactly as the bean returns it, with no number formatting.
		holder.price.setText("￥" + item.getPrice());
		// TextUtils.isEmpty is true for both null and the empty string, so either shows the fixed
		// prefix followed by 0. Any other value is shown unchanged.
		holder.sold.setText("已售" + (TextUtils.isEmpty(item.getSoldCount()) ? "0" : item.getSoldCount()));
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name, price, sold;
	}
}
