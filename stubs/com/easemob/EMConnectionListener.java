// Stand-in for the Easemob IM SDK's EMConnectionListener: told when a user is signed in on this device.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();
}
