/*
 * A pull-to-refresh goods list for one category type. It is a RecyclerView on a six-span grid
 * inside a SwipeRefreshLayout, with a sort tab floating at the top of an AbsoluteLayout and a
 * second tab placed in the list header. Both tabs share one listener, so a sort change from either
 * one syncs the header tab, rewrites the loader's order suffix and reloads. CopyGoodsLoader
 * callbacks fill adapter.richItems: onFirstPage replaces the list and onNextPage appends to it,
 * and a page of exactly 20 sets hasMore. The scroll listener requests further pages itself,
 * guarded by hasMore and loadingMore, which only those callbacks reset.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.CopyGoodsLoader;
import com.lormemex.zsq.net.request.CopyListRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.FriendCircleAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryView2 extends LinearLayout {

    /**
     * Floating sort tab, positioned through AbsoluteLayout params; subTab is the copy that scrolls
     * with the list header.
     */
    Leitab tab;
    /**
     * Shown while the tab's panel is open; any touch on it closes the panel.
     */
    View overlay;
    SwipeRefreshLayout refreshLayout;

    AbsoluteLayout rootView;
    LinearLayout rootLayout;
    CopyGoodsLoader loader;
    /**
     * When true, the floating tab is shown only once the first visible position reaches
     * adapter.items.size(), that is, once the header items have scrolled away.
     */
    boolean mixedMode = false;

    public String type;
    /**
     * Shared by tab and subTab, so each handler first makes sure the floating tab is visible
     * before acting on it.
     */
    Leitab.OnSortTabListener tabListener = new Leitab.OnSortTabListener() {
        @Override
        public void onDefaultSort() {
            // Pins the hidden floating tab at y = 0 before revealing it, so the panel or dialog
            // opens from the top of the view rather than from the header copy.
            if (tab.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams absoluteParams= (AbsoluteLayout.LayoutParams) tab.getLayoutParams();
                absoluteParams.y = 0;
                tab.setLayoutParams(absoluteParams);
                tab.setVisibility(VISIBLE);
            }

            // togglePanel's result says whether the panel is now open, and the overlay visibility
            // follows it.
            if (tab.togglePanel()) {
                overlay.setVisibility(VISIBLE);
            } else {
                overlay.setVisibility(GONE);
            }
        }

        @Override
        public void onSalesSort() {
            if (tab.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams absoluteParams = (AbsoluteLayout.LayoutParams) tab.getLayoutParams();
                absoluteParams.y = 0;
                tab.setLayoutParams(absoluteParams);
                tab.setVisibility(VISIBLE);
            }
            tab.togglePriceSort();
        }

        @Override
        public void onPriceSort() {
            if (tab.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams absoluteParams = (AbsoluteLayout.LayoutParams) tab.getLayoutParams();
                absoluteParams.y = 0;
                tab.setLayoutParams(absoluteParams);
                tab.setVisibility(VISIBLE);
            }
            tab.toggleSalesSort();
        }

        @Override
        public void onPriceLastCouponSort() {
            if (tab.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams absoluteParams = (AbsoluteLayout.LayoutParams) tab.getLayoutParams();
                absoluteParams.y = 0;
                tab.setLayoutParams(absoluteParams);
                tab.setVisibility(VISIBLE);
            }
            tab.showPriceDialog();
        }

        @Override
        public void onSortChanged() {
            // Copies the floating tab's sort index to the header tab so both show the same mode,
            // then reloads with the new order parameters.
            subTab.setSortMode(tab.sortIndex);
            loader.orderSuffix = tab.getOrderParams();
            loader.loadCopies();
        }
    };


    RecyclerView recyclerView;
    okGridLayoutManager gridLayoutManager;
    public FriendCircleAdapter adapter;
    /**
     * Set only by the loader callbacks: true when the last page held exactly 20 items.
     */
    boolean hasMore = false;

    /**
     * Set when a page request starts and cleared only in onNextPage or onFirstPage, so no second
     * request is sent while one is pending.
     */
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        // Works only on scroll state changes and only with a LinearLayoutManager, which the grid
        // manager extends; it reads positions from view tags, not from the layout manager.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;
                int childCount = linearLayoutManager.getChildCount();
                if (childCount <= 0) {
                    return;
                }
                View firstVisChild = linearLayoutManager.getChildAt(0);
                // Item views without a tag carry no position, so nothing is decided from them.
                if (firstVisChild.getTag() == null) {
                    return;
                }
                // The tag must hold an integer string; anything else makes parseInt throw.
                int position = Integer.parseInt(firstVisChild.getTag().toString());

                childCount = linearLayoutManager.getChildCount();
                int itemCount = adapter.getItemCount();

                if (mixedMode) {
                    if (position >= adapter.items.size()) {
                        tab.setVisibility(VISIBLE);
                    } else {
                        tab.setVisibility(GONE);
                    }
                }

                // Visibility of the floating tab is updated above even when paging is stopped or
                // already running.
                if (!hasMore || loadingMore) {
                    return;
                }
                // Load the next page when the last few items come into view
                if (position + childCount > itemCount - 3) {
                    loadingMore = true;
                    // The page number comes from the items loaded so far, e.g. 40 items gives 40 /
                    // 20 + 1 = 3, and it is sent as the offset value.
                    int loadingPage = adapter.richItems.size() / 20 + 1;
                    CopyGoodsLoader copyGoodsLoader = loader;
                    if (copyGoodsLoader.type.equals("ziwo")) {
                        // This local loader is the ziwo request and shadows the field; its own url
                        // and queryParams replace the type and order suffix used below.
                        CopyListRequest loader = copyGoodsLoader.ziwoLoader;
                        String[] strArr = {"token"};
                        String[] strArr2 = {UserSession.getToken()};
                        String str = "limit=20&offset=" + loadingPage + loader.queryParams;
                        // The timestamp goes into the signed string, and signQuery's result is
                        // appended after it.
                        final String str2 = loader.url + "?" + str + "&timestamp=" + TimeUtil.currentTimestamp(2);
                        loader.request(2, str2 + ImageUrlUtil.signQuery(str2), strArr, strArr2, "utf-8", "GET", "");
                        return;
                    }

                    String[] keys = {"token"};
                    String[] values = {UserSession.getToken()};

                    // Same query as the ziwo branch but with the type and the current sort order;
                    // the token travels as the "token" field, not in the URL.
                    String params = "type=" + copyGoodsLoader.type + "&";
                    params += "limit=20&offset=" + loadingPage + copyGoodsLoader.orderSuffix;
                    String url = copyGoodsLoader.baseUrl + "?" + params + "&timestamp=" + TimeUtil.currentTimestamp(2);
                    String sign = ImageUrlUtil.signQuery(url);

                    copyGoodsLoader.request(2, url + sign, keys, values, "utf-8", "GET", "");
                }
            }
        }
    };
    /**
     * Sort tab added to the adapter's header; it shares tabListener with the floating tab.
     */
    Leitab subTab;
    boolean refreshing = false;

    public CategoryView2(Context context, String type) {
        super(context);
        this.type = type;

        // The inflated AbsoluteLayout holds the tab, the overlay and the root LinearLayout that
        // receives the refresh layout below.
        rootView = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        rootLayout = rootView.findViewById(R.id.root);
        tab = rootView.findViewById(R.id.tab);
        overlay = rootView.findViewById(R.id.fugai);
        overlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tab.hidePanel();
                overlay.setVisibility(GONE);
                // Returning false leaves the touch unconsumed, so it still reaches whatever
                // handles it next.
                return false;
            }
        });
        tab.setOnleibie(tabListener);

        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        // Any exception from turning off item animations is printed and setup continues.
        try {
            AppUtils.disableItemAnimations(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        // Six spans let grid items take 3 spans (two per row) while other rows take all 6.
        gridLayoutManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 is the only half-width type; every other type, listed or not, spans
                // the full row.
                int viewType = recyclerView.getAdapter().getItemViewType(position);


                switch (viewType) {
                    case -12:
                    case -13:
                    case -1:
                    case -2:
                    case -3:
                    case -99:
                    case -4:
                        return 6;
                    case 0:
                        return 3;
                    default:
                        return 6;
                }
            }
        });
        // Only half-width items get offsets: the left column gets 6dp outside and 3dp inside, the
        // right column the reverse, so the gaps are 6dp at both edges and 6dp between columns,
        // with 3dp above and below each item.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = params.getSpanSize();
                int spanIndex = params.getSpanIndex();

                if (spanSize != gridLayoutManager.getSpanCount()) {
                    if (spanIndex == 0) {
                        outRect.right = DensityUtil.dp2px(3);
                        outRect.left = DensityUtil.dp2px(6);
                    } else {
                        outRect.left = DensityUtil.dp2px(3);
                        outRect.right = DensityUtil.dp2px(6);
                    }
                    outRect.top = DensityUtil.dp2px(3);
                    outRect.bottom = DensityUtil.dp2px(3);
                }
            }
        });
        adapter = new FriendCircleAdapter(getContext());
        // The ziwo type uses adapter view mode "2"; other types pass the type string itself as the
        // mode.
        if (type.equals("ziwo")) {
            adapter.viewMode = "2";
        } else {
            adapter.viewMode = type;
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);


        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light, // 设置我们自己的几种颜色
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        // A swipe calls loadData directly, so it is not blocked by the refreshing flag used in
        // refresh().
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);
        rootLayout.addView(refreshLayout, -1, -1);


        addView(rootView, -1, -1);


        // Both callbacks reset loadingMore and set hasMore from the page size: 20 items means more
        // may follow, fewer ends paging.
        loader = new CopyGoodsLoader(type, new CopyGoodsLoader.CopyGoodsCallback() {
            @Override
            public void onNextPage(JSONArray data) {
                for (int i = 0; i < data.length(); i++) {
                    try {
                        // An element that is not a JSON object is skipped after its stack trace is
                        // printed; it still counts in data.length() for the 20-item test.
                        adapter.richItems.add(data.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapter.setLoadingVisible(true);
                if (data.length() == 20) {
                    adapter.setLoadingMore(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingMore(false);
                    hasMore = false;
                }

                adapter.refreshAll();

                loadingMore = false;
            }

            @Override
            public void onFirstPage(JSONArray data) {
                // A first page replaces richItems, stops the refresh spinner and scrolls back to
                // the top.
                refreshLayout.setRefreshing(false);
                adapter.richItems = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        adapter.richItems.add(data.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapter.setLoadingVisible(true);
                if (data.length() == 20) {
                    adapter.setLoadingMore(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingMore(false);
                    hasMore = false;
                }

                recyclerView.scrollToPosition(0);
                adapter.refreshAll();

                loadingMore = false;
            }
        });

        subTab = new Leitab(getContext());
        subTab.setOnleibie(tabListener);
        // The header shows the sort tab in place of its image, and the loading footer stays hidden
        // until data arrives.
        adapter.headerHolder.image.setVisibility(GONE);
        adapter.headerHolder.lunLayout.addView(subTab, -1, -2);
        adapter.setLoadingVisible(false);
        JSONObject hunheJson = new JSONObject();
        try {
            // The marker object is added to items only in mixed mode, so it is counted in the
            // items.size() test in the scroll listener.
            hunheJson.put("hunhe", -1);
            if (mixedMode) {
                adapter.items.add(hunheJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refreshAll();
    }

    /**
     * The flag is set before posting, so later calls return without loading again; nothing in this
     * class resets it.
     */
    public final void refresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // View.post defers the work to the view's message queue, so setRefreshing(true) runs once
        // the layout can show the spinner.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    protected final void loadData() {
        // With no items yet the loading footer is hidden; once onFirstPage or onNextPage runs,
        // they turn it back on.
        if (adapter.richItems.size() == 0) {
            adapter.setLoadingVisible(false);
        }
        loader.loadCopies();
    }
}
