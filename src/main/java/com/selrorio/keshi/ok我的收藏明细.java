/*
 * Shows the user's favorite goods in a two-column grid inside a pull-to-refresh layout, with a
 * back-to-top button and page-by-page loading. A session object fetches pages of favorites, and
 * its listener callbacks fill both the shared `items` array and the adapter's list. For every
 * favId not yet in the adapter's detailCache, a goods request asks for that item's detail. Each
 * detail reply is written into detailCache, after which updateTotals sums counts, coupon prices
 * and brokerage over `items` into three adapter text views. Scrolling near the end while hasMore
 * is set sends a signed next-page request, and loadingMore blocks duplicate requests until a list
 * callback clears it.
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

import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.database.CartCouponStore;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoSession;
import com.lormemex.zsq.shipei.FavoriteGoodsAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;
import com.d.a.DensityUtil;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ok我的收藏明细 extends LinearLayout {
    AbsoluteLayout rootLayout;
    LinearLayout contentLayout;

    FavoriteGoodsAdapter adapter;

    RecyclerView recyclerView;
    okGridLayoutManager gridLayoutManager;


    View coverView;
    ImageButton toTopButton;

    public String category;
    public boolean loaded=false;
    boolean initialized=false;

    /**
     * True only when the last page received had at least 30 entries; onScrollStateChanged requests
     * another page only while this is set.
     */
    boolean hasMore=false;
    /**
     * Set when a next-page request is sent and cleared only at the end of the two list callbacks,
     * so at most one page request is in flight from scrolling.
     */
    boolean loadingMore=false;

    /**
     * False while the list moves; idleHandler sets it back to true once scrolling has paused for
     * 50 ms.
     */
    boolean scrollIdle=true;

    GoodsRequest detailLoader;
    public SwipeRefreshLayout refreshLayout;
    TaobaoSession dataLoader;
    /**
     * Every favorite received so far, read by updateTotals. Null until the first page arrives, so
     * updateTotals does nothing before then; the first page replaces it and later pages are
     * appended.
     */
    public JSONArray items;

    /**
     * Each onScrolled removes the pending message 0 and reposts it 50 ms later, so this runs only
     * after 50 ms with no scroll events.
     */
    Handler idleHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle=true;
        }
    };

    /**
     * Field initializers such as scrollListener and idleHandler run before this body, so
     * scrollListener is already set when the RecyclerView gets it. The detail callback uses
     * adapter, assigned further down; detail requests are only sent from the session callbacks,
     * after construction.
     */
    public ok我的收藏明细(Context context, String category) {
        super(context);
        this.category = category;
        detailLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {
            @Override
            public void onGoodsLoaded(JSONArray desc) {

            }

            @Override
            public void onImagesLoaded(List<String> items) {

            }

            @Override
            public void onGoodDetail(JSONObject data, int credit) {
                // Status 200 also saves the detail JSON to the coupon store; both branches cache
                // it under the reply's item_id, which the list callbacks look up by favId to
                // decide whether to request it again.
                if(credit==200) {
                    try {
                        CartCouponStore.getInstance(getContext()).saveCoupon(data.getJSONObject("data").getString("item_id"), data.getJSONObject("data").toString());
                        adapter.detailCache.put(data.getJSONObject("data").getString("item_id"), data.getJSONObject("data"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }else{
                    try {
                        adapter.detailCache.put(data.getJSONObject("data").getString("item_id"), data.getJSONObject("data"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                // Totals are recomputed after every detail reply, so the summary grows as details
                // arrive, and the grid is redrawn to show the new data.
                updateTotals();
                adapter.refresh();

            }
        });
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootLayout = (AbsoluteLayout) inflater.inflate(R.layout.leibie_bj, null);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.root);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        coverView = rootLayout.findViewById(R.id.fugai);
        // Returning false leaves every touch unconsumed, so it passes on to the views underneath.
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        toTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        toTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden here and shown again by onScrolled once the first tagged
                // item's position exceeds 8.
                recyclerView.scrollToPosition(0);
                dataLoader.fetchItemDesc();
                toTopButton.setVisibility(View.GONE);
            }
        });
        toTopButton.setColorFilter(Color.parseColor("#808080"));

        // Inflated on its own because it is later placed inside the SwipeRefreshLayout rather than
        // directly in the content layout.
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        try {
            AppUtils.disableItemAnimations(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Six spans let a span size of 3 mean two cells per row and 6 mean a full-width row.
        gridLayoutManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, view type 0 gets 3 spans, so two goods share a row; the listed
                // negative types, and any type not listed, fill all 6.
                int type = recyclerView.getAdapter().getItemViewType(position);
                // goods items take half a row, everything else a full row
                switch (type) {
                    case -99:
                    case -16:
                    case -13:
                    case -12:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        return 6;
                    case 0:
                        return 3;
                }
                return 6;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {

                // Half-width cells get 6 dp on their outer side and 3 dp on their inner side, so
                // two cells in a row are 3+3=6 dp apart, matching their outer margins. Full-width
                // rows get no top or bottom inset.
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view
                        .getLayoutParams();
                int spanSize = params.getSpanSize();
                int spanIndex = params.getSpanIndex();
                if(spanSize!= gridLayoutManager.getSpanCount()) {
                    if(spanIndex==0) {
                        outRect.right = DensityUtil.dp2px(3);
                        outRect.left = DensityUtil.dp2px(6);
                    }else{
                        outRect.left = DensityUtil.dp2px(3);
                        outRect.right = DensityUtil.dp2px(6);
                    }
                    outRect.top = DensityUtil.dp2px(3);
                    outRect.bottom = DensityUtil.dp2px(3);
                }else{
                    outRect.top = DensityUtil.dp2px(0);
                    outRect.bottom = DensityUtil.dp2px(0);
                }
            }

        });
        adapter = new FavoriteGoodsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The 2 dp horizontal padding adds to the 6 dp outer cell insets at the screen edges.
        recyclerView.setPadding(DensityUtil.dp2px(2),0,DensityUtil.dp2px(2),0);
        recyclerView.setOnScrollListener(scrollListener);
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reload();
            }

        });

        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);

        // -1 is MATCH_PARENT; weight 1 makes the refresh layout take the space the content layout
        // has left.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        contentLayoutParams.weight = 1;

        contentLayout.addView(refreshLayout, contentLayoutParams);

        addView(rootLayout, -1, -1);

        dataLoader=new TaobaoSession(getContext(), new TaobaoSession.Listener() {
            @Override
            public void onSessionReady() {
            }

            @Override
            public void onListLoaded(JSONArray favs) {
                for (int i=0;i<favs.length();i++){
                    try {
                        items.put(favs.getJSONObject(i));

                        String id=favs.getJSONObject(i).getString("favId");
                        // Only favorites whose detail is not cached trigger a request, so entries
                        // seen before cost no new detail call.
                        if(adapter.detailCache.get(id)==null){
                            detailLoader.requestDetailWithFallback(id,"");
                        }

                        adapter.items.add(favs.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapter.setLoading(true);
                // Page size decides paging: a page of 30 entries turns paging on and the adapter's
                // loading state on, while 29 or fewer turns both off.
                if(favs.length()>=30){
                    adapter.setLoadingState(true);
                    hasMore=true;
                }else{
                    adapter.setLoadingState(false);
                    hasMore=false;
                }

                // Totals use whatever details are cached now; details still pending are added by
                // later onGoodDetail calls.
                updateTotals();

                adapter.refresh();
                loadingMore=false;
            }

            @Override
            public void onFavoritesLoaded(JSONArray favs) {
                refreshLayout.setRefreshing(false);
               adapter.items=new ArrayList<>();
                // items now refers to the same array as favs, and later pages are appended into
                // it.
                items=favs;
                for (int i=0;i<favs.length();i++){
                    try {

                        String id=favs.getJSONObject(i).getString("favId");
                        if(adapter.detailCache.get(id)==null){
                            detailLoader.requestDetailWithFallback(id,"");
                        }

                        adapter.items.add(favs.getJSONObject(i));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapter.setLoading(true);
                if(favs.length()>=30){
                    adapter.setLoadingState(true);
                    hasMore=true;
                }else{
                    adapter.setLoadingState(false);
                    hasMore=false;
                }

                updateTotals();

                adapter.refresh();
                loadingMore=false;
            }

            public void onFailed() {

            }
        });
        adapter.setLoading(false);

    }



    /**
     * Both callbacks read the first visible child's tag as its adapter position; children without
     * a tag are ignored, and a tag that is not an integer would make parseInt throw.
     */
    RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int firstVisibleItem,visibleItemCount,totalItemCount;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof GridLayoutManager) {
                GridLayoutManager linearLayoutManager = (GridLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View child = linearLayoutManager.getChildAt(0);
                    if (child.getTag() != null) {

                        firstVisibleItem = Integer.parseInt(child.getTag().toString());
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = adapter.getItemCount();
                        // Example: first visible 20, 8 children on screen, 30 items in total gives
                        // 28 > 27, so the next page is requested when scrolling stops.
                        if(hasMore&&!loadingMore&&(firstVisibleItem + visibleItemCount > totalItemCount - 3)){
                            loadingMore = true;

                            // request the next page of favorites
                            TaobaoSession session = dataLoader;
                            // The cookie is read fresh for each request, and the token is the text
                            // between "_m_h5_tk=" and the next "_" in it.
                            session.cookie = session.getCookie(".taobao.com");
                            session.token = StringUtil.substringBetween(session.cookie, "_m_h5_tk=", "_");
                            String[] headerNames = new String[4];
                            String[] headerValues = new String[4];
                            // The same timestamp goes into the URL placeholder and into the
                            // signature, so both stay consistent.
                            String time = TimeUtil.currentTimestamp(1);
                            String data = ImageUrlUtil.decryptUrl("PleHMlKaxaqHkkbLYPYv5UQfwgK/kddygXKFzAkCdwWC0voDhGo8PyniTgCFllnlNQx3iDyJIB5lyuejCYZCmQe46e+BQBrmvnSlpn1uT1t1BBzpMxwUbubNPW7nKPVN90twRVDKUdLs5Pyui0cYHzFjnnFI0kCmIpy0J2Ns6uHjybaxsHrqPS2AhyT0GAhI2Dh9jTE4L39L9NH6ZW3djzy5E0xkmSlO6fejacFmrlWT+i3PwrJId/6qlt5sU2hp9iSLjjNkh7m/oc6ZGINlF8Lhr7TUJVJrTxPgOUsE28blD9Ulc4GO64K4mSle1VAe8ouYL7qy1J6YrV/C2VlX5zZzN4U+fFd3PZQVn2cyB8rHq33j7xiWilARcQ/MW45VhPLdAYZZ4foqmpWGlKL1/zTZyEkU9taQMNm39iXWmHA=");
                            try {
                                JSONObject object = new JSONObject(data);
                                // The request body's startTime carries the session's page cursor.
                                // If the body fails to parse, it is sent without this field.
                                object.put("startTime", session.pageCursor);
                                data = object.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The URL is a prefix plus the URL-encoded body; the dfgdata1 and
                            // dfgdata2 placeholders are then replaced by the timestamp and by a
                            // signature over the timestamp, app key and raw body.
                            String url = (ImageUrlUtil.decryptUrl("vFbIMdEXwY19yy1R5iOLBH6ou+ioosU4sWgx4cgzOTulxvKndLROtHqnZvul6kj3f7eJYj8nPdxGHm1Jo3eRC+14kgmzYUknTD7jr9It31nVBpwyytcXxwSTezUYoNE94tIn/WcrlaGK1gCVeY8JYbvVN7pHlOnfl22NBjFzcSaUly5jRE8gFySU08gz1my3Y8/c+d+mUS5aFKRQtkE4eBdF2NNdgcZ8NbYsVc9j32hMoC43p56NJczdH2yhvkETA92J7LqI180jPOR+cKGll4MqXTdBSUJsckg86OCUQhbzaIF4Jrf6JzbXricZNIyc7To1glA+vKp5Jx3m/3uh+w==")
                                    + UrlUtil.encode(data, "utf-8")).replaceAll("dfgdata1", time)
                                    .replaceAll("dfgdata2", session.sign(time, "YOUR_APP_KEY", data));
                            // Header names and values are parallel arrays: index i of each forms
                            // one header, with the request URL itself as Referer.
                            headerNames[0] = "Cookie";
                            headerValues[0] = session.cookie;
                            headerNames[1] = "Referer";
                            headerValues[1] = url;
                            headerNames[2] = "user-agent";
                            headerValues[2] = session.getUserAgent();
                            headerNames[3] = "accept";
                            headerValues[3] = "*/*";
                            // Request code 31 with a 10 s timeout. The session's listener
                            // presumably receives the reply as onListLoaded.
                            session.request(31, url + ImageUrlUtil.signQuery(url), headerNames, headerValues, "utf-8", 10000, "GET", "");

                        }

                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int distanceX, int distanceY) {
            super.onScrolled(recyclerView, distanceX, distanceY);
            // Any scroll marks the list busy and restarts the 50 ms idle countdown.
            scrollIdle=false;
            idleHandler.removeMessages(0);
            idleHandler.sendEmptyMessageDelayed(0, 50);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof GridLayoutManager) {

                GridLayoutManager linearLayoutManager = (GridLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View child = linearLayoutManager.getChildAt(0);
                    if (child.getTag() != null) {
                        int first = Integer.parseInt(child.getTag().toString());
                        // Example: a first visible position of 9 shows the back-to-top button, and
                        // 8 or less hides it.
                        if (first > 8) {
                            toTopButton.setVisibility(VISIBLE);
                        } else {
                            toTopButton.setVisibility(GONE);
                        }
                    }
                }

            }

        }
    };

    /**
     * Refetches the first page. The result arrives through onFavoritesLoaded, which also stops the
     * refresh spinner.
     */
    protected void reload(){
        // When nothing is shown yet, the adapter's loading flag is cleared before the request, as
        // in the constructor.
        if (adapter.items.size() == 0) {
            adapter.setLoading(false);
        }
        TaobaoSession session = this.dataLoader;
        String[] headerValues = new String[4];
        // Unlike the next-page request, this one sends an empty Cookie value and a fixed URL whose
        // timestamp and sign are literals rather than computed per call; Referer repeats that URL.
        headerValues[0] = "";
        headerValues[1] = "http://api.m.taobao.com/h5/mtop.wdetail.getitemdescx/4.1/?appKey=YOUR_APP_KEY&t=1489893560751&sign=4ed40c483faa7b45352dab569dd9c664&api=mtop.wdetail.getItemDescx&v=4.1&isSec=0&ecode=0&H5Request=true&type=jsonp&dataType=jsonp&callback=mtopjsonp1&data=%7B%22item_num_id%22%3A%22528447408980%22%2C%22type%22%3A%220%22%7D";
        headerValues[2] = application.userAgent;
        String[] headerNames = {"Cookie", "Referer", "user-agent", "accept"};
        headerValues[3] = "*/*";
        // Request code 14 with a 5 s timeout, shorter than the 10 s used for further pages.
        session.request(14,
                "http://api.m.taobao.com/h5/mtop.wdetail.getitemdescx/4.1/?appKey=YOUR_APP_KEY&t=1489893560751&sign=4ed40c483faa7b45352dab569dd9c664&api=mtop.wdetail.getItemDescx&v=4.1&isSec=0&ecode=0&H5Request=true&type=jsonp&dataType=jsonp&callback=mtopjsonp1&data=%7B%22item_num_id%22%3A%22528447408980%22%2C%22type%22%3A%220%22%7D",
                headerNames, headerValues, "utf-8", 5000, "GET", "");
    }

    /**
     * Only favorites with a cached detail contribute. num and price count entries whose
     * coupon_price is above 0, while brokerage is summed for every cached entry. optDouble yields
     * 0.0 for a missing field, and a NaN coupon_price zeroes that entry's brokerage.
     */
    public void updateTotals(){
        if(items==null){
            return;
        }

        double price=0;
        double money=0;
        int num=0;


        // Example: cached details with coupon_price 9.9 and 0 and buy_brokerage 1.2 and 0.5 give
        // num 1, price ¥9.90 and money ¥1.70. A favId listed twice is counted twice.
        for (int i=0;i<items.length();i++) {
            try {
                String id=items.getJSONObject(i).getString("favId");
                if (adapter.detailCache.get(id) != null) {
                    JSONObject json = adapter.detailCache.get(id);
                    double itemPrice=json.optDouble("coupon_price", 0.0);
                    if(itemPrice>0) {
                        num ++;
                        price += itemPrice;

                    }


                    double brokerage=json.optDouble("buy_brokerage", 0.0);
                    if(Double.isNaN(itemPrice))
                    {
                        brokerage=0;
                    }
                    money+=brokerage;
                }
                } catch (JSONException ex) {
                ex.printStackTrace();
            }



        }
        // "#0.00" always prints two decimals and at least one integer digit, so 0 becomes "0.00"
        // and 9.9 becomes "9.90".
        DecimalFormat df = new DecimalFormat("#0.00");

        adapter.earnText1.setText(String.valueOf(num));
        adapter.earnText2.setText("¥"+df.format(price));
        adapter.thirdText.setText("¥"+df.format(money));
    }
}
