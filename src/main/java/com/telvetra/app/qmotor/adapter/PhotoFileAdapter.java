/*
 * Binds each ClubPhotoListBean to an item_photo_file grid cell, choosing a cover picture from the
 * album's pics before loading it. Rows are reused through a ViewHolder in the view tag, and the
 * cover step either starts a Glide load or clears Glide and sets the placeholder directly.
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
import com.telvetra.app.qmotor.modle.get.ClubPhotoListBean;
import com.telvetra.app.qmotor.modle.get.PicItem;

import java.util.List;

/**
 * Grid of a club's photo albums: cover, name and picture count. The cover is the picture marked
 * is_default "1", else the first one.
 */
public class PhotoFileAdapter extends BaseAdapter {

	private Context context;
	private List<ClubPhotoListBean> datalist;

	public PhotoFileAdapter(Context context, List<ClubPhotoListBean> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; the other methods index the list directly and are only
		// called below this count.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public ClubPhotoListBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubPhotoListBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_file, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.photo_file_cover);
			holder.name = (TextView) convertView.findViewById(R.id.photo_file_name);
			holder.count = (TextView) convertView.findViewById(R.id.photo_file_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		List<PicItem> pics = item.getPics();
		String cover = null;
		if (pics != null) {
			// Stops at the first picture marked as default, so if several are marked the earliest
			// in the list wins.
			for (PicItem pic : pics) {
				if ("1".equals(pic.getIs_default())) {
					cover = pic.getPic();
					break;
				}
			}
			// Falls back to the first picture only when none is marked and the list is not empty:
			// three unmarked pictures give the first one's URL, while an empty list leaves cover
			// null.
			if (cover == null && pics.size() > 0) {
				cover = pics.get(0).getPic();
			}
		}
		if (cover != null) {
			// Starting this load replaces any request the recycled cell still had, and the
			// placeholder shows until the cover arrives or if it fails.
			Glide.with(context).load(cover).dontAnimate()
					.placeholder(R.drawable.load_null_err).into(holder.cover);
		} else {
			// An empty album shows the placeholder; a recycled row must drop its old cover.
			Glide.clear(holder.cover);
			holder.cover.setImageResource(R.drawable.load_null_err);
		}
		holder.name.setText(item.getFolder_name());
		// A null pics list counts as zero, so the count text is built for every album; 4 pictures
		// show 共4张.
		holder.count.setText("共" + (pics == null ? 0 : pics.size()) + "张");
		return convertView;
	}

	private class ViewHolder {
		ImageView cover;
		TextView name, count;
	}
}
