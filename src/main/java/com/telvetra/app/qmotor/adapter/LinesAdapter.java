/*
 * Binds each road book in the list to a row of item_lines, reusing recycled rows through a
 * ViewHolder stored in the view tag so findViewById runs only when a row is first inflated. The
 * list is held by reference, so the rows reflect the caller's list whenever the view asks for them
 * again.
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
import com.telvetra.app.qmotor.modle.get.LinesListBean;

import java.util.List;

/**
 * The user's road books: picture, name, start date with duration, and distance.
 */
public class LinesAdapter extends BaseAdapter {

	private Context context;
	private List<LinesListBean> datalist;

	public LinesAdapter(Context context, List<LinesListBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows; getItem and getView
		// index the list directly and are only called for positions below this count.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public LinesListBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinesListBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent leaves the row's layout params to the list view, which
			// is why the lint warning is suppressed.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lines, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.lines_pic);
			holder.name = (TextView) convertView.findViewById(R.id.lines_name);
			holder.time = (TextView) convertView.findViewById(R.id.lines_time);
			holder.distance = (TextView) convertView.findViewById(R.id.lines_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Starting a Glide load into the same ImageView replaces the request a recycled row still
		// had, so the row ends with this item's picture; dontAnimate sets the image without a
		// crossfade.
		Glide.with(context).load(item.pic).dontAnimate()
				.placeholder(R.drawable.load_null_err).into(holder.pic);
		holder.name.setText(item.name);
		// Date and duration share one TextView, four spaces apart; duration is appended as the
		// bean holds it, with no formatting here.
		holder.time.setText(TimeMangerUtil.getDateFromTime(item.start_time) + "    共" + item.duration);
		holder.distance.setText("全程" + item.trip_distance + "km");
		return convertView;
	}

	private class ViewHolder {
		ImageView pic;
		TextView name, time, distance;
	}
}
