package com.telvetra.app.project.widget;

import android.app.Activity;
import android.content.Intent;

import com.telvetra.app.qmotor.ui.find.ClubSearchActivity;

/**
 * The menu of the "my clubs" screen: start a club (the contact picker in its "NewGroup" mode) or
 * look for clubs to join (ClubSearchActivity).
 */
public class ClubWindow extends MenuPopWindow {

	public ClubWindow(Activity activity) {
		super(activity);
		addNewClubItem();
		addItem("查找俱乐部", new Intent(activity, ClubSearchActivity.class));
	}
}
