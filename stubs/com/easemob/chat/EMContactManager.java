// Stand-in for the Easemob IM SDK's EMContactManager: friend requests, contacts and blacklists, kept in memory on this device.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	private final Map<String, List<String>> blacklists = new HashMap<String, List<String>>();
	/** invitee -> inviter -> reason */
	private final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
	private volatile EMContactListener listener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		this.listener = listener;
	}

	private static <V> V of(Map<String, V> map, String user, V empty) {
		V v = map.get(user);
		if (v == null) {
			v = empty;
			map.put(user, v);
		}
		return v;
	}

	private Set<String> contactsOf(String user) {
		return of(contacts, user, new LinkedHashSet<String>());
	}

	private Map<String, String> invitationsTo(String user) {
		return of(invitations, user, new LinkedHashMap<String, String>());
	}

	private abstract class Call implements Runnable {
		public void run() {
			EMContactListener l = listener;
			if (l != null) {
				on(l);
			}
		}

		abstract void on(EMContactListener l);
	}

	/** Sends a friend request; the other user is told onContactInvited when signed in here. */
	public void addContact(String username, final String reason) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			final String me = EMChatManager.getInstance().requireUser();
			if (TextUtils.isEmpty(username) || username.equals(me) || contactsOf(me).contains(username)) {
				throw new EaseMobException(-1, "cannot add " + username);
			}
			invitationsTo(username).put(me, reason);
			EMChatManager.getInstance().notifyUser(username, new Call() {
				void on(EMContactListener l) {
					l.onContactInvited(me, reason);
				}
			}, true);
		}
	}

	/** Accepts a friend request to the signed-in user: both become contacts. */
	public void acceptInvitation(final String username) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			final String me = EMChatManager.getInstance().requireUser();
			if (invitationsTo(me).remove(username) == null) {
				throw new EaseMobException(-1, "no request from " + username);
			}
			contactsOf(me).add(username);
			contactsOf(username).add(me);
			EMChatManager.getInstance().notifyUser(me, new Call() {
				void on(EMContactListener l) {
					l.onContactAdded(Collections.singletonList(username));
				}
			}, false);
			EMChatManager.getInstance().notifyUser(username, new Call() {
				void on(EMContactListener l) {
					l.onContactAgreed(me);
				}
			}, true);
		}
	}

	public void refuseInvitation(String username) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			invitationsTo(EMChatManager.getInstance().requireUser()).remove(username);
		}
	}

	/** Ends the friendship on both sides; the other user is told onContactDeleted. */
	public void deleteContact(String username) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			final String me = EMChatManager.getInstance().requireUser();
			contactsOf(me).remove(username);
			contactsOf(username).remove(me);
			EMChatManager.getInstance().notifyUser(username, new Call() {
				void on(EMContactListener l) {
					l.onContactDeleted(Collections.singletonList(me));
				}
			}, true);
		}
	}

	public List<String> getContactUserNames() throws EaseMobException {
		synchronized (EMChat.LOCK) {
			return new ArrayList<String>(contactsOf(EMChatManager.getInstance().requireUser()));
		}
	}

	/** Whether two users are each other's contacts (the service's own view, for the backend stand-in). */
	public boolean areContacts(String a, String b) {
		synchronized (EMChat.LOCK) {
			return contactsOf(a).contains(b);
		}
	}

	public List<String> getBlackListUsernames() {
		synchronized (EMChat.LOCK) {
			return new ArrayList<String>(of(blacklists, EMChatManager.getInstance().getCurrentUser(), new ArrayList<String>()));
		}
	}

	/**
	 * The name is only added to a stored list here, and message delivery in this stub never reads
	 * that list, whereas in the SDK a blacklisted user's messages are no longer received.
	 */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			List<String> list = of(blacklists, EMChatManager.getInstance().requireUser(), new ArrayList<String>());
			if (!list.contains(username)) {
				list.add(username);
			}
		}
	}
}
