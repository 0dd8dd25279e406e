/*
 * Binds each RouteStopBean to an item_route_stops row, numbering stops by list position and
 * showing the bean's address, time, mileage and time span as given. Rows are reused through a
 * ViewHolder in the view tag.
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
import com.telvetra.app.qmotor.modle.get.RouteStopBean;

import java.util.List;

/**
 * Stops of a ride record, numbered: address, arrival time, mileage and riding time.
 */
public class RouteStopsAdapter extends BaseAdapter {

	private Context context;
	private List<RouteStopBean> datalist;

	public RouteStopsAdapter(Context context, List<RouteStopBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; the other methods index the list directly and only see
		// positions below this count.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public RouteStopBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteStopBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_route_stops, null);
			holder.num = (TextView) convertView.findViewById(R.id.route_stop_num);
			holder.address = (TextView) convertView.findViewById(R.id.route_stop_address);
			holder.time = (TextView) convertView.findViewById(R.id.route_stop_time);
			holder.mileage = (TextView) convertView.findViewById(R.id.route_stop_mileage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Numbering is 1-based and follows list order, not any field of the stop: position 0 shows
		// 站点1, and reordering the list renumbers the stops.
		holder.num.setText("站点" + (position + 1));
		holder.address.setText(item.getAddress());
		// create_time is shown raw, with no formatting applied here.
		holder.time.setText(item.getCreate_time());
		// Mileage and time span share one field, four spaces apart; mileage gets a km suffix, and
		// the span is shown with no unit added.
		holder.mileage.setText("里程" + item.getMileage() + "km    用时" + item.getTime_span());
		return convertView;
	}

	private class ViewHolder {
		TextView num, address, time, mileage;
	}
}
