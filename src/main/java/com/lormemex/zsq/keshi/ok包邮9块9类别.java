package com.lormemex.zsq.keshi;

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
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.jingdong.huadong.ChildRecyclerView;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.CategoryGoodsLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ProductListAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category goods page. It wraps a grid RecyclerView in a SwipeRefreshLayout and fills it from
 * CategoryGoodsLoader callbacks. When isSubCategory is false the list is a ChildRecyclerView, so
 * it can be returned to the container as the current child list.
 */
public class ok包邮9块9类别 extends Okjingdongrongqi {
	/**
	 * is_sub is appended with "&" in the constructor, so this prefix must already carry a query
	 * string.
	 */
	public String baseUrl;

	boolean isSubCategory;

	/**
	 * Set by the first lazyLoad and never cleared.
	 */
	boolean started = false;

	@Override

	public void lazyLoad() {

		// Only the first call starts a load. Later calls do nothing, so switching back to this
		// page does not reload it.
		if (!started) {

			started = true;

			// Posting the call defers setRefreshing until the layout is attached and measured. A
			// spinner set before that might not show.
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
					refresh();
				}
			});
		}
	}

	public ok包邮9块9类别(Context context, String baseUrl,
			boolean isSubCategory) {
		super(context);
		this.baseUrl = baseUrl;
		this.isSubCategory = isSubCategory;
		// 1. 根布局
		rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.leibie_bj, null);
		contentLayout = (LinearLayout) rootLayout.findViewById(R.id.root);
		backToTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
		backToTopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				recyclerView.scrollToPosition(0);
				// Going back to the top also starts a new load. The button shows again once
				// onScrolled finds the top item past position 8.
				goodsLoader.loadGoods();
				backToTopButton.setVisibility(View.GONE);

				try {
					getContext();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					getContext();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		backToTopButton.setColorFilter(Color.parseColor("#808080"));
		// 2. RecyclerView
		if (isSubCategory) {
			// This choice decides what getCurrentChildRecyclerView can return.
			recyclerView = new RecyclerView(getContext());
		} else {
			recyclerView = new ChildRecyclerView(getContext());
		}
		recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// 禁用ItemAnimator
		try {
			// If animations cannot be turned off, the failure is logged and the list still works.
			AppUtils.disableItemAnimations(recyclerView);
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}

		// The grid has 6 spans, and every view type returns 6 below, so each item fills the full
		// row. To get multi-column rows, return a divisor of 6 here, for example 3 for two
		// columns.
		gridLayoutManager = new okGridLayoutManager(getContext(), 6);
		recyclerView.setLayoutManager(gridLayoutManager);
		// 设置SpanSizeLookup：确保所有item使用相同的spanCount
		gridLayoutManager
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						// This assumes an adapter is set. Any layout pass runs after setAdapter,
						// which is further down in the constructor.
						int viewType = recyclerView.getAdapter()
								.getItemViewType(position);
						// 所有item都占满整个宽度
						switch (viewType) {

						case -99:
							return 6;

						case -13:
							return 6;

						case -12:

							return 6;

						case -4:
							return 6;
						case -3:
							return 6;
						case -2:
							return 6;
						case -1:
							return 6;
						default:
							return 6;
						}
					}
				});
		// 设置间距修饰器
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state) {
				// The cast assumes the GridLayoutManager set above. Another manager would throw
				// ClassCastException here.
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
						.getLayoutParams();
				GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) params;
				int spanSize = gridParams.getSpanSize();
				int spanIndex = gridParams.getSpanIndex();
				// 检查是否是全宽item
				boolean isFullWidth = (spanSize == gridLayoutManager
						.getSpanCount());
				// Full-width items get no offsets. While every span size is 6 this branch never
				// runs, so the spacing only applies once narrower items exist.
				if (!isFullWidth) {
					// For two columns the outer edges get 6dp and the middle gap gets 3 + 3 = 6dp,
					// so all gaps are equal.
					if (spanIndex == 0) {
						// 第一列：左边6dp，右边3dp
						outRect.right = DensityUtil.dp2px(3);
						outRect.left = DensityUtil.dp2px(6);
					} else {
						// 其他列：左边3dp，右边6dp
						outRect.left = DensityUtil.dp2px(3);
						outRect.right = DensityUtil.dp2px(6);
					}
					// 上下各3dp
					outRect.top = DensityUtil.dp2px(3);
					outRect.bottom = DensityUtil.dp2px(3);
				}
			}

		});
		// 3. Adapter
		goodsAdapter = new ProductListAdapter(getContext(), isSubCategory);
		recyclerView.setAdapter(goodsAdapter);
		// 4. 滚动监听
		recyclerView.setOnScrollListener(scrollListener);
		// 7. 创建SwipeRefreshLayout包装RecyclerView
		refreshLayout = new SwipeRefreshLayout(getContext());
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		// 8. 非子分类页启用下拉刷新

		if (!isSubCategory) {
			refreshLayout.setEnabled(true);
		}
		// 9. 将RecyclerView放入SwipeRefreshLayout，再加入contentLayout
		refreshLayout.addView(recyclerView);
		contentLayout
				.addView(refreshLayout, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		addView(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 8. 商品加载
		String url = baseUrl + (isSubCategory ? "&is_sub=1" : "&is_sub=0");
		// For example, baseUrl "B?cid=5" becomes "B?cid=5&is_sub=0" on a non-sub page and
		// "B?cid=5&is_sub=1" on a sub page.
		goodsLoader = new CategoryGoodsLoader(url,
				new CategoryGoodsLoader.CategoryGoodsCallback() {
					@Override
					public void onGoods(JSONArray goods, String categoryId) {
						// Append path for later pages: the goods are added to extraItems without
						// clearing it. The footer and hasMore depend only on whether this page was
						// empty.
						ok包邮9块9类别.this.categoryId = categoryId;

						for (int i = 0; i < goods.length(); i++) {
							try {
								// A single bad entry is skipped and logged, and the rest of the
								// page still loads.
								goodsAdapter.extraItems.add(goods
										.getJSONObject(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The footer is shown after every page, whether or not it had goods.
						goodsAdapter.setLoadingVisible(true);
						if (goods.length() > 0) {
							goodsAdapter.setLoadMoreState(true);
							ok包邮9块9类别.this.hasMore = true;
						} else {
							goodsAdapter.setLoadMoreState(false);
							ok包邮9块9类别.this.hasMore = false;
						}
						goodsAdapter.refreshAll();
						// Clearing loadingMore lets onScrollStateChanged request the next page.
						loadingMore = false;
					}

					@Override
					public void onNavigationGoods(JSONArray navigation,
							JSONArray goods, String categoryId) {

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
						// First-page path, used by refresh and the initial load. It stops the
						// spinner, rebuilds items from navigation, and replaces extraItems.
						refreshLayout.setRefreshing(false);
						ok包邮9块9类别.this.categoryId = categoryId;
						// 若有导航商品，则渲染到首屏
						if (navigation.length() > 0) {
							// items is only replaced when navigation is non-empty. With an empty
							// navigation array, the previous header items stay.
							goodsAdapter.items = new java.util.ArrayList<JSONObject>();
							for (int i = 0; i < navigation.length(); i++) {
								try {
									JSONObject navObj = navigation
											.getJSONObject(i);

									try {
										JSONObject navObj2 = new JSONObject();

										// Each navigation entry adds a title row marked hunhe 1. A
										// second row, marked hunhe -15, is added only if its
										// "list" is non-empty. A missing "list" throws
										// JSONException after the title row has already been
										// added.
										navObj2.put("hunhe", 1);
										navObj2.put("biaoti",
												navObj.optString("title"));
										goodsAdapter.items.add(navObj2);

									} catch (JSONException e) {
										e.printStackTrace();
									}

									if (navObj.getJSONArray("list").length() > 0) {

										// The entry itself becomes the row, tagged -15 in place,
										// so the adapter can read its list directly.
										navObj.put("hunhe", -15);
										goodsAdapter.items.add(navObj);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						// A new list replaces the old goods, so a refresh never appends to earlier
						// pages.
						goodsAdapter.extraItems = new java.util.ArrayList<JSONObject>();
						for (int i = 0; i < goods.length(); i++) {
							try {

								goodsAdapter.extraItems
										.add(goods.getJSONObject(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						goodsAdapter.setLoadingVisible(true);
						if (goods.length() > 0) {
							goodsAdapter.setLoadMoreState(true);
							ok包邮9块9类别.this.hasMore = true;
						} else {
							goodsAdapter.setLoadMoreState(false);
							ok包邮9块9类别.this.hasMore = false;
						}
						// The list scrolls to the top before the redraw, so a refresh always shows
						// the first row.
						recyclerView.scrollToPosition(0);
						goodsAdapter.refreshAll();
						loadingMore = false;
					}

				});
		// 初始化时禁用底部加载动画
		goodsAdapter.setLoadingVisible(false);
	}

	ProductListAdapter goodsAdapter;

	SwipeRefreshLayout refreshLayout;

	CategoryGoodsLoader goodsLoader;

	@Override

	public void refresh() {
		// The footer is hidden only while no goods are loaded, so an empty list shows just the
		// refresh spinner.
		if (goodsAdapter.extraItems.size() == 0) {

			goodsAdapter.setLoadingVisible(false);
		}
		// 重新加载商品
		goodsLoader.loadGoods();
	}

	@Override
	public ChildRecyclerView getCurrentChildRecyclerView() {
		// Sub-category pages use a plain RecyclerView, so they return a new detached
		// ChildRecyclerView instead of casting, which would fail.
		if (isSubCategory) {
			return new ChildRecyclerView(getContext());
		}
		return (ChildRecyclerView) recyclerView;
	}

	AbsoluteLayout rootLayout;

	LinearLayout contentLayout;

	ImageButton backToTopButton;

	RecyclerView recyclerView;

	okGridLayoutManager gridLayoutManager;

	String categoryId = "";

	/**
	 * Cleared on every scroll and set back by scrollIdleHandler.
	 */
	boolean scrollIdle = true;

	/**
	 * scrollIdle goes back to true 50 ms after the last onScrolled, because each scroll removes
	 * the pending message and posts it again.
	 */
	Handler scrollIdleHandler = new Handler() {

		// The Handler is bound to the looper of the thread that builds the view, which is the UI
		// thread, so the flag is written there.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			scrollIdle = true;
		}

	};

	/**
	 * Follows whether the last page had goods. An empty page stops any further load-more requests.
	 */
	boolean hasMore = false;

	/**
	 * Set when a next-page request is sent and cleared by either goods callback.
	 */
	boolean loadingMore = false;

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView rv, int dx, int dy) {
			super.onScrolled(rv, dx, dy);
			scrollIdle = false;
			scrollIdleHandler.removeMessages(0);
			scrollIdleHandler.sendEmptyMessageDelayed(0, 50);
			// 滚动隐藏/显示返回顶部按钮
			RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
			// GridLayoutManager is a LinearLayoutManager, so the grid is handled here. Other
			// managers leave the button as it is.
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
				int childCount = lm.getChildCount();
				if (childCount > 0) {
					View top = lm.getChildAt(0);
					Object topTag = top.getTag();
					if (topTag != null) {

						// First position comes from the top child's tag, which must hold an
						// integer string. Otherwise parseInt throws. Children with no tag are
						// skipped.
						int firstPosition = Integer.parseInt(topTag.toString());
						// The back-to-top button shows once the top item is past position 8.
						if (firstPosition > 8) {
							backToTopButton.setVisibility(View.VISIBLE);
						} else {
							backToTopButton.setVisibility(View.GONE);
						}
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView rv, int newState) {
			super.onScrollStateChanged(rv, newState);
			// 加载更多判断
			RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
				int childCount = lm.getChildCount();
				if (childCount > 0) {
					View top = lm.getChildAt(0);
					Object topTag = top.getTag();
					if (topTag != null) {
						int firstPosition = Integer.parseInt(topTag.toString());
						int lastVisibleItem = firstPosition + lm.getChildCount();
						int totalItemCount = goodsAdapter.getItemCount();
						// A next page is requested on every scroll state change while hasMore is
						// true, whatever the position. lastVisibleItem, totalItemCount and
						// nextPage are not used in this test. loadingMore blocks a second request
						// until a callback clears it.
						if (hasMore && !loadingMore) {
							loadingMore = true;
							// 请求下一页
							int nextPage = goodsAdapter.extraItems.size();

							CategoryGoodsLoader loader = goodsLoader;
							// cac_id is the categoryId from the last callback. It is separate from
							// the loader's own categoryId, which is sent as cate_id.
							String cacId = categoryId;
							String[] headerNames = { "token" };
							// The token is read at request time, so a login made after the page
							// was built is still used.
							String[] headerValues = { UserSession.getToken() };
							// The page counter goes up before the URL is built, so the first
							// load-more asks for the page after the loader's current value.
							loader.page++;
							// For example, with baseUrl "B", page 2, cate 7 and cac 3 this gives
							// "B/v1/app/dtk/nineCateGoods?page=2&cate_id=7&cac_id=3&timestamp="
							// followed by the current timestamp.
							String pageUrl = loader.baseUrl
									+ "/v1/app/dtk/nineCateGoods?page="
									+ loader.page + "&cate_id="
									+ loader.categoryId + "&cac_id=" + cacId
									+ "&timestamp=" + TimeUtil.currentTimestamp(2);
							// The signature is computed over the full pageUrl, including the
							// timestamp, and appended straight after it.
							loader.request(3, pageUrl + ImageUrlUtil.signQuery(pageUrl),
									headerNames, headerValues, "utf-8", "GET",
									"");
						}
					}
				}
			}
		}
	};

}
