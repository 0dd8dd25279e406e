/*
 * Shows route records as rows of icon, title, total distance, number of days, start time and count
 * of stops, each formatted into a short Chinese phrase. Rows are created or recycled through a
 * ViewHolder stored in the view tag, and the adapter only reads the list.
 */
package com.telvetra.app.qmotor.adapter;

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
import com.telvetra.app.qmotor.modle.get.RouteRecordBean;

import java.util.List;

public class RouteRecordAdapter extends BaseAdapter {

	private Context context;
	private List<RouteRecordBean> datalist;

	public RouteRecordAdapter(Context context, List<RouteRecordBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public RouteRecordBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RouteRecordBean itemData = datalist.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_route_record, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.route_record_icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.route_record_title);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.route_distance);
			viewHolder.days = (TextView) convertView.findViewById(R.id.route_record_days);
			viewHolder.startTime = (TextView) convertView.findViewById(R.id.route_record_time);
			viewHolder.siteCount = (TextView) convertView.findViewById(R.id.route_record_site_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// moto_car_logo is shown while Glide loads getIcon(), and dontAnimate skips the fade when
		// the image arrives.
		Glide.with(context).load(itemData.getIcon()).dontAnimate().placeholder(R.drawable.moto_car_logo).into(viewHolder.icon);
		viewHolder.title.setText(itemData.getTitle());
		// Distance gets a fixed "km" unit and days are wrapped in "共…天", so a distance of 120 and
		// 3 days give "全程:120km" and "共3天".
		viewHolder.distance.setText("全程:" + itemData.getDistance() + "km");
		viewHolder.days.setText("共" + itemData.getDays() + "天");
		// The start time is turned into date text by TimeMangerUtil.getDateFromTime and followed
		// by "开始".
		viewHolder.startTime.setText(TimeMangerUtil.getDateFromTime(itemData.getStartTime()) + "开始");
		viewHolder.siteCount.setText("途经" + itemData.getSiteCount() + "个地点");

		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
		TextView distance;
		TextView days;
		TextView startTime;
		TextView siteCount;
	}

}
