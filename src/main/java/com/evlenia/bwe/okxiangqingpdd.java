/*
 * Shows the detail page for one product passed in as JSON under the "json2" intent extra. onCreate
 * checks the product and records it as browsed. It then builds a six-span RecyclerView whose
 * adapter footer holds the head view, and binds the intent data through bindProductData. After
 * that, two requests fill in the rest. The goods web page, parsed by commentLoader, supplies tags,
 * a review, shop scores, services, Q&A, a video and deal timing. dataLoader loads a recommended
 * list and, when buyUrl is empty, the full detail, which is bound again without images.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.d.a.AppContext;
import com.d.a.DensityUtil;
import com.cn.cyvavan.flowlayout.BGAFlowLayout;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.database.BrowseRecordDatabase;
import com.lormemex.share.duihua.ListDialog;
import com.lormemex.zsq.keshi.ok新爱奇艺轮播;
import com.lormemex.zsq.keshi.select.SelectionListener;
import com.lormemex.zsq.keshi.select.SelectableTextHelper;
import com.lormemex.zsq.keshi.select.SelectableTextHelper.TouchEventProvider;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.ClipUploader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.pinduoduo.shop.PinduoduoDetailParser;
import com.lormemex.pinduoduo.shop.PinduoduoGoodsFetcher;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsqdlb.util.HexUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valbevan.Yinying.ScaleImageView;
import com.popup.menu.widget.OptionsPopup;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼多多商品详情页
 */
public class okxiangqingpdd extends okActivity implements OptionsPopup.OnItemPickListener {

    /**
     * Views below are looked up once in onCreate, mostly inside headView, and then filled by
     * bindProductData or by the commentLoader callbacks.
     */
    LinearLayout titleBar;
    TextView titleTv;
    ImageView backBtn, moreBtn;
    View descriptionBg;
    RecyclerView recyclerView;
    ProductListAdapter4 adapter;
    okGridLayoutManager gridLayoutManager;
    BGAFlowLayout tagFlowLayout;
    View commentBg, dianpuBg, jhsBg, jhs2Bg, shippingBg, serviceBg, wenBg, priceLayout;
    View wenTi1Bg, wenTi2Bg;
    ScaleImageView jhs2Img, dianpuImg1, dianpuImg2, wenTi1Img, wenTi2Img;
    TextView favTv;
    TextView countdownTv;
    AutofitTextView countdownHourTv, countdownMinuteTv, countdownSecondTv, countdownMsTv;
    TextView commentCountTv, dianpuTitleTv, dianpuFen1Tv, dianpuFen2Tv, dianpuFen3Tv, dianpuText1Tv, dianpuText2Tv, dianpuText3Tv, serviceTextTv, wenTv, wenTi1Text, wenTi1Tag, wenTi2Text, wenTi2Tag;
    LinearLayout commentUserLevelLayout;
    TextView commentUserTextTv, commentUserNameTv, jhsPriceTv, jhsOriginalPriceTv, jhsSoldTv, jhs2Tv, shippingTv, shipFromTv, soldTv;
    ImageView commentUserImg, dianpuImg;
    DisplayImageOptions defaultImageOptions, avatarImageOptions;
    /**
     * Shown while a clip upload or a post-login detail fetch is running; onDetailLoaded and the
     * clip callback dismiss it.
     */
    LoadingDialog loadingDialog;
    /**
     * Receives the parsed goods web page requested at the end of onCreate and drives the tag,
     * review, shop, service, Q&A, video and deal sections.
     */
    PinduoduoDetailParser commentLoader;
    /**
     * Created only in onServiceTags when services exist, so the service row's click handler checks
     * it for null.
     */
    ListDialog chatDialog;

    // 页面标题
    String pageTitle = "";

    /**
     * Empty until onVideoLoaded stores the first non-empty video. Its length decides whether
     * banner index 0 is a video cover, which shifts every image index by one.
     */
    String videoUrl = "";
    TextView shareTv;
    TextView priceTv, originalPriceTv, lotteryTv, recommendTv, couponAmountTv, couponTimeTv, monthSoldTv, titleTextView, moneyTv, expandTv;
    BGAFlowLayout flowLayout3;
    TextView videoTab, imageTab;
    View moneyBg;
    ImageView videoIv;
    /**
     * Image carousel added into picContainer. When a video exists, its items list holds the video
     * cover at index 0 followed by the small images.
     */
    ok新爱奇艺轮播 bannerView;

    LinearLayout headView;
    RelativeLayout picRl;
    LinearLayout picContainer;
    /**
     * Loads the recommended list (onListLoaded) and, on demand, the full product detail
     * (onDetailLoaded), which supplies buyUrl when the intent JSON lacked it.
     */
    PinduoduoGoodsFetcher dataLoader;
    TextView picTv;

    /**
     * Required: onCreate finishes the activity when good_id is missing or empty.
     */
    String goodId;
    /**
     * Set by bindProductData from buy_url. An empty value makes buy and share fetch the detail
     * instead of proceeding.
     */
    String buyUrl;
    String productUrl;

    Drawable arrowUpDrawable;
    Drawable arrowDownDrawable;

    /**
     * Taken from good_desc in the intent JSON and shown through recommendTv when it is non-empty.
     */
    String descriptionHtml;

    View lotteryLayout;
    View couponBg;

    String goodName;
    /**
     * Intent product JSON, kept for later reads of the data object (main image, prices) and for
     * the browse and share records.
     */
    JSONObject productJson;
    /**
     * Latest touch event captured by touchListener, handed to the text-selection helpers through
     * touchProvider.
     */
    MotionEvent lastTouchEvent;
    /**
     * Receives text selected in the title or recommendation views. A logged-in user's selection is
     * uploaded with ClipUploader first; otherwise the raw text goes straight to Caotao with
     * leixing 2.
     */
    SelectionListener clipboardCallback = new SelectionListener() {
        @Override
        public void onTextSelected(final CharSequence text) {

            if (UserSession.isLoggedIn()) {
                // The dialog is dismissed at the start of onClip, before the response is parsed,
                // so it closes whatever the outcome.
                loadingDialog.show();

                new ClipUploader(text.toString(), new ClipUploader.ClipCallback() {
                    @Override
                    public void onClip(String content, String json) {
                        loadingDialog.dismiss();

                        // These locals shadow the public copyText field; only the local value
                        // decides what is passed on below.
                        String copyText = "", message = "";
                        try {
                            JSONObject response = new JSONObject(json);


                            // When Caotao.isClosed is set, Caotao is opened with leixing 1 and the
                            // whole response JSON, and the method returns early.
                            if (Caotao.isClosed) {
                                copyText = response.optString("data");
                                try {
                                    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                                    double jiage, youhuiquan, houjia;
                                    jiage = response.optDouble("good_price");
                                    // optDouble returns NaN for a missing or non-numeric field, so
                                    // both prices fall back to 0.0 before the subtraction.
                                    if (Double.isNaN(jiage)) jiage = 0.0;
                                    youhuiquan = response.optDouble("coupon_price");
                                    if (Double.isNaN(youhuiquan)) youhuiquan = 0.0;
                                    houjia = jiage - youhuiquan;
                                    message = response.getString("good_title") + "\n" + "------------" + "\n" + "原价：" + decimalFormat.format(jiage) + "元" + "\n" + "券后：" + decimalFormat.format(houjia) + "元" + "\n" + "优惠券：" + decimalFormat.format(youhuiquan) + "元";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(AppContext.context, Caotao.class);
                                intent.putExtra("leixing", 1);
                                // Started from the application context rather than this activity,
                                // so FLAG_ACTIVITY_NEW_TASK is required.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("neirong", response.toString());
                                AppContext.context.startActivity(intent);
                                return;
                            }


                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Reached when Caotao.isClosed is false or parsing threw. It prefers the
                        // response's "data" text and otherwise uses the content the uploader
                        // returned.
                        Intent intent = new Intent(AppContext.context, Caotao.class);
                        intent.putExtra("leixing", 2);
                        if (copyText.length() > 0)

                            intent.putExtra("neirong", copyText);
                        else
                            intent.putExtra("neirong", content);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            AppContext.context.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            } else {
                Intent intent = new Intent(AppContext.context, Caotao.class);
                intent.putExtra("leixing", 2);
                intent.putExtra("neirong", text.toString());

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    AppContext.context.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        }
    };
    String goodTitle;
    /**
     * Supplies lastTouchEvent to SelectableTextHelper; it is null until touchListener has seen a
     * touch.
     */
    TouchEventProvider touchProvider = new TouchEventProvider() {
        @Override
        public MotionEvent getTouchEvent() {
            return lastTouchEvent;
        }
    };
    // 记录最近一次触摸事件，供文字选择使用
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false leaves the event unconsumed, so normal scrolling and clicks still
            // work while the event is recorded.
            lastTouchEvent = event;
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the trade SDK together with the page.
        AlibcTradeSDK.destory();

        // Pending countdown messages are removed so the 100 ms self-reposting loop stops once the
        // activity is destroyed.
        try {
            countdownHandler.removeMessages(0);
            idleHandler.removeMessages(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Unregistering here as well as in finish covers a destroy that does not pass through
        // finish.
        ActivityRegistry.getInstance().unregister(pageTitle);
    }

    @Override
    public void finish() {

        super.finish();

        ActivityRegistry.getInstance().unregister(pageTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置页面标题
        pageTitle = "详情窗口" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(pageTitle, this);
        setContentView(R.layout.activity_xiangqing);
        // The chenjin view is passed so the immersive status-bar layout can pad it; the status-bar
        // color is then set to fully transparent.
        StatusBarHelper.applyImmersive(this, new View[]{
                findViewById(R.id.chenjin)});

        StatusBarHelper shenhua = new StatusBarHelper(this);
        shenhua.setStatusBarColor(Color.parseColor("#00000000"), findViewById(R.id.chenjin));


        loadingDialog = new LoadingDialog(this);
        loadingDialog.setPrompt("获取资料中...");


        titleBar = (LinearLayout) findViewById(R.id.biaotis);
        titleTv = (TextView) findViewById(R.id.text);
        // The title text starts fully transparent (alpha 00) and is faded in by onScrollListener
        // as the head scrolls away.
        titleTv.setTextColor(Color.parseColor("#00FFFFFF"));

        backBtn = (ImageView) findViewById(R.id.houtui);
        backBtn.setColorFilter(Color.parseColor("#FFFFFF"));

        moreBtn = (ImageView) findViewById(R.id.gengduo);
        moreBtn.setColorFilter(Color.parseColor("#FFFFFF"));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Smartisan or Meizu devices close this page and every registered activity; other
                // devices open the activity switcher instead.
                final String MANUFACTURER_SMARTISAN = "smarti";//锤子
                final String manufacturer = Build.BRAND.toLowerCase();
                if (manufacturer.contains(MANUFACTURER_SMARTISAN) || Build.FINGERPRINT.toLowerCase().contains("meizu")) {
                    finish();
                    ActivityRegistry.getInstance().finishAll();
                } else {

                    ActivitySwitcher.getInstance().showSwitch();
                }
            }

        });


        // 20 dp rounded, 0x60-alpha black backgrounds keep the white icons visible over the
        // banner. onScrolled rebuilds them with a fading alpha.
        backBtn.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), Color.parseColor("#60000000"), Color.parseColor("#60000000")));
        moreBtn.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), Color.parseColor("#60000000"), Color.parseColor("#60000000")));

        // Any failure here (missing extra, bad JSON, missing data, good_id or good_title) ends the
        // activity before any view is bound.
        try {
            productJson = new JSONObject(getIntent().getExtras().getString("json2"));
            JSONObject good = productJson.getJSONObject("data");

            goodId = good.getString("good_id");
            goodName = good.getString("good_title");
            descriptionHtml = good.optString("good_desc");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        if (goodId.length() == 0) {
            finish();
            return;
        }

        try {
            // Copies good_id into item_id inside the data object, so the stored browse record and
            // later conversions carry both keys.
            productJson.getJSONObject("data").put("item_id", goodId);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Saves the product JSON as a browse record of type 2 before anything else loads.
        BrowseRecordDatabase.getInstance(this).saveBrowseRecord(goodId, productJson.toString(), 2);


        dataLoader = new PinduoduoGoodsFetcher(new PinduoduoGoodsFetcher.GoodsFetcherCallback() {
            @Override
            public void onListLoaded(JSONArray products) {


                // A fresh extraItems list replaces any earlier one, so a repeated list response
                // does not append duplicates.
                adapter.extraItems = new ArrayList<>();
                for (int i = 0; i < products.length(); i++) {
                    try {
                        adapter.extraItems.add(products.getJSONObject(i));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                adapter.refreshItems();
            }

            @Override
            public void onDetailLoaded(JSONObject json) {
                // Detail results rebind only text and prices (bindImage false), so the banner is
                // not filled a second time.
                bindProductData(json, false);
                loadingDialog.dismiss();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rongqi);


        // Six spans let items use either the full width (6) or half the width (3), giving two
        // columns of product cards.
        gridLayoutManager = new okGridLayoutManager(this, 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Negative view types are the page's own full-width rows; for example -14 is a
                // detail image and -11/-12 are the seeded marker rows. Every other type is a
                // half-width card.
                int type = recyclerView.getAdapter().getItemViewType(position);

                switch (type) {
                    case -14:
                    case -13:
                    case -12:
                    case -11:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        return 6;
                    default:
                        return 3;
                }
            }
        });


        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = layoutParams.getSpanSize();
                int spanIndex = layoutParams.getSpanIndex();
                // Only half-width items get offsets. The left column gets 6 dp outside and 3 dp
                // inside, the right column the reverse, so the 3 + 3 dp gap between cards matches
                // the 6 dp outer margins.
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
        };

        recyclerView.addItemDecoration(itemDecoration);


        adapter = new ProductListAdapter4(this);


        adapter.isLoaded = true;

        adapter.setShowFooter(false);

        recyclerView.setAdapter(adapter);

        adapter.indexListener = new ProductListAdapter4.IndexClickListener() {

            @Override
            public void onIndexClick(int index) {


                {

                    final ArrayList<String> imgUrl = new ArrayList<>();


                    // Passes every detail image to the viewer with the tapped index as the start
                    // position. It relies on imageUrls having been set at the end of onCreate.
                    for (int i = 0; i < imageUrls.size(); i++) {

                        String img = imageUrls.get(i);

                        imgUrl.add(img);
                    }


                    Intent intent = new Intent(okxiangqingpdd.this, com.evrilix.EvriLix.MainActivity.class);

                    intent.putExtra("weizhi", index);

                    intent.putStringArrayListExtra("img", imgUrl);


                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                }

            }
        };

        // The title-bar fade completes over 90% of the screen width; for a width of 1080 px this
        // is 1080 - 108 = 972 px.
        scrollThshold = getScreenWidth() - (getScreenWidth() / 10);

        recyclerView.setOnScrollListener(onScrollListener);


        // Two marker rows (-11 then -12) seed the adapter. expandHead inserts detail images
        // between them, and collapseHead trims back to exactly these two.
        JSONObject divider = new JSONObject();
        try {
            divider.put("hunhe", -11);
            adapter.products.add(divider);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }


        JSONObject title = new JSONObject();
        try {
            title.put("hunhe", -12);
            adapter.products.add(title);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        arrowUpDrawable = getResources().getDrawable(R.drawable.nav_up);
        arrowDownDrawable = getResources().getDrawable(R.drawable.nav_below);
        // Bounds must be set because setCompoundDrawables, used by expandHead and collapseHead,
        // does not size drawables itself.
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());


        headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_detail_head_item, null);
        // The whole head section lives inside the adapter's footer holder view, so it scrolls with
        // the list.
        adapter.footerHolder.itemView.addView(headView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        picRl = (RelativeLayout) headView.findViewById(R.id.view_detail_head_item_picRl);
        picContainer = (LinearLayout) headView.findViewById(R.id.view_detail_head_item_picRl1);
        picTv = (TextView) headView.findViewById(R.id.view_detail_head_item_picTv);
        priceTv = (TextView) headView.findViewById(R.id.view_detail_head_item_priceTv);
        couponBg = headView.findViewById(R.id.lingquandabeijing);
        couponBg = headView.findViewById(R.id.lingquandabeijing);
        originalPriceTv = (TextView) headView.findViewById(R.id.view_detail_head_item_originalPriceTv);
        titleTextView = (TextView) headView.findViewById(R.id.view_detail_head_item_titleTv);
        flowLayout3 = (BGAFlowLayout) headView.findViewById(R.id.flowlayout3);
        monthSoldTv = (TextView) headView.findViewById(R.id.view_detail_head_item_montheTv);


        moneyBg = findViewById(R.id.view_detail_head_item_moneyTv_bj);
        moneyTv = (TextView) findViewById(R.id.view_detail_head_item_moneyTv);
        lotteryTv = (TextView) findViewById(R.id.fragment_detail_lotteryTv);

        couponAmountTv = (TextView) headView.findViewById(R.id.yongquan_jine);
        couponTimeTv = (TextView) headView.findViewById(R.id.yongquan_shijian);

        // Tapping the coupon block follows the same login and buyUrl checks as the buy button.
        headView.findViewById(R.id.lingquandabeijing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick();
            }
        });
        expandTv = (TextView) headView.findViewById(R.id.view_detail_head_item_lookTv);
        shareTv = (TextView) findViewById(R.id.fragment_detail_shareTv);
        recommendTv = (TextView) headView.findViewById(R.id.tuijian);

        videoIv = (ImageView) headView.findViewById(R.id.view_detail_head_item_videoIv);
        indicatorBg = headView.findViewById(R.id.xzhishi_beijing);
        videoTab = (TextView) headView.findViewById(R.id.lunbo_shipin);
        imageTab = (TextView) headView.findViewById(R.id.lunbo_tupian);


        // With a video present, banner index 0 is the video cover and index 1 is the first image,
        // so the two tabs jump to those positions.
        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerView.setCurrentItem(0);
            }
        });
        imageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerView.setCurrentItem(1);
            }
        });


        favTv = (TextView) headView.findViewById(R.id.view_detail_head_item_favTv);

        // The favorite toggle is hidden, but its handler and the selected-state binding in
        // bindProductData remain wired.
        favTv.setVisibility(View.GONE);


        favTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles a share record keyed by goodId. Adding one first copies
                // price_last_coupon from the top-level JSON into xianjias.
                if (BrowseRecordDatabase.getInstance(okxiangqingpdd.this).hasShareRecord(goodId)) {

                    BrowseRecordDatabase.getInstance(okxiangqingpdd.this).deleteShareRecord(goodId);
                    favTv.setSelected(false);

                } else {

                    try {
                        productJson.put("xianjias", productJson.optString("price_last_coupon"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    BrowseRecordDatabase.getInstance(okxiangqingpdd.this).saveShareRecord(goodId, productJson.toString());

                    favTv.setSelected(true);
                }

            }
        });
        videoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openShareActivity(videoUrl);


            }
        });
        // Sharing needs a login and a buy URL. Without the URL a detail fetch is started, and the
        // share button must be tapped again once onDetailLoaded has set buyUrl.
        findViewById(R.id.fragment_detail_shareTv_bj).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {

                    if (buyUrl.length() > 0) {

                        Intent intent = new Intent(okxiangqingpdd.this, Shengcheng.class);

                        intent.putExtra("json", PinduoduoGoodsFetcher.convertToAppGood(productJson, buyUrl).toString());
                        startActivity(intent);
                    } else {
                        dataLoader.fetchDetail(goodId);
                    }
                } else {
                    // Request code 601 is handled in onActivityResult, which fetches the detail
                    // after a successful login.
                    startActivityForResult(new Intent(okxiangqingpdd.this, Denglu.class), 601);
                }
            }
        });

        lotteryLayout = findViewById(R.id.fragment_detail_lotteryLayout);
        lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBuyClick();
            }
        });


        expandTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the expanded state and then adds or removes the detail-image rows to
                // match.
                expanded = !expanded;
                if (expanded) {

                    expandHead();
                } else collapseHead();

            }
        });


        bannerView = new ok新爱奇艺轮播(this, new ok新爱奇艺轮播.BannerCallback() {

            @Override
            public void onIndexChanged(int index) {
                // Called when the banner page changes, to keep the tab or counter text in step.
                updateBannerIndicator(index);
            }

            // 点击轮播图的响应

            @Override
            public void onPageChanged(int index) {

                // Index 0 is the video cover only when a video was loaded; otherwise every index
                // is an image. Example with a video and 4 items: tapping index 2 sends the images
                // at indexes 1 to 3 and weizhi 1.
                if (videoUrl.length() > 0 && index == 0) {


                    openShareActivity(videoUrl);

                } else {

                    final ArrayList<String> imgUrl = new ArrayList<>();

                    int startIndex = 0;
                    if (videoUrl.length() > 0) startIndex = 1;

                    for (int i = startIndex; i < bannerView.items.size(); i++) {

                        String img = bannerView.items.get(i).getValue("img");

                        imgUrl.add(img);
                    }


                    Intent intent = new Intent(okxiangqingpdd.this, com.evrilix.EvriLix.MainActivity.class);
                    if (videoUrl.length() > 0)
                        intent.putExtra("weizhi", index - 1);
                    else
                        intent.putExtra("weizhi", index);

                    intent.putStringArrayListExtra("img", imgUrl);


                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                }

            }
        });
        // Configured before insertion into picContainer. The indicator colors are cleared, and the
        // page shows its own counter (picTv) or tabs instead.
        bannerView.fitCenterScale = true;
        bannerView.placeholderRes = R.drawable.mmrr;
        bannerView.setIndicatorLayout();
        // 设置指示器样式
        bannerView.setIndicatorStyle(DensityUtil.dp2px(6), DensityUtil.dp2px(6), DensityUtil.dp2px(3), DensityUtil.dp2px(3));
        bannerView.clearIndicatorColors();
        picContainer.addView(bannerView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        defaultImageOptions = application.buildImageOptions(R.drawable.mmrr);
        avatarImageOptions = application.buildPlainImageOptions();

        commentCountTv = (TextView) headView.findViewById(R.id.xq_pinglun);

        priceLayout = headView.findViewById(R.id.view_detail_head_item_priceLayout);
        commentUserImg = (ImageView) headView.findViewById(R.id.xq_pinglun_user_img);
        commentUserNameTv = (TextView) headView.findViewById(R.id.xq_pinglun_user_name);
        commentUserTextTv = (TextView) headView.findViewById(R.id.xq_pinglun_user_text);
        commentUserLevelLayout = (LinearLayout) headView.findViewById(R.id.xq_pinglun_user_dj);
        tagFlowLayout = (BGAFlowLayout) headView.findViewById(R.id.flowlayout);
        countdownTv = (TextView) headView.findViewById(R.id.jhs_sbj);
        serviceBg = headView.findViewById(R.id.xq_fuuw);
        jhsBg = headView.findViewById(R.id.jhs);
        jhs2Bg = headView.findViewById(R.id.jhs2);
        shippingBg = headView.findViewById(R.id.yunfeibeijing);
        shippingTv = (TextView) headView.findViewById(R.id.yunfei);
        soldTv = (TextView) headView.findViewById(R.id.yixiaoshou);
        shipFromTv = (TextView) headView.findViewById(R.id.fahuo);
        wenBg = headView.findViewById(R.id.xq_wen_dj);
        wenBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                Intent intent3 = new Intent(okxiangqingpdd.this, Liulanqi.class);
                // The base URL is decrypted at runtime and goodId is appended to it. The page
                // opens in the in-app browser with zulian set to 1.
                intent3.putExtra("url", ImageUrlUtil.decryptUrl("An+FBxUcjJ7auHfwkY0AoGJUyoEgwfhiRjHQhcgp/jaqTQv4Ou/TNsMyDPW97lBz") + goodId);
                intent3.putExtra("zulian", 1);
                try {

                    startActivity(intent3);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });
        wenTi1Bg = headView.findViewById(R.id.xq_wen_ti1_bj);
        wenTi2Bg = headView.findViewById(R.id.xq_wen_ti2_bj);
        wenTv = (TextView) headView.findViewById(R.id.xq_wen);
        wenTi1Img = (ScaleImageView) headView.findViewById(R.id.xq_wen_ti1_img);
        wenTi2Img = (ScaleImageView) headView.findViewById(R.id.xq_wen_ti2_img);
        wenTi1Text = (TextView) headView.findViewById(R.id.xq_wen_ti1_text);
        wenTi1Tag = (TextView) headView.findViewById(R.id.xq_wen_ti1_xiaobiao);
        wenTi2Text = (TextView) headView.findViewById(R.id.xq_wen_ti2_text);
        wenTi2Tag = (TextView) headView.findViewById(R.id.xq_wen_ti2_xiaobiao);

        jhs2Img = (ScaleImageView) headView.findViewById(R.id.jhs2_img);
        jhs2Tv = (TextView) headView.findViewById(R.id.jhs2_xb);
        countdownHourTv = (AutofitTextView) headView.findViewById(R.id.jhs_s);
        countdownMinuteTv = (AutofitTextView) headView.findViewById(R.id.jhs_f);
        countdownSecondTv = (AutofitTextView) headView.findViewById(R.id.jhs_m);
        countdownMsTv = (AutofitTextView) headView.findViewById(R.id.jhs_hm);
        jhsPriceTv = (TextView) headView.findViewById(R.id.view_detail_head_item_priceTv2);
        jhsOriginalPriceTv = (TextView) headView.findViewById(R.id.jhs_yuanjia);
        jhsSoldTv = (TextView) headView.findViewById(R.id.jhs_yiqiang);
        serviceBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The service dialog exists only after onServiceTags saw at least one service, so
                // taps before that do nothing.
                if (chatDialog != null) chatDialog.showDialog();
            }
        });
        serviceTextTv = (TextView) headView.findViewById(R.id.xq_fuwu_text);
        commentBg = headView.findViewById(R.id.xq_pinglun_dj);
        commentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick();
            }
        });
        dianpuBg = headView.findViewById(R.id.xq_dianpu);
        dianpuImg = (ImageView) headView.findViewById(R.id.xq_dianpu_img);
        dianpuTitleTv = (TextView) headView.findViewById(R.id.xq_dianpu_biaoti);
        dianpuImg1 = (ScaleImageView) headView.findViewById(R.id.xq_dianpu_img1);
        dianpuImg2 = (ScaleImageView) headView.findViewById(R.id.xq_dianpu_img2);
        dianpuFen1Tv = (TextView) headView.findViewById(R.id.xq_dianpu_fen1);
        dianpuFen2Tv = (TextView) headView.findViewById(R.id.xq_dianpu_fen2);
        dianpuFen3Tv = (TextView) headView.findViewById(R.id.xq_dianpu_fen3);
        dianpuText1Tv = (TextView) headView.findViewById(R.id.xq_dianpu_text1);
        dianpuText2Tv = (TextView) headView.findViewById(R.id.xq_dianpu_text2);
        dianpuText3Tv = (TextView) headView.findViewById(R.id.xq_dianpu_text3);
        descriptionBg = headView.findViewById(R.id.miaoshubeijing);

        commentLoader = new PinduoduoDetailParser(new PinduoduoDetailParser.PinduoduoDetailCallback() {
            @Override
            public void onTagsLoaded(List<String> tagList) {
                {


                    // Each tag becomes a rounded, single-line, ellipsized 12 dp chip with 10/5 dp
                    // padding, added to the flow layout in list order.
                    tagFlowLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < tagList.size(); i++) {
                        TextView textView;
                        {
                            textView = new TextView(okxiangqingpdd.this);
                            textView.setTextColor(Color.parseColor("#5F646E"));
                            textView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(15), Color.parseColor("#FDECEA"), Color.parseColor("#FDECEA")));
                            textView.setGravity(Gravity.CENTER);
                            textView.setSingleLine(true);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            int paddingSize_5 = BGAFlowLayout.dpToPx(okxiangqingpdd.this, 5);
                            int paddingSize_10 = BGAFlowLayout.dpToPx(okxiangqingpdd.this, 10);
                            textView.setPadding(paddingSize_10, paddingSize_5, paddingSize_10, paddingSize_5);
                        }
                        textView.setText(tagList.get(i));
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                        tagFlowLayout.addView(textView, lp);

                    }
                }

            }

            @Override
            public void onReviewerLoaded(String avater, String nickname, String text) {
                commentUserLevelLayout.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(avater, commentUserImg, avatarImageOptions);
                commentUserNameTv.setText(nickname);
                commentUserTextTv.setText(text);
            }

            @Override
            public void onMallInfo(String commentCount, String mallLogo, String mallName, String mallImage1, String mallImage2, String descScore, String logisticsScore, String serviceScore, String descLevel, String logisticsLevel, String serviceLevel) {


                // A count equal to the literal string "null" hides the comment row. The count text
                // is still set, so the row may stay hidden while holding "宝贝评论(null)".
                if (commentCount.equals("null")) commentBg.setVisibility(View.GONE);
                commentCountTv.setText("宝贝评论(" + commentCount + ")");

                ImageLoader.getInstance().displayImage(mallLogo, dianpuImg, defaultImageOptions);

                dianpuTitleTv.setText(mallName);

                // An empty image URL hides its slot instead of loading a placeholder.
                if (mallImage1.length() > 0)
                    ImageLoader.getInstance().displayImage(mallImage1, dianpuImg1, avatarImageOptions);
                else dianpuImg1.setVisibility(View.GONE);

                if (mallImage2.length() > 0)
                    ImageLoader.getInstance().displayImage(mallImage2, dianpuImg2, avatarImageOptions);
                else dianpuImg2.setVisibility(View.GONE);

                // An empty description level hides descriptionBg. Otherwise all three score rows
                // are filled and colored by their own level string.
                if (descLevel.length() == 0)
                    descriptionBg.setVisibility(View.GONE);
                else {
                    dianpuText1Tv.setText(descLevel);
                    dianpuText2Tv.setText(logisticsLevel);
                    dianpuText3Tv.setText(serviceLevel);

                    dianpuFen1Tv.setText(descScore);
                    setLevelTextColor(dianpuFen1Tv, descLevel);
                    setLevelTextColor(dianpuText1Tv, descLevel);
                    setLevelBackground(dianpuText1Tv, descLevel);


                    dianpuFen2Tv.setText(logisticsScore);
                    setLevelTextColor(dianpuFen2Tv, logisticsLevel);
                    setLevelTextColor(dianpuText2Tv, logisticsLevel);
                    setLevelBackground(dianpuText2Tv, logisticsLevel);

                    dianpuFen3Tv.setText(serviceScore);
                    setLevelTextColor(dianpuFen3Tv, serviceLevel);
                    setLevelTextColor(dianpuText3Tv, serviceLevel);
                    setLevelBackground(dianpuText3Tv, serviceLevel);

                }

                dianpuBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onServiceTags(String quyu, List<Map<String, String>> fuwuList) {


                // Services are shown only when the list is non-empty; an empty list leaves the
                // service row hidden and chatDialog null.
                if (fuwuList.size() > 0) {
                    serviceTextTv.setText(quyu);
                    chatDialog = new ListDialog(okxiangqingpdd.this, fuwuList);
                    serviceBg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAskSummary(String summary, String img1, String biaoti1, String detail1, String img2, String biaoti2, String detail2) {
                wenBg.setVisibility(View.VISIBLE);

                wenTv.setText(summary);

                // Each question row is shown only when its image, title and detail are all
                // non-empty.
                if (img1.length() > 0 && biaoti1.length() > 0 && detail1.length() > 0) {
                    wenTi1Bg.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage(img1, wenTi1Img, avatarImageOptions);
                    wenTi1Text.setText(biaoti1);
                    wenTi1Tag.setText(detail1);
                }

                if (img2.length() > 0 && biaoti2.length() > 0 && detail2.length() > 0) {
                    wenTi2Bg.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage(img2, wenTi2Img, avatarImageOptions);
                    wenTi2Text.setText(biaoti2);
                    wenTi2Tag.setText(detail2);
                }

            }

            @Override
            public void onVideoLoaded(String video) {
                // Only the first non-empty video is accepted. Later callbacks with a video change
                // nothing once videoUrl is set.
                if (videoUrl.length() == 0 && video.length() > 0) {
                    videoUrl = video;
                    if (videoUrl.length() > 0) {

                        try {


                            // Inserts the main image as a video cover (marked "bofang") at the
                            // front of the banner. All image positions shift by one, which
                            // updateBannerIndicator and onPageChanged account for.
                            bannerView.insertItem(productJson.getJSONObject("data").getString("good_main_image"), "", "", "", "bofang");

                            updateBannerIndicator(0);


                            // videoUrl is always non-empty inside this block, so the tab indicator
                            // is shown and the plain counter hidden.
                            if (videoUrl.length() > 0) {
                                indicatorBg.setVisibility(View.VISIBLE);
                                picTv.setVisibility(View.GONE);

                            } else {
                                indicatorBg.setVisibility(View.GONE);
                                picTv.setVisibility(View.VISIBLE);
                            }


                            bannerView.setCurrentItem(0);
                            bannerView.setInterval(600000);


                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }


                    }
                }


            }

            @Override
            public void onQianggouDeal(String ljda, long startTime, long endTime, String img, String title) {
                // The deal block shows the after-coupon price in large type and the struck-through
                // list price, then replaces the normal price layout.
                try {
                    jhsPriceTv.setText(Html.fromHtml(formatPriceHtml(productJson.getJSONObject("data").optString("good_price_last_coupon"))));
                    jhsOriginalPriceTv.setText("¥" + productJson.getJSONObject("data").optString("good_price"));
                    jhsOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    jhsSoldTv.setText(ljda);

                    jhsStartTime = startTime;
                    jhsEndTime = endTime;
                    // Removing pending messages before posting keeps a single countdown chain even
                    // if both deal callbacks fire.
                    countdownHandler.removeMessages(0);
                    countdownHandler.sendEmptyMessageDelayed(0, 1);

                    if (img.length() > 0) {

                        ImageLoader.getInstance().displayImage(img, jhs2Img, avatarImageOptions);
                        jhs2Bg.setVisibility(View.VISIBLE);
                    }
                    jhs2Tv.setText(title);


                    jhsBg.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.GONE);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            // Same layout as onQianggouDeal, but the sold label is built from a count, for example
            // 37 becomes "37件已售".
            @Override
            public void onJhsDeal(int soldCount, long startTime, long endTime, String img, String title) {
                // 处理聚划算
                try {
                    jhsPriceTv.setText(Html.fromHtml(formatPriceHtml(productJson.getJSONObject("data").optString("good_price_last_coupon"))));
                    jhsOriginalPriceTv.setText("¥" + productJson.getJSONObject("data").optString("good_price"));
                    jhsOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    jhsSoldTv.setText(soldCount + "件已售");

                    jhsStartTime = startTime;
                    jhsEndTime = endTime;
                    countdownHandler.removeMessages(0);
                    countdownHandler.sendEmptyMessageDelayed(0, 1);

                    if (img.length() > 0) {

                        ImageLoader.getInstance().displayImage(img, jhs2Img, avatarImageOptions);
                        jhs2Bg.setVisibility(View.VISIBLE);
                    }
                    jhs2Tv.setText(title);


                    jhsBg.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.GONE);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Requests the goods web page for goodId with a browser-style User-Agent and the cookie
        // from RemoteConfig. The response goes to commentLoader, whose callbacks fill the sections
        // above.
        new HttpRequest(2, "https://mobile.yangkeduo.com/goods.html?goods_id=" + goodId, null, new String[]{"User-Agent", "Cookie"}, new String[]{"Mozilla/5.0 (Linux; Android 9.0; HMA-AL00 Build/HUAWEIHMA-AL00; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.132 MQQBrowser/6.2 TBS/044408 Mobile Safari/537.36 MMWEBID/3759 MicroMessenger/7.0.3.1400(0x2700033A) Process/tools NetType/WIFI Language/zh_CN", RemoteConfig.getPddCookie()}, "utf-8", 10000, commentLoader, "GET", true, "");

        // 绑定商品基本数据
        bindProductData(productJson, true);


        // Builds the detail-image list that expandHead and the adapter's index clicks read. A
        // missing good_detail_images array leaves imageUrls null, so expanding adds nothing.
        final List<String> imageUrls = new ArrayList<>();
        try {
            JSONArray imgjson = productJson.getJSONObject("data").getJSONArray("good_detail_images");


            for (int i = 0; i < imgjson.length(); i++) {
                imageUrls.add(imgjson.getString(i));
            }
            this.imageUrls = imageUrls;

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            // No active network counts as not Wi-Fi.
            boolean wifi = (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI);

            // On Wi-Fi the detail images are inserted at once; otherwise they stay collapsed until
            // expandTv is tapped.
            if (wifi) {
                expanded = true;

                expandHead();
            } else {
                expanded = false;
                collapseHead();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The recommended-list URL gets a timestamp and then the signature computed over that URL.
        // The token header identifies the user, and the result arrives in onListLoaded.
        String listUrl = dataLoader.likeGoodApiUrl + "?timestamp=" + TimeUtil.currentTimestamp(2);
        dataLoader.sendRequest(1, listUrl + ImageUrlUtil.signQuery(listUrl), new String[]{"token"}, new String[]{UserSession.getToken()}, "utf-8", "GET", "");


    }

    /**
     * Returns the default display's width in pixels, used only to derive scrollThshold.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    List<String> imageUrls;

    /**
     * Inserts one -14 row per detail image at size() - 1, just before the trailing -12 marker, so
     * images keep their order. For 3 images, [-11, -12] becomes [-11, img0, img1, img2, -12].
     */
    protected void expandHead() {
        if (imageUrls == null) return;
        for (int i = 0; i < imageUrls.size(); i++) {
            JSONObject json = new JSONObject();
            try {
                json.put("hunhe", -14);
                json.put("xvhao", i);
                json.put("img", imageUrls.get(i));
                adapter.products.add(adapter.products.size() - 1, json);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        adapter.refreshItems();

        expandTv.setText(Html.fromHtml("查看宝贝详情<font color='#fe4949'>(点击可收缩)</font>"));
        expandTv.setCompoundDrawables(null, null, arrowDownDrawable, null);
    }

    /**
     * Removes the row at index 1 until only the two seeded markers remain. This drops every detail
     * image regardless of how many were inserted.
     */
    protected void collapseHead() {
        while (adapter.products.size() > 2) {
            adapter.products.remove(1);
        }
        adapter.refreshItems();

        expandTv.setText(Html.fromHtml("查看宝贝详情<font color='#fe4949'>(点击可展开)</font>"));
        expandTv.setCompoundDrawables(null, null, arrowUpDrawable, null);
    }

    /**
     * Starts true but is overwritten in onCreate once the network type is known, unless reading
     * the detail images failed.
     */
    boolean expanded = true;

    /**
     * Binds product fields from a JSON whose "data" object holds the product. bindImage is true
     * only for the first call from onCreate, so the banner images are added once.
     */
    public void bindProductData(JSONObject json, final boolean bindImage) {


        if (bindImage) {
            picRl.setVisibility(View.VISIBLE);

            try {
                JSONArray jsonArray2 = json.getJSONObject("data").getJSONArray("good_small_images");

                if (jsonArray2.length() > 0) {

                    // Each small image is appended to the banner; a video cover, if one arrives
                    // later, is inserted ahead of them.
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        bannerView.addItem(jsonArray2.getString(i), "", "", "", "");
                    }
                    bannerView.setInterval(600000);
                }


            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            if (bannerView.items.size() < 2) {
                bannerView.setInterval(600000);
            }
            // Turns off wrap-around so banner positions map directly to the indexes used by the
            // indicator and the image viewer.
            bannerView.isInfinite = false;


            // Starts the counter at 1/N; the video tabs stay hidden until onVideoLoaded shows
            // them.
            updateBannerIndicator(0);
            indicatorBg.setVisibility(View.GONE);
            picTv.setVisibility(View.VISIBLE);

        }
        try {


            JSONObject good = json.getJSONObject("data");
            String title = good.optString("good_title");
            goodTitle = good.optString("good_title");

            // "0", "0.0", "0.00" and an empty value all mean no coupon. For example "5.00" shows
            // the block and becomes "5元优惠券" after ".00" is removed.
            if (!(good.optString("coupon_price").equals("0") || good.optString("coupon_price").equals("0.0") || good.optString("coupon_price").equals("0.00")||(good.optString("coupon_price").length()==0))) {
                couponBg.setVisibility(View.VISIBLE);

                couponAmountTv.setText(StringUtil.replace(good.optString("coupon_price"), ".00", "") + "元优惠券");
                // Appending "000" multiplies the stored value by 1000, so a timestamp in seconds
                // reaches formatDate in milliseconds.
                couponTimeTv.setText("使用期限:\n" + TimeUtil.formatDate(good.optString("coupon_start") + "000") + "  -  " + TimeUtil.formatDate(good.optString("coupon_end") + "000"));

            } else


            {
                couponAmountTv.setText("暂无优惠券");
                couponTimeTv.setText("");
                couponTimeTv.setVisibility(View.GONE);
                couponBg.setVisibility(View.GONE);
            }


            titleTextView.setText(Html.fromHtml(title, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // Image tags in the title carry a drawable resource id as their src, which is
                    // resolved from this app's resources.
                    int id = Integer.parseInt(source);
                    Drawable drawable = null;
                    try {
                        drawable = ContextCompat.getDrawable(okxiangqingpdd.this, id);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    }
                    return drawable;
                }
            }, null));

            // formatPriceHtml enlarges the whole-yuan part of the after-coupon price.
            priceTv.setText(Html.fromHtml(formatPriceHtml(good.optString("good_price_last_coupon"))));
            originalPriceTv.setText("原价" + good.optString("good_price"));
            originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            lotteryTv.setText("领券购买");
            monthSoldTv.setText("已售" + good.optString("moth_amount"));
            // The buy and product URLs are refreshed on every bind, so a detail fetch that returns
            // buy_url enables the buy and share paths.
            buyUrl = good.optString("buy_url");
            productUrl = good.optString("url");


            // A missing or non-positive brokerage hides the earnings badge and shows a plain "分享"
            // label.
            if (good.has("buy_brokerage") && good.optDouble("buy_brokerage") > 0) {
                moneyBg.setVisibility(View.VISIBLE);
                moneyTv.setText("¥" + good.optString("buy_brokerage"));
                shareTv.setText("分享赚" + good.optString("buy_brokerage") + "元");
            } else {
                moneyBg.setVisibility(View.GONE);
                shareTv.setText("分享");
            }


            if (BrowseRecordDatabase.getInstance(this).hasShareRecord(goodId)) {

                favTv.setSelected(true);
            } else favTv.setSelected(false);

            if (descriptionHtml.length() > 0) {
                recommendTv.setVisibility(View.VISIBLE);
                recommendTv.setText(Html.fromHtml(descriptionHtml));
            } else recommendTv.setVisibility(View.GONE);

            // Touches on the chumo view are recorded so the selection helpers know where a long
            // press happened.
            findViewById(R.id.chumo).setOnTouchListener(touchListener);
            // Both the title and the recommendation text get the same selection setup, and each
            // selection is sent to clipboardCallback.
            SelectableTextHelper.Builder helper = new SelectableTextHelper.Builder(titleTextView);
            helper.context = this;
            helper.touchEventProvider = touchProvider;
            helper.selectedColor = getResources().getColor(R.color.selected_blue);
            helper.cursorHandleSize = 20.0F;
            helper.cursorHandleColor = getResources().getColor(R.color.cursor_handle_color);


            helper.build().selectListener = clipboardCallback;


            helper = new SelectableTextHelper.Builder(recommendTv);
            helper.context = this;
            helper.touchEventProvider = touchProvider;
            helper.selectedColor = getResources().getColor(R.color.selected_blue);
            helper.cursorHandleSize = 20.0F;
            helper.cursorHandleColor = getResources().getColor(R.color.cursor_handle_color);


            helper.build().selectListener = clipboardCallback;


            // Upgrade earnings tags are shown only when UserSession.getOrder() is above 1 and a
            // next grade name exists. The layout is cleared first so a second bind does not
            // duplicate the tags.
            if (UserSession.getOrder() > 1 && good.optString("next_grade_name").length() > 0) {
                flowLayout3.removeAllViews();
                flowLayout3.setVisibility(View.VISIBLE);
                flowLayout3.addView(createTagView("升级" + good.optString("next_grade_name") + "可赚佣金：" + good.optString("next_grade_buy_brokerage")), new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
                flowLayout3.addView(createTagView("预估佣金：" + good.optString("buy_brokerage")), new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
            }


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a red, single-line tag with 8/3 dp padding on the money background, used for the
     * brokerage and upgrade labels.
     */
    private TextView createTagView(String text) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#fe4949"));
        textView.setBackgroundResource(R.drawable.shape_bg_home_money);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        int padding_3 = BGAFlowLayout.dpToPx(this, 3);
        int padding_8 = BGAFlowLayout.dpToPx(this, 8);
        textView.setPadding(padding_8, padding_3, padding_8, padding_3);
        textView.setTextSize(14);
        textView.setText(text);

        return textView;
    }

    View indicatorBg;

    // 滚动时根据滚动距离设置标题栏颜色
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int scrollDistance = 0;
            try {
                // While the head item is the first child, its negative top gives the scroll
                // distance. Once it has scrolled off, the distance counts as the full threshold,
                // so the bar stays opaque.
                if (okxiangqingpdd.this.recyclerView.getChildAt(0).findViewById(R.id.view_detail_head_item_titleTv) != null)

                    scrollDistance = okxiangqingpdd.this.recyclerView.getChildAt(0).getTop() * -1;
                else scrollDistance = scrollThshold;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // 滚动距离限制在0到scrollThshold之间
            if (scrollDistance > scrollThshold) scrollDistance = scrollThshold;
            if (scrollDistance < 0) scrollDistance = 0;

            // Example with a threshold of 972: a distance of 486 gives alpha 127 and alpha2 255 -
            // 127 - 96 = 32. At 0 the distance gives alpha2 159, clamped to 96 (0x60, the starting
            // background); at full scroll it gives 0.
            int alpha = 255 * scrollDistance / scrollThshold;
            int alpha2 = 255 - alpha - 96;
            if (alpha2 < 0) alpha2 = 0;
            if (alpha2 > 96) alpha2 = 96;
            // Both values are formatted for the AA part of an #AARRGGBB color string, as
            // parseColor needs below.
            final String hexA = HexUtil.toHex2(alpha);
            final String hexA2 = HexUtil.toHex2(alpha2);


            // The background is set again on every scroll so setAlpha applies to the current
            // drawable.
            titleBar.setBackgroundResource(R.drawable.x_daohangshang2);

            titleBar.getBackground().setAlpha(alpha);

            titleTv.setTextColor(Color.parseColor("#" + hexA + "FFFFFF"));
            backBtn.setColorFilter(Color.parseColor("#" + hexA + "FFFFFF"));
            backBtn.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), Color.parseColor("#" + hexA2 + "000000"), Color.parseColor("#" + hexA2 + "000000")));
            moreBtn.setColorFilter(Color.parseColor("#" + hexA + "FFFFFF"));
            moreBtn.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), Color.parseColor("#" + hexA2 + "000000"), Color.parseColor("#" + hexA2 + "000000")));


        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            super.onScrollStateChanged(recyclerView, scrollState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {

                    View lastVisibleItem = linearLayoutManager.getChildAt(0);
                    if (lastVisibleItem.getTag() != null) {
                        int lastVisiblePosition = Integer.parseInt(lastVisibleItem.getTag().toString());
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = adapter.getItemCount();

                    }
                }
            }
        }
    };

    /**
     * Computed in onCreate. Until then it is 0, and onScrolled divides by it.
     */
    int scrollThshold = 0;

    /**
     * Public text copied to the clipboard by onItemPick after Sousuo.filterUnsafeChars.
     */
    public String copyText = "";

    /**
     * Deal start and end times set by the deal callbacks, compared with TimeUtil.currentTimeMillis
     * in the countdown.
     */
    long jhsStartTime = 0, jhsEndTime = 0;
    /**
     * Each message recomputes the remaining time and reposts itself after 100 ms until the
     * remaining time reaches zero.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            long timeNow = TimeUtil.currentTimeMillis();
            long countdownTime = 0;

            // Before the start time it counts down to the start; after that it counts down to the
            // end time.
            boolean isBeforeStart = jhsStartTime > timeNow;

            if (isBeforeStart) {
                countdownTv.setText("距离开始");
                countdownTime = jhsStartTime - timeNow;
            } else {
                countdownTv.setText("距离结束");
                countdownTime = jhsEndTime - timeNow;
            }

            // Once time runs out it shows "已结束", stops reposting and displays all zeros.
            if (countdownTime <= 0) {
                countdownTv.setText("已结束");
                countdownHandler.removeMessages(0);
                countdownTime = 0;
            } else {
                countdownHandler.sendEmptyMessageDelayed(0, 100);
            }

            // Example: 3,723,456 ms gives 3723 s, so hour 1, minute 123 / 60 = 2, second 3 and
            // tenth 37234 % 10 = 4. The hour has no upper bound here.
            int time_hour = (int) (countdownTime / 1000 / 3600),
                    time_minute = (int) (countdownTime / 1000 % 3600 / 60), time_second = (int) (countdownTime / 1000 % 60),
                    time_ms = (int) (countdownTime / 100 % 10);

            // Prefixing "00" and keeping the rightmost two characters zero-pads each field, so 2
            // shows as "02".
            countdownHourTv.setText(StringUtil.right("00" + time_hour, 2));
            countdownMinuteTv.setText(StringUtil.right("00" + time_minute, 2));
            countdownSecondTv.setText(StringUtil.right("00" + time_second, 2));
            countdownMsTv.setText(time_ms + "");
        }
    };

    @Override
    public void onItemPick(int position, int realPosition) {


        // Copies the public copyText field after filtering and confirms with a toast; the picked
        // position is not used.
        DensityUtil.copyToClipboard(Sousuo.filterUnsafeChars(copyText));

        DensityUtil.showToast("已复制");

    }

    long lastCountdownTime = 0;
    Handler idleHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };


    /**
     * With a video, index 0 highlights the video tab; other positions highlight the image tab as
     * pos/(size - 1), for example pos 3 of 5 items shows "3/4". Without a video the counter is
     * 1-based, so pos 0 of 5 shows "1/5".
     */
    public void updateBannerIndicator(int pos) {
        if (videoUrl.length() > 0) {
            if (pos == 0) {

                videoTab.setTextColor(0xffffffff);
                videoTab.setBackgroundResource(R.drawable.ok_lunbo_yixuan);

                imageTab.setText("图片");
                imageTab.setTextColor(0xff000000);
                imageTab.setBackgroundResource(R.drawable.ok_lunbo_weixuan);

            } else {

                imageTab.setText(pos + "/" + (bannerView.items.size() - 1));
                imageTab.setTextColor(0xffffffff);
                imageTab.setBackgroundResource(R.drawable.ok_lunbo_yixuan);

                videoTab.setTextColor(0xff000000);
                videoTab.setBackgroundResource(R.drawable.ok_lunbo_weixuan);


            }
        } else {
            picTv.setText((pos + 1) + "/" + bannerView.items.size());
        }
    }

    /**
     * Starts the player activity with the title, the given URL, the first banner image and a
     * custom-scheme source link carrying goodId. The banner must already hold at least one item.
     */
    public void openShareActivity(String url) {


        Intent intent = new Intent(okxiangqingpdd.this, com.brineto.okvitamiomg.MainActivity.class);

        intent.putExtra("biaoti", goodTitle);

        intent.putExtra("dizhi", url);
        intent.putExtra("img", bannerView.items.get(0).getValue("img"));
        intent.putExtra("laiyuan", "xslsppdd://xslsppdd?spid=" + goodId);
        startActivity(intent);
    }

    /**
     * Buying needs a login and a buy URL. A missing URL triggers a detail fetch that fills buyUrl
     * through bindProductData, and a missing login opens the login screen with request 601.
     */
    public void onBuyClick() {


        if (UserSession.isLoggedIn()) {

            if (buyUrl.length() > 0) {
                TradeNavigator.openPinduoduoLink(this, buyUrl, productUrl);


            } else {
                dataLoader.fetchDetail(goodId);
            }
        } else {
            startActivityForResult(new Intent(okxiangqingpdd.this, Denglu.class), 601);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login via request 601, shows the loading dialog and fetches the detail;
        // onDetailLoaded dismisses the dialog. A cancelled login does nothing.
        if (requestCode == 601) {
            if (UserSession.isLoggedIn()) {
                loadingDialog.show();
                dataLoader.fetchDetail(goodId);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Analytics page tracking is paired with onResume under the same page name.
        MobclickAgent.onPageEnd("Xiangqing");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("Xiangqing");
        MobclickAgent.onResume(this);
    }


    /**
     * Appending ".0.0" makes sure a second piece exists after splitting on dots even for whole
     * prices. "12" renders as ¥12.0 and "12.5" as ¥12.5, with the whole part doubly enlarged.
     */
    public static String formatPriceHtml(String str) {
        str = str + ".0.0";
        String[] split = StringUtil.splitBetween(str, ".");
        String html = "<a>¥</a><a><big><big>" + split[0] + "</big></big></a><a>" + "." + split[1] + "</a>";

        return
                html;
    }

    /**
     * Level "低" is green, "高" is orange-red, and any other value, including an empty one, is
     * amber.
     */
    public static void setLevelTextColor(TextView view, String str) {
        if (str.equals("低")) view.setTextColor(Color.parseColor("#2DA800"));
        else if (str.equals("高")) view.setTextColor(Color.parseColor("#FF4400"));

        else view.setTextColor(Color.parseColor("#FFB900"));
    }

    /**
     * Uses the same three hues as setLevelTextColor at 0x20 alpha, as a 10 dp rounded background
     * behind the level text.
     */
    public static void setLevelBackground(TextView view, String str) {
        if (str.equals("低")) {


            view.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10), Color.parseColor("#202DA800"), Color.parseColor("#202DA800")));
        } else if (str.equals("高")) {
            view.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10), Color.parseColor("#20FF4400"), Color.parseColor("#20FF4400")));

        } else {
            view.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10), Color.parseColor("#20FFB900"), Color.parseColor("#20FFB900")));
        }
    }
}
