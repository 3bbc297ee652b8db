/*
 * Builds a lazily created product list screen: a pull-to-refresh RecyclerView fed by a
 * ProductListLoader, with one Leitab placed in the adapter's banner holder and a second Leitab
 * floating over the list. The loader's PageListener callbacks replace or extend adapter.extraItems
 * and keep hasMore and loadingMore in step, and the scroll listener reads those flags to request
 * the next page near the end. Both tabs share tabListener; floatTab holds the sort index used for
 * queries, and each change copies sort, price and keyword settings between the tabs before
 * reloading. setOn搜索 or refreshOnce must run before setKeyword or refreshTabs, because initContent
 * is what creates the tabs, adapter and loader.
 */
package com.lormemex.zsq.Jingdong;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.zsq.config.AppUtils;
import com.selrorio.keshi.Leitab;
import com.selrorio.keshi.PriceConfirmListener;
import com.selrorio.keshi.PriceFilterDialog;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.d.a.DensityUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views and the paging state. None of the child views exist until initContent runs, so
 * the constructor only stores the request URL.
 */
public class CategoryListView extends LinearLayout {
    ProductAdapter adapter;// 适配器工具
    AbsoluteLayout rootLayout;
    LinearLayout rootContainer;
    ImageButton backToTopButton;
    Leitab topTab;// 列表头部的分类栏
    Leitab floatTab;// 悬浮的分类栏
    RecyclerView recyclerView;
    okGridLayoutManager gridLayoutManager;
    View coverView;
    ResultListener resultListener;
    /**
     * Passed to the ProductListLoader when initContent builds it; assigning a new value afterwards
     * does not change the URL an existing loader already holds.
     */
    public String apiUrl;
    public ProductListLoader loader;// 页面加载器
    public SwipeRefreshLayout refreshLayout;// 刷新布局

    /**
     * Makes refreshOnce start the automatic first load only once per instance; pull-to-refresh
     * still calls reload directly.
     */
    boolean refreshStarted = false;
    /**
     * Guards initContent so the view tree is built once, whichever of setOn搜索 or refreshOnce is
     * called first.
     */
    boolean initialized = false;

    public CategoryListView(Context c, String apiUrl) {
        super(c);
        this.apiUrl = apiUrl;
    }

    /**
     * Writes the keyword straight into both tabs without reloading. Because it dereferences
     * floatTab and topTab, calling it before initialization throws NullPointerException.
     */
    public final void setKeyword(String keyword) {
        floatTab.keyword = keyword;
        topTab.keyword = keyword;
    }

    /**
     * Switches both tabs into search mode, which makes showFirstPage hide the loading indicator
     * while more pages remain, and stores the listener that is told whether a first page returned
     * any items.
     */
    public void setOn搜索(ResultListener listener) {
        if (!initialized) {
            initContent();
            initialized = true;
        }
        topTab.searchMode = true;
        floatTab.searchMode = true;
        resultListener = listener;
    }

    /**
     * Order matters: initLayout must run first because it creates recyclerView, adapter, floatTab
     * and rootLayout, which the refresh layout, the loader callbacks and the topTab setup below
     * all use.
     */
    private void initContent() {
        initLayout();// 初始化视图
        refreshLayout = new SwipeRefreshLayout(getContext());// 刷新工具
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        refreshLayout.setEnabled(true);// 是否可以拉下刷新
        // The RecyclerView goes inside the SwipeRefreshLayout, which fills rootContainer inside
        // the inflated rootLayout; rootLayout becomes the only child added to this view.
        refreshLayout.addView(recyclerView);
        rootContainer.addView(refreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The loader receives apiUrl and these two callbacks. The scroll listener later reads its
        // categoryId, nextPage, filter, sortQuery, baseUrl and hasMore fields to build next-page
        // requests itself.
        loader = new ProductListLoader(apiUrl, new ProductListLoader.PageListener() {

            // Called for a fresh load: it stops the spinner, replaces the item list and resets the
            // paging flags. A malformed element is logged and skipped, so the list can end up
            // holding fewer items than the array.
            @Override
            public void showFirstPage(JSONArray list, boolean hasMore) {
                refreshLayout.setRefreshing(false);
                adapter.extraItems = new ArrayList<>();
                for (int i = 0; i < list.length(); i++)
                    try {
                        adapter.extraItems.add(list.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                // While more pages remain, the loading indicator is hidden in search mode and
                // shown otherwise; on the last page it is shown in both modes.
                if (hasMore) {
                    if (topTab.searchMode) {
                        adapter.setLoadingVisible(false);
                    } else {
                        adapter.setLoadingVisible(true);
                    }
                } else {
                    adapter.setLoadingVisible(true);
                }
                if (hasMore) {

                    adapter.setFooterState(true);
                    // Qualified with CategoryListView.this because the parameter hasMore shadows
                    // the field that the scroll listener reads.
                    CategoryListView.this.hasMore = true;
                } else {
                    adapter.setFooterState(false);
                    CategoryListView.this.hasMore = false;
                }
                // Jumps to the top before redrawing, so a new sort or filter result is shown from
                // its first item.
                recyclerView.scrollToPosition(0);
                adapter.refreshAll();
                // Clearing loadingMore lets the scroll listener request another page.
                loadingMore = false;

                if (resultListener != null) {
                    // Reports true when the page array had at least one element, counting elements
                    // that were skipped for bad JSON.
                    resultListener.onResult(list.length() > 0);

                }

            }

            // Adds the next page after the existing items instead of replacing them, then updates
            // the footer and hasMore the same way as showFirstPage; the scroll position is left
            // where it is.
            @Override
            public void appendPage(JSONArray list, boolean hasMore) {

                for (int i = 0; i < list.length(); i++)
                    try {
                        adapter.extraItems.add(list.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                adapter.setLoadingVisible(true);
                if (hasMore) {
                    adapter.setFooterState(true);
                    CategoryListView.this.hasMore = true;
                } else {
                    adapter.setFooterState(false);
                    CategoryListView.this.hasMore = false;

                }
                adapter.refreshAll();
                loadingMore = false;
            }
        });
        // Unlike floatTab, which comes from the layout, topTab is built in code and added into the
        // adapter's banner holder layout, whose image is hidden.
        topTab = new Leitab(getContext());
        topTab.set标记(1);
        topTab.setOnleibie(tabListener);
        adapter.bannerHolder.bannerImage.setVisibility(View.GONE);
        adapter.bannerHolder.bannerLayout.addView(topTab, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        adapter.setLoadingVisible(false);

        // 头部占位项
        JSONObject itemjo = new JSONObject();
        try {
            // Puts one entry with hunhe set to -1 into products, adding one to products.size(),
            // which the scroll listener compares against the first visible tag.
            itemjo.put("hunhe", -1);
            adapter.products.add(itemjo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refreshAll();
    }

    /**
     * Starts the first load only once; later calls just repeat the lazy initialization check. The
     * work is posted to refreshLayout, so setRefreshing and reload run from the view's message
     * queue after this call returns.
     */
    public final void refreshOnce() {
        if (!initialized) {
            initContent();
            initialized = true;
        }
        if (!refreshStarted) {
            refreshStarted = true;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    reload();
                }
            });
        }
    }

    /**
     * Pull-to-refresh and refreshOnce both land here. The loading indicator is switched off only
     * while no items are loaded; the sort always comes from floatTab, as it does everywhere the
     * loader's sortQuery is set.
     */
    protected final void reload() {
        if (adapter.extraItems.size() == 0) {
            adapter.setLoadingVisible(false);
        }
        loader.sortQuery = floatTab.getOrderParams();
        loader.loadList();
    }

    /**
     * Syncs topTab's sort with floatTab.sortIndex before reloading, the same steps as
     * tabListener.onSortChanged.
     */
    public final void refreshTabs() {
        topTab.setSortMode(floatTab.sortIndex);
        loader.sortQuery = floatTab.getOrderParams();
        loader.loadList();
    }

    private void initLayout() {
        // Inflated with a null parent, so the XML root's layout params are dropped; initContent
        // adds rootLayout with MATCH_PARENT instead.
        rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj_jd, null);
        rootContainer = (LinearLayout) rootLayout.findViewById(R.id.root);
        floatTab = (Leitab) rootLayout.findViewById(R.id.tab);
        floatTab.set标记(2);
        coverView = rootLayout.findViewById(R.id.fugai);
        backToTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        // Scrolling back to the top also reloads the list with the loader's current settings, then
        // hides the button until the scroll listener shows it again.
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
                loader.loadList();
                backToTopButton.setVisibility(View.GONE);
            }
        });
        backToTopButton.setColorFilter(Color.parseColor("#808080"));
        // Touching the cover closes floatTab's panel and hides the cover. Returning false leaves
        // the touch unconsumed, so it still reaches the views beneath.
        coverView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                floatTab.hidePanel();
                coverView.setVisibility(View.GONE);
                return false;
            }
        });
        floatTab.setOnleibie(tabListener);

        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);// 页面布局
        // A failure to disable item animations is only logged, and setup continues.
        try {
            AppUtils.disableItemAnimations(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Six spans per row. The lookup below returns all six spans for every view type, listed or
        // not, so each item fills a full row.
        gridLayoutManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                final int viewtype = recyclerView.getAdapter().getItemViewType(position);
                switch (viewtype) {
                case -99:
                    return 6;
                case -12:
                    return 6;
                case -13:
                    return 6;
                case -4:
                    return 6;
                case -3:
                    return 6;
                case -2:
                    return 6;
                case -1:
                    return 6;
                default:
                    break;
                }
                return 6;
            }
        });
        // Spacing applies only to items narrower than the full row: the item in span 0 gets 6dp on
        // the left and 3dp on the right, any other item gets the mirror image, and all of them get
        // 3dp top and bottom. Full-width items get no offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = lp.getSpanSize();
                int spanIndex = lp.getSpanIndex();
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
        adapter = new ProductAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // setOnScrollListener replaces any earlier listener rather than adding one. scrollListener
        // drives floatTab visibility, the back-to-top button and paging.
        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * Shared by topTab and floatTab. The sort handlers set the mode on floatTab and then notify
     * floatTab.listener; onSortChanged and onFilterApplied copy floatTab.sortIndex to topTab and
     * reload with floatTab.getOrderParams().
     */
    Leitab.OnSortTabListener tabListener = new Leitab.OnSortTabListener() {

        @Override
        public void onFilterApplied(int highlight) {
            // highlight 1 means the change came from topTab, so its price range, price clause,
            // keyword and price label color are copied to floatTab. Any other value copies
            // floatTab's into topTab (set标记 marks topTab 1, floatTab 2). In
            // both cases floatTab's sort mode is then synced to topTab and the list reloads.
            if (highlight == 1) {
                floatTab.minPrice = topTab.minPrice;
                floatTab.maxPrice = topTab.maxPrice;
                floatTab.priceClause = topTab.priceClause;
                floatTab.keyword = topTab.keyword;
                floatTab.priceLastCouponText.setTextColor(topTab.priceLastCouponText.getTextColors());
                floatTab.hidePanel();
            } else {
                topTab.minPrice = floatTab.minPrice;
                topTab.maxPrice = floatTab.maxPrice;
                topTab.priceClause = floatTab.priceClause;
                topTab.keyword = floatTab.keyword;
                topTab.priceLastCouponText.setTextColor(floatTab.priceLastCouponText.getTextColors());
                topTab.hidePanel();
            }
            topTab.setSortMode(floatTab.sortIndex);
            loader.sortQuery = floatTab.getOrderParams();
            loader.loadList();
        }

        // Toggles floatTab between sort modes 6 and 7: from 0 it goes to 6, from 6 to 7, and from
        // 7 back to 6. A hidden floatTab is first moved to y 0 in the AbsoluteLayout and made
        // visible, and an open dropdown panel is closed.
        @Override
        public void onPriceSort() {
            if (floatTab.getVisibility() == View.GONE) {
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) floatTab.getLayoutParams();
                lp.y = 0;
                floatTab.setLayoutParams(lp);
                floatTab.setVisibility(View.VISIBLE);
            }
            if (floatTab.dropdownPanel.getVisibility() == View.VISIBLE) {
                floatTab.dropdownPanel.setVisibility(View.GONE);
            }
            if (floatTab.sortIndex == 6) {
                floatTab.setSortMode(7);
            } else {
                floatTab.setSortMode(6);
            }
            floatTab.hidePanel();
            floatTab.listener.onSortChanged();
        }

        // Same steps as onPriceSort, using modes 4 and 5: from 4 it goes to 5, and from any other
        // mode, including 5, it goes to 4.
        @Override
        public void onSalesSort() {
            if (floatTab.getVisibility() == View.GONE) {
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) floatTab.getLayoutParams();
                lp.y = 0;
                floatTab.setLayoutParams(lp);
                floatTab.setVisibility(View.VISIBLE);
            }
            if (floatTab.dropdownPanel.getVisibility() == View.VISIBLE) {
                floatTab.dropdownPanel.setVisibility(View.GONE);
            }
            if (floatTab.sortIndex == 4) {
                floatTab.setSortMode(5);
            } else {
                floatTab.setSortMode(4);
            }
            floatTab.hidePanel();
            floatTab.listener.onSortChanged();
        }

        // Always sets mode 0. Unlike the other sort handlers, it does not close dropdownPanel
        // itself and leaves that to hidePanel.
        @Override
        public void onDefaultSort() {
            if (floatTab.getVisibility() == View.GONE) {
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) floatTab.getLayoutParams();
                lp.y = 0;
                floatTab.setLayoutParams(lp);
                floatTab.setVisibility(View.VISIBLE);
            }
            floatTab.setSortMode(0);
            floatTab.hidePanel();
            floatTab.listener.onSortChanged();
        }

        // Builds a fresh PriceFilterDialog on every call and stores it in floatTab.priceDialog. It
        // styles the buttons by buttonMode, shows the filter view, fills in the current price
        // bounds and then shows the dialog.
        @Override
        public void onPriceLastCouponSort() {
            if (floatTab.getVisibility() == View.GONE) {
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) floatTab.getLayoutParams();
                lp.y = 0;
                floatTab.setLayoutParams(lp);
                floatTab.setVisibility(View.VISIBLE);
            }
            if (floatTab.dropdownPanel.getVisibility() == View.VISIBLE) {
                floatTab.dropdownPanel.setVisibility(View.GONE);
            }
            floatTab.priceDialog = new PriceFilterDialog(floatTab.getContext(), "", "价格区间", "重置", "确定", "",
                    new PriceConfirmListener(floatTab));
            floatTab.priceDialog.messageView.setPadding(DensityUtil.dp2px(20), DensityUtil.dp2px(20), DensityUtil.dp2px(20), DensityUtil.dp2px(20));
            floatTab.priceDialog.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10), -1, -1));
            floatTab.priceDialog.messageView.setTextColor(Color.BLACK);
            floatTab.priceDialog.messageView.setTextSize(16);
            floatTab.priceDialog.messageView.setGravity(Gravity.FILL);
            int graySolid = Color.parseColor("#DDDDDD");
            // In mode 0 the positive button's eight-value array sets indexes 4 to 7; in mode 1 it
            // sets only 6 and 7, while the neutral button sets 4 and 5. Mode 2 gives both buttons
            // a zero radius, mode 0 leaves the neutral button unstyled, and other modes change
            // neither button.
            switch (floatTab.priceDialog.buttonMode) {
            case 0:
                floatTab.priceDialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(
                        new float[] { 0, 0, 0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), },
                        -1, graySolid));
                floatTab.priceDialog.positiveButton.setTextColor(Color.BLACK);
                floatTab.priceDialog.positiveButton.setTextSize(14);
                break;
            case 1:
                floatTab.priceDialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(
                        new float[] { 0, 0, 0, 0, 0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10), },
                        -1, graySolid));
                floatTab.priceDialog.positiveButton.setTextColor(Color.BLACK);
                floatTab.priceDialog.positiveButton.setTextSize(14);
                break;
            case 2:
                floatTab.priceDialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(
                        0, -1, graySolid));
                floatTab.priceDialog.positiveButton.setTextColor(Color.BLACK);
                floatTab.priceDialog.positiveButton.setTextSize(14);
                break;
            default:
            }
            int primaryColor = Color.parseColor("#ff3100");
            int primarySolid = Color.parseColor("#AAff3100");
            switch (floatTab.priceDialog.buttonMode) {
            case 1:
                floatTab.priceDialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(
                        new float[] { 0, 0, 0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10), 0, 0, },
                        primaryColor, primarySolid));
                floatTab.priceDialog.neutralButton.setTextColor(Color.WHITE);
                floatTab.priceDialog.neutralButton.setTextSize(14);
                break;
            case 2:
                floatTab.priceDialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(
                        0, primaryColor, primarySolid));
                floatTab.priceDialog.neutralButton.setTextColor(Color.WHITE);
                floatTab.priceDialog.neutralButton.setTextSize(14);
                break;
            default:
            }
            floatTab.priceDialog.showFilterView();

            // Locale.US fixes the decimal separator to a dot, so the text searched for ".00" and
            // ".0" and passed to Double.parseDouble does not depend on the device locale.
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            DecimalFormat df2 = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
            // A bound of zero or less leaves its field as the dialog created it. Otherwise both
            // formats are compared: 12.5 gives 12.50 and 12.5, equal as numbers, so the
            // one-decimal text is used; 12.34 gives 12.34 and 12.3, which differ, so the
            // two-decimal text is kept.
            if (floatTab.minPrice > 0) {
                double d2 = Double.parseDouble(StringUtil.replace(df.format(floatTab.minPrice), ".00", ""));
                double d1 = Double.parseDouble(StringUtil.replace(df2.format(floatTab.minPrice), ".0", ""));
                if (d2 == d1) {
                    floatTab.priceDialog.minPriceEdit.setText(StringUtil.replace(df2.format(floatTab.minPrice), ".0", ""));
                } else {
                    floatTab.priceDialog.minPriceEdit.setText(StringUtil.replace(df.format(floatTab.minPrice), ".00", ""));
                }
            }
            if (floatTab.maxPrice > 0) {
                double d2 = Double.parseDouble(StringUtil.replace(df.format(floatTab.maxPrice), ".00", ""));
                double d1 = Double.parseDouble(StringUtil.replace(df2.format(floatTab.maxPrice), ".0", ""));
                if (d2 == d1) {
                    floatTab.priceDialog.maxPriceEdit.setText(StringUtil.replace(df2.format(floatTab.maxPrice), ".0", ""));
                } else {
                    floatTab.priceDialog.maxPriceEdit.setText(StringUtil.replace(df.format(floatTab.maxPrice), ".00", ""));
                }
            }
            floatTab.priceDialog.dialog.show();
        }

        // Copies floatTab's sort index to topTab and reloads with floatTab's order params.
        @Override
        public void onSortChanged() {
            topTab.setSortMode(floatTab.sortIndex);
            loader.sortQuery = floatTab.getOrderParams();
            loader.loadList();
        }
    };

    /**
     * Set false on every scroll event and set back to true by idleHandler once no scroll event has
     * arrived for 50 ms.
     */
    boolean scrollIdle = true;

    /**
     * Created during field initialization, so it binds to the looper of the thread constructing
     * the view. Any message it dispatches marks scrolling as idle.
     */
    Handler idleHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };
    /**
     * Mirrors the last page's hasMore flag. Only the PageListener callbacks set it, and the scroll
     * listener reads it to decide whether to fetch more.
     */
    boolean hasMore = false;
    /**
     * True from the moment the scroll listener starts a next-page request until a PageListener
     * callback clears it, so further scroll events do not start a second request meanwhile.
     */
    boolean loadingMore = false;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {// 监听器

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle = false;
            // Removing the pending message before posting again restarts the 50 ms timer, so
            // scrollIdle turns true only after scrolling pauses.
            idleHandler.removeMessages(0);
            idleHandler.sendEmptyMessageDelayed(0, 50);
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // Runs only under a LinearLayoutManager, of which GridLayoutManager is a subclass.
            // Children without a tag are skipped, and a tag that does not parse as an int throws
            // NumberFormatException.
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                int top = 0;
                if (llm.getChildCount() > 0) {
                    View firstChild = llm.getChildAt(0);
                    if (firstChild.getTag() != null) {
                        top = Integer.parseInt(firstChild.getTag().toString());
                        // floatTab appears once the first visible tag reaches products.size().
                        // With only the header entry in products (size 1), a tag of 1 or more
                        // shows it and 0 hides it. The back-to-top button appears when the tag is
                        // above 8.
                        if (top >= adapter.products.size()) {
                            floatTab.setVisibility(View.VISIBLE);
                        } else {
                            floatTab.setVisibility(View.GONE);
                        }
                        if (top > 8) {
                            backToTopButton.setVisibility(View.VISIBLE);
                        } else {
                            backToTopButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                int top = 0;
                if (llm.getChildCount() > 0) {
                    View firstChild = llm.getChildAt(0);
                    if (firstChild.getTag() != null) {
                        top = Integer.parseInt(firstChild.getTag().toString());
                        int first = top;
                        int screenCount = llm.getChildCount();
                        int scrollCount = adapter.getItemCount();
                        // Near-end check: with a first tag of 15, 6 children on screen and 23
                        // adapter items, 15 + 6 = 21 is greater than 23 - 3 = 20, so the next page
                        // is requested.
                        if (hasMore && !loadingMore) {
                            // 距离末尾不足 3 项时加载下一页
                            if (first + screenCount > scrollCount - 3) {
                                // Set before sending, so later scroll events skip this block until
                                // a PageListener callback clears it.
                                loadingMore = true;
                                adapter.extraItems.size();
                                // The request sends a form content type and the session token as
                                // headers, paired by array index.
                                String[] sqq = new String[] { "Content-Type", "token" };
                                String[] arry = new String[] { "application/x-www-form-urlencoded", UserSession.getToken() };
                                // The query is "limit=20&offset=" plus loader.nextPage, filter and the
                                // sort query, and category_id is left out when loader.categoryId
                                // is empty. The timestamp is appended before signing, and the
                                // signature goes after the full URL.
                                String params = (loader.categoryId.length() == 0 ? "" : "category_id=" + loader.categoryId + "&") + "limit=20&offset=" + loader.nextPage
                                        + loader.filter + loader.sortQuery;
                                String timestamp = TimeUtil.currentTimestamp(2);
                                String url = loader.baseUrl + "?" + params + "&timestamp=" + timestamp;
                                String sign = ImageUrlUtil.signQuery(url);
                                sign = url + sign;
                                // When the loader reports no more pages, an empty final page is
                                // appended first, which sets hasMore false and clears loadingMore;
                                // sendRequest below runs in either case.
                                if (!loader.hasMore) {
                                    loader.listener.appendPage(new JSONArray(), false);
                                }
                                loader.sendRequest(2, sign, sqq, arry, "utf-8", "GET");
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Receives true when a fresh load's page array had any elements and false when it was empty;
     * in this view only showFirstPage calls it.
     */
    public static interface ResultListener {
        public void onResult(boolean hasResult);
    }
}
