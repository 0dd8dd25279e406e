// Stand-in for the Easemob IM SDK's EMMessage: a text or command message with string attributes.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

	public enum Type {
		TXT, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

	private final String msgId;
	private final Type type;
	private final String from;
	private final String to;
	private final MessageBody body;
	private final long msgTime;
	private final Map<String, String> attributes;
	private ChatType chatType = ChatType.Chat;
	private volatile boolean unread;

	private EMMessage(String msgId, Type type, String from, String to, MessageBody body, long msgTime, Map<String, String> attributes) {
		this.msgId = msgId;
		this.type = type;
		this.from = from;
		this.to = to;
		this.body = body;
		this.msgTime = msgTime;
		this.attributes = attributes;
	}

	private EMMessage(Type type, String from, String to, MessageBody body) {
		this(String.valueOf(ids.incrementAndGet()), type, from, to, body, System.currentTimeMillis(), new HashMap<String, String>());
	}

	/** A text message of the signed-in user to a user, or to a group after setChatType(GroupChat). */
	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(Type.TXT, EMChatManager.getInstance().getCurrentUser(), to, new TextMessageBody(content));
	}

	/** For the chat service and tests: a text message that another user's device sent, to hand over with EMChatManager.deliverMessage. */
	public static EMMessage createTxtMessage(String from, String to, String content) {
		return new EMMessage(Type.TXT, from, to, new TextMessageBody(content));
	}

	/** For the backend stand-in: a command message (e.g. "remote_sign_in") to hand over with EMChatManager.deliverMessage. */
	public static EMMessage createCmdMessage(String from, String to, String action) {
		return new EMMessage(Type.CMD, from, to, new CmdMessageBody(action));
	}

	/** The receiver's own copy. */
	EMMessage copy(boolean unread) {
		EMMessage m = new EMMessage(msgId, type, from, to, body, msgTime, new HashMap<String, String>(attributes));
		m.chatType = chatType;
		m.unread = unread;
		return m;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public MessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public boolean isUnread() {
		return unread;
	}

	void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return value;
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value != null ? value : defaultValue;
	}
}
