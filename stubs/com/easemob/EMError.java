// Stand-in for the Easemob IM SDK's EMError: the codes a connection listener is told when the service ends a session.
package com.easemob;

public class EMError {
	public static final int USER_REMOVED = -1023;
	public static final int CONNECTION_CONFLICT = -1014;
}
