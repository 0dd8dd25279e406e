/*
 * Feeds a list view with one row per Markers entry, showing its name, its show name and a checkbox
 * icon. The checked state is not kept in the items: the caller's checkMap, keyed by list position,
 * marks a row checked when it holds any non-null value, so the caller changes the map and
 * refreshes the adapter to change a checkbox.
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
import com.telvetra.app.qmotor.modle.get.Markers;

import java.util.HashMap;
import java.util.List;

public class AuthorizationAdapter extends BaseAdapter {

	private Context context;
	private List<Markers> datalist;
	private HashMap<Integer, String> checkMap;

	public AuthorizationAdapter(Context context, List<Markers> datalist,
			HashMap<Integer, String> checkMap) {

		this.context = context;
		this.datalist = datalist;
		this.checkMap = checkMap;
	}

	@Override
	public int getCount() {
		// A null list is reported as empty, so the list view asks for no rows; getItem and getView
		// still need a non-null list.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public Markers getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Markers item = datalist.get(position);
		ViewHolder holder = null;
		// Rows are recycled: a new row is inflated and its child views are looked up once, then
		// kept in a ViewHolder tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_authorization, null);

			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.auth_icon);
			holder.authName = (TextView) convertView
					.findViewById(R.id.auth_name);
			holder.authInfo = (TextView) convertView
					.findViewById(R.id.auth_introduce);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.authName.setText(item.getName());
		holder.authInfo.setText(item.getShowName());
		// position is boxed to an Integer key; e.g. a checkMap of {2: any string} shows the on
		// icon only for the third row. Both branches set the icon, so a recycled row never keeps
		// the last row's state.
		if (checkMap.get(position) != null) {
			holder.checkIcon.setImageResource(R.drawable.em_dx_checkbox_on);
		} else {
			holder.checkIcon.setImageResource(R.drawable.em_dx_checkbox_off);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView checkIcon;
		TextView authName, authInfo;

	}

}
