/*
 * Builds a category goods feed: a filter bar above a swipe-to-refresh two-column grid, inside an
 * inflated absolute layout that also holds a floating sort tab, a touch mask and a back-to-top
 * button. A ClassifyGoodsLoader fetches pages, and its callback fills adapter.moreItems: the first
 * page replaces the list and later pages are appended. A page of exactly 20 entries sets hasMore,
 * and the scroll listener then asks for the next page near the end of the list while loadingMore
 * is clear. Sort tab and filter changes write loader.extraParams before reloading, so the new
 * order or filter goes into the next request.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.ClassifyGoodsLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.HomeFeedAdapter;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListView extends LinearLayout implements Gaojishaixuan4.OnFilterChangedListener {
    public String cid;
    public String category = "";
    ClassifyGoodsLoader loader;
    HomeFeedAdapter adapter;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    ImageButton topButton;
    Leitab tabView, headerTab;
    View maskView;
    AbsoluteLayout rootLayout;
    LinearLayout contentLayout;
    Gaojishaixuan4 filterView;
    SwipeRefreshLayout refreshLayout;
    /**
     * When true, the constructor adds a {"hunhe": -1} placeholder to adapter.items, and scrolling
     * shows the floating tab only once the first visible position is past adapter.items.
     */
    boolean hasHunhe = false;
    /**
     * Lets startRefresh post its load only once; onFilterChanged clears it so a changed filter can
     * post another.
     */
    boolean refreshStarted = false;

    public GoodsListView(Context context, String cid, String category) {
        super(context);
        this.cid = cid;
        this.category = category;
        // Created first because it becomes the first child of contentLayout, above the refresh
        // layout.
        this.filterView = new Gaojishaixuan4(getContext(), this);

        rootLayout = (AbsoluteLayout)
                LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        contentLayout = (LinearLayout)rootLayout.findViewById(R.id.root);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(filterView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        tabView = (Leitab) rootLayout.findViewById(R.id.tab);
        maskView = rootLayout.findViewById(R.id.fugai);
        // Tapping the mask closes the floating tab's panel and hides the mask; returning false
        // leaves the event unconsumed by this listener.
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tabView.hidePanel();
                maskView.setVisibility(View.GONE);
                return false;
            }
        });
        topButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the top and reloads from the first page; onFirstPage scrolls to
                // position 0 again once the data arrives.
                recyclerView.scrollToPosition(0);
                loader.loadGoods();
                topButton.setVisibility(View.GONE);
            }
        });
        topButton.setColorFilter(Color.parseColor("#808080"));

        tabView.setOnleibie(tabListener);
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        try {
            AppUtils.disableItemAnimations(recyclerView);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        recyclerView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        // Six spans per row: full-width items take all 6, and goods take 3, so goods sit two to a
        // row.
        gridLayoutManager = new GridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the type through the adapter set further down, so this lookup only works
                // after setAdapter has run.
                int type = recyclerView.getAdapter().getItemViewType(position);
                // special item types fill the whole row, goods take half of it
                switch(type) {
                    case -99:
                    case -13:
                    case -12:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        return 6;
                    default:
                        return 3;
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = lp.getSpanSize();
                int spanindex = lp.getSpanIndex();
                // Full-row items get no offsets. In a half-width pair, span index 0 is the left
                // column (6dp outside, 3dp inside) and the other is the right column (3dp inside,
                // 6dp outside), so the 3+3dp gap between columns matches the 6dp outer edges.
                if(spanSize != gridLayoutManager.getSpanCount()) {
                    // 不是合并的item，设置padding
                    if (spanindex == 0) {
                        //左边
                        outRect.right = DensityUtil.dp2px(3);
                        outRect.left = DensityUtil.dp2px(6);
                    } else {
                        outRect.left = DensityUtil.dp2px(3);
                        outRect.right = DensityUtil.dp2px(6);
                    }
                    // 3dp above and below each good makes consecutive rows 6dp apart.
                    outRect.top = DensityUtil.dp2px(3);
                    outRect.bottom = DensityUtil.dp2px(3);
                }
            }
        });

        adapter = new HomeFeedAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);

        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through the same reloadData path as startRefresh.
                reloadData();
            }
        });
        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);
        LinearLayout.LayoutParams refreshLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 lets the refresh layout and its list fill the height left under the filter bar.
        refreshLayoutParams.weight = 1;
        contentLayout.addView(refreshLayout, refreshLayoutParams);

        addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        loader = new ClassifyGoodsLoader(this.cid, this.category, new ClassifyGoodsLoader.ClassifyGoodsCallback() {
            @Override
            public void onFirstPage(JSONArray nextPage) {
                // Stops the refresh spinner, whether it was started by a pull or by startRefresh.
                refreshLayout.setRefreshing(false);
                // The first page replaces moreItems with a new list; an entry that getJSONObject
                // rejects is logged and skipped, so the list can be shorter than the page.
                adapter.moreItems = new ArrayList<JSONObject>();
                for(int i = 0; i < nextPage.length(); i++) {
                    try {
                        JSONObject o = nextPage.getJSONObject(i);
                        adapter.moreItems.add(o);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);
                // A full page of 20 means another may exist. For example, 20 entries set hasMore
                // and the loading state to true, while 13 entries set both to false, and scrolling
                // stops asking for more.
                if(nextPage.length() == 20) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingState(false);
                    hasMore = false;
                }
                recyclerView.scrollToPosition(0);
                adapter.refresh();
                // Cleared last, after the adapter has the new rows, so the scroll listener may
                // request the next page again.
                loadingMore = false;
            }

            @Override
            public void onNextPage(JSONArray nextPage) {
                // Later pages are appended to the existing moreItems, skipping unreadable entries
                // in the same way.
                for(int i = 0;i < nextPage.length(); i++) {
                    try {
                        JSONObject o = nextPage.getJSONObject(i);
                        adapter.moreItems.add(o);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);
                if(nextPage.length() == 20) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingState(false);
                    hasMore = false;
                }
                adapter.refresh();
                loadingMore = false;
            }
        });

        // A second Leitab sits in the list header, in adapter.lunHolder.lunLayout, and scrolls
        // with the content, while tabView floats over the list; both report to the same
        // tabListener.
        headerTab = new Leitab(getContext());
        headerTab.setOnleibie(tabListener);
        // 添加到铺列表顶部
        adapter.lunHolder.lunImage.setVisibility(View.GONE); // 不显示轮播图
        adapter.lunHolder.lunLayout.addView(headerTab, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The footer stays hidden until a page arrives and onFirstPage turns it on.
        adapter.setLoadingVisible(false);
        JSONObject hunhe = new JSONObject();
        try {
            hunhe.put("hunhe", -1);
            if(hasHunhe) {
                adapter.items.add(hunhe);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refresh();
    }

    /**
     * Posts to the refresh layout's queue, so the spinner and the load run in a later pass on the
     * UI thread rather than inside the caller; refreshStarted keeps repeated calls from loading
     * again.
     */
    public final void startRefresh() {
        if(!refreshStarted) {
            refreshStarted = true;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    reloadData();
                }
            });
        }
    }

    /**
     * Each sort callback first brings the floating tabView into view at y = 0 if it is gone, so
     * its panel or dialog opens there even when the header tab was tapped.
     */
    Leitab.OnSortTabListener tabListener = new Leitab.OnSortTabListener() {
        @Override
        public void onDefaultSort() {
            // 显示分类面板
            // 显示背景面板
            if(tabView.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tabView.getLayoutParams();
                params.y = 0;
                tabView.setLayoutParams(params);
                tabView.setVisibility(View.VISIBLE);
            }
            // togglePanel's result decides the mask: it is shown while the panel is open and
            // hidden when it closes.
            if(tabView.togglePanel()) {
                maskView.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSalesSort() {
            if(tabView.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tabView.getLayoutParams();
                params.y = 0;
                tabView.setLayoutParams(params);
                tabView.setVisibility(View.VISIBLE);
            }
            tabView.togglePriceSort();
        }

        @Override
        public void onPriceSort() {
            if(tabView.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tabView.getLayoutParams();
                params.y = 0;
                tabView.setLayoutParams(params);
                tabView.setVisibility(View.VISIBLE);
            }
            tabView.toggleSalesSort();
        }

        @Override
        public void onPriceLastCouponSort() {
            if(tabView.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tabView.getLayoutParams();
                params.y = 0;
                tabView.setLayoutParams(params);
                tabView.setVisibility(View.VISIBLE);
            }
            tabView.showPriceDialog();
        }

        @Override
        public void onSortChanged() {
            // Copies tabView's sort index to the header tab so both show the same mode, then
            // reloads with the new order parameters.
            headerTab.setSortMode(tabView.sortIndex);
            loader.extraParams = tabView.getOrderParams();
            loader.loadGoods();
        }
    };

    /**
     * With no goods loaded yet, hides the footer so only the spinner shows during the first load.
     */
    protected final void reloadData() {
        if(adapter.moreItems.size() == 0) {
            adapter.setLoadingVisible(false);
        }
        loader.loadGoods();
    }

    /**
     * Set false on every scroll and back to true by idleHandler about 50ms after the last scroll
     * event.
     */
    boolean scrollIdle = true; // 用户未开始滑动
    boolean hasMore = false;
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle = false;
            // Removing the pending message before resending it debounces: steady scrolling keeps
            // pushing the idle signal back.
            idleHandler.removeMessages(0);
            idleHandler.sendEmptyMessageDelayed(0, 50);

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so this branch runs for this list.
            if(manager instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager)manager;
                if(lm.getChildCount() <= 0) {
                    return;
                }
                View head = lm.getChildAt(0);
                // The first visible position comes from the first child's tag, parsed as an
                // integer; children without a tag are skipped, and a non-numeric tag would throw
                // NumberFormatException.
                if(head.getTag() != null) {
                    int first = Integer.parseInt(head.getTag().toString()); // 第一个可见
                    // A tag of 9 or more shows the back-to-top button; 8 or less hides it.
                    if(first > 8) {
                        topButton.setVisibility(VISIBLE);
                    } else {
                        topButton.setVisibility(GONE);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if(!(manager instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager lm = (LinearLayoutManager)manager;
            if(lm.getChildCount() <= 0) {
                return;
            }
            View head = lm.getChildAt(0);
            if(head.getTag() == null) {
                return;
            }

            int first = Integer.parseInt(head.getTag().toString()); // 第一个可见
            int visible = lm.getChildCount();
            int count = adapter.getItemCount();
            if(hasHunhe) {
                // Positions at or past adapter.items.size() are in the goods part of the list,
                // where the header tab has scrolled away and the floating one takes its place.
                if(first >= adapter.items.size()) {
                    tabView.setVisibility(View.VISIBLE);
                } else {
                    tabView.setVisibility(View.GONE);
                }
            }

            if(hasMore && !loadingMore) {
                // 没有显示全部
                if (first + visible > count - 3) {
                    loadingMore = true;
                    // 滑动到底部，加载下一页
                    int sequence = adapter.moreItems.size() / 20 + 1;
                    ClassifyGoodsLoader goodsLoader = loader;
                    String[] headerNames = {"token"};
                    String[] headerValues = {UserSession.getToken()};
                    // The keyword is URL-encoded as UTF-8; cid, limitrate=20, min_id, the loader's
                    // extraParams and a timestamp follow, and the signature is computed over the
                    // complete URL.
                    String query = "cid=" + goodsLoader.categoryId + "&keyword=" + UrlUtil.encode(goodsLoader.keyword, "utf-8") + "&";
                    String params = query + "limitrate=20&min_id=" + sequence + goodsLoader.extraParams;
                    String url = goodsLoader.baseUrl + "?" + params + "&timestamp=" + TimeUtil.currentTimestamp(2);
                    // the signed query string without the base address is sent as the POST body
                    String body = StringUtil.replace(url + ImageUrlUtil.signQuery(url), goodsLoader.baseUrl + "?", "");
                    // The token header is read from UserSession at the moment of the request, and
                    // the body bytes come from getBytes() with the platform default charset.
                    goodsLoader.request(2, goodsLoader.baseUrl, body.getBytes(), headerNames, headerValues, "utf-8", "POST", "");
                }
            }
        }
    };

    /**
     * Built without a Looper, so it delivers on the thread that created the view. Every message it
     * dispatches marks scrolling as idle.
     */
    Handler idleHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };

    @Override
    public final void onFilterChanged() {
        Gaojishaixuan4 filterView = this.filterView;
        // The three filter values are joined and compared with filterView.searchParams; if they
        // match, nothing has changed and no reload happens.
        String searchparams = filterView.get超级排序_类别()
                + filterView.get超级优惠券_类别()
                + filterView.get超级天猫_类别();
        if(filterView.searchParams.equals(searchparams)) {
            // 都没有修改，
            return;
        }
        loader.extraParams = this.filterView.get搜索参数();
        // Clearing refreshStarted lets startRefresh post a fresh load that uses the new search
        // parameters.
        refreshStarted = false;
        startRefresh();
    }
}
