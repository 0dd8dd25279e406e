/*
 * Binds ForumItem entries to grid cells showing an icon, a name and a description. The icon is
 * loaded by Glide from the item's icon url, with the app logo drawable as placeholder while it
 * loads, and both texts are copied straight from the item. Cells are inflated once and their child
 * views cached in a ViewHolder on the tag.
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
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ForumItem;

import java.util.List;

/**
 * Grid of forums: icon, name and description.
 */
public class ForumGridAdapter extends BaseAdapter {

	private Context context;
	private List<ForumItem> datalist;

	public ForumGridAdapter(Context context, List<ForumItem> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public ForumItem getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForumItem item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_grid, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.forum_grid_icon);
			holder.name = (TextView) convertView.findViewById(R.id.forum_grid_name);
			holder.desc = (TextView) convertView.findViewById(R.id.forum_grid_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Calling into on a reused ImageView replaces the request of the cell's previous forum, so
		// a slow earlier load does not overwrite this icon; dontAnimate skips the crossfade as the
		// grid scrolls.
		Glide.with(context).load(item.getForumIcon()).dontAnimate()
				.placeholder(R.drawable.load_err_app_logo).into(holder.icon);
		holder.name.setText(item.getForumName());
		holder.desc.setText(item.getForumDesc());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name, desc;
	}
}
