/*
 * Adapts the offline map SDK's MKOLUpdateElement records to rows inflated from item_bmap_download:
 * city name, a progress bar and a state text. The list is the caller's own, and a null list counts
 * as zero rows. Each bind sets every view again from the element's status and ratio, which keeps
 * recycled rows from showing another city's state.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.telvetra.app.qmotor.R;

import java.util.List;

/**
 * Offline map cities that are downloaded or downloading: city name, state and progress.
 */
public class BMapDownLoadAdapter extends BaseAdapter {

	private Context context;
	private List<MKOLUpdateElement> datalist;

	public BMapDownLoadAdapter(Context context, List<MKOLUpdateElement> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public MKOLUpdateElement getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MKOLUpdateElement item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bmap_download, null);
			holder.name = (TextView) convertView.findViewById(R.id.down_city_name);
			holder.state = (TextView) convertView.findViewById(R.id.down_city_state);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.down_city_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(item.cityName);
		// ratio is used directly as the bar's progress and also appears in the text followed by
		// "%".
		holder.progress.setProgress(item.ratio);
		// A downloading element at ratio 45 shows the downloading text with 45%; FINISHED shows
		// the done text without a number.
		if (item.status == MKOLUpdateElement.FINISHED) {
			holder.state.setText("已完成");
		} else if (item.status == MKOLUpdateElement.DOWNLOADING) {
			holder.state.setText("正在下载 " + item.ratio + "%");
		} else {
			// Waiting, paused or failed: a tap offers to continue.
			holder.state.setText("已暂停 " + item.ratio + "%");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name, state;
		ProgressBar progress;
	}
}
