// Stand-in for the Easemob IM SDK's EMContactListener: contact events for the signed-in user, on the main thread.
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
	void onContactAdded(List<String> usernames);

	void onContactDeleted(List<String> usernames);

	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);
}
