/*
 * Shows goods in a six-span grid inside a pull-to-refresh layout and totals coupon and brokerage
 * figures for them. TaobaoSession reports pages through two callbacks: onFavoritesLoaded replaces
 * the list and onListLoaded appends to it. Each id without an entry in adapter.detailCache is
 * requested through GoodsRequest, whose onGoodDetail fills that cache and recomputes the totals.
 * The hasMore and loadingMore flags are shared between those callbacks and the scroll listener.
 * Scrolling near the end asks for the next page only while more pages are expected and no page
 * request is pending.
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
import com.lormemex.zsq.shipei.GoodsListAdapter2;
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

/** 商品网格列表视图，支持下拉刷新、滚动加载更多，并汇总优惠券和佣金信息。 */
public class GoodsListView3 extends LinearLayout {
    AbsoluteLayout contentLayout;
    LinearLayout rootLayout;
    RecyclerView recyclerView;
    okGridLayoutManager gridLayoutManager;
    GoodsListAdapter2 adapter;
    public SwipeRefreshLayout refreshLayout;
    TaobaoSession mtopClient;
    GoodsRequest detailLoader;
    public String keyword;
    /**
     * Raw JSON entries behind the totals. It is null until onFavoritesLoaded assigns it, and
     * onListLoaded puts into it, so a replacing load has to come before any appended page.
     */
    public JSONArray items;
    View coverView;
    ImageButton topButton;

    boolean loaded = false;
    public boolean autoLoadEnabled = false;


    /**
     * Set false on each onScrolled call. It becomes true again only after 50 ms pass with no
     * further scroll, because each scroll removes the pending handler message and posts a new one.
     */
    boolean scrollIdle = true;
    /**
     * Any message dispatched here marks scrolling as idle; only what 0 is posted, from onScrolled.
     */
    Handler idleHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };

    /**
     * Builds the view tree, the adapter and both network clients. The keyword argument is only
     * stored.
     */
    public GoodsListView3(Context context,String keyword) {
        super(context);



        this.keyword = keyword;
        // These callbacks read adapter when they run, not when they are created. So building the
        // loader before the adapter below works as long as no reply arrives during construction.
        this.detailLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {

            @Override
            public final void onImagesLoaded(List<String> imgs) {

            }

            @Override
            public final void onGoodsLoaded(JSONArray items) {
                //do nothing
            }
            @Override
            public final void onGoodDetail(JSONObject item, int code) {
                // A 200 reply is saved to CartCouponStore under its item_id and cached in the
                // adapter. Any other code is only cached, so the totals still include it. Either
                // way item needs a data object with item_id; without one, the JSONException is
                // printed and nothing is stored.
                if (code == 200) {
                    try {
                        CartCouponStore.getInstance(getContext()).saveCoupon(item.getJSONObject("data").getString("item_id"),item.getJSONObject("data").toString());
                        adapter.detailCache.put(item.getJSONObject("data").getString("item_id"), item.getJSONObject("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        adapter.detailCache.put(item.getJSONObject("data").getString("item_id"), item.getJSONObject("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Coupon and brokerage values come only from cached details, so the totals are
                // recomputed after every detail arrives.
                updateSummary();
                //刷新视图
                adapter.refresh();
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getContext());
        contentLayout = (AbsoluteLayout) inflater.inflate(R.layout.leibie_bj, null);
        rootLayout = (LinearLayout) contentLayout.findViewById(R.id.root);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        coverView = contentLayout.findViewById(R.id.fugai);
        // Returning false leaves each touch unconsumed, so it passes on to the views behind the
        // cover.
        coverView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        topButton = (ImageButton)contentLayout.findViewById(R.id.zhiding);
        // Jumps back to the first position, calls fetchItemDesc on the session and hides itself.
        // onScrolled shows it again once the first visible tag exceeds 8.
        topButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
                mtopClient.fetchItemDesc();
                topButton.setVisibility(GONE);
            }
        });

        topButton.setColorFilter(Color.parseColor("#808080"));

        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        // If disabling item animations throws, the error is printed and the list keeps its default
        // animations.
        try {
            AppUtils.disableItemAnimations(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Six spans: view type 0 takes 3 and so sits two to a row. Every other type takes all 6.
        gridLayoutManager = new okGridLayoutManager(getContext(), 6);//一定要把列数的因数作为spanSize(how many columns this item should use)的因数
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // Every type except 0 returns 6, so the listed cases and the default give the same
                // width.
                int viewType = recyclerView.getAdapter().getItemViewType(position);
                // viewType 0 占半行（两列），其余类型占整行
                switch (viewType) {
                    case 0:
                        return 3;
                    case -99:
                    case -16:
                    case -13:
                    case -12:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        return 6;
                    default:
                        return 6;
                }
            }
        });
        // Half-width cells get 6 dp on their outer side, 3 dp on their inner side and 3 dp above
        // and below. For example, a cell at spanIndex 0 gets left 6 and right 3, and its neighbour
        // at spanIndex 3 gets left 3 and right 6, leaving 6 dp between the columns. Full-width
        // rows get no vertical offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = layoutParams.getSpanSize();
                int spanIndex = layoutParams.getSpanIndex();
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
                }else{
                    outRect.top   = DensityUtil.dp2px(0);
                    outRect.bottom = DensityUtil.dp2px(0);
                }
            }
        });
        adapter = new GoodsListAdapter2(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(DensityUtil.dp2px(2), 0, DensityUtil.dp2px(2), 0);
        // scrollListener is a field initialiser, so it already exists when this constructor body
        // runs, even though it is declared further down.
        recyclerView.setOnScrollListener(scrollListener);

        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Pull-to-refresh goes through the same request as RefreshTask.
                loadItemDescription();
            }
        });
        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        // Weight 1 with MATCH_PARENT lets the refresh layout take all the room left in the
        // vertical root.
        rootLayout.addView(refreshLayout, lp);

        addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Created last. The top button's click handler reaches it only when clicked, after
        // construction has finished.
        mtopClient = new TaobaoSession(getContext(), new TaobaoSession.Listener() {

            @Override
            public final void onSessionReady() {
            }

            @Override
            public final void onListLoaded(final JSONArray list) {
                // Appends each entry to both items and adapter.items, and requests details only
                // for ids not yet cached. An entry that fails to parse is skipped, apart from any
                // step it finished before the exception.
                for (int x = 0; x < list.length(); x++) {
                    try {
                        items.put(list.getJSONObject(x));

                        String itemId = list.getJSONObject(x).getString("id");
                        JSONObject item = adapter.detailCache.get(itemId);
                        if (item == null) {
                            detailLoader.requestDetailWithFallback(itemId, "");
                        }
                                adapter.items.add(list.getJSONObject(x));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapter.setLoading(true);
                // A page of 30 or more entries means another page may exist. For example, 30
                // entries sets hasMore true, while 12 sets it false and passes false to
                // setLoadingState.
                if (list.length() >= 30) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                }else{
                    adapter.setLoadingState(false);
                    hasMore = false;
                }
                updateSummary();
                //刷新视图
                adapter.refresh();
                // Cleared last so that the scroll listener may request the next page again.
                loadingMore = false;
            }


            @Override
            public final void onFavoritesLoaded(final JSONArray list) {
                // Stops the spinner and replaces both lists with this page. detailCache is kept,
                // so ids already cached are not requested again.
                refreshLayout.setRefreshing(false);
                adapter.items = new ArrayList<>();
                items = list;
                for (int x = 0; x < list.length(); x++) {
                    try {
                        String itemId = list.getJSONObject(x).getString("id");
                        JSONObject item = adapter.detailCache.get(itemId);
                        if (item == null) {
                            detailLoader.requestDetailWithFallback(itemId, "");
                        }
                                adapter.items.add(list.getJSONObject(x));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapter.setLoading(true);
                if (list.length() >= 30) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                }else{
                    adapter.setLoadingState(false);
                    hasMore = false;
                }
                updateSummary();
                //刷新视图
                adapter.refresh();
                loadingMore = false;
            }
        });
        // Starts with loading off. Each list callback turns it on, and loadItemDescription turns
        // it off again when the list is empty.
        adapter.setLoading(false);

    }



    boolean hasMore = false;
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle = false;
            idleHandler.removeMessages(0);
            idleHandler.sendEmptyMessageDelayed(0, 50);



            // The adapter must tag each item view with its position as text; a non-numeric tag
            // makes parseInt throw here, and nothing catches it.
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager g = (GridLayoutManager) manager;
                if (g.getChildCount() > 0) {
                    View childView = g.getChildAt(0);
                    if (childView.getTag() != null) {
                        Object obj = childView.getTag();
                        int position = Integer.parseInt(obj.toString());
                        if (position > 8) {
                            topButton.setVisibility(VISIBLE);
                        } else {
                            topButton.setVisibility(GONE);
                        }

                    }
                }
            }

        }

        @Override
        public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            //自动加载更多
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager g = (GridLayoutManager) manager;
                if (g.getChildCount() > 0) {
                    View childView = g.getChildAt(0);
                    if (childView.getTag() != null) {
                        Object obj = childView.getTag();
                        int position = Integer.parseInt(obj.toString());
                        // Estimates the last visible position as the first tag plus the child
                        // count. For example, first 20 with 10 children gives 30; with 32 items,
                        // 30 > 29, so the next page is requested.
                        int lastPosition = position + g.getChildCount();
                        int count = adapter.getItemCount();

                        // loadingMore is set before the request so that later scroll-state changes
                        // do not send it again; only a list callback clears it.
                        if (hasMore && !loadingMore && lastPosition > count - 3) {
                            loadingMore = true;
                            loadMoreGoods();
                        }
                    }
                }
            }

        }
    };

    /**
     * 加载下一页商品
     */
    private void loadMoreGoods() {
        // Reads the taobao.com cookie and takes the token between "_m_h5_tk=" and the next "_". It
        // then builds the request data by putting pageCursor as endTime into a decoded JSON
        // template.
        TaobaoSession session = mtopClient;
        session.cookie = session.getCookie(".taobao.com");
        session.token = StringUtil.substringBetween(session.cookie, "_m_h5_tk=", "_");
        String[] headerNames = new String[4];
        String[] headerValues = new String[4];
        String timestamp = TimeUtil.currentTimestamp(1);
        String data = ImageUrlUtil.decryptUrl("R/oZeJitZI5/uLx6itXcWznVh2ye9LqlMFz30ejB444=");
        try {
            JSONObject object = new JSONObject(data);
            object.put("endTime", session.pageCursor);
            data = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Appends the URL-encoded data to a decoded base URL, then replaces the dfgdata1 and
        // dfgdata2 markers with the timestamp and with the signature over timestamp and data.
        // replaceAll treats its first argument as a regex, and these markers contain no special
        // characters.
        String url = (ImageUrlUtil.decryptUrl("vFbIMdEXwY19yy1R5iOLBH6ou+ioosU4sWgx4cgzOTsXxSEytN2evDfRwZIp+QEoo+6F2Cr/04iDtJWzbBgUFR1C9hkSadUUeFXX959JV/ivP2Tf/9cGHp8KfGBsvKY6xmO6irwYvv18ty0xUuh+LHdqk9GtAYyKz12PkFr6Iul8I2TJSKlsbKoJc7XwfT5OiAnrOhVvaxrIZgOb9HT4js6dkJmfp/S+lolDx/SS+iAHAPXI9ymAqq42bnlbJCkm8Z/TP6ILW+noLzaU4Unp+flY76s6aDVkSSyVwo6VF10=")
                + UrlUtil.encode(data, "utf-8")).replaceAll("dfgdata1", timestamp)
                .replaceAll("dfgdata2", session.sign(timestamp, "YOUR_APP_KEY", data));
        // The header arrays run in parallel: the name at each index pairs with the value at the
        // same index.
        headerNames[0] = "Cookie";
        headerValues[0] = session.cookie;
        headerNames[1] = "Referer";
        headerValues[1] = url;
        headerNames[2] = "user-agent";
        headerValues[2] = session.getUserAgent();
        headerNames[3] = "accept";
        headerValues[3] = "*/*";
        // Sent as request code 21 with a 10 second timeout, with the query from signQuery appended
        // to the URL.
        session.request(21, url + ImageUrlUtil.signQuery(url), headerNames, headerValues, "utf-8", 10000, "GET", "");
    }

    /**
     * 刷新列表：请求商品描述接口
     */
    protected final void loadItemDescription() {
        // On an empty list the loading state is turned off before the request.
        if (adapter.items.size() == 0)
            adapter.setLoading(false);
        TaobaoSession session = mtopClient;
        // The URL is one fixed string, so every refresh sends the same query.
        final String url = "http://api.m.taobao.com/h5/mtop.wdetail.getitemdescx/4.1/?appKey=YOUR_APP_KEY&t=1489893560751&sign=YOUR_SIGN&api=mtop.wdetail.getItemDescx&v=4.1&isSec=0&ecode=0&H5Request=true&type=jsonp&dataType=jsonp&callback=mtopjsonp1&data=%7B%22item_num_id%22%3A%22528447408980%22%2C%22type%22%3A%220%22%7D";
        String[] headerValues = new String[4];
        headerValues[0] = "";
        headerValues[1] = url;
        headerValues[2] = application.userAgent;
        String[] headerNames = {"Cookie", "Referer", "user-agent", "accept"};
        headerValues[3] = "*/*";
        // Sent as request code 13 with an empty Cookie header and a 5 second timeout.
        session.request(13, url, headerNames, headerValues, "utf-8", 5000, "GET", "");
    }

    /**
     * Only entries whose id has a cached detail count toward the totals. A coupon_price above 0
     * adds one to the count and its price to the coupon sum, and every cached detail adds its
     * buy_brokerage. For example, details with coupon 5 and brokerage 1.2, and with coupon 0 and
     * brokerage 0.8, show "1", "¥5.00" and "¥2.00".
     */
    public final void updateSummary() {
        if (items == null) return;
        double totalBrokerage = 0;
        double couponPrice = 0;
        int couponedItemCount = 0;
        for (int x = 0; x < items.length(); x++) {
            try {
                String itemId = items.getJSONObject(x).getString("id");
                if (adapter.detailCache.get(itemId) != null) {
                    JSONObject itemDetail = adapter.detailCache.get(itemId);
                    double coupon_price = itemDetail.optDouble("coupon_price", 0);
                    if (coupon_price > 0) {
                        ++couponedItemCount;
                        couponPrice += coupon_price;
                    }
                    double buy_brokerage = itemDetail.optDouble("buy_brokerage", 0);
                    // optDouble can return NaN for a NaN value. NaN > 0 is false, so such an item
                    // is not counted, and its brokerage is dropped here as well.
                    if (Double.isNaN(coupon_price)) buy_brokerage = 0;
                    totalBrokerage += buy_brokerage;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // "#0.00" always gives two decimals and at least one integer digit, so 0.5 shows as
        // "0.50".
        DecimalFormat dc = new DecimalFormat("#0.00");
        adapter.earnText1.setText(String.valueOf(couponedItemCount));
        adapter.earnText2.setText("¥" + dc.format(couponPrice));
        adapter.thirdText.setText("¥" + dc.format(totalBrokerage));
    }

    /**
     * Runnable that starts the refresh spinner and then sends the same request as pull-to-refresh.
     * Because it touches views, it has to run on the UI thread.
     */
    public static final class RefreshTask implements Runnable {
        final GoodsListView3 goodsListView;

        public RefreshTask(GoodsListView3 goodsListView) {
            this.goodsListView = goodsListView;
        }

        @Override
        public final void run() {
            this.goodsListView.refreshLayout.setRefreshing(true);
            this.goodsListView.loadItemDescription();
        }
    }
}
