/*
 * Binds a list of FriendsComments to item_circle_comment rows, one row per comment, showing the
 * author's avatar, a name line and the comment text. Rows are recycled through a ViewHolder stored
 * as the view's tag, so every bind rewrites each widget. Avatar taps go to the AvatarClickListener
 * given at construction, along with the row position, so the caller maps that position back to its
 * own list.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.FriendsComments;

import java.util.List;

/**
 * 评论列表adapter
 */
public class CircleCommentAdapter extends BaseAdapter {
	private List<FriendsComments> datalist;
	private Context context;
	private AvatarClickListener listener;

	public CircleCommentAdapter(Context context, List<FriendsComments> datalist,AvatarClickListener listener) {
		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks for no items; getItem and getView
		// are then only called for positions below this count.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public FriendsComments getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FriendsComments item = datalist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent the row root's own layout attributes are not applied. The holder
			// lookups below run only once per inflated row, and recycled rows read the holder back
			// from the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_comment, null);
			
			holder.commentAvatar = (CircularImage)convertView.findViewById(R.id.comment_user_avatar);
			holder.commentName = (TextView)convertView.findViewById(R.id.comment_user_name);
			holder.commentContent = (TextView)convertView.findViewById(R.id.comment_user_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		GlideAvatarUtils.setAvatar(context, item.getAuthor().getAvatar(), holder.commentAvatar);
		holder.commentContent.setText(item.getContent());
		// With a replyer, the name line reads author, then " 回复 ", then replyer, e.g. "Tom 回复
		// Ann"; otherwise it is just the author's nickname.
		if(item.getReplyer() != null){
			holder.commentName.setText(item.getAuthor().getNickName()+" 回复 "+item.getReplyer().getNickName());
		}else{
			holder.commentName.setText(item.getAuthor().getNickName());
		}
		// A new listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was first created for.
		holder.commentAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onAvatarClick(position);
			}
		});
		return convertView;
	}

	

	public interface AvatarClickListener {
		public void onAvatarClick(int position);
	}


	private class ViewHolder {
		CircularImage commentAvatar;
		TextView commentName,commentContent;

	}
}
