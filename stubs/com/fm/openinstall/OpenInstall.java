package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

/**
 * Stand-in for the OpenInstall SDK's facade (install attribution through the vendor's server, not served by
 * any registry; the repo's app.core / clipboard packages are that SDK's internals, which talk only to the
 * vendor's hosts). With no attribution server, install and wake-up have no data: the listeners get empty
 * data on the main thread.
 */
public final class OpenInstall {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Nothing to set up: there is no attribution server to register with. */
	public static void init(Context context) {
	}

	public static void getWakeUp(Intent intent, final AppWakeUpAdapter adapter) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				adapter.onWakeUp(new AppData());
			}
		});
	}

	public static void getInstall(final AppInstallAdapter adapter) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				adapter.onInstall(new AppData());
			}
		});
	}
}
