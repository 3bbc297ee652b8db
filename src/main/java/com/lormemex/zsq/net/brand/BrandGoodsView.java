/*
 * Shows one category's brand goods as a pull-to-refresh list that requests further pages as the
 * user scrolls. Views and the loader are built lazily on the first lazyLoad, which also starts the
 * first refresh; refresh and the back-to-top button call the loader's load, and scroll-state
 * changes request later pages. Loader callbacks either append to or replace the adapter's items
 * and clear isRequesting, while hasMore and lastQueryId carry paging state from one answer to the
 * next request. A debounced flag, scrollIdle, tracks whether scrolling has paused.
 */
package com.lormemex.zsq.net.brand;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ProductListAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BrandGoodsView extends Okjingdongrongqi {
    /** 总布局 */
    LinearLayout rootLayout;
    RecyclerView recyclerView;
    ImageButton backToTopButton;
    okGridLayoutManager gridLayoutManager;
    ProductListAdapter goodsAdapter;
    AbsoluteLayout containerLayout;
    BrandListLoader brandRequest;
    public SwipeRefreshLayout refreshLayout;

    /** 请求数据是否使用过 */
    boolean req使用 = false;
    /** 控件是否被初始化过 */
    boolean cont = false;
    /** 滚动停止50毫秒后置为true */
    boolean scrollIdle = true;

    /**
     * Any message sets scrollIdle; onScrolled cancels and reposts message 0 on every scroll event,
     * so it fires only once scrolling pauses for the delay.
     */
    Handler scrollHandler = new Handler() {
        public final void dispatchMessage(Message message) {
            super.dispatchMessage(message);
            BrandGoodsView.this.scrollIdle = true;
        }
    };
    public String categoryId;
    /**
     * True after a non-empty page; an empty page or the reset path clears it, which stops further
     * page requests.
     */
    boolean hasMore = false;
    /**
     * Set when a scroll-started page request is sent and cleared by either loader callback, so
     * only one such request is pending at a time.
     */
    boolean isRequesting = false;

    public BrandGoodsView(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    /**
     * Only valid after initViews; before that recyclerView is null and so is the result.
     */
    @Override
    public ChildRecyclerView getCurrentChildRecyclerView() {
        return (ChildRecyclerView) this.recyclerView;
    }

    /** 一个请求延迟初始化 */
    private void initViews() {
        this.containerLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        this.rootLayout = (LinearLayout) this.containerLayout.findViewById(R.id.root);
        this.backToTopButton = (ImageButton) this.containerLayout.findViewById(R.id.zhiding);
        this.backToTopButton.setOnClickListener(new BackToTopClickListener(this));
        this.backToTopButton.setColorFilter(Color.parseColor("#808080"));
        this.recyclerView = new ChildRecyclerView(getContext());
        this.recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        try {
            AppUtils.disableItemAnimations(this.recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Six spans; GoodsSpanSizeLookup decides each item's width and GoodsItemDecoration its
        // gaps.
        this.gridLayoutManager = new okGridLayoutManager(getContext(), 6);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.gridLayoutManager.setSpanSizeLookup(new GoodsSpanSizeLookup(this));
        this.recyclerView.addItemDecoration(new GoodsItemDecoration(this));
      //添加adapter
        this.goodsAdapter = new ProductListAdapter(getContext(), true);
        this.goodsAdapter.mode =  9;
        this.recyclerView.setAdapter(this.goodsAdapter);
        // The shared listener drives both the back-to-top button and the loading of later pages.
        this.recyclerView.setOnScrollListener(this.scrollListener);
        this.refreshLayout = new SwipeRefreshLayout(getContext());
        this.refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public final void onRefresh() {
                BrandGoodsView.this.refresh();
            }
        });
        this.refreshLayout.setEnabled(true);
        // The list sits inside the refresh layout, which sits in the inflated root, which is added
        // to this view.
        this.refreshLayout.addView(this.recyclerView);
        this.rootLayout.addView(this.refreshLayout, -1, -1);
        addView(this.containerLayout, -1, -1);
        // The loader keeps this list's category id; its type, page and categoryId fields are read
        // again when building page requests.
        this.brandRequest = new BrandListLoader(this.categoryId, new BrandListLoader.BrandListCallback() {
            public final void onBrands(JSONArray array) {
            }

            public final void onBrandGoods(JSONArray array, String queryId) {
                // Saved so the next page request carries this answer's id.
                BrandGoodsView.this.lastQueryId = queryId;
                // Appends, so earlier pages stay; an element that is not an object is skipped.
                for (int i = 0; i < array.length(); i++) {
                    try {
                        BrandGoodsView.this.goodsAdapter.extraItems.add(array.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                BrandGoodsView.this.goodsAdapter.setLoadingVisible(true);
                // An empty page clears hasMore, which stops the scroll listener from asking for
                // more.
                if (array.length() > 0) {
                    BrandGoodsView.this.goodsAdapter.setLoadMoreState(true);
                    BrandGoodsView.this.hasMore = true;
                } else {
                    BrandGoodsView.this.goodsAdapter.setLoadMoreState(false);
                    BrandGoodsView.this.hasMore = false;
                }
                BrandGoodsView.this.goodsAdapter.refreshAll();
                BrandGoodsView.this.isRequesting = false;
            }

            public final void onBrandGoodsError(JSONArray array, String queryId) {
                try {
                    BrandGoodsView.this.getContext();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        BrandGoodsView.this.getContext();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                BrandGoodsView.this.refreshLayout.setRefreshing(false);
                BrandGoodsView.this.lastQueryId = queryId;
                // Both item lists are replaced, not cleared in place, and refilled from this
                // answer, so this path resets the list to one page and jumps to the top with no
                // further paging.
                BrandGoodsView.this.goodsAdapter.items = new ArrayList<>();
                BrandGoodsView.this.goodsAdapter.extraItems = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        BrandGoodsView.this.goodsAdapter.extraItems.add(array.getJSONObject(i));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                BrandGoodsView.this.goodsAdapter.setLoadingVisible(true);
                BrandGoodsView.this.goodsAdapter.setLoadMoreState(false);
                BrandGoodsView.this.hasMore = false;
                BrandGoodsView.this.recyclerView.scrollToPosition(0);
                BrandGoodsView.this.goodsAdapter.refreshAll();
                BrandGoodsView.this.isRequesting = false;
            }
        });
        // The loading footer starts hidden until the first answer shows it.
        this.goodsAdapter.setLoadingVisible(false);
    }

    @Override
    public final void lazyLoad() {
        // Each flag guards a one-time step: views are built once, and the first refresh starts
        // once even though lazyLoad runs on every tab selection.
        if (!this.cont) {
            initViews();
            this.cont = true;
        }
        if (!this.req使用) {
            this.req使用 = true;
            // Posted to the refresh layout's queue, so the spinner and the first load start after
            // the current call returns.
            this.refreshLayout.post(new Runnable() {
                public final void run() {
                    BrandGoodsView.this.refreshLayout.setRefreshing(true);
                    BrandGoodsView.this.refresh();
                }
            });
        }
    }

    @Override
    public final void refresh() {
        // With nothing loaded yet, the loading footer stays hidden during the reload.
        if (this.goodsAdapter.extraItems.size() == 0) {
            this.goodsAdapter.setLoadingVisible(false);
        }

        this.brandRequest.load();
    }

    String lastQueryId = "";

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
            super.onScrolled(recyclerView, i, i2);
            BrandGoodsView.this.scrollIdle = false;
            BrandGoodsView.this.scrollHandler.removeMessages(0);
            BrandGoodsView.this.scrollHandler.sendEmptyMessageDelayed(0, 50);
            // Only runs under a LinearLayoutManager. The button follows the first visible child's
            // tag, which must parse as an integer: e.g. tag 12 shows it, tag 8 hides it. A child
            // without a tag leaves the button as it is.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View childAt = linearLayoutManager.getChildAt(0);
                    if (childAt.getTag() != null) {
                        if (Integer.parseInt(childAt.getTag().toString()) > 8) {
                            BrandGoodsView.this.backToTopButton.setVisibility(View.VISIBLE);
                            return;
                        }
                        BrandGoodsView.this.backToTopButton.setVisibility(View.GONE);
                    }
                }
            }
        }

        // No position check is made: any scroll-state change with a tagged first child starts the
        // next page while hasMore is set and no request is pending.
        public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
            super.onScrollStateChanged(recyclerView, i);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View childAt = linearLayoutManager.getChildAt(0);
                    if (childAt.getTag() != null) {
                        int parseInt = Integer.parseInt(childAt.getTag().toString());
                        linearLayoutManager.getChildCount();
                        int itemCount = BrandGoodsView.this.goodsAdapter.getItemCount();
                        if (BrandGoodsView.this.hasMore && !BrandGoodsView.this.isRequesting) {
                            // Set before sending, so further state changes are ignored until a
                            // callback clears it.
                            BrandGoodsView.this.isRequesting = true;
                            int size = BrandGoodsView.this.goodsAdapter.extraItems.size();
                            BrandListLoader loader = BrandGoodsView.this.brandRequest;
                            String queryId = BrandGoodsView.this.lastQueryId;
                            String[] headerNames = {"token"};
                            String[] headerValues = {UserSession.getToken()};

                            // page advances before the path is built, so successive requests ask
                            // for consecutive pages; cac_id is the id saved from the last answer.
                            loader.page++;
                            String  str3="/v1/app/dtk/activitiGoods?type=" + loader.type + "&page=" + loader.page + "&cate_id=" + loader.categoryId + "&cac_id=" + queryId + "&timestamp=" + TimeUtil.currentTimestamp(2);

                            // Request code 3 is sent as a GET with the token header.
                            loader.request(3, str3, headerNames, headerValues, "utf-8", "GET", "");
                        }
                    }
                }
            }
        }
    };

}
