/*
 * Shows one product's detail page. onCreate parses the json2 extra, sets up a six-span
 * RecyclerView whose footer holds the inflated product header and whose rows are two fixed markers
 * plus optional detail-image rows, then fills the header through showDetail. Comment and question
 * loaders get listeners that fill their sections, and a GoodDetailRequest answers with either a
 * refreshed detail object, shown again through showDetail, or a related-goods array. Buy and share
 * go through login first and re-request the detail once request 601 returns; scrolling fades the
 * title bar in, and text selected in the title or recommendation goes to a clip uploader.
 */
package com.evlenia.bwe;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.content.Context;
import android.content.Intent;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.popup.menu.widget.OptionsPopup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cn.cyvavan.flowlayout.BGAFlowLayout;
import com.d.a.AppContext;
import com.d.a.DensityUtil;
import com.lormemex.zsq.Jingdong.CommentLoader;
import com.lormemex.zsq.Jingdong.QuestionLoader;
import com.lormemex.zsq.database.BrowseRecordDatabase;
import com.lormemex.share.duihua.ListDialog;
import com.lormemex.zsq.keshi.ok新爱奇艺轮播;
import com.lormemex.zsq.keshi.select.SelectableTextHelper;
import com.lormemex.zsq.keshi.select.SelectionListener;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.ClipUploader;
import com.lormemex.zsq.net.request.GoodDetailRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsqdlb.util.HexUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.im.EmojiHelper;
import com.valbevan.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class okxiangqingjd extends okActivity
		implements OptionsPopup.OnItemPickListener {
	/**
	 * defaultOptions has no placeholder and is used by the listeners for avatars and question
	 * images; loadingOptions is built with the mmrr placeholder.
	 */
	DisplayImageOptions loadingOptions, defaultOptions;
	/**
	 * goodId must be non-empty or onCreate finishes the page; buyUrl is set by showDetail from
	 * buy_url (empty when missing), and buy and share fall back to requesting the detail while it
	 * is empty.
	 */
	String goodTitle, goodShortTitle, goodId, goodDesc, goodUrl, buyUrl, couponUrl;
	BGAFlowLayout tagFlow;

	ok新爱奇艺轮播 bannerView;
	RelativeLayout picLayout;
	LinearLayout picContainer;
	TextView picCountTv, priceTv, originalPriceTv, goodTitleTv, salesTv, brokerageTv, commentCountTv,
			serviceTv, flashTimeTv, commentUserName, commentText, shopNameTv, shopText1Tv, shopText2Tv, shopText3Tv,
			shopScore1Tv, shopScore2Tv, shopScore3Tv, wenTitleTv, wenText1Tv, wenText2Tv, wenSub1Tv, wenSub2Tv,
			detailToggleTv, couponAmountTv, couponDateTv, recommendTv, lotteryTv, soldTv,
			deliveryTv, shippingTv, flashPriceTv, flashSoldTv, flashOriginalTv, shareTv, favTv,
			flashSub2Tv;
	LinearLayout headView;
	RecyclerView recyclerView;
	ProductListAdapter4 adapter;
	ScaleImageView shopImg1, shopImg2, wenImg1, wenImg2, flashImg2;
	View brokerageBg, shopLayout, serviceLayout, commentLayout, wenLayout, flashLayout, flashLayout2,
			tipBg, lotteryLayout, shippingBg, priceLayout, couponBackground, wenItem1Bg, wenItem2Bg;
	ImageView backBtn, moreBtn, shopLogo, commentUserImg, videoIcon;
	LinearLayout titleBar;
	TextView titleBarTv, videoTabTv, imageTabTv;
	Drawable arrowUp, arrowDown;
	QuestionLoader shopInfoLoader;
	CommentLoader commentLoader;
	ListDialog popupView;
	LoadingDialog loadingDialog;
	/**
	 * Text that onItemPick copies to the clipboard; the constructor starts it empty.
	 */
	public String copyText;
	/**
	 * URLs from good_detail_images; stays null when that array is missing, which turns
	 * expandDetail into a no-op.
	 */
	List<String> imageUrls;
	/**
	 * Registry key for this page; removed again in both finish and onDestroy.
	 */
	String pageKey = "";

	public okxiangqingjd() {
		copyText = "";
	}

	/**
	 * Six-span grid, so full-width rows take 6 spans and two goods share a row at 3 spans each.
	 */
	okGridLayoutManager gridLayoutManager;

	/**
	 * Clears pending countdown and handler messages so no tick runs after the page is gone, shuts
	 * down the trade SDK and removes the page from the registry.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AlibcTradeSDK.destory();
		try {
			countdownHandler.removeMessages(0);
			handler.removeMessages(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActivityRegistry.getInstance().unregister(pageKey);
	}

	@Override
	public void finish() {
		super.finish();
		// Unregistering here as well removes the page from the registry as soon as finish is
		// called, before onDestroy runs.
		ActivityRegistry.getInstance().unregister(pageKey);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key's uniqueness depends on the registry's counter, which this class only reads.
		pageKey = "详情窗口" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);

		setContentView(R.layout.activity_xiangqing);

		View topView = findViewById(R.id.chenjin);
		StatusBarHelper.applyImmersive(this, new View[]{topView});

		StatusBarHelper statusBar = new StatusBarHelper(this);
		statusBar.setStatusBarColor(Color.parseColor("#00000000"), topView);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setPrompt("获取资料中...");
		titleBar = (LinearLayout) findViewById(R.id.biaotis);
		titleBarTv = (TextView) findViewById(R.id.text);
		// Title text starts fully transparent; the scroll listener raises its alpha as the header
		// scrolls away.
		titleBarTv.setTextColor(Color.parseColor("#00FFFFFF"));
		backBtn = (ImageView) findViewById(R.id.houtui);
		backBtn.setColorFilter(Color.parseColor("#FFFFFF"));
		moreBtn = (ImageView) findViewById(R.id.gengduo);
		moreBtn.setColorFilter(Color.parseColor("#FFFFFF"));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On devices whose brand or build fingerprint contains these strings the activity
				// switcher is skipped; the page finishes and the registry is asked to finish all
				// pages instead.
				if (Build.BRAND.toLowerCase().contains("smarti") || Build.FINGERPRINT.toLowerCase().contains("meizu")) {
					finish();
					ActivityRegistry.getInstance().finishAll();
				} else {
					ActivitySwitcher.getInstance().showSwitch();
				}
			}
		});
		// Both buttons start on a translucent black circle with alpha 0x60, which is 96, the same
		// ceiling the scroll listener applies to alpha2.
		backBtn.setBackgroundDrawable(
				DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), Color.parseColor("#60000000"), Color.parseColor("#60000000")));
		moreBtn.setBackgroundDrawable(
				DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), Color.parseColor("#60000000"), Color.parseColor("#60000000")));
		// A missing extra, data object, good_id or good_short_title throws here and closes the
		// page before any view is touched.
		try {
			goodJson = new JSONObject(getIntent().getExtras().getString("json2"));

			JSONObject data = goodJson.getJSONObject("data");

			goodId = data.getString("good_id");
			goodUrl = data.optString("good_url");
			couponUrl = data.optString("coupon_url");
			goodTitle = data.getString("good_short_title");
			goodDesc = data.optString("good_desc");
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		// good_id can be present but empty, which also ends the page.
		if (goodId.length() == 0) {
			finish();
			return;
		}

		try {
			// Mirrors good_id into data.item_id before the JSON is stored as a browse record.
			goodJson.getJSONObject("data").put("item_id", goodId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		BrowseRecordDatabase inst = BrowseRecordDatabase.getInstance(okxiangqingjd.this);
		// Every opened page records the full launch JSON in the browse records, with the literal 1
		// as third argument.
		inst.saveBrowseRecord(goodId, goodJson.toString(), 1);

		netRequest = new GoodDetailRequest(new GoodDetailRequest.DetailCallback() {
			@Override
			public void onObjectLoaded(JSONObject result) {
				// Refreshed detail objects are shown with withImages false so the banner is not
				// filled a second time; the dialog shown before the request is closed here.
				showDetail(result, false);
				loadingDialog.dismiss();
			}

			@Override
			public void onArrayLoaded(JSONArray items) {
				// A fresh list on each response, so a repeated response replaces rather than
				// appends; elements that are not JSON objects are skipped by the catch.
				adapter.extraItems = new ArrayList<>();
				for (int i = 0; i < items.length(); i++) {
					try {
						adapter.extraItems.add(items.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.refreshItems();
			}
		});

		recyclerView = ((RecyclerView) findViewById(R.id.rongqi));

		gridLayoutManager = new okGridLayoutManager(this, 6);
		recyclerView.setLayoutManager(this.gridLayoutManager);
		this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public final int getSpanSize(int position) {
				// View types -1 to -4 and -11 to -14 are full-width marker or detail-image rows
				// taking all 6 spans; any other type gets 3, half the width.
				int type = okxiangqingjd.this.recyclerView.getAdapter().getItemViewType(position);
				// special row types take the full width, goods take half of it
				switch (type) {
					case -14:
						return 6;
					case -13:
						return 6;
				}
				switch (type) {
					case -4:
						return 6;
					case -3:
						return 6;
					case -2:
						return 6;
					case -1:
						return 6;
					case -11:
						return 6;
					case -12:
						return 6;
				}
				return 3;
			}
		});
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
				int spanSize = lp.getSpanSize();
				int position = lp.getSpanIndex();
				// Only half-width cells get margins: span index 0 gets 6dp outside and 3dp inside,
				// span index 3 the reverse, so both outer edges are 6dp and the gap between the
				// two columns is 3 + 3 = 6dp; full-width rows get none.
				if (spanSize != gridLayoutManager.getSpanCount()) {
					if (position == 0) {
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

		adapter = new ProductListAdapter4(this);
		adapter.isLoaded = true;
		adapter.setShowFooter(false);
		recyclerView.setAdapter(adapter);
		// Detail-image taps open the full-screen viewer at that index with a copy of imageUrls;
		// imageUrls is set by then because image rows are only inserted by expandDetail, which
		// returns early while it is null.
		adapter.indexListener = new ProductListAdapter4.IndexClickListener() {
			@Override
			public void onIndexClick(int weizhi) {
				ArrayList<String> imgs = new ArrayList<String>();
				for (int i = 0; i < imageUrls.size(); i++) {
					imgs.add(imageUrls.get(i));
				}
				Intent intent = new Intent(okxiangqingjd.this, MainActivity.class);
				intent.putExtra("weizhi", weizhi);
				intent.putStringArrayListExtra("img", imgs);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		};

		// Distance over which the title bar fades in: 90% of the screen width, e.g. 1080 - 1080 /
		// 10 = 972 px.
		scrollRange = (int) (getScreenWidth() - getScreenWidth() / 10);

		recyclerView.setOnScrollListener(scrollListener);

		// The -11 and -12 marker rows stay first and last; expandDetail inserts image rows between
		// them and collapseDetail removes everything else.
		JSONObject fake1 = new JSONObject();
		try {
			fake1.put("hunhe", -11);
			adapter.products.add(fake1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JSONObject fake2 = new JSONObject();
		try {
			fake2.put("hunhe", -12);
			adapter.products.add(fake2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Bounds are set by hand because setCompoundDrawables draws with the drawable's current
		// bounds, unlike the WithIntrinsicBounds variant.
		arrowUp = getResources().getDrawable(R.drawable.nav_up);
		arrowDown = getResources().getDrawable(R.drawable.nav_below);
		arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
		arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());

		// The whole product header is inflated once and added to the adapter's footer holder view
		// with match-parent width, so it scrolls as part of the list.
		headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_detail_head_item, null);
		adapter.footerHolder.itemView.addView(headView, -1, -2);
		picLayout = (RelativeLayout) headView.findViewById(R.id.view_detail_head_item_picRl);
		picContainer = (LinearLayout) headView.findViewById(R.id.view_detail_head_item_picRl1);
		picCountTv = (TextView) headView.findViewById(R.id.view_detail_head_item_picTv);
		priceTv = (TextView) headView.findViewById(R.id.view_detail_head_item_priceTv);
		couponBackground = headView.findViewById(R.id.lingquandabeijing);
		originalPriceTv = (TextView) headView.findViewById(R.id.view_detail_head_item_originalPriceTv);
		goodTitleTv = (TextView) headView.findViewById(R.id.view_detail_head_item_titleTv);
		couponFlow = (BGAFlowLayout) headView.findViewById(R.id.flowlayout3);
		salesTv = (TextView) headView.findViewById(R.id.view_detail_head_item_montheTv);

		// These three are looked up in the activity layout rather than in headView.
		brokerageBg = findViewById(R.id.view_detail_head_item_moneyTv_bj);
		brokerageTv = (TextView) findViewById(R.id.view_detail_head_item_moneyTv);
		lotteryTv = (TextView) findViewById(R.id.fragment_detail_lotteryTv);

		couponAmountTv = (TextView) headView.findViewById(R.id.yongquan_jine);
		couponDateTv = (TextView) headView.findViewById(R.id.yongquan_shijian);
		headView.findViewById(R.id.lingquandabeijing).setOnClickListener(new CouponClickListener(this));

		detailToggleTv = (TextView) headView.findViewById(R.id.view_detail_head_item_lookTv);
		shareTv = (TextView) findViewById(R.id.fragment_detail_shareTv);
		recommendTv = (TextView) headView.findViewById(R.id.tuijian);
		videoIcon = (ImageView) headView.findViewById(R.id.view_detail_head_item_videoIv);
		tipBg = headView.findViewById(R.id.xzhishi_beijing);
		videoTabTv = (TextView) headView.findViewById(R.id.lunbo_shipin);
		imageTabTv = (TextView) headView.findViewById(R.id.lunbo_tupian);
		videoTabTv.setOnClickListener(new VideoTabClickListener(this));
		imageTabTv.setOnClickListener(new ImageTabClickListener(this));

		favTv = (TextView) headView.findViewById(R.id.view_detail_head_item_favTv);
		// The favourite toggle is hidden but still wired, and showDetail keeps its selected state
		// in step with the share record.
		favTv.setVisibility(View.GONE);
		favTv.setOnClickListener(new FavClickListener(this));

		videoIcon.setOnClickListener(new VideoIconClickListener(this));
		findViewById(R.id.fragment_detail_shareTv_bj).setOnClickListener(new ShareClickListener(this));
		lotteryLayout = findViewById(R.id.fragment_detail_lotteryLayout);
		lotteryLayout.setOnClickListener(new LotteryClickListener(this));
		detailToggleTv.setOnClickListener(new DetailToggleClickListener(this));

		bannerView = new ok新爱奇艺轮播(this, new ProductBannerCallback(this));
		bannerView.fitCenterScale = true;
		bannerView.placeholderRes = R.drawable.mmrr;
		bannerView.setIndicatorLayout();
		bannerView.setIndicatorStyle(DensityUtil.dp2px(6), DensityUtil.dp2px(6), DensityUtil.dp2px(3), DensityUtil.dp2px(3));
		bannerView.clearIndicatorColors();
		// The banner is added at index 0 of picContainer, full width with wrap-content height.
		picContainer.addView(bannerView, 0, new RelativeLayout.LayoutParams(-1, -2));

		loadingOptions = application.buildImageOptions(R.drawable.mmrr);
		defaultOptions = application.buildPlainImageOptions();

		commentCountTv = (TextView) headView.findViewById(R.id.xq_pinglun);
		priceLayout = headView.findViewById(R.id.view_detail_head_item_priceLayout);
		commentUserImg = (ImageView) headView.findViewById(R.id.xq_pinglun_user_img);
		commentUserName = (TextView) headView.findViewById(R.id.xq_pinglun_user_name);
		commentText = (TextView) headView.findViewById(R.id.xq_pinglun_user_text);
		commentImgLayout = (LinearLayout) headView.findViewById(R.id.xq_pinglun_user_dj);
		tagFlow = (BGAFlowLayout) headView.findViewById(R.id.flowlayout);
		flashTimeTv = (TextView) headView.findViewById(R.id.jhs_sbj);
		serviceLayout = headView.findViewById(R.id.xq_fuuw);
		flashLayout = headView.findViewById(R.id.jhs);
		flashLayout2 = headView.findViewById(R.id.jhs2);
		shippingBg = headView.findViewById(R.id.yunfeibeijing);
		shippingTv = (TextView) headView.findViewById(R.id.yunfei);
		soldTv = (TextView) headView.findViewById(R.id.yixiaoshou);
		deliveryTv = (TextView) headView.findViewById(R.id.fahuo);
		wenLayout = headView.findViewById(R.id.xq_wen_dj);
		wenLayout.setOnClickListener(new BrowseClickListener(this));
		wenItem1Bg = headView.findViewById(R.id.xq_wen_ti1_bj);
		wenItem2Bg = headView.findViewById(R.id.xq_wen_ti2_bj);
		wenTitleTv = (TextView) headView.findViewById(R.id.xq_wen);
		wenImg1 = (ScaleImageView) headView.findViewById(R.id.xq_wen_ti1_img);
		wenImg2 = (ScaleImageView) headView.findViewById(R.id.xq_wen_ti2_img);
		wenText1Tv = (TextView) headView.findViewById(R.id.xq_wen_ti1_text);
		wenSub1Tv = (TextView) headView.findViewById(R.id.xq_wen_ti1_xiaobiao);
		wenText2Tv = (TextView) headView.findViewById(R.id.xq_wen_ti2_text);
		wenSub2Tv = (TextView) headView.findViewById(R.id.xq_wen_ti2_xiaobiao);

		flashImg2 = (ScaleImageView) headView.findViewById(R.id.jhs2_img);
		flashSub2Tv = (TextView) headView.findViewById(R.id.jhs2_xb);

		hoursTv = (AutofitTextView) headView.findViewById(R.id.jhs_s);
		minutesTv = (AutofitTextView) headView.findViewById(R.id.jhs_f);
		secondsTv = (AutofitTextView) headView.findViewById(R.id.jhs_m);
		tenthsTv = (AutofitTextView) headView.findViewById(R.id.jhs_hm);
		flashPriceTv = (TextView) headView.findViewById(R.id.view_detail_head_item_priceTv2);
		flashOriginalTv = (TextView) headView.findViewById(R.id.jhs_yuanjia);
		flashSoldTv = (TextView) headView.findViewById(R.id.jhs_yiqiang);

		serviceLayout.setOnClickListener(new PopupClickListener(this));

		serviceTv = (TextView) headView.findViewById(R.id.xq_fuwu_text);
		commentLayout = headView.findViewById(R.id.xq_pinglun_dj);
		commentLayout.setVisibility(View.GONE);
		commentLayout.setOnClickListener(new CommentClickListener(this));

		shopLayout = headView.findViewById(R.id.xq_dianpu);
		shopLogo = (ImageView) headView.findViewById(R.id.xq_dianpu_img);
		shopNameTv = (TextView) headView.findViewById(R.id.xq_dianpu_biaoti);
		shopImg1 = (ScaleImageView) headView.findViewById(R.id.xq_dianpu_img1);
		shopImg2 = (ScaleImageView) headView.findViewById(R.id.xq_dianpu_img2);
		shopScore1Tv = (TextView) headView.findViewById(R.id.xq_dianpu_fen1);
		shopScore2Tv = (TextView) headView.findViewById(R.id.xq_dianpu_fen2);
		shopScore3Tv = (TextView) headView.findViewById(R.id.xq_dianpu_fen3);
		shopText1Tv = (TextView) headView.findViewById(R.id.xq_dianpu_text1);
		shopText2Tv = (TextView) headView.findViewById(R.id.xq_dianpu_text2);
		shopText3Tv = (TextView) headView.findViewById(R.id.xq_dianpu_text3);

		// Comments start loading at once; CommentLoadListener fills the count, tags, first hot
		// comment and its media grid.
		commentLoader = new CommentLoader(new CommentLoadListener(this), goodId);
		commentLoader.loadComments();

		shopInfoLoader = new QuestionLoader(new QuestionLoadListener(this), goodId);

		String[] keys = {"Content-Type", "token"};

		String[] values = {"application/x-www-form-urlencoded", UserSession.getToken()};

		// First pass uses the launch JSON with withImages true, the only call in this class that
		// fills the banner.
		showDetail(goodJson, true);

		List<String> images = new ArrayList<String>();
		boolean hasWifi;
		try {

			// If good_detail_images is missing, the catch skips the rest, imageUrls stays null and
			// expanded keeps its default true.
			JSONArray images_jsonarray = goodJson.getJSONObject("data").getJSONArray("good_detail_images");

			for (int k = 0; k < images_jsonarray.length(); k++) {
				images.add(images_jsonarray.getString(k));
			}

			imageUrls = images;

			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			// Detail images start expanded only on Wi-Fi; on mobile data or without a network they
			// start collapsed.
			hasWifi = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

			if (hasWifi) {
				expanded = true;
				expandDetail();
			} else {
				expanded = false;
				collapseDetail();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// load the list data with a signed, timestamped request
		String[] tokenKeys = {"token"};
		String[] tokenValues = {UserSession.getToken()};
		// signQuery receives the URL that already carries the timestamp, and its result is
		// appended after it; the request goes out as GET with request id 1 and the token key and
		// value.
		String url = netRequest.likeGoodUrl + "?timestamp=" + TimeUtil.currentTimestamp(2);
		netRequest.send(1, url + ImageUrlUtil.signQuery(url), tokenKeys, tokenValues, "utf-8", "GET", "");
	}

	/**
	 * Container for the comment media grid; CommentLoadListener appends a new RecyclerView here
	 * for each result that has media.
	 */
	LinearLayout commentImgLayout;

	int scrollRange;
	/**
	 * Maps how far the header has scrolled to title-bar opacity: the distance is minus the first
	 * child's top while that child contains the header title, otherwise the full range, then it is
	 * clamped to 0..scrollRange.
	 */
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// 获取滚动的距离
			int scrollChange = 0;
			try {
				View firstItem = okxiangqingjd.this.recyclerView.getChildAt(0);

				View xname = firstItem.findViewById(R.id.view_detail_head_item_titleTv);
				if (xname != null) {

					scrollChange = okxiangqingjd.this.recyclerView.getChildAt(0).getTop() * -1;
				} else {
					scrollChange = scrollRange;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (scrollChange > scrollRange) {
				scrollChange = scrollRange;
			}
			if (scrollChange < 0) {
				scrollChange = 0;
			}
			// alpha rises from 0 to 255 with the distance; with scrollRange 972 and 486 px
			// scrolled it is 255 * 486 / 972 = 127.
			int alpha = (255 * scrollChange) / scrollRange;
			int alpha2 = 0;
			// alpha2, the button circles' opacity, is 255 - alpha - 96 floored at 0 and capped at
			// 96: 96 at the top, 32 at alpha 127 and 0 from alpha 159 on, so the circles fade out
			// as the bar fades in.
			int i1 = 255 - alpha;
			int i2 = i1 - 96;
			if (i2 >= 0) {
				alpha2 = i2;

			}
			if (alpha2 > 96) {
				alpha2 = 96;
			}

			// Both values land in the alpha byte of #AARRGGBB strings, so toHex2 must give exactly
			// two hex digits for parseColor to accept them.
			String hex = HexUtil.toHex2(alpha);

			String hex2 = HexUtil.toHex2(alpha2);

			titleBar.setBackgroundResource(R.drawable.x_daohangshang2);
			titleBar.getBackground().setAlpha(alpha);
			titleBarTv.setTextColor(Color.parseColor("#" + hex + "FFFFFF"));

			backBtn.setColorFilter(Color.parseColor("#" + hex + "FFFFFF"));
			backBtn.setBackgroundDrawable(
					DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20), Color.parseColor("#" + hex2 + "000000"), Color.parseColor("#" + hex2 + "000000")));

			moreBtn.setColorFilter(Color.parseColor("#" + hex + "FFFFFF"));

			moreBtn.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(20),
					Color.parseColor("#" + hex2 + "000000"), Color.parseColor("#" + hex2 + "000000")));

		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

			if (lm instanceof LinearLayoutManager) {
				LinearLayoutManager llm = (LinearLayoutManager) lm;
				int a = llm.getChildCount();
				if (a > 0) {
					View v = llm.getChildAt(0);
					Object pageIndex = v.getTag();
					if (pageIndex != null) {
						Integer.parseInt(pageIndex.toString());
						llm.getChildCount();
						adapter.getItemCount();
					}
				}
			}
		}
	};

	/**
	 * Inserts one -14 row per detail image, carrying its index xvhao and URL, then refreshes the
	 * list and shows the collapse hint with the down arrow. It adds rows without removing any, so
	 * it must only run from the collapsed state, as the toggle and onCreate ensure.
	 */
	protected final void expandDetail() {
		if (imageUrls == null) {
			return;
		}
		for (int i = 0; i < imageUrls.size(); i++) {
			JSONObject adsobj = new JSONObject();
			try {
				adsobj.put("hunhe", -14);
				adsobj.put("xvhao", i);
				adsobj.put("img", imageUrls.get(i));
				// Inserting at size - 1 keeps the -12 marker last: three images turn -11, -12 into
				// -11, img0, img1, img2, -12.
				adapter.products.add(adapter.products.size() - 1, adsobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter.refreshItems();
		detailToggleTv.setText(Html.fromHtml("查看宝贝详情<font color='#fe4949'>(点击可收缩)</font>"));
		detailToggleTv.setCompoundDrawables(null, null, arrowDown, null);
	}

	protected final void collapseDetail() {
		// Removes index 1 until only the two markers are left; for the five-row example above that
		// is three removals.
		while (adapter.products.size() > 2) {
			adapter.products.remove(1);
		}
		adapter.refreshItems();
		detailToggleTv.setText(Html.fromHtml("查看宝贝详情<font color='#fe4949'>(点击可展开)</font>"));
		detailToggleTv.setCompoundDrawables(null, null, arrowUp, null);
	}

	/**
	 * Width in pixels of the default display.
	 */
	private int getScreenWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		return width;
	}

	/**
	 * Both are compared with TimeUtil.currentTimeMillis, so they must use the same milliseconds.
	 */
	long startTime = 0;
	long endTime = 0;

	/**
	 * Each message redraws the countdown and schedules the next one 100 ms later; before startTime
	 * it counts to the start, after it to endTime, and once nothing remains it shows the ended
	 * label, stops and displays zeros.
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			long now = TimeUtil.currentTimeMillis();
			long remaining;
			if (startTime > now) {
				flashTimeTv.setText("距离开始");
				remaining = startTime - now;
			} else {
				flashTimeTv.setText("距离结束");
				remaining = endTime - now;
			}
			if (remaining <= 0) {
				flashTimeTv.setText("已结束");
				countdownHandler.removeMessages(0);
				remaining = 0;
			} else {
				countdownHandler.sendEmptyMessageDelayed(0, 100);
			}

			// Example: 3,723,456 ms remaining gives 3723 s, so 1 h, 2 min, 3 s, and the tenths
			// digit is 3723456 / 100 % 10 = 4.
			long totalSeconds = remaining / 1000L;
			int hours = (int) (totalSeconds / 3600);
			int minutes = (int) (totalSeconds % 3600 / 60);
			int seconds = (int) (totalSeconds % 60);
			int tenths = (int) (remaining / 100 % 10);

			// Prefixing 00 and keeping the right two characters pads 1 to 01.
			hoursTv.setText(StringUtil.right("00" + hours, 2));
			minutesTv.setText(StringUtil.right("00" + minutes, 2));
			secondsTv.setText(StringUtil.right("00" + seconds, 2));
			tenthsTv.setText(String.valueOf(tenths));
		}
	};

	/**
	 * Launch JSON parsed from the json2 extra; FavClickListener adds xianjias to it and
	 * ShareClickListener turns it into the share item.
	 */
	JSONObject goodJson;

	/**
	 * onCreate overwrites it once detail images are found, and DetailToggleClickListener flips it
	 * before acting.
	 */
	boolean expanded = true;
	AutofitTextView hoursTv, minutesTv, secondsTv, tenthsTv;
	BGAFlowLayout couponFlow;

	/**
	 * Fills the header from a detail JSON's data object: price, coupon, sales, brokerage,
	 * favourite state, recommendation and text selection. withImages also loads good_small_images
	 * into the banner and resets its counter, so only the first call passes true.
	 */
	public final void showDetail(JSONObject result, boolean withImages) {
		if (withImages) {
			picLayout.setVisibility(View.VISIBLE);
			try {
				JSONArray images = result.getJSONObject("data").getJSONArray("good_small_images");
				if (images.length() > 0) {
					for (int i = 0; i < images.length(); i++) {
						bannerView.addItem(images.getString(i), "", "", "", "");
					}
					// The banner interval is set to 10 * 60 * 1000 = 600000 ms, ten minutes.
					bannerView.setInterval(10 * 60 * 1000);

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (bannerView.items.size() < 2) {
				bannerView.setInterval(10 * 60 * 1000);
			}
			bannerView.isInfinite = false;
			updatePageIndicator(0);
			tipBg.setVisibility(View.GONE);
			picCountTv.setVisibility(View.VISIBLE);

		}
		try {
			JSONObject data = result.getJSONObject("data");
			// A non-zero good_isself adds a fixed bracketed prefix to the displayed title only;
			// goodShortTitle keeps the plain value.
			String isSelf = data.optInt("good_isself") == 0 ? "" : "[京东自营]";
			String title = isSelf + data.optString("good_short_title");
			goodShortTitle = data.optString("good_short_title");

			// A coupon_price of 0, 0.0, 0.00 or empty means no coupon and hides the coupon block;
			// otherwise .00 is stripped, so 5.00 shows as 5 but 5.50 stays.
			if (data.optString("coupon_price").equals("0") || data.optString("coupon_price").equals("0.0")
					|| data.optString("coupon_price").equals("0.00") || data.optString("coupon_price").length() == 0) {
				couponAmountTv.setText("暂无优惠券");
				couponDateTv.setText("");
				couponDateTv.setVisibility(View.GONE);
				couponBackground.setVisibility(View.GONE);

			} else {
				couponBackground.setVisibility(View.VISIBLE);
				couponAmountTv.setText(StringUtil.replace(data.optString("coupon_price"), ".00", "") + "元优惠券");

				// Appending 000 multiplies coupon_start and coupon_end by 1000 before they are
				// formatted, as for second-based timestamps.
				couponDateTv.setText("使用期限:\n" + TimeUtil.formatDate(data.optString("coupon_start") + "000") + "  -  "
						+ TimeUtil.formatDate(data.optString("coupon_end") + "000"));
			}
			EmojiHelper.setEmojiText(goodTitleTv, title);
			// The appended .0.0 gives a whole price a fractional part: 20 becomes 20.0.0, so
			// price[1] exists for the fraction display.
			String fanliPrice = data.optString("good_price_last_coupon") + ".0.0";

			String[] price = StringUtil.splitBetween(fanliPrice, ".");

			// Only the integer part is enlarged, by two nested big tags; the yen sign and the
			// dot-fraction keep the normal size.
			priceTv.setText(Html.fromHtml("<a>" + "¥" + "</a>" + "<a><big><big>" + price[0] + "</big></big></a>" + "<a>." + price[1] + "</a>"));

			originalPriceTv.setText("原价" + data.optString("good_price"));
			originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			lotteryTv.setText("领券购买");
			salesTv.setText("已售" + data.optString("moth_amount"));

			buyUrl = data.optString("buy_url");
			// The brokerage box and the share-earnings label appear only when buy_brokerage is
			// present and above 0.
			if (data.has("buy_brokerage") && data.optDouble("buy_brokerage") > 0) {
				brokerageBg.setVisibility(View.VISIBLE);
				brokerageTv.setText("¥" + data.optString("buy_brokerage"));
				shareTv.setText("分享赚" + data.optString("buy_brokerage") + "元");
			} else {
				brokerageBg.setVisibility(View.GONE);
				shareTv.setText("分享");
			}
			if (BrowseRecordDatabase.getInstance(this).hasShareRecord(goodId)) {
				favTv.setSelected(true);
			} else {
				favTv.setSelected(false);
			}
			// goodDesc is read from the launch JSON in onCreate, not from result, so refreshes
			// keep the first recommendation text.
			if (goodDesc.length() > 0) {
				recommendTv.setVisibility(View.VISIBLE);
				recommendTv.setText(Html.fromHtml(goodDesc));
			} else {
				recommendTv.setVisibility(View.GONE);
			}
			// The chumo view's touch listener stores each MotionEvent and returns false so the
			// touch is not consumed; the selection helpers read the stored event through
			// touchProvider.
			findViewById(R.id.chumo).setOnTouchListener(touchListener);

			// Title and recommendation each get a selection helper sharing one touch provider and
			// one listener; every showDetail call builds new helpers.
			SelectableTextHelper.Builder selector1 = new SelectableTextHelper.Builder(goodTitleTv);
			selector1.context = this;
			selector1.touchEventProvider = touchProvider;
			selector1.selectedColor = getResources().getColor(R.color.selected_blue);
			selector1.cursorHandleSize = 20.0f;
			selector1.cursorHandleColor = getResources().getColor(R.color.cursor_handle_color);
			selector1.build().selectListener = selectionListener;

			SelectableTextHelper.Builder selector2 = new SelectableTextHelper.Builder(recommendTv);
			selector2.context = this;
			selector2.touchEventProvider = touchProvider;
			selector2.selectedColor = getResources().getColor(R.color.selected_blue);
			selector2.cursorHandleSize = 20.0f;
			selector2.cursorHandleColor = getResources().getColor(R.color.cursor_handle_color);
			selector2.build().selectListener = selectionListener;

			// Upgrade and estimated-commission tags show only when getOrder is above 1 and
			// next_grade_name is non-empty; clearing first stops repeated calls from stacking
			// tags.
			if (UserSession.getOrder() > 1 && data.optString("next_grade_name").length() > 0) {
				couponFlow.removeAllViews();
				couponFlow.setVisibility(View.VISIBLE);
				couponFlow.addView(createTag("升级" + data.optString("next_grade_name") + "可赚佣金：" + data.optString("next_grade_buy_brokerage")),
						new ViewGroup.MarginLayoutParams(-2, -2));
				couponFlow.addView(createTag("预估佣金：" + data.optString("buy_brokerage")), new ViewGroup.MarginLayoutParams(-2, -2));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	View.OnTouchListener touchListener = (view, event) -> {
		touchEvent = event;
		return false;
	};
	MotionEvent touchEvent;
	SelectableTextHelper.TouchEventProvider touchProvider = new SelectableTextHelper.TouchEventProvider() {
		@Override
		public MotionEvent getTouchEvent() {
			return touchEvent;
		}
	};
	/**
	 * Logged-out users go straight to Caotao with leixing 2 and the raw selection; logged-in users
	 * first send the text to ClipUploader, with the loading dialog shown until its callback.
	 */
	SelectionListener selectionListener = new SelectionListener() {

		@Override
		public void onTextSelected(CharSequence selected) {
			loadingDialog.show();
			if (UserSession.isLoggedIn()) {
				new ClipUploader(selected.toString(), new ClipUploader.ClipCallback() {
					@Override
					public void onClip(String detail, String json) {
						loadingDialog.dismiss();
						String url = "";
						try {
							JSONObject item = new JSONObject(json);
							// When Caotao.isClosed is set, the parsed item goes to Caotao as
							// leixing 1 and the method returns; otherwise, or if that branch
							// throws, the fallback below sends leixing 2 with url if it was read,
							// else detail.
							if (Caotao.isClosed) {
								url = item.optString("data");
								try {
									DecimalFormat df = new DecimalFormat("#0.00");
									double price = item.optDouble("good_price");
									if (Double.isNaN(price)) {
										price = 0;
									}
									double coupon = item.optDouble("coupon_price");
									if (Double.isNaN(coupon)) {
										coupon = 0;
									}

									double friendPrice = price - coupon;
									String text = item.getString("good_title") + "\n" + "------------" + "\n" + "原价："
											+ df.format(price) + "元" + "\n" + "券后："
											+ df.format(friendPrice) + "元" + "\n" + "优惠券："
											+ df.format(coupon) + "元";

								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent intent = new Intent(AppContext.context, Caotao.class);
								intent.putExtra("leixing", 1);
								// NEW_TASK is needed because each Caotao start uses the
								// application context instead of an activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("neirong", item.toString());
								AppContext.context.startActivity(intent);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(AppContext.context, Caotao.class);
						intent.putExtra("leixing", 2);
						intent.putExtra("neirong", url.length() > 0 ? url : detail);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							AppContext.context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				loadingDialog.dismiss();
				Intent intent = new Intent(AppContext.context, Caotao.class);
				intent.putExtra("leixing", 2);
				intent.putExtra("neirong", selected.toString());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					AppContext.context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Builds a red single-line chip, ellipsized at the end, with 8dp horizontal and 3dp vertical
	 * padding and 14sp text.
	 */
	private TextView createTag(String text) {
		TextView tipView = new TextView(this);
		tipView.setTextColor(Color.parseColor("#fe4949"));
		tipView.setBackgroundResource(R.drawable.shape_bg_home_money);
		tipView.setGravity(Gravity.CENTER);
		tipView.setSingleLine(true);
		tipView.setEllipsize(TextUtils.TruncateAt.END);
		int verticalPadding = BGAFlowLayout.dpToPx(this, 3f);
		int horizontalPadding = BGAFlowLayout.dpToPx(this, 8f);
		tipView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		tipView.setTextSize(14);
		tipView.setText(text);
		return tipView;
	}

	@Override
	public final void onItemPick(int id, int position) {
		// Any picked item copies copyText after Sousuo.filterUnsafeChars; id and position are
		// ignored.
		DensityUtil.copyToClipboard(Sousuo.filterUnsafeChars(copyText));
		DensityUtil.showToast("已复制");
	}

	public final void updatePageIndicator(int position) {
		// 1-based counter: position 0 with five banner items shows 1/5.
		picCountTv.setText((position + 1) + "/" + bannerView.items.size());
	}

	/**
	 * Logged-out users are sent to login with request 601; with a buyUrl the trade app is opened,
	 * otherwise the detail is requested so showDetail can fill buyUrl.
	 */
	public final void buy() {
		if (UserSession.isLoggedIn()) {
			if (buyUrl.length() > 0) {
				TradeNavigator.openJdApp(okxiangqingjd.this, buyUrl);
			} else {
				netRequest.requestDetail(goodId, couponUrl);
			}
		} else {
			startActivityForResult(new Intent(this, Denglu.class), 601);
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login state is checked, not resultCode; the dialog shown here is dismissed by
        // onObjectLoaded.
        if (requestCode == 601 && UserSession.isLoggedIn()) {
            loadingDialog.show();
            netRequest.requestDetail(goodId, couponUrl);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };
    long timeMark = 0;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Xiangqing"); // 保证 onPageEnd 在onPause
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is used in onPause so the analytics start and end calls pair up.
		MobclickAgent.onPageStart("Xiangqing"); // 统计页面
		MobclickAgent.onResume(this);
	}

	/**
	 * Created in onCreate before any listener is wired; buy, share and onActivityResult call
	 * requestDetail on it.
	 */
	GoodDetailRequest netRequest;
}
