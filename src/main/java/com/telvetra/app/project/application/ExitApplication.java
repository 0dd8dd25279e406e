/*
 * Finishes every screen in ActivitiesStack, empties ActivitiesManager without finishing its
 * screens, then finishes the given activity.
 */
package com.telvetra.app.project.application;

import android.app.Activity;

/** Leaves the app by closing every open screen. */
public class ExitApplication {

	private static final ExitApplication instance = new ExitApplication();

	public static ExitApplication getInstance() {
		return instance;
	}

	public void exit(Activity activity) {
		ActivitiesStack.getInstance().popAll(true);
		ActivitiesManager.getInstance().popAll(false);
		// The caller is finished even if it never joined the stack.
		activity.finish();
	}
}
