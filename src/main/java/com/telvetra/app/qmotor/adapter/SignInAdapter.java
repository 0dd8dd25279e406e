/*
 * Binds activity sign-in records to rows showing the creator's avatar, the creator's name followed
 * by a fixed label, the sign-in time, and a signed-of-total count. Rows are recycled through a
 * ViewHolder in the view tag, and every view is reset on each bind.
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
import com.telvetra.app.qmotor.modle.get.SignIn;

import java.util.List;

/**
 * Sign-ins of an activity: creator, sign-in time and how many of the members have signed.
 */
public class SignInAdapter extends BaseAdapter {

	private Context context;
	private List<SignIn> datalist;

	public SignInAdapter(Context context, List<SignIn> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public SignIn getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignIn item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_in, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.sign_in_avatar);
			holder.creater = (TextView) convertView.findViewById(R.id.sign_in_creater);
			holder.time = (TextView) convertView.findViewById(R.id.sign_in_time);
			holder.count = (TextView) convertView.findViewById(R.id.sign_in_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar string is passed as returned; GlideAvatarUtils does the loading into the
		// circular view.
		GlideAvatarUtils.setAvatar(context, item.getAvatar(), holder.avatar);
		holder.creater.setText(item.getCreater() + "发起的签到");
		// The time text is shown as the server sends it, without parsing.
		holder.time.setText(item.getSignTime());
		// The two counts are joined with a slash between a fixed prefix and suffix. For example,
		// checked 3 and total 10 give the prefix, then 3/10, then the suffix. No arithmetic or
		// range check is done on them.
		holder.count.setText("已签到" + item.getChecked() + "/" + item.getTotal() + "人");
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView creater, time, count;
	}
}
