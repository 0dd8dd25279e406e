/*
 * Binds motorcycle brands to grid cells that show a logo loaded by Glide and the brand name. Cells
 * are recycled through a ViewHolder held in the view tag, and each bind starts a new Glide load
 * into the reused ImageView.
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
import com.telvetra.app.qmotor.moto.data.MotoBrand;

import java.util.List;

/**
 * Brand grid of the shop home page: logo and name.
 */
public class ShopBrandsAdapter extends BaseAdapter {

	private Context context;
	private List<MotoBrand> datalist;

	public ShopBrandsAdapter(Context context, List<MotoBrand> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public MotoBrand getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MotoBrand item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_brands, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.shop_brand_logo);
			holder.name = (TextView) convertView.findViewById(R.id.shop_brand_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Loading into the same ImageView lets Glide replace the request left over from the cell's
		// previous brand. The placeholder appears at once while the new logo loads, so a recycled
		// cell never shows the old logo under the new name. dontAnimate skips the fade so the swap
		// is immediate.
		Glide.with(context).load(item.getMotoBrandLogo()).dontAnimate()
				.placeholder(R.drawable.moto_car_logo).into(holder.logo);
		// The name is set on every bind for the same recycling reason.
		holder.name.setText(item.getMotoBrandName());
		return convertView;
	}

	private class ViewHolder {
		ImageView logo;
		TextView name;
	}
}
