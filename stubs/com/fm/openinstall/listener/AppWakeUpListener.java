package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/** Stand-in for OpenInstall's wake-up listener: gets the waking link's data on the main thread. */
public interface AppWakeUpListener {
	void onWakeUp(AppData appData);
}
