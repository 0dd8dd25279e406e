/*
 * Displays a route plan as rows of title and content, each holding its own nested list of stops
 * filled by a ScheduleSonAdapter. A tap on a stop is passed to the AddressItemClickListener with
 * both the plan's row position and the stop's position inside that plan, so the caller can find
 * the exact stop. The listener comes only from the constructor and is called without a null check.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetra.app.project.widget.MyListView;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ScheduleList;

import java.util.List;

/**
 * 路线的适配器
 */
public class ScheduleAdapter extends BaseAdapter {

	private Context context;
	private List<ScheduleList> datalist;
	private AddressItemClickListener listener = null;

	public ScheduleAdapter(Context context, List<ScheduleList> datalist, AddressItemClickListener listener) {
		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero plans.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public ScheduleList getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ScheduleList itemData = datalist.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_club_plans, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.plans_title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.plans_content);
			viewHolder.stops = (MyListView) convertView.findViewById(R.id.plans_address_list);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(itemData.getTitle());
		viewHolder.content.setText(itemData.getContent());

		// getStops() must be non-null. When the list is empty, the child adapter and click listener
		// are cleared for this bind.
		if (datalist.get(position).getStops().size() > 0) {
			// A new child adapter is built on every bind, so a recycled row shows the stops of its
			// current plan rather than those of the plan it last showed.
			ScheduleSonAdapter mAdapter = new ScheduleSonAdapter(context, datalist.get(position).getStops());
			viewHolder.stops.setAdapter(mAdapter);
			viewHolder.stops.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int sonPosition, long id) {
					// position is the outer getView argument captured by the anonymous class, and
					// sonPosition comes from the nested list, so tapping the third stop of the
					// second plan calls onClickAddress(1, 2).
					listener.onClickAddress(position, sonPosition);
				}
			});
		} else {
			viewHolder.stops.setAdapter(null);
			viewHolder.stops.setOnItemClickListener(null);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView content;
		MyListView stops;
	}

	public interface AddressItemClickListener {
		void onClickAddress(int position, int sonPosition);
	}

}
