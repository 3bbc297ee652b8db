package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

/**
 * Stand-in for the Baichuan trade SDK's page opener (a trade host): with no trade host, every open ends in
 * the callback's failure path.
 */
public final class AlibcTrade {
	public static void openByUrl(Activity activity, String title, String url, WebView webView, WebViewClient webViewClient,
			WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
			Map<String, String> exParams, AlibcTradeCallback callback) {
		answer(callback);
	}

	public static void openByBizCode(Activity activity, AlibcMyCartsPage page, WebView webView, WebViewClient webViewClient,
			WebChromeClient webChromeClient, String bizCode, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
			Map<String, String> exParams, AlibcTradeCallback callback) {
		answer(callback);
	}

	private static void answer(AlibcTradeCallback callback) {
		callback.onFailure(-1, "trade host not available");
	}
}
