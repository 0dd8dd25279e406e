/*
 * Lists information articles with a picture, title, time, description, click count, and a play
 * marker on videos. The adapter-wide type given at construction decides whether the marker shows;
 * only when that type is empty does each article's own info type decide. Views are reused through
 * a ViewHolder kept in the row tag, and every field is reset on each bind.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.InformationBean;

import java.util.List;

public class InformationAdaper extends BaseAdapter {

    private Context context;
    private List<InformationBean> datalist;
    // 资讯类型, 视频为 VIDEO; 为空时按每条资讯自身的类型判断
    private String type;

    public InformationAdaper(Context context, List<InformationBean> datalist, String type) {
        this.context = context;
        this.datalist = datalist;
        this.type = type;
    }

    @Override
    public int getCount() {
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public InformationBean getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InformationBean item = datalist.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_information, null);

            holder.model_pic = (ImageView) convertView.findViewById(R.id.info_icon);
            holder.play = (ImageView) convertView.findViewById(R.id.play_image);
            holder.title = (TextView) convertView.findViewById(R.id.info_title);
            holder.time = (TextView) convertView.findViewById(R.id.info_time);
            holder.content = (TextView) convertView.findViewById(R.id.info_detail);
            holder.commentNum = (TextView) convertView.findViewById(R.id.info_comment_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The placeholder fills the image view until Glide loads the article picture, and
        // dontAnimate sets the loaded image without a transition.
        Glide.with(context).load(item.getPic()).dontAnimate()
                .placeholder(R.drawable.infomation_log_pic).into(holder.model_pic);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getTime());
        holder.content.setText(item.getDesc());
        // The number shown is the click count, turned into text by appending an empty string.
        // Passing a bare int to setText would instead look it up as a string resource id.
        holder.commentNum.setText(item.getClick_count() + "");
        // A non-empty type decides for the whole list: with "VIDEO" every row shows the play
        // marker, and with any other value no row does. Only a null or empty type falls through to
        // the per-item check, which calls equals on getInfoType() and so needs it to be non-null.
        // For example, with type null, an item whose type is "VIDEO" shows the marker.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("VIDEO")) {
                holder.play.setVisibility(View.VISIBLE);
            } else {
                holder.play.setVisibility(View.GONE);
            }
        } else {
            if (item.getInfoType().equals("VIDEO")) {
                holder.play.setVisibility(View.VISIBLE);
            } else {
                holder.play.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        // 资讯图片
        ImageView model_pic;
        // 如果是视频模块加载的资讯则这个播放标志显示
        ImageView play;
        TextView title;
        TextView time;
        TextView content;
        //点击量
        TextView commentNum;
    }
}
