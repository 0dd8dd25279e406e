/*
 * Renders LegalHelpBean requests as rows with the asker's avatar and name, title, description,
 * time and comment count. The name line is shown only when the creator name is present, and every
 * view, that line's visibility included, is rewritten on each bind because rows are recycled
 * through a ViewHolder stored in the view tag.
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
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.LegalHelpBean;

import java.util.List;

/**
 * Legal aid requests: asker, title, description, time and comment count.
 */
public class LegalHelpAdaper extends BaseAdapter {

	private Context context;
	private List<LegalHelpBean> datalist;

	public LegalHelpAdaper(Context context, List<LegalHelpBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public LegalHelpBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LegalHelpBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_legal_help, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.legal_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.legal_creator);
			holder.title = (TextView) convertView.findViewById(R.id.legal_title);
			holder.desc = (TextView) convertView.findViewById(R.id.legal_desc);
			holder.time = (TextView) convertView.findViewById(R.id.legal_time);
			holder.count = (TextView) convertView.findViewById(R.id.legal_comment_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GlideAvatarUtils.setAvatar(context, item.getPortrait_file(), holder.avatar);
		// Collected items carry no creator name.
		if (TextUtils.isEmpty(item.getCreator_name())) {
			holder.name.setVisibility(View.GONE);
		} else {
			// Visibility is restored here because the recycled row may have had its name hidden
			// for a previous item.
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(item.getCreator_name());
		}
		holder.title.setText(item.getTitle());
		holder.desc.setText(item.getDescription());
		// The time is shown as the text the bean holds, without the relative formatting the
		// comment rows use.
		holder.time.setText(item.getCreatetime());
		// Concatenation yields text, so a count of 5 shows 5 followed by the fixed suffix, and
		// setText never gets a bare number it would read as a resource id.
		holder.count.setText(item.getComment_count() + "评论");
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name, title, desc, time, count;
	}
}
