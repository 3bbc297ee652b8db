/*
 * Builds a two-column staggered product list inside a pull-to-refresh container, filled with JSON
 * objects from a DouquanLoader2 created for the given category and keyword. appendItems adds a
 * page to the adapter's list and replaceItems swaps in a new one. Both set hasMore from the batch
 * size, call the optional OnLoadedListener and clear isLoadingMore. The scroll listener shows or
 * hides the back-to-top button from the first visible child's tag. On scroll state changes near
 * the end of the list, it asks the loader for the next page by number.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.request.DouquanLoader2;
import com.lormemex.zsq.shipei.ProductAdapter3;
import com.lormemex.zsq.shipei.okStaggeredGridLayoutManager;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaggeredFeedView extends LinearLayout {
	

	
	/**
	 * Passed to the loader when it is created in the constructor.
	 */
	public String category;



	AbsoluteLayout rootLayout = null;

	LinearLayout contentLayout;
	//recyclerView
	public RecyclerView recyclerView;

	//回到顶部按钮必备
	ImageButton backToTopButton;
	
	View maskView;

	okStaggeredGridLayoutManager layoutManager;

	public ProductAdapter3 adapter;

	public SwipeRefreshLayout refreshLayout;

	public DouquanLoader2 loader;
	
	public String keyword = "";
	
    /**
     * Called after each batch has been put into the adapter, from both loader callbacks.
     */
    public interface OnLoadedListener {
		public void onLoaded();
	}
    /**
     * May be null; every call site checks for null first.
     */
    public OnLoadedListener listener;



	public StaggeredFeedView(Context context, String category,String keyword) {
		super(context);

		this.category = category;
		this.keyword = keyword;

		rootLayout = (AbsoluteLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.leibie_bj, null);

		contentLayout = (LinearLayout) rootLayout.findViewById(R.id.root);
		contentLayout.setOrientation(LinearLayout.VERTICAL);


		// 遮罩层不拦截触摸事件
		maskView = rootLayout.findViewById(R.id.fugai);

		maskView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});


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


		recyclerView = (RecyclerView) (LayoutInflater.from(this.getContext()).inflate(com.evlenia.bwe.R.layout.recyclerview, null));


		// If turning off item animations fails, the error is only logged and construction goes on.
		try {
			AppUtils.disableItemAnimations(recyclerView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));


		layoutManager = new okStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL); // 这里的2表示瀑布流的列数

		recyclerView.setLayoutManager(layoutManager);

		adapter = new ProductAdapter3(getContext());

		// 设置适配器到 RecyclerView
		recyclerView.setAdapter(adapter);


		// 2dp of horizontal padding on each side of the list; there is no item decoration here.
		recyclerView.setPadding(DensityUtil.dp2px(2), 0, DensityUtil.dp2px(2), 0);


		// scrollListener is a field initializer, so it is set before this constructor body runs.
		recyclerView.setOnScrollListener(scrollListener);


		// 创建 SwipeRefreshLayout

		refreshLayout = new SwipeRefreshLayout(getContext());

		refreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light
		);


		// A swipe reloads through refresh(); replaceItems turns the spinner off.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		refreshLayout.setEnabled(true);



		refreshLayout.addView(recyclerView);

		LinearLayout.LayoutParams refreshLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		refreshLayoutParams.weight = 1.0f;
		contentLayout.addView(refreshLayout, refreshLayoutParams);


		this.addView(rootLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


		// Only a batch of exactly 20 marks that more pages exist: 19 or 21 items clear hasMore and
		// switch the footer out of its loading state.
		loader = new DouquanLoader2(category, keyword, new DouquanLoader2.BrokerageListener() {

			@Override
			public void appendItems(JSONArray jsonArray) {
				for (int j = 0; j < jsonArray.length(); j++) {
					// A malformed element is logged and skipped, and the rest of the batch is
					// still added.
					try {
						JSONObject data0 = jsonArray.getJSONObject(j);

						adapter.items.add(data0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.setFooterVisible(true);

				if (jsonArray.length() == 20) {
					adapter.setLoadingState(true);
					hasMore = true;
				} else {
					adapter.setLoadingState(false);
					hasMore = false;
				}
				adapter.refresh();
				// Runs after adapter.refresh(), so the listener sees the updated list.
				if (listener != null) {
					listener.onLoaded();
				}
				// Cleared last, so the scroll listener may request the next page again.
				isLoadingMore = false;
			}

			@Override
			public void replaceItems(JSONArray jsonArray) {
				// Stops the spinner started by the swipe or by StaggeredFeedRefresher.
				refreshLayout.setRefreshing(false);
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
				if (jsonArray.length() == 20) {
					adapter.setLoadingState(true);
					hasMore = true;
				} else {
					adapter.setLoadingState(false);
					hasMore = false;
				}
				// Returns to the top so the new first page is shown from its start.
				recyclerView.scrollToPosition(0);
				adapter.refresh();
				if (listener != null) {
					listener.onLoaded();
				}
				isLoadingMore = false;
			}

		});


		// The footer stays hidden until the first batch arrives.
		adapter.setFooterVisible(false);

		JSONObject totalorder = new JSONObject();

		try {
			totalorder.put("hunhe", -1);
			if(showPlaceholder) {adapter.items.add(totalorder);}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.refresh();

		if (listener != null) {
			listener.onLoaded();
		}

	}



	boolean showPlaceholder= false;








	/**
	 * Starts a full reload. When nothing is listed yet, the footer is hidden first, so an empty
	 * list shows no footer while the request runs.
	 */
	protected final void refresh() {
		if (adapter.items.size() == 0) {
			adapter.setFooterVisible(false);
		}
		loader.load();
	}

	public boolean isLoading = false;

	boolean scrollIdle = true;

	/**
	 * Each delivered message sets scrollIdle back to true; the messages are posted by onScrolled.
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
	public boolean hasMore = false;

	public boolean isLoadingMore = false;

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

			// 滚动状态变化时重新分配瀑布流各列
			StaggeredFeedView.this.layoutManager.invalidateSpanAssignments();

			if (layoutManager instanceof StaggeredGridLayoutManager) {
				StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

				if (staggeredGridLayoutManager.getChildCount() > 0) {
					// 获取第一个可见的子视图
					View firstVisibleChild = staggeredGridLayoutManager.getChildAt(0);

					// 检查 tag 是否为 null
					if (firstVisibleChild.getTag() != null) {
						// The tag must hold a decimal integer; it is used as the first visible
						// item's index.
						int firstVisibleItem = Integer.parseInt(firstVisibleChild.getTag().toString());

						// 获取可见的项目数量
						int visibleItemCount = staggeredGridLayoutManager.getChildCount();
						int totalItemCount = StaggeredFeedView.this.adapter.getItemCount();

						// 如果还有更多数据，并且当前没有在加载更多
						if (hasMore && !isLoadingMore) {
							//判断是否加载更多
							if (firstVisibleItem + visibleItemCount > totalItemCount - 3) {
								isLoadingMore = true;
								// Pages count from 1 at 20 items each: 40 items ask for page 3,
								// and 45 items also ask for page 3 because of integer division.
								StaggeredFeedView.this.loader.loadPage(StaggeredFeedView.this.adapter.items.size() / 20 + 1);
							}
						}
					}
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Each scroll event cancels the pending idle message and posts a new one, so
			// scrollIdle becomes true only 50ms after the last scroll event.
			scrollIdle = false;
			scrollIdleHandler.removeMessages(0);
			scrollIdleHandler.sendEmptyMessageDelayed(0, 50);



			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

			if (layoutManager instanceof StaggeredGridLayoutManager) {
				StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

				if (staggeredGridLayoutManager.getChildCount() > 0) {
					// 获取第一个可见的子视图
					View firstVisibleChild = staggeredGridLayoutManager.getChildAt(0);

					// 检查 tag 是否为 null
					if (firstVisibleChild.getTag() != null) {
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


	};
	


}
