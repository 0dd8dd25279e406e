// Stand-in for the Easemob IM SDK's EMGroupChangeListener: group events for the signed-in user, on the main thread.
package com.easemob.chat;

public interface EMGroupChangeListener {
	/** The user was made a member of a group (created with them, invited, or their application accepted). */
	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	/** Someone asks to join a group the user owns. */
	void onApplicationReceived(String groupId, String groupName, String applicant, String reason);

	void onUserRemoved(String groupId, String groupName);

	void onGroupDestroy(String groupId, String groupName);
}
