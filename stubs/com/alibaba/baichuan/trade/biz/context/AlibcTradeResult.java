package com.alibaba.baichuan.trade.biz.context;

/** Stand-in for the Baichuan trade SDK's trade result; the callers read nothing from it. */
public final class AlibcTradeResult {
}
