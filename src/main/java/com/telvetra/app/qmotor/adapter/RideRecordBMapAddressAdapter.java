/*
 * Lists the stops of a ride record as numbered rows showing address, mileage and a shortened time,
 * and routes every edit action back to the AddressListener. The adapter changes no data itself:
 * delete, change of place, setting distance and setting time are all reported with the row index,
 * and the last two also hand over the row's EditText or TextView so the caller can write the new
 * value straight into it. All four click listeners are set again on each bind so a recycled row
 * reports its current index.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.ServiceAddress;

import java.util.List;

public class RideRecordBMapAddressAdapter extends BaseAdapter {

	/**
	 * Must be non-null by the time any row button is tapped, because every click calls it without
	 * a check.
	 */
	private AddressListener listener = null;
	private Context context;
	private List<ServiceAddress> datalist;

	public RideRecordBMapAddressAdapter(Context context, List<ServiceAddress> datalist, AddressListener listener) {
		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public ServiceAddress getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// One-based stop number for display; the callbacks subtract one again, which gives back
		// the list position.
		final int addressNum = position + 1;
		ServiceAddress itemData = datalist.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_add_riderecord, null);
			viewHolder.adr_num = (TextView) convertView.findViewById(R.id.ride_record_address_num);
			viewHolder.adr_info = (TextView) convertView.findViewById(R.id.address_detail);
			viewHolder.adr_delete = (ImageButton) convertView.findViewById(R.id.create_address_delete_btn);
			viewHolder.adr_distance = (EditText) convertView.findViewById(R.id.ride_record_distance);
			viewHolder.adr_time = (TextView) convertView.findViewById(R.id.ride_record_time);
			viewHolder.adr_change = (RelativeLayout) convertView.findViewById(R.id.add_address_btn);
			viewHolder.adr_time_btn = (RelativeLayout) convertView.findViewById(R.id.select_time_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Numbers below ten get a leading zero so they stay two digits: position 3 shows "04",
		// position 9 shows "10".
		if (addressNum < 10) {
			viewHolder.adr_num.setText("0" + addressNum);
		} else {
			viewHolder.adr_num.setText(String.valueOf(addressNum));
		}

		viewHolder.adr_info.setText(itemData.getAddress());
		viewHolder.adr_distance.setText(itemData.getMileage());
		// getCreate_time() must be non-null. A value longer than 10 characters is cut to its first
		// 11, so a 19-character time keeps characters 0 to 10; values of 10 or fewer characters
		// are shown whole.
		if (itemData.getCreate_time().length() > 10) {
			viewHolder.adr_time.setText(itemData.getCreate_time().substring(0, 11));
		} else {
			viewHolder.adr_time.setText(itemData.getCreate_time());
		}
		
		// 删除
		viewHolder.adr_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onDelete(addressNum - 1);
			}
		});

		// 更改地点
		viewHolder.adr_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onChange(addressNum - 1);
			}
		});
		
		// The views are copied into final locals so the anonymous listeners can capture them; they
		// belong to this row, which a recycled row reuses for its new item.
		final EditText edit = viewHolder.adr_distance;
		viewHolder.adr_distance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onSetDistance(edit, addressNum-1);
			}
		});
		
		final TextView time = viewHolder.adr_time;
		viewHolder.adr_time_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onSetTime(time, addressNum-1);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		EditText adr_distance;
		TextView adr_time;
		TextView adr_num;
		TextView adr_info;
		RelativeLayout adr_change; // 更改地址的按钮
		RelativeLayout adr_time_btn; // 选择时间的按钮
		ImageButton adr_delete;
	}

	public interface AddressListener {
		void onDelete(int position);
		void onChange(int position);
		void onSetTime(TextView time, int position);
		void onSetDistance(EditText distance, int position);
	}

}
