// Stand-in for the EaseUI library's EaseGroupRemoveListener: a group listener for removal and dissolution only.
package com.easemob.easeui.ui;

import com.easemob.chat.EMGroupChangeListener;

public abstract class EaseGroupRemoveListener implements EMGroupChangeListener {

	@Override
	public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
	}

	@Override
	public void onApplicationReceived(String groupId, String groupName, String applicant, String reason) {
	}
}
