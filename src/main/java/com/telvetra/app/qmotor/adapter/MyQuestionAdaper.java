/*
 * Binds each MyQuestionBean to an item_my_question row with the forum icon, forum name, question
 * title and description, reply count and relative creation time. Rows are reused through a
 * ViewHolder in the view tag, and every field is set on each bind so nothing from a recycled item
 * remains.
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
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.MyQuestionBean;

import java.util.List;

/**
 * The user's forum questions: forum icon and name, title, description, reply count and time.
 */
public class MyQuestionAdaper extends BaseAdapter {

	private Context context;
	private List<MyQuestionBean> datalist;

	public MyQuestionAdaper(Context context, List<MyQuestionBean> datalist) {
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
	public MyQuestionBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyQuestionBean item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_question, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.my_question_icon);
			holder.name = (TextView) convertView.findViewById(R.id.my_question_forum);
			holder.title = (TextView) convertView.findViewById(R.id.my_question_title);
			holder.desc = (TextView) convertView.findViewById(R.id.my_question_desc);
			holder.count = (TextView) convertView.findViewById(R.id.my_question_count);
			holder.time = (TextView) convertView.findViewById(R.id.my_question_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new Glide load replaces any pending one for the same view, so a recycled row shows
		// this forum's icon, or the app logo placeholder while loading or on failure.
		Glide.with(context).load(item.getIcon_file()).dontAnimate()
				.placeholder(R.drawable.load_err_app_logo).into(holder.icon);
		holder.name.setText(item.getName());
		holder.title.setText(item.getTitle());
		holder.desc.setText(item.getDesc());
		// getThread_count() supplies the reply figure: 3 shows 3回复.
		holder.count.setText(item.getThread_count() + "回复");
		// create_time goes through friendsCirclePastDate to become relative text rather than being
		// shown raw.
		holder.time.setText(TimeMangerUtil.friendsCirclePastDate(item.getCreate_time()));
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name, title, desc, count, time;
	}
}
