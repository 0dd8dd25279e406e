// Stand-in for the Easemob IM SDK's CmdMessageBody: the action of a command (CMD) message.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
