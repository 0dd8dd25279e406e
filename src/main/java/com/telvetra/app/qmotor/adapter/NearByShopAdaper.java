/*
 * Fills rows of item_near_by_shop with a nearby shop's picture, name, description, comment count,
 * distance in km and a star rating. The rating arrives as text and is parsed and rounded before it
 * reaches the RatingBar. Rows are recycled through a ViewHolder tag, and a divider shows only
 * below the last row. The adapter has no click callbacks.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.NearByShopBean;

import java.util.List;

public class NearByShopAdaper extends BaseAdapter {

	private List<NearByShopBean> datalist;
	private Context context;

	public NearByShopAdaper(Context context, List<NearByShopBean> datalist) {
		this.context = context;
		this.datalist = datalist;

	}

	@Override
	public int getCount() {
		return null == datalist ? 0 : datalist.size();
	}

	@Override
	public NearByShopBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View hvView, ViewGroup arg2) {
		final NearByShopBean myInfo = datalist.get(position);
		ViewHolder viewholder;
		if (null == hvView) {
			viewholder = new ViewHolder();
			hvView = LayoutInflater.from(context).inflate(
					R.layout.item_near_by_shop, null);
			viewholder.icon = (ImageView) hvView
					.findViewById(R.id.near_by_icon);
			viewholder.starLevel = (RatingBar) hvView
					.findViewById(R.id.near_by_star);
			viewholder.siteName = (TextView) hvView
					.findViewById(R.id.near_by_name);
			viewholder.desc = (TextView) hvView.findViewById(R.id.near_by_desc);
			viewholder.distance = (TextView) hvView
					.findViewById(R.id.near_by_distance);
			viewholder.commentCount = (TextView) hvView
					.findViewById(R.id.near_by_comment);
			viewholder.divider = hvView.findViewById(R.id.divider);

			hvView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) hvView.getTag();
		}

		// Glide shows the shop logo while the merchant picture loads and replaces whatever the
		// recycled row held.
		Glide.with(context).load(myInfo.getMerchant_pic()).dontAnimate()
				.placeholder(R.drawable.shop_4s_logo).into(viewholder.icon);
		viewholder.desc.setText(myInfo.getDesc());
		viewholder.siteName.setText(myInfo.getName());
		// The count goes in front of "人参与", e.g. 12 gives "12人参与".
		viewholder.commentCount.setText(myInfo.getComment_num() + "人参与");
		// getAvg_rating() must be a string Float can parse, or a NumberFormatException is thrown.
		// Math.round gives the nearest int: "3.5" gives 4 and "3.4" gives 3. setRating sets
		// how many stars are filled.
		float starNum = Float.valueOf(myInfo.getAvg_rating());
		viewholder.starLevel.setRating(Math.round(starNum));
		// The distance is shown as given inside the text, e.g. 1.2 gives "距离1.2km".
		viewholder.distance.setText("距离" + myInfo.getDistance() + "km");
		// With five shops only position 4 shows the divider. Both branches set the visibility
		// because the row may be reused at another position.
		if (position == datalist.size() - 1) {
			viewholder.divider.setVisibility(View.VISIBLE);
		} else {
			viewholder.divider.setVisibility(View.GONE);
		}
		return hvView;

	}

	/**
	 * Holds the child views so that findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		TextView siteName;
		TextView desc;
		ImageView icon;
		RatingBar starLevel;
		TextView distance;
		TextView commentCount;
		View divider;

	}
}
