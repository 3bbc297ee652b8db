package com.fm.openinstall.model;

/** Stand-in for OpenInstall's attribution data: the channel code and the data bound to the link. */
public final class AppData {
	private final String channel, data;

	public AppData(String channel, String data) {
		this.channel = channel;
		this.data = data;
	}

	public String getChannel() {
		return channel;
	}

	public String getData() {
		return data;
	}
}
