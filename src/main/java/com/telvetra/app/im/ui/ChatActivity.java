/*
 * Shows one conversation from the chat SDK, with a user or a group, and sends text messages into
 * it. onCreate resolves the conversation from the extras. While the screen is resumed it listens
 * for new-message events. It reloads the list from the conversation on each event for this chat
 * and after each successful send, and hands messages for other chats to the notifier. The static
 * activityInstance points at the most recently created screen until that screen is destroyed.
 */
package com.telvetra.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.telvetra.app.im.qmotor.Constant;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseChatActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.find.UserHomepagerActivity;

import java.util.ArrayList;
import java.util.List;

/** A chat with a user or a club (extras userId, chatType 2 for a club): its messages and a text box to send. */
public class ChatActivity extends BaseChatActivity implements EMEventListener, View.OnClickListener {

	/** The open chat screen, or null. */
	public static ChatActivity activityInstance;

	private String toChatUsername;
	private boolean isGroup;
	private EMConversation conversation;
	private ListView listView;
	private EditText input;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private final MessageAdapter adapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toChatUsername = getIntent().getStringExtra(Constant.EXTRA_USER_ID);
		// Without a chat id there is nothing to open, so the screen closes before activityInstance
		// is set or a conversation is fetched.
		if (TextUtils.isEmpty(toChatUsername)) {
			finish();
			return;
		}
		activityInstance = this;
		// Any chat type other than CHATTYPE_GROUP, including a missing extra, opens a single chat.
		isGroup = getIntent().getIntExtra(Constant.EXTRA_CHAT_TYPE, Constant.CHATTYPE_SINGLE) == Constant.CHATTYPE_GROUP;
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
				isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
		setContentView(R.layout.im_activity_chat);
		((TextView) findViewById(R.id.chat_title)).setText(EMHelper.getInstance().getUserInfo(toChatUsername).getNick());
		listView = (ListView) findViewById(R.id.chat_list);
		listView.setAdapter(adapter);
		input = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.chat_back).setOnClickListener(this);
		findViewById(R.id.chat_detail).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMHelper.getInstance().pushActivity(this);
		// Only new-message events are delivered, and only between onResume and onPause; the
		// refresh below picks up messages that arrived while the screen was paused.
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		refresh();
	}

	@Override
	protected void onPause() {
		// Events stop reaching the screen once it leaves the foreground.
		EMChatManager.getInstance().unregisterEventListener(this);
		EMHelper.getInstance().popActivity(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer ChatActivity may already have replaced the static reference in its own onCreate,
		// so the field is cleared only while it still points here.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		// A group message is addressed to the group id, so its chat is getTo; a single-chat
		// message belongs to the chat of its sender.
		String chatId = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
		if (chatId.equals(toChatUsername)) {
			refresh();
		} else {
			EMHelper.getInstance().getNotifier().onNewMsg(message);
		}
	}

	private void refresh() {
		// Marks everything read, because the messages are now on screen, then replaces the whole
		// list and scrolls to the newest message.
		conversation.markAllMessagesAsRead();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			send(input.getText().toString().trim());
			break;
		case R.id.chat_back:
			finish();
			break;
		case R.id.chat_detail:
			Intent intent = isGroup ? new Intent(this, GroupDetailsActivity.class).putExtra("groupId", toChatUsername)
					: new Intent(this, UserHomepagerActivity.class).putExtra(UserHomepagerActivity.USER_HX_ID, toChatUsername);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void send(String text) {
		// The text arrives trimmed, so input made only of spaces is not sent.
		if (text.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// The box is emptied at once, before the send result comes back.
		input.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
				// Reloading from the conversation shows the message that was just sent.
				refresh();
			}

			public void onError(int code, String error) {
				ShowToast.showShort(ChatActivity.this, "发送失败: " + error);
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(ChatActivity.this).inflate(R.layout.im_row_chat_message, parent, false);
			EMMessage message = getItem(position);
			// Messages from the signed-in user are aligned to the end and all others to the start;
			// the root of the row layout must be a LinearLayout for this cast.
			boolean mine = message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			((LinearLayout) view).setGravity(mine ? Gravity.END : Gravity.START);
			((TextView) view.findViewById(R.id.name)).setText(EMHelper.getInstance().getUserInfo(message.getFrom()).getNick() + "  "
					+ DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
			((TextView) view.findViewById(R.id.content)).setText(((TextMessageBody) message.getBody()).getMessage());
			return view;
		}
	}
}
