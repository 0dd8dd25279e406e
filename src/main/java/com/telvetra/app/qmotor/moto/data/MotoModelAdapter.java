/*
 * Binds a list of MotoModel objects to rows showing a picture, a name and a reference price,
 * reusing recycled rows through a ViewHolder kept in the view's tag. The list is held by
 * reference, and the position serves as the item id, so ids are not stable when the list changes.
 */
package com.telvetra.app.qmotor.moto.data;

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

import java.util.List;

/**
 * Models of one brand to pick from: picture, name and reference price.
 */
public class MotoModelAdapter extends BaseAdapter {

	private Context context;
	private List<MotoModel> datalist;

	public MotoModelAdapter(Context context, List<MotoModel> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public MotoModel getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MotoModel item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_moto_model, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.moto_model_logo);
			holder.name = (TextView) convertView.findViewById(R.id.moto_model_name);
			holder.price = (TextView) convertView.findViewById(R.id.moto_model_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Loading again on every bind replaces any request left on a recycled ImageView, and the
		// placeholder shows until the new picture arrives.
		Glide.with(context).load(item.getMotoModelLogo()).dontAnimate()
				.placeholder(R.drawable.moto_car_logo).into(holder.logo);
		holder.name.setText(item.getMotoModelName());
		// The price is appended as is, so a null price shows as the text null after the currency
		// sign.
		holder.price.setText("参考价: ￥" + item.getMotoModelPrice());
		return convertView;
	}

	private class ViewHolder {
		ImageView logo;
		TextView name, price;
	}
}
