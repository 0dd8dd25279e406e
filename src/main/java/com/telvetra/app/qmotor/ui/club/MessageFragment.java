package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.telvetra.app.im.qmotor.Constant;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qmotor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The Club tab's message page: the conversations, newest first, with their unread counts; a tap opens the chat. */
public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener {

	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private final ConversationAdapter adapter = new ConversationAdapter();
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.im_fragment_conversations, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setEmptyView(view.findViewById(R.id.empty));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** Reloads the list on the main thread; any thread may call it. */
	public void refresh() {
		if (getActivity() == null || listView == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				conversations.clear();
				for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
					if (c.getMsgCount() > 0) {
						conversations.add(c);
					}
				}
				Collections.sort(conversations, new Comparator<EMConversation>() {
					public int compare(EMConversation lhs, EMConversation rhs) {
						long l = lhs.getLastMessage().getMsgTime();
						long r = rhs.getLastMessage().getMsgTime();
						return l == r ? 0 : l > r ? -1 : 1;
					}
				});
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMConversation c = conversations.get(position);
		startActivity(new Intent(getActivity(), ChatActivity.class).putExtra(Constant.EXTRA_USER_ID, c.getUserName())
				.putExtra(Constant.EXTRA_CHAT_TYPE, c.isGroup() ? Constant.CHATTYPE_GROUP : Constant.CHATTYPE_SINGLE));
	}

	private class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(getActivity()).inflate(R.layout.im_row_conversation, parent, false);
			EMConversation c = getItem(position);
			EaseUser user = EMHelper.getInstance().getUserInfo(c.getUserName());
			EMMessage last = c.getLastMessage();
			GlideAvatarUtils.setAvatar(getActivity(), user.getAvatar(), (ImageView) view.findViewById(R.id.avatar));
			((TextView) view.findViewById(R.id.name)).setText(user.getNick());
			((TextView) view.findViewById(R.id.message)).setText(((TextMessageBody) last.getBody()).getMessage());
			((TextView) view.findViewById(R.id.time)).setText(DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
			TextView unread = (TextView) view.findViewById(R.id.unread_msg_number);
			int count = c.getUnreadMsgCount();
			unread.setText(String.valueOf(count));
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
