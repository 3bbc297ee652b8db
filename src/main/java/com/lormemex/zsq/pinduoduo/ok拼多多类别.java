/*
 * Builds a lazily created category product list: a swipe-to-refresh, six-span grid RecyclerView
 * under an absolute-positioned overlay that holds a sticky sort tab, a touch cover and a
 * back-to-top button. The first page and later pages come from goodsLoader.fetchList() through its
 * callbacks. onThirdPage replaces the pending items, and onSecondPage appends to them. The scroll
 * listener requests further pages itself whenever hasMore is set and loadingMore is clear. Both
 * sort tabs share one listener that changes the sticky tab's sort mode, copies that mode to the
 * main tab and fetches again.
 */
package com.lormemex.zsq.pinduoduo;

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
import android.view.Gravity;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.selrorio.keshi.Leitab;
import com.selrorio.keshi.PriceConfirmListener;
import com.selrorio.keshi.PriceFilterDialog;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.pinduoduo.shop.PinduoduoListFetcher;
import com.lormemex.pinduoduo.shop.ProductFeedAdapter;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, tabs, adapter and goodsLoader stay null until initViews runs from setOn搜索 or startLoad,
 * so applyFilter and setSortOrder must not be called before one of those two.
 */
public class ok拼多多类别 extends LinearLayout {

    /**
     * Called after each onThirdPage result with true when the returned array held at least one
     * item.
     */
    public interface OnSearchListener {
        void onSearchResult(boolean hasResult);
    }
	
	ProductFeedAdapter adapter;
	/**
	 * Passed to the fetcher once in initViews; the load-more query later reads the fetcher's own
	 * categoryId, not this field.
	 */
	public String categoryId;
	public PinduoduoListFetcher goodsLoader;
	OnSearchListener searchListener;	
	SwipeRefreshLayout refreshLayout;
	RecyclerView recyclerView;
	ImageButton topButton;
	View coverView;
	Leitab tabMain, tabSticky;

	public ok拼多多类别(Context context, String cId) {
        super(context);
        categoryId = cId;
    }
    
    /**
     * Guards initViews so the two entry points that build the views do it only once.
     */
    boolean initialized = false;

    /**
     * Builds the views if needed, then shows the extra coupon-price tab on both tabs and puts them
     * in search mode; the listener only hears results that arrive after this call.
     */
    public void setOn搜索(OnSearchListener listener) {
    	
    	if(!initialized) {
    		initViews();
    		initialized = true;
    	}
    	tabMain.priceLastCouponTab.setVisibility(View.VISIBLE);
    	tabSticky.priceLastCouponTab.setVisibility(View.VISIBLE);
    	tabMain.searchMode = true;
    	tabSticky.searchMode = true;
        searchListener = listener;
    }
    
    /**
     * inflateViews must run first because it creates recyclerView and adapter, which the refresh
     * layout and the header tab below use.
     */
    private void initViews() {
        inflateViews();

        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);
        containerLayout.addView(refreshLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        
        this.addView(contentLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // onThirdPage starts the list over, onSecondPage appends a further page, and onFirstPage
        // does nothing.
        goodsLoader = new PinduoduoListFetcher(categoryId, new PinduoduoListFetcher.ListFetcherCallback() {
			
			@Override
			public void onThirdPage(JSONArray array) {
				refreshLayout.setRefreshing(false);
				// A new list drops every earlier page, so the scroll listener's page count starts
				// again from this result.
				adapter.pendingItems = new ArrayList<JSONObject>();
				for (int i = 0; i < array.length(); i++) {
					try {
						adapter.pendingItems.add(array.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.setLoading(true);
				// A page of exactly 20 means more may follow; for example 20 rows give hasMore
				// true and a footer, while 13 rows give hasMore false.
				if(array.length() == 20) {
					adapter.setFooterState(true);
					hasMore = true;
				} else {
					adapter.setFooterState(false);
					hasMore = false;
				}
				// The list was replaced, so the view returns to the top instead of keeping an
				// offset into old data.
				recyclerView.scrollToPosition(0);
				adapter.refresh();
				// Clearing this lets the scroll listener issue the next page request.
				loadingMore = false;
				if(searchListener != null) {
					searchListener.onSearchResult(array.length() > 0);
				}
				
			}
			
			@Override
			public void onSecondPage(JSONArray array) {
				// Appends to the items already held and leaves the scroll position where it is.
				for (int i = 0; i < array.length(); i++) {
					try {
						adapter.pendingItems.add(array.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.setLoading(true);
				if(array.length() == 20) {
					adapter.setFooterState(true);
					hasMore = true;
				} else {
					adapter.setFooterState(false);
					hasMore = false;
				}
				adapter.refresh();
				loadingMore = false;
				
			}
			
			@Override
			public void onFirstPage(JSONArray array) {
				
			}
		});
        
        // tabMain lives inside the adapter's header holder and scrolls with the list, while
        // tabSticky sits in the overlay; both get the same listener.
        tabMain = new Leitab(getContext());
		tabMain.setOnleibie(tabListener);
		adapter.lunHolder.image.setVisibility(View.GONE);
		adapter.lunHolder.lunContainer.addView(tabMain, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		adapter.setLoading(false);
		
		// A single header item marked with "hunhe" -1 goes into adapter.items; the scroll listener
		// compares positions against items.size() to decide when the sticky tab appears.
		JSONObject headerObj = new JSONObject();
		try {
			headerObj.put("hunhe", -1);
			adapter.items.add(headerObj);
		} catch(JSONException e) {
			e.printStackTrace(); 
		}
		adapter.refresh();
    }
    
    boolean started = false;
    
    /**
     * Only the first call starts a load; posting defers the spinner and reload until the refresh
     * layout's message queue runs it.
     */
    public final void startLoad() {

    	if(!initialized) {
    		initViews();
    		initialized = true;
    	}
		if(!started) {
			started = true;
			refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    reload();
                }
            });
		}
    	
	}
    
    /**
     * When nothing is pending yet, the adapter is set to not loading before the fetch starts;
     * results come back through the callbacks set in initViews.
     */
    protected final void reload() {
    	if(adapter.pendingItems.size() == 0) {
    		adapter.setLoading(false);
    	}
    	goodsLoader.fetchList();
    }

	LinearLayout containerLayout;
    AbsoluteLayout contentLayout;
    
    /**
     * The inflated layout supplies the root container, sticky tab, cover and top button, while the
     * RecyclerView is inflated from its own layout and added later by initViews.
     */
    private void inflateViews() {

    	contentLayout = (AbsoluteLayout)LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj_pdd, null);
        containerLayout = (LinearLayout)contentLayout.findViewById(R.id.root);

        tabSticky = (Leitab)contentLayout.findViewById(R.id.tab);
        coverView = contentLayout.findViewById(R.id.fugai);
        topButton = (ImageButton)contentLayout.findViewById(R.id.zhiding);
        topButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Besides jumping to the top, this refetches through the loader, which reaches
				// onThirdPage and rebuilds the list.
				recyclerView.scrollToPosition(0);
				goodsLoader.fetchList();
				topButton.setVisibility(View.GONE);
				
			}
		});
        topButton.setColorFilter(Color.parseColor("#808080"));
        // Any touch on the cover closes the sticky tab's panel and hides the cover; returning
        // false leaves the event unconsumed.
        coverView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tabSticky.hidePanel();
				coverView.setVisibility(View.GONE);
				return false;
			}
		});
        tabSticky.setOnleibie(tabListener);
        
        recyclerView = (RecyclerView)LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        try {
			AppUtils.disableItemAnimations(recyclerView);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
        // Six spans let the lookup below give full-row types 6 and every other type 3.
        gridManager = new okGridLayoutManager(getContext(), 6/*确定列数*/);
        recyclerView.setLayoutManager(gridManager);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int arg0) {

            	// these view types take the full row, everything else is two per row
            	switch(recyclerView.getAdapter().getItemViewType(arg0)) {
            
            	case -99:
            	case -13:
            	case -12:
            	case -4:
            	case -3:
            	case -2:
            	case -1:
            		return 6;
            		
            	default:
            		break;
            	}
            	
                return 3;
            }
        });
        
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams)view.getLayoutParams();
				int span = params.getSpanSize();
				int spanIndex = params.getSpanIndex();
				// Full-row items keep zero offsets; a half-row item gets 6dp on its outer side and
				// 3dp on its inner side, so two cards in a row sit 3+3 = 6dp apart, matching the
				// outer margins.
				if(span == gridManager.getSpanCount()) {
				} else {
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
        
        adapter = new ProductFeedAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);

	}
	
	/**
	 * Every handler works on tabSticky, first showing it at y = 0 if it is hidden, so the overlay
	 * tab carries the state whichever tab was tapped.
	 */
	Leitab.OnSortTabListener tabListener = new Leitab.OnSortTabListener() {
		
		@Override
		public void onDefaultSort() {
			if(tabSticky.getVisibility() == View.GONE) {
        		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tabSticky.getLayoutParams();
        		params.y = 0;
        		tabSticky.setLayoutParams(params);
        		tabSticky.setVisibility(View.VISIBLE);
        	}
			boolean panelShown;
			// Toggles the dropdown panel, and the cover follows it so a tap outside the panel can
			// close it.
			if(tabSticky.dropdownPanel.getVisibility() == View.VISIBLE) {
				tabSticky.dropdownPanel.setVisibility(View.GONE);
				panelShown = false;
			} else {
				tabSticky.dropdownPanel.setVisibility(View.VISIBLE);
				panelShown = true;
			}
			if(panelShown) {
        		coverView.setVisibility(View.VISIBLE);
        	} else {
        		coverView.setVisibility(View.GONE);
        	}
		}
		
		@Override
		public void onSalesSort() {
			if(tabSticky.getVisibility() == View.GONE) {
        		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tabSticky.getLayoutParams();
        		params.y = 0;
        		tabSticky.setLayoutParams(params);
        		tabSticky.setVisibility(View.VISIBLE);
        	}
			if(tabSticky.dropdownPanel.getVisibility() == View.VISIBLE) {
				tabSticky.dropdownPanel.setVisibility(View.GONE);
			}
			// Tapping again flips between the two sales modes; for example sortIndex 4 becomes 5,
			// and any other value becomes 4.
			if(tabSticky.sortIndex == 4) {
				tabSticky.setSortMode(5);
			} else {
				tabSticky.setSortMode(4);
			}
			tabSticky.hidePanel();
			// Hands off to the tab's listener, which syncs tabMain and fetches with the new order.
			tabSticky.listener.onSortChanged();
		}
		
		@Override
		public void onPriceSort() {
			if(tabSticky.getVisibility() == View.GONE) {
        		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tabSticky.getLayoutParams();
        		params.y = 0;
        		tabSticky.setLayoutParams(params);
        		tabSticky.setVisibility(View.VISIBLE);
        	}
			if(tabSticky.dropdownPanel.getVisibility() == View.VISIBLE) {
				tabSticky.dropdownPanel.setVisibility(View.GONE);
			}
			// Same two-state toggle for price: sortIndex 6 becomes 7, and any other value becomes
			// 6.
			if(tabSticky.sortIndex == 6) {
				tabSticky.setSortMode(7);
			} else {
				tabSticky.setSortMode(6);
			}
			tabSticky.hidePanel();
			tabSticky.listener.onSortChanged();
		}
		
		@Override
		public void onPriceLastCouponSort() {
			if(tabSticky.getVisibility() == View.GONE) {
        		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tabSticky.getLayoutParams();
        		params.y = 0;
        		tabSticky.setLayoutParams(params);
        		tabSticky.setVisibility(View.VISIBLE);
        	}
			Leitab tab = tabSticky;
			if(tab.dropdownPanel.getVisibility() == View.VISIBLE) {
				tab.dropdownPanel.setVisibility(View.GONE);
			}
			// Builds a new dialog on each tap and styles it by hand; only buttonMode values 0 to 2
			// restyle the positive button, and only 1 and 2 restyle the neutral one.
			tab.priceDialog = new PriceFilterDialog(tab.getContext(), "", "\u4ef7\u683c\u533a\u95f4", "\u91cd\u7f6e",
					"\u786e\u5b9a", "", new PriceConfirmListener(tab));
			tab.priceDialog.messageView.setPadding(DensityUtil.dp2px(20), DensityUtil.dp2px(20), DensityUtil.dp2px(20), DensityUtil.dp2px(20));
			tab.priceDialog.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10), -1, -1));
			tab.priceDialog.messageView.setTextColor(Color.BLACK);
			tab.priceDialog.messageView.setTextSize(16.0F);
			tab.priceDialog.messageView.setGravity(Gravity.FILL);
			int borderColor = Color.parseColor("#DDDDDD");
			switch(tab.priceDialog.buttonMode) {
			case 0:
				tab.priceDialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{0.0F, 0.0F, 0.0F, 0.0F,
						DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10)}, -1, borderColor));
				tab.priceDialog.positiveButton.setTextColor(Color.BLACK);
				tab.priceDialog.positiveButton.setTextSize(14.0F);
				break;
			case 1:
				tab.priceDialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
						DensityUtil.dp2px(10), DensityUtil.dp2px(10)}, -1, borderColor));
				tab.priceDialog.positiveButton.setTextColor(Color.BLACK);
				tab.priceDialog.positiveButton.setTextSize(14.0F);
				break;
			case 2:
				tab.priceDialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0.0F, -1, borderColor));
				tab.priceDialog.positiveButton.setTextColor(Color.BLACK);
				tab.priceDialog.positiveButton.setTextSize(14.0F);
				break;
			default:
				break;
			}
			int confirmColor = Color.parseColor("#ff3100");
			int confirmPressedColor = Color.parseColor("#AAff3100");
			switch(tab.priceDialog.buttonMode) {
			case 1:
				tab.priceDialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{0.0F, 0.0F, 0.0F, 0.0F,
						DensityUtil.dp2px(10), DensityUtil.dp2px(10), 0.0F, 0.0F}, confirmColor, confirmPressedColor));
				tab.priceDialog.neutralButton.setTextColor(-1);
				tab.priceDialog.neutralButton.setTextSize(14.0F);
				break;
			case 2:
				tab.priceDialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0.0F, confirmColor, confirmPressedColor));
				tab.priceDialog.neutralButton.setTextColor(-1);
				tab.priceDialog.neutralButton.setTextSize(14.0F);
				break;
			default:
				break;
			}
			tab.priceDialog.showFilterView();
			// Locale.US fixes '.' as the decimal separator, which the ".00" and ".0" suffix
			// removal below depends on.
			DecimalFormat twoDecimals = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			DecimalFormat oneDecimal = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
			// show the shorter form when it represents the same value
			if(tab.minPrice > 0.0) {
				if(Double.parseDouble(StringUtil.replace(twoDecimals.format(tab.minPrice), ".00", ""))
						== Double.parseDouble(StringUtil.replace(oneDecimal.format(tab.minPrice), ".0", ""))) {
					tab.priceDialog.minPriceEdit.setText(StringUtil.replace(oneDecimal.format(tab.minPrice), ".0", ""));
				} else {
					tab.priceDialog.minPriceEdit.setText(StringUtil.replace(twoDecimals.format(tab.minPrice), ".00", ""));
				}
			}
			if(tab.maxPrice > 0.0) {
				if(Double.parseDouble(StringUtil.replace(twoDecimals.format(tab.maxPrice), ".00", ""))
						== Double.parseDouble(StringUtil.replace(oneDecimal.format(tab.maxPrice), ".0", ""))) {
					tab.priceDialog.maxPriceEdit.setText(StringUtil.replace(oneDecimal.format(tab.maxPrice), ".0", ""));
				} else {
					tab.priceDialog.maxPriceEdit.setText(StringUtil.replace(twoDecimals.format(tab.maxPrice), ".00", ""));
				}
			}
			tab.priceDialog.dialog.show();
		}
		
		@Override
		public void onSortChanged() {
			// Copies the coupon-price text colours from whichever tab is visible to the other one,
			// so both look the same after the change.
			if(tabSticky.getVisibility() == View.GONE) {
				tabSticky.priceLastCouponText.setTextColor(tabMain.priceLastCouponText.getTextColors());
			} else {
				tabMain.priceLastCouponText.setTextColor(tabSticky.priceLastCouponText.getTextColors());
			}
			// tabSticky is the source of truth, so its sort mode and order parameters drive both
			// tabMain and the next fetch.
			tabMain.setSortMode(tabSticky.sortIndex);
			goodsLoader.sortParam = tabSticky.getOrderParams();
			goodsLoader.fetchList();
		}
	};
    
    /**
     * Runs the same sync and fetch as onSortChanged without copying text colours.
     */
    public final void applyFilter() {
		tabMain.setSortMode(tabSticky.sortIndex);
		goodsLoader.sortParam = tabSticky.getOrderParams();
		goodsLoader.fetchList();
	}
	
	/**
	 * Stores the value in the keyword field of both tabs and starts no fetch.
	 */
	public final void setSortOrder(String sortOrder) {
		tabSticky.keyword = sortOrder;
		tabMain.keyword = sortOrder;
	}
	
	/**
	 * Sets scrollIdle back to true when its delayed message is delivered.
	 */
	Handler scrollHandler = new Handler() {
		
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			scrollIdle = true;
		}
	};
	
	boolean scrollIdle = true;
	
	boolean hasMore = false;
	boolean loadingMore = false;
	
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Each scroll event cancels the pending message and schedules a new one, so scrollIdle
			// turns true only 50 ms after the last scroll event.
			scrollIdle = false;
			scrollHandler.removeMessages(0);
			scrollHandler.sendEmptyMessageDelayed(0, 50);
			
			RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
			if(manager instanceof LinearLayoutManager) {
				LinearLayoutManager layoutManager = (LinearLayoutManager)manager;
				if(layoutManager.getChildCount() > 0) {
					View child = layoutManager.getChildAt(0);
					if(child.getTag() != null) {
						// The first visible child's tag is parsed as its position; the top button
						// appears once that position passes 8.
						int barPos = Integer.parseInt(child.getTag().toString());
						if(barPos > 8) {
							topButton.setVisibility(View.VISIBLE);
						} else {
							topButton.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
			if(manager instanceof LinearLayoutManager) {
				final LinearLayoutManager layoutManager = (LinearLayoutManager)manager;

				if(layoutManager.getChildCount() > 0) {
					View child = layoutManager.getChildAt(0);
					if(child.getTag() != null) {
						int barPos = Integer.parseInt(child.getTag().toString());
						final int childCount = layoutManager.getChildCount();
						int totalCount = adapter.getItemCount();
						// The sticky tab shows once the first visible position reaches the end of
						// adapter.items, which is the point where the header holding tabMain has
						// scrolled away.
						if(barPos >= adapter.items.size()) {
							tabSticky.setVisibility(View.VISIBLE);
						} else {
							tabSticky.setVisibility(View.GONE);
						}
						// Loads early, near the end; for example, position 30 with 8 children on
						// screen and 40 items gives 38 > 37, which triggers a load.
						if(hasMore && !loadingMore && barPos + childCount > totalCount - 3) {
							loadingMore = true;
			    			// Pages hold 20 items, so 40 pending items give page 40/20 + 1 = 3.
			    			int nextPage = adapter.pendingItems.size()/20 + 1;
			    			PinduoduoListFetcher loader = goodsLoader;
			    			String[] headerNames = {"token"};
			    			String[] headerValues = {UserSession.getToken()};
			    			// The category filter is left out when categoryId is empty; sortParam is
			    			// appended as is and must start with its own separator.
			    			String query = (loader.categoryId.length() == 0 ? "" : "cat_id=" + loader.categoryId + "&") + "page_size=20&page="
			    					+ nextPage + loader.filter + loader.sortParam;
			    			// The timestamp goes into the URL before signing, and the signature of
			    			// that full URL is appended, so the parameter order here must not
			    			// change after signing.
			    			String url = loader.baseUrl + "/v1/pdd/Good/list?" + query + "&timestamp=" + TimeUtil.currentTimestamp(2);
			    			loader.sendRequest(2, url + ImageUrlUtil.signQuery(url), headerNames, headerValues, "utf-8", "GET", "");
			    		}
					}
				}
			}
		}
	};
	/**
	 * Kept as a field so the item decoration can compare each item's span size with the span
	 * count.
	 */
	okGridLayoutManager gridManager;
}
