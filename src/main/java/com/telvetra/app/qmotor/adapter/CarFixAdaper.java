/*
 * Adapts CarFixBean records to rows inflated from item_car_fix. Each row shows a picture loaded by
 * Glide, the site name, a date formatted by TimeMangerUtil, the mileage and the content. The list
 * is the caller's own and a null list gives zero rows. Recycled rows reuse the ViewHolder kept in
 * the view tag, and every bind resets all five views, so nothing from a previous record stays
 * visible.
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
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.CarFixBean;

import java.util.List;

/**
 * Maintenance records: picture, site, date, mileage and what was done.
 */
public class CarFixAdaper extends BaseAdapter {

	private Context context;
	private List<CarFixBean> datalist;

	public CarFixAdaper(Context context, List<CarFixBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public CarFixBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable across list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarFixBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_car_fix, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.car_fix_icon);
			holder.site = (TextView) convertView.findViewById(R.id.car_fix_site);
			holder.time = (TextView) convertView.findViewById(R.id.car_fix_time);
			holder.mileage = (TextView) convertView.findViewById(R.id.car_fix_mileage);
			holder.content = (TextView) convertView.findViewById(R.id.car_fix_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Loading into the holder's ImageView lets Glide drop an earlier request for a recycled
		// row. The placeholder shows until the picture arrives, and dontAnimate skips the fade-in.
		Glide.with(context).load(item.getPic()).dontAnimate()
				.placeholder(R.drawable.shop_4s_logo).into(holder.icon);
		holder.site.setText(item.getSite_name());
		holder.time.setText(TimeMangerUtil.getDateFromTime(item.getTime()));
		// The mileage is placed between a fixed label and "km", so a mileage of 1200 ends in
		// "1200km".
		holder.mileage.setText("里程数" + item.getMileage() + "km");
		holder.content.setText(item.getContent());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView site, time, mileage, content;
	}
}
