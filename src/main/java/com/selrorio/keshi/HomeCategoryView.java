/*
 * Builds a home feed as a pull-to-refresh list whose header holds category tabs. init sends a
 * signed category request, then fills the adapter at once from cached JSON in preferences, falling
 * back to a string resource. From that JSON it adds three marker entries to the list and creates
 * one category page per "category" element for the header tabs. A scroll listener enables
 * pull-to-refresh only while the first visible row is tagged 0. A layout listener keeps the
 * header's pager sized to the view.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.d.a.AppContext;
import com.d.a.DensityUtil;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.jingdong.huadong.ParentRecyclerView;
import com.lormemex.jingdong.huadong.ProductTabPage;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.CategoryGoodsLoader;
import com.lormemex.zsq.keshi.ok包邮9块9类别;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ProductAdapter2;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class HomeCategoryView extends LinearLayout {


	/**
	 * Default titles, replaced by the cached "category" titles when that JSON parses.
	 */
	String[] categoryTitles = {"精选", "女装", "男装", "内衣", "美妆", "鞋包配饰", "母婴", "居家", "美食", "数码家电", "文体车品"};
	/**
	 * One page per cached category, in the same order as categoryTitles; setupTabs receives both
	 * together.
	 */
	List<Okjingdongrongqi> categories;



    ProductAdapter2 adapter;

	CategoryGoodsLoader requestHelper;

	ParentRecyclerView recyclerView;
	VpSwipeRefreshLayout refreshLayout;

	public HomeCategoryView(Context context) {
		super(context);
		init();
	}



	private void init() {

		// Created before the refresh layout, which wraps it below as its only child.
		recyclerView = new ParentRecyclerView(getContext());
		try{
			AppUtils.disableItemAnimations(recyclerView);
        }catch(Exception e){
            e.printStackTrace();
        }

		// 设置纵向的线性布局管理器
		recyclerView.initLayoutManager();

		adapter = new ProductAdapter2(getContext());

        // The header inflates its layout once here and holds the tab pager, the menu views and the
        // selected page that later code reaches through adapter.header.
        adapter.header = new ProductTabPage(adapter.inflater.inflate(
                R.layout.layout_item_category, null));

		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(scrollListener);

		refreshLayout = new VpSwipeRefreshLayout(getContext());
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		// The refresh spinner is scaled as it moves from 30 dp to 80 dp.
		refreshLayout.setProgressViewOffset(true, DensityUtil.dp2px(30), DensityUtil.dp2px(80));
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
			    // Pull-to-refresh reloads only the currently selected category page, not the whole
			    // feed; with no category page there is nothing to reload.
			    if (adapter.header.selectedItem != null) adapter.header.selectedItem.refresh();
			    else refreshLayout.setRefreshing(false);
			}
		});
		// Starts enabled; the scroll listener below switches it on and off as the list moves.
		refreshLayout.setEnabled(true);
		refreshLayout.addView(recyclerView);
		addView(refreshLayout, -1, -1);

		requestHelper = new CategoryGoodsLoader("", null);
		try {

			try {
				JSONObject object = new JSONObject();
				// The first entry carries only a "hunhe" marker and is added before any JSON
				// parsing, so it is present even if the cache cannot be read.
				object.put("hunhe", -20);
				adapter.items.add(object);
			}catch (JSONException e){
				e.printStackTrace();
			}

			CategoryGoodsLoader loader = requestHelper;

			String[] headerNames = {"token"};
			String[] headerValues = {UserSession.getToken()};
			// The signature is computed over the URL after the timestamp is added, so the
			// timestamp is covered by it too.
			String url = loader.baseUrl + "/v1/app/dtk/nineCate?timestamp=" + TimeUtil.currentTimestamp(2);
			url = url + ImageUrlUtil.signQuery(url);
			loader.request(1, url, headerNames, headerValues, "utf-8", "GET", "");

			// 先使用缓存数据
			String json = PrefsUtil.getStringWithDefault("moren_json", "jkjby_json", AppContext.context.getString(R.string.json_jkjby));


			// A parse failure here jumps to the outer catch and skips all category setup and the
			// header menu changes, while the layout listener and notifyDataSetChanged below still
			// run.
			JSONObject jsonObject = new JSONObject(json);


			try {
				JSONObject object2 = new JSONObject();
				object2.put("hunhe", -21);
				// The second entry carries the cached "navigation" array; if "data" or
				// "navigation" is missing it is logged and not added, and the third entry is still
				// added.
				JSONArray navjsonarray = jsonObject.getJSONObject("data").getJSONArray("navigation");
				object2.put("navigation", navjsonarray);
				adapter.items.add(object2);

			}catch (JSONException e){
				e.printStackTrace();
			}

			try {
				JSONObject object2 = new JSONObject();
				object2.put("hunhe", -78);
				adapter.items.add(object2);

			}catch (JSONException e){
				e.printStackTrace();
			}

			JSONArray categoryArray = jsonObject.getJSONObject("data").getJSONArray("category");
			categoryTitles = new String[categoryArray.length()];
			categories = new ArrayList<>();
			for(int i = 0; i < categoryArray.length(); i ++) {
				JSONObject object2 = categoryArray.getJSONObject(i);
				categoryTitles[i] = object2.optString("title");
				categories.add(new ok包邮9块9类别(getContext(), object2.optString("id"), false));
			}

			// Only the first category loads eagerly; the others load later. An empty category
			// array loads nothing and sets up no tabs.
			if (!categories.isEmpty()) {
				categories.get(0).lazyLoad();
				adapter.header.setupTabs(categories, categoryTitles);
			}
            // Hides two menu views and shows the overlay background, and this runs only when the
            // cached JSON parsed.
            adapter.header.menuOverlay.setVisibility(GONE);
            adapter.header.menuView.setVisibility(GONE);
            adapter.header.menuOverlayBg.setVisibility(VISIBLE);

		} catch (JSONException e) {
			e.printStackTrace();
		}



        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Gives the pager the view's height less 39 dp; the listener is never removed, so
                // this runs on every layout pass.
                int pagerHeight = getHeight() - DensityUtil.dp2px(39);
                adapter.header.setPagerHeight(pagerHeight);
            }
        });

		adapter.notifyDataSetChanged();
	}




	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
				if(linearLayoutManager.getChildCount() > 0) {
					View view = linearLayoutManager.getChildAt(0);
					// Rows without a tag leave the refresh state unchanged; a first row tagged 0
					// enables pull-to-refresh and any other tag disables it, so a pull cannot
					// start while a deeper row sits at the top.
					if(view.getTag() != null) {
						if(Integer.parseInt(view.getTag().toString()) == 0) {
							refreshLayout.setEnabled(true);
						} else {
							refreshLayout.setEnabled(false);
						}
					}

				}
			}
		}
	};


}
