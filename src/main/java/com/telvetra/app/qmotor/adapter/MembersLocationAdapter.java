/*
 * Binds each ClubActMembers entry to an item_members_location row holding avatar, nickname,
 * location text and a relative time, reusing rows through a ViewHolder in the view tag. Avatars
 * are loaded through GlideAvatarUtils and update times are turned into text by
 * TimeMangerUtil.friendsCirclePastDate.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ClubActMembers;

import java.util.List;

/**
 * Members of an activity with their last shared location and when it was shared.
 */
public class MembersLocationAdapter extends BaseAdapter {

	private Context context;
	private List<ClubActMembers> datalist;

	public MembersLocationAdapter(Context context, List<ClubActMembers> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested and getItem and getView, which
		// index the list directly, are not called.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public ClubActMembers getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubActMembers item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_members_location, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.member_loc_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.member_loc_name);
			holder.address = (TextView) convertView.findViewById(R.id.member_loc_address);
			holder.time = (TextView) convertView.findViewById(R.id.member_loc_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Avatar loading is left to GlideAvatarUtils, which gets the portrait file as the bean
		// holds it.
		GlideAvatarUtils.setAvatar(context, item.getPortrait_file(), holder.avatar);
		holder.name.setText(item.getNickname());
		// A null or empty location falls back to a fixed text, so the field never shows blank or
		// an address left from a recycled row.
		holder.address.setText(TextUtils.isEmpty(item.getCurrent_location())
				? "暂无位置" : item.getCurrent_location());
		// A member who never shared a position has no update time.
		if (TextUtils.isEmpty(item.getLat_long_update_time())) {
			// Setting the empty string, rather than leaving the field alone, clears a time shown
			// by the row's previous item.
			holder.time.setText("");
		} else {
			// The stored update time string goes to friendsCirclePastDate unchanged and its result
			// is shown.
			holder.time.setText(TimeMangerUtil.friendsCirclePastDate(item.getLat_long_update_time()));
		}
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name, address, time;
	}
}
