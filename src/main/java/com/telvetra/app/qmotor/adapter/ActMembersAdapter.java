/*
 * Adapts a list of ClubActMembers to rows inflated from item_act_members, each showing a portrait
 * through GlideAvatarUtils and a nickname. The adapter keeps the caller's list itself, so changes
 * appear after notifyDataSetChanged, and a null list counts as zero rows. A recycled row gets its
 * ViewHolder back from the view tag, so findViewById runs only when a row view is created.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ClubActMembers;

import java.util.List;

/**
 * Grid of the members signed up for an activity: avatar and nickname.
 */
public class ActMembersAdapter extends BaseAdapter {

	private Context context;
	private List<ClubActMembers> datalist;

	public ActMembersAdapter(Context context, List<ClubActMembers> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public ClubActMembers getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable across list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubActMembers item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root's layout_ attributes in the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_act_members, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.act_member_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.act_member_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views are set on every bind, because a recycled row still shows the previous
		// member.
		GlideAvatarUtils.setAvatar(context, item.getPortrait_file(), holder.avatar);
		holder.name.setText(item.getNickname());
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name;
	}
}
