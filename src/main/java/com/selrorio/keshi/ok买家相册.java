/*
 * Shows a two-column staggered feed loaded page by page through a DouquanLoader, with
 * pull-to-refresh and a scroll-to-top button. reload and the top button ask the loader for the
 * first page, and its onFirstPage callback replaces adapter.items. The scroll listener builds and
 * signs the next-page URL itself, and onNextPage appends the results. A page of exactly 20 items
 * sets hasNextPage, and loadingMore stops the scroll listener from asking again until a page
 * callback clears it. The same listener shows the top button once the first visible item is past
 * position 8.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.DouquanLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.FeedAdapter;
import com.lormemex.zsq.shipei.okStaggeredGridLayoutManager;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ok买家相册 extends LinearLayout {
    View maskView;
    ImageButton topButton;
    public SwipeRefreshLayout refreshLayout;
    LinearLayout contentLayout;
    AbsoluteLayout containerView;
    RecyclerView recyclerView;
    okStaggeredGridLayoutManager layoutManager;
    FeedAdapter adapter;

    /**
     * Created at the end of the constructor; its baseUrl and goodItemId are what the next-page
     * request reads.
     */
    DouquanLoader dataLoader;
    public String baseUrl;
    public String goodItemId = "";
    boolean hasMixedItem = false;   // 列表中有混合栏
    public boolean noMoreData = false;
    boolean scrollIdle = true;

    // onScrolled 停止回调 50ms 后将 scrollIdle 置为 true
    Handler idleHandler = new Handler() {
        // Any message this handler dispatches marks scrolling as idle. It was built with the
        // no-argument constructor, so it runs on the looper of the thread that creates this view.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };

    /**
     * True when the last page received held exactly 20 items.
     */
    boolean hasNextPage = false;
    boolean loadingMore = false;  // 标志位,当loadingmore为true的时候不允许onscrollstatechanged发出消息load next page

    /**
     * Builds the views but requests no data; the first page is fetched only when reload or the top
     * button calls loadGoods.
     */
    public ok买家相册(Context context, String base_url, String good_item_id) {
        super(context);
        baseUrl = base_url;
        goodItemId = good_item_id;

        containerView = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        contentLayout = (LinearLayout) containerView.findViewById(R.id.root);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        maskView = containerView.findViewById(R.id.fugai);
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;  // 遮罩层,不消费触摸事件
            }
        });

        topButton = (ImageButton) containerView.findViewById(R.id.zhiding);
        topButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Jumps to the top and reloads the first page; onFirstPage also scrolls to 0 when
                // the data arrives.
                recyclerView.scrollToPosition(0);
                dataLoader.loadGoods();
                topButton.setVisibility(View.GONE);
            }
        });
        topButton.setColorFilter(Color.parseColor("#808080"));  // 将置顶按钮着为灰色

        // 创建recycle view
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        try {
            AppUtils.disableItemAnimations(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        layoutManager = new okStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(getContext());

        recyclerView.setAdapter(adapter);
        // 左右内边距
        recyclerView.setPadding(DensityUtil.dp2px(2), 0, DensityUtil.dp2px(2), 0);
        // scrollListener is a field initializer, so it is already set when the constructor body
        // reaches this line.
        recyclerView.setOnScrollListener(scrollListener);

        // 创建下拉刷新控件
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        refreshLayout.setEnabled(true);

        refreshLayout.addView(recyclerView);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the refresh layout take the remaining height of the vertical content
        // layout.
        lp.weight = 1;
        contentLayout.addView(refreshLayout, lp);

        addView(containerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        dataLoader = new DouquanLoader(baseUrl, goodItemId, new DouquanLoader.DouquanCallback() {
            // Replaces the whole list instead of appending, stops the spinner that reload or a
            // pull-down started, and returns to the top.
            @Override
            public void onFirstPage(JSONArray jsonArray) {
                refreshLayout.setRefreshing(false);
                adapter.items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        adapter.items.add(jsonArray.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setFooterVisible(true);
                // A full page of 20 means more may follow. 20 items set hasNextPage; 13 items
                // clear it and switch the footer out of its loading state.
                if (jsonArray.length() == 20) {
                    adapter.setLoadingState(true);
                    hasNextPage = true;
                } else {
                    adapter.setLoadingState(false);
                    hasNextPage = false;
                }
                recyclerView.scrollToPosition(0);
                adapter.refresh();
                loadingMore = false;


            }

            // Appends to the existing list and leaves the scroll position and the spinner alone.
            @Override
            public void onNextPage(JSONArray jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        adapter.items.add(jsonArray.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setFooterVisible(true);
                if (jsonArray.length() == 20) {
                    adapter.setLoadingState(true);
                    hasNextPage = true;
                } else {
                    adapter.setLoadingState(false);
                    hasNextPage = false;
                }

                adapter.refresh();
                // Cleared after the refresh so the scroll listener may request the following page.
                loadingMore = false;
            }
        });

        // The footer stays hidden until a page arrives.
        adapter.setFooterVisible(false);

        // A placeholder item with hunhe set to -1, added only when hasMixedItem is true.
        final JSONObject jo = new JSONObject();
        try {
            jo.put("hunhe", -1);
            if (hasMixedItem) {
                adapter.items.add(jo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter.refresh();


    }


    protected void reload() {
        // The footer is hidden only for an empty list, so a reload over existing items keeps it;
        // the response arrives in onFirstPage.
        if (adapter.items.size() == 0) {
            adapter.setFooterVisible(false);
        }
        dataLoader.loadGoods();
    }


    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Each scroll event marks scrolling as busy and restarts the 50ms timer. Removing the
            // pending message first means only the last event's message sets scrollIdle back to
            // true.
            scrollIdle = false;
            idleHandler.removeMessages(0);
            idleHandler.sendEmptyMessageDelayed(0, 50);


            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) layoutManager;
                if (slm.getChildCount() > 0) {
                    View child = slm.getChildAt(0);
                    if (child.getTag() != null) {
                        // The first laid-out child's tag is read as its position; past 8, for
                        // example 9, the top button shows, otherwise it hides.
                        int position = Integer.parseInt(child.getTag().toString());
                        if (position > 8) {
                            // 滚动到一定位置再出现置顶按钮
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
            // Called on the field's manager on every state change, before the instanceof check.
            ok买家相册.this.layoutManager.invalidateSpanAssignments();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) layoutManager;
                if (slm.getChildCount() > 0) {
                    View child = slm.getChildAt(0);
                    if (child.getTag() != null) {
                        int position = Integer.parseInt(child.getTag().toString());

                        int childCount = slm.getChildCount();
                        // The number of laid-out children stands for how many items are on screen.
                        int positionInScreen = childCount;
                        int itemCount = adapter.getItemCount();

                        if (hasNextPage && !loadingMore) {  // 加载下一页数据
                            // Loads when the visible range nears the end. First position 30 with
                            // 12 children gives 42, which triggers once itemCount is 44 or less
                            // (42 > 41).
                            if (position + positionInScreen > itemCount - 3) {   // 接近列表末尾时加载新的数据
                                // Set before the request, so further scroll state changes send no
                                // duplicate until a page callback clears it. The page number below
                                // is items.size() / 20 + 1 by integer division, so 20 items give 2
                                // and 40 give 3; it is sent as offset.
                                loadingMore = true;
                                // load next page
                                int page = adapter.items.size() / 20 + 1;

                                // The session token goes with the request as a name/value pair.
                                String[] kn = {"token"};
                                String[] kv = {UserSession.getToken()};
                                String append = "offset=" + page + "&limit=20&good_item_id=" + dataLoader.goodItemId;
                                // The timestamp is added before signing, and the signature from
                                // ImageUrlUtil.signQuery is appended to the end of the URL.
                                String url = dataLoader.baseUrl + "?" + append + "&timestamp=" + TimeUtil.currentTimestamp(2);

                                String sign = ImageUrlUtil.signQuery(url);
                                String newUrl = url + sign;
                                // Sends a GET to the signed URL with an empty body.
                                dataLoader.request(2, newUrl, "".getBytes(), kn, kv, "utf-8", "GET", "");

                            }
                        }
                    }
                }
            }
        }
    };



}
