/*
 * Shows a grid of shops for one category, loaded page by page from one of two loaders chosen by
 * listType. The value "666" uses BrandJxLoader, which fills adapter.items in pages of 20 rows; any
 * other value uses BrandListLoader, which fills adapter.shops in pages of 40 rows. The constructor
 * builds the views in initContentView before it creates the loaders, because the setup after the
 * loaders uses the adapter. lazyLoad starts the first load once; each onFirstPage replaces the
 * list and each onNextPage appends to it, and both set hasMore and clear loadingMore. The scroll
 * listener reads those two flags to decide when to request the next page, and it shows a
 * back-to-top button once the first visible row's tag passes 8.
 */
package com.selrorio.keshi;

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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.jingdong.huadong.ChildRecyclerView;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.BrandJxLoader;
import com.lormemex.zsq.net.request.BrandListLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ShopListAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类品牌
 */
public class CategoryListView2 extends Okjingdongrongqi {

	/**
	 * Loader for 40-row pages, used when listType is anything but "666"; the scroll listener also
	 * reads its cateId and baseUrl directly to build next-page requests.
	 */
	public BrandListLoader categoryLoader;
	/**
	 * Loader for 20-row pages, used when listType is "666"; the scroll listener builds its
	 * next-page URL from baseUrl.
	 */
	public BrandJxLoader mixLoader;
	/**
	 * Compared against "666" in refresh, in the back-to-top click and in the scroll listener to
	 * choose between mixLoader and categoryLoader.
	 */
	public String listType;
	/**
	 * Set by the first lazyLoad call so that later calls start no second load.
	 */
	boolean refreshStarted = false;
	public SwipeRefreshLayout swipeRefresh;
	ShopListAdapter adapter;
	okGridLayoutManager gridLayoutManager;
	ChildRecyclerView recyclerView;
	LinearLayout container;
	AbsoluteLayout contentLayout;
	View coverView;
	ImageButton backToTopButton;
	/**
	 * Cleared on every scroll event and set back by idleHandler about 50 ms after the last one.
	 */
	boolean scrollIdle = true;
	/**
	 * Any message it dispatches sets scrollIdle; onScrolled removes the pending message 0 and
	 * reposts it, so a message only gets through after 50 ms with no scrolling.
	 */
	Handler idleHandler = new Handler() {
		@Override
		public final void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			scrollIdle = true;
		}
	};

	/**
	 * The views must exist before the loaders are built, since the lines after the loaders use the
	 * adapter.
	 */
	public CategoryListView2(Context ctx, String listType) {
		super(ctx);
		this.listType = listType;

		initContentView();

		categoryLoader = new BrandListLoader(this.listType,
				new BrandListLoader.BrandListCallback() {
					@Override
					public void onFirstPage(JSONArray data, boolean hasMore) {
						// Turning the spinner off and disabling the swipe leaves pull-to-refresh
						// off once a load ends.
						swipeRefresh.setRefreshing(false);
						swipeRefresh.setEnabled(false);
						// A fresh list replaces the old one, so repeating a first-page load does
						// not append duplicates.
						adapter.shops = new ArrayList<>();
						for (int i = 0; i < data.length(); i++) {
							try {
								adapter.shops.add(data.getJSONObject(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						adapter.setLoadingVisible(true);
						if (hasMore) {
							adapter.setLoadingState(true);
							CategoryListView2.this.hasMore = true;
						} else {
							adapter.setLoadingState(false);
							CategoryListView2.this.hasMore = false;
						}
						// This check runs after the flag check and sets the same fields, so the
						// final hasMore depends on the row count: 40 rows keep paging on, and 39
						// or fewer end it.
						if (data.length() >= 40) {
							adapter.setLoadingState(true);
							CategoryListView2.this.hasMore = true;
						} else {
							adapter.setLoadingState(false);
							CategoryListView2.this.hasMore = false;
						}
						// Jumps back to the top because the list content was just replaced.
						recyclerView.scrollToPosition(0);
						adapter.refresh();
						// Clearing loadingMore lets the scroll listener request the next page
						// again.
						loadingMore = false;
					}

					@Override
					public void onNextPage(JSONArray data, boolean hasMore) {
						// Appends to the existing shops, so adapter.shops.size grows by one page
						// per call and drives the page number in the scroll listener.
						for (int i = 0; i < data.length(); i++) {
							try {
								adapter.shops.add(data.getJSONObject(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						adapter.setLoadingVisible(true);
						if (hasMore) {
							adapter.setLoadingState(true);
							CategoryListView2.this.hasMore = true;
						} else {
							adapter.setLoadingState(false);
							CategoryListView2.this.hasMore = false;
						}
						// Same rule as on the first page: a full page of 40 rows keeps paging on.
						if (data.length() >= 40) {
							adapter.setLoadingState(true);
							CategoryListView2.this.hasMore = true;
						} else {
							adapter.setLoadingState(false);
							CategoryListView2.this.hasMore = false;
						}
						adapter.refresh();
						loadingMore = false;
					}
				});

		mixLoader = new BrandJxLoader(this.listType,
				new BrandJxLoader.BrandJxCallback() {

					@Override
					public void onNextPage(JSONArray data, boolean hasMore) {
						for (int i = 0; i < data.length(); i++) {
							try {
								adapter.items.add(data.getJSONObject(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						adapter.setLoadingVisible(true);
						if (hasMore) {
							adapter.setLoadingState(true);
							CategoryListView2.this.hasMore = true;
						} else {
							adapter.setLoadingState(false);
							CategoryListView2.this.hasMore = false;
						}
						// Pages here hold 20 rows, so the threshold is 20 rather than 40.
						if (data.length() >= 20) {
							adapter.setLoadingState(true);
							CategoryListView2.this.hasMore = true;
						} else {
							adapter.setLoadingState(false);
							CategoryListView2.this.hasMore = false;
						}
						adapter.refresh();
						loadingMore = false;

					}

					@Override
					public void onFirstPage(JSONArray data) {
						swipeRefresh.setRefreshing(false);
						swipeRefresh.setEnabled(false);
						// Replaces items instead of appending, as the category first page does.
						adapter.items = new ArrayList<>();
						JSONObject hunhe = new JSONObject();
						try {
							hunhe.put("hunhe", 1);
							hunhe.put("biaoti", "精选店铺");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						for (int i = 0; i < data.length(); i++) {
							try {
								adapter.items.add(data.getJSONObject(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						adapter.setLoadingVisible(true);

						if (data.length() >= 20) {
							adapter.setLoadingState(true);
							CategoryListView2.this.hasMore = true;
						} else {
							adapter.setLoadingState(false);
							CategoryListView2.this.hasMore = false;
						}

						recyclerView.scrollToPosition(0);
						adapter.refresh();
						loadingMore = false;
					}

				});

		// The header row is hidden, and the loading footer stays off until a load reaches refresh.
		adapter.headerHolder.itemView.setVisibility(View.GONE);

		adapter.setLoadingVisible(false);
		adapter.refresh();
	}

	@Override
	public final void lazyLoad() {
		if (!refreshStarted) {
			refreshStarted = true;
			swipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(true);
					refresh();
				}
			});
		}
	}

	@Override
	public final void refresh() {
		if (this.listType.equals("666")) {
			if (adapter.items.size() == 0) {
				adapter.setLoadingVisible(false);
			}
			mixLoader.loadBrands();
		} else {
			if (adapter.shops.size() == 0) {
				adapter.setLoadingVisible(false);
			}
			categoryLoader.loadBrands();
		}

	}

	/**
	 * Builds the view tree: the inflated layout holds a container, and a swipe layout wrapping the
	 * grid is added into it; the grid and the adapter are created here and used everywhere else.
	 */
	void initContentView() {
		contentLayout = (AbsoluteLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.leibie_bj_jd, null);
		container = (LinearLayout) contentLayout.findViewById(R.id.root);
		coverView = contentLayout.findViewById(R.id.fugai);
		backToTopButton = (ImageButton) contentLayout
				.findViewById(R.id.zhiding);
		backToTopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Besides scrolling to the top, the click calls loadBrands on the active loader
				// again, then hides the button until the scroll listener shows it.
				recyclerView.scrollToPosition(0);
				if (listType.equals("666")) {
					mixLoader.loadBrands();
				} else {
					categoryLoader.loadBrands();
				}
				backToTopButton.setVisibility(View.GONE);
			}
		});
		backToTopButton.setColorFilter(Color.parseColor("#808080"));

		coverView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The cover hides on its first touch; returning false leaves the event unconsumed
				// by this listener.
				coverView.setVisibility(View.GONE);

				return false;
			}
		});

		recyclerView = new ChildRecyclerView(getContext());
		// An exception from disabling item animations is logged and the grid is built anyway.
		try {
			AppUtils.disableItemAnimations(recyclerView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Four columns; the span lookup below decides how many of them each row type uses.
		gridLayoutManager = new okGridLayoutManager(getContext(), 4);
		recyclerView.setLayoutManager(gridLayoutManager);

		gridLayoutManager
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int i) {
						// view type 10 takes a single column, everything else the full row
						if (recyclerView.getAdapter().getItemViewType(i) == 10) {

							return 1;
						}
						return 4;
					}
				});

		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state) {
				final GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view
						.getLayoutParams();
				layoutParams.getSpanSize();
				layoutParams.getSpanIndex();

				gridLayoutManager.getSpanCount();
			}
		});
		adapter = new ShopListAdapter(getContext(), listType);
		recyclerView.setAdapter(adapter);

		// Attached after the adapter exists, because the listener reads the adapter's sizes.
		recyclerView.setOnScrollListener(scrollListener);

		swipeRefresh = new SwipeRefreshLayout(getContext());
		swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		swipeRefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refresh();

					}
				});
		// Disabled at the start, so the spinner shows when code sets it, as lazyLoad does.
		swipeRefresh.setEnabled(false);
		swipeRefresh.addView(recyclerView);

		// A value of -1 is MATCH_PARENT, for both width and height.
		container.addView(swipeRefresh, -1, -1);
		addView(contentLayout, -1, -1);
	}

	/**
	 * Set by the loader callbacks; while it is false the scroll listener requests no more pages.
	 */
	boolean hasMore = false;
	/**
	 * True from the moment a next-page request is sent until a callback clears it, which blocks
	 * duplicate requests.
	 */
	boolean loadingMore = false;

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			scrollIdle = false;
			idleHandler.removeMessages(0);
			idleHandler.sendEmptyMessageDelayed(0, 50);
			final RecyclerView.LayoutManager layoutManager = recyclerView
					.getLayoutManager();
			// GridLayoutManager extends LinearLayoutManager, so this branch covers the four-column
			// grid.
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
				if (linearLayoutManager.getChildCount() > 0) {
					// getChildAt(0) is the first attached child; its tag must hold an integer
					// string, since parseInt throws on anything else.
					View firstVisibleItem = linearLayoutManager.getChildAt(0);
					if (firstVisibleItem.getTag() != null) {

						String pos_s = firstVisibleItem.getTag().toString();

						int pos = Integer.parseInt(pos_s);
						// Once the first visible row's position is above 8, for example 9, the
						// back-to-top button shows; at 8 or below it hides.
						if (pos > 8) {
							backToTopButton.setVisibility(View.VISIBLE);
						} else {
							backToTopButton.setVisibility(View.GONE);
						}
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(final RecyclerView recyclerView,
				int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			final RecyclerView.LayoutManager layoutManager = recyclerView
					.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
				if (linearLayoutManager.getChildCount() > 0) {

					View firstVisibleItem = linearLayoutManager.getChildAt(0);
					if (firstVisibleItem.getTag() != null) {

						String pos_s = firstVisibleItem.getTag().toString();

						int pos = Integer.parseInt(pos_s);

						int visibleItemCount = linearLayoutManager
								.getChildCount();
						int totalItemCount = adapter.getItemCount();

						if (!hasMore) {
							return;
						}
						if (loadingMore) {
							return;
						}

						// Loads when fewer than three rows remain past the visible ones: with pos
						// 30, 8 visible rows and 40 in total, 38 > 37 triggers a request.
						if (pos + visibleItemCount > totalItemCount - 3) {
							loadingMore = true;
							if (listType.equals("666")) {
								int offset = adapter.items.size();
								// The offset parameter carries a page number, not a row count: 40
								// loaded rows give 40 / 20 + 1 = 3.
								int page = offset / 20 + 1;
								String[] headerNames = {"Content-Type", "token"};
								String[] headerValues = {"application/x-www-form-urlencoded", UserSession.getToken()};
								String query = "limit=20&offset=" + page;
								// The value from ImageUrlUtil.signQuery is computed over the whole
								// URL, timestamp included, and appended after it.
								String url = mixLoader.baseUrl + "?" + query + "&timestamp=" + TimeUtil.currentTimestamp(2);
								mixLoader.request(2, url + ImageUrlUtil.signQuery(url), headerNames, headerValues, "utf-8", "GET");
							} else {
								int offset = adapter.shops.size();
								// With 80 shops loaded, 80 / 40 + 1 = 3 is sent as the offset.
								int page = offset / 40 + 1;
								String[] headerNames = {"Content-Type", "token"};
								String[] headerValues = {"application/x-www-form-urlencoded", UserSession.getToken()};
								// The `cate_id` parameter is left out entirely when `cateId`
								// is empty. Otherwise it comes first in the query.
								String query = (categoryLoader.cateId.length() == 0 ? "" : "cate_id=" + categoryLoader.cateId + "&") + "limit=40&offset=" + page;
								String url = categoryLoader.baseUrl + "?" + query + "&timestamp=" + TimeUtil.currentTimestamp(2);
								// The header arrays are paired by index, and the token comes from
								// UserSession.
								categoryLoader.request(2, url + ImageUrlUtil.signQuery(url), headerNames, headerValues, "utf-8", "GET");
							}
						}
					}
				}
			}
		}
	};

	@Override
	public ChildRecyclerView getCurrentChildRecyclerView() {
		return this.recyclerView;

	};
}
