package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

/**
 * Stand-in for the Alibaba Baichuan trade SDK's entry (a trade host, not served by any registry): there is
 * no trade host here, so initialisation fails through its callback.
 */
public final class AlibcTradeSDK {
	public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
		callback.onFailure(-1, "trade host not available");
	}

	/** Releases the SDK; the stand-in holds nothing. */
	public static void destory() {
	}
}
