package com.fm.openinstall.model;

/** Stand-in for OpenInstall's attribution data: the channel code and the data bound to the link ("" when none). */
public final class AppData {
	private String channel = "", data = "";

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
