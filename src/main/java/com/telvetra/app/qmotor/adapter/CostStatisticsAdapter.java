/*
 * Builds one row per CostList entry with a Glide-loaded type icon, the type name and the amount
 * followed by a currency unit. Row views are inflated once and their children cached in a
 * ViewHolder on the tag; every bind reloads the icon and rewrites both texts from the entry at
 * that position.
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
import com.telvetra.app.qmotor.modle.get.CostList;

import java.util.List;

/**
 * Month totals per cost type under the cost chart: type icon, type name and amount.
 */
public class CostStatisticsAdapter extends BaseAdapter {

	private Context context;
	private List<CostList> datalist;

	public CostStatisticsAdapter(Context context, List<CostList> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public CostList getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CostList item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cost_statistics, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.cost_stat_icon);
			holder.name = (TextView) convertView.findViewById(R.id.cost_stat_name);
			holder.value = (TextView) convertView.findViewById(R.id.cost_stat_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon_other_fee drawable stands in while the icon url loads, and Glide keeps it there
		// if the load fails, since no separate error image is set.
		Glide.with(context).load(item.getCostIcon()).dontAnimate()
				.placeholder(R.drawable.icon_other_fee).into(holder.icon);
		holder.name.setText(item.getTypeName());
		// The amount is shown as received, with the unit appended as text; no rounding or number
		// formatting is done here.
		holder.value.setText(item.getCostValue() + "元");
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name, value;
	}
}
