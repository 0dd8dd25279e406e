// Stand-in for the EaseUI library's EaseUser: a chat user with nick, avatar and the initial letter the contact list sorts by.
package com.easemob.easeui.domain;

import com.easemob.easeui.utils.EaseCommonUtils;

public class EaseUser {

	private final String username;
	private String nick;
	private String avatar;
	private String initialLetter;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/** The nick, or the username while there is none. */
	public String getNick() {
		return nick != null ? nick : username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getInitialLetter() {
		if (initialLetter == null) {
			EaseCommonUtils.setUserInitialLetter(this);
		}
		return initialLetter;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}
}
