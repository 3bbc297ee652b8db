package com.alibaba.baichuan.android.trade.page;

/** Stand-in for the Baichuan trade SDK's "my cart" page. */
public final class AlibcMyCartsPage {
}
