package com.fm.openinstall.listener;

/** Stand-in for OpenInstall's install adapter: the app's install listener. */
public abstract class AppInstallAdapter implements AppInstallListener {
}
