package com.telvetra.app.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.exceptions.EaseMobException;
import com.telvetra.app.im.db.InviteMessgeDao;
import com.telvetra.app.im.domain.InviteMessage;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.R;

import java.util.List;

/** Friend and club join requests; open ones can be accepted or refused. */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	private final InviteMessgeDao dao;

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		dao = new InviteMessgeDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.im_row_invite_msg, parent, false);
		final InviteMessage msg = getItem(position);
		EaseUser user = EMHelper.getInstance().getUserInfo(msg.from);
		GlideAvatarUtils.setAvatar(getContext(), user.getAvatar(), (ImageView) view.findViewById(R.id.avatar));
		((TextView) view.findViewById(R.id.name)).setText(user.getNick());
		String text;
		switch (msg.status) {
		case BEAPPLYED:
			text = "申请加入俱乐部「" + msg.groupName + "」";
			break;
		case BEAGREED:
			text = "已同意你的好友请求";
			break;
		default:
			text = msg.reason != null ? msg.reason : "请求加你为好友";
			break;
		}
		((TextView) view.findViewById(R.id.message)).setText(text);
		boolean open = msg.status == InviteMessage.Status.BEINVITEED || msg.status == InviteMessage.Status.BEAPPLYED;
		TextView agree = (TextView) view.findViewById(R.id.agree);
		TextView refuse = (TextView) view.findViewById(R.id.refuse);
		TextView status = (TextView) view.findViewById(R.id.status);
		agree.setVisibility(open ? View.VISIBLE : View.GONE);
		refuse.setVisibility(open ? View.VISIBLE : View.GONE);
		status.setVisibility(open ? View.GONE : View.VISIBLE);
		status.setText(msg.status == InviteMessage.Status.AGREED ? "已同意" : msg.status == InviteMessage.Status.REFUSED ? "已拒绝" : "");
		agree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				answer(msg, true);
			}
		});
		refuse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				answer(msg, false);
			}
		});
		return view;
	}

	private void answer(InviteMessage msg, boolean accept) {
		try {
			if (msg.groupId == null) {
				if (accept) {
					EMContactManager.getInstance().acceptInvitation(msg.from);
				} else {
					EMContactManager.getInstance().refuseInvitation(msg.from);
				}
			} else if (accept) {
				EMGroupManager.getInstance().acceptApplication(msg.from, msg.groupId);
			} else {
				EMGroupManager.getInstance().declineApplication(msg.from, msg.groupId, "");
			}
		} catch (EaseMobException e) {
			ShowToast.showShort(getContext(), e.getMessage());
			return;
		}
		msg.status = accept ? InviteMessage.Status.AGREED : InviteMessage.Status.REFUSED;
		dao.updateStatus(msg.id, msg.status);
		notifyDataSetChanged();
	}
}
