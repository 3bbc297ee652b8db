package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.d.a.AppContext;
import com.d.a.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cn.cyvavan.flowlayout.BGAFlowLayout;
import com.lormemex.zsq.database.BrowseRecordDatabase;
import com.lormemex.share.duihua.ListDialog;
import com.lormemex.zsq.keshi.ok新爱奇艺轮播;
import com.lormemex.zsq.keshi.select.SelectionListener;
import com.lormemex.zsq.keshi.select.SelectableTextHelper;
import com.lormemex.zsq.keshi.select.SelectableTextHelper.TouchEventProvider;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.BuyLogRequest;
import com.lormemex.zsq.net.request.DouquanLoader;
import com.lormemex.zsq.net.request.ClipUploader;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.ShopGoodsLoader;
import com.lormemex.zsq.net.request.ShortUrlConverter;
import com.lormemex.zsq.net.request.TaobaoDetailRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsqdlb.util.HexUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.im.EmojiHelper;
import com.popup.menu.widget.OptionsPopup;
import com.valbevan.Yinying.ScaleImageView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class okxiangqing extends okActivity implements OptionsPopup.OnItemPickListener {
    TextView lotteryText;
    TextView expandText;
    TextView favText;
    TextView recommendText;
    TextView shareLabel;
    TextView couponPriceText;
    TextView couponTimeText;
    TextView couponActionText;
    TextView couponConditionText;
    View lunboBg;
    TextView videoTabText;
    TextView picTabText;
    Drawable upDrawable;
    Drawable downDrawable;
    ImageView videoIcon;
    View lotteryLayout;
    View presaleBg;
    TextView depositText;
    TextView presaleDiscountText;
    TextView depositTimeText;
    TextView tailTimeText;
    MotionEvent lastTouchEvent;
    GoodsRequest goodsRequest;
    View flashSale2Layout;
    View priceLayout;
    View shippingBg;
    ImageView shopLogo;
    ImageView reviewAvatar;
    ScaleImageView shopImg1;
    ScaleImageView shopImg2;
    ScaleImageView flashSale2Img;
    TextView shopScore1;
    TextView shopScore2;
    TextView shopScore3;
    TextView shopText1;
    TextView shopText2;
    TextView shopText3;
    DisplayImageOptions imageOptions;
    DisplayImageOptions plainImageOptions;
    TaobaoDetailRequest detailRequest;
    BGAFlowLayout tagFlowLayout;
    TextView jhsPriceText;
    TextView jhsOriginalText;
    TextView jhsSoldText;
    TextView countdownText;
    AutofitTextView hourText;
    AutofitTextView minuteText;
    AutofitTextView secondText;
    AutofitTextView tenthText;
    View couponBg;
    LinearLayout headerView;
    LinearLayout titleBar;
    TextView titleBarText;
    ImageView backIcon;
    ImageView moreIcon;
    okGridLayoutManager gridLayoutManager;
    ProductListAdapter4 productAdapter;
    RecyclerView recyclerView;
    TextView commentsText;
    TextView shopNameText;
    TextView serviceText;
    TextView reviewUserName;
    TextView reviewUserText;
    TextView flashSale2Text;
    View reviewLayout;
    View shopLayout;
    View serviceLayout;
    View reviewUserBadge;
    View flashSaleLayout;
    LoadingDialog loadingDialog;
    ListDialog serviceDialog;
    View wenLayout;
    View wenTi1Bg;
    View wenTi2Bg;
    ScaleImageView wenTi1Img;
    ScaleImageView wenTi2Img;
    TextView wenText;
    TextView wenTi1Text;
    TextView wenTi1Sub;
    TextView wenTi2Text;
    TextView wenTi2Sub;
    TextView shippingText;
    TextView soldText;
    TextView shipFromText;
    View lookCouponBtn;
    View xiuLayout;
    ImageView xiuImg1;
    ImageView xiuImg2;
    ImageView xiuImg3;
    ImageView xiuImg4;
    View xiuVideo1;
    View xiuVideo2;
    View xiuVideo3;
    View xiuVideo4;
    List<String> imageUrls;
    String itemId;
    String activityId;
    String videoId;
    String itemTitle;
    String buyUrl;
    String buyTkl;
    String itemDesc;
    JSONObject itemJson;
    ok新爱奇艺轮播 bannerView;
    RelativeLayout picLayout;
    LinearLayout picContainer;
    View moneyBg;
    BGAFlowLayout discountFlowLayout;
    TextView picCountText;
    TextView quanMarkText;
    TextView priceText;
    TextView originalPriceText;
    TextView titleText;
    TextView monthSalesText;
    TextView moneyText;
    String pageTag = "";
    String sellerId = "";
    String isTmall = "";
    SelectionListener clipListener = new SelectionListener() {
        @Override
        public final void onTextSelected(CharSequence input) {
            okxiangqing.this.loadingDialog.show();
            if (UserSession.isLoggedIn()) {
                new ClipUploader(input.toString(), new ClipUploader.ClipCallback() {
                    @Override
                    public final void onClip(String condition, String responseJson) {
                        okxiangqing.this.loadingDialog.dismiss();
                        JSONObject json = null;
                        String text = "";
                        try {
                            json = new JSONObject(responseJson);
                            if (Caotao.isClosed) {
                                text = json.optString("data");
                                try {
                                    DecimalFormat df = new DecimalFormat("#0.00");
                                    double price = json.optDouble("good_price");
                                    if (Double.isNaN(price)) price = 0.0;
                                    double coupon = json.optDouble("coupon_price");
                                    if (Double.isNaN(coupon)) coupon = 0.0;
                                    double finalPrice = price - coupon;

                                    StringBuilder sb = new StringBuilder();
                                    sb.append(json.getString("good_title"));
                                    sb.append("\n------------\n原价：");
                                    sb.append(df.format(price));
                                    sb.append("元\n券后：");
                                    sb.append(df.format(finalPrice));
                                    sb.append("元\n优惠券：");
                                    sb.append(df.format(coupon));
                                    sb.append("元");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent(AppContext.context, Caotao.class);
                                intent.putExtra("leixing", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("neirong", json.toString());
                                AppContext.context.startActivity(intent);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent fallbackIntent = new Intent(AppContext.context, Caotao.class);
                        fallbackIntent.putExtra("leixing", 2);
                        String content = condition;
                        if (text.length() > 0) {
                            content = text;
                        }
                        fallbackIntent.putExtra("neirong", content);
                        fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            AppContext.context.startActivity(fallbackIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                okxiangqing.this.loadingDialog.dismiss();
                Intent intent = new Intent(AppContext.context, Caotao.class);
                intent.putExtra("leixing", 2);
                intent.putExtra("neirong", input.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    AppContext.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    TouchEventProvider touchEventProvider = new TouchEventProvider() {
        @Override
        public final MotionEvent getTouchEvent() {
            return okxiangqing.this.lastTouchEvent;
        }
    };
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            okxiangqing.this.lastTouchEvent = event;
            return false;
        }
    };
    public String selectedText = "";
    boolean galleryExpanded = true;
    int scrollRange = 0;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            int scrolled = 0;
            try {
                if (okxiangqing.this.recyclerView.getChildAt(0).findViewById(R.id.view_detail_head_item_titleTv) != null) {
                    scrolled = okxiangqing.this.recyclerView.getChildAt(0).getTop() * -1;
                } else {
                    scrolled = okxiangqing.this.scrollRange;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (scrolled > okxiangqing.this.scrollRange) {
                scrolled = okxiangqing.this.scrollRange;
            }
            if (scrolled < 0) {
                scrolled = 0;
            }
            // title bar fades in while the round icon backgrounds fade out
            int alpha = (scrolled * 255) / okxiangqing.this.scrollRange;
            int iconAlpha = (255 - alpha) - 96;
            if (iconAlpha < 0) {
                iconAlpha = 0;
            }
            if (iconAlpha > 96) {
                iconAlpha = 96;
            }

            String alphaHex = HexUtil.toHex2(alpha);
            String iconAlphaHex = HexUtil.toHex2(iconAlpha);
            okxiangqing.this.titleBar.setBackgroundResource(R.drawable.x_daohangshang2);
            okxiangqing.this.titleBar.getBackground().setAlpha(alpha);
            okxiangqing.this.titleBarText.setTextColor(Color.parseColor("#" + alphaHex + "FFFFFF"));
            okxiangqing.this.backIcon.setColorFilter(Color.parseColor("#" + alphaHex + "FFFFFF"));
            okxiangqing.this.backIcon.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20),
                    Color.parseColor("#" + iconAlphaHex + "000000"), Color.parseColor("#" + iconAlphaHex + "000000")));
            okxiangqing.this.moreIcon.setColorFilter(Color.parseColor("#" + alphaHex + "FFFFFF"));
            okxiangqing.this.moreIcon.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20),
                    Color.parseColor("#" + iconAlphaHex + "000000"), Color.parseColor("#" + iconAlphaHex + "000000")));
        }

        @Override
        public final void onScrollStateChanged(RecyclerView rv, int stateChanged) {
            super.onScrollStateChanged(rv, stateChanged);
            RecyclerView.LayoutManager lm = rv.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                if (llm.getChildCount() > 0) {
                    View first = llm.getChildAt(0);
                    if (first.getTag() != null) {
                        int pos = Integer.parseInt(first.getTag().toString());
                        int visible = llm.getChildCount();
                        int total = okxiangqing.this.productAdapter.getItemCount();
                    }
                }
            }
        }
    };
    long startTime = 0L;
    long endTime = 0L;
    Handler countdownHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            long now = TimeUtil.currentTimeMillis();
            long remaining = 0L;
            if (okxiangqing.this.startTime > now) {
                okxiangqing.this.countdownText.setText("距离开始");
                remaining = okxiangqing.this.startTime - now;
            } else {
                okxiangqing.this.countdownText.setText("距离结束");
                remaining = okxiangqing.this.endTime - now;
            }

            if (remaining <= 0L) {
                okxiangqing.this.countdownText.setText("已结束");
                okxiangqing.this.countdownHandler.removeMessages(0);
                remaining = 0L;
            } else {
                okxiangqing.this.countdownHandler.sendEmptyMessageDelayed(0, 100L);
            }

            long totalSeconds = remaining / 1000L;
            int hours = (int) (totalSeconds / 3600L);
            int minutes = (int) ((totalSeconds % 3600L) / 60L);
            int seconds = (int) (totalSeconds % 60L);
            int tenths = (int) ((remaining / 100L) % 10L);
            okxiangqing.this.hourText.setText(StringUtil.right("00" + String.valueOf(hours), 2));
            okxiangqing.this.minuteText.setText(StringUtil.right("00" + String.valueOf(minutes), 2));
            okxiangqing.this.secondText.setText(StringUtil.right("00" + String.valueOf(seconds), 2));
            okxiangqing.this.tenthText.setText(String.valueOf(tenths));
        }
    };
    long pendingTime = 0L;
    Handler refreshHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };
    JSONObject shopInfo = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlibcTradeSDK.destory();
        try {
            countdownHandler.removeMessages(0);
            refreshHandler.removeMessages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityRegistry.getInstance().unregister(pageTag);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(pageTag);
    }

    public static String getBuyNumHtml(String buyNum) {
        if (buyNum.length() > 0 && application.isNumeric(buyNum)) {
            try {
                if (Integer.parseInt(buyNum) > 1) {
                    return "<small><small><a>拍" + buyNum + "件<a/><small/><small/>";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTag = "详情窗口" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(pageTag, this);
        setContentView(R.layout.activity_xiangqing);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        new StatusBarHelper(this).setStatusBarColor(Color.parseColor("#00000000"), findViewById(R.id.chenjin));
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setPrompt("获取资料中...");
        titleBar = (LinearLayout) findViewById(R.id.biaotis);
        titleBarText = (TextView) findViewById(R.id.text);
        titleBarText.setTextColor(Color.parseColor("#00FFFFFF"));
        backIcon = (ImageView) findViewById(R.id.houtui);
        backIcon.setColorFilter(Color.parseColor("#FFFFFF"));
        moreIcon = (ImageView) findViewById(R.id.gengduo);
        moreIcon.setColorFilter(Color.parseColor("#FFFFFF"));
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                okxiangqing.this.finish();
            }
        });
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!Build.BRAND.toLowerCase().contains("smarti") && !Build.FINGERPRINT.toLowerCase().contains("meizu")) {
                    ActivitySwitcher.getInstance().showSwitch();
                    return;
                }
                okxiangqing.this.finish();
                ActivityRegistry.getInstance().finishAll();
            }
        });
        backIcon.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20),
                Color.parseColor("#60000000"), Color.parseColor("#60000000")));
        moreIcon.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20),
                Color.parseColor("#60000000"), Color.parseColor("#60000000")));
        try {
            itemJson = new JSONObject(getIntent().getExtras().getString("json2"));
            JSONObject data = itemJson.getJSONObject("data");
            itemId = data.getString("item_id");
            this.activityId = data.optString("activityid");
            videoId = data.optString("vid");
            isTmall = data.optString("istmall");
            sellerId = data.optString("seller_id");
            itemDesc = data.optString("desc");
            if (data.optString("title").length() == 0) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (itemId.length() == 0) {
            finish();
            return;
        }
        BrowseRecordDatabase.getInstance(this).saveBrowseRecord(itemId, itemJson.toString(), 0);
        this.goodsRequest = new GoodsRequest(new GoodsRequest.GoodsCallback() {
            @Override
            public final void onImagesLoaded(List<String> images) {
                okxiangqing activity = okxiangqing.this;
                activity.imageUrls = images;
                if (okxiangqing.isWifi(activity)) {
                    activity.galleryExpanded = true;
                    activity.expandImages();
                    return;
                }
                activity.galleryExpanded = false;
                activity.collapseImages();
            }

            @Override
            public final void onGoodsLoaded(JSONArray array) {
                okxiangqing.this.productAdapter.extraItems = new ArrayList<>();
                for (int idx = 0; idx < array.length(); idx++) {
                    try {
                        okxiangqing.this.productAdapter.extraItems.add(array.getJSONObject(idx));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                okxiangqing.this.productAdapter.refreshItems();
            }

            @Override
            public final void onGoodDetail(JSONObject object, int code) {
                if (code == 122) {
                    okxiangqing.this.loadingDialog.dismiss();
                    new TaobaoAuthHelper(okxiangqing.this);
                    return;
                }
                okxiangqing.this.showDetail(object, false);
                okxiangqing.this.loadingDialog.dismiss();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rongqi);
        gridLayoutManager = new okGridLayoutManager(this, 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                int viewType = okxiangqing.this.recyclerView.getAdapter().getItemViewType(position);
                // header and image rows take the full width, goods take half
                switch (viewType) {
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
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = layoutParams.getSpanSize();
                int spanIndex = layoutParams.getSpanIndex();
                if (spanSize != okxiangqing.this.gridLayoutManager.getSpanCount()) {
                    if (spanIndex == 0) {
                        rect.right = DensityUtil.dp2px(3);
                        rect.left = DensityUtil.dp2px(6);
                    } else {
                        rect.left = DensityUtil.dp2px(3);
                        rect.right = DensityUtil.dp2px(6);
                    }
                    rect.top = DensityUtil.dp2px(3);
                    rect.bottom = DensityUtil.dp2px(3);
                }
            }
        });
        this.productAdapter = new ProductListAdapter4(this);
        ProductListAdapter4 adapter = this.productAdapter;
        adapter.isLoaded = true;
        adapter.setShowFooter(false);
        recyclerView.setAdapter(this.productAdapter);
        this.productAdapter.indexListener = new ProductListAdapter4.IndexClickListener() {
            @Override
            public final void onIndexClick(int position) {
                okxiangqing activity = okxiangqing.this;
                ArrayList<String> list = new ArrayList<>();
                for (int idx = 0; idx < activity.imageUrls.size(); idx++) {
                    list.add(activity.imageUrls.get(idx));
                }
                Intent intent = new Intent(activity, com.evrilix.EvriLix.MainActivity.class);
                intent.putExtra("weizhi", position);
                intent.putStringArrayListExtra("img", list);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
        scrollRange = getScreenWidth() - getScreenWidth() / 10;
        recyclerView.setOnScrollListener(scrollListener);
        JSONObject headerItem = new JSONObject();
        try {
            headerItem.put("hunhe", -11);
            this.productAdapter.products.add(headerItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject footerItem = new JSONObject();
        try {
            footerItem.put("hunhe", -12);
            this.productAdapter.products.add(footerItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        upDrawable = getResources().getDrawable(R.drawable.nav_up);
        downDrawable = getResources().getDrawable(R.drawable.nav_below);
        Drawable up = upDrawable;
        up.setBounds(0, 0, up.getMinimumWidth(), upDrawable.getMinimumHeight());
        Drawable down = downDrawable;
        down.setBounds(0, 0, down.getMinimumWidth(), downDrawable.getMinimumHeight());
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_detail_head_item, null);
        this.productAdapter.footerHolder.itemView.addView(headerView, -1, -2);
        picLayout = (RelativeLayout) headerView.findViewById(R.id.view_detail_head_item_picRl);
        picContainer = (LinearLayout) headerView.findViewById(R.id.view_detail_head_item_picRl1);
        picCountText = (TextView) headerView.findViewById(R.id.view_detail_head_item_picTv);
        priceText = (TextView) headerView.findViewById(R.id.view_detail_head_item_priceTv);
        couponBg = headerView.findViewById(R.id.lingquandabeijing);
        presaleBg = headerView.findViewById(R.id.yushou_bj);
        depositText = (TextView) headerView.findViewById(R.id.yushou_text0);
        presaleDiscountText = (TextView) headerView.findViewById(R.id.yushou_text1);
        depositTimeText = (TextView) headerView.findViewById(R.id.yushou_text2);
        tailTimeText = (TextView) headerView.findViewById(R.id.yushou_text3);
        quanMarkText = (TextView) headerView.findViewById(R.id.view_detail_head_item_quanMarkTv);
        originalPriceText = (TextView) headerView.findViewById(R.id.view_detail_head_item_originalPriceTv);
        titleText = (TextView) headerView.findViewById(R.id.view_detail_head_item_titleTv);
        discountFlowLayout = (BGAFlowLayout) headerView.findViewById(R.id.flowlayout3);
        monthSalesText = (TextView) headerView.findViewById(R.id.view_detail_head_item_montheTv);
        moneyBg = findViewById(R.id.view_detail_head_item_moneyTv_bj);
        moneyText = (TextView) findViewById(R.id.view_detail_head_item_moneyTv);
        lotteryText = (TextView) findViewById(R.id.fragment_detail_lotteryTv);
        couponPriceText = (TextView) headerView.findViewById(R.id.yongquan_jine);
        couponTimeText = (TextView) headerView.findViewById(R.id.yongquan_shijian);
        couponConditionText = (TextView) headerView.findViewById(R.id.yongquan_jine_tiaojian);
        couponActionText = (TextView) headerView.findViewById(R.id.yongquan_lijiyongjuan);
        headerView.findViewById(R.id.lingquandabeijing).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                okxiangqing.this.buy();
            }
        });
        expandText = (TextView) headerView.findViewById(R.id.view_detail_head_item_lookTv);
        shareLabel = (TextView) findViewById(R.id.fragment_detail_shareTv);
        recommendText = (TextView) headerView.findViewById(R.id.tuijian);
        videoIcon = (ImageView) headerView.findViewById(R.id.view_detail_head_item_videoIv);
        lunboBg = headerView.findViewById(R.id.xzhishi_beijing);
        videoTabText = (TextView) headerView.findViewById(R.id.lunbo_shipin);
        picTabText = (TextView) headerView.findViewById(R.id.lunbo_tupian);
        videoTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                okxiangqing.this.bannerView.setCurrentItem(0);
            }
        });
        picTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                okxiangqing.this.bannerView.setCurrentItem(1);
            }
        });
        favText = (TextView) headerView.findViewById(R.id.view_detail_head_item_favTv);
        favText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                okxiangqing activity = okxiangqing.this;
                if (BrowseRecordDatabase.getInstance(activity).hasShareRecord(activity.itemId)) {
                    BrowseRecordDatabase.getInstance(activity).deleteShareRecord(activity.itemId);
                    activity.favText.setSelected(false);
                    return;
                }
                try {
                    activity.itemJson.put("xianjias", activity.itemJson.optString("price_last_coupon"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BrowseRecordDatabase.getInstance(activity).saveShareRecord(activity.itemId, activity.itemJson.toString());
                activity.favText.setSelected(true);
            }
        });
        videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                okxiangqing activity = okxiangqing.this;
                activity.playVideo(GoodsRequest.toAbsoluteUrl(activity.videoId));
            }
        });
        findViewById(R.id.fragment_detail_shareTv_bj).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final okxiangqing activity = okxiangqing.this;
                if (UserSession.isLoggedIn()) {
                    if (activity.buyUrl.length() > 0 && activity.buyTkl.length() > 0) {
                        activity.loadingDialog.show();
                        new ShortUrlConverter(activity.buyUrl, activity.buyTkl, activity.itemId,
                                new ShortUrlConverter.ShortUrlCallback() {
                                    @Override
                                    public final void onResult(String shortUrl) {
                                        if (shortUrl.length() > 0) {
                                            activity.loadingDialog.dismiss();
                                            Intent intent = new Intent(activity, Shengcheng.class);
                                            intent.putExtra("json", GoodsRequest.parseGoodDetailPlain(activity.itemJson, shortUrl).toString());
                                            activity.startActivity(intent);
                                            return;
                                        }
                                        activity.loadingDialog.dismiss();
                                        Toast.makeText(activity.getApplication(), "处理短连接失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                        return;
                    }
                    activity.goodsRequest.requestGoodDetail(activity.itemId, activity.activityId);
                    return;
                }
                activity.startActivityForResult(new Intent(activity, Denglu.class), 601);
            }
        });
        lotteryLayout = findViewById(R.id.fragment_detail_lotteryLayout);
        lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                okxiangqing.this.buy();
            }
        });
        expandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                okxiangqing.this.galleryExpanded ^= true;
                if (okxiangqing.this.galleryExpanded) {
                    okxiangqing.this.expandImages();
                    return;
                }
                okxiangqing.this.collapseImages();
            }
        });
        this.bannerView = new ok新爱奇艺轮播(this, new ok新爱奇艺轮播.BannerCallback() {
            @Override
            public final void onPageChanged(int position) {
                okxiangqing activity = okxiangqing.this;
                if (activity.videoId.length() > 0 && position == 0) {
                    activity.playVideo(GoodsRequest.toAbsoluteUrl(activity.videoId));
                    return;
                }
                ArrayList<String> list = new ArrayList<>();
                // the first banner page is the video when there is one
                int idx;
                if (activity.videoId.length() > 0) {
                    idx = 1;
                } else {
                    idx = 0;
                }
                for (; idx < activity.bannerView.items.size(); idx++) {
                    list.add(activity.bannerView.items.get(idx).getValue("img"));
                }
                Intent intent = new Intent(activity, com.evrilix.EvriLix.MainActivity.class);
                if (activity.videoId.length() > 0) {
                    intent.putExtra("weizhi", position - 1);
                } else {
                    intent.putExtra("weizhi", position);
                }
                intent.putStringArrayListExtra("img", list);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public final void onIndexChanged(int position) {
                okxiangqing.this.updateIndicator(position);
            }
        });
        ok新爱奇艺轮播 banner = this.bannerView;
        banner.isInfinite = true;
        banner.placeholderRes = R.drawable.mmrr;
        banner.setIndicatorLayout();
        this.bannerView.setIndicatorStyle(DensityUtil.dp2px(6), DensityUtil.dp2px(6), DensityUtil.dp2px(3), DensityUtil.dp2px(3));
        this.bannerView.clearIndicatorColors();
        picContainer.addView(this.bannerView, 0, new RelativeLayout.LayoutParams(-1, -2));
        imageOptions = application.buildImageOptions(R.drawable.mmrr);
        plainImageOptions = application.buildPlainImageOptions();
        commentsText = (TextView) headerView.findViewById(R.id.xq_pinglun);
        priceLayout = headerView.findViewById(R.id.view_detail_head_item_priceLayout);
        reviewAvatar = (ImageView) headerView.findViewById(R.id.xq_pinglun_user_img);
        reviewUserName = (TextView) headerView.findViewById(R.id.xq_pinglun_user_name);
        reviewUserText = (TextView) headerView.findViewById(R.id.xq_pinglun_user_text);
        reviewUserBadge = headerView.findViewById(R.id.xq_pinglun_user_dj);
        tagFlowLayout = (BGAFlowLayout) headerView.findViewById(R.id.flowlayout);
        countdownText = (TextView) headerView.findViewById(R.id.jhs_sbj);
        serviceLayout = headerView.findViewById(R.id.xq_fuuw);
        flashSaleLayout = headerView.findViewById(R.id.jhs);
        flashSale2Layout = headerView.findViewById(R.id.jhs2);
        shippingBg = headerView.findViewById(R.id.yunfeibeijing);
        shippingText = (TextView) headerView.findViewById(R.id.yunfei);
        soldText = (TextView) headerView.findViewById(R.id.yixiaoshou);
        shipFromText = (TextView) headerView.findViewById(R.id.fahuo);
        wenLayout = headerView.findViewById(R.id.xq_wen_dj);
        lookCouponBtn = headerView.findViewById(R.id.chakanyouhui);
        xiuLayout = headerView.findViewById(R.id.xq_xiu_dj);
        xiuImg1 = (ImageView) headerView.findViewById(R.id.xiu_img1);
        xiuImg2 = (ImageView) headerView.findViewById(R.id.xiu_img2);
        xiuImg3 = (ImageView) headerView.findViewById(R.id.xiu_img3);
        xiuImg4 = (ImageView) headerView.findViewById(R.id.xiu_img4);
        xiuVideo1 = headerView.findViewById(R.id.xiu_img1_vd);
        xiuVideo2 = headerView.findViewById(R.id.xiu_img2_vd);
        xiuVideo3 = headerView.findViewById(R.id.xiu_img3_vd);
        xiuVideo4 = headerView.findViewById(R.id.xiu_img4_vd);
        xiuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(okxiangqing.this, Maixc.class);
                intent.putExtra("item_id", okxiangqing.this.itemId);
                okxiangqing.this.startActivity(intent);
            }
        });
        DouquanLoader showRequest = new DouquanLoader(itemId, "", new DouquanLoader.DouquanCallback() {
            @Override
            public final void onFirstPage(JSONArray array) {
                okxiangqing activity = okxiangqing.this;
                if (array.length() > 0) {
                    try {
                        int length = array.length();
                        int count = 4;
                        if (length < 4) {
                            count = array.length();
                        }
                        for (int idx = 0; idx < count; idx++) {
                            JSONObject cover = array.getJSONObject(idx).getJSONObject("coverElement");
                            switch (idx) {
                                case 0:
                                    ImageLoader.getInstance().displayImage(ImageUrlUtil.addHttpScheme(cover.getString("path")), activity.xiuImg1, activity.imageOptions);
                                    if (cover.getString("type").equals("video")) {
                                        activity.xiuVideo1.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 1:
                                    ImageLoader.getInstance().displayImage(ImageUrlUtil.addHttpScheme(cover.getString("path")), activity.xiuImg2, activity.imageOptions);
                                    if (cover.getString("type").equals("video")) {
                                        activity.xiuVideo2.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 2:
                                    ImageLoader.getInstance().displayImage(ImageUrlUtil.addHttpScheme(cover.getString("path")), activity.xiuImg3, activity.imageOptions);
                                    if (cover.getString("type").equals("video")) {
                                        activity.xiuVideo3.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 3:
                                    ImageLoader.getInstance().displayImage(ImageUrlUtil.addHttpScheme(cover.getString("path")), activity.xiuImg4, activity.imageOptions);
                                    if (cover.getString("type").equals("video")) {
                                        activity.xiuVideo4.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (array.length() > 0) {
                            activity.xiuLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public final void onNextPage(JSONArray array) {
            }
        });
        String[] showHeaderNames = {"token"};
        String[] showHeaderValues = {UserSession.getToken()};
        String showQuery = "offset=1&limit=1&good_item_id=" + showRequest.goodItemId;
        String showUrl = showRequest.baseUrl + "?" + showQuery + "&timestamp=" + TimeUtil.currentTimestamp(2);
        showRequest.request(1, showUrl + ImageUrlUtil.signQuery(showUrl), "".getBytes(), showHeaderNames, showHeaderValues, "utf-8", "GET", "");
        wenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(okxiangqing.this, Liulanqi.class);
                intent.putExtra("url",
                        ImageUrlUtil.decryptUrl("")
                        + okxiangqing.this.itemId);
                intent.putExtra("zulian", 1);
                try {
                    okxiangqing.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        wenTi1Bg = headerView.findViewById(R.id.xq_wen_ti1_bj);
        wenTi2Bg = headerView.findViewById(R.id.xq_wen_ti2_bj);
        wenText = (TextView) headerView.findViewById(R.id.xq_wen);
        wenTi1Img = (ScaleImageView) headerView.findViewById(R.id.xq_wen_ti1_img);
        wenTi2Img = (ScaleImageView) headerView.findViewById(R.id.xq_wen_ti2_img);
        wenTi1Text = (TextView) headerView.findViewById(R.id.xq_wen_ti1_text);
        wenTi1Sub = (TextView) headerView.findViewById(R.id.xq_wen_ti1_xiaobiao);
        wenTi2Text = (TextView) headerView.findViewById(R.id.xq_wen_ti2_text);
        wenTi2Sub = (TextView) headerView.findViewById(R.id.xq_wen_ti2_xiaobiao);
        flashSale2Img = (ScaleImageView) headerView.findViewById(R.id.jhs2_img);
        flashSale2Text = (TextView) headerView.findViewById(R.id.jhs2_xb);
        hourText = (AutofitTextView) headerView.findViewById(R.id.jhs_s);
        minuteText = (AutofitTextView) headerView.findViewById(R.id.jhs_f);
        secondText = (AutofitTextView) headerView.findViewById(R.id.jhs_m);
        tenthText = (AutofitTextView) headerView.findViewById(R.id.jhs_hm);
        jhsPriceText = (TextView) headerView.findViewById(R.id.view_detail_head_item_priceTv2);
        jhsOriginalText = (TextView) headerView.findViewById(R.id.jhs_yuanjia);
        jhsSoldText = (TextView) headerView.findViewById(R.id.jhs_yiqiang);
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (okxiangqing.this.serviceDialog != null) {
                    okxiangqing.this.serviceDialog.showDialog();
                }
            }
        });
        serviceText = (TextView) headerView.findViewById(R.id.xq_fuwu_text);
        reviewLayout = headerView.findViewById(R.id.xq_pinglun_dj);
        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(okxiangqing.this, Liulanqi.class);
                intent.putExtra("url",
                        ImageUrlUtil.decryptUrl("")
                        + okxiangqing.this.itemId);
                intent.putExtra("zulian", 1);
                try {
                    okxiangqing.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        shopLayout = headerView.findViewById(R.id.xq_dianpu);
        shopLogo = (ImageView) headerView.findViewById(R.id.xq_dianpu_img);
        shopNameText = (TextView) headerView.findViewById(R.id.xq_dianpu_biaoti);
        shopImg1 = (ScaleImageView) headerView.findViewById(R.id.xq_dianpu_img1);
        shopImg2 = (ScaleImageView) headerView.findViewById(R.id.xq_dianpu_img2);
        shopScore1 = (TextView) headerView.findViewById(R.id.xq_dianpu_fen1);
        shopScore2 = (TextView) headerView.findViewById(R.id.xq_dianpu_fen2);
        shopScore3 = (TextView) headerView.findViewById(R.id.xq_dianpu_fen3);
        shopText1 = (TextView) headerView.findViewById(R.id.xq_dianpu_text1);
        shopText2 = (TextView) headerView.findViewById(R.id.xq_dianpu_text2);
        shopText3 = (TextView) headerView.findViewById(R.id.xq_dianpu_text3);
        lookCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(okxiangqing.this, Dianpuyouhui.class);
                intent.putExtra("biaoti", okxiangqing.this.shopNameText.getText().toString());
                intent.putExtra("leibie", okxiangqing.this.sellerId);
                if (okxiangqing.this.shopInfo != null) {
                    intent.putExtra("dpzj", okxiangqing.this.shopInfo.toString());
                }
                okxiangqing.this.startActivity(intent);
            }
        });
        new ShopGoodsLoader(sellerId, new ShopGoodsLoader.ShopGoodsListener() {
            @Override
            public final void replaceItems(JSONArray array) {
                if (array.length() > 1) {
                    okxiangqing.this.lookCouponBtn.setVisibility(View.VISIBLE);
                    return;
                }
                okxiangqing.this.lookCouponBtn.setVisibility(View.GONE);
            }

            @Override
            public final void appendItems(JSONArray array) {
                if (array.length() > 1) {
                    okxiangqing.this.lookCouponBtn.setVisibility(View.VISIBLE);
                    return;
                }
                okxiangqing.this.lookCouponBtn.setVisibility(View.GONE);
            }
        }).load();
        this.detailRequest = new TaobaoDetailRequest(new TaobaoDetailRequest.Callback() {
            @Override
            public final void onServices(String summary, List<Map<String, String>> services) {
                if (services.size() > 0) {
                    okxiangqing.this.serviceText.setText(summary);
                    okxiangqing activity = okxiangqing.this;
                    activity.serviceDialog = new ListDialog(activity, services);
                    okxiangqing.this.serviceLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onShop(String commentCount, String logo, String name, String badge1, String badge2,
                    String score1, String score2, String score3, String level1, String level2, String level3) {
                okxiangqing activity = okxiangqing.this;
                activity.shopInfo = new JSONObject();
                try {
                    activity.shopInfo.put("dp_logo", logo);
                    activity.shopInfo.put("dp_name", name);
                    activity.shopInfo.put("dp_dpdj1", badge1);
                    activity.shopInfo.put("dp_dpdj2", badge2);
                    activity.shopInfo.put("dp_ms1", score1);
                    activity.shopInfo.put("dp_ms2", score2);
                    activity.shopInfo.put("dp_ms3", score3);
                    activity.shopInfo.put("dp_dj1", level1);
                    activity.shopInfo.put("dp_dj2", level2);
                    activity.shopInfo.put("dp_dj3", level3);
                    activity.shopInfo.put("hunhe", -17);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.commentsText.setText("宝贝评论(" + commentCount + ")");
                ImageLoader.getInstance().displayImage(logo, activity.shopLogo, activity.imageOptions);
                activity.shopNameText.setText(name);
                if (badge1.length() > 0) {
                    ImageLoader.getInstance().displayImage(badge1, activity.shopImg1, activity.plainImageOptions);
                } else {
                    activity.shopImg1.setVisibility(View.GONE);
                }
                if (badge2.length() > 0) {
                    ImageLoader.getInstance().displayImage(badge2, activity.shopImg2, activity.plainImageOptions);
                } else {
                    activity.shopImg2.setVisibility(View.GONE);
                }
                activity.shopText1.setText(level1);
                activity.shopText2.setText(level2);
                activity.shopText3.setText(level3);
                activity.shopScore1.setText(score1);
                okxiangqing.setLevelColor(activity.shopScore1, level1);
                okxiangqing.setLevelColor(activity.shopText1, level1);
                okxiangqing.setLevelBackground(activity.shopText1, level1);
                activity.shopScore2.setText(score2);
                okxiangqing.setLevelColor(activity.shopScore2, level2);
                okxiangqing.setLevelColor(activity.shopText2, level2);
                okxiangqing.setLevelBackground(activity.shopText2, level2);
                activity.shopScore3.setText(score3);
                okxiangqing.setLevelColor(activity.shopScore3, level3);
                okxiangqing.setLevelColor(activity.shopText3, level3);
                okxiangqing.setLevelBackground(activity.shopText3, level3);
                activity.shopLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onComment(String avatar, String userName, String text) {
                okxiangqing activity = okxiangqing.this;
                activity.reviewUserBadge.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(avatar, activity.reviewAvatar, activity.plainImageOptions);
                activity.reviewUserName.setText(userName);
                activity.reviewUserText.setText(text);
            }

            @Override
            public final void onTags(List<String> tags) {
                BGAFlowLayout flowLayout = okxiangqing.this.tagFlowLayout;
                int idx = 0;
                flowLayout.setVisibility(View.VISIBLE);
                for (; idx < tags.size(); idx++) {
                    TextView view = okxiangqing.this.createTagView(tags.get(idx));
                    okxiangqing.this.tagFlowLayout.addView(view, new ViewGroup.MarginLayoutParams(-2, -2));
                }
            }

            @Override
            public final void onFlashSale(String soldLabel, long start, long end, String image, String label) {
                okxiangqing activity = okxiangqing.this;
                try {
                    activity.jhsPriceText.setText(Html.fromHtml(okxiangqing.getPriceHtml(activity.itemJson.getJSONObject("data")
                            .optString("price_last_coupon"))
                            + okxiangqing.getBuyNumHtml(activity.itemJson.getJSONObject("data").optString("buy_num"))));
                    activity.jhsOriginalText.setText("¥" + activity.itemJson.getJSONObject("data").optString("price"));
                    activity.jhsOriginalText.getPaint().setFlags(16);
                    activity.jhsSoldText.setText(soldLabel);
                    activity.startTime = start;
                    activity.endTime = end;
                    activity.countdownHandler.removeMessages(0);
                    activity.countdownHandler.sendEmptyMessageDelayed(0, 1L);
                    if (image.length() > 0) {
                        ImageLoader.getInstance().displayImage(image, activity.flashSale2Img, activity.plainImageOptions);
                        activity.flashSale2Layout.setVisibility(View.VISIBLE);
                    }
                    activity.flashSale2Text.setText(label);
                    activity.flashSaleLayout.setVisibility(View.VISIBLE);
                    activity.priceLayout.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFlashSaleCount(int sold, long start, long end, String image, String label) {
                okxiangqing activity = okxiangqing.this;
                try {
                    activity.jhsPriceText.setText(Html.fromHtml(okxiangqing.getPriceHtml(activity.itemJson.getJSONObject("data")
                            .optString("price_last_coupon"))
                            + okxiangqing.getBuyNumHtml(activity.itemJson.getJSONObject("data").optString("buy_num"))));
                    activity.jhsOriginalText.setText("¥" + activity.itemJson.getJSONObject("data").optString("price"));
                    activity.jhsOriginalText.getPaint().setFlags(16);
                    activity.jhsSoldText.setText(sold + "件已售");
                    activity.startTime = start;
                    activity.endTime = end;
                    activity.countdownHandler.removeMessages(0);
                    activity.countdownHandler.sendEmptyMessageDelayed(0, 1L);
                    if (image.length() > 0) {
                        ImageLoader.getInstance().displayImage(image, activity.flashSale2Img, activity.plainImageOptions);
                        activity.flashSale2Layout.setVisibility(View.VISIBLE);
                    }
                    activity.flashSale2Text.setText(label);
                    activity.flashSaleLayout.setVisibility(View.VISIBLE);
                    activity.priceLayout.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onVideoId(String newVideoId) {
                okxiangqing activity = okxiangqing.this;
                if (activity.videoId.length() == 0 && newVideoId.length() > 0) {
                    activity.videoId = newVideoId;
                    if (activity.videoId.length() > 0) {
                        try {
                            // put the video in front of the pictures
                            activity.bannerView.insertItem(activity.itemJson.getJSONObject("data").getString("main_image"), "", "", "", "bofang");
                            activity.updateIndicator(0);
                            if (activity.videoId.length() > 0) {
                                activity.lunboBg.setVisibility(View.VISIBLE);
                                activity.picCountText.setVisibility(View.GONE);
                            } else {
                                activity.lunboBg.setVisibility(View.GONE);
                                activity.picCountText.setVisibility(View.VISIBLE);
                            }
                            activity.bannerView.setCurrentItem(0);
                            activity.bannerView.setInterval(600000);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public final void onQuestions(String title, String image1, String text1, String sub1,
                    String image2, String text2, String sub2) {
                okxiangqing activity = okxiangqing.this;
                activity.wenLayout.setVisibility(View.VISIBLE);
                activity.wenText.setText(title);
                if (image1.length() > 0 && text1.length() > 0 && sub1.length() > 0) {
                    activity.wenTi1Bg.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(image1, activity.wenTi1Img, activity.plainImageOptions);
                    activity.wenTi1Text.setText(text1);
                    activity.wenTi1Sub.setText(sub1);
                }
                if (image2.length() > 0 && text2.length() > 0 && sub2.length() > 0) {
                    activity.wenTi2Bg.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(image2, activity.wenTi2Img, activity.plainImageOptions);
                    activity.wenTi2Text.setText(text2);
                    activity.wenTi2Sub.setText(sub2);
                }
            }

            @Override
            public final void onShipping(String fee, String shipFrom, String sold) {
                okxiangqing activity = okxiangqing.this;
                activity.shippingBg.setVisibility(View.VISIBLE);
                activity.shippingText.setText(fee);
                if (sold.length() > 3) {
                    activity.soldText.setText(sold);
                } else {
                    try {
                        activity.soldText.setText("已销售" + activity.itemJson.getJSONObject("data").optString("moth_amount"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                activity.shipFromText.setText(shipFrom);
            }
        });
        TaobaoDetailRequest detail = this.detailRequest;
        String id = itemId;
        detail.headerNames[0] = "accept";
        detail.headerValues[0] = "*/*";
        detail.headerNames[1] = "Referer";
        detail.headerValues[1] = ImageUrlUtil.decryptUrl("");
        detail.headerNames[2] = "user-agent";
        detail.headerValues[2] = application.userAgent;
        detail.headerNames[3] = "Cookie";
        detail.headerValues[3] = UserSession.getTaobaoCookie();
        if (detail.headerValues[3] == null) {
            detail.headerValues[3] = "";
        }
        detail.itemId = id;
        detail.cookie = detail.headerValues[3];
        detail.itemId = id;
        String detailUrl = ImageUrlUtil.decryptUrl("")
                + "/h5/mtop.taobao.detail.getdetail/6.0/?appKey=YOUR_APP_KEY&t=" + TimeUtil.currentTimestamp(1)
                + "&api=mtop.taobao.detail.getdetail&v=6.0&ttid=2016%40taobao_h5_2.0.0&isSec=0&ecode=0&AntiFlood=true&AntiCreep=true&H5Request=true&data=%7B%22exParams%22%3A%22%7B%5C%22id%5C%22%3A%5C%22"
                + id + "%5C%22%7D%22%2C%22itemNumId%22%3A%22" + id + "%22%7D";
        detail.request(2, detailUrl + ImageUrlUtil.signQuery(detailUrl), detail.headerNames, detail.headerValues, "UTF-8", 10000, "GET", id);
        detail.start();
        UserSession.isLoggedIn();
        showDetail(itemJson, true);
        GoodsRequest request = this.goodsRequest;
        String[] tokenNames = {"token"};
        String[] tokenValues = {UserSession.getToken()};
        String apiUrl = request.likeGoodUrl + "?timestamp=" + TimeUtil.currentTimestamp(2);
        request.executeRequest(1, apiUrl + ImageUrlUtil.signQuery(apiUrl), tokenNames, tokenValues, "utf-8", 10000, "GET", true, "");
        List<String> list = new ArrayList<>();
        try {
            JSONArray detailImages = itemJson.getJSONObject("data").getJSONArray("good_detail_images");
            for (int idx = 0; idx < detailImages.length(); idx++) {
                list.add(detailImages.getString(idx));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list.size() > 0) {
            this.imageUrls = list;
            if (isWifi(this)) {
                galleryExpanded = true;
                expandImages();
                return;
            }
            galleryExpanded = false;
            collapseImages();
            return;
        }
        // no detail images in the item data, load the description page instead
        GoodsRequest descRequest = this.goodsRequest;
        String descItemId = descRequest.itemNumId = itemId;
        String descUrl = descRequest.descUrl + "?item_id=" + descItemId + "&_=" + System.currentTimeMillis() + "&callback=descnew";
        descRequest.headerNames[0] = "Cookie";
        descRequest.headerValues[0] = "";
        descRequest.headerNames[1] = "Referer";
        descRequest.headerValues[1] = descUrl;
        descRequest.headerNames[2] = "user-agent";
        descRequest.headerValues[2] = application.userAgent;
        descRequest.headerNames[3] = "accept";
        descRequest.headerValues[3] = "*/*";
        descRequest.executeRequest(19, descUrl, descRequest.headerNames, descRequest.headerValues, "GBK", 5000, "GET", true, null);
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    protected final void expandImages() {
        if (this.imageUrls == null) {
            return;
        }
        for (int idx = 0; idx < this.imageUrls.size(); idx++) {
            JSONObject object = new JSONObject();
            try {
                object.put("hunhe", -14);
                object.put("xvhao", idx);
                object.put("img", this.imageUrls.get(idx));
                productAdapter.products.add(productAdapter.products.size() - 1, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        productAdapter.refreshItems();
        expandText.setText(Html.fromHtml("查看宝贝详情<font color='#fe4949'>(点击可收缩)</font>"));
        expandText.setCompoundDrawables(null, null, downDrawable, null);
    }

    protected final void collapseImages() {
        // keep only the header and footer entries
        while (productAdapter.products.size() > 2) {
            productAdapter.products.remove(1);
        }
        productAdapter.refreshItems();
        expandText.setText(Html.fromHtml("查看宝贝详情<font color='#fe4949'>(点击可展开)</font>"));
        expandText.setCompoundDrawables(null, null, upDrawable, null);
    }

    public final void showDetail(JSONObject json, boolean firstLoad) {
        if (firstLoad) {
            // finite before the pages are added: the pager checks its count against the last notified one
            bannerView.isInfinite = false;
            picLayout.setVisibility(View.VISIBLE);
            try {
                if (videoId.length() > 0) {
                    bannerView.addItem(json.getJSONObject("data").getString("main_image"), "", "", "", "bofang");
                }
                bannerView.addItem(json.getJSONObject("data").getString("main_image"), "", "", "", "");
                bannerView.setInterval(600000);
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
                return;
            }
            try {
                JSONArray smallImages = json.getJSONObject("data").getJSONArray("small_images");
                if (smallImages.length() > 0) {
                    for (int idx = 0; idx < smallImages.length(); idx++) {
                        bannerView.addItem(smallImages.getString(idx), "", "", "", "");
                    }
                    bannerView.setInterval(600000);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (bannerView.items.size() < 2) {
                bannerView.setInterval(600000);
            }
            updateIndicator(0);
            if (videoId.length() > 0) {
                lunboBg.setVisibility(View.VISIBLE);
                picCountText.setVisibility(View.GONE);
            } else {
                lunboBg.setVisibility(View.GONE);
                picCountText.setVisibility(View.VISIBLE);
            }
        }
        try {
            JSONObject data = json.getJSONObject("data");
            String title = new StringBuilder()
                    .append(data.optInt("istmall") == 1 ? "[天猫]" : "[淘宝]")
                    .append(data.optString("title")).toString();
            itemTitle = data.optString("title");
            if (!data.optString("coupon_price").equals("0") && !data.optString("coupon_price").equals("0.0")
                    && !data.optString("coupon_price").equals("0.00")
                    && data.optString("coupon_price").length() != 0) {
                couponBg.setVisibility(View.VISIBLE);
                couponPriceText.setText(data.optString("coupon_price") + "元优惠券");
                couponTimeText.setText("使用期限:\n"
                        + TimeUtil.formatDate(data.optString("coupon_start_time") + "000") + "  -  "
                        + TimeUtil.formatDate(data.optString("coupon_end_time") + "000"));
                couponPriceText.setText(data.optString("coupon_price") + "元优惠券");
                couponActionText.setText("立即用券");
                if (data.optString("coupon_start_time").length() > 6) {
                    couponTimeText.setText("使用期限:"
                            + TimeUtil.formatDate(data.optString("coupon_start_time") + "000") + "-"
                            + TimeUtil.formatDate(data.optString("coupon_end_time") + "000"));
                    try {
                        if (Integer.parseInt(data.optString("coupon_start_time")) > TimeUtil.currentTimestampSeconds()) {
                            couponActionText.setText(Html.fromHtml("<a>先领券</a><br/><small>0点后立即抢购</small>"));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    couponTimeText.setText("");
                }
                couponConditionText.setVisibility(View.VISIBLE);
                couponConditionText.setText("满" + data.optDouble("coupon_condition") + "元可以使用");
            } else {
                couponPriceText.setText("暂无优惠券");
                couponTimeText.setText("");
                couponActionText.setText("暂无优惠券");
                couponTimeText.setVisibility(View.GONE);
                couponConditionText.setVisibility(View.GONE);
                couponBg.setVisibility(View.GONE);
            }
            EmojiHelper.setEmojiText(titleText, title);
            priceText.setText(Html.fromHtml(getPriceHtml(data.optString("price_last_coupon")) + getBuyNumHtml(data.optString("buy_num"))));
            lotteryText.setText("领券购买");
            String deposit = data.optString("presale_deposit", "");
            if (deposit.length() > 0 && !deposit.equals("0") && !deposit.equals("0.0") && !deposit.equals("0.00")) {
                quanMarkText.setBackgroundResource(R.drawable.shape_btn_red_yushou);
                quanMarkText.setText("预售价");
                priceText.setTextColor(Color.parseColor("#9013FE"));
                String booked = data.optString("uv_sum_pre_sale", "").length() > 0
                        ? "&nbsp;&nbsp;&nbsp;&nbsp;<a><big>已预订&nbsp;</big></a><a><big>"
                        + data.optString("uv_sum_pre_sale", "") + "人</big></a>" : "";
                depositText.setText(Html.fromHtml("<a><big><big>定金</big></big></a>&nbsp;"
                        + getPriceHtml(data.optString("presale_deposit", "")) + booked));
                if (data.optString("presale_discount_fee_text", "").length() > 0) {
                    presaleDiscountText.setText(data.optString("presale_discount_fee_text", ""));
                }
                lotteryText.setText("付定金" + data.optString("presale_deposit", ""));
                findViewById(R.id.fragment_detail_lotteryLayout).setBackgroundColor(Color.parseColor("#9013FE"));
                depositTimeText.setText("付定金时间:"
                        + TimeUtil.formatDateTime(data.optString("presale_start_time", "") + "000") + "  -  "
                        + TimeUtil.formatDateTime(data.optString("presale_end_time", "") + "000"));
                tailTimeText.setText("付尾款时间:"
                        + TimeUtil.formatDateTime(data.optString("presale_tail_start_time", "") + "000") + "  -  "
                        + TimeUtil.formatDateTime(data.optString("presale_tail_end_time", "") + "000"));
                presaleBg.setVisibility(View.VISIBLE);
            }
            originalPriceText.setText(new StringBuilder()
                    .append(data.optInt("istmall") == 1 ? "天猫价" : "淘宝价")
                    .append(data.optString("price")).toString());
            originalPriceText.getPaint().setFlags(16);
            monthSalesText.setText("已售" + data.optString("moth_amount"));
            buyUrl = data.optString("buy_url");
            buyTkl = data.optString("buy_tkl");
            if (data.has("buy_brokerage")) {
                moneyBg.setVisibility(View.VISIBLE);
                this.moneyText.setText("¥" + data.optString("buy_brokerage"));
                shareLabel.setText("分享赚" + data.optString("buy_brokerage") + "元");
            } else {
                moneyBg.setVisibility(View.GONE);
                shareLabel.setText("分享");
            }
            if (BrowseRecordDatabase.getInstance(this).hasShareRecord(itemId)) {
                favText.setSelected(true);
            } else {
                favText.setSelected(false);
            }
            if (itemDesc.length() > 0) {
                recommendText.setVisibility(View.VISIBLE);
                recommendText.setText(Html.fromHtml(itemDesc));
            } else {
                recommendText.setVisibility(View.GONE);
            }
            findViewById(R.id.chumo).setOnTouchListener(touchListener);
            SelectableTextHelper.Builder titleBuilder = new SelectableTextHelper.Builder(titleText);
            titleBuilder.context = this;
            titleBuilder.touchEventProvider = touchEventProvider;
            titleBuilder.selectedColor = getResources().getColor(R.color.selected_blue);
            titleBuilder.cursorHandleSize = 20.0F;
            titleBuilder.cursorHandleColor = getResources().getColor(R.color.cursor_handle_color);
            titleBuilder.build().selectListener = clipListener;
            SelectableTextHelper.Builder descBuilder = new SelectableTextHelper.Builder(recommendText);
            descBuilder.context = this;
            descBuilder.touchEventProvider = touchEventProvider;
            descBuilder.selectedColor = getResources().getColor(R.color.selected_blue);
            descBuilder.cursorHandleSize = 20.0F;
            descBuilder.cursorHandleColor = getResources().getColor(R.color.cursor_handle_color);
            descBuilder.build().selectListener = clipListener;
            if (UserSession.getOrder() > 1 && data.optString("next_grade_name").length() > 0) {
                discountFlowLayout.removeAllViews();
                discountFlowLayout.setVisibility(View.VISIBLE);
                discountFlowLayout.addView(createBrokerageTag("升级" + data.optString("next_grade_name") + "可赚佣金："
                        + data.optString("next_buy_brokerage")), new ViewGroup.MarginLayoutParams(-2, -2));
                discountFlowLayout.addView(createBrokerageTag("预估佣金：" + data.optString("buy_brokerage")),
                        new ViewGroup.MarginLayoutParams(-2, -2));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private TextView createBrokerageTag(String text) {
        TextView view = new TextView(this);
        view.setTextColor(Color.parseColor("#fe4949"));
        view.setBackgroundResource(R.drawable.shape_bg_home_money);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        int vertical = BGAFlowLayout.dpToPx(this, 3.0F);
        int horizontal = BGAFlowLayout.dpToPx(this, 8.0F);
        view.setPadding(horizontal, vertical, horizontal, vertical);
        view.setTextSize(14.0F);
        view.setText(text);
        return view;
    }

    @Override
    public final void onItemPick(int index, int option) {
        DensityUtil.copyToClipboard(Sousuo.filterUnsafeChars(selectedText));
        DensityUtil.showToast("已复制");
    }

    public final void updateIndicator(int position) {
        if (videoId.length() > 0) {
            if (position == 0) {
                videoTabText.setTextColor(Color.WHITE);
                videoTabText.setBackgroundResource(R.drawable.ok_lunbo_yixuan);
                picTabText.setText("图片");
                picTabText.setTextColor(Color.BLACK);
                picTabText.setBackgroundResource(R.drawable.ok_lunbo_weixuan);
                return;
            }
            picTabText.setText(position + "/" + (bannerView.items.size() - 1));
            picTabText.setTextColor(Color.WHITE);
            picTabText.setBackgroundResource(R.drawable.ok_lunbo_yixuan);
            videoTabText.setTextColor(Color.BLACK);
            videoTabText.setBackgroundResource(R.drawable.ok_lunbo_weixuan);
            return;
        }
        picCountText.setText(position + 1 + "/" + bannerView.items.size());
    }

    public final void playVideo(String url) {
        Intent intent = new Intent(this, com.brineto.okvitamiomg.MainActivity.class);
        intent.putExtra("biaoti", itemTitle);
        intent.putExtra("dizhi", url);
        intent.putExtra("img", bannerView.items.get(0).getValue("img"));
        intent.putExtra("laiyuan", "xslsp://xslsp?spid=" + itemId + "&qhjid=" + activityId);
        startActivity(intent);
    }

    public final void buy() {
        if (UserSession.isLoggedIn()) {
            if (buyUrl.length() > 0) {
                if (UserSession.getOrder() == 1) {
                    try {
                        loadingDialog.show();
                        new BuyLogRequest(itemJson.getJSONObject("data").optString("item_id"),
                                itemJson.getJSONObject("data").optString("activityid"),
                                itemJson.getJSONObject("data").optString("coupon_price"),
                                itemJson.getJSONObject("data").optString("title"),
                                itemJson.getJSONObject("data").optString("price"), new BuyLogRequest.BuyLogCallback() {
                            @Override
                            public final void onResult(boolean ok, String message) {
                                okxiangqing.this.loadingDialog.dismiss();
                                if (ok) {
                                    okxiangqing activity = okxiangqing.this;
                                    TradeNavigator.openTaobaoUrl(activity, activity.buyUrl);
                                    return;
                                }
                                DensityUtil.showToast(message);
                            }
                        });
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        return;
                    }
                }
                TradeNavigator.openTaobaoUrl(this, buyUrl);
                return;
            }
            goodsRequest.requestGoodDetail(itemId, activityId);
            return;
        }
        startActivityForResult(new Intent(this, Denglu.class), 601);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 601 && UserSession.isLoggedIn()) {
            loadingDialog.show();
            goodsRequest.requestGoodDetail(itemId, activityId);
        }
    }

    private static boolean isWifi(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Xiangqing");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Xiangqing");
        MobclickAgent.onResume(this);
    }

    public static String getPriceHtml(String price) {
        String[] parts = StringUtil.splitBetween(price + ".0.0", ".");
        return "<a>¥</a><a><big><big>" + parts[0] + "</big></big></a><a>." + parts[1] + "</a>";
    }

    public static void setLevelColor(TextView view, String level) {
        if (level.equals("低")) {
            view.setTextColor(Color.parseColor("#2DA800"));
            return;
        }
        if (level.equals("高")) {
            view.setTextColor(Color.parseColor("#FF4400"));
            return;
        }
        view.setTextColor(Color.parseColor("#FFB900"));
    }

    public static void setLevelBackground(TextView view, String level) {
        if (level.equals("低")) {
            view.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10),
                    Color.parseColor("#202DA800"), Color.parseColor("#202DA800")));
            return;
        }
        if (level.equals("高")) {
            view.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10),
                    Color.parseColor("#20FF4400"), Color.parseColor("#20FF4400")));
            return;
        }
        view.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10),
                Color.parseColor("#20FFB900"), Color.parseColor("#20FFB900")));
    }

    private TextView createTagView(String text) {
        TextView view = new TextView(this);
        view.setTextColor(Color.parseColor("#5F646E"));
        view.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(15),
                Color.parseColor("#FDECEA"), Color.parseColor("#FDECEA")));
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(1, 12.0F);
        int vertical = BGAFlowLayout.dpToPx(this, 5.0F);
        int horizontal = BGAFlowLayout.dpToPx(this, 10.0F);
        view.setPadding(horizontal, vertical, horizontal, vertical);
        view.setText(text);
        return view;
    }
}
