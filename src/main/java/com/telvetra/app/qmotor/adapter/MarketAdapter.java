/*
 * Binds each SuperMarketList entry to an item_market row, reusing rows through a ViewHolder kept
 * in the view tag. Every bind sets each field, including the seller line's visibility, so a
 * recycled row carries nothing over from its previous item.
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
 * Goods list: picture, name, seller, price and sold count.
 */
public class MarketAdapter extends BaseAdapter {

	private Context context;
	private List<SuperMarketList> datalist;

	public MarketAdapter(Context context, List<SuperMarketList> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; the other methods index the list directly and are only
		// asked for positions below this count.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_market, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.market_icon);
			holder.name = (TextView) convertView.findViewById(R.id.market_name);
			holder.shop = (TextView) convertView.findViewById(R.id.market_shop_name);
			holder.price = (TextView) convertView.findViewById(R.id.market_price);
			holder.sold = (TextView) convertView.findViewById(R.id.market_sold_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Glide replaces any pending load on the same ImageView, so a fast-scrolled row ends with
		// the current item's icon; the placeholder shows until it loads or if it fails.
		Glide.with(context).load(item.getMarketIcon()).dontAnimate()
				.placeholder(R.drawable.load_err_app_logo).into(holder.icon);
		holder.name.setText(item.getMarketName());
		// Search results carry no seller name; the line is then hidden.
		if (TextUtils.isEmpty(item.getShopName())) {
			holder.shop.setVisibility(View.GONE);
		} else {
			// Visibility is set back here because the row may have been hidden while it showed an
			// item without a seller.
			holder.shop.setVisibility(View.VISIBLE);
			holder.shop.setText(item.getShopName());
		}
		// Price is shown as the bean holds it, after a currency sign; no rounding or formatting is
		// applied here.
		holder.price.setText("￥" + item.getPrice());
		// An empty or null sold count is shown as 0: null gives 已售0件 and "12" gives 已售12件.
		holder.sold.setText("已售" + (TextUtils.isEmpty(item.getSoldCount()) ? "0" : item.getSoldCount())
				+ "件");
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name, shop, price, sold;
	}
}
