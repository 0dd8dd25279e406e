/*
 * Binds a list of picture url strings to grid cells, one ImageView per cell. Each bind starts a
 * Glide load of the url at that position into the cell's image, with a placeholder drawable shown
 * until it arrives and the default animation turned off.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qmotor.R;

import java.util.List;

/**
 * Grid of the picture urls of one circle post.
 */
public class CirclePicsAdapter extends BaseAdapter {

	private Context context;
	private List<String> datalist;

	public CirclePicsAdapter(Context context, List<String> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public String getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_pics, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.circle_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new Glide request into the same ImageView replaces whatever a recycled cell was still
		// loading, so an older url does not end up in this cell.
		Glide.with(context).load(datalist.get(position)).dontAnimate()
				.placeholder(R.drawable.load_null_err).into(holder.pic);
		return convertView;
	}

	private class ViewHolder {
		ImageView pic;
	}
}
