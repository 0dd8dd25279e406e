package com.telvetra.app.im.qmotor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupChangeListener;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.CloseMsgGroupSps;
import com.easemob.exceptions.EaseMobException;
import com.telvetra.app.im.db.InviteMessgeDao;
import com.telvetra.app.im.db.UserDao;
import com.telvetra.app.im.domain.InviteMessage;
import com.telvetra.app.im.domain.RobotUser;
import com.telvetra.app.im.parse.UserProfileManager;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.db.CmdLoaclMessage;
import com.telvetra.app.qmotor.db.CupboardSQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.qbusict.cupboard.CupboardFactory;

/** The app's side of the chat SDK: the signed-in user's contacts and clubs, their sync, broadcasts and notifications. */
public class EMHelper {

	public interface DataSyncListener {
		void onSyncComplete(boolean success);
	}

	private static final EMHelper instance = new EMHelper();

	private Context appContext;
	private final UserProfileManager userProfileManager = new UserProfileManager();
	private final EmModel model = new EmModel();
	private final Notifier notifier = new Notifier();
	private final List<Activity> activityList = new ArrayList<Activity>();
	private final List<DataSyncListener> syncContactsListeners = new CopyOnWriteArrayList<DataSyncListener>();
	private final List<DataSyncListener> syncBlackListListeners = new CopyOnWriteArrayList<DataSyncListener>();
	private final List<EMValueCallBack<List<String>>> syncCallbacks = new ArrayList<EMValueCallBack<List<String>>>();

	/** The user whom contactList, robotList and contactsSynced belong to. */
	private String cacheUser;
	private Map<String, EaseUser> contactList;
	private Map<String, RobotUser> robotList;
	private boolean contactsSynced;
	private boolean syncingContacts;

	public static EMHelper getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
		PreferenceManager.init(appContext);
		userProfileManager.init(appContext);
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		EMChatManager.getInstance().registerEventListener(cmdListener, new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewCMDMessage });
		registerGroupAndContactListener();
		EMChat.getInstance().init(appContext);
	}

	/** Contact and group events update the lists and are told to the screens as local broadcasts. */
	public void registerGroupAndContactListener() {
		EMContactManager.getInstance().setContactListener(contactListener);
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);
	}

	public boolean isLoggedIn() {
		return EMChat.getInstance().isLoggedIn();
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		userProfileManager.reset();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void setCurrentUserName(String username) {
		PreferenceManager.getInstance().setCurrentUsername(username);
	}

	/** The name last set, else the signed-in user. */
	public String getCurrentUsernName() {
		String name = PreferenceManager.getInstance().getCurrentUsername();
		return name != null ? name : EMChatManager.getInstance().getCurrentUser();
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	public EmModel getModel() {
		return model;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	private synchronized void checkUser() {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null ? cacheUser != null : !user.equals(cacheUser)) {
			cacheUser = user;
			contactList = null;
			robotList = null;
			contactsSynced = false;
		}
	}

	public synchronized Map<String, EaseUser> getContactList() {
		checkUser();
		if (contactList == null) {
			contactList = new ConcurrentHashMap<String, EaseUser>();
			if (isLoggedIn()) {
				contactList.putAll(new UserDao(appContext).getContactList());
			}
		}
		return contactList;
	}

	public synchronized Map<String, RobotUser> getRobotList() {
		checkUser();
		if (robotList == null) {
			robotList = new ConcurrentHashMap<String, RobotUser>();
			if (isLoggedIn()) {
				robotList.putAll(new UserDao(appContext).getRobotUser());
			}
		}
		return robotList;
	}

	public synchronized void setRobotList(Map<String, RobotUser> robots) {
		checkUser();
		robotList = new ConcurrentHashMap<String, RobotUser>(robots);
	}

	/** Keeps the name and picture of a club for the chat screens. */
	public void saveStangerList(RobotUser robot) {
		new UserDao(appContext).saveRobotUser(robot);
	}

	/** The contact, club or the user themself with this chat id, by its nick and avatar. */
	public EaseUser getUserInfo(String id) {
		if (id.equals(EMChatManager.getInstance().getCurrentUser())) {
			return userProfileManager.getCurrentUserInfo();
		}
		EaseUser user = getContactList().get(id);
		if (user == null) {
			user = getRobotList().get(id);
		}
		if (user == null) {
			user = new EaseUser(id);
			EMGroup group = EMGroupManager.getInstance().getGroup(id);
			if (group != null) {
				user.setNick(group.getGroupName());
			}
		}
		return user;
	}

	public synchronized boolean isContactsSyncedWithServer() {
		checkUser();
		return contactsSynced;
	}

	public void addSyncContactListener(DataSyncListener listener) {
		if (!syncContactsListeners.contains(listener)) {
			syncContactsListeners.add(listener);
		}
	}

	public void removeSyncContactListener(DataSyncListener listener) {
		syncContactsListeners.remove(listener);
	}

	public void addSyncBlackListListener(DataSyncListener listener) {
		if (!syncBlackListListeners.contains(listener)) {
			syncBlackListListeners.add(listener);
		}
	}

	public void removeSyncBlackListListener(DataSyncListener listener) {
		syncBlackListListeners.remove(listener);
	}

	/**
	 * Loads the contacts and their nicks and avatars on a worker thread, then tells the contact, blacklist and contact-info
	 * sync listeners and the callback. A call during a sync gets that sync's result.
	 */
	public void asyncFetchContactsFromServer(EMValueCallBack<List<String>> callback) {
		synchronized (this) {
			if (callback != null) {
				syncCallbacks.add(callback);
			}
			if (syncingContacts) {
				return;
			}
			syncingContacts = true;
		}
		new Thread(new Runnable() {
			public void run() {
				syncContacts();
			}
		}).start();
	}

	private void syncContacts() {
		List<String> names = null;
		EaseMobException error = null;
		try {
			names = EMContactManager.getInstance().getContactUserNames();
			final Map<String, EaseUser> users = new HashMap<String, EaseUser>();
			Map<String, EaseUser> contacts = getContactList();
			for (String name : names) {
				EaseUser user = contacts.get(name);
				users.put(name, user != null ? user : new EaseUser(name));
			}
			if (!names.isEmpty()) {
				// runs on this thread
				userProfileManager.asyncFetchContactInfosFromServer(names, new EMValueCallBack<List<EaseUser>>() {
					public void onSuccess(List<EaseUser> infos) {
						for (EaseUser info : infos) {
							users.put(info.getUsername(), info);
						}
					}

					public void onError(int code, String message) {
					}
				});
			}
			contacts.keySet().retainAll(users.keySet());
			contacts.putAll(users);
			new UserDao(appContext).saveContactList(users.values());
			synchronized (this) {
				contactsSynced = true;
			}
		} catch (EaseMobException e) {
			error = e;
		}
		for (DataSyncListener l : syncContactsListeners) {
			l.onSyncComplete(error == null);
		}
		for (DataSyncListener l : syncBlackListListeners) {
			l.onSyncComplete(error == null);
		}
		userProfileManager.notifyContactInfosSyncListener(error == null);
		List<EMValueCallBack<List<String>>> callbacks;
		synchronized (this) {
			syncingContacts = false;
			callbacks = new ArrayList<EMValueCallBack<List<String>>>(syncCallbacks);
			syncCallbacks.clear();
		}
		for (EMValueCallBack<List<String>> cb : callbacks) {
			if (error == null) {
				cb.onSuccess(names);
			} else {
				cb.onError(error.getErrorCode(), error.getMessage());
			}
		}
	}

	private void broadcast(String action) {
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(action));
	}

	private void saveInvite(String from, String reason, InviteMessage.Status status, String groupId, String groupName) {
		InviteMessage message = new InviteMessage();
		message.from = from;
		message.reason = reason;
		message.status = status;
		message.groupId = groupId;
		message.groupName = groupName;
		message.time = System.currentTimeMillis();
		new InviteMessgeDao(appContext).saveMessage(message);
	}

	/** Tells the screens and syncs the contacts again (the sync listeners refresh the contact page). */
	private void contactsChanged() {
		broadcast(Constant.ACTION_CONTACT_CHANAGED);
		asyncFetchContactsFromServer(null);
	}

	private final EMConnectionListener connectionListener = new EMConnectionListener() {
		public void onConnected() {
			if (!isContactsSyncedWithServer()) {
				asyncFetchContactsFromServer(null);
			}
		}

		/** Signed in elsewhere or removed: the main screen (brought back on top) shows its dialog, which leads to Login. */
		public void onDisconnected(int error) {
			if (error != EMError.USER_REMOVED && error != EMError.CONNECTION_CONFLICT) {
				return;
			}
			String extra = error == EMError.USER_REMOVED ? Constant.ACCOUNT_REMOVED : Constant.ACCOUNT_CONFLICT;
			appContext.startActivity(new Intent(appContext, MenuActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(extra, true));
		}
	};

	private final EMContactListener contactListener = new EMContactListener() {
		public void onContactAdded(List<String> usernames) {
			contactsChanged();
		}

		public void onContactDeleted(List<String> usernames) {
			for (String name : usernames) {
				new InviteMessgeDao(appContext).deleteMessage(name);
			}
			contactsChanged();
		}

		public void onContactInvited(String username, String reason) {
			new InviteMessgeDao(appContext).deleteMessage(username);
			saveInvite(username, reason, InviteMessage.Status.BEINVITEED, null, null);
			contactsChanged();
		}

		public void onContactAgreed(String username) {
			saveInvite(username, null, InviteMessage.Status.BEAGREED, null, null);
			contactsChanged();
		}
	};

	private final EMGroupChangeListener groupListener = new EMGroupChangeListener() {
		public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
			broadcast(Constant.ACTION_GROUP_CHANAGED);
		}

		public void onApplicationReceived(String groupId, String groupName, String applicant, String reason) {
			saveInvite(applicant, reason, InviteMessage.Status.BEAPPLYED, groupId, groupName);
			broadcast(Constant.ACTION_GROUP_CHANAGED);
			// the contact page shows the new request
			for (DataSyncListener l : syncContactsListeners) {
				l.onSyncComplete(true);
			}
		}

		public void onUserRemoved(String groupId, String groupName) {
			broadcast(Constant.ACTION_GROUP_CHANAGED);
		}

		public void onGroupDestroy(String groupId, String groupName) {
			broadcast(Constant.ACTION_GROUP_CHANAGED);
		}
	};

	/**
	 * Keeps each system command message (attributes msg_id, title, content, time, ext) for the message centre; "remote_sign_in"
	 * only tells an open sign-in screen to reload.
	 */
	private final EMEventListener cmdListener = new EMEventListener() {
		public void onEvent(EMNotifierEvent event) {
			EMMessage message = (EMMessage) event.getData();
			String action = ((CmdMessageBody) message.getBody()).action;
			if ("remote_sign_in".equals(action)) {
				return;
			}
			CmdLoaclMessage item = new CmdLoaclMessage();
			item.action = action;
			item.msgId = message.getStringAttribute("msg_id", null);
			item.titile = message.getStringAttribute("title", "");
			item.content = message.getStringAttribute("content", "");
			item.ext = message.getStringAttribute("ext", null);
			item.time = message.getStringAttribute("time",
					new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime())));
			CupboardSQLiteOpenHelper helper = new CupboardSQLiteOpenHelper(appContext);
			try {
				CupboardFactory.cupboard().withDatabase(helper.getWritableDatabase()).put(item);
			} finally {
				helper.close();
			}
		}
	};

	/** Shows a new chat message as a system notification while no screen of the app is in front. */
	public class Notifier {
		public void onNewMsg(EMMessage message) {
			if (message == null || !activityList.isEmpty() || !model.getSettingMsgNotification()) {
				return;
			}
			boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
			String chatId = group ? message.getTo() : message.getFrom();
			if (new CloseMsgGroupSps(appContext).isMsgNoticeClosed(chatId)) {
				return;
			}
			NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel("im", "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(appContext, "im");
			} else {
				builder = new Notification.Builder(appContext);
			}
			Intent intent = new Intent(appContext, ChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(Constant.EXTRA_USER_ID, chatId)
					.putExtra(Constant.EXTRA_CHAT_TYPE, group ? Constant.CHATTYPE_GROUP : Constant.CHATTYPE_SINGLE);
			String text = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
			int defaults = (model.getSettingMsgSound() ? Notification.DEFAULT_SOUND : 0)
					| (model.getSettingMsgVibrate() ? Notification.DEFAULT_VIBRATE : 0);
			builder.setSmallIcon(android.R.drawable.stat_notify_chat).setAutoCancel(true).setDefaults(defaults)
					.setContentTitle(getUserInfo(chatId).getNick())
					.setContentText(group ? getUserInfo(message.getFrom()).getNick() + ": " + text : text)
					.setContentIntent(PendingIntent.getActivity(appContext, chatId.hashCode(), intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			manager.notify(chatId.hashCode(), builder.build());
		}
	}
}
