package com.telvetra.app.project.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Screens of one flow (a picker chain, a purchase) that join explicitly, so the flow can close them together. */
public class ActivitiesManager {

	private static final ActivitiesManager instance = new ActivitiesManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivitiesManager getInstance() {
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

	/** Forgets every joined screen, finishing each one when finish is true. */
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
