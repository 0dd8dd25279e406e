/*
 * Renders offline activity or training entries as cards with a cover picture, title, gathering
 * city, applicant count, date range, one-way distance, and a status badge with an explanation
 * line. getView reuses rows through a ViewHolder in the tag and fills the fixed fields first. It
 * then picks the badge text and colors from the item's status string, and splits the signing state
 * further by is_close. All times pass through TimeMangerUtil.getChinesetimeView before display.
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
import com.telvetra.app.qmotor.modle.get.HomeActOrTraining;

import java.util.List;

public class HomeActTraingAdapter extends BaseAdapter {

	private Context context;
	private List<HomeActOrTraining> datalist;

	public HomeActTraingAdapter(Context context,
			List<HomeActOrTraining> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public HomeActOrTraining getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HomeActOrTraining item = datalist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_home_actortraining, null);

			holder.sub_icon = (ImageView) convertView
					.findViewById(R.id.offline_act_bgimg);
			holder.sub_name = (TextView) convertView
					.findViewById(R.id.offline_act_title);
			holder.sub_members = (TextView) convertView
					.findViewById(R.id.offline_act_apply_count);
			holder.sub_distance = (TextView) convertView
					.findViewById(R.id.offline_act_distance);
			holder.sub_time = (TextView) convertView
					.findViewById(R.id.offline_act_time_infos);
			holder.sub_status = (TextView) convertView
					.findViewById(R.id.offline_act_status);
			holder.sub_city = (TextView) convertView
					.findViewById(R.id.offline_act_start_city);
			holder.sub_msg = (TextView) convertView
					.findViewById(R.id.offline_act_messages);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The placeholder is shown until Glide loads the picture, and dontAnimate sets the loaded
		// image without a transition.
		Glide.with(context).load(item.getPicture()).dontAnimate()
				.placeholder(R.drawable.load_null_err).into(holder.sub_icon);
		holder.sub_name.setText(item.getTitle());
		holder.sub_city.setText("集结城市: " + item.city);
		holder.sub_members.setText("已报名: " + item.getApplyNum() + "人");
		// The date range joins the two formatted dates with "——", start date first and end date
		// second.
		holder.sub_time.setText("活动日期: " + TimeMangerUtil.getChinesetimeView(item.getStartDate()) + "——"
				+ TimeMangerUtil.getChinesetimeView(item.getEndDate()));
		// The distance is printed as given with a kilometre suffix, so 120 becomes "单程: 120公里".
		holder.sub_distance.setText("单程: " + item.getDistance() + "公里");
		// equals is called on getStatus(), so every item must carry a non-null status. The four
		// values handled are going, signing, completed and failed; any other value reaches the
		// final else.
		if (item.getStatus().equals("going")) {
			holder.sub_status
					.setTextColor(context.getResources().getColor(R.color.white));
			holder.sub_msg.setTextColor(context.getResources().getColor(
					R.color.dark_red));
			holder.sub_status.setText("组团成功");
			// The going and completed cases use the same message, saying the group reached its
			// target before close_time; only the badge text differs between them.
			holder.sub_msg.setText("本活动已在"
					+ TimeMangerUtil.getChinesetimeView(item.close_time)
					+ "前达到组团要求," + "组团成功");
		} else if (item.getStatus().equals("signing")) {
			// Within signing, is_close "y" shows the still-gathering badge and asks for
			// getMaxLimit() applicants before close_time. Any other is_close value shows the
			// registration-closed badge instead. Both cases draw the badge and the message in
			// white.
			if (item.is_close.equals("y")) {
				holder.sub_status.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.sub_msg.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.sub_status.setText("组团中");
				holder.sub_msg.setText("本活动在"
						+ TimeMangerUtil.getChinesetimeView(item.close_time)
						+ "前报名人数达到" + item.getMaxLimit() + "人即可成团");
			} else {
				holder.sub_status.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.sub_msg.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.sub_status.setText("报名截止");
				holder.sub_msg.setText("本活动已在"
						+ TimeMangerUtil.getChinesetimeView(item.close_time)
						+ "前报名人数达到" + item.getMaxLimit() + "人成团结束");
			}
		} else if (item.getStatus().equals("completed")) {
			holder.sub_status
					.setTextColor(context.getResources().getColor(R.color.white));
			holder.sub_msg.setTextColor(context.getResources().getColor(
					R.color.dark_red));
			holder.sub_status.setText("已结束");
			holder.sub_msg.setText("本活动已在"
					+ TimeMangerUtil.getChinesetimeView(item.close_time)
					+ "前达到组团要求," + "组团成功");
		} else if (item.getStatus().equals("failed")) {
			// Failed items are the only case drawn in yellow.
			holder.sub_status.setTextColor(context.getResources().getColor(
					R.color.yellow));
			holder.sub_msg.setTextColor(context.getResources().getColor(
					R.color.yellow));
			holder.sub_status.setText("组团失败");
			holder.sub_msg.setText("本活动在未能在"
					+ TimeMangerUtil.getChinesetimeView(item.close_time)
					+ "前达到最低报名人数,组团失败");
		} else {
			// An unknown status clears both the badge text and the message text.
			holder.sub_status.setText("");
			holder.sub_msg.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		// 缩略图
		ImageView sub_icon;
		// 标题
		TextView sub_name;
		// 距离
		TextView sub_distance;
		// 成员
		TextView sub_members;
		// 时间
		TextView sub_time;
		// 状态
		TextView sub_status;
		// 消息
		TextView sub_msg;
		// 集结城市
		TextView sub_city;
	}
}
