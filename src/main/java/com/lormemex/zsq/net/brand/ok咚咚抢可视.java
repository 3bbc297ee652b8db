/*
 * Refreshable goods list that builds a signed dongDongGoods request and routes the reply to a
 * GoodsListParser. lazyLoad starts the first refresh once, and refresh reads baseUrl and round
 * from the parser, resets its page to 1, and sends key 2 with the parser as listener. adapter,
 * parser and refreshLayout must be set before either method runs, since nothing here assigns them.
 */
package com.lormemex.zsq.net.brand;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.lormemex.jingdong.huadong.ChildRecyclerView;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ProductListAdapter;
import com.lormemex.zsqdlb.util.TimeUtil;

public class ok咚咚抢可视 extends Okjingdongrongqi {
    ProductListAdapter adapter;
    boolean loading;
    GoodsListParser parser;
    RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public final void lazyLoad() {
        if (!this.loading) {
            // The flag is set before posting, so further lazyLoad calls queue no second refresh
            // while it stays true.
            this.loading = true;
            // Posting runs setRefreshing and refresh later on the view's UI thread rather than
            // inside the caller.
            this.refreshLayout.post(new Runnable() {
                @Override
                public final void run() {
                    ok咚咚抢可视.this.refreshLayout.setRefreshing(true);
                    ok咚咚抢可视.this.refresh();
                }
            });
        }
    }

    @Override
    public final void refresh() {
        if (this.adapter.extraItems.size() == 0) {
            // With no extra items, the adapter's loading indicator is hidden before the request
            // goes out.
            this.adapter.setLoadingVisible(false);
        }
        GoodsListParser goodsListParser = this.parser;
        String[] headerNames = new String[]{"token"};
        String[] headerValues = new String[]{UserSession.getToken()};
        goodsListParser.page = 1;
        String url = (goodsListParser.baseUrl + "/v1/client/dtk/dongDongGoods?") + "page=1&round=" + goodsListParser.round + "&";
        String timestamp = "timestamp=" + TimeUtil.currentTimestamp(2);
        String unsignedUrl = url + timestamp;
        String signedUrl = unsignedUrl + ImageUrlUtil.signQuery(unsignedUrl);
        // Key 2 with the parser as listener sends the reply to GoodsListParser's position-2
        // branch.
        new HttpRequest(2, signedUrl, null, headerNames, headerValues, "utf-8", 10000, goodsListParser, "GET", true, "");
    }

    @Override
    public ChildRecyclerView getCurrentChildRecyclerView() {
        // recyclerView must be a ChildRecyclerView, or this cast throws ClassCastException.
        return (ChildRecyclerView) recyclerView;
    }

    protected ok咚咚抢可视() {
        super(null);
    }
}
