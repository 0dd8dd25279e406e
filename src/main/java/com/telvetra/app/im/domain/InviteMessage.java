package com.telvetra.app.im.domain;

/** A friend request, its answer, or a request to join a club the user owns. */
public class InviteMessage {

	public enum Status {
		/** someone asks to be a friend */
		BEINVITEED,
		/** someone accepted the user's request */
		BEAGREED,
		/** someone asks to join the club groupId */
		BEAPPLYED,
		AGREED, REFUSED
	}

	public int id;
	public String from;
	public long time;
	public String reason;
	public Status status;
	public String groupId;
	public String groupName;
}
