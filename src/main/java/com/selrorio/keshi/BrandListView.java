/*
 * Builds a brand product page. A header entry carrying the brand's logo, name and intro sits above
 * a two-per-row grid of goods, inside a pull-to-refresh container with a back-to-top button and a
 * tap-away overlay. A BrandGoodsLoader fetches the goods, and its listener either replaces the
 * loaded items (first load or refresh) or appends them (later pages). A batch of exactly 20 marks
 * that more pages may exist. The scroll listener reads the hasMorePages and loadingMore flags,
 * which the listener callbacks also write, and sends a signed request for the next page when the
 * visible window nears the end.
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
import com.lormemex.zsq.net.request.BrandGoodsLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandListView extends LinearLayout {
	public boolean dirty=false;
	public SwipeRefreshLayout swipeRefresh;
	LinearLayout listContainer;
	RecyclerView recyclerView;
	ProductListAdapter4 adapter;
	BrandGoodsLoader dataLoader;
	AbsoluteLayout layout;
	okGridLayoutManager gridLayoutManager;
	/**
	 * Cleared on every scroll event; set back to true by scrollIdleHandler once no scroll event
	 * has arrived for 50 ms.
	 */
	boolean scrollIdle=true;
	public String name;
	public String logo;
	public String intro;
	/**
	 * Created without a Looper, so it runs on the thread that built this view. Any message it
	 * dispatches marks scrolling as idle; onScrolled keeps removing and re-posting message 0, so
	 * this only fires after scrolling pauses.
	 */
	Handler scrollIdleHandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			scrollIdle=true;
		}
	};
    public BrandListView(Context context, String logo, String name, String intro) {
        super(context);
		this.name = name;
		this.logo = logo;
		this.intro = intro;
		// Inflated with no parent and attached to this view at the end of construction, with -1
		// (MATCH_PARENT) for both sizes.
		layout=(AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
		listContainer=(LinearLayout) layout.findViewById(R.id.root);
		overlay=layout.findViewById(R.id.fugai);
		backToTopButton = (ImageButton) layout.findViewById(R.id.zhiding);
		 
		// Jumping to the top also reloads the first page through load(), not just the scroll
		// position. The button then hides until a later scroll shows it again.
		backToTopButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View p1)
				{
					recyclerView.scrollToPosition(0);
					dataLoader.load();
					backToTopButton.setVisibility(View.GONE);
				}
			});
		
		backToTopButton.setColorFilter(Color.parseColor("#808080"));
		// The overlay hides on its first touch, and returning false leaves the event unconsumed.
		overlay.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View p1, MotionEvent p2) {
					overlay.setVisibility(View.GONE);
					return false;
				}
			});
		recyclerView=(RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
		// A failure to switch off item animations is only logged, and setup continues with the
		// default animator.
		try{
			AppUtils.disableItemAnimations(recyclerView);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Six spans let full-width items take 6 and product cells take 3, which gives two products
		// per row.
		gridLayoutManager=new okGridLayoutManager(getContext(), 6);
		recyclerView.setLayoutManager(gridLayoutManager);
		
	
		
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){

				@Override
				public int getSpanSize(int position) {
					int kind=recyclerView.getAdapter().getItemViewType(position);
					// Header, footer and state items span the full width; products share a row
					switch (kind){
						case -99:
						case -31:
						case -13:
						case -12:
						case -4:
						case -3:
						case -2:
						case -1:
							return 6;
					}
					// Any view type not listed above, such as a product cell, takes half a row.
					return 3;
				}

			});
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){

				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					GridLayoutManager.LayoutParams layoutParams=(GridLayoutManager.LayoutParams) view.getLayoutParams();
					int spanSize=layoutParams.getSpanSize();
					int spanIndex=layoutParams.getSpanIndex();
					// Full-width items get no offsets. In two-column rows the outer edges get 6dp
					// and the inner edges 3dp each, so the 3dp + 3dp gap between the columns
					// matches the outer margins.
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
		// The -31 under "hunhe" matches a full-width case in the span lookup. This entry goes into
		// products, while the loader callbacks only ever swap or extend extraItems, so reloads
		// leave the header in place.
		JSONObject mixHeader = new JSONObject();
		try
		{
			mixHeader.put("hunhe", -31);
			mixHeader.put("logo", logo);
			mixHeader.put("name", name);
			mixHeader.put("jianjie", intro);
			adapter.products.add(mixHeader);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// scrollListener is a field declared further down, but instance initializers run before
		// the constructor body, so it is already set here.
		recyclerView.setOnScrollListener(scrollListener);
		swipeRefresh=new SwipeRefreshLayout(getContext());
		swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
											 android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		// A pull gesture reloads through refresh(), the same path BrandListRefreshRunnable uses.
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
		// The loader is built last, after the views exist. Its callbacks touch swipeRefresh,
		// adapter and recyclerView, which are all set by this point.
		dataLoader=new BrandGoodsLoader(name, new BrandGoodsLoader.BrandGoodsListener(){

				@Override
				public void replaceItems(JSONArray jProducts)
				{
					// A full reload stops the spinner and starts a fresh extraItems list, dropping
					// earlier pages.
					swipeRefresh.setRefreshing(false);
					adapter.extraItems = new ArrayList<JSONObject>();
					for(int i=0;i < jProducts.length();i++){
						try
						{
							// An element that is not a JSON object is logged and skipped, so a
							// page can add fewer items than the array holds.
							adapter.extraItems.add(jProducts.getJSONObject(i));
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					adapter.setLoadingVisible(true);
					// A full page means more may follow. For example, 20 items turns on the footer
					// loader and allows another request, while 7 items ends paging. An exact
					// multiple of 20 costs one extra request that comes back short.
					if (jProducts.length() == 20) {
						adapter.setFooterLoading(true);
						hasMorePages = true;
					} else {
						adapter.setFooterLoading(false);
						hasMorePages = false;
					}
					recyclerView.scrollToPosition(0);
					adapter.refreshItems();
					// Cleared only after the items are rendered, so onScrollStateChanged can ask
					// for the next page again.
					loadingMore = false;
				}

				@Override
				public void appendItems(JSONArray jProducts)
				{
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
		// Until the first response arrives, the loading indicator stays hidden and only the header
		// entry is shown.
		adapter.setLoadingVisible(false);
		adapter.refreshItems();
    }
	/**
	 * Set by the loader callbacks from the size of the last batch; checked before any next-page
	 * request.
	 */
	boolean hasMorePages=false;
	/**
	 * Set when a next-page request goes out and cleared by either callback, so repeated
	 * scroll-state changes don't send overlapping requests.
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
							// The page number comes from the item count: 20 loaded items gives 2
							// and 40 gives 3. It is sent as "offset", so offset here counts pages,
							// not items.
							int pageIndex = adapter.extraItems.size() / 20 + 1;
							String[] key=new String[]{"token"};
							String[] values=new String[]{UserSession.getToken()};
							// The brand name is URL-encoded as UTF-8 because it can hold
							// characters that are not safe in a query.
							String params = "offset=" + pageIndex + "&limit=20" + "&good_brand=" + UrlUtil.encode(dataLoader.brand, "utf-8");
							// The timestamp is added before signing, so the signature covers the
							// whole query including it. The signature string is then appended
							// directly after the query.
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
	ImageButton backToTopButton;
	View overlay;
	
	/**
	 * Shared by the swipe gesture and BrandListRefreshRunnable. When nothing has loaded yet, the
	 * loading indicator stays hidden during the request. The result arrives through the loader's
	 * listener, and loadingMore is left unchanged.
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
