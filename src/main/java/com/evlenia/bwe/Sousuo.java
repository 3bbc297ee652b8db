/*
 * Runs a login-gated product search screen: a keyword field with history, hot-word and debounced
 * suggestion tags, two filter views, a sort panel and a two-column product grid with
 * pull-to-refresh and scroll-triggered paging. Every entry point (keyboard action, tag tap, filter
 * change, returning from login) funnels into search(), which records history, clears the grid and
 * calls requestFirstPage(). Page requests are signed GET calls whose request code selects the
 * reply path in onStringResult: codes 1000 and 1001 clear the list and re-enter as 2000 and 2001,
 * which parse and append items. The usenewit flag and the shaixuantiaojian query suffix, both
 * copied from the filter views, decide which endpoint and parameters every page request uses.
 */
package com.evlenia.bwe;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.cyvavan.flowlayout.BGAFlowLayout;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.database.HistoryStore;
import com.selrorio.keshi.Gaojishaixuan;
import com.selrorio.keshi.Gaojishaixuan2;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.net.request.HotWordRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;
import com.d.a.DensityUtil;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own filter listener and as the ResultListener for product requests, so all
 * first-page and next-page replies land in onStringResult and are told apart only by their integer
 * request code.
 */
public class Sousuo extends okActivity implements Gaojishaixuan2.OnFilterListener, ResultListener {
	/**
	 * Static, so one store is shared by every instance of this screen; onCreate creates it only
	 * while it is still null.
	 */
	static HistoryStore historyStore;
	TextView mengban;
	LinearLayout shaixuanneirong;
	LinearLayout neirong;
	View zonghe_xaing_bj, zonghe_xaing_ks;
	View shaixuan_chongzhi, shaixuan_queding;
	TextView leibie_tab_zongge1, leibie_tab_zongge2, leibie_tab_zongge3, leibie_tab_zongge4;
	EditText text;
	BGAFlowLayout mFlowLayout;
	LinearLayout daixuan;
	RecyclerView mRecyclerView;
	SwipeRefreshLayout swipeRefreshLayout;
	RelativeLayout dibubj;
	TextView More;
	LinearLayout kongbaibu;
	LinearLayout jrt_dengdai;
	MaterialProgressBarx jrt_dengdaidonghua;
	TextView statusText;
	LinearLayout statusLayout;
	/**
	 * Message codes: 1 hides both status views, 2 shows both, 3 shows only the text, 4 hides only
	 * the text; other codes do nothing.
	 */
	Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 1:
					statusText.setVisibility(View.INVISIBLE);
					statusLayout.setVisibility(View.INVISIBLE);
					return;
				case 2:
					statusText.setVisibility(View.VISIBLE);
					statusLayout.setVisibility(View.VISIBLE);
					return;
				case 3:
					statusText.setVisibility(View.VISIBLE);
					return;
				case 4:
					statusText.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Unregistering happens both here and in finish(), so the registry entry goes away whether the
	 * screen is finished by code or destroyed by the system.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityRegistry.getInstance().unregister(pageTag);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityRegistry.getInstance().unregister(pageTag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tag combines the class name with the registry's counter, so separate instances are
		// stored under separate keys.
		pageTag = "Sousuo" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageTag, this);
		// Both product endpoints share the same decrypted base and differ only in path; suggestUrl
		// below is a separate decrypted address used as-is.
		goodsUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=")
				+ "/v1//app/classify/getTbcGoods";
		superSearchUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=")
				+ "/v1/app/good/superSearchGood";
		suggestUrl = ImageUrlUtil.decryptUrl("uTMz0Kwe4ZVx6gWIhQzyK3KNoPUFffjGwBlRmFV+GYU=");
		setContentView(R.layout.tjsousuo_x);

		// 覆盖沉浸
		View topPlaceholder = findViewById(R.id.chenjin);
		// The placeholder view at the top is passed so the immersive status bar can reserve space
		// above the content.
		StatusBarHelper.applyImmersive(this, new View[]{topPlaceholder});

		neirong = ((LinearLayout) findViewById(R.id.rizhi));
		lishi_linearLayout = findViewById(R.id.lishi);
		liucheng = ((BGAFlowLayout) findViewById(R.id.flowlayout3));
		lishi_qk = ((ImageView) findViewById(R.id.qklishi));
		shaixuan_chongzhi = findViewById(R.id.shaixuan_chongzhi);

		shaixuan_chongzhi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {}
		});
		shaixuan_queding = findViewById(R.id.shaixuan_queding);
		shaixuan_queding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The confirm button takes mode and query suffix from the slide-in panel view
				// (gaojishaixuan), not from the inline bar, then searches and closes the mask and
				// panel.
				usenewit = gaojishaixuan.isSiteSearchMode();
				shaixuantiaojian = gaojishaixuan.get搜索参数();
				search();
				mengban.startAnimation(fadeOut);
				mengban.setVisibility(View.GONE);
				text.setSingleLine(true);
				shaixuanneirong.startAnimation(slideOut);
				shaixuanneirong.setVisibility(View.GONE);
			}
		});
		// This inline filter bar reports changes back through OnFilterListener (onFilterChanged,
		// onSortSelected), because this activity is passed as its listener.
		gaojishaixuan2 = new Gaojishaixuan2(Sousuo.this,
		        Sousuo.this);
		gaojishaixuan2.setBackgroundColor(
		        android.graphics.Color.WHITE);
		LinearLayout.LayoutParams paramsA=new LinearLayout.LayoutParams(
		        ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT );
		fadeOut = AnimationUtils.loadAnimation(Sousuo.this, R.anim.ok_danchudanru_danchu);
		fadeIn = AnimationUtils.loadAnimation(Sousuo.this, R.anim.ok_danchudanru_danru);
		// All four animations use 266 ms so the mask fade and the panel slide finish together;
		// slideIn starts one parent width to the right and ends in place, and slideOut does the
		// reverse.
		fadeOut.setDuration(266);
		fadeIn.setDuration(266);

		// 创建从右向左的滑动动画（进入）
		slideIn = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		slideIn.setDuration(266);
		// 创建从左向右的滑动动画（退出）
		slideOut = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		slideOut.setDuration(266);
		zhankai = ((TextView) findViewById(R.id.gengduo_shaixuan));
		mengban = ((TextView) findViewById(R.id.mengban));
		shaixuanneirong = ((LinearLayout) findViewById(R.id.shaixuanneirong));
		// Index 0 puts the inline filter bar above the list that is added to the same container
		// later; the panel view goes at index 1 of the slide-in container.
		neirong.addView(gaojishaixuan2, 0, paramsA);
		shaixuanneirong.addView(gaojishaixuan = new Gaojishaixuan(Sousuo.this), 1, paramsA);

		// Opening the panel hides the keyboard first, then fades in the mask and slides the panel
		// in from the right.
		zhankai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				hideKeyboard();
				mengban.startAnimation(fadeIn);
				mengban.setVisibility(View.VISIBLE);
				shaixuanneirong.startAnimation(slideIn);
				shaixuanneirong.setVisibility(View.VISIBLE);
			}
		});

		// Tapping the mask closes the panel and runs applyFilter(), so closing it can start a new
		// search from the inline bar's state.
		mengban.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mengban.startAnimation(fadeOut);
				mengban.setVisibility(View.GONE);
				// 应用筛选
				applyFilter();
				text.setSingleLine(true);
				shaixuanneirong.startAnimation(slideOut);
				shaixuanneirong.setVisibility(View.GONE);
			}
		});

		// === 排序面板 ===
		zonghe_xaing_bj = findViewById(R.id.zonghe_xaing_bj);
		zonghe_xaing_ks = findViewById(R.id.zonghe_xaing_ks);

		// 四个Tab
		leibie_tab_zongge1 = ((TextView) findViewById(R.id.leibie_tab_zongge1));
		leibie_tab_zongge2 = ((TextView) findViewById(R.id.leibie_tab_zongge2));
		leibie_tab_zongge3 = ((TextView) findViewById(R.id.leibie_tab_zongge3));
		leibie_tab_zongge4 = ((TextView) findViewById(R.id.leibie_tab_zongge4));

		// 点击空白区域关闭
		zonghe_xaing_bj.setOnTouchListener(new View.OnTouchListener() {
			// Any touch hides the sort panel; returning false leaves the touch unconsumed so it
			// still reaches other handlers.
			public boolean onTouch(View v, MotionEvent event) {
				zonghe_xaing_bj.setVisibility(View.GONE);
				return false;
			}
		});

		// Tab点击事件
		leibie_tab_zongge1.setOnClickListener(leibie_tabmodal_zhankai_wnshow);
		leibie_tab_zongge2.setOnClickListener(leibie_tabmodal_zhankai_wnshow);
		leibie_tab_zongge3.setOnClickListener(leibie_tabmodal_zhankai_wnshow);
		leibie_tab_zongge4.setOnClickListener(leibie_tabmodal_zhankai_wnshow);

		// 热门搜索
		rexiao_lc = findViewById(R.id.remen);
		mFlowLayout2 = ((BGAFlowLayout) findViewById(R.id.flowlayout2));
		// 加载热门搜索词
		HotWordRequest hotWordRequest = new HotWordRequest(new HotWordRequest.HotWordCallback() {
			@Override
			public void onResult(org.json.JSONArray data) {
				// The hot-word section stays hidden unless at least one word arrives; each word
				// becomes a tag that searches when tapped.
				if (data.length() > 0) {
					for (int i = 0; i < data.length(); i++) {
						try {
							TextView tagView = createTagView(data.getString(i));
							tagView.setOnClickListener(calickListener);
							ViewGroup.MarginLayoutParams tagParams = new ViewGroup.MarginLayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							mFlowLayout2.addView(tagView, mFlowLayout2.getChildCount() - 1, tagParams);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					rexiao_lc.setVisibility(View.VISIBLE);
				}
			}
		});
		// The hot-word request is fired once per onCreate; its tags are only ever added to
		// mFlowLayout2, never cleared.
		hotWordRequest.requestHotWord();

		// 清空历史 - 颜色 #999999
		lishi_qk.setColorFilter(android.graphics.Color.parseColor("#999999"));
		lishi_qk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears stored history, removes its tags and hides the history section in one
				// step.
				historyStore.clearAll();
				mFlowLayout.removeAllViews();
				lishi_linearLayout.setVisibility(View.GONE);
			}
		});
		// Assigned here, after the clear-history listener is set, but before showHistory() and any
		// search reads it.
		if (historyStore==null){
			historyStore= new HistoryStore(Sousuo.this);
		}
		liebiaokong = ((LinearLayout) findViewById(R.id.baoqian));
		jrt_dengdai = ((LinearLayout) findViewById(R.id.jrt_dengdai));
		jrt_dengdaidonghua = (MaterialProgressBarx) findViewById(R.id.jrt_dengdaidonghua);
		text = ((EditText) findViewById(R.id.text));
		daixuan = ((LinearLayout) findViewById(R.id.daixuan));
		kongbaibu = ((LinearLayout) findViewById(R.id.kongbaibu));
		dibubj = ((RelativeLayout) findViewById(R.id.dibubj));

		// Tapping the blank area hides the keyboard (which also shows the fugai overlay) and the
		// history/suggestion box.
		kongbaibu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				hideKeyboard();
				daixuan.setVisibility(View.INVISIBLE);
				text.setSingleLine(true);
			}
		});
		daixuan.setVisibility(View.INVISIBLE);
		text.setSingleLine(true);
		fugai = ((TextView) findViewById(R.id.fugai));
		More = ((TextView) findViewById(R.id.gengduo));
		this.More.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
		More.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				// scrollSettled becomes true only 50 ms after the last scroll event, so the button
				// does nothing while the list is still moving.
				if (scrollSettled){
					// 滚动停稳后才能重新搜索，防止滚动未停稳时频繁刷新
					search();
				}
			}
		});
		fugai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				showHistory();
				showKeyboard();
			}
		});
		mFlowLayout = ((BGAFlowLayout) findViewById(R.id.flowlayout));
		text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView paramAnonymousTextView, int enteredKeyCode, KeyEvent paramAnonymousKeyEvent) {
				// Any editor action searches; returning false leaves the editor's default handling
				// in place.
				search();
				return false;
			}
		});
		TextWatcher sss = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// kz holds the last text that suggestions were requested for, so repeated
				// callbacks with unchanged text send no request.
				if (text.getText().toString().length()> 0) {
					if (!kz.equals(text.getText().toString())) {
						kz = text.getText().toString();
						// Debounce: any pending message 99 is dropped and a new one queued 50 ms
						// out, so fast typing sends one suggestion request after the pause.
						suggestHandler.removeMessages(99);
						suggestHandler.sendEmptyMessageDelayed(99, 50);
					}
				} else {
					// Empty field: suggestions are hidden, and history is rebuilt only when kz was
					// non-empty, i.e. once per transition to empty.
					liucheng.setVisibility(View.GONE);
					if (kz.length() > 0) {
						kz = "";
						mFlowLayout.removeAllViews();
						List<Map<String, Object>> query_liulan = historyStore.queryRecent();
						if (query_liulan.size() > 0) {
							for (int ii = 0; ii < query_liulan.size(); ii++) {
								TextView text_liulan_a = createTagView(query_liulan.get(ii).get("标题").toString());
								text_liulan_a.setOnClickListener(calickListener);
								ViewGroup.MarginLayoutParams text_liulan_b = new ViewGroup.MarginLayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								mFlowLayout.addView(text_liulan_a, mFlowLayout.getChildCount() - 1, text_liulan_b);
							}
							lishi_linearLayout.setVisibility(View.VISIBLE);
						} else {
							lishi_linearLayout.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		};
		// The watcher is attached after the field and flow layouts are found, since it uses both.
		text.addTextChangedListener(sss);
		//展示历史
		showHistory();
		// 返回按钮
		ImageView houtui_BTN = (ImageView) findViewById(R.id.houtui);
		houtui_BTN.setColorFilter(
				ContextCompat.getColor(this, R.color.fenggezhuse2));

		houtui_BTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				finish();
			}
		});
		//返回直接顶部按钮
		zhidingbutton = (ImageButton) findViewById(R.id.zhiding);
		zhidingbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				// Jumping to the top also reloads the first page; pendingRefresh is cleared first
				// so the reply does not treat it as a pull-to-refresh.
				mRecyclerView.scrollToPosition(0);
				pendingRefresh = false;
				requestFirstPage();
				zhidingbutton.setVisibility(View.GONE);
			}
		});
		zhidingbutton.setColorFilter(Color.parseColor("#808080"));
		// The list is built in code and later placed inside a SwipeRefreshLayout that is added to
		// the content container.
		mRecyclerView = new RecyclerView(this);
		try {
			AppUtils.disableItemAnimations(mRecyclerView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRecyclerView.setBackgroundColor(Color.parseColor("#E5E5E5"));
		// Two spans: regular product cells take one span, so two fit per row.
		final okGridLayoutManager layoutManager = new okGridLayoutManager(this, 2);
		mRecyclerView.setLayoutManager(layoutManager);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// View type 0 takes one span (half width); type -99 and every other type take the
				// full two spans, e.g. a footer row.
				int itemType = mRecyclerView.getAdapter().getItemViewType(position);
				//通过getItemViewType()获取到的类型，与Adapter里面重写的getItemViewType方法一致。
				if (itemType == 0) {
					return 1;
				} else if (itemType == 4) {
					return layoutManager.getSpanCount();
				} else if (itemType == -99) {
					return 2;
				} else {
					return layoutManager.getSpanCount();
				}
			}
		});
		// 设置Item之间的间距
		mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
				int spanSize = params.getSpanSize();
				int spanIndex = params.getSpanIndex();
				// Full-width rows get no spacing; the left column gets 2 dp on its right and the
				// right column 2 dp on its left, giving a 4 dp gutter, plus 2 dp above and below
				// each cell.
				if (spanSize == layoutManager.getSpanCount()) {
				} else if (spanIndex == 0) {
					outRect.right = DensityUtil.dp2px(2);
					outRect.top = DensityUtil.dp2px(2);
					outRect.bottom = DensityUtil.dp2px(2);
				} else {
					outRect.left = DensityUtil.dp2px(2);
					outRect.top = DensityUtil.dp2px(2);
					outRect.bottom = DensityUtil.dp2px(2);
				}
			}
		});
		// The adapter starts with no more pages and no loading footer; pendingRefresh is true
		// until the first search.
		mAdapter = new ProductListAdapter4(this);
		isLoadingMore = false;
		mAdapter.hasMoreData = false;
		mAdapter.setFooterLoading(false);
		pendingRefresh = true;
		mRecyclerView.setAdapter(mAdapter);
		swipeRefreshLayout = new SwipeRefreshLayout(this);
		mRecyclerView.setTag(56);
		swipeRefreshLayout.setTag(56);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light , android.R.color.holo_green_light ,
				android.R.color.holo_blue_bright , android.R.color.holo_orange_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh only reloads when a search has already run; with no keyword the
				// spinner is left as is.
				if (searchKeyword.length() > 0) {
					// 下拉刷新，重新加载第一页
					pendingRefresh = true;
					requestFirstPage();
				}
			}
		});
		swipeRefreshLayout.setEnabled(true);
		swipeRefreshLayout.addView(mRecyclerView);
		// scrollListener drives the back-to-top button, the scrollSettled flag and next-page
		// loading.
		mRecyclerView.setOnScrollListener(scrollListener);
		LinearLayout.LayoutParams paramsC = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		paramsC.weight = 1;
		// Weight 1 lets the list fill the space left below the inline filter bar.
		neirong.addView(swipeRefreshLayout, paramsC);
		mAdapter.setShowFooter(false);
		// Marks the next first-page reply as the first of this session, enabling the one-time
		// advanced-mode retry in onStringResult.
		doChaXun_true = true;
		// 从外部Intent恢复搜索（如果有传入）
		try {
			// getInt returns 0 when "leixing" is absent, so only an explicit 1 starts a search;
			// missing extras throw and fall into the catch below.
			int a=getIntent().getExtras().getInt("leixing");
			if (a==1){
				// 先过滤掉无关字符，再赋值
				String raw = getIntent().getExtras().getString("sousuo");
				// A null "sousuo" extra makes filterUnsafeChars throw, which also ends up in the
				// catch branch.
				String cleaned = filterUnsafeChars(raw);
				text.setText(cleaned);
				// 外部搜索默认用高级搜索模式
				gaojishaixuan2.switchToAdvancedSearch();
				doChaXun_true = true;
				usenewit = gaojishaixuan2.isSearchMode;
				shaixuantiaojian = gaojishaixuan2.get搜索参数();
				search();
				mengban.startAnimation(fadeOut);
				mengban.setVisibility(View.GONE);
				text.setSingleLine(true);
				shaixuanneirong.startAnimation(slideOut);
				shaixuanneirong.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 无外部搜索词时，默认高级搜索模式 + 弹出键盘
			gaojishaixuan2.switchToAdvancedSearch();
			usenewit = gaojishaixuan2.isSearchMode;
			shaixuantiaojian = gaojishaixuan2.get搜索参数();
			showKeyboard();
		}
	}
	/**
	 * 只保留 :/?&¥=.%￥ 空格 + 以及汉字、数字和字母
	 */
	public static String filterUnsafeChars(String text) {
		// Builds a new string keeping only the listed characters; e.g. "Hi! 你好-1" becomes "Hi
		// 你好1", since "!" and "-" are dropped and the space is kept.
		StringBuilder safeText = new StringBuilder();
		int length = text.length();

		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			// Indices 0 to 10 cover all eleven characters of the allowed set; the range 0x4E00 to
			// 0x9FA5 keeps common CJK ideographs; everything else, including other letters and
			// symbols, is dropped.
			if (c == ":/?&¥=.%￥ +".charAt(0) || c == ":/?&¥=.%￥ +".charAt(1)
					|| c == ":/?&¥=.%￥ +".charAt(2) || c == ":/?&¥=.%￥ +".charAt(3)
					|| c == ":/?&¥=.%￥ +".charAt(4) || c == ":/?&¥=.%￥ +".charAt(5)
					|| c == ":/?&¥=.%￥ +".charAt(6) || c == ":/?&¥=.%￥ +".charAt(7)
					|| c == ":/?&¥=.%￥ +".charAt(8) || c == ":/?&¥=.%￥ +".charAt(9)
					|| c == ":/?&¥=.%￥ +".charAt(10) || c >= 0x4E00 && c <= 0x9FA5
					|| c >= '0' && c <= '9'
					|| c >= 'A' && c <= 'Z'
					|| c >= 'a' && c <= 'z') {
				safeText.append(c);
			}
		}
		return safeText.toString();
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		try {
			// Repeats the external-search path for an already open screen, but uses the raw extra
			// text and the inline bar's current mode.
			int a=intent.getExtras().getInt("leixing");
			if (a==1){
				//拿去参数，搜索赋值
				text.setText(intent.getExtras().getString("sousuo"));
				doChaXun_true = true;
				usenewit = gaojishaixuan2.isSearchMode;
				shaixuantiaojian = gaojishaixuan2.get搜索参数();
				search();
				mengban.startAnimation(fadeOut);
				mengban.setVisibility(View.GONE);
				text.setSingleLine(true);
				shaixuanneirong.startAnimation(slideOut);
				shaixuanneirong.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startLogin() {
		// Request code 601 is matched in onActivityResult to retry the search once login succeeds.
		startActivityForResult(new Intent(this, Denglu.class), 601);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the login screen with a logged-in session triggers the search again;
		// cancelling does nothing.
		if (requestCode == 601 && UserSession.isLoggedIn()) {
			search();
		}
	}

	public final void search() {
		// Every search path passes through here, so a logged-out user is always sent to login
		// before any request is made.
		if (!UserSession.isLoggedIn()) {
			startLogin();
			return;
		}
		// 识别到可直接跳转的内容时不再搜索
		boolean isShop = Caotao.startShopActivity(this, text.getText().toString());
		if (isShop) {
			return;
		}
		if (!(text.getText().toString().length() > 0)) {
			return;
		}
		// Blocks repeated submits by disabling the field and the More button for 1500 ms.
		text.setEnabled(false);
		More.setEnabled(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				text.setEnabled(true);
				More.setEnabled(true);
			}
		}, 1500);
		jrt_dengdai.setVisibility(View.VISIBLE);
		// searchKeyword is the value that page requests use, so paging keeps the submitted keyword
		// even if the field is edited later.
		searchKeyword = text.getText().toString();
		hideKeyboard();
		daixuan.setVisibility(View.INVISIBLE);
		text.setSingleLine(true);
		if (text.getText().toString().length() > 0) {
			// Saves the text as both arguments of saveEntry, which showHistory later reads back
			// under the "标题" key.
			historyStore.saveEntry(text.getText().toString(), text.getText().toString());
		}
		Map<String, String> params = new HashMap<String, String>();
		Properties properties = new Properties();
		properties.setProperty("特惠搜索", text.getText().toString());
		// Clears the grid before the request so old results are gone while the new first page
		// loads.
		mAdapter.products = new ArrayList<>();
		mAdapter.refreshItems();
		zhidingbutton.setVisibility(View.GONE);
		requestFirstPage();
		// Set after the request is sent, so a reply to a normal search is not treated as a
		// pull-to-refresh.
		pendingRefresh = false;
		mAdapter.setShowFooter(false);
	}
	/**
	 * 请求第一页数据 - 使用 getTbcGoods 或 superSearchGood
	 */
	public final void requestFirstPage() {
		// Hides the empty-result layout and turns the footer into a loader until the reply decides
		// whether more pages exist.
		liebiaokong.setVisibility(View.GONE);
		mAdapter.hasMoreData = false;
		mAdapter.setFooterLoading(true);
		int sendsX = 0;
		if (usenewit) {
			// Advanced mode asks for 20 items from offset 0; the filter suffix is appended as-is
			// after the keyword, then a timestamp and a signature built over the full URL.
			String par_c = "limit=" + 20 + "&offset=" + (sendsX) + "&keyword=" + UrlUtil.encode(searchKeyword, "utf-8") + shaixuantiaojian;
			String[] strings=new String[]{"token"};
			String[] stringa= new String[]{ UserSession.getToken()};

			String timestamp = TimeUtil.currentTimestamp(2);
			String urlWithTimestamp = goodsUrl + "?" + par_c + "&timestamp=" + timestamp;
			String sign = ImageUrlUtil.signQuery(urlWithTimestamp);
			// Code 1000 with a 5 s timeout routes the reply to the getTbcGoods branch; the other
			// mode uses code 1001 and a 10 s timeout.
			sendRequest(1000, urlWithTimestamp + sign, strings, stringa, "UTF-8", 5000, "GET");
		} else {
			String par_c = "page=" + (1) + "&keyword=" + UrlUtil.encode(searchKeyword, "utf-8") + shaixuantiaojian;
			String[] strings=new String[]{"token"};
			String[] stringa= new String[]{ UserSession.getToken()};

			String timestamp = TimeUtil.currentTimestamp(2);
			String urlWithTimestamp = superSearchUrl + "?" + par_c + "&timestamp=" + timestamp;
			String sign = ImageUrlUtil.signQuery(urlWithTimestamp);
			sendRequest(1001, urlWithTimestamp + sign, strings, stringa, "UTF-8", 10000, "GET");
		}
	}

	/**
	 * 展示历史
	 */
	public void showHistory(){
		// Opens the history box, rebuilds its tags from queryRecent() and hides the section when
		// nothing is stored.
		daixuan.setVisibility(View.VISIBLE);
		// Multi-line while the history box is open; every closing path sets single-line again.
		text.setSingleLine(false);
		mFlowLayout.removeAllViews();
		//拿出浏览历史;
		List<Map<String, Object>> query_liulan = historyStore.queryRecent();
		if (query_liulan.size() > 0) {
			for (int ii=0;ii<query_liulan.size();ii++){
				TextView text_liulan_a = createTagView(query_liulan.get(ii).get("标题").toString());
				text_liulan_a.setOnClickListener(calickListener);
				ViewGroup.MarginLayoutParams text_liulan_b = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mFlowLayout.addView(
						text_liulan_a,
						mFlowLayout.getChildCount() - 1, text_liulan_b);
			}
			lishi_linearLayout.setVisibility(View.VISIBLE);
		} else {
			lishi_linearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建流式布局中的标签
	 */
	final TextView createTagView(String label) {
		// Shared by history, hot words and suggestions, so all tags look the same; long labels are
		// cut to one line ending in an ellipsis.
		TextView tagView = new TextView(this);
		tagView.setTextColor(Color.parseColor("#4F4F4F"));
		tagView.setBackgroundResource(R.drawable.textview_bg);
		tagView.setGravity(Gravity.CENTER);
		tagView.setSingleLine(true);
		tagView.setEllipsize(TextUtils.TruncateAt.END);
		// Padding is 7 dp top and bottom and 9 dp left and right, converted to pixels for the
		// current screen.
		int verticalPadding = BGAFlowLayout.dpToPx(this, 7.0f);
		int horizontalPadding = BGAFlowLayout.dpToPx(this, 9.0f);
		tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		tagView.setText(label);
		return tagView;
	}

	/**
	 * 发起网络请求
	 * @param par_a 请求序号
	 * @param par_b 网址
	 * @param par_c 请求头名称
	 * @param par_d 请求头值
	 * @param par_e 编码格式
	 * @param par_f 超时
	 * @param methodi 请求方式
	 */
	public final void sendRequest(int par_a,String par_b,String [] par_c, String [] par_d, String par_e,int par_f, String methodi) {
		// No request body is passed (null) for these GETs; results come back to this activity's
		// onStringResult or onBytesResult.
		new HttpRequest(par_a,par_b,null,par_c,par_d, par_e,par_f,this,methodi,true);
	}

	/// 网络返回数据
	@Override
	public final void onStringResult(String par_a, String par_b, int par_c) {
		// First-page reply in advanced mode: stops the refresh spinner after a pull-to-refresh,
		// clears items, hides the loader, then reuses the 2000 branch for parsing.
		if (par_c==1000) {
			if (mAdapter.products.size() > 0 || pendingRefresh) {
				// 由下拉刷新发起请求：取消刷新图标显示
				swipeRefreshLayout.setRefreshing(false);
				pendingRefresh = false;
			}
			mAdapter.products = new ArrayList<>();// 置空待添加商品数据
			jrt_dengdai.setVisibility(View.INVISIBLE);// 隐藏加载动效
			// Adding 1000 turns 1000 into 2000, so first-page and next-page replies share one
			// parser, while only the first page clears the list.
			onStringResult(par_a, par_b, par_c+1000);
		}
		if (par_c==2000) {
			// 加载更多重置
			if (mAdapter.products.size() > 0 || pendingRefresh) {
				pendingRefresh = false;
			}
			isLoadingMore = false;
			mAdapter.isRefreshing = false;
			try {
				JSONObject object = new JSONObject(par_a);
				JSONArray a = object.getJSONArray("data");
				// 首次搜索无结果时，切换高级搜索再重搜一次
				if (doChaXun_true && mAdapter.products.size() == 0 && a.length() == 0) {
					gaojishaixuan2.switchToAdvancedSearch();
					usenewit = gaojishaixuan2.isSearchMode;
					shaixuantiaojian = gaojishaixuan2.get搜索参数();
					search();
				}
				doChaXun_true = false;
				for (int i = 0; i < a.length(); i++) {
					JSONObject o = a.getJSONObject(i);
					mAdapter.products.add(o);
				}
				// 返回20个 = 还可能有下一页, 返回<20 = 没有下一页
				if (a.length() == 20) {
					mAdapter.hasMoreData = true;
					mAdapter.setFooterLoading(true);
				} else {
					mAdapter.hasMoreData = false;
					mAdapter.setFooterLoading(false);
				}
				mAdapter.refreshItems();
			} catch (JSONException e) {
				// A reply that is not valid JSON (including an empty one) stops paging and shows
				// whatever was already loaded.
				e.printStackTrace();
				mAdapter.hasMoreData = false;
				mAdapter.setFooterLoading(false);
				mAdapter.refreshItems();
			}
			// 如果无数据，显示空提示布局，隐藏 Footer
			if (mAdapter.products.size() == 0) {
				liebiaokong.setVisibility(View.VISIBLE);
				mAdapter.setShowFooter(false);
			} else {
				mAdapter.setShowFooter(true);
				liebiaokong.setVisibility(View.GONE);
			}
		}
		// First-page reply from superSearchGood; same steps as code 1000 but parsed as 2001.
		if (par_c==1001) {
			if (mAdapter.products.size() > 0 || pendingRefresh) {
				swipeRefreshLayout.setRefreshing(false);
				pendingRefresh = false;
			}
			mAdapter.products = new ArrayList<>();
			jrt_dengdai.setVisibility(View.INVISIBLE);
			onStringResult(par_a, par_b, par_c+1000);
		}
		if (par_c==2001) {
			if (mAdapter.products.size() > 0 || pendingRefresh) {
				pendingRefresh = false;
			}
			isLoadingMore = false;
			mAdapter.isRefreshing = false;
			try {
				JSONObject object = new JSONObject(par_a);
				// This endpoint nests the item array one level deeper, under data.data, and has no
				// advanced-mode retry.
				JSONArray a = object.getJSONObject("data").getJSONArray("data");
				for (int i = 0; i < a.length(); i++) {
					JSONObject o = a.getJSONObject(i);
					mAdapter.products.add(o);
				}
				// 返回20个 = 还可能有下一页, 返回<20 = 没有下一页
				if (a.length() == 20) {
					mAdapter.hasMoreData = true;
					mAdapter.setFooterLoading(true);
				} else {
					mAdapter.hasMoreData = false;
					mAdapter.setFooterLoading(false);
				}
				mAdapter.refreshItems();
			} catch (JSONException e) {
				e.printStackTrace();
				mAdapter.hasMoreData = false;
				mAdapter.setFooterLoading(false);
				mAdapter.refreshItems();
			}
			// With nothing loaded the empty layout replaces the footer; otherwise the footer is
			// shown.
			if (mAdapter.products.size() == 0) {
				liebiaokong.setVisibility(View.VISIBLE);
				mAdapter.setShowFooter(false);
			} else {
				mAdapter.setShowFooter(true);
				liebiaokong.setVisibility(View.GONE);
			}
		}
		neirong.getMeasuredHeight();
		mAdapter.products.size();
		DensityUtil.dp2px(97);
	}

	@Override
	public final void onBytesResult(byte[] par_a, String par_b, int par_c) {
		// A null body becomes an empty string, which fails JSON parsing and so ends as an empty or
		// unchanged list with paging off.
		if (par_a != null){
			onStringResult(new String(par_a), par_b, par_c);
		}else{
			onStringResult("", par_b, par_c);
		}
	}

	/**
	 * 隐藏键盘并显示覆盖层
	 */
	public final void hideKeyboard() {
		// The fugai overlay sits over the field while the keyboard is hidden; tapping it reopens
		// history and the keyboard.
		fugai.setVisibility(View.VISIBLE);
		((InputMethodManager) getSystemService("input_method"))
		        .hideSoftInputFromWindow(text.getApplicationWindowToken(), 0);
	}

	/**
	 * 隐藏覆盖层并显示键盘
	 */
	public final void showKeyboard() {
		fugai.setVisibility(View.GONE);
		((InputMethodManager) getSystemService("input_method"))
				.showSoftInput(text, 0);
		text.setFocusable(true);
		text.setFocusableInTouchMode(true);
		// 弹出键盘时，光标自动移动到文字末端
		text.setSelection(text.getText().toString().length());
		text.requestFocus();
		// The keyboard request is repeated 300 ms later from a Timer, after focus has been
		// requested.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager =
						(InputMethodManager)text.getContext()
								.getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(text, 0);
			}
		}, 300);
	}


	/**
	 * products holds the raw JSONObjects of all loaded pages; its size drives the next page number
	 * and the empty-state check.
	 */
	public ProductListAdapter4 mAdapter;


	/**
	 * Reused by every suggestion request: index 0 holds Connection, index 1 Content-Type.
	 */
	public String[] headerNames = new String[2];
	public String [] headerValues = new String[2];

	public View lishi_linearLayout;
	public ImageView lishi_qk;

	public View rexiao_lc;
	/**
	 * Last text suggestions were requested for; reset to "" when the field is emptied.
	 */
	public String kz ="";
	String searchKeyword = "";
	/**
	 * Each debounced message bumps shabiyiwu and uses it as the request code, so only the newest
	 * suggestion reply is applied.
	 */
	public Handler suggestHandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			shabiyiwu ++;
			String TS= TimeUtil.currentTimestamp(1);
			// kz is URL-encoded as the q parameter; a timestamp makes each request URL different.
			String url = suggestUrl+"?code=utf-8&q=" + UrlUtil.encode(kz,"utf-8") + "&_ksTS="+TS+"_1322&callback=jsonp1323&k=1&area=c2c&bucketid=20";
			headerNames[0]="Connection";
			headerValues[0]="keep-alive";
			headerNames[1]="Content-Type";
			headerValues[1]="application/x-www-form-urlencoded";

			// 发送网络请求
			new HttpRequest(shabiyiwu, url,null, headerNames,headerValues,"utf-8",5000, suggestListener, "GET", true);
		}
	};
	public ResultListener suggestListener = new ResultListener() {

		@Override
		public void onStringResult(String par_a, String par_b, int par_c) {
			// 过滤过期的请求响应
			if (par_c==shabiyiwu){
				// 去掉 jsonp 回调外壳
				String jsjs = StringUtil.mid(par_a,(StringUtil.indexOf(par_a,"(",0))+1,par_a.length()-StringUtil.indexOf(par_a,"(",0)-2);
				try {
					//解析数据
					JSONObject object = new JSONObject(jsjs);
					// Each entry of result is itself an array; element 0 is the suggestion text,
					// which may contain HTML that fromHtml strips.
					JSONArray a = object.getJSONArray("result");

					liucheng.removeAllViews();
					for (int i = 0; i < a.length(); i++) {
						JSONArray jsonshuzu = a.getJSONArray(i);
						// Html.fromHtml() 用于去掉网页标签
						TextView a_TV = createTagView(Html.fromHtml(jsonshuzu.getString(0)).toString());
						a_TV.setOnClickListener(calickListener);
						ViewGroup.MarginLayoutParams b = new ViewGroup.MarginLayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						liucheng.addView(a_TV, b);
					}
					liucheng.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onBytesResult(byte[] par_a, String par_b, int par_c) {

		}
	};
	public BGAFlowLayout liucheng;
	public BGAFlowLayout mFlowLayout2;
	// 联想词网址
	public String suggestUrl="";
	/**
	 * Increases by one for each suggestion request and identifies the newest one.
	 */
	public int shabiyiwu = 0;
	String pageTag = "";
	/**
	 * Shared by history, hot-word and suggestion tags: copies the tag text into the field, puts
	 * the cursor at the end and searches.
	 */
	public View.OnClickListener calickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//点击后搜索
			try {
				TextView txxxx = (TextView) v;
				text.setText(txxxx.getText().toString());
				text.setSelection(txxxx.getText().toString().length());
				search();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}; // 推荐点击
	String goodsUrl="";
	String superSearchUrl="";
	/**
	 * true selects getTbcGoods (codes 1000/2000, limit and offset parameters); false selects
	 * superSearchGood (codes 1001/2001, page parameter).
	 */
	boolean usenewit = true;

	//查询
	TextView fugai;
	/**
	 * Set when a next-page request is sent and cleared by its reply, so at most one page loads at
	 * a time.
	 */
	boolean isLoadingMore = false;
	/**
	 * True only while a pull-to-refresh reply is pending; that reply stops the spinner and clears
	 * it.
	 */
	boolean pendingRefresh = false;
	ImageButton zhidingbutton;
	/**
	 * Filter query suffix copied from a filter view, appended as-is after the keyword in every
	 * page request.
	 */
	String shaixuantiaojian = "";

	// 滚动信息
	int lastPosition = 0;
	/**
	 * Each scroll event clears scrollSettled and restarts a 50 ms timer; the first child's tag,
	 * read as a number, gives the top item's position.
	 */
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			scrollSettled = false; scrollSettleHandler.removeMessages(0); scrollSettleHandler.sendEmptyMessageDelayed(0, 50);
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if(layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
				if(linearManager.getChildCount()>0){
					View firstChild = linearManager.getChildAt(0);
					if (firstChild.getTag() != null) {
						//获取第一个可见view的位置即pos
						int firstItem = Integer.parseInt(firstChild.getTag().toString());
						// The back-to-top button appears once the top visible item is past
						// position 8, and hides again at 8 or below.
						if(firstItem>8){
							zhidingbutton.setVisibility(View.VISIBLE);
						}else{
							zhidingbutton.setVisibility(View.GONE);
						}
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			// State changes also restart the settle timer, so scrollSettled waits for both
			// scrolling and state changes to stop.
			scrollSettled = false; scrollSettleHandler.removeMessages(0); scrollSettleHandler.sendEmptyMessageDelayed(0, 50);
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
				if (linearManager.getChildCount() > 0) {
					View firstChild = linearManager.getChildAt(0);
					if (firstChild.getTag() != null) {
						//获取第一个可见view的位置即pos
						int firstItem = Integer.parseInt(firstChild.getTag().toString());
						//获取可见item数
						int visibleItemCount = linearManager.getChildCount();
						//获取总数量
						int totalItemCount = mAdapter.products.size();
						Log.e("jd", firstItem + "-" + visibleItemCount + "-" + totalItemCount);
						lastPosition = firstItem;
						if (searchKeyword.length() > 0) {
							((Integer) recyclerView.getTag()).intValue();
							// Loads more when a page may remain, none is loading and the view
							// nears the end; e.g. first 15 + 6 visible = 21 > 20 - 2, so with 20
							// items it triggers.
							if (mAdapter != null && mAdapter.hasMoreData && !isLoadingMore
									&& firstItem + visibleItemCount > totalItemCount - 2) {
								int currentProductCount = mAdapter.products.size();
								isLoadingMore = true;
								// Page number comes from items already loaded: 20 items give page
								// 2, 40 give page 3.
								int nextPage = currentProductCount / 20 + 1;
								if (usenewit) {
									String par_c = "limit=" + 20 + "&offset=" + (nextPage) + "&keyword=" + UrlUtil.encode(searchKeyword, "utf-8") + shaixuantiaojian;
									String[] strings = new String[]{"token"};
									String[] stringa = new String[]{UserSession.getToken()};

									String ts = TimeUtil.currentTimestamp(2);
									String urlWithTs = goodsUrl + "?" + par_c + "&timestamp=" + ts;
									String sign = ImageUrlUtil.signQuery(urlWithTs);
									sendRequest(2000, urlWithTs + sign, strings, stringa, "UTF-8", 5000, "GET");
									return;
								}
								String par_c = "page=" + (nextPage) + "&keyword=" + UrlUtil.encode(searchKeyword, "utf-8") + shaixuantiaojian;
								String[] strings = new String[]{"token"};
								String[] stringa = new String[]{UserSession.getToken()};

								String ts = TimeUtil.currentTimestamp(2);
								String urlWithTs = superSearchUrl + "?" + par_c + "&timestamp=" + ts;
								String sign = ImageUrlUtil.signQuery(urlWithTs);
								// Code 2001 sends the reply straight to the appending parser,
								// without clearing the list.
								sendRequest(2001, urlWithTs + sign, strings, stringa, "UTF-8", 5000, "GET");
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Layout shown when a search returns no items.
	 */
	LinearLayout liebiaokong;

	// tab切换点击事件
	View.OnClickListener leibie_tabmodal_zhankai_wnshow = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the sort panel, writes the chosen tab's index (0 to 3) into the inline bar,
			// then reapplies the filter.
			zonghe_xaing_bj.setVisibility(View.GONE);
			switch (v.getId()){
				case R.id.leibie_tab_zongge1:
					gaojishaixuan2.typelieBiao = 0;
					gaojishaixuan2.set筛选条件(gaojishaixuan2.typelieBiao);
					break;
				case R.id.leibie_tab_zongge2:
					gaojishaixuan2.typelieBiao = 1;
					gaojishaixuan2.set筛选条件(gaojishaixuan2.typelieBiao);
					break;
				case R.id.leibie_tab_zongge3:
					gaojishaixuan2.typelieBiao = 2;
					gaojishaixuan2.set筛选条件(gaojishaixuan2.typelieBiao);
					break;
				case R.id.leibie_tab_zongge4:
					gaojishaixuan2.typelieBiao = 3;
					gaojishaixuan2.set筛选条件(gaojishaixuan2.typelieBiao);
					break;
				default:
					break;
			}
			// 应用筛选并搜索
			applyFilter();
		}
	};

	/**
	 * Armed in onCreate and onNewIntent, cleared after the first advanced-mode reply is parsed.
	 */
	boolean doChaXun_true = false;

	/**
	 * 筛选条件有变化时重新搜索
	 */
	public final void applyFilter() {
		// A new search runs only when buildSearchKey() returns false; then the inline bar's mode
		// and suffix are copied first, so search() sends them.
		if (!gaojishaixuan2.buildSearchKey()) {
			usenewit = gaojishaixuan2.isSearchMode;
			shaixuantiaojian = gaojishaixuan2.get搜索参数();
			search();
		}
	}

	// === Gaojishaixuan2.OnFilterListener 回调 ===
	@Override
	public final void onFilterChanged() {
		// Called by the inline filter bar whenever its conditions change.
		applyFilter();
	}

	@Override
	public final void onSortSelected(int index) {
		// 更新排序Tab颜色（选中红色 #F42F19，未选中灰色 #999999）
		leibie_tab_zongge1.setTextColor(Color.parseColor("#999999"));
		leibie_tab_zongge2.setTextColor(Color.parseColor("#999999"));
		leibie_tab_zongge3.setTextColor(Color.parseColor("#999999"));
		leibie_tab_zongge4.setTextColor(Color.parseColor("#999999"));
		// All four tabs are grey first, so only the tab at index 0 to 3 turns red; other indexes
		// leave all grey.
		switch (index) {
			case 0:
				leibie_tab_zongge1.setTextColor(Color.parseColor("#F42F19"));
				break;
			case 1:
				leibie_tab_zongge2.setTextColor(Color.parseColor("#F42F19"));
				break;
			case 2:
				leibie_tab_zongge3.setTextColor(Color.parseColor("#F42F19"));
				break;
			case 3:
				leibie_tab_zongge4.setTextColor(Color.parseColor("#F42F19"));
				break;
			default:
				break;
		}
		// 显示排序弹窗
		zonghe_xaing_bj.setVisibility(View.VISIBLE);
		// 弹窗顶部留白与筛选栏高度一致
		try {
			int[] location = new int[2];
			gaojishaixuan2.getLocationInWindow(location);
			int targetHeight = gaojishaixuan2.getHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) zonghe_xaing_ks.getLayoutParams();
			// The panel's top spacer is given the filter bar's height, so the sort options open
			// just below the bar.
			params.height = targetHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置滚动停稳 */
	boolean scrollSettled = true;
	/**
	 * Any message sets scrollSettled to true; the scroll listener queues one 50 ms after the
	 * latest scroll event.
	 */
	Handler scrollSettleHandler = new Handler() { @Override
 public void dispatchMessage(android.os.Message msg) { super.dispatchMessage(msg); scrollSettled = true; } };
	private TextView zhankai;
	private Gaojishaixuan2 gaojishaixuan2;
	private Gaojishaixuan gaojishaixuan;
	private Animation fadeOut;
	private Animation fadeIn;
	private TranslateAnimation slideIn;
	private TranslateAnimation slideOut;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//keyCode就是所识别的按键编码
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕获返回键
			// Back closes an open filter panel and reapplies the filter instead of leaving the
			// screen; the event is consumed only in that case.
			if (mengban.getVisibility()==View.VISIBLE) {
				mengban.startAnimation(fadeOut);
				mengban.setVisibility(View.GONE);
				// 应用筛选（通过返回键关闭）
				applyFilter();
				text.setSingleLine(true);
				shaixuanneirong.startAnimation(slideOut);
				shaixuanneirong.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	// 页面统计（友盟）
	@Override
	public void onPause() {
		super.onPause();
		// Page end and pause are reported to MobclickAgent under the name "Sousuo", matched by the
		// start calls in onResume.
		MobclickAgent.onPageEnd("Sousuo");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the "Sousuo" page timing each time the screen comes to the front.
		MobclickAgent.onPageStart("Sousuo");
		MobclickAgent.onResume(this);
	}
}
