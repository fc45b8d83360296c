package com.hq88.enterprise.utility;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The open activities, so that all of them can be closed at once (log out, new login). */
public class ActivityHolder {
	private static final ActivityHolder INSTANCE = new ActivityHolder();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityHolder getInstance() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public synchronized void finishAllActivity() {
		List<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
