/*
 * Renders DiaryBean entries as note rows: author avatar and name, a date built from the creation
 * time, title, summary, an optional cover image and a picture-count line. The cover and the count
 * both come from the item's picture list, with a null list treated as zero pictures. Rows are
 * inflated once and reused through a ViewHolder kept as the view tag, so every field, the cover's
 * visibility included, is set again on each bind.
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
import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.DiaryBean;

import java.util.List;

/**
 * Trip notes: author, date, title, summary, the first picture as cover and the picture count.
 */
public class DiaryAdapter extends BaseAdapter {

	private Context context;
	private List<DiaryBean> datalist;

	public DiaryAdapter(Context context, List<DiaryBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public DiaryBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiaryBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_diary, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.diary_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.diary_user_name);
			holder.time = (TextView) convertView.findViewById(R.id.diary_time);
			holder.title = (TextView) convertView.findViewById(R.id.diary_title);
			holder.desc = (TextView) convertView.findViewById(R.id.diary_desc);
			holder.cover = (ImageView) convertView.findViewById(R.id.diary_cover);
			holder.picCount = (TextView) convertView.findViewById(R.id.diary_pic_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GlideAvatarUtils.setAvatar(context, item.user_avatar, holder.avatar);
		holder.name.setText(item.user_name);
		holder.time.setText(TimeMangerUtil.getDateFromTime(item.getCreate_time()));
		holder.title.setText(item.getTitle());
		holder.desc.setText(item.description);
		// A null picture list counts as 0, so the cover branch and the count text need no separate
		// null check; e.g. three pictures give count 3, the first picture loads as cover and the
		// text reads 3 inside its fixed wording.
		int count = item.getPics() == null ? 0 : item.getPics().size();
		if (count > 0) {
			holder.cover.setVisibility(View.VISIBLE);
			Glide.with(context).load(item.getPics().get(0).getPic()).dontAnimate()
					.placeholder(R.drawable.load_null_err).into(holder.cover);
		} else {
			// Clearing the request before hiding stops a load started for an earlier item on this
			// recycled row from later filling the hidden cover.
			Glide.clear(holder.cover);
			holder.cover.setVisibility(View.GONE);
		}
		holder.picCount.setText("共" + count + "张图片");
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name, time, title, desc, picCount;
		ImageView cover;
	}
}
