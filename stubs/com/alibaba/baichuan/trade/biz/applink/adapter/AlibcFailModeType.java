package com.alibaba.baichuan.trade.biz.applink.adapter;

/** Stand-in for the Baichuan trade SDK's fallback when the shop app can't open a page. */
public enum AlibcFailModeType {
	AlibcNativeFailModeJumpH5
}
