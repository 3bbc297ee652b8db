package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/** Stand-in for OpenInstall's install listener: gets the install's data on the main thread. */
public interface AppInstallListener {
	void onInstall(AppData appData);
}
