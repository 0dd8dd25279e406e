/*
 * Shows club activities as item_club_act rows. Each row has a cover image loaded with Glide, a
 * title, a sign-up count, the date and duration, the total distance and a state text. Rows are
 * recycled through a ViewHolder cached on the view's tag, and all six widgets are refilled on each
 * bind because recycled rows keep the previous activity's values.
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
import com.telvetra.app.qmotor.modle.get.ClubActivitiesList;

import java.util.List;

public class ClubActAdapter extends BaseAdapter {
	private List<ClubActivitiesList> datalist;
	private Context context;

	public ClubActAdapter(Context context, List<ClubActivitiesList> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public ClubActivitiesList getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * The lint suppression covers inflating without a parent, which means the row root's own
	 * layout attributes are not applied.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubActivitiesList item = datalist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_club_act, null);
		
			holder.sub_icon = (ImageView) convertView.findViewById(R.id.club_bg_img);
			holder.sub_name = (TextView) convertView.findViewById(R.id.club_act_title);
			holder.sub_members = (TextView) convertView.findViewById(R.id.club_act_members);
			holder.sub_distance = (TextView) convertView.findViewById(R.id.club_act_distance);
			holder.sub_time = (TextView) convertView.findViewById(R.id.club_time_info);
			holder.sub_state = (TextView) convertView.findViewById(R.id.club_act_state);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// dontAnimate turns off Glide's transition, so a recycled row switches image without a
		// fade, and the placeholder shows while the picture loads.
		Glide.with(context).load(item.getPicture()).dontAnimate().placeholder(R.drawable.load_null_err).into(holder.sub_icon);
		holder.sub_name.setText(item.getActName());
		// Sign-ups over the cap: 12 and 30 give "12/30".
		holder.sub_members.setText(item.getApplyNum()+"/"+item.getMaxLimit());
		// The formatted start date, four spaces, then "共" and the duration value as is.
		holder.sub_time.setText(TimeMangerUtil.getDateFromTime(item.getStartTime())+"    共"+item.getDuration());
		holder.sub_distance.setText("全程"+item.getDistance()+"km");
		// The state text is whatever TimeMangerUtil.compareTimefromdure returns for this start
		// time and duration.
		holder.sub_state.setText(TimeMangerUtil.compareTimefromdure(item.getStartTime(), item.getDuration()));

		return convertView;
	}


	private class ViewHolder {
		ImageView sub_icon;
		TextView sub_name, sub_members,sub_distance,sub_time,sub_state;
	}
}
