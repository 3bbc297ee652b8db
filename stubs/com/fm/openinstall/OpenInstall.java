package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;

import app.core.SdkCore;
import clipboard.ClipboardCleaner;

/**
 * Stand-in for the OpenInstall SDK's facade (install attribution through the vendor's server, not served by any
 * registry). It hands each call to the SDK's internals in this repo (app.core, clipboard), which ask the vendor's
 * api host (resolved by HttpClient.resolve, so the bwe.server stand-in answers) and answer the listeners on the
 * main thread.
 */
public final class OpenInstall {
	private static SdkCore core;

	/** Starts the clipboard reader (before any page resumes, as it waits for one) and the SDK, which runs its init. */
	public static void init(Context context) {
		ClipboardCleaner.getInstance(context);
		core = SdkCore.getInstance(context.getApplicationContext(), new Configuration());
		core.coreHandler.init();
	}

	public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
		core.decodeWakeUp(intent.getData(), adapter);
	}

	public static void getInstall(AppInstallAdapter adapter) {
		core.coreHandler.getInstall(adapter, 0);
	}
}
