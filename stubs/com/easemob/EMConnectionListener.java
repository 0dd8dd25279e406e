// Stand-in for the Easemob IM SDK's EMConnectionListener: told when a user is signed in on this device, and when the service ends the session.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	/** The session ended: EMError.CONNECTION_CONFLICT (signed in on another device) or EMError.USER_REMOVED. */
	void onDisconnected(int error);
}
