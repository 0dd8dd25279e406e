// Stand-in for the Easemob IM SDK's EMEventListener: receives chat events on the main thread.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
