/*
 * Receives the outcome of an update check: an available update, a message, or no update.
 */
package com.lormemex.zsq.config;

public interface UpdateCallback {
	void startDownload(boolean status, String version, String log, String url);
	void onMessage(String str);
	void onNoUpdate();
}
