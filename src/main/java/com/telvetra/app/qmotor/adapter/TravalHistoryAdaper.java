/*
 * Feeds a list view with trip-history rows. Each row gets an icon chosen from its trip type, the
 * title, and a line built from three counts. Rows are recycled through a ViewHolder kept in the
 * view's tag, and a null list yields no rows.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.TravalHistoryBean;

import java.util.List;

public class TravalHistoryAdaper extends BaseAdapter{
	private Context context;
	private List<TravalHistoryBean> datalist;
	
	public TravalHistoryAdaper(Context context, List<TravalHistoryBean> datalist) {
		this.context = context;
		this.datalist =datalist;
	}
	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public TravalHistoryBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Uses the same list lookup as getItem, so a position outside the list throws from the
		// list.
		TravalHistoryBean item = getItem(position);
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_traval_history, null);
			holder.name = (TextView) convertView.findViewById(R.id.traval_title);
			holder.count = (TextView) convertView.findViewById(R.id.traval_desc);
			holder.image = (ImageView) convertView.findViewById(R.id.traval_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The constant-first equals keeps a null trip type from throwing. "short" and "long" get
		// their own icons, and any other value, null included, falls through to the mid icon.
		if ("short".equals(item.getTrip_type())) {
			holder.image.setImageResource(R.drawable.icon_short_traval);
		}else if ("long".equals(item.getTrip_type())) {
			holder.image.setImageResource(R.drawable.icon_long_traval);
		}else{
			holder.image.setImageResource(R.drawable.icon_mid_traval);
		}
		holder.name.setText(item.getTitle());
		// Joins the three totals into one sentence. For example, totals 5, 3 and 2 read as 5 items
		// in all, 3 confirmed and 2 not confirmed.
		holder.count.setText("共有"+item.getItem_total()+"项，已确认"+item.getSet_total()+"项，"+item.getDont_total()+"项未确认");
		return convertView;
	}
	
	private class ViewHolder{
		TextView name;
		TextView count;
		ImageView image;
	}

}
