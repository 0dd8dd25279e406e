/*
 * Renders the friends-circle feed as rows of poster avatar, name, content, time, an optional
 * address, a picture grid, a praise toggle with its count and, on the current user's own posts, a
 * delete button. Every tap is forwarded to one PicsItemClickListener with the row position, and
 * picture taps also carry the picture's index inside that row. Praise toggles are the only place
 * the adapter edits data: it updates the FriendsCircle item's state and count, redraws the list,
 * and then notifies the listener. The adapterType flag set at construction decides whether the
 * comment count is shown.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.im.widget.PraiseView;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.FriendsCircle;

import java.util.List;

/**
 * 车友圈广场列表的adapter
 *
 */
public class FriendsCirleAdapter extends BaseAdapter {

    /**
     * Receives every click and praise event from all rows; one instance serves the whole list.
     */
    private PicsItemClickListener listener = null;
    // 0代表列表。1 代表详情
    private int adapterType = 0;
    private Context context;
    private List<FriendsCircle> datalist;
    /**
     * Compared against each post's parter id to decide whether that row shows the delete button.
     */
    private String curreUserId;

    public FriendsCirleAdapter(Context context, List<FriendsCircle> datalist,
                               PicsItemClickListener listener, int adapterType, String curreUserId) {
        this.context = context;
        this.datalist = datalist;
        this.listener = listener;
        this.adapterType = adapterType;
        this.curreUserId = curreUserId;
    }

    @Override
    public int getCount() {
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public FriendsCircle getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so that the praise callback below can change this exact item object when
        // the toggle fires.
        final FriendsCircle item = datalist.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_friends_circle, null);
            holder.avatar = (CircularImage) convertView
                    .findViewById(R.id.friend_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.friend_name);
            holder.content = (TextView) convertView
                    .findViewById(R.id.friend_content);
            holder.time = (TextView) convertView
                    .findViewById(R.id.friend_create_time);
            holder.address = (TextView) convertView
                    .findViewById(R.id.circle_address);
            holder.reCount = (TextView) convertView
                    .findViewById(R.id.credit_count);
            holder.delete = (TextView) convertView
                    .findViewById(R.id.circle_delete);
            holder.picView = (MyGridView) convertView
                    .findViewById(R.id.friend_pics);
            holder.touch1 = (RelativeLayout) convertView
                    .findViewById(R.id.touch_avatar);
            holder.touch2 = (LinearLayout) convertView
                    .findViewById(R.id.touch_content);
            holder.touch3 = (RelativeLayout) convertView
                    .findViewById(R.id.touch_bottom);
            holder.praiseView = (PraiseView) convertView
                    .findViewById(R.id.praise_View);
            holder.praiseCount = (TextView) convertView
                    .findViewById(R.id.praise_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GlideAvatarUtils.setAvatar(context, item.getParter().getAvatar(), holder.avatar);
        holder.name.setText(item.getParter().getNickName());
        holder.content.setText(item.getContent());
        holder.time.setText(TimeMangerUtil.friendsCirclePastDate(item.getCreateTime()));
        // An address that is null or empty hides the view with GONE, so the row closes up instead
        // of leaving a blank line. Visibility is set in both branches because a recycled row may
        // still carry the state of another post.
        if (item.getPostAddress() != null && !TextUtils.isEmpty(item.getPostAddress())) {
            holder.address.setVisibility(View.VISIBLE);
            holder.address.setText(item.getPostAddress());
        } else {
            holder.address.setVisibility(View.GONE);
        }

        // Delete is offered only on posts whose parter id matches curreUserId.
        if (TextUtils.equals(curreUserId, item.getParter().getParterId())) {
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
        }

        // A new CirclePicsAdapter is built on each bind for the item's picture list, and with no
        // pictures the grid is hidden. The grid's item listener captures the outer row position,
        // so onClickPicsPosition(2, 0) means the first picture of the third post.
        if (item.getpictrues().size() > 0) {
            holder.picView.setVisibility(View.VISIBLE);
            CirclePicsAdapter picAdapter = new CirclePicsAdapter(context,
                    item.getpictrues());
            holder.picView.setAdapter(picAdapter);
            holder.picView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int sonPosition, long id) {
                    listener.onClickPicsPosition(position, sonPosition);
                }
            });
        } else {
            holder.picView.setVisibility(View.GONE);
        }

        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
            }
        });


        // The avatar area, content area and bottom area all lead to the same onItemClick, which
        // makes the whole row one target. The avatar image itself reports onAvatarClick instead.
        holder.touch1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.touch2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.touch3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onAvatarClick(position);
            }
        });

        // In list mode (adapterType 0) the comment count text is cleared, so recycled rows show
        // nothing there. Any other value, such as 1 for the detail view, shows the item's reCount.
        if (adapterType == 0) {
            holder.reCount.setText("");
        } else {
            holder.reCount.setText(item.getReCount() + "");
        }

        // The toggle shows the item's stored praise state. Its listener is replaced on each bind,
        // so it updates the item that this row shows now.
        holder.praiseView.setChecked(item.getPraiseState());
        holder.praiseView
                .setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {
                    @Override
                    public void onPraisChecked(boolean checked) {
                        // The item is changed in place before notifyDataSetChanged, so the redraw
                        // already shows the new count, and only then is the listener told. For
                        // example, a count of 3 becomes 4 when checked and goes back to 3 when
                        // unchecked.
                        item.setPraiseState(checked);
                        if (checked) {
                            item.setPraiseCount(item.getPraiseCount() + 1);

                        } else {
                            item.setPraiseCount(item.getPraiseCount() - 1);
                        }
                        notifyDataSetChanged();
                        listener.onPraiseClick(position, checked);
                    }
                });

        // A count of zero shows the word "赞" in place of a number.
        if (item.getPraiseCount() == 0) {
            holder.praiseCount.setText("赞");
        } else {
            holder.praiseCount.setText(item.getPraiseCount() + "");
        }

        return convertView;
    }

    private class ViewHolder {
        // 头像所在的外层布局
        RelativeLayout touch1;
        // 后面留给评论和点赞的区域
        RelativeLayout touch3;
        // 中间主要的内容区域
        LinearLayout touch2;
        //头像
        CircularImage avatar;
        //昵称
        TextView name;
        // 发布内容
        TextView content;
        // 发布时间
        TextView time;
        // 发布地址
        TextView address;
        // 评论数量
        TextView reCount;
        // 删除按钮
        TextView delete;
        // 点赞数量
        TextView praiseCount;
        // 图片九宫格
        MyGridView picView;
        // 点赞View
        PraiseView praiseView;
    }

    /**
     * Callback set for all row interactions; every position it receives is the index of the post
     * in the adapter's list.
     */
    public interface PicsItemClickListener {
        /**
         * item的某个图片的点击效果
         *
         * @param position  item的位置
         * @param sonPision 图片位子
         */
        void onClickPicsPosition(int position, int sonPision);

        /**
         * 点击item
         *
         * @param position
         */
        void onItemClick(int position);

        /**
         * 点击头像
         *
         * @param position
         */
        void onAvatarClick(int position);

        /**
         * 删除点击的回调
         *
         * @param position
         */
        void onDeleteClick(int position);

        /**
         * 点赞图标的点击回调
         *
         * @param position
         */
        void onPraiseClick(int position, boolean ischeck);

    }
}
