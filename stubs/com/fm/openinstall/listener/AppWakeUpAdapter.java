package com.fm.openinstall.listener;

/** Stand-in for OpenInstall's wake-up adapter: the app's wake-up listener. */
public abstract class AppWakeUpAdapter implements AppWakeUpListener {
}
