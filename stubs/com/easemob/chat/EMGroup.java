// Stand-in for the Easemob IM SDK's EMGroup: a chat group with its owner and members.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroup {

	private final String groupId;
	private final String owner;
	private String groupName;
	/** The owner comes first. */
	final List<String> members = new ArrayList<String>();
	/** Pending join requests: applicant -> reason. */
	final Map<String, String> applicants = new LinkedHashMap<String, String>();

	EMGroup(String groupId, String groupName, String owner) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		members.add(owner);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		synchronized (EMChat.LOCK) {
			return groupName;
		}
	}

	void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		synchronized (EMChat.LOCK) {
			return new ArrayList<String>(members);
		}
	}

	boolean hasMember(String user) {
		return members.contains(user);
	}
}
