/*
 * Builds a shop product page: a grid of goods inside a pull-to-refresh container, with a
 * back-to-top button and a tap-away overlay. A ShopGoodsLoader created from the given API URL
 * fills the adapter. Its listener replaces the items on a full load and appends them for later
 * pages, and a batch of exactly 20 signals that another page may exist. The scroll listener
 * toggles the back-to-top button and, near the end of the list, sends a signed request for the
 * next page by seller id. Unlike the brand page, no header entry is seeded into the adapter.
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

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.ShopGoodsLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListView extends LinearLayout {
	public boolean dirty=false;
	public SwipeRefreshLayout swipeRefresh;
	RecyclerView recyclerView;
	public ProductListAdapter4 adapter;
	ShopGoodsLoader dataLoader;
	public String apiUrl;
	AbsoluteLayout layout;
	View overlay;
	ImageButton backToTopButton;
	okGridLayoutManager gridLayoutManager;
	/**
	 * Goes false on every scroll event and returns to true 50 ms after the last one, via
	 * scrollIdleHandler.
	 */
	boolean scrollIdle=true;
	/**
	 * Bound to the creating thread's Looper. Because onScrolled removes message 0 before
	 * re-posting it, the reset only happens after scrolling pauses for 50 ms.
	 */
	Handler scrollIdleHandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			scrollIdle=true;
		}
	};
    public ShopListView(Context context, String apiUrl) {
        super(context);
		this.apiUrl=apiUrl;
		layout=(AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
		listContainer=(LinearLayout) layout.findViewById(R.id.root);
		overlay=layout.findViewById(R.id.fugai);
		backToTopButton = (ImageButton) layout.findViewById(R.id.zhiding);
		// Besides scrolling to the top, a tap reloads the first page through load() and hides the
		// button.
		backToTopButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View p1) {
					recyclerView.scrollToPosition(0);
					dataLoader.load();
					backToTopButton.setVisibility(View.GONE);
				}
			});
			
		backToTopButton.setColorFilter(Color.parseColor("#808080"));
		// The first touch hides the overlay. The event is not consumed, so it still reaches views
		// underneath.
		overlay.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View p1, MotionEvent p2) {
					overlay.setVisibility(View.GONE);
					return false;
				}
			});
		recyclerView=(RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
		// A failure to disable item animations is logged and ignored.
		try{
			AppUtils.disableItemAnimations(recyclerView);
		}catch(Exception e){
			e.printStackTrace();
		}
		gridLayoutManager=new okGridLayoutManager(getContext(), 6);
		recyclerView.setLayoutManager(gridLayoutManager);
		
	
		
		// Only view type 0 gets half of the six spans (two per row). Every other type, listed or
		// not, fills the whole row.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){

				@Override
				public int getSpanSize(int position) {
					int kind=recyclerView.getAdapter().getItemViewType(position);
					// Only plain product items share a row; everything else spans the full width
					switch (kind){
						case -99:
						case -13:
						case -12:
						case -4:
						case -3:
						case -2:
						case -1:
							return 6;
						case 0:
							return 3;
					}
					return 6;
				}

			});
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){

				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					GridLayoutManager.LayoutParams layoutParams=(GridLayoutManager.LayoutParams) view.getLayoutParams();
					int spanSize=layoutParams.getSpanSize();
					int spanIndex=layoutParams.getSpanIndex();
					// Full-row items get no offsets. Half-row cells get 6dp on the outer side and
					// 3dp on the inner side, so the two inner sides add up to a 6dp gap.
					if (spanSize == gridLayoutManager.getSpanCount()) {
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
			}
		);
		adapter = new ProductListAdapter4(getContext());
		recyclerView.setAdapter(adapter);
		// scrollListener is already set here because field initializers run before the constructor
		// body.
		recyclerView.setOnScrollListener(scrollListener);
		swipeRefresh=new SwipeRefreshLayout(getContext());
		swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
											 android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

				@Override
				public void onRefresh() {
					refresh();
				}
			});
		swipeRefresh.setEnabled(true);
		swipeRefresh.addView(recyclerView);
		listContainer.addView(swipeRefresh,-1,-1);
		addView(layout,-1,-1);
		// The loader is created from apiUrl and is only referenced by user actions after
		// construction, so its late assignment is fine.
		dataLoader=new ShopGoodsLoader(apiUrl, new ShopGoodsLoader.ShopGoodsListener(){

				@Override
				public void replaceItems(JSONArray jProducts) {
					// A full reload stops the spinner and replaces every earlier page with this
					// batch.
					swipeRefresh.setRefreshing(false);
					adapter.extraItems = new ArrayList<JSONObject>();
					for(int i=0;i < jProducts.length();i++){
						try
						{
							// Elements that are not JSON objects are logged and left out.
							adapter.extraItems.add(jProducts.getJSONObject(i));
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					adapter.setLoadingVisible(true);
					// Exactly 20 items means another page may exist. Any other count, including 0,
					// turns off the footer loader and stops paging.
					if (jProducts.length() == 20) {
						adapter.setFooterLoading(true);
						hasMorePages = true;
					} else {
						adapter.setFooterLoading(false);
						hasMorePages = false;
					}
					recyclerView.scrollToPosition(0);
					adapter.refreshItems();
					// Cleared after rendering so the next near-end scroll state can fetch again.
					loadingMore = false;
				}

				@Override
				public void appendItems(JSONArray jProducts) {
					for(int i=0;i < jProducts.length();i++){
						try
						{
							adapter.extraItems.add(jProducts.getJSONObject(i));
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					adapter.setLoadingVisible(true);
					if (jProducts.length() == 20) {
						adapter.setFooterLoading(true);
						hasMorePages = true;
					} else {
						adapter.setFooterLoading(false);
						hasMorePages = false;
					}
					adapter.refreshItems();
					loadingMore = false;
				}
			});
		// Before any data arrives, the indicator is hidden and the adapter renders an empty list.
		adapter.setLoadingVisible(false);
		adapter.refreshItems();
    }
	/**
	 * Written by the loader callbacks; gates next-page requests together with loadingMore.
	 */
	boolean hasMorePages=false;
	/**
	 * Set when a page request is sent and cleared by either callback, so a new request waits for
	 * the previous one to be answered.
	 */
	boolean loadingMore=false;
	RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener(){

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			scrollIdle = false;
			scrollIdleHandler.removeMessages(0);
			scrollIdleHandler.sendEmptyMessageDelayed(0, 50);
			RecyclerView.LayoutManager layoutManager=recyclerView.getLayoutManager();
			if(layoutManager instanceof LinearLayoutManager){
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
				if(linearLayoutManager.getChildCount() > 0){
					View firstView = linearLayoutManager.getChildAt(0);
					if (firstView.getTag() != null) {
						if (Integer.parseInt(firstView.getTag().toString()) > 8) {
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
			super.onScrollStateChanged(recyclerView, newState);
			RecyclerView.LayoutManager layoutManager=recyclerView.getLayoutManager();
			if(layoutManager instanceof LinearLayoutManager)
			{
				LinearLayoutManager linearLayoutManager=(LinearLayoutManager) layoutManager;
				if(linearLayoutManager.getChildCount() > 0)
				{
					View firstView = linearLayoutManager.getChildAt(0);
					if (firstView.getTag() != null) {
						int firstPosition = Integer.parseInt(firstView.getTag().toString());
						int visibleItemCount = linearLayoutManager.getChildCount();
						int totalItemCount = adapter.getItemCount();

						// Request the next page once the list nears its end
						if (hasMorePages && !loadingMore && (firstPosition + visibleItemCount > totalItemCount - 3)) {
							loadingMore = true;
							// The page number is derived from the items held: 40 items gives 3. It
							// travels as "offset".
							int pageIndex = adapter.extraItems.size() / 20 + 1;
							String[] key=new String[]{"token"};
							String[] values=new String[]{UserSession.getToken()};
							// The seller id is put into the query as it is, without URL encoding.
							String params = "offset=" + pageIndex + "&limit=20" + "&shop_seller_id=" + dataLoader.shopSellerId;
							// The timestamp is part of the string being signed, and the signature
							// is concatenated onto the query.
							String api = dataLoader.apiUrl + "?" + params + "&timestamp=" + TimeUtil.currentTimestamp(2);
							int MOED=2;
							String signed = api + ImageUrlUtil.signQuery(api);
							dataLoader.sendRequest(MOED,signed,key,values,"utf-8","GET","");
						}
					}
				}
			}
		}
	};
	LinearLayout listContainer;

	/**
	 * Used by the swipe gesture and ShopListRefreshRunnable. The loading indicator is hidden only
	 * while the list is still empty, and the reload's result comes back through replaceItems or
	 * appendItems.
	 */
	protected final void refresh()
	{
		if (adapter.extraItems.size() == 0)
		{
			adapter.setLoadingVisible(false);
		}
		dataLoader.load();
	}
}
