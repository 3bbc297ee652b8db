/*
 * Shows a pull-to-refresh grid of JSON items for one category id, loaded page by page through an
 * AgentListRequest. The constructor inflates the layout, sets up a RecyclerView with a six-span
 * grid, a spacing decoration, an adapter and a scroll listener, and puts the list inside a
 * SwipeRefreshLayout. It then creates the requester, whose callbacks fill the adapter. Pulling
 * down, the top button and refresh() reload the list through requester.load(). Scrolling near the
 * end sends a request for the next page of 20. The callbacks set hasMore and loadingMore, and the
 * scroll listener reads them, so it does not send a second page request before the last one has
 * been answered.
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
import com.lormemex.zsq.net.request.AgentListRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.FansAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListView5 extends LinearLayout {
    /**
     * Handed to the AgentListRequest in the constructor; the requester keeps the string it was
     * given, so reassigning this field later does not change what it loads.
     */
    public String categoryId;
    AbsoluteLayout rootLayout;
    LinearLayout contentLayout;
    View overlay;
    ImageButton topButton;
    RecyclerView recyclerView;
    okGridLayoutManager layoutManager;
    FansAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Nothing in the constructor sets this, so it is still false when the header check runs.
     */
    boolean showHeader = false;
    public boolean loadingEnabled = false;
    AgentListRequest requester;

    public CategoryListView5(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;

        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        rootLayout = (AbsoluteLayout) inflate;

        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.root);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        overlay = rootLayout.findViewById(R.id.fugai);
        // Returning false means this listener consumes no touch, so the overlay's normal touch
        // handling still runs.
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        topButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        // Jumps to the first position, reloads through requester.load() (the same call refresh()
        // makes) and hides the button until scrolling passes position 8 again.
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                recyclerView.scrollToPosition(0);
                requester.load();
                topButton.setVisibility(View.GONE);
            }
        });
        topButton.setColorFilter(Color.parseColor("#808080"));
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        // A failure while switching off item animations is only logged, so construction carries
        // on.
        try {
            AppUtils.disableItemAnimations(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView.setBackgroundColor(Color.parseColor("#EFF0F6"));
        // Six spans: view type 0 takes 3 spans and sits two per row, and every other type fills a
        // row. The local variable shadows the field, and the assignment below stores it so the
        // decoration can read the span count.
        final okGridLayoutManager layoutManager = new okGridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // Lookup is by the adapter's view type at that position; any type not listed falls
                // to the default full span of 6, like the listed non-zero types.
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
                // Half-width cells get 6dp on their outer edge and 3dp toward their neighbour. For
                // example, spanIndex 0 is the left cell (left 6, right 3) and spanIndex 3 is the
                // right cell (left 3, right 6). With the 2dp list padding this gives 8dp at each
                // side and 6dp between the columns.
                if (spanSize != CategoryListView5.this.layoutManager.getSpanCount()) {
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
                // Full-width rows get no gap above and 4dp below.
                outRect.top = DensityUtil.dp2px(0);
                outRect.bottom = DensityUtil.dp2px(4);

            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        FansAdapter productListAdapter = new FansAdapter(getContext());
        this.adapter = productListAdapter;
        recyclerView.setAdapter(productListAdapter);
        recyclerView.setPadding(DensityUtil.dp2px(2), 0, DensityUtil.dp2px(2), 0);
        // scrollListener is a field initializer, so it already holds its value when the
        // constructor body runs and is not null here.
        recyclerView.setOnScrollListener(scrollListener);
        swipeRefreshLayout = new SwipeRefreshLayout(getContext());
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        // A pull gesture goes through refresh(), which may hide the footer before reloading.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                refresh();
            }
        });
        swipeRefreshLayout.setEnabled(true);
        // The list is the refresh layout's only child, so pulling down while the list is at its
        // top starts a refresh.
        swipeRefreshLayout.addView(recyclerView);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the refresh layout take all the height left in contentLayout.
        listParams.weight = 1;
        contentLayout.addView(swipeRefreshLayout, listParams);
        addView(rootLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        requester = new AgentListRequest(this.categoryId, new AgentListRequest.AgentListCallback() {
            @Override
            public void onDirectAgents(JSONArray agents) {
                for (int i = 0; i < agents.length(); i++) {
                    try {
                        adapter.items.add(agents.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);
                if (agents.length() == 20) {
                    adapter.setLoadMoreState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadMoreState(false);
                    hasMore = false;
                }
                adapter.refresh();
                // Clearing the flag lets the scroll listener ask for another page.
                loadingMore = false;
            }

            @Override
            public void onAgentList(JSONArray agents) {
                swipeRefreshLayout.setRefreshing(false);
                adapter.items = new ArrayList<>();
                for (int i = 0; i < agents.length(); i++) {
                    try {
                        adapter.items.add(agents.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);
                if (agents.length() == 20) {
                    adapter.setLoadMoreState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadMoreState(false);
                    hasMore = false;
                }
                recyclerView.scrollToPosition(0);
                adapter.refresh();
                loadingMore = false;
            }
        });
        // Hides the loading footer until the first response arrives.
        adapter.setLoadingVisible(false);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("hunhe", -1);
            // showHeader is still false, so the marker object with hunhe -1 is built but not
            // added, and the list starts empty.
            if (showHeader)
                adapter.items.add(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refresh();
    }

    /**
     * Turns false on every scroll event and true again 50ms after the last one.
     */
    boolean scrollIdle = true;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };
    /**
     * Hides the footer only when there are no items yet, so a list that is showing keeps its
     * footer during the reload. The pull gesture and PanelPostTask both call this.
     */
    protected final void refresh() {
        if (adapter.items.size() == 0)
            adapter.setLoadingVisible(false);
        requester.load();
    }
    /**
     * Set by the callbacks from the size of the last batch: true only after a batch of exactly 20.
     */
    boolean hasMore = false;
    /**
     * True from the moment a page request is sent until either callback runs.
     */
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle = false;
            // Removing the pending message before posting a new one restarts the 50ms timer on
            // every scroll.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 50);

            RecyclerView.LayoutManager layoutManagerX = recyclerView.getLayoutManager();
            if (layoutManagerX instanceof GridLayoutManager) {
                if (((GridLayoutManager) layoutManagerX).getChildCount() > 0) {
                    View child = ((GridLayoutManager) layoutManagerX).getChildAt(0);
                    if (child.getTag() != null) {
                        // The first attached child's tag must hold its adapter position as integer
                        // text; parseInt throws on any other text.
                        int pos = Integer.parseInt(child.getTag().toString());
                        // Example: a first visible position of 9 shows the top button, and 8 or
                        // less hides it.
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
                        // 滑到距末尾不足三项时按每页 20 条请求下一页
                        if (hasMore && !loadingMore) {
                            int threshold = itemCount - 3;
                            int lastVisible = pos + childCount;
                            if (lastVisible > threshold) {
                                // Set before sending, so later state changes skip this block until
                                // a callback clears it.
                                loadingMore = true;
                                // Page number from the items loaded so far: 40 items gives 40 / 20
                                // + 1 = 3.
                                int nextOffset = adapter.items.size() / 20 + 1;
                                String[] headers = {"token"};
                                String[] values = {UserSession.getToken()};
                                String query = requester.queryParams + "offset=" + nextOffset + "&limit=20";
                                // The timestamp is the last query parameter. signQuery receives
                                // the complete URL and its result is appended right after it.
                                String api = requester.url + "?" + query + "&timestamp=" + com.lormemex.zsqdlb.util.TimeUtil.currentTimestamp(2);
                                String sign = com.lormemex.zsq.net.ImageUrlUtil.signQuery(api);
                                // Sent as a GET with an empty body and the session token as the
                                // only header.
                                requester.request(2, api + sign, "".getBytes(), headers, values, "utf-8", "GET", "");
                            }
                        }

                    }
                }
            }
        }
    };
}
