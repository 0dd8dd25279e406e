/*
 * Renders the stops of one route as a vertical chain: each row shows the address text, an icon
 * chosen by position, and top and bottom connector views that are hidden at the ends of the chain.
 * ScheduleAdapter builds one of these per plan row, and it only reads its list.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.BMapAddress;

import java.util.List;

/**
 * 路线途经点的适配器
 */
public class ScheduleSonAdapter extends BaseAdapter {

	private Context context;
	private List<BMapAddress> datalist;

	public ScheduleSonAdapter(Context context, List<BMapAddress> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as zero stops.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public BMapAddress getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_address, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageView2);
			viewHolder.address = (TextView) convertView.findViewById(R.id.plan_address_name);
			viewHolder.viewTop = convertView.findViewById(R.id.view_top);
			viewHolder.viewBottom = convertView.findViewById(R.id.view_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.address.setText(datalist.get(position).getBMapAdress());
		// The six car icons repeat in a cycle by position modulo 6, so positions 0 and 6 both use
		// car1 and position 7 uses car2.
		if (position % 6 == 0) {
			viewHolder.icon.setImageResource(R.drawable.icon_route_arrange_car1);
		} else if (position % 6 == 1) {
			viewHolder.icon.setImageResource(R.drawable.icon_route_arrange_car2);
		} else if (position % 6 == 2) {
			viewHolder.icon.setImageResource(R.drawable.icon_route_arrange_car3);
		} else if (position % 6 == 3) {
			viewHolder.icon.setImageResource(R.drawable.icon_route_arrange_car4);
		} else if (position % 6 == 4) {
			viewHolder.icon.setImageResource(R.drawable.icon_route_arrange_car5);
		} else if (position % 6 == 5) {
			viewHolder.icon.setImageResource(R.drawable.icon_route_arrange_car6);
		}

		// A single stop hides both connectors; otherwise the first stop hides only the top one and
		// the last only the bottom one. With three stops, row 0 shows the bottom connector only,
		// row 1 both, row 2 the top only.
		if (datalist.size() == 1) {
			viewHolder.viewBottom.setVisibility(View.GONE);
			viewHolder.viewTop.setVisibility(View.GONE);
		} else {
			// Both outcomes set visibility explicitly because a recycled row may still carry the
			// state from another position.
			if (position == 0) {
				viewHolder.viewTop.setVisibility(View.GONE);
			} else {
				viewHolder.viewTop.setVisibility(View.VISIBLE);
			}
			if (position == datalist.size() - 1) {
				viewHolder.viewBottom.setVisibility(View.GONE);
			} else {
				viewHolder.viewBottom.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView address;
		ImageView icon;
		View viewTop;
		View viewBottom;
	}

}
