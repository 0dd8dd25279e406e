// Stand-in for the Easemob IM SDK's EMChatManager: sign-in, conversations, messages and chat events, kept in memory on this device (no server, no network).
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	private final Set<String> accounts = new HashSet<String>();
	/** user -> conversation id -> conversation */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** Notices for users who are not signed in here; they run when the user signs in. */
	private final Map<String, List<Runnable>> pending = new HashMap<String, List<Runnable>>();
	private final Map<EMEventListener, Set<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, Set<EMNotifierEvent.Event>>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** The signed-in user, or "" when nobody is signed in. */
	public String getCurrentUser() {
		synchronized (EMChat.LOCK) {
			return currentUser == null ? "" : currentUser;
		}
	}

	boolean isSignedIn() {
		synchronized (EMChat.LOCK) {
			return currentUser != null;
		}
	}

	String requireUser() throws EaseMobException {
		synchronized (EMChat.LOCK) {
			if (currentUser == null) {
				throw new EaseMobException(-1001, "not logged in");
			}
			return currentUser;
		}
	}

	public void createAccountOnServer(String username, String password) throws EaseMobException {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			throw new EaseMobException(-1021, "username or password is empty");
		}
		synchronized (EMChat.LOCK) {
			if (!accounts.add(username)) {
				throw new EaseMobException(-1015, "user already exists");
			}
		}
	}

	/** Any non-empty user signs in: there is no server to check the password against. */
	public void login(String username, String password, final EMCallBack callback) {
		if (TextUtils.isEmpty(username)) {
			EMChat.post(new Runnable() {
				public void run() {
					callback.onError(-1005, "username is empty");
				}
			});
			return;
		}
		signIn(username, new Runnable() {
			public void run() {
				callback.onSuccess();
			}
		});
	}

	/** Sets the user, then runs done, the connection listeners and the notices kept for the user, in this order. */
	void signIn(String username, Runnable done) {
		List<Runnable> queued;
		synchronized (EMChat.LOCK) {
			currentUser = username;
			accounts.add(username);
			queued = pending.remove(username);
		}
		EMChat.getInstance().saveUser(username);
		if (done != null) {
			EMChat.post(done);
		}
		for (final EMConnectionListener l : connectionListeners) {
			EMChat.post(new Runnable() {
				public void run() {
					l.onConnected();
				}
			});
		}
		if (queued != null) {
			for (Runnable r : queued) {
				EMChat.post(r);
			}
		}
	}

	public void logout() {
		synchronized (EMChat.LOCK) {
			currentUser = null;
		}
		EMChat.getInstance().saveUser(null);
	}

	/** For the chat service: ends the signed-in user's session (EMError.CONNECTION_CONFLICT or USER_REMOVED) and tells the connection listeners. */
	public void disconnect(final int error) {
		logout();
		for (final EMConnectionListener l : connectionListeners) {
			EMChat.post(new Runnable() {
				public void run() {
					l.onDisconnected(error);
				}
			});
		}
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	/** The nick serves push notifications only, which this stand-in has none of. */
	public boolean updateCurrentUserNick(String nick) {
		return isSignedIn();
	}

	/** Conversations are kept in memory: nothing to load. */
	public void loadAllConversations() {
	}

	/** Runs r on the main thread if user is signed in here; otherwise keeps it for the user's next sign-in when keep is set. */
	void notifyUser(String user, Runnable r, boolean keep) {
		synchronized (EMChat.LOCK) {
			if (user.equals(currentUser)) {
				EMChat.post(r);
			} else if (keep) {
				List<Runnable> list = pending.get(user);
				if (list == null) {
					list = new ArrayList<Runnable>();
					pending.put(user, list);
				}
				list.add(r);
			}
		}
	}

	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		synchronized (eventListeners) {
			eventListeners.put(listener, EnumSet.copyOf(Arrays.asList(events)));
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		synchronized (eventListeners) {
			eventListeners.remove(listener);
		}
	}

	private void fireEvent(EMNotifierEvent.Event event, Object data) {
		List<EMEventListener> targets = new ArrayList<EMEventListener>();
		synchronized (eventListeners) {
			for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> e : eventListeners.entrySet()) {
				if (e.getValue().contains(event)) {
					targets.add(e.getKey());
				}
			}
		}
		for (EMEventListener l : targets) {
			l.onEvent(new EMNotifierEvent(event, data));
		}
	}

	private Map<String, EMConversation> conversationsOf(String user) {
		Map<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	private EMConversation conversationOf(String user, String id, EMConversation.EMConversationType type) {
		Map<String, EMConversation> map = conversationsOf(user);
		EMConversation c = map.get(id);
		if (c == null) {
			c = new EMConversation(id, type);
			map.put(id, c);
		}
		return c;
	}

	public Map<String, EMConversation> getAllConversations() {
		synchronized (EMChat.LOCK) {
			return new HashMap<String, EMConversation>(conversationsOf(getCurrentUser()));
		}
	}

	public EMConversation getConversation(String username) {
		return getConversationByType(username, EMConversation.EMConversationType.Chat);
	}

	public EMConversation getConversationByType(String id, EMConversation.EMConversationType type) {
		synchronized (EMChat.LOCK) {
			return conversationOf(getCurrentUser(), id, type);
		}
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : getAllConversations().values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	public boolean clearConversation(String id) {
		synchronized (EMChat.LOCK) {
			EMConversation c = conversationsOf(getCurrentUser()).get(id);
			if (c == null) {
				return false;
			}
			c.clear();
			return true;
		}
	}

	/** Sends a message of the signed-in user: kept in the sender's conversation and handed to the receivers. */
	public void sendMessage(EMMessage message, final EMCallBack callback) {
		String error;
		synchronized (EMChat.LOCK) {
			error = !message.getFrom().equals(currentUser) ? "not logged in as the sender" : deliver(message);
			if (error == null) {
				EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
						? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
				conversationOf(currentUser, message.getTo(), type).addMessage(message.copy(false));
			}
		}
		final String err = error;
		EMChat.post(new Runnable() {
			public void run() {
				if (err == null) {
					callback.onSuccess();
				} else {
					callback.onError(-1, err);
				}
			}
		});
	}

	/**
	 * For the backend stand-in: hands a message from its sender to its receiver (a user, or with GroupChat every member of the
	 * group but the sender), as the chat server would. Text goes into the receivers' conversations; a signed-in receiver gets
	 * EventNewMessage or EventNewCMDMessage, and a CMD message to another user is kept until that user signs in.
	 */
	public void deliverMessage(EMMessage message) {
		synchronized (EMChat.LOCK) {
			deliver(message);
		}
	}

	private String deliver(EMMessage message) {
		List<String> receivers;
		String conversationId;
		EMConversation.EMConversationType type;
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			EMGroup group = EMGroupManager.getInstance().findGroup(message.getTo());
			if (group == null || !group.hasMember(message.getFrom())) {
				return "not a member of group " + message.getTo();
			}
			receivers = group.getMembers();
			receivers.remove(message.getFrom());
			conversationId = message.getTo();
			type = EMConversation.EMConversationType.GroupChat;
		} else {
			receivers = Collections.singletonList(message.getTo());
			conversationId = message.getFrom();
			type = EMConversation.EMConversationType.Chat;
		}
		final boolean cmd = message.getType() == EMMessage.Type.CMD;
		for (String receiver : receivers) {
			final EMMessage copy = message.copy(!cmd);
			if (!cmd) {
				conversationOf(receiver, conversationId, type).addMessage(copy);
			}
			notifyUser(receiver, new Runnable() {
				public void run() {
					fireEvent(cmd ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, copy);
				}
			}, cmd);
		}
		return null;
	}
}
