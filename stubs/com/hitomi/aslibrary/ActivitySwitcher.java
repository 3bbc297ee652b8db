package com.hitomi.aslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;

import java.util.List;

/**
 * Stand-in for ActivitySwitcher (not served by any registry): tracks the app's activities once init has
 * been called with the Application; showSwitch lists them on the top one, newest first, and picking one
 * closes those above it; a swipe in from the left edge shows the list; finishSwitch closes the list if it
 * is shown, else the activity.
 */
public final class ActivitySwitcher {
	private static final ActivitySwitcher INSTANCE = new ActivitySwitcher();
	private AlertDialog dialog;
	private float downX = -1;

	public static ActivitySwitcher getInstance() {
		return INSTANCE;
	}

	public void init(Application application) {
		final List<Activity> stack = ActivityManager.getInstance().activities;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { stack.add(a); }
			public void onActivityDestroyed(Activity a) { stack.remove(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		});
	}

	public void showSwitch() {
		final List<Activity> stack = ActivityManager.getInstance().activities;
		if (stack.isEmpty())
			return;
		final int top = stack.size() - 1;
		CharSequence[] titles = new CharSequence[stack.size()];
		for (int i = 0; i <= top; i++) {
			Activity a = stack.get(top - i);
			titles[i] = a.getTitle() != null && a.getTitle().length() > 0 ? a.getTitle() : a.getClass().getSimpleName();
		}
		dialog = new AlertDialog.Builder(stack.get(top)).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				for (int i = 0; i < which; i++)
					stack.get(top - i).finish();
			}
		}).show();
	}

	public void processTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX() < edge() ? ev.getX() : -1;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			if (downX >= 0 && ev.getX() - downX > 5 * edge())
				showSwitch();
			downX = -1;
		}
	}

	/** The width of the left edge a switch swipe starts in: 20dp. */
	private float edge() {
		List<Activity> stack = ActivityManager.getInstance().activities;
		return 20 * (stack.isEmpty() ? 1 : stack.get(stack.size() - 1).getResources().getDisplayMetrics().density);
	}

	public void finishSwitch(Activity activity) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		else
			activity.finish();
	}
}
