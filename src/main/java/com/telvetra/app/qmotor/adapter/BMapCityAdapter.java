/*
 * Shows offline map cities from Baidu's offline map SDK in an expandable list: each group row is
 * an MKOLSearchRecord and its children come from that record's childCities. Group and child rows
 * share one layout and the same binding rules: city name, formatted data size, and a download
 * control whose state comes from hasDown, a map from city ID to MKOLUpdateElement. Tapping an
 * enabled download control calls DownLoadOfflineCity.onLoadingCity with the city ID; the adapter
 * starts nothing itself and only reflects hasDown as it stands when rows are bound.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qmotor.R;

import java.util.HashMap;
import java.util.List;

public class BMapCityAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {

	private Context context;
	private List<MKOLSearchRecord> cityList;
	/**
	 * Keyed by cityID, not by list position; a city with an entry is treated as downloading or
	 * downloaded.
	 */
	private HashMap<Integer, MKOLUpdateElement> hasDown;
	private DownLoadOfflineCity listener = null;

	public BMapCityAdapter(Context context, List<MKOLSearchRecord> cityList,
			HashMap<Integer, MKOLUpdateElement> hasDown,
			DownLoadOfflineCity listener) {
		this.context = context;
		this.cityList = cityList;
		this.hasDown = hasDown;
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		// Unlike the list adapters in this package, there is no null check: cityList must be
		// non-null.
		return cityList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child rows come from the group record's own childCities list, which must be non-null
		// here; an empty list gives a group with no children.
		return cityList.get(groupPosition).childCities.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cityList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cityList.get(groupPosition).childCities.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the index within the group, so children of different groups share ids
		// 0, 1, 2 and so on.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final MKOLSearchRecord headerItem = cityList.get(groupPosition);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_offline_city, null);
			holder.downIcon = (ImageView) convertView
					.findViewById(R.id.city_download_icon);
			holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
			holder.cityState = (TextView) convertView
					.findViewById(R.id.city_state);
			holder.cityLong = (TextView) convertView
					.findViewById(R.id.city_download_num);
			holder.downButton = (RelativeLayout) convertView
					.findViewById(R.id.city_download);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cityName.setText(headerItem.cityName);
		holder.cityLong.setText(AppUtils.formatDataSize(headerItem.size));
		// A city in hasDown gets a disabled download control, a hidden icon (INVISIBLE keeps its
		// space so the row does not shift) and a visible state text: status DOWNLOADING shows the
		// in-progress text, FINISHED the completed text, and any other status an empty text.
		if (hasDown.get(headerItem.cityID) != null) {
			holder.downButton.setEnabled(false);
			holder.downIcon.setVisibility(View.INVISIBLE);
			holder.cityState.setVisibility(View.VISIBLE);
			if (hasDown.get(headerItem.cityID).status == MKOLUpdateElement.DOWNLOADING) {// 正在下载
				holder.cityState.setText("正在下载");
			} else if (hasDown.get(headerItem.cityID).status == MKOLUpdateElement.FINISHED) {// 已完成
				holder.cityState.setText("(已完成)");
			} else {
				holder.cityState.setText("");
			}
		} else {
			// Every branch sets enabled state and visibility, so a recycled row does not keep an
			// earlier city's download state.
			holder.downButton.setEnabled(true);
			holder.downIcon.setVisibility(View.VISIBLE);
			holder.cityState.setVisibility(View.GONE);
		}
		// The listener is set even on a disabled control; a disabled view delivers no clicks, so
		// only cities missing from hasDown reach onLoadingCity.
		holder.downButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onLoadingCity(headerItem.cityID);
			}
		});

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// getChild returns Object; the cast holds because childCities holds MKOLSearchRecord
		// entries.
		final MKOLSearchRecord childItem = (MKOLSearchRecord) getChild(
				groupPosition, childPosition);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_offline_city, null);
			holder.downIcon = (ImageView) convertView
					.findViewById(R.id.city_download_icon);
			holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
			holder.cityState = (TextView) convertView
					.findViewById(R.id.city_state);
			holder.cityLong = (TextView) convertView
					.findViewById(R.id.city_download_num);
			holder.downButton = (RelativeLayout) convertView
					.findViewById(R.id.city_download);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cityName.setText(childItem.cityName);
		holder.cityLong.setText(AppUtils.formatDataSize(childItem.size));
		// Same state rules as the group rows, keyed by the child city's own ID.
		if (hasDown.get(childItem.cityID) != null) {
			holder.downButton.setEnabled(false);
			holder.downIcon.setVisibility(View.INVISIBLE);
			holder.cityState.setVisibility(View.VISIBLE);
			if (hasDown.get(childItem.cityID).status == MKOLUpdateElement.DOWNLOADING) {// 正在下载
				holder.cityState.setText("正在下载");
			} else if (hasDown.get(childItem.cityID).status == MKOLUpdateElement.FINISHED) {// 已完成
				holder.cityState.setText("(已完成)");
			} else {
				holder.cityState.setText("");
			}
		} else {
			holder.downButton.setEnabled(true);
			holder.downIcon.setVisibility(View.VISIBLE);
			holder.cityState.setVisibility(View.GONE);
		}
		holder.downButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onLoadingCity(childItem.cityID);
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolder {

		ImageView downIcon;
		TextView cityName, cityState, cityLong;
		RelativeLayout downButton;
	}

	/**
	 * Receives the cityID of the tapped row, not its position.
	 */
	public interface DownLoadOfflineCity {
		public void onLoadingCity(int cityId);
	}
}
