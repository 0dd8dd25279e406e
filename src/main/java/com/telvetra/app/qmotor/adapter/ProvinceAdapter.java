/*
 * Binds each Cityinfo to an item_area_province row and styles it from the static
 * SelectAreaWindow.selectedMap, so the highlight follows whatever that map holds when the row is
 * bound. A change of selection only shows once the list redraws its rows, for example after
 * notifyDataSetChanged.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.address.Cityinfo;
import com.telvetra.app.qmotor.ui.find.SelectAreaWindow;

import java.util.List;

/**
 * Province column of SelectAreaWindow. The row at SelectAreaWindow.selectedMap "selected" is
 * highlighted.
 */
public class ProvinceAdapter extends BaseAdapter {

	/** Text colour of the chosen row. */
	private static final int SELECTED_COLOR = 0xFF1E88E5;

	private Activity context;
	private List<Cityinfo> datalist;

	public ProvinceAdapter(Activity context, List<Cityinfo> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are bound and getItem and getView never index
		// it.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public Cityinfo getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_area_province, null);
			holder.name = (TextView) convertView.findViewById(R.id.area_province_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(datalist.get(position).getCity_name());
		// The map holds the selected position as a decimal string: "2" highlights the third row,
		// and a missing key highlights none.
		String selected = SelectAreaWindow.selectedMap.get("selected");
		boolean isSelected = selected != null && selected.equals(String.valueOf(position));
		// Text colour and background are both set on every bind, so a recycled row that was
		// highlighted returns to the plain style.
		holder.name.setTextColor(isSelected
				? SELECTED_COLOR : context.getResources().getColor(R.color.text_black));
		// The chosen province is joined to the white city column; the others stay grey.
		convertView.setBackgroundColor(isSelected
				? context.getResources().getColor(R.color.white) : 0xFFF2F2F2);
		return convertView;
	}

	private class ViewHolder {
		TextView name;
	}
}
