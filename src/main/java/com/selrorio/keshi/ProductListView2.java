/*
 * Shows a pull-to-refresh grid of JSON items that listRequester loads in one batch, and fetches
 * details for each item through detailRequester to fill a summary. onListLoaded replaces the items
 * and keeps the raw array in itemList. It asks for details only for item ids that
 * adapter.itemInfoCache does not hold yet. Each detail answer goes into that cache, and for code
 * 200 it is also saved through CartCouponStore. After each answer, updateSummary recomputes the
 * totals over itemList from the cache and the adapter redraws. This class only ever sets hasMore
 * to false, so the list never pages, and the footer shows a fixed end text with its loading icon
 * hidden.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.database.CartCouponStore;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoSession;
import com.lormemex.zsq.shipei.ProductListAdapter2;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.evlenia.bwe.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListView2 extends LinearLayout {
    public String categoryId;
    AbsoluteLayout rootLayout;
    LinearLayout contentLayout;
    View overlay;
    ImageButton topButton;
    RecyclerView recyclerView;
    okGridLayoutManager layoutManager;
    ProductListAdapter2 adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Loads the item list; refresh() and the top button both call its fetchItemDesc().
     */
    TaobaoSession listRequester;
    /**
     * Fetches details for single items; its answers arrive one by one in onGoodDetail.
     */
    GoodsRequest detailRequester;
    /**
     * Raw array from the latest list load. updateSummary walks it and does nothing while it is
     * null.
     */
    public JSONArray itemList;
    boolean showHeader = false;
    public boolean loadingEnabled = false;

    public ProductListView2(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;

        this.detailRequester = new GoodsRequest(new GoodsRequest.GoodsCallback() {
            @Override
            public void onGoodsLoaded(JSONArray goods) {
            }

            @Override
            public void onGoodDetail(JSONObject data, int code) {
                // Code 200 saves the detail object under its item_id in CartCouponStore and also
                // caches it. Any other code only puts it in the in-memory cache.
                if (code == 200) {
                    try {
                        CartCouponStore.getInstance(getContext()).saveCoupon(data.getJSONObject("data").getString( "item_id" ), data.getJSONObject("data").toString());
                        adapter.itemInfoCache.put(data.getJSONObject("data").getString( "item_id" ), data.getJSONObject("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        adapter.itemInfoCache.put(data.getJSONObject("data").getString("item_id"), data.getJSONObject("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Recomputed on every answer, so the totals grow as details arrive.
                updateSummary();
                adapter.refresh();
            }

            @Override
            public void onImagesLoaded(List<String> imageUrls) {}
        });

        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        rootLayout = (AbsoluteLayout) inflate;

        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.root);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        overlay = rootLayout.findViewById(R.id.fugai);
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        topButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        // Jumps to the top, reloads through fetchItemDesc() and hides the button until scrolling
        // passes position 8 again.
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                recyclerView.scrollToPosition(0);
                listRequester.fetchItemDesc();
                topButton.setVisibility(View.GONE);
            }
        });
        topButton.setColorFilter(Color.parseColor("#808080"));
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        try {
            // A failure while switching off item animations is only logged.
            AppUtils.disableItemAnimations(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Six spans: view type 0 takes 3 and sits two per row, and every other type, listed or
        // not, spans the full 6.
        final okGridLayoutManager layoutManager = new okGridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                switch (recyclerView.getAdapter().getItemViewType(position)) {
                    case -16:
                        return 6;
                    case -13:
                        return 6;
                    case -12:
                        return 6;
                    case -4:
                        return 6;
                    case -3:
                        return 6;
                    case -2:
                        return 6;
                    case -1:
                        return 6;
                    case 0:
                        return 3;
                    case -99:
                        return 6;
                    default:
                        return 6;
                }
            }
        });
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = layoutParams.getSpanSize();
                int spanIndex = layoutParams.getSpanIndex();
                // Half-width cells get 6dp on the outer edge and 3dp toward the neighbour, with
                // 3dp above and below. spanIndex 0 (the left cell) gets left 6, right 3, and the
                // right cell gets the reverse. With the 2dp padding the sides come to 8dp and the
                // gap between columns to 6dp.
                if (spanSize != ProductListView2.this.layoutManager.getSpanCount()) {
                    if (spanIndex == 0) {
                        outRect.right = DensityUtil.dp2px(3);
                        outRect.left = DensityUtil.dp2px(6);
                    } else {
                        outRect.left = DensityUtil.dp2px(3);
                        outRect.right = DensityUtil.dp2px(6);
                    }
                    outRect.top = DensityUtil.dp2px(3);
                    outRect.bottom = DensityUtil.dp2px(3);
                    return;
                }
                // Full-width rows get no vertical gap.
                outRect.top = DensityUtil.dp2px(0);
                outRect.bottom = DensityUtil.dp2px(0);

            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        ProductListAdapter2 productListAdapter = new ProductListAdapter2(getContext());
        this.adapter = productListAdapter;
        recyclerView.setAdapter(productListAdapter);
        recyclerView.setPadding(DensityUtil.dp2px(2), 0, DensityUtil.dp2px(2), 0);
        // The field initializer for scrollListener has already run by this point, so the reference
        // is not null.
        recyclerView.setOnScrollListener(scrollListener);
        swipeRefreshLayout = new SwipeRefreshLayout(getContext());
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        // A pull gesture calls refresh(), which reloads the whole list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                refresh();
            }
        });
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.addView(recyclerView);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the refresh layout fill the height left in contentLayout.
        listParams.weight = 1;
        contentLayout.addView(swipeRefreshLayout, listParams);
        addView(rootLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.listRequester = new TaobaoSession(getContext(), new TaobaoSession.Listener() {

            @Override
            public void onSessionReady() {

            }

            @Override
            public void onListLoaded(JSONArray items) {
                // Stops the spinner and starts a fresh item list, so items from the previous load
                // are dropped.
                swipeRefreshLayout.setRefreshing(false);
                adapter.items = new ArrayList<>();
                itemList = items;
                for (int i = 0; i < items.length(); i++) {
                    try {
                        // An item without fields.itemId throws here, so it is left out of the list
                        // as well as out of the detail fetch.
                        String itemId = items.getJSONObject(i).getJSONObject("fields").getString("itemId");
                        // Details are requested only for ids with nothing in the cache, so a
                        // reload reuses what earlier answers stored.
                        if (adapter.itemInfoCache.get(itemId) == null) {
                            detailRequester.requestDetailWithFallback(itemId, "");
                        }
                        adapter.items.add(items.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);
                // The footer shows the end text with no spinner, because no further page is ever
                // requested.
                adapter.loadingIcon.setVisibility(View.GONE);
                adapter.loadingTip.setText("\u6ca1\u6709\u66f4\u591a\u8bb0\u5f55\u4e86");
                hasMore = false;
                // At this point the summary covers only details that are already cached; each
                // later onGoodDetail call recomputes it.
                updateSummary();
                adapter.refresh();
                loadingMore = false;
            }

            @Override
            public void onFavoritesLoaded(JSONArray favorites) {

            }
        });
        // Hides the footer until the first list arrives.
        adapter.setLoadingVisible(false);
    }

    boolean scrollIdle = true;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view; scrollIdle
     * turns true 50ms after the last scroll.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };
    /**
     * Hides the footer only while the list is empty, then reloads everything; RefreshTask and the
     * pull gesture call this.
     */
    protected final void refresh() {
        if (adapter.items.size() == 0)
            adapter.setLoadingVisible(false);
        listRequester.fetchItemDesc();
    }
    boolean hasMore = false;
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle = false;
            // Removing the pending message first restarts the 50ms timer on every scroll event.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 50);

            RecyclerView.LayoutManager layoutManagerX = recyclerView.getLayoutManager();
            if (layoutManagerX instanceof GridLayoutManager) {
                if (((GridLayoutManager) layoutManagerX).getChildCount() > 0) {
                    View child = ((GridLayoutManager) layoutManagerX).getChildAt(0);
                    if (child.getTag() != null) {
                        // The first attached child's tag must hold its position as integer text,
                        // or parseInt throws. A position above 8 shows the top button.
                        int pos = Integer.parseInt(child.getTag().toString());
                        if (pos > 8) {
                            topButton.setVisibility( View.VISIBLE );
                        }
                        else
                        {
                            topButton.setVisibility( View.GONE );
                        }
                    }
                }
            }

        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManagerX = recyclerView.getLayoutManager();
            if (layoutManagerX instanceof GridLayoutManager) {
                if (((GridLayoutManager) layoutManagerX).getChildCount() > 0) {
                    View child = ((GridLayoutManager) layoutManagerX).getChildAt(0);
                    if (child.getTag() != null) {
                        int pos = Integer.parseInt(child.getTag().toString());
                        int childCount = ((GridLayoutManager) layoutManagerX).getChildCount();
                        int itemCount = adapter.getItemCount();

                    }
                }
            }
        }
    };

    /**
     * Walks itemList rather than adapter.items and reads each item's cached details. count and
     * totalCoupon take only a coupon_price above 0, while buy_brokerage is added for every cached
     * item. Example: A has coupon 5 and brokerage 1.2, B has coupon 0 and brokerage 0.8, and C is
     * not cached. The result shows 1, ¥5.00 and ¥2.00.
     */
    public final void updateSummary() {
        if (itemList == null) return;
        double totalCoupon = 0.0;
        int count = 0;
        double totalBuyBrokerage = 0.0;
        for (int i = 0; i < itemList.length(); i++) {
            try {
                String itemId = itemList.getJSONObject(i).getJSONObject("fields").getString("itemId");
                if (adapter.itemInfoCache.get(itemId) != null) {
                    JSONObject cached = adapter.itemInfoCache.get(itemId);
                    // optDouble returns 0 when the field is missing or not a number, so such an
                    // item adds nothing here.
                    double couponPrice = cached.optDouble("coupon_price", 0);
                    if (couponPrice > 0) { count++; totalCoupon += couponPrice; }
                    double buyBrokerage = cached.optDouble("buy_brokerage", 0);
                    // A NaN coupon_price already fails the test above, and this line also zeroes
                    // that item's brokerage.
                    if (Double.isNaN(couponPrice)) buyBrokerage = 0;
                    totalBuyBrokerage += buyBrokerage;
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
        // The pattern #0.00 keeps at least one integer digit and exactly two decimals, so 0.5
        // shows as 0.50.
        DecimalFormat fmt = new DecimalFormat("#0.00");
        adapter.commissionText1.setText(String.valueOf(count));
        adapter.commissionText2.setText("¥" + fmt.format(totalCoupon));
        adapter.promoText.setText("¥" + fmt.format(totalBuyBrokerage));
    }
}
