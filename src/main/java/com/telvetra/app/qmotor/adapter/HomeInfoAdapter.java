/*
 * Turns HomeInfos records into article rows with a picture, title, source and read count, reading
 * the record's public fields directly. Row views are inflated once and reused through a ViewHolder
 * held in the view tag, and each bind reloads the picture through Glide and rewrites all three
 * texts.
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
import com.telvetra.app.qmotor.modle.get.HomeInfos;

import java.util.List;

/**
 * Recommended articles in the home pop-up: picture, title, source and read count.
 */
public class HomeInfoAdapter extends BaseAdapter {

	private Context context;
	private List<HomeInfos> datalist;

	public HomeInfoAdapter(Context context, List<HomeInfos> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public HomeInfos getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeInfos item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_info, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.home_info_pic);
			holder.title = (TextView) convertView.findViewById(R.id.home_info_title);
			holder.source = (TextView) convertView.findViewById(R.id.home_info_source);
			holder.clicks = (TextView) convertView.findViewById(R.id.home_info_clicks);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// pic_name holds the picture's url.
		Glide.with(context).load(item.pic_name).dontAnimate()
				.placeholder(R.drawable.infomation_log_pic).into(holder.pic);
		holder.title.setText(item.title);
		holder.source.setText(item.source);
		// A null click_count is shown as 0, so a record without the field reads as 0 followed by
		// the fixed suffix rather than the word null; e.g. "15" shows 15 with the suffix.
		holder.clicks.setText((item.click_count == null ? "0" : item.click_count) + "阅读");
		return convertView;
	}

	private class ViewHolder {
		ImageView pic;
		TextView title, source, clicks;
	}
}
