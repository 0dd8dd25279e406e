/*
 * Binds sign-in member records to grid cells. The avatar and nickname come from the nested
 * participant, while the state label and its colour come from the checked code. Both the
 * participant branch and the state branch write every view they touch in all cases, so a recycled
 * cell never keeps the previous member's name, avatar or colour.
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
import com.telvetra.app.qmotor.modle.get.SignMembers;

import java.util.List;

/**
 * Grid of the members of one sign-in with their state: 1 signed, 2 a remote sign-in waiting for
 * the creator's confirmation, anything else not signed.
 */
public class SignMembersAdapter extends BaseAdapter {

	private Context context;
	private List<SignMembers> datalist;

	public SignMembersAdapter(Context context, List<SignMembers> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public SignMembers getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignMembers item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_members, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.sign_member_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.sign_member_name);
			holder.state = (TextView) convertView.findViewById(R.id.sign_member_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the participant is missing, null is passed to GlideAvatarUtils and the name is
		// cleared instead of skipping the bind, so a reused cell's old avatar and name are
		// overwritten.
		if (item.getParter() != null) {
			GlideAvatarUtils.setAvatar(context, item.getParter().getAvatar(), holder.avatar);
			holder.name.setText(item.getParter().getNickName());
		} else {
			GlideAvatarUtils.setAvatar(context, null, holder.avatar);
			holder.name.setText("");
		}
		// Each branch sets both the text and the colour. Setting only the text would leave a
		// recycled cell with the previous state's colour.
		if (item.getChecked() == 1) {
			holder.state.setText("已签到");
			holder.state.setTextColor(0xFF4CAF50);
		} else if (item.getChecked() == 2) {
			holder.state.setText("待确认");
			holder.state.setTextColor(0xFFFF9800);
		} else {
			holder.state.setText("未签到");
			// The not-signed colour comes from resources, while the other two states use fixed
			// ARGB literals.
			holder.state.setTextColor(context.getResources().getColor(R.color.text_grey));
		}
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name, state;
	}
}
