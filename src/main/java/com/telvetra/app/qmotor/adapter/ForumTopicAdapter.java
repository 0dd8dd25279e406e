/*
 * Renders forum topic items as rows showing the starter's avatar and nickname, the topic title and
 * description, a reply count and a formatted creation time. getView inflates item_topic only when
 * no recycled row is offered, and caches its child views in a ViewHolder kept in the row tag. On
 * every call it rebinds all six views from the item at that position. The adapter holds the
 * caller's list directly, so changes to it appear only after the owner refreshes the adapter, and
 * a null list gives an empty view.
 */
package com.telvetra.app.qmotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ForumTopicItem;

import java.util.List;

public class ForumTopicAdapter extends BaseAdapter {

    private Context context;
    private List<ForumTopicItem> datalist;

    public ForumTopicAdapter(Context context, List<ForumTopicItem> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView, which index the list directly, are
        // only asked for positions below this count.
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public ForumTopicItem getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row layout is inflated with no parent, and this annotation silences the lint warning
     * about that.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ForumTopicItem item = datalist.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_topic, null);

            holder.sub_icon = (CircularImage) convertView
                    .findViewById(R.id.topic_icon);
            holder.sub_holder = (TextView) convertView
                    .findViewById(R.id.holder_name);
            holder.sub_name = (TextView) convertView
                    .findViewById(R.id.topic_name);
            holder.sub_desc = (TextView) convertView
                    .findViewById(R.id.topic_desc);
            holder.sub_num = (TextView) convertView
                    .findViewById(R.id.topic_parter_num);
            holder.sub_time = (TextView) convertView
                    .findViewById(R.id.topic_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every view is set on each bind, including reused rows, so no text from a topic shown
        // earlier remains. The avatar and nickname both come from getParter(), which is read
        // without a null check and so must be present on every item.
        GlideAvatarUtils.setAvatar(context,item.getParter().getAvatar(), holder.sub_icon);
        holder.sub_holder.setText(item.getParter().getNickName());
        holder.sub_name.setText(item.getTitle());
        holder.sub_desc.setText(item.getTopicDesc());
        // The reply count is shown as a number followed by "回复", so 12 becomes "12回复".
        holder.sub_num.setText(item.getThreadnum() + "回复");
        holder.sub_time.setText(TimeMangerUtil.friendsCirclePastDate(item.getCreateTime()));

        return convertView;
    }

    private class ViewHolder {
        CircularImage sub_icon;
        // 发起人
        TextView sub_holder;
        // 话题标题
        TextView sub_name;
        // 话题简介
        TextView sub_desc;
        // 回复数
        TextView sub_num;
        // 创建时间
        TextView sub_time;
    }
}
