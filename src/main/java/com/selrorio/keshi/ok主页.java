/*
 * Builds a home-screen view: a six-span product grid inside a pull-to-refresh layout, with
 * floating back-to-top and promo buttons placed on an inflated root layout. The constructor only
 * wires views and request objects. refreshData sends the product-list, notice-strip and banner-ad
 * requests, and their callbacks fill the adapter's banner holders, product lists and a cover-flow
 * strip. A scroll listener tracks the first visible item to switch header mode, report it through
 * BannerCallback and request further 20-item pages near the end. Handlers re-enable scrolling
 * after 50 ms of quiet and repeat a list request after a server-given number of seconds.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.view.Gravity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.keshi.model.CategoryItem;
import com.lormemex.zsq.keshi.ok新爱奇艺轮播;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.ActualAmountLoader;
import com.lormemex.zsq.net.request.AdLoader;
import com.lormemex.zsq.net.request.AdvRequest;
import com.lormemex.zsq.net.request.ClipListLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.Denglu;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Ziwo;
import com.evlenia.bwe.application;
import com.tellelor.hengxiahuadong.BaiGundong;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页 View：6列网格商品列表，带顶部轮播广告、第二广告位轮播与公告滚动
 */
public class ok主页 extends LinearLayout implements ClipListLoader.ListCallback {
    // ---- 数据请求 ----
    AdvRequest topAdRequest;
    /**
     * Used by autoRefreshHandler both as the source of the request URL and as the response target
     * of that request.
     */
    ClipListLoader netRequest;
    /**
     * Loads the first page through load() and later pages through sendRequest; results come back
     * through appendItems or replaceItems below.
     */
    ActualAmountLoader listRequest;     // 商品列表
    /**
     * Its url is the base of the notice request built in refreshData; data arrives in onAdResult.
     */
    AdLoader noticeRequest;             // 公告轮播数据

    // ---- 顶部 Banner（全宽轮播）----
    ok爱奇艺轮播 topBanner;
    // ---- 第二广告位轮播 ----
    public ok新爱奇艺轮播 sideBanner;
    // ---- 公告轮播（滚动图文）----
    BaiGundong scrollBanner;

    /**
     * Inflated from leibie_bj; it holds the R.id.root container that receives the refresh layout,
     * plus the back-to-top and promo buttons.
     */
    AbsoluteLayout rootLayout;
    RecyclerView recyclerView;
    VpSwipeRefreshLayout swipeRefresh;
    ProductListAdapter4 adapter;
    BannerCallback callback;
    /**
     * Six spans, so a view type 0 item spanning 3 puts two product cards on each row.
     */
    okGridLayoutManager gridLayoutManager;

    // ---- 分页 & 滚动控制 ----
    boolean loading = false;
    boolean hasMore = false;
    /**
     * Cleared on every onScrolled call and set back by idleHandler only after 50 ms with no
     * further scroll events.
     */
    boolean canScroll = true;
    // 滚动停止 50ms 后恢复 canScroll
    Handler idleHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Each onScrolled removes the pending message and posts a new one, so this line runs
            // only once scrolling has paused for 50 ms.
            canScroll = true;
        }
    };
    /**
     * Set when the last page held at least 20 items; onScrollStateChanged requests another page
     * only while it is true.
     */
    boolean hasNextPage = false;
    /**
     * Set just before a page request and cleared in appendItems and replaceItems, so only one page
     * request is in flight at a time.
     */
    boolean loadingMore = false;

    // ---- Header / Banner 模式 ----
    public boolean headerVisible = true;
    boolean bannerMode = true;
    ImageButton toTopButton;
    ImageView promoImage;

    /**
     * Sends no request; loading starts when refreshData runs, e.g. through RefreshTask. The
     * callback is called without null checks from the banner listeners and the ad callback, so it
     * must not be null.
     */
    public ok主页(Context context, BannerCallback callback) {
        super(context);
        this.callback = callback;

        //加载
        rootLayout = (AbsoluteLayout)
                LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);

        //内容
        recyclerView = (RecyclerView)
                LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        // If disabling item animations fails, the error is only logged and construction goes on.
        try {
            AppUtils.disableItemAnimations(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //6列网格
        gridLayoutManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Type 0 takes 3 of the 6 spans; every other type, listed or not, takes the full row. For
        // example, types 0, 0, -12 lay out as two cards side by side, then one full-width row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = recyclerView.getAdapter().getItemViewType(position);
                if (type == -99) return 6;
                if (type == -16) return 6;
                if (type == -13) return 6;
                if (type == -12) return 6;
                if (type == -4) return 6;
                if (type == -3) return 6;
                if (type == -2) return 6;
                if (type == -1) return 6;
                if (type == 0) return 3;
                return 6;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The cast assumes every child carries GridLayoutManager params, which holds while
                // gridLayoutManager is the layout manager.
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = layoutParams.getSpanSize();
                int spanIndex = layoutParams.getSpanIndex();
                int spanCount = gridLayoutManager.getSpanCount();
                // Only half-width cards get spacing. The left card gets 6dp outside and 3dp
                // inside, and the right card the mirror of that, so the middle gap (3+3) matches
                // the 6dp edges. Top and bottom 3dp each give 6dp between rows. Full-width rows
                // get no offsets.
                if (spanSize != spanCount) {
                    // With span size 3 of 6, spanIndex is 0 for the left card and 3 for the right
                    // one, which takes the else branch.
                    if (spanIndex == 0) {
                        outRect.right = com.d.a.DensityUtil.dp2px(3);
                        outRect.left = com.d.a.DensityUtil.dp2px(6);
                    } else {
                        outRect.left = com.d.a.DensityUtil.dp2px(3);
                        outRect.right = com.d.a.DensityUtil.dp2px(6);
                    }
                    outRect.top = com.d.a.DensityUtil.dp2px(3);
                    outRect.bottom = com.d.a.DensityUtil.dp2px(3);
                }
            }
        });
        //设置适配器
        adapter = new ProductListAdapter4(getContext());
        // listHolder1 is created before the adapter is attached so the type-1 ad callback can
        // place topBanner into its lunLayout.
        adapter.listHolder1 = adapter.new BannerViewHolder(adapter.inflater.inflate(R.layout.shouye_lun2, null));
        recyclerView.setAdapter(adapter);

        //滚动监听
        recyclerView.setOnScrollListener(scrollListener);

        //刷新
        swipeRefresh = new VpSwipeRefreshLayout(getContext());
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light
        );
        // A pull on the refresh layout reloads everything through refreshData; replaceItems later
        // stops the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        swipeRefresh.setEnabled(true);
        // The grid is the refresh layout's only child, and both are added with -1, -1, i.e.
        // MATCH_PARENT in each direction.
        swipeRefresh.addView(recyclerView);
        ((LinearLayout) rootLayout.findViewById(R.id.root)).addView(swipeRefresh,-1,-1);
        addView(rootLayout,-1,-1);
        // 回顶部按钮
        toTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        // Jumps to position 0 without animation, reloads the first page and hides itself;
        // onScrolled shows it again once the top item index passes 8.
        toTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
                listRequest.load();
                toTopButton.setVisibility(GONE);
            }
        });
        // 拼团悬浮按钮
        promoImage = (ImageView) rootLayout.findViewById(R.id.pintuan);
        promoImage.setVisibility(VISIBLE);
        // The image is loaded only when the remote config gives a non-empty URL; otherwise the
        // view stays as inflated.
        if (RemoteConfig.getXsltgtb().length() > 0) {
            ImageLoader.getInstance().displayImage(RemoteConfig.getXsltgtb(), promoImage, application.buildPlainImageOptions());
        }
        promoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users go to Ziwo and all others to Denglu.
                if (UserSession.isLoggedIn()) {
                    Intent intent = new Intent(getContext(), Ziwo.class);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), Denglu.class);
                    getContext().startActivity(intent);
                }
            }
        });
        toTopButton.setColorFilter(Color.parseColor("#808080"));
        //接收广告接口返回
        topAdRequest = new AdvRequest(new AdvRequest.AdvCallback() {
            @Override
            public void onAdvItem(JSONObject item) {
                if (item.optInt("type") == 1) {
                    // The slot is emptied before parsing, so an empty "ads" array or a JSON error
                    // leaves it empty.
                    adapter.listHolder1.lunLayout.removeAllViews();
                    final List<CategoryItem> categories = new ArrayList<>();
                    try {
                        JSONArray ads = item.getJSONArray("ads");
                        if (ads.length() > 0) {

                            //先显示首张图片，并把轮播放入广告位
                            ViewParent topParent = topBanner.getParent();
                            if (topParent != null) {
                                ((ViewGroup) topParent).removeView(topBanner);
                            }
                            // The first ad image is loaded into the holder's image view.
                            // INVISIBLE, unlike GONE, keeps that view in the layout.
                            ImageLoader.getInstance().displayImage(ads.getJSONObject(0).getString("img_url"), adapter.listHolder1.imageView, adapter.placeholderOptions2);
                            adapter.listHolder1.imageView.setVisibility(View.INVISIBLE);
                            adapter.listHolder1.lunLayout.addView(topBanner, -1, -1);
                        }

                        //重新填充轮播数据
                        topBanner.currentIndex = 0;
                        topBanner.items = new ArrayList<>();
                        topBanner.banners.b();
                        for (int i = 0; i < ads.length(); i++) {
                            topBanner.items.add(topBanner.new BannerItem(ok爱奇艺轮播.构建数据(ads.getJSONObject(i).getString("img_url"), "", "", "", ads.getJSONObject(i).toString())));
                            String background_img_url = ads.getJSONObject(i).optString("background_img_url", "");
                            // A background URL shorter than 10 characters counts as absent. For
                            // example, "" gives a CategoryItem of the ad's img_url with flag true;
                            // a full URL gives one of that background URL with flag false.
                            if (background_img_url.length() < 10) {
                                categories.add(new CategoryItem(ads.getJSONObject(i).getString("img_url"), true));
                            } else {
                                categories.add(new CategoryItem(background_img_url, false));
                            }
                        }

                        // With the effect turned off the callback still runs, with an empty list.
                        if (RemoteConfig.isCarouselEffectEnabled()) {
                            callback.onItemsLoaded(categories);
                        } else {
                            callback.onItemsLoaded(new ArrayList<CategoryItem>());
                        }
                        // A fresh adapter object is built on each response, then given the item
                        // list with a 6000 ms duration.
                        topBanner.bannerCallback = new com.allure.lbanners.a_2(topBanner.getContext(), topBanner.adapterCallback);
                        topBanner.banners.setDurtion(6000);
                        topBanner.banners.a(topBanner.bannerCallback, topBanner.items);
                        topBanner.currentIndex = 0;
                        // Any exception from selecting the first page is only logged.
                        try {
                            topBanner.banners.setCurrentItem(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    return;
                }
                if (item.optInt("type") == 3) {
                    // Type 3 fills the second ad slot with sideBanner in the same way, also
                    // clearing the background padding when ads exist.
                    adapter.listHolder2.lunLayout.removeAllViews();
                    try {
                        JSONArray ads2 = item.getJSONArray("ads");
                        if (ads2.length() > 0) {
                            ViewParent topParent2 = sideBanner.getParent();
                            if (topParent2 != null) {
                                ((ViewGroup) topParent2).removeView(sideBanner);
                            }
                            ImageLoader.getInstance().displayImage(ads2.getJSONObject(0).getString("img_url"), adapter.listHolder2.imageView, adapter.placeholderOptions2);
                            adapter.listHolder2.imageView.setVisibility(View.INVISIBLE);
                            adapter.listHolder2.backgroundLayout.setPaddingRelative(0, 0, 0, 0);
                            adapter.listHolder2.lunLayout.addView(sideBanner, -1, -1);
                        }

                        sideBanner.currentIndex = 0;
                        sideBanner.items = new ArrayList<>();
                        // The pending auto-play message is removed so the old sequence does not
                        // advance while the items are rebuilt.
                        sideBanner.itemViews = new ArrayList<>();
                        sideBanner.items.size();
                        sideBanner.autoPlayHandler.removeMessages(0);
                        // Exactly the first two ads are added. With fewer than two, getJSONObject
                        // throws JSONException, the catch below ends the rebuild, and setInterval
                        // is not reached.
                        for (int i2 = 0; i2 < 2; i2++) {
                            sideBanner.addItem(ads2.getJSONObject(i2).getString("img_url"), "", "", "", ads2.getJSONObject(i2).toString());
                        }
                        // 120000 ms is two minutes between page changes.
                        sideBanner.setInterval(120000);
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdsList(JSONArray item) {
                if (item.length() > 0) {
                    adapter.products = new ArrayList<>();
                }
                for (int i = 0; i < item.length(); i++) {
                    try {
                        if (item.getJSONObject(i).getInt("type") != 8) {
                            adapter.products.add(item.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    JSONObject header = new JSONObject();
                    header.put("type", -12);
                    adapter.products.add(header);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                loading = true;
            }
        });
        // topBanner is created after topAdRequest; the ad callback refers to it only when a
        // response arrives, and no request is sent before refreshData.
        topBanner = new ok爱奇艺轮播(getContext(), new ok爱奇艺轮播.OnPageSelectedListener() {
            @Override
            public void onPageSelected2(int index) {
                JSONObject json;
                try {
                    // The value stored under itemKeys[5] is parsed as the ad's JSON. On a parse
                    // error an empty object is handed to handleJumpJson instead.
                    JSONObject json2 = new JSONObject(topBanner.items.get(index).getValue(topBanner.itemKeys[5]).toString());
                    json = json2;
                } catch (JSONException e) {
                    e.printStackTrace();
                    json = new JSONObject();
                }
                TradeNavigator.handleJumpJson(json, getContext());
            }
        }, new ok爱奇艺轮播.OnBannerChangeListener() {
            @Override
            public void onBannerSelected(int position) {
                // Carousel page changes and scroll progress are forwarded unchanged to the host
                // callback.
                callback.onBannerSelected(position);
            }

            @Override
            public void onBannerMoved(float positionOffset, boolean negative, int pool, int positionOffsetPixels) {
                callback.onBannerScrolled(positionOffset, negative, pool);
            }
        });
        // 10dp padding below the indicator row lifts the dots off the carousel's bottom edge.
        int navMargin = com.d.a.DensityUtil.dip2px(10);
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, pinning the navigation row to the
            // bottom.
            params.addRule(12);
            topBanner.保存底部导航.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        topBanner.标记小圆圈容器.setGravity(Gravity.CENTER);
        topBanner.标记小圆圈容器.setPadding(0, 0, 0, navMargin);
        // Dots are 6dp with 3dp margin and padding. The inactive color -1 is opaque white as an
        // ARGB int.
        topBanner.indicatorWidth = com.d.a.DensityUtil.dip2px(6);
        topBanner.indicatorHeight = com.d.a.DensityUtil.dip2px(6);
        topBanner.indicatorMargin = com.d.a.DensityUtil.dip2px(3);
        topBanner.indicatorPadding = com.d.a.DensityUtil.dip2px(3);
        topBanner.indicatorColor = ContextCompat.getColor(getContext(), R.color.app_queren);
        topBanner.indicatorInactiveColor = -1;
        topBanner.showTitle = true;
        sideBanner = new ok新爱奇艺轮播(getContext(), new ok新爱奇艺轮播.BannerCallback() {
            @Override
            public void onIndexChanged(int topPool2) {
            }

            @Override
            public void onPageChanged(int index) {
                JSONObject json;
                try {
                    // As with topBanner, the stored ad JSON is parsed, an empty object is used on
                    // failure, and the result drives handleJumpJson.
                    JSONObject json2 = new JSONObject(sideBanner.items.get(index).getValue(sideBanner.keys[5]).toString());
                    json = json2;
                } catch (JSONException e) {
                    e.printStackTrace();
                    json = new JSONObject();
                }
                TradeNavigator.handleJumpJson(json, getContext());
            }
        });
        sideBanner.placeholderRes = R.drawable.mmrr2x;
        // Turns off infinite looping for the second slot.
        sideBanner.isInfinite = false;
        listRequest = new ActualAmountLoader("", new ActualAmountLoader.ActualAmountListener() {
            @Override
            //追加商品到列表
            public void appendItems(JSONArray items) {
                // appendItems adds the page to extraItems, then refreshes the adapter.
                for (int i = 0; i < items.length(); i++) {
                    try {
                        adapter.extraItems.add(items.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);
                // 20 is the page size: a full page may have a successor. For example, 20 items
                // sets hasNextPage and keeps the footer loading; 13 items clears both.
                if (items.length() >= 20) {
                    adapter.setFooterLoading(true);
                    hasNextPage = true;
                } else {
                    adapter.setFooterLoading(false);
                    hasNextPage = false;
                }
                adapter.refreshItems();
                loadingMore = false;
            }

            @Override
            //替换列表全部商品
            public void replaceItems(JSONArray items) {
                // replaceItems stops the refresh spinner and swaps in a new list, so a
                // pull-to-refresh drops earlier pages.
                swipeRefresh.setRefreshing(false);
                adapter.extraItems = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    try {
                        adapter.extraItems.add(items.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);
                if (items.length() >= 20) {
                    adapter.setFooterLoading(true);
                    hasNextPage = true;
                } else {
                    adapter.setFooterLoading(false);
                    hasNextPage = false;
                }
                adapter.refreshItems();
                loadingMore = false;
            }
        });
        //公告轮播
        scrollBanner = new BaiGundong(getContext());
        // The strip sits in the adapter's blank holder at a fixed 240dp height.
        adapter.blankHolder.itemView.addView(scrollBanner, -1, com.d.a.DensityUtil.dip2px(240));
        noticeRequest = new AdLoader(new AdLoader.AdCallback() {
            @Override
            //接收滚动数据
            public void onAdResult(JSONArray jsonArray, String mPage, String mimg_url) {
                // An empty response hides the strip; otherwise title, main image and cover-flow
                // items are refilled.
                if (jsonArray.length() == 0) {
                    scrollBanner.setVisibility(GONE);
                } else {
                    scrollBanner.titleView.setText(Html.fromHtml(mPage));
                    ImageLoader.getInstance().displayImage(mimg_url, scrollBanner.mainImage);
                    scrollBanner.setVisibility(VISIBLE);
                    // The items are reset and the adapter notified before refilling, so the cover
                    // flow drops old entries.
                    scrollBanner.adapter.items = new ArrayList<>();
                    scrollBanner.adapter.notifyDataSetChanged();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            scrollBanner.adapter.items.add(jsonObject);
                            scrollBanner.adapter.notifyDataSetChanged();
                            // The same cover-flow settings are applied on every loop pass; the
                            // result equals applying them once.
                            scrollBanner.coverFlow.setSoundEffectsEnabled(false);
                            scrollBanner.coverFlow.setUnselectedAlpha(1.0F);
                            scrollBanner.coverFlow.setUnselectedSaturation(1.0F);
                            scrollBanner.coverFlow.setUnselectedScale(0.8F);
                            scrollBanner.coverFlow.setSpacing(com.d.a.DensityUtil.dip2px(2));
                            scrollBanner.coverFlow.setMaxRotation(0);
                            scrollBanner.coverFlow.setScaleDownGravity(0.5F);
                            scrollBanner.coverFlow.setActionDistance(Integer.MAX_VALUE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Removing before sending leaves one pending auto-scroll message, firing after
                    // 5000 ms.
                    scrollBanner.intervalMillis = 5000;
                    scrollBanner.autoScrollHandler.removeMessages(0);
                    scrollBanner.autoScrollHandler.sendEmptyMessageDelayed(0, scrollBanner.intervalMillis);
                    // Starts the cover flow at index 3.
                    scrollBanner.coverFlow.setSelection(3);
                }
            }
        });
        // The strip stays hidden until onAdResult delivers a non-empty array.
        scrollBanner.setVisibility(GONE);
    }

    /**
     * Stops a scheduled repeat request; any exception is only logged.
     */
    public final void cancelAutoRefresh() {
        try {
            autoRefreshHandler.removeMessages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends three requests: the first product page, the notice strip and the banner ads. The
     * loading indicator is hidden only when no products are loaded yet.
     */
    protected final void refreshData() {
        if (adapter.extraItems.size() == 0) {
            adapter.setLoadingVisible(false);
        }
        listRequest.load();
        String[] tokenNames = {"token"};
        String[] tokenValues = {UserSession.getToken()};
        // The timestamp is added first, so signQuery covers it, and the signature is appended to
        // the same URL.
        String noticeUrl = noticeRequest.url + "&timestamp=" + TimeUtil.currentTimestamp(2);
        noticeRequest.request(1, noticeUrl + ImageUrlUtil.signQuery(noticeUrl), tokenNames, tokenValues, "utf-8", "GET", "");
        String[] contentTypeNames = {"Content-Type"};
        String[] contentTypeValues = {"application/json"};
        // The base URL comes from decryptUrl at runtime. The signed request sends a JSON
        // Content-Type header, and its response reaches topAdRequest's callback.
        String adUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/getadV2?type=0&timestamp=" + TimeUtil.currentTimestamp(2);
        String signedAdUrl = adUrl + ImageUrlUtil.signQuery(adUrl);
        new HttpRequest(2, signedAdUrl, null, contentTypeNames, contentTypeValues, "utf-8", 10000, topAdRequest, "GET", true, "");
    }

    //按返回的秒数定时重新请求
    @Override
    public final void onList(JSONArray list, int topPool2) {
        // The old message is removed first, so there is at most one pending repeat. The delay is
        // in seconds: 30 gives 30000 ms, and 0 or less schedules nothing. The list itself is not
        // used here.
        autoRefreshHandler.removeMessages(0);
        if (topPool2 > 0) {
            autoRefreshHandler.sendEmptyMessageDelayed(0, topPool2 * 1000);
        }
    }

    Handler enableHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            swipeRefresh.setEnabled(true);
        }
    };
    /**
     * Each message sends one signed GET for netRequest's URL, with the session token as header,
     * and passes netRequest as the response target.
     */
    Handler autoRefreshHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                ClipListLoader request = netRequest;
                String[] headerNames = {"token"};
                String[] headerValues = {UserSession.getToken()};
                // The URL uses "?timestamp" here, whereas the notice URL uses "&timestamp". Each
                // follows the shape of its own base URL.
                String url = request.url + "?timestamp=" + TimeUtil.currentTimestamp(2);
                String signedUrl = url + ImageUrlUtil.signQuery(url);
                new HttpRequest(2, signedUrl, null, headerNames, headerValues, "utf-8", 10000, request, "GET", true, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Lets the host follow carousel scrolling and selection, receive category images from the top
     * ads, and learn whether the header is showing.
     */
    public interface BannerCallback {
        void onBannerScrolled(float progress, boolean cursor, int reverse);

        public void onBannerSelected(int pageNumber);

        void onItemsLoaded(List<CategoryItem> topAdMap);

        void onLoadingChanged(boolean headerVisible);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(final RecyclerView gridLayout, int scrollY, int scrollPool) {
            super.onScrolled(gridLayout, scrollY, scrollPool);
            canScroll = false;
            idleHandler.removeMessages(0);
            idleHandler.sendEmptyMessageDelayed(0, 50);
            RecyclerView.LayoutManager layoutManager = gridLayout.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so this check passes for the grid set
            // up above.
            if ((layoutManager instanceof LinearLayoutManager)) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View topView = linearLayoutManager.getChildAt(0);
                    if (topView.getTag() != null) {
                        final int adapterPool = Integer.parseInt(topView.getTag().toString());
                        int count = adapter.products.size();
                        // The promo button hides near the end of products. For example, with 10
                        // products and top item 8, 8 + 2 >= 10 hides it.
                        if (adapterPool + 2 >= count) {
                            promoImage.setVisibility(GONE);
                        } else {
                            promoImage.setVisibility(VISIBLE);
                        }
                        // A type 1 item at the top means header mode. The background and callback
                        // state change, and the top carousel is stopped in header mode and started
                        // otherwise.
                        if (adapter.getItemViewType(adapterPool) == 1) {
                            bannerMode = true;
                            topBanner.stopPlaying();
                            //列表背景为透明
                            if (!headerVisible) {
                                recyclerView.setBackgroundColor(Color.TRANSPARENT);
                            }
                            headerVisible = true;
                            callback.onLoadingChanged(true);
                        } else {
                            bannerMode = false;
                            topBanner.startPlaying();
                            //列表背景为白色
                            if (headerVisible) {
                                recyclerView.setBackgroundColor(Color.WHITE);
                            }
                            headerVisible = false;
                            callback.onLoadingChanged(false);
                        }
                        //首个可见 item 超过第8个时显示回顶部按钮
                        if (adapterPool > 8) {
                            toTopButton.setVisibility(VISIBLE);
                        } else {
                            toTopButton.setVisibility(GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View topView = linearLayoutManager.getChildAt(0);
                    if (topView.getTag() != null) {
                        final int adapterPool = Integer.parseInt(topView.getTag().toString());
                        final int totalChildren = linearLayoutManager.getChildCount();
                        int countProducts = adapter.getItemCount();
                        //接近底部时加载下一页
                        if (hasNextPage && !loadingMore) {
                            // The next page is requested when visible items reach within 3 of the
                            // end. For example, top 40 + 12 children = 52 > 54 - 3 = 51 triggers
                            // it.
                            if (adapterPool + totalChildren > countProducts - 3) {
                                loadingMore = true;
                                //商品总数/每页20个商品
                                final int nextPage = adapter.extraItems.size() / 20 + 1;
                                String[] headerNames = {"token"};
                                String[] headerValues = {UserSession.getToken()};
                                String query = "offset=" + nextPage + "&limit=20&orderby=good_actual_amount";
                                String url = listRequest.apiUrl + "?" + query + "&timestamp=" + TimeUtil.currentTimestamp(2);
                                // The signed URL carries the token header; the response comes back
                                // through listRequest's listener, which clears loadingMore.
                                listRequest.sendRequest(2, url + ImageUrlUtil.signQuery(url), headerNames, headerValues, "utf-8", "GET", "");
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Shows the refresh spinner and runs refreshData on the given page; since it touches views, it
     * must run on the UI thread.
     */
    static final class RefreshTask implements Runnable {
        final ok主页 page;

        RefreshTask(ok主页 page) {
            this.page = page;
        }

        @Override
        public final void run() {
            page.swipeRefresh.setRefreshing(true);
            page.refreshData();
        }
    }
}
