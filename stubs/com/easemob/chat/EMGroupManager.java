// Stand-in for the Easemob IM SDK's EMGroupManager: groups with owner and members, kept in memory on this device; also the group side of the chat service for the backend stand-in.
package com.easemob.chat;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();
	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	private interface Call {
		void on(EMGroupChangeListener l);
	}

	private void tell(String user, final Call call) {
		EMChatManager.getInstance().notifyUser(user, new Runnable() {
			public void run() {
				for (EMGroupChangeListener l : listeners) {
					call.on(l);
				}
			}
		}, true);
	}

	public void addGroupChangeListener(EMGroupChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeGroupChangeListener(EMGroupChangeListener listener) {
		listeners.remove(listener);
	}

	EMGroup findGroup(String groupId) {
		return groups.get(groupId);
	}

	/** A group the signed-in user belongs to, or null. */
	public EMGroup getGroup(String groupId) {
		synchronized (EMChat.LOCK) {
			EMGroup g = groups.get(groupId);
			return g != null && g.hasMember(EMChatManager.getInstance().getCurrentUser()) ? g : null;
		}
	}

	/** The groups the signed-in user belongs to. */
	public List<EMGroup> getAllGroups() {
		synchronized (EMChat.LOCK) {
			String me = EMChatManager.getInstance().getCurrentUser();
			List<EMGroup> mine = new ArrayList<EMGroup>();
			for (EMGroup g : groups.values()) {
				if (g.hasMember(me)) {
					mine.add(g);
				}
			}
			return mine;
		}
	}

	/** Groups are kept in memory: nothing to load. */
	public void loadAllGroups() {
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			return require(groupId);
		}
	}

	/** The stand-in keeps one copy of each group, so the local one is always current. */
	public void createOrUpdateLocalGroup(EMGroup group) {
	}

	public void asyncGetGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
		final List<EMGroup> mine = getAllGroups();
		EMChat.post(new Runnable() {
			public void run() {
				callback.onSuccess(mine);
			}
		});
	}

	private EMGroup require(String groupId) throws EaseMobException {
		EMGroup g = groups.get(groupId);
		if (g == null) {
			throw new EaseMobException(-1, "group " + groupId + " not found");
		}
		return g;
	}

	private EMGroup requireOwned(String groupId) throws EaseMobException {
		EMGroup g = require(groupId);
		if (!g.getOwner().equals(EMChatManager.getInstance().requireUser())) {
			throw new EaseMobException(-1, "only the owner may do this");
		}
		return g;
	}

	public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			add(requireOwned(groupId), newMembers, EMChatManager.getInstance().getCurrentUser(), null);
		}
	}

	public void inviteUser(String groupId, String[] beInvited, String reason) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			EMGroup g = require(groupId);
			String me = EMChatManager.getInstance().requireUser();
			if (!g.hasMember(me)) {
				throw new EaseMobException(-1, "not a member of the group");
			}
			add(g, beInvited, me, reason);
		}
	}

	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			if (username.equals(requireOwned(groupId).getOwner())) {
				throw new EaseMobException(-1, "the owner cannot be removed");
			}
			removeMember(groupId, username);
		}
	}

	public void exitFromGroup(String groupId) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			EMGroup g = require(groupId);
			String me = EMChatManager.getInstance().requireUser();
			if (me.equals(g.getOwner()) || !g.hasMember(me)) {
				throw new EaseMobException(-1, "the owner dissolves the group; others must be members to leave");
			}
			g.members.remove(me);
		}
	}

	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			requireOwned(groupId);
			destroyGroup(groupId);
		}
	}

	public void changeGroupName(String groupId, String groupName) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			requireOwned(groupId).setGroupName(groupName);
		}
	}

	/** Asks the owner to let the signed-in user in; the owner hears of it when signed in here. */
	public void applyJoinToGroup(String groupId, final String reason) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			final EMGroup g = require(groupId);
			final String me = EMChatManager.getInstance().requireUser();
			// Groups here have no public or private kind, so any existing group takes an
			// application, whereas in the SDK join requests apply to public groups that need the
			// owner's approval.
			if (g.hasMember(me)) {
				throw new EaseMobException(-1, "already a member");
			}
			g.applicants.put(me, reason);
			tell(g.getOwner(), new Call() {
				public void on(EMGroupChangeListener l) {
					l.onApplicationReceived(g.getGroupId(), g.getGroupName(), me, reason);
				}
			});
		}
	}

	public void acceptApplication(String applicant, String groupId) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			EMGroup g = requireOwned(groupId);
			if (g.applicants.remove(applicant) == null) {
				throw new EaseMobException(-1, "no application from " + applicant);
			}
			add(g, new String[] { applicant }, g.getOwner(), null);
		}
	}

	public void declineApplication(String applicant, String groupId, String reason) throws EaseMobException {
		synchronized (EMChat.LOCK) {
			requireOwned(groupId).applicants.remove(applicant);
		}
	}

	private void add(final EMGroup g, String[] users, final String inviter, final String reason) {
		for (String user : users) {
			if (!g.hasMember(user)) {
				g.members.add(user);
				tell(user, new Call() {
					public void on(EMGroupChangeListener l) {
						l.onInvitationReceived(g.getGroupId(), g.getGroupName(), inviter, reason);
					}
				});
			}
		}
	}

	// The chat-server side, for the backend stand-in: no rights are checked, unknown group ids are ignored.

	/** Creates a group of owner and members with a new numeric id. */
	public EMGroup createGroup(String owner, String groupName, String[] members) {
		synchronized (EMChat.LOCK) {
			EMGroup g = new EMGroup(String.valueOf(ids.incrementAndGet()), groupName, owner);
			groups.put(g.getGroupId(), g);
			add(g, members, owner, null);
			return g;
		}
	}

	public void addMembers(String groupId, String[] members) {
		synchronized (EMChat.LOCK) {
			EMGroup g = groups.get(groupId);
			if (g != null) {
				add(g, members, g.getOwner(), null);
			}
		}
	}

	/** Removes a member, who is told onUserRemoved. */
	public void removeMember(String groupId, String username) {
		synchronized (EMChat.LOCK) {
			final EMGroup g = groups.get(groupId);
			if (g != null && g.members.remove(username)) {
				tell(username, new Call() {
					public void on(EMGroupChangeListener l) {
						l.onUserRemoved(g.getGroupId(), g.getGroupName());
					}
				});
			}
		}
	}

	/** Deletes the group; its members but the signed-in user are told onGroupDestroy. */
	public void destroyGroup(String groupId) {
		synchronized (EMChat.LOCK) {
			final EMGroup g = groups.remove(groupId);
			if (g == null) {
				return;
			}
			String me = EMChatManager.getInstance().getCurrentUser();
			for (String member : g.members) {
				if (!member.equals(me)) {
					tell(member, new Call() {
						public void on(EMGroupChangeListener l) {
							l.onGroupDestroy(g.getGroupId(), g.getGroupName());
						}
					});
				}
			}
		}
	}

	public void renameGroup(String groupId, String groupName) {
		synchronized (EMChat.LOCK) {
			EMGroup g = groups.get(groupId);
			if (g != null) {
				g.setGroupName(groupName);
			}
		}
	}
}
