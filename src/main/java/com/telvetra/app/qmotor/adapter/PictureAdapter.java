/*
 * Binds each MediaInfo to an item_picture grid cell: the entry marked as the add tile gets a fixed
 * icon, and all others load their fileUrl through Glide. Cells are reused through a ViewHolder in
 * the view tag.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.MediaInfo;

import java.util.List;

/**
 * Grid of the photos in an album. The entry whose fileUrl is "Add_Button" is the add tile.
 */
public class PictureAdapter extends BaseAdapter {

	private Context context;
	private List<MediaInfo> datalist;

	public PictureAdapter(Context context, List<MediaInfo> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView, which index it directly, are not
		// called.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public MediaInfo getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaInfo item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_picture, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.picture_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The literal sits on the left of equals, so a null fileUrl goes to the Glide branch
		// instead of throwing.
		if ("Add_Button".equals(item.getFileUrl())) {
			// Clearing first cancels any photo load this recycled cell started, which could
			// otherwise finish after the icon is set and replace it.
			Glide.clear(holder.pic);
			holder.pic.setImageResource(R.drawable.newui_imgbtn_up_picture);
		} else {
			// Glide shows load_null_err while the photo loads and if it fails.
			Glide.with(context).load(item.getFileUrl()).dontAnimate()
					.placeholder(R.drawable.load_null_err).into(holder.pic);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView pic;
	}
}
