/*
 * Shows a pull-to-refresh, paged grid of half-price goods inside a nested-scroll container,
 * fetching data through DayHalfGoodsLoader. The first lazyLoad, pull-to-refresh, the back-to-top
 * button and each CountdownHandler message all call loader.load(). The loader's callbacks either
 * replace the list (onGoodsByCategoryError, which also scrolls to the top) or append a page
 * (onGoodsByCategory). A scroll state change requests the next page directly while hasMore is set
 * and loadingMore is clear, and the callbacks clear loadingMore again. The cacId from each
 * callback is kept and sent with the next page request.
 */
package com.lormemex.zsq.net.lei.xfb;

import android.app.Activity;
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
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.jingdong.huadong.ChildRecyclerView;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.net.brand.DayHalfGoodsLoader;
import com.selrorio.keshi.CountdownHandler;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ProductListAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ok每日半价可视 extends Okjingdongrongqi {
	/**
	 * Guards lazyLoad so the first load runs at most once per instance.
	 */
	boolean loaded = false;
	AbsoluteLayout containerLayout;
	ImageButton backToTopButton;
	LinearLayout contentLayout;
	okGridLayoutManager gridLayoutManager;
	public String categoryId;
	public boolean compact;
	public SwipeRefreshLayout swipeRefresh;
	DayHalfGoodsLoader loader;
	RecyclerView recyclerView;
	ProductListAdapter adapter;
	CountdownHandler activityHandler;
	@Override
	public void lazyLoad() {
		if (!loaded) {
			loaded = true;
			// Posting to the SwipeRefreshLayout defers showing the spinner and refreshing to the
			// view's message queue instead of running them inside lazyLoad.
			swipeRefresh.post(new Runnable()
			{
				@Override
				public void run() {

					swipeRefresh.setRefreshing(true);
					refresh();
				}
			});
		}
	}
	@Override
	public void refresh() {
		// With no goods loaded yet, the loading footer is hidden so only the refresh spinner
		// shows; the loader's callbacks turn the footer back on.
		if(this.adapter.extraItems.size() == 0){
			adapter.setLoadingVisible(false);
		}
		loader.load();
	}
	@Override
	public ChildRecyclerView getCurrentChildRecyclerView() {

		// The cast holds because the constructor always creates recyclerView as a
		// ChildRecyclerView.
		return (ChildRecyclerView)this.recyclerView;
	}
	// 滚动停止 50ms 后恢复空闲状态
	Handler idleHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			scrollIdle = true;
		}
	};
	/**
	 * hasMore is true when the last callback returned at least one item; loadingMore blocks
	 * duplicate page requests until a callback clears it.
	 */
	boolean hasMore = false;
	boolean loadingMore = false;
	boolean scrollIdle = true;

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			scrollIdle = false;
			// Each scroll event cancels and reposts the pending message, so scrollIdle only
			// becomes true once scrolling has paused for 50 ms.
			idleHandler.removeMessages(0);
			idleHandler.sendEmptyMessageDelayed(0, 50);
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

			if(layoutManager instanceof LinearLayoutManager){
				LinearLayoutManager llm = (LinearLayoutManager)(layoutManager);

				if(llm.getChildCount() > 0){
					View firstChild = llm.getChildAt(0);
					// Item view tags are parsed as the adapter position in text form. A first
					// visible position of 9 or more shows the back-to-top button, and 8 or less
					// hides it.
					Object obHold = firstChild.getTag();
					if(null != obHold){
						int pos =  Integer.parseInt(obHold.toString());
						if(pos > 8){
							backToTopButton.setVisibility(View.VISIBLE);
						}else{
							backToTopButton.setVisibility(View.GONE);
						}
					}
				}

			}

		}
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if(layoutManager instanceof LinearLayoutManager){
				LinearLayoutManager llm = (LinearLayoutManager)(layoutManager);
				if(llm.getChildCount() > 0){
					View firstChild = llm.getChildAt(0);
					Object obHold = firstChild.getTag();
					if(null != obHold){
						int position =  Integer.parseInt(obHold.toString());
						int childCount = llm.getChildCount();
						int itemCount = adapter.getItemCount();

						// This runs on every scroll state change, not only near the end of the
						// list; the loadingMore flag is what limits it to one outstanding request.
						if (hasMore && !loadingMore) {
							loadingMore = true;
							int cc = adapter.extraItems.size();
							DayHalfGoodsLoader dl = loader;
							String cacId = ok每日半价可视.this.cacId;
							String url;
							String[] headerNames = {"token"};
							String[] headerValues = {UserSession.getToken()};

							// The page is advanced before the URL is built, so the request carries
							// the new page number and the loader keeps it for the following
							// request.
							dl.page++;
							{

								url = dl.baseUrl + "/v1/app/dtk/dayHalfGoods?page=" + dl.page + "&round="+dl.round+"&cac_id=" + cacId ;
							}
							// The timestamp is appended before signQuery is called, so the
							// signature suffix is computed over a URL that already includes it.
							url +="&timestamp="+ TimeUtil.currentTimestamp(2);
							url += ImageUrlUtil.signQuery(url);
							dl.request(3, url, headerNames, headerValues, "utf-8", "GET","");
						}

					}
				}
			}

		}
	};

	String cacId = "";
	/**
	 * Builds the view tree (inflated container, back-to-top button, and a ChildRecyclerView inside
	 * a SwipeRefreshLayout) and then creates the loader; the constructor itself never calls
	 * loader.load().
	 */
	public ok每日半价可视(final Context context, final String categoryId, final boolean compact) {
		super(context);
		this.categoryId = categoryId;
		this.compact = compact;

		this.containerLayout = (AbsoluteLayout)LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
		this.contentLayout = (LinearLayout)containerLayout.findViewById(R.id.root);
		this.backToTopButton = (ImageButton)containerLayout.findViewById(R.id.zhiding);
		this.backToTopButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Jumps without animation to the first item and reloads from scratch.
				recyclerView.scrollToPosition(0);
				loader.load();
				backToTopButton.setVisibility(View.GONE);
			}
		});
		backToTopButton.setColorFilter(Color.parseColor("#808080"));
		this.recyclerView = new ChildRecyclerView(getContext());
		recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));

		try {
			AppUtils.disableItemAnimations(recyclerView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Six spans per row; the lookup below gives every view type all six spans, so each item
		// fills a full row.
		this.gridLayoutManager = new okGridLayoutManager(getContext(), 6);
		this.recyclerView.setLayoutManager(this.gridLayoutManager);
		this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int i) {
				android.support.v7.widget.RecyclerView.Adapter adpt = recyclerView.getAdapter();
				int type = adpt.getItemViewType(i);
				switch (type) {
					case -99: {
						return 6;
					}
					case -13: {
						return 6;
					}
					case -12: {
						return 6;
					}
					case -4: {
						return 6;
					}
					case -3: {
						return 6;
					}
					case -2: {
						return 6;
					}
					case -1: {
						return 6;
					}
				}
				return 6;
			}
		});
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view,
									   RecyclerView parent, RecyclerView.State state) {
				GridLayoutManager.LayoutParams slp = (GridLayoutManager.LayoutParams)view.getLayoutParams();
				int spanSize = slp.getSpanSize();
				int spanIndex = slp.getSpanIndex();
				// Full-width items get no extra spacing. Half-width items get 6 dp on the outer
				// edge and 3 dp on the inner edge, so two neighbours leave 3 + 3 = 6 dp between
				// them, matching the outer margins.
				if(spanSize == gridLayoutManager.getSpanCount()){
					return;
				}
				{
					// 拆分成两列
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
		});
		this.adapter = new ProductListAdapter(getContext(),true);
		// The adapter mode is 3, or 4 when compact is set.
		adapter.mode = 3;
		if(compact){
			adapter.mode = 4;
		}
		this.recyclerView.setAdapter(adapter);
		this.recyclerView.setOnScrollListener(this.scrollListener);
		activityHandler = new CountdownHandler((Activity)getContext()){

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Skips the reload when the handler's activity reference is null; otherwise every
				// message triggers a full loader.load().
				if(activity == null){
					return;
				}
				loader.load();
			}
		};
		this.swipeRefresh = new SwipeRefreshLayout(getContext());
		swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				refresh();
			}
		});
		swipeRefresh.setEnabled(true);
		swipeRefresh.addView(recyclerView);
		this.contentLayout.addView(swipeRefresh,FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.addView(containerLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


		this.loader = new DayHalfGoodsLoader(categoryId, new DayHalfGoodsLoader.DayHalfGoodsCallback() {


			@Override
			public void onGoodsByCategoryError(JSONArray category, String cacId) {
				try {
					getContext();
				} catch (Exception e) {
					e.printStackTrace();

					try {
						getContext();
					} catch (Exception e1) {
						e1.printStackTrace();

					}
				}
				// Resets the list rather than appending: it stops the spinner, stores cacId for
				// the next page request, and rebuilds both adapter lists from scratch.
				swipeRefresh.setRefreshing(false);
				ok每日半价可视.this.cacId = cacId;
				ok每日半价可视.this.adapter.items = new ArrayList<>();
				// Only category ids beginning with "0" get a leading header module of type -14 at
				// index 0; its image comes from remote config, with a built-in fallback.
				if(ok每日半价可视.this.categoryId.startsWith("0")){
					try {
						JSONObject fgstModule = new JSONObject();
						fgstModule.put("hunhe", -14);
						fgstModule.put("xvhao", 0);

						JSONObject remoteConfig = RemoteConfig.loadConfig();
						fgstModule.put("img", remoteConfig.optString("mrbj_taojintou", "https://img.alicdn.com/imgextra/i4/2053469401/O1CN01bxRFEY2JJhz5KNm0P_!!2053469401.png_.webp"));
						ok每日半价可视.this.adapter.items.add(fgstModule);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ok每日半价可视.this.adapter.extraItems = new ArrayList<>();

				for(int i=0;i<category.length();i++){
					try {
						ok每日半价可视.this.adapter.extraItems.add(category.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.setLoadingVisible(true);
				// An empty result turns off the load-more state and hasMore, which stops
				// onScrollStateChanged from requesting further pages.
				if(category.length() > 0){
					adapter.setLoadMoreState(true);
					hasMore = true;
				}else{
					adapter.setLoadMoreState(false);
					hasMore = false;
				}
				// Scrolling to the top is needed because the list was replaced; loadingMore is
				// cleared last so that scrolling can fetch the next page again.
				recyclerView.scrollToPosition(0);
				adapter.refreshAll();
				loadingMore = false;
			}

			@Override
			public void onGoods(JSONArray category) {

			}

			@Override
			public void onGoodsByCategory(JSONArray category, String cacId) {

				// Appends a page to extraItems without clearing or scrolling, leaving items and
				// any header module untouched.
				ok每日半价可视.this.cacId = cacId;


				for(int i=0;i<category.length();i++){
					try {
						ok每日半价可视.this.adapter.extraItems.add(category.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.setLoadingVisible(true);
				if(category.length() > 0){
					adapter.setLoadMoreState(true);
					hasMore = true;
				}else{
					adapter.setLoadMoreState(false);
					hasMore = false;
				}
				adapter.refreshAll();
				loadingMore = false;
			}
		});

		// The loading footer starts hidden until the first callback enables it.
		this.adapter.setLoadingVisible(false);
	}
}
