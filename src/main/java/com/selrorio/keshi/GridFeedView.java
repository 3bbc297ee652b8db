/*
 * Builds a grid of product cards inside a pull-to-refresh container and fills it with JSON objects
 * from a GroupPurchaseLoader. The loader's two callbacks either swap in a new list (a full reload
 * from a swipe, refresh() or the back-to-top button) or add to the current one (a later page).
 * hasMore and isLoadingMore are written by those callbacks and read by the scroll listener. On
 * each scroll state change near the end of the list, the listener sends the next page request
 * through the loader, and the two flags stop it sending another until a callback runs. Scrolling
 * also shows or hides the back-to-top button, based on the first visible child's tag.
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
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GroupPurchaseLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.TreasureAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridFeedView extends LinearLayout {
	
	

public String title = "";
	
	
	AbsoluteLayout rootLayout;
	
	LinearLayout contentLayout;

	RecyclerView recyclerView;

	//回到顶部按钮必备
	ImageButton backToTopButton;
	
	
	
	okGridLayoutManager layoutManager; // 布局管理器

	TreasureAdapter adapter;

	public SwipeRefreshLayout refreshLayout;
	
	GroupPurchaseLoader loader;
	
	public boolean pinned = false;
	
	public GridFeedView(Context context) {
		super(context);
		// Inflated with a null parent, so the layout's root layout params are not applied; this
		// view is attached to the LinearLayout further down.
		rootLayout = (AbsoluteLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.leibie_bj, null);
		contentLayout = (LinearLayout) rootLayout.findViewById(R.id.root);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		//回到顶部按钮
		this.backToTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);

		this.backToTopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 回到顶部

				recyclerView.scrollToPosition(0);

				// Besides jumping to the top, the click starts a fresh load through the loader.
				loader.load();

				backToTopButton.setVisibility(View.GONE);

			}

		});
		int orignalColor = Color.parseColor("#808080");

		backToTopButton.setColorFilter(orignalColor);



		// The RecyclerView comes from its own layout rather than from rootLayout; it is placed
		// inside refreshLayout below.
		recyclerView = (RecyclerView) (LayoutInflater.from(this.getContext()).inflate(R.layout.recyclerview, null));


		// If turning off item animations fails, the error is only logged and construction goes on.
		try {
			AppUtils.disableItemAnimations(recyclerView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		recyclerView.setBackgroundColor(Color.parseColor("#F3F3F3"));
		// 6 列的网格布局管理器
		layoutManager =new okGridLayoutManager(this.getContext(), 6);
		
		recyclerView.setLayoutManager(layoutManager);


		// Out of 6 spans, the listed view types fill a whole row and every other type takes 3, so
		// ordinary cards sit two to a row; e.g. type -1 returns 6, type 0 returns 3.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// 根据position返回每个item的spanSize

					int viewType = recyclerView.getAdapter().getItemViewType(position);

					switch (viewType) {
						case -99:
						case -1:
						case -2:
						case -4:
						case -3:
						case -13:
						case -12:
							return 6;
						default:

							return 3;
					}

			}
		});


		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Full-width rows get no offsets. In the left column (spanIndex 0) a card gets 6dp
				// on the outer side and 3dp on the inner side, and the right column is the mirror
				// image. The edges and the gap between the columns are therefore both 6dp. 3dp top
				// and bottom gives 6dp between rows.
				GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
				int spanSize = params.getSpanSize();
				int spanIndex = params.getSpanIndex();
				if (spanSize == layoutManager.getSpanCount()) {
					return;
				}
				// 第奇数列
				if (spanIndex == 0) {
					// 添加右边的间距
					outRect.right = DensityUtil.dp2px( 3);
					outRect.left = DensityUtil.dp2px( 6);
				} else {
					outRect.left = DensityUtil.dp2px( 3);
					outRect.right = DensityUtil.dp2px( 6);
				}
				outRect.top = DensityUtil.dp2px( 3);
				outRect.bottom = DensityUtil.dp2px( 3);
			}
		});

		// This class reads and replaces adapter.items directly. scrollListener is a field
		// initializer, which runs before this constructor body, so it is already set when it is
		// attached.
		adapter = new TreasureAdapter(this.getContext());
		
		// 设置适配器到 RecyclerView
		recyclerView.setAdapter(adapter);
//recycleView的滚动监听
		recyclerView.setOnScrollListener(scrollListener);


		
		// 创建 SwipeRefreshLayout
		refreshLayout = new SwipeRefreshLayout(getContext());
// 设置刷新监听器
		
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		
		// A swipe reloads through refresh(); replaceItems turns the spinner off.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		refreshLayout.setEnabled(true);

		
		
		// The RecyclerView is the only child of the SwipeRefreshLayout, so its scroll position
		// decides when a pull gesture can start.
		refreshLayout.addView(recyclerView);

		LinearLayout.LayoutParams refreshLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 lets the refresh layout fill the vertical space left in contentLayout.
		refreshLayoutParams.weight = 1.0f;
		contentLayout.addView(refreshLayout, refreshLayoutParams);

		View navigatorLayout = LayoutInflater.from(this.getContext()).inflate(com.evlenia.bwe.R.layout.shenjiages, null);

		ImageView diandeng_img = (ImageView) navigatorLayout.findViewById(R.id.diandeng);
		diandeng_img.setColorFilter(Color.WHITE);

		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(rootLayout, refreshLayoutParams);
		

		
		// A batch of 20 or more marks that more pages exist: 21 items set hasMore, while 19 clear
		// it and switch the footer out of its loading state. Both callbacks clear isLoadingMore
		// last, so the scroll listener may request again.
		loader = new GroupPurchaseLoader(new GroupPurchaseLoader.GroupListListener() {
			
			@Override
			public void appendItems(JSONArray jsonArray) {
				for (int j = 0; j < jsonArray.length(); j++) {
					try {
						// A malformed element is logged and skipped, and the rest of the batch is
						// still added.
						JSONObject data0 = jsonArray.getJSONObject(j);

						adapter.items.add(data0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.setFooterVisible(true);
				
				if (jsonArray.length() >= 20) {
					adapter.setLoadingState(true);
					hasMore = true;
				} else {
					adapter.setLoadingState(false);
					hasMore = false;
				}
				adapter.refresh();

				isLoadingMore = false;
			}

			@Override
			public void replaceItems(JSONArray jsonArray) {
				// Stops the spinner started by the swipe or by GridFeedRefresher.
				refreshLayout.setRefreshing(false);
				// Replaces the list object outright, dropping the items from earlier pages.
				adapter.items = new ArrayList<>();
				for (int j = 0; j < jsonArray.length(); j++) {
					try {
						JSONObject data0 = jsonArray.getJSONObject(j);
						adapter.items.add(data0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.setFooterVisible(true);
				if (jsonArray.length() >= 20) {
					adapter.setLoadingState(true);
					hasMore = true;
				} else {
					adapter.setLoadingState(false);
					hasMore = false;
				}
				// Returns to the top so the new first page is shown from its start.
				recyclerView.scrollToPosition(0);
				adapter.refresh();

				isLoadingMore = false;
			}
			
		});
		
		
		// The footer stays hidden until the first batch arrives; both callbacks switch it on.
		adapter.setFooterVisible(false);

		JSONObject totalorder = new JSONObject();

		try {
			totalorder.put("hunhe", -1);
			if(showPlaceholder) {adapter.items.add(totalorder);}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.refresh();

	}

	boolean showPlaceholder= false;








	/**
	 * Starts a full reload. When nothing is listed yet, the footer is hidden first, so an empty
	 * grid shows no footer while the request runs.
	 */
	protected final void refresh() {
		if (adapter.items.size() == 0) {
			adapter.setFooterVisible(false);
		}
		loader.load();
	}
	
	/**
	 * True while no onScrolled callback has come in the last 50ms.
	 */
	boolean scrollIdle = true;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this view; each
	 * delivered message sets scrollIdle back to true.
	 */
	Handler scrollIdleHandler = new Handler() {

		@Override
		public void dispatchMessage(Message m) {
			super.dispatchMessage(m);
			scrollIdle = true;
		}

	};
	
	/**
	 * Set by the loader callbacks from the size of the last batch; paging stops while it is false.
	 */
	boolean hasMore = false;

	/**
	 * True from the moment a page request is sent until a loader callback finishes.
	 */
	boolean isLoadingMore = false;




	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {


		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Each scroll event cancels the pending idle message and posts a new one, so
			// scrollIdle becomes true only 50ms after the last scroll event.
			scrollIdle = false;
			scrollIdleHandler.removeMessages(0);
			scrollIdleHandler.sendEmptyMessageDelayed(0, 50);



			// 使用LayoutManager来检查最顶上的子视图
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

			// Nothing here runs unless the layout manager is a LinearLayoutManager.
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

				// 检查是否有子视图
				if (linearLayoutManager.getChildCount() > 0) {
					// 获取第一个可见的子视图
					View firstVisibleChild = linearLayoutManager.getChildAt(0);

					// 检查 tag 是否为 null
					if (firstVisibleChild.getTag() != null) {
						// The first child's tag must hold a decimal integer for parseInt; it is
						// used as that item's index.
						int index = Integer.parseInt(firstVisibleChild.getTag().toString());

						// e.g. a tag of 9 shows the button, and a tag of 8 hides it.
						if (index > 8) {
							backToTopButton.setVisibility(View.VISIBLE);
						} else {
							backToTopButton.setVisibility(View.GONE);
						}
					}
				}
			}

		}
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// Paging is checked here, on scroll state changes, not on every scrolled pixel.
			super.onScrollStateChanged(recyclerView, newState);

			// 使用LayoutManager来检查最顶上的子视图
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

				// 检查是否有子视图
				if (linearLayoutManager.getChildCount() > 0) {
					// 获取第一个可见的子视图
					View firstVisibleChild = linearLayoutManager.getChildAt(0);

					// 检查 tag 是否为 null
					if (firstVisibleChild.getTag() != null) {
						int index = Integer.parseInt(firstVisibleChild.getTag().toString());

// 获取可见的子视图的数量
						int visibleChildCount = linearLayoutManager.getChildCount();

// 获取数据集的总项目数
						int totalItemCount = adapter.getItemCount();

						// Example: top index 30, 8 children and 40 items gives 38 > 37, so a page
						// is requested.
						if (hasMore) {
							if (!isLoadingMore) {
								// 接近底部时请求下一页
								if (index + visibleChildCount > totalItemCount - 3) {
									// Set before sending, so a later state change cannot send the
									// same page again.
									isLoadingMore = true;
									// Pages hold 21 items and count from 1, so 42 items ask for
									// offset=3.
									int page = adapter.items.size()/21+1;
									GroupPurchaseLoader pageLoader = loader;
									String[] headerNames = {"token"};
									String[] headerValues = {UserSession.getToken()};
									// The request is built by hand rather than through
									// loader.load(). It is the loader's apiUrl with limit, offset
									// and a timestamp, followed by the value
									// ImageUrlUtil.signQuery returns for that URL. The token goes
									// in a header.
									String query = "limit=21&offset=".concat(String.valueOf(page));
									String url = pageLoader.apiUrl + "?" + query + "&timestamp=" + TimeUtil.currentTimestamp(2);
									pageLoader.sendRequest(2, url + ImageUrlUtil.signQuery(url), headerNames, headerValues, "utf-8", "GET", "");

								}
							}
						}

					}
				}
			}



		}

	};
	
}
