/*
 * Binds insurance plan beans to rows showing the title, a per-day price and a per-year price, each
 * with a currency sign and a unit suffix. The selected row is not held here. It is read from the
 * static SecurityTypeActivity.nowPos on every bind, so after that field changes the list must be
 * refreshed with notifyDataSetChanged before the highlight moves. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.SecurityTypeBean;
import com.telvetra.app.qmotor.ui.home.SecurityTypeActivity;

import java.util.List;

/**
 * Plans of an insurance product with their day and year prices. The row at
 * SecurityTypeActivity.nowPos is highlighted.
 */
public class SecurityTypeAdapter extends BaseAdapter {

	private Context context;
	private List<SecurityTypeBean> datalist;

	public SecurityTypeAdapter(Context context, List<SecurityTypeBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public SecurityTypeBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SecurityTypeBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_security_type, null);
			holder.title = (TextView) convertView.findViewById(R.id.security_type_title);
			holder.dayPrice = (TextView) convertView.findViewById(R.id.security_type_day_price);
			holder.yearPrice = (TextView) convertView.findViewById(R.id.security_type_year_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		// Prices are inserted as returned between the prefix and the unit, without parsing or
		// rounding.
		holder.dayPrice.setText("￥" + item.getOneday_price() + "/天");
		holder.yearPrice.setText("￥" + item.getOneyear_price() + "/年");
		// The static index is compared at bind time and no copy is kept, so every rebind reflects
		// its current value.
		boolean selected = position == SecurityTypeActivity.nowPos;
		// The chosen plan is drawn blue with white text.
		convertView.setBackgroundColor(selected ? 0xFF1E88E5 : context.getResources().getColor(R.color.white));
		// Both the background and the title colour are set in each branch because a recycled row
		// may still carry the highlight of the row it showed before.
		holder.title.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.text_black));
		return convertView;
	}

	private class ViewHolder {
		TextView title, dayPrice, yearPrice;
	}
}
