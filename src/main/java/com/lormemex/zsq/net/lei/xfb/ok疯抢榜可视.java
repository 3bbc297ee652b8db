/*
 * A product grid page for a nested-scroll container that loads activity goods through
 * ActivityGoodsLoader and shows them in a pull-to-refresh RecyclerView. The first load starts from
 * lazyLoad. Later reloads come from a pull, the back-to-top button, or the countdown handler, and
 * each one calls loader.loadGoods. The loader callbacks fill the adapter's items and extraItems
 * lists and update the hasMore and loadingMore flags. The scroll listener reads those flags,
 * together with cacId, to decide when to request the next page.
 */
package com.lormemex.zsq.net.lei.xfb;

import android.app.Activity;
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
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.jingdong.huadong.ChildRecyclerView;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.net.brand.ActivityGoodsLoader;
import com.selrorio.keshi.CountdownHandler;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ProductListAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.d.a.DensityUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands its inner list to the Okjingdongrongqi parent through getCurrentChildRecyclerView, so the
 * parent can coordinate nested scrolling with it.
 */
public class ok疯抢榜可视 extends Okjingdongrongqi {

        AbsoluteLayout rootLayout;
        ImageButton backToTopButton;
        LinearLayout container;
        public SwipeRefreshLayout swipeRefresh;
        RecyclerView recyclerView;
        ProductListAdapter adapter;
        okGridLayoutManager gridLayoutManager;
        ActivityGoodsLoader loader;
        /**
         * Holds the activity id from the latest loader callback and is sent as cac_id in next-page
         * URLs; it stays empty until the first callback arrives.
         */
        String cacId = "";
        CountdownHandler countdownHandler;
        public String categoryId;
        /**
         * Selects adapter mode 2 instead of 1, and makes the timed callback add an image header
         * instead of a countdown header.
         */
        boolean promoMode;

        public ok疯抢榜可视(Context context, String cateId, boolean promo) {
            super(context);
            categoryId = cateId;
            promoMode = promo;

            // Inflated without a parent; rootLayout is attached to this view at the end of the
            // view setup with -1 (MATCH_PARENT) for both sizes.
            rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.leibie_bj, null);
            container = (LinearLayout) rootLayout.findViewById(R.id.root);
            backToTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);

        // Scrolls to the top, reloads the goods and hides the button; onScrolled shows it again
        // once the first visible position passes 8.
        backToTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);

                loader.loadGoods();

                backToTopButton.setVisibility(View.GONE);
            }
        });

        backToTopButton.setColorFilter(Color.parseColor("#808080"));

            recyclerView = new ChildRecyclerView(getContext());
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));


            // Any failure while turning off item animations is only logged, and construction
            // continues.
            try {
                AppUtils.disableItemAnimations(recyclerView);
            }catch (Exception e){
                e.printStackTrace();
            }

        // getSpanSize below returns 6 for every view type, so each item takes a whole row of the 6
        // spans.
        gridLayoutManager = new okGridLayoutManager(getContext(), 6);
            recyclerView.setLayoutManager(gridLayoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int pos) {
                    // Reads the adapter at layout time; it is set further down via setAdapter,
                    // before any layout can ask for span sizes.
                    int itemType = recyclerView.getAdapter().getItemViewType(pos);
                    switch (itemType) {
                        case -99:
                        case -13:
                        case -12:
                        case -4:
                        case -3:
                        case -2:
                        case -1:
                            return 6;
                    }
                    return 6;
                }
            });
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    GridLayoutManager.LayoutParams ss = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                    int spanSize = ss.getSpanSize();
                    int spanIndex = ss.getSpanIndex();

                    // Items that span the whole span count get no margins. Narrower cells get 6dp
                    // on their outer side and 3dp on their inner side, so two neighbours end up
                    // 3+3 = 6dp apart.
                    if (spanSize == gridLayoutManager.getSpanCount()) {
                        // full-width items get no offsets
                    } else {
                        // Span index 0 is the left cell, which gets its wide margin on the left;
                        // any other index gets it on the right.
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

        adapter = new ProductListAdapter(getContext(), true);
        adapter.mode = 1;


            if (promoMode) {
                adapter.mode = 2;
            }
            recyclerView.setAdapter(adapter);
            // setOnScrollListener keeps a single listener, so any listener set on this list
            // earlier is replaced.
            recyclerView.setOnScrollListener(scrollListener);
            // The cast requires the context to be an Activity, otherwise it throws
            // ClassCastException. Message 0 is scheduled by the timed callback for when the
            // countdown ends, and on delivery it reloads the goods.
            countdownHandler = new CountdownHandler((Activity) getContext()) {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    // When activity is null the expired countdown triggers no reload.
                    if (activity == null) {
                        return;
                    }
                    loader.loadGoods();
                }
            };

            swipeRefresh = new SwipeRefreshLayout(getContext());
            swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                    android.R.color.holo_green_light,
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_orange_light);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
            swipeRefresh.setEnabled(true);
            swipeRefresh.addView(recyclerView);
            // -1 is MATCH_PARENT, so the refresh layout fills the container.
            container.addView(swipeRefresh, -1, -1);
            addView(rootLayout, -1, -1);

            // Created last in the constructor; the click and countdown handlers above reference
            // loader only when they fire, which is after this assignment.
            loader = new ActivityGoodsLoader(promoMode, categoryId, new ActivityGoodsLoader.ActivityGoodsCallback() {
                @Override
                public void onActivities(JSONArray activities) {

                }

                @Override
                public void onActivityGoods(JSONArray items, String act_id) {

                    // Appends this page to extraItems rather than replacing it; an entry that is
                    // not a JSON object is logged and skipped.
                    cacId = act_id;
                    {
                        for (int i = 0; i < items.length(); i++) {
                            try {
                                adapter.extraItems.add(items.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.setLoadingVisible(true);
                        // A non-empty page leaves paging on (e.g. 20 items give hasMore true); an
                        // empty page sets hasMore false, which stops the scroll listener from
                        // requesting more.
                        if (items.length() > 0) {
                            adapter.setLoadMoreState(true);
                            hasMore = true;
                        } else {
                            adapter.setLoadMoreState(false);
                            hasMore = false;
                        }
                        adapter.refreshAll();
                        // Cleared after the list refresh so the scroll listener may send the next
                        // page request.
                        loadingMore = false;

                    }
                }

                @Override
                public void onActivityGoodsTimed(JSONArray items, String act_id, int timeLeft) {
                    try {
                        getContext();
                    }catch (Exception e){
                        e.printStackTrace();
                        try {
                            getContext();
                        }catch (Exception ee){
                            ee.printStackTrace();
                        }
                    }

                    {
                        // Stops the spinner that lazyLoad or a pull started.
                        swipeRefresh.setRefreshing(false);
                        cacId = act_id;
                        // Starts a fresh header list; any header from a previous load is dropped.
                        adapter.items = new ArrayList();

                        if (promoMode) {
                            // Only category "-1" in promo mode gets an image header: hunhe -14 and
                            // xvhao 0, with its img taken from remote config key zsz_taojintou or
                            // a built-in default.
                            if (categoryId.equals("-1")) {
                                try {
                                    JSONObject jo7 = new JSONObject();
                                    jo7.put("hunhe", -14);
                                    jo7.put("xvhao", 0);
                                    jo7.put("img", RemoteConfig.loadConfig().optString("zsz_taojintou", "https://img.alicdn.com//imgextra/i2/2053469401/TB24ylugpkoBKNjSZFkXXb4tFXa_!!2053469401.png_.webp"));
                                    adapter.items.add(jo7);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Removing pending messages first keeps just one countdown alive;
                            // timeLeft is in seconds, so 90 schedules the reload after 90000 ms.
                            countdownHandler.removeMessages(0);
                            countdownHandler.sendEmptyMessageDelayed(0, timeLeft * 1000);
                            try {
                                JSONObject jo5 = new JSONObject();
                                // Header row of type -16, carrying the remaining seconds under
                                // daojinshi for the adapter to show.
                                jo5.put("type", -16);
                                jo5.put("daojinshi", timeLeft);
                                adapter.items.add(jo5);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Unlike onActivityGoods, this replaces extraItems, so the list restarts
                        // with this response's items.
                        adapter.extraItems = new ArrayList();
                        for (int i = 0; i < items.length(); i++) {
                            try {
                                adapter.extraItems.add(items.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.setLoadingVisible(true);
                        if (items.length() > 0) {
                            adapter.setLoadMoreState(true);
                            hasMore = true;
                        } else {
                            adapter.setLoadMoreState(false);
                            hasMore = false;
                        }
                        // Jumps to the top before redrawing so the reloaded list is shown from its
                        // first row.
                        recyclerView.scrollToPosition(0);
                        adapter.refreshAll();
                        loadingMore = false;
                    }
                }
            });
            // Keeps the loading footer hidden until the first response arrives.
            adapter.setLoadingVisible(false);
        }



        @Override
        public ChildRecyclerView getCurrentChildRecyclerView() {
            // The cast holds because recyclerView is always created as a ChildRecyclerView in the
            // constructor.
            return ((ChildRecyclerView) (recyclerView));
        }

        /**
         * Guards lazyLoad so that the first load starts only once per instance.
         */
        boolean loadStarted = false;

        @Override
        public final void lazyLoad() {
            if (loadStarted) {
                return;
            }
            loadStarted = true;
            // post queues the work on the view's message queue, so the spinner and the first load
            // run after the current pass rather than inside the caller.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    refresh();
                }
            });
        }

        @Override
        public final void refresh() {
            // With no goods loaded yet, the loading footer stays hidden while the reload runs.
            if (adapter.extraItems.size() == 0) {
                adapter.setLoadingVisible(false);
            }
            loader.loadGoods();
        }





        /**
         * Debounce for scrolling: each onScrolled restarts a 50 ms timer, and scrollIdle becomes
         * true again only after 50 ms without scroll events.
         */
        Handler xh = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                scrollIdle = true;
            }
        };
        boolean scrollIdle = true;
        boolean loadingMore = false;
        boolean hasMore = false;
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The check passes for LinearLayoutManager and its subclasses, which includes
                // GridLayoutManager.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                    int first = 0;
                    // itemcount 包括了"加载更多"的item
                    int itemCount = lm.getChildCount();
                    int adapterItemCount = adapter.getItemCount();
                    {
                        if (lm.getChildCount() <= 0) {
                            return;
                        }
                        View view = lm.getChildAt(first);
                        if (view.getTag() == null) {
                            return;
                        }
                        // Positions come from the tag of the first attached child, which must hold
                        // a decimal integer, or parseInt throws. For example, tag 40 with 8
                        // children gives a last position of 47, and with 48 adapter items that
                        // reaches 47, the last one, so paging goes on.
                        int firstvisibleitem = Integer.parseInt(view.getTag().toString());
                        int lastvisibleitem = Integer.parseInt(view.getTag().toString());
                        lastvisibleitem += (itemCount - 1);
                        if (lastvisibleitem < adapterItemCount - 1) {
                            return;
                        }

                        // The checks run in order, so nothing is requested unless the end of the
                        // list is reached, more pages exist, and no request is already in flight.
                        if (!hasMore) {
                            return;
                        }
                        if (loadingMore) {
                            return;
                        }

                        // Set before sending so repeated scroll-state changes do not send
                        // duplicate requests; the loader callbacks clear it.
                        loadingMore = true;
                        adapter.extraItems.size();
                        // request the next page of activity goods
                        String[] keys = {"token"};
                        String[] values = {UserSession.getToken()};
                        // The page number rises before the URL is built, so after page 1 this asks
                        // for page 2.
                        loader.page++;
                        String url = loader.baseUrl + "/v1/app/dtk/activitiGoods?type=" + loader.type + "&page=" + loader.page
                                + "&cate_id=" + loader.cateId + "&cac_id=" + cacId + "&timestamp=" + TimeUtil.currentTimestamp(2);
                        // Sends a GET in utf-8 with the token pair and the URL plus the signature
                        // that ImageUrlUtil.signQuery computes from it.
                        loader.request(3, url + ImageUrlUtil.signQuery(url), keys, values, "utf-8", "GET", "");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Marks scrolling as active and restarts the 50 ms idle timer on xh.
                scrollIdle = false;
                xh.removeMessages(0);
                xh.sendEmptyMessageDelayed(0, 50);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                    int first = 0;
                    {
                        if (lm.getChildCount() <= 0) {
                            return;
                        }
                        View view = lm.getChildAt(first);
                        if (view.getTag() == null) {
                            return;
                        }
                        int firstvisibleitem = Integer.parseInt(view.getTag().toString());

                        // The back-to-top button shows once the first visible position is 9 or
                        // more, and is hidden at 8 or below.
                        if (firstvisibleitem > 8) {
                            backToTopButton.setVisibility(View.VISIBLE);

                        } else {
                            backToTopButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
    }
