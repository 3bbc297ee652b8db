package com.fm.openinstall.listener;

import java.io.File;

/** Stand-in for OpenInstall's listener for the copy of the app's own APK (null when the copy failed). */
public interface GetUpdateApkListener {
	void onGetFinish(File apk);
}
