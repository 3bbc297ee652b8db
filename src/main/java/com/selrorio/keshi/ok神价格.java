/*
 * Shows a product list: a 30dp white-tinted strip on top, then a layout inflated from leibie_bj
 * whose root column holds a SwipeRefreshLayout wrapping a six-span grid RecyclerView, plus a
 * back-to-top button. Pull-to-refresh, refreshData and the back-to-top button all call
 * productLoader.load. Its callback replaces the adapter's items, stops the spinner and decides
 * from a count of exactly 20 whether more data exists. During scrolling, the scroll listener shows
 * the back-to-top button once the first visible child's tag passes 8, and keeps canRefresh false
 * until 50 ms pass without scroll events. Field initializers run before the constructor body, so
 * listLayout and rootLayout are already usable there.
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
import com.lormemex.zsq.net.request.ShopListRequest;
import com.lormemex.zsq.shipei.ProductAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ok神价格 extends LinearLayout {
	
	public String lastTag = "";
	
	public ok神价格(Context 上下文) {
		super(上下文);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		// The button lives in listLayout. A click jumps to the top, reloads through productLoader
		// (assigned later in this constructor, so it exists before any click) and hides the button
		// until scrolling passes position 8 again.
		backToTopButton = (ImageButton) listLayout.findViewById(R.id.zhiding);
		backToTopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				recyclerView.scrollToPosition(0);
				productLoader.load();
				backToTopButton.setVisibility(View.GONE);
			}

		});
		

		backToTopButton.setColorFilter(Color.parseColor("#808080"));
		
		recyclerView = (RecyclerView) LayoutInflater.from(getContext())
				.inflate(R.layout.recyclerview, null);
		// A failure here is only printed, so construction continues with item animations left as
		// they are.
		try {
			AppUtils.disableItemAnimations(recyclerView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		recyclerView.setBackgroundColor(Color.parseColor("#F3F3F3"));
		gridLayoutManager = new okGridLayoutManager(getContext(), 6);
		recyclerView.setLayoutManager(gridLayoutManager);
		// With six spans, the listed view types take the whole row and every other type takes 3
		// spans, giving two products per row. getAdapter() is dereferenced, so the adapter set
		// below must be in place before layout asks.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int 位置) {
				int 种类 = recyclerView.getAdapter().getItemViewType(位置);
				switch (种类) {
					
					case -4:
					case-3:
					case-2:
					case-1:
					case-99:
					case-12:
					case-13:
						return gridLayoutManager.getSpanCount();
					default:
						break;
				}
				return gridLayoutManager.getSpanCount()/2;
			}
		});
		
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect 输出, View 子项, RecyclerView 可回收列表,
					RecyclerView.State 特殊) {
				GridLayoutManager.LayoutParams p = (GridLayoutManager.LayoutParams) 子项.getLayoutParams();
				int spanSize = p.getSpanSize();
				int spanIndex = p.getSpanIndex();
				// Only half-width cells get spacing: the left column gets 6dp outside and 3dp
				// inside, and the right column mirrors it. The gutter is therefore 3+3 = 6dp,
				// equal to the outer margins, and full-width rows get no offsets.
				if (spanSize != gridLayoutManager.getSpanCount()) {
					if (spanIndex == 0) {
						输出.right = DensityUtil.dp2px(3);
						输出.left = DensityUtil.dp2px(6);
					} else {
						输出.left = DensityUtil.dp2px(3);
						输出.right = DensityUtil.dp2px(6);
					}
					输出.top = DensityUtil.dp2px(3);
					输出.bottom = DensityUtil.dp2px(3);
				}

			}

		});
		
		
		adapter = new ProductAdapter(getContext());
		recyclerView.setAdapter(adapter);
		recyclerView.setOnScrollListener(scrollListener);
		
		refreshLayout = new SwipeRefreshLayout(getContext());
		refreshLayout.setColorSchemeResources(
			android.R.color.holo_red_light, android.R.color.holo_green_light,
			android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
			
		// The spinner is turned off only in onData, so a load that never answers leaves it
		// spinning.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		refreshLayout.setEnabled(true);
		
		refreshLayout.addView(recyclerView);
		// The same weight-1, MATCH_PARENT params are passed for listLayout below, so each fills
		// the height left by its parent's other children.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		lp.weight = 1;
		rootLayout.addView(refreshLayout, lp);
		
		View 底部指引 = LayoutInflater.from(getContext()).inflate(R.layout.shenjiages, null);
		ImageView 底部指引图片 = (ImageView) 底部指引.findViewById(R.id.diandeng);
		底部指引图片.setColorFilter(Color.WHITE);
		
		
		setOrientation(LinearLayout.VERTICAL);
		// Added before listLayout, so the 30dp strip sits above the list.
		addView(底部指引, -1, DensityUtil.dp2px(30));
		
		
		addView(listLayout, lp);
		
		
		
		productLoader = new ShopListRequest(new ShopListRequest.ShopListCallback() {
				@Override
				public void onData(JSONArray 数组) {
					refreshLayout.setRefreshing(false);
					adapter.items = new ArrayList<>();
					
					for (int 位置=0; 位置 < 数组.length(); 位置++) {
						try {
							adapter.items.add(数组.getJSONObject(位置));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					adapter.setFooterVisible(true);
					
					if (数组.length() == 20) {
						adapter.setLoading(true);
						hasMore = true;
					} else {
						adapter.setLoading(false);
						hasMore = false;
					}
					
					recyclerView.scrollToPosition(0);
					adapter.refresh();
					busy = false;
				}
			});
			

	// The footer stays hidden until data arrives; the {"hunhe": -1} row is added only when
	// hasHeader is true.
	adapter.setFooterVisible(false);

	JSONObject 数据 = new JSONObject();
	try {
		数据.put("hunhe", -1);
		if (hasHeader) {
			adapter.items.add(数据);
			}
	} catch (JSONException e) {
		e.printStackTrace();
		}
	adapter.refresh();;
			
	}

    boolean hasHeader = false;
	
    public boolean isLoading = false;
    boolean canRefresh = true;
    boolean hasMore = false;
    boolean busy = false;
    ShopListRequest productLoader;
	
   

    
    
    /**
     * Any message sets canRefresh back to true; a no-argument Handler binds to the looper of the
     * thread that creates this view.
     */
    Handler refreshHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			canRefresh = true;
		}
	};
	/*滚动监听*/
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Each scroll event clears canRefresh and pushes its reset 50 ms further out, so it
			// becomes true only after scrolling pauses for 50 ms.
			canRefresh = false;
			refreshHandler.removeMessages(0);
			refreshHandler.sendEmptyMessageDelayed(0, 50);
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

			// GridLayoutManager extends LinearLayoutManager, so this branch covers the grid used
			// here.
			if (layoutManager instanceof LinearLayoutManager) {

				LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;

				if (linearManager.getChildCount() > 0) {
					View topView = linearManager.getChildAt(0);
					
									if (topView.getTag() != null) {

					// The first child's tag must be an integer string or parseInt throws
					// NumberFormatException; a tag of "9" shows the button and "8" hides it.
					int 保存顶部控件位置 = Integer.parseInt(topView.getTag().toString());
					  if (保存顶部控件位置 > 8) {
                        
                       backToTopButton.setVisibility(VISIBLE);
                        
                        } else {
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

			if (layoutManager instanceof LinearLayoutManager) {

				LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;

				if (linearManager.getChildCount() > 0) {

					View topView = linearManager.getChildAt(0);
					if (topView.getTag() != null) {
						int 滚动位置 = Integer.parseInt(topView.getTag().toString());
						
						滚动位置 += linearManager.getChildCount();
						adapter.getItemCount();

					}

				}

			}
		}

	};
    
    public SwipeRefreshLayout refreshLayout;
    //RecylcerView及其布局的父控件
    AbsoluteLayout listLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
    RecyclerView recyclerView;
    okGridLayoutManager gridLayoutManager;
    ProductAdapter adapter;
    
    /**
     * Initializers run in textual order, so this line sees listLayout already inflated; declaring
     * it above listLayout would read null.
     */
    LinearLayout rootLayout = (LinearLayout) listLayout.findViewById(R.id.root);
    
    ImageButton backToTopButton;


/**
 * Hides the footer only when the list is empty, then starts a load whose result arrives in onData,
 * which also stops the spinner. Pull-to-refresh and ProductListRefreshTask both call this.
 */
protected void refreshData() {
		if (adapter.items.size() == 0) {
			adapter.setFooterVisible(false);
				
		}
		productLoader.load();
		
		
	}
}
