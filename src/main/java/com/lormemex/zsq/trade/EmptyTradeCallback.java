/*
 * A trade callback that ignores both failure and success; the SDK open calls in this package pass
 * it when they need no result.
 */
package com.lormemex.zsq.trade;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public final class EmptyTradeCallback implements AlibcTradeCallback {
    @Override
    public final void onFailure(int i, String str) {
    }

    @Override
    public final void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
    }
}
