package com.telvetra.app.project.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Every open screen of the app (BaseFragmentActivity joins on create), so logout and exit close them all. */
public class ActivitiesStack {

	private static final ActivitiesStack instance = new ActivitiesStack();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivitiesStack getInstance() {
		return instance;
	}

	public void push(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void pop(Activity activity) {
		activities.remove(activity);
	}

	/** Forgets every screen, finishing each one when finish is true. */
	public void popAll(boolean finish) {
		List<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		if (finish) {
			for (int i = open.size() - 1; i >= 0; i--) {
				if (!open.get(i).isFinishing()) {
					open.get(i).finish();
				}
			}
		}
	}
}
