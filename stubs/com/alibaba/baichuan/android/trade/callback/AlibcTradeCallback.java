package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

/** Stand-in for the Baichuan trade SDK's page-result callback. */
public interface AlibcTradeCallback {
	void onTradeSuccess(AlibcTradeResult result);

	void onFailure(int code, String message);
}
