package com.telvetra.app.im.domain;

import com.easemob.easeui.domain.EaseUser;

/** A chat id that is not a contact (a club), with the name and picture to show for it. */
public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username);
	}
}
