// Stand-in for the Easemob IM SDK's EMConversation: the messages a user has with another user or a group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one conversation's messages in arrival order; the readers lock EMChat.LOCK, while
 * addMessage and clear expect their caller, EMChatManager, to hold it.
 */
public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String username;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String username, EMConversationType type) {
		this.username = username;
		this.type = type;
	}

	/** The other user's name, or the group id. */
	public String getUserName() {
		return username;
	}

	public EMConversationType getType() {
		return type;
	}

	public boolean isGroup() {
		return type == EMConversationType.GroupChat;
	}

	public int getUnreadMsgCount() {
		synchronized (EMChat.LOCK) {
			int count = 0;
			for (EMMessage m : messages) {
				if (m.isUnread()) {
					count++;
				}
			}
			return count;
		}
	}

	public int getMsgCount() {
		synchronized (EMChat.LOCK) {
			return messages.size();
		}
	}

	public List<EMMessage> getAllMessages() {
		synchronized (EMChat.LOCK) {
			return new ArrayList<EMMessage>(messages);
		}
	}

	public EMMessage getLastMessage() {
		synchronized (EMChat.LOCK) {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	public void markAllMessagesAsRead() {
		synchronized (EMChat.LOCK) {
			for (EMMessage m : messages) {
				m.setUnread(false);
			}
		}
	}

	void addMessage(EMMessage message) {
		messages.add(message);
	}

	void clear() {
		messages.clear();
	}
}
