/*
 * Binds the users who signed up to grid cells with a circular avatar and a nickname. Cells are
 * recycled through a ViewHolder in the view tag, and both views are overwritten on every bind so a
 * reused cell shows only the current user.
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
import com.telvetra.app.qmotor.modle.get.ParterUser;

import java.util.List;

/**
 * Grid of the users signed up for an activity or training: avatar and nickname.
 */
public class UserAvatarAdapter extends BaseAdapter {

	private Context context;
	private List<ParterUser> datalist;

	public UserAvatarAdapter(Context context, List<ParterUser> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public ParterUser getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order and not the user.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParterUser item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_avatar, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.user_avatar_img);
			holder.name = (TextView) convertView.findViewById(R.id.user_avatar_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar string is handed over as returned; GlideAvatarUtils loads it into the reused
		// view.
		GlideAvatarUtils.setAvatar(context, item.getAvatar(), holder.avatar);
		holder.name.setText(item.getNickName());
		return convertView;
	}

	/**
	 * Caches the avatar and name views of a cell.
	 */
	private class ViewHolder {
		CircularImage avatar;
		TextView name;
	}
}
