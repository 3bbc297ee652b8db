/*
 * Shows a category's product list as a two-column grid under a pull-to-refresh spinner, with a
 * header row that embeds a sort tab and a second, floating copy of that tab over the list.
 * CategoryGoodsLoader2 fetches pages of 20 items, and its listener either replaces or appends the
 * adapter's extraItems. Both tabs report to one shared listener, which sets the loader's order
 * suffix and reloads. A scroll listener shows the back-to-top button and shows or hides the
 * floating tab. When the list nears its end it builds and sends the next-page request itself,
 * using the hasMore and loadingMore flags.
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
import com.lormemex.zsq.net.request.CategoryGoodsLoader2;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListView4 extends LinearLayout{

    public String url;
    AbsoluteLayout rootLayout;
    RecyclerView recyclerView;
    okGridLayoutManager gridLayoutManager;
    ProductListAdapter4 adapter;
    LinearLayout container;
    CategoryGoodsLoader2 lessonLoader;
    /**
     * Floating sort tab placed in rootLayout; hidden while the header rows are on screen.
     */
    Leitab tab;
    View cover;
    /**
     * Copy of the sort tab embedded in the adapter's header row; its mode is kept in step with
     * tab.sortIndex.
     */
    Leitab categoryTab;
    ImageButton topButton;
    SwipeRefreshLayout refreshLayout;

    public CategoryListView4(Context context , String url) {
        super(context);
        this.url = url;
        // Inflated without a parent, so its layout params are set only when it is added to this
        // view.
        rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        container = (LinearLayout) rootLayout.findViewById(R.id.root);
        tab = (Leitab) rootLayout.findViewById(R.id.tab);
        cover = rootLayout.findViewById(R.id.fugai);
        topButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        // Scrolls to the top and reloads page one, so paging starts again from an empty extraItems
        // list.
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                lessonLoader.load();
                topButton.setVisibility(View.GONE);
            }
        });
        topButton.setColorFilter(Color.parseColor("#808080"));
        // Returning false lets the touch reach the views below the cover after the panel closes.
        cover.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tab.hidePanel();
                cover.setVisibility(View.GONE);
                return false;
            }
        });
        tab.setOnleibie(tabListener);
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        recyclerView.setBackgroundColor(Color.WHITE);

        //强行拦截系统item动画
        try {
            AppUtils.disableItemAnimations(recyclerView);
        }catch (Exception e){e.printStackTrace();}

        // Six spans, so items of span 3 sit two per row and special types fill all six.
        gridLayoutManager= new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Special view types span the whole row; normal items take half of it
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int i = recyclerView.getAdapter().getItemViewType(position);
                switch (i) {
                    case -99:
                        return 6;
                    case -13:
                        return 6;
                    case -12:
                        return 6;
                    case -3:
                        return 6;
                    case -2:
                        return 6;
                    case -4:
                        return 6;
                    case -1:
                        return 6;
                    default:
                        return 3;

                }
            }
        });

        int gapH = 6;
        int gUpH = 3;
        int gDvH = 3;
        // Full-width rows get no offsets; half-width items keep equal gaps, e.g. left column 6
        // left and 3 right, right column 3 left and 6 right, giving 3+3 = 6 between columns and
        // 3+3 = 6 between rows, both run through DensityUtil.dp2px.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = layoutParams.getSpanSize();
                int spanIndex = layoutParams.getSpanIndex();
                if (spanSize != gridLayoutManager.getSpanCount()) {
                    if (spanIndex == 0){
                        outRect.right = DensityUtil.dp2px(gapH/2);
                        outRect.left = DensityUtil.dp2px(gapH);
                    }else {
                        outRect.left = DensityUtil.dp2px(gapH/2);
                        outRect.right = DensityUtil.dp2px(gapH);
                    }
                    outRect.top = DensityUtil.dp2px(gUpH);
                    outRect.bottom = DensityUtil.dp2px(gDvH);
                }

            }
        });

        adapter = new ProductListAdapter4(getContext());
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(scrollListener);

        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        refreshLayout.setEnabled(true);

        refreshLayout.addView(recyclerView);

        // The swipe layout wraps the RecyclerView and fills the container from the inflated
        // layout.
        container.addView(refreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The callbacks below are the only place where loadingMore is cleared; a new page is
        // requested only after one of them has run.
        lessonLoader = new CategoryGoodsLoader2(url, new CategoryGoodsLoader2.ClassifyListener() {

            @Override
            public void replaceItems(JSONArray items) {
                refreshLayout.setRefreshing(false);
                // A new list replaces the old one, so a reload drops every appended page; an entry
                // that fails JSON parsing is skipped and the loop continues.
                adapter.extraItems = new ArrayList<JSONObject>();
                for (int i = 0; i < items.length(); ++i) {
                    JSONObject item = null;
                    try {
                        item = items.getJSONObject(i);
                        adapter.extraItems.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                 adapter.setLoadingVisible(true);

                // A full page of exactly 20 means more may follow; 15 items, for example, sets
                // hasMore to false and the footer stops loading.
                if(items.length() == 20){
                    adapter.setFooterLoading(true);
                    hasMore = true;
                }else{
                    adapter.setFooterLoading(false);
                    hasMore = false;
                }

                // Jumps to the top so that new sort results are seen from the start.
                recyclerView.scrollToPosition(0);
                adapter.refreshItems();
                loadingMore = false;

            }

            @Override
            public void appendItems(JSONArray items) {
                for (int i = 0; i < items.length(); ++i) {
                    JSONObject item = null;
                    try {
                        item = items.getJSONObject(i);
                        adapter.extraItems.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);

                if(items.length() == 20){
                    adapter.setFooterLoading(true);
                    hasMore = true;
                }else{
                    adapter.setFooterLoading(false);
                    hasMore = false;
                }

                adapter.refreshItems();
                loadingMore = false;
            }
        });

        // The header tab forwards to the same listener as the floating tab, so either one drives
        // the loader.
        categoryTab = new Leitab(getContext());
        categoryTab.setOnleibie(tabListener);
        adapter.listHolder1.imageView.setVisibility(GONE);
        adapter.listHolder1.lunLayout.addView(categoryTab, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        adapter.setLoadingVisible(false);
        // Adds a single placeholder object with key "hunhe" to products, so the header row holding
        // categoryTab is counted before the first load.
        JSONObject temp = new JSONObject();
        try {
            temp.put("hunhe", -1);
            adapter.products.add(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refreshItems();

    }

    /**
     * Shared by both tabs; the sort-button handlers first move a hidden floating tab to y = 0 and
     * show it, so that its panel or dialog opens in view.
     */
    Leitab.OnSortTabListener tabListener = new Leitab.OnSortTabListener() {
        @Override
        public void onSortChanged() {
            // Reads the floating tab's sortIndex and order params even when the change came from
            // categoryTab.
            categoryTab.setSortMode(tab.sortIndex);
            lessonLoader.orderSuffix = tab.getOrderParams();
            lessonLoader.load();
        }

        @Override
        public void onDefaultSort() {
            if (tab.getVisibility() == View.GONE) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tab.getLayoutParams();
                params.y = 0;
                tab.setLayoutParams(params);
                tab.setVisibility(View.VISIBLE);
            }
            // The cover is shown only while togglePanel reports the panel open; touching the cover
            // closes it again.
            if(tab.togglePanel()){
                cover.setVisibility(View.VISIBLE);
            }else{
                cover.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSalesSort() {
            if (tab.getVisibility() == View.GONE) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tab.getLayoutParams();
                params.y = 0;
                tab.setLayoutParams(params);
                tab.setVisibility(View.VISIBLE);
            }
            tab.togglePriceSort();
        }

        @Override
        public void onPriceSort() {
            if (tab.getVisibility() == View.GONE) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tab.getLayoutParams();
                params.y = 0;
                tab.setLayoutParams(params);
                tab.setVisibility(View.VISIBLE);
            }
            tab.toggleSalesSort();

        }

        @Override
        public void onPriceLastCouponSort() {
            if (tab.getVisibility() == View.GONE) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tab.getLayoutParams();
                params.y = 0;
                tab.setLayoutParams(params);
                tab.setVisibility(View.VISIBLE);
            }
            tab.showPriceDialog();
        }

    };

    boolean isLoading = false;
    /**
     * False while scrolling; set back to true 50 ms after the last onScrolled call.
     */
    boolean scrollIdle = true;
    /**
     * Any message sets scrollIdle; each scroll removes the pending message and posts a new one, so
     * only the last one is delivered.
     */
    Handler idleHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };
    boolean hasMore = false;
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle = false;
            idleHandler.removeMessages(0);
            idleHandler.sendEmptyMessageDelayed(0, 50);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Only managers that are LinearLayoutManagers (GridLayoutManager is one) are handled;
            // the child's tag is read as its adapter position.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View child1 = linearLayoutManager.getChildAt(0);
                    if (child1.getTag() != null) {
                        // A first visible position above 8, e.g. 9, shows the back-to-top button;
                        // 8 or less hides it.
                        int firstVisibleItemPos = Integer.parseInt(child1.getTag().toString());
                        if (firstVisibleItemPos > 8) {
                            topButton.setVisibility(View.VISIBLE);
                        } else {
                            topButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                View child1 = null;
                if (linearLayoutManager.getChildCount() > 0) {
                    child1 = linearLayoutManager.getChildAt(0);
                        if(child1.getTag() != null) {
                            int firstVisibleItemPos = Integer.parseInt(child1.getTag().toString());
                            int visibleItemCount = linearLayoutManager.getChildCount();
                            int totalItemCount = adapter.getItemCount();

                            // Positions below products.size() are header rows where categoryTab is
                            // on screen, so the floating tab is hidden there and shown once the
                            // header scrolls away.
                            if (firstVisibleItemPos < adapter.products.size()) {
                                tab.setVisibility(View.GONE);
                            } else {
                                tab.setVisibility(View.VISIBLE);
                            }

                            // Runs only when a scroll-state change happens, and never while a page
                            // request is still open.
                            if(hasMore && !loadingMore){
                                // Triggers within three items of the end, e.g. first 30 + visible
                                // 8 = 38 > 40 - 3.
                                if (firstVisibleItemPos + visibleItemCount > totalItemCount-3) {
                                    loadingMore = true;
                                    // With 40 items loaded, 40 / 20 + 1 = 3 is sent as the offset
                                    // value.
                                    int next = adapter.extraItems.size() / 20 + 1;

                                    CategoryGoodsLoader2 loader = lessonLoader;
                                    String[] headerNames = {"token"};
                                    String[] headerValues = {UserSession.getToken()};
                                    // category_id is left out when the loader's categoryId is
                                    // empty, and orderSuffix is appended after offset unchanged.
                                    String query = (loader.categoryId.length() == 0 ? "" : "category_id=" + loader.categoryId + "&")
                                            + "limit=20&offset=" + next + loader.orderSuffix;
                                    // The result of ImageUrlUtil.signQuery for this full URL,
                                    // timestamp included, is appended before sending with the
                                    // token header.
                                    String requestUrl = loader.apiUrl + "?" + query + "&timestamp=" + TimeUtil.currentTimestamp(2);
                                    loader.sendRequest(2, requestUrl + ImageUrlUtil.signQuery(requestUrl), headerNames, headerValues, "utf-8", "GET", "");
                                }
                            }
                        }

                }
            }
        }
    };

    /**
     * Hides the adapter's loading indicator only when no items have been loaded, then reloads the
     * first page.
     */
    protected final void refresh() {
        if(adapter.extraItems.size() == 0)
            adapter.setLoadingVisible(false);
        lessonLoader.load();
    }

    /**
     * Runnable that shows the swipe spinner before calling refresh(); replaceItems turns the
     * spinner off when the data arrives.
     */
    static final class RefreshTask implements Runnable {
        final CategoryListView4 categoryListView;

        RefreshTask(CategoryListView4 categoryListView) {
            this.categoryListView = categoryListView;
        }

        @Override
        public final void run() {
            categoryListView.refreshLayout.setRefreshing(true);
            categoryListView.refresh();
        }
    }
}
