package com.telvetra.app.project.widget;

import android.app.Activity;
import android.content.Intent;

import com.telvetra.app.qmotor.ui.club.AddFriendsActivity;

/**
 * The club tab's "+" menu: add a friend (AddFriendsActivity) or start a club (the contact picker
 * in its "NewGroup" mode).
 */
public class AddPopWindow extends MenuPopWindow {

	public AddPopWindow(Activity activity) {
		super(activity);
		addItem("添加好友", new Intent(activity, AddFriendsActivity.class));
		addNewClubItem();
	}
}
