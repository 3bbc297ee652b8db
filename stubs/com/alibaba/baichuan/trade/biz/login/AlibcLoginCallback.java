package com.alibaba.baichuan.trade.biz.login;

/** Stand-in for the Baichuan login callback. */
public interface AlibcLoginCallback {
	void onSuccess(int code, String nick, String avatar);

	void onFailure(int code, String message);
}
