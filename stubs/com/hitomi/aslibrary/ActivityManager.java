package com.hitomi.aslibrary;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ActivitySwitcher's activity stack (not served by any registry): the app's live activities,
 * oldest first, as ActivitySwitcher tracks them; finishAllActivity closes them all.
 */
public final class ActivityManager {
	private static final ActivityManager INSTANCE = new ActivityManager();
	final List<Activity> activities = new ArrayList<>();

	public static ActivityManager getInstance() {
		return INSTANCE;
	}

	public void finishAllActivity() {
		for (Activity a : new ArrayList<>(activities))
			a.finish();
		activities.clear();
	}
}
