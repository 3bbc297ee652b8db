/*
 * Shows one category's goods as a six-span grid inside a pull-to-refresh container, with data from
 * a CacheAskLoader. The constructor inflates the layout and wires the grid, item spacing, adapter,
 * refresh gesture and loader, and start() then posts the first reload once. The loader's
 * replaceItems callback swaps in a new item list and appendItems adds to the current one. Both set
 * hasMore from whether exactly 20 items arrived and clear loadingMore. The scroll listener shows
 * the back-to-top button past position 8, and near the end of the list it sends the next-page
 * request through the same loader.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.CacheAskLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.WithdrawalAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListView3 extends LinearLayout
{
    /**
     * Field initialisers run before the constructor body, so this is still false when the
     * constructor reads it, and the hunhe -1 row is not added to adapter.items.
     */
    boolean withHeader = false;
    AbsoluteLayout rootLayout;
    LinearLayout contentLayout;

    public CategoryListView3(Context n, String categoryId)
    {
        super(n);
        this.categoryId = categoryId;
        // Inflated with a null parent and attached to this view at the end of the constructor with
        // MATCH_PARENT in both directions.
        rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj,null);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.root);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        maskView = rootLayout.findViewById(R.id.fugai);
        // The listener returns false and consumes nothing, so each touch event goes on to the mask
        // view's own touch handling.
        maskView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return false;
                }
            });
        backToTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        backToTopButton.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view)
                {

                    // Jumps to the top and reloads the first page, and replaceItems scrolls to
                    // position 0 again once that page arrives.
                    recyclerView.scrollToPosition(0);
                    dataLoader.load();
                    backToTopButton.setVisibility(View.GONE);
                }
            });
        backToTopButton.setColorFilter(Color.parseColor("#808080"));

        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview,null);
        // A failure to turn off item animations is only logged, and building the view continues.
        try{
            AppUtils.disableItemAnimations(recyclerView);
        }catch(Exception e){
            e.printStackTrace();
        }
        recyclerView.setBackgroundColor(Color.parseColor("#EFF0F6"));

        // With 6 spans, a type-0 item that takes 3 spans sits two to a row, and every other type
        // takes the full width.
        gridLayoutManager = new okGridLayoutManager(getContext(),6);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){

                @Override
                public int getSpanSize(int position)
                {
                    // The span is chosen by the adapter's view type for that position: type 0
                    // gives 3 (half a row), and -1, -13 or any other value gives 6.
                    int type = recyclerView.getAdapter().getItemViewType(position);
                    //类型0占半行，其余占整行
                    switch(type){
                        case 0:
                            return 3;
                        case -1: return 6;
                        case -2: return 6;
                        case -3: return 6;
                        case -4: return 6;
                        case -12: return 6;
                        case -13: return 6;
                        case -16: return 6;
                        case -99: return 6;
                        default: return 6;
                    }
                }
            });


        // Half-width items get 6dp on their outer side and 3dp on their inner side, so two items
        // in a row are 3+3 = 6dp apart and 6dp from the list edges. Full-width items take only a
        // 4dp bottom gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
                {
                    final GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();

                    int spanSize = lp.getSpanSize();
                    int spanIndex = lp.getSpanIndex();
                    // Span index 0 is the left column, so a half-width item there gets its wide
                    // margin on the left.
                    if(spanIndex == 0){
                        if (spanSize != gridLayoutManager.getSpanCount()) {
                            outRect.right = DensityUtil.dp2px(3);
                            outRect.left = DensityUtil.dp2px(6);
                        }else{
                            // Full-width items return here, before the 3dp top and bottom set
                            // below.
                            outRect.top = DensityUtil.dp2px(0);
                            outRect.bottom = DensityUtil.dp2px(4);
                            return;
                        }
                    }else{
                        if (spanSize != gridLayoutManager.getSpanCount()) {
                            outRect.left = DensityUtil.dp2px(3);
                            outRect.right = DensityUtil.dp2px(6);
                        }else{
                            outRect.top = DensityUtil.dp2px(0);
                            outRect.bottom = DensityUtil.dp2px(4);
                            return;
                        }
                    }

                    // Only half-width items reach this point.
                    outRect.top = DensityUtil.dp2px(3);
                    outRect.bottom = DensityUtil.dp2px(3);
                }
            });

        adapter = new WithdrawalAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The 2dp horizontal padding adds to the 6dp outer item margin, so half-width cards sit
        // 8dp from the edge of the list.
        recyclerView.setPadding(DensityUtil.dp2px(2),0,DensityUtil.dp2px(2),0);


        recyclerView.setOnScrollListener(scrollListener);

        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright,android.R.color.holo_orange_light);

        // A pull gesture runs reload(), and replaceItems turns the spinner off again when the
        // first page comes back.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

                @Override
                public void onRefresh()
                {
                    reload();
                }


            });
        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);

        android.widget.LinearLayout.LayoutParams conlp = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the refresh container take the height of the content layout that its other
        // children leave free.
        conlp.weight = 1;
        contentLayout.addView(refreshLayout,conlp);

        addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Each callback parses the JSON array into adapter.items one object at a time. An element
        // that is not an object is logged and skipped, so fewer rows than the array length can
        // appear.
        dataLoader = new CacheAskLoader(categoryId, new CacheAskLoader.CacheAskListener()
            {
                @Override
                public void replaceItems(JSONArray cachedGoods)
                {
                    refreshLayout.setRefreshing(false);

                    // A new list is assigned instead of clearing the old one, so anything added
                    // before, such as a header row, is dropped.
                    adapter.items = new ArrayList<>();

                    for (int i = 0; i < cachedGoods.length(); i++) {
                        try {
                            adapter.items.add(cachedGoods.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    adapter.setFooterVisible(true);
                    // For example, 20 items leave the loading footer on and allow another page,
                    // while 13 items turn it off and stop paging.
                    if (cachedGoods.length() == 20) { //如果有20个产品，就显示更多，否则就不显示更多指示条
                        adapter.setLoadingState(true);
                        hasMore = true;
                    } else {
                        adapter.setLoadingState(false);
                        hasMore = false;
                    }

                    // Scrolling to position 0 before refresh() shows a replaced first page from
                    // its top.
                    recyclerView.scrollToPosition(0);
                    adapter.refresh();
                    // Clearing loadingMore lets the scroll listener ask for the next page again.
                    loadingMore = false;
                }

                @Override
                public void appendItems(JSONArray cachedGoods)
                {
                    for (int i = 0; i < cachedGoods.length(); i++) {
                        try {
                            adapter.items.add(cachedGoods.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    adapter.setFooterVisible(true);

                    if (cachedGoods.length() == 20) { //如果有20个产品，就显示更多，否则就不显示更多指示条
                        adapter.setLoadingState(true);
                        hasMore = true;
                    } else {
                        adapter.setLoadingState(false);
                        hasMore = false;
                    }

                    adapter.refresh();
                    loadingMore = false;
                }
            });
        // The footer stays hidden until the first page arrives and the loader callbacks turn it
        // on.
        adapter.setFooterVisible(false);

        JSONObject jo = new JSONObject();
        try {
            jo.put("hunhe",-1);
            if(withHeader)adapter.items.add(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refresh();
    }

    boolean refreshStarted = false; //是否开始刷新
    /**
     * Only the first call does anything, because refreshStarted stays true afterwards.
     */
    public final void start(){
        if(!refreshStarted){
            refreshStarted = true;
            // Posting runs the spinner and the first load on the UI thread after the current work,
            // not inside the caller.
            refreshLayout.post(new Runnable(){

                    @Override
                    public void run()
                    {
                        refreshLayout.setRefreshing(true);
                        reload();
                    }
                });
        }
    }

    protected final void reload()
    {
        // With no items yet the footer is hidden, so an empty list shows only the pull spinner
        // while the first page loads.
        if(adapter.items.size() == 0){
            adapter.setFooterVisible(false);
        }
        dataLoader.load();
    }



    ImageButton backToTopButton;


    //region

    WithdrawalAdapter adapter;

    okGridLayoutManager gridLayoutManager;


    SwipeRefreshLayout refreshLayout;

    View maskView;

    CacheAskLoader dataLoader;

    RecyclerView recyclerView;
    public String categoryId;

    /**
     * Set false on each scroll callback and back to true by scrollHandler once 50 ms pass with no
     * further scrolling.
     */
    boolean isIdle = true;

    /**
     * Every message this handler dispatches, including the delayed message 0, sets isIdle back to
     * true.
     */
    android.os.Handler scrollHandler = new android.os.Handler(){
        @Override
        public void dispatchMessage(android.os.Message msg)
        {
            super.dispatchMessage(msg);
            isIdle = true;
        }
    };

    boolean hasMore = false;
    boolean loadingMore = false;
    @SuppressWarnings("deprecation")
    RecyclerView.OnScrollListener scrollListener =new RecyclerView.OnScrollListener(){
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isIdle = false;
            // Removing the pending message before sending a new one restarts the 50 ms wait on
            // each scroll step.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0,50); //延时确认是否停止了滚动

            //检查当前第一个显示的元素
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {


                GridLayoutManager llm = (GridLayoutManager) lm;

                int childCount = llm.getChildCount();

                if (childCount > 0) {
                    View firstChild = llm.getChildAt(0);

                    //第一个元素的tag为空时不处理
                    if(firstChild.getTag() != null){
                        // The tag of the first child on screen is parsed as its adapter position,
                        // and a tag that is not an integer throws here.
                        int firstPosition = Integer.parseInt(firstChild.getTag().toString());
                        // For example, a first visible position of 9 shows the back-to-top button,
                        // and 8 or less hides it.
                        if(firstPosition > 8){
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

            //检查当前第一个显示的元素
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {


                GridLayoutManager llm = (GridLayoutManager) lm;

                int childCount = llm.getChildCount();

                if (childCount > 0) {
                    View firstChild = llm.getChildAt(0);

                    //第一个元素的tag为空时不处理
                    if(firstChild.getTag() != null){
                        int firstPosition = Integer.parseInt(firstChild.getTag().toString());

                        int itemCount = adapter.getItemCount();

                        //判断滚动条滑动是否已经到了底部，如果到了底部就加载下一页
                        if(hasMore && !loadingMore){
                            // For example, firstPosition 30 with 8 children and 40 items gives 38
                            // > 37, so the next page is requested.
                            if(firstPosition + childCount > (itemCount - 3)){
                                loadingMore = true;
                                //加载下一页
                                int page = adapter.items.size() / 20 + 1;
                                // The listener builds the request itself and does not call load(),
                                // and the loader hands the reply back through its listener.
                                CacheAskLoader loader = dataLoader;
                                String[] headerNames = {"token"};
                                String[] headerValues = {UserSession.getToken()};
                                // The offset is a page number from 1, as in load(): 20 loaded items ask
                                // for page 2.
                                String query = loader.queryPrefix + "offset=" + page + "&limit=20";
                                String url = loader.apiUrl + "?" + query + "&timestamp=" + TimeUtil.currentTimestamp(2);
                                // Request code 2 with an empty body, the user token as the only
                                // header, and the signature from signQuery appended to the URL.
                                loader.sendRequest(2, url + ImageUrlUtil.signQuery(url), "".getBytes(), headerNames, headerValues, "utf-8", "GET", "");
                            }
                        }
                    }

                }
            }
        }
    };

    //endregion
}
