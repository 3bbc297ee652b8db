/*
 * A nine-goods grid list for one category that is built lazily: the constructor only stores the
 * category and header flag, and loadTabs() creates the views and the NineGoodsLoader once, then
 * posts the first reload once. onCachedPageLoaded starts the list over. When banner data is
 * present it writes a title row, a banner row and a second title row to adapter.items, and it
 * replaces adapter.extraItems with the goods. onPageLoaded appends goods to extraItems. Both store
 * the returned cacId and set hasMore from whether the page was non-empty. The scroll listener asks
 * for the next page by increasing loader.page and sending its own URL with the stored cacId.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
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

import com.d.a.AppContext;
import com.lormemex.jingdong.huadong.Okjingdongrongqi2;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.NineGoodsLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.HomeFeedAdapter2;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nine-goods list is a grid fed by NineGoodsLoader. The optional "近一小时" row and its section
 * titles make up adapter.items, and the goods make up adapter.extraItems. Views are built lazily
 * in loadTabs() rather than in the constructor.
 */
public class NineGoodsListView extends Okjingdongrongqi2
{
    /**
     * No views are built here, so recyclerView, adapter and dataLoader stay null until loadTabs()
     * runs.
     */
    public NineGoodsListView(Context n, String categoryId, boolean withHeader)
    {
        super(n);
        this.categoryId = categoryId;
        this.withHeader = withHeader;
    }



    AbsoluteLayout rootLayout;
    LinearLayout contentLayout;


    SwipeRefreshLayout refreshLayout;

    boolean started = false;
    boolean inited = false;
    @Override
    public final void loadTabs()
    {

        // inited keeps loadTabs() from building the views twice. started keeps the first load from being
        // posted twice. Later calls do nothing.
        if(!inited){
            rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj,null);
            contentLayout = (LinearLayout) rootLayout.findViewById(R.id.root);

            backToTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
            // Jumps to the top and reloads through dataLoader.load(), and onCachedPageLoaded
            // scrolls to position 0 again when the data returns.
            backToTopButton.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View view)
                    {
                        recyclerView.scrollToPosition(0);
                        dataLoader.load();

                        backToTopButton.setVisibility(View.GONE);
                    }
                });
            backToTopButton.setColorFilter(Color.parseColor("#808080"));

            recyclerView = new RecyclerView(getContext());
            recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // Unlike CategoryListView3, an exception here is not caught and ends loadTabs().
            AppUtils.disableItemAnimations(recyclerView);


            gridLayoutManager = new okGridLayoutManager(getContext(),6);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Types 1, 4, -11, -13 and -90 take all 6 spans, and any other type takes 3, so two
            // such items share a row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){

                    @Override
                    public int getSpanSize(int position)
                    {
                        int type = recyclerView.getAdapter().getItemViewType(position);
                        //以下类型占整行，其余占半行
                        switch(type){
                            case 1: return 6;
                            case 4: return 6;
                            case -11: return 6;
                            case -13: return 6;
                            case -90:
                                return 6;
                            default: return 3;
                        }
                    }
                });





            adapter = new HomeFeedAdapter2(getContext());
            adapter.mode = 2;
            recyclerView.setAdapter(adapter);





            // The listener is a field initialised at construction, so it exists before loadTabs()
            // attaches it here.
            recyclerView.setOnScrollListener(scrollListener);




            refreshLayout = new SwipeRefreshLayout(getContext());
            refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright,android.R.color.holo_orange_light);

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

                    @Override
                    public void onRefresh()
                    {
                        reload();
                    }


                });

            // The recycler is the only child of the refresh container, which the pull-to-refresh
            // gesture needs.
            refreshLayout.addView(recyclerView);

            // The arguments -1, -1 are the MATCH_PARENT value for width and height.
            contentLayout.addView(refreshLayout,-1,-1);


            this.addView(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // This listener's callbacks fill the adapter's two lists: items for the header rows
            // and extraItems for the goods.
            dataLoader = new NineGoodsLoader(categoryId, new NineGoodsLoader.NineGoodsListener(){

                    @Override
                    public void onPageLoaded(JSONArray cachedGoods, String cacId)
                    {
                        // The cacId from each page is kept and sent as cac_id with the next page
                        // request from the scroll listener.
                        NineGoodsListView.this.cacId = cacId;

                        for(int i = 0; i < cachedGoods.length(); i++){
                            try {
                                adapter.extraItems.add(cachedGoods.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        adapter.setLoadingVisible(true);

                        // Any non-empty page allows another request, so paging stops only after a
                        // page comes back empty. For example, 7 items keep hasMore true, while 0
                        // items set it false and turn off the loading state.
                        if(cachedGoods.length() > 0){
                            adapter.showLoadingState(true);
                            hasMore = true;
                        }else{
                            adapter.showLoadingState(false);
                            hasMore = false;
                        }
                        adapter.refresh();
                        loadingMore = false;
                    }



                    @Override
                    public void onCachedPageLoaded(JSONArray cachedGoods, JSONArray bannerData, String cacId)
                    {
                        try{
                            getContext();
                        }catch(Exception e){
                            e.printStackTrace();
                            try{
                                getContext();
                            }catch(Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        // Ends the pull spinner started by loadTabs() or by a refresh gesture.
                        refreshLayout.setRefreshing(false);

                        NineGoodsListView.this.cacId = cacId;

                        //有横排数据时添加‘近一小时’模块
                        if(bannerData.length() > 0){
                            // adapter.items is replaced only when banner data is present, and with
                            // no banner data it keeps its earlier rows.
                            adapter.items = new ArrayList<JSONObject>();
                            //添加小标题,近一小时疯抢
                            JSONObject jo2 = new JSONObject();
                            try {
                                jo2.put("hunhe", 1);
                                jo2.put("biaoti","\u8fd1\u4e00\u5c0f\u65f6\u75af\u62a2");
                                adapter.items.add(jo2);

                                JSONObject joheng = new JSONObject();
                                joheng.put("hunhe", 4);
                                // The whole banner array goes into a single row object under the
                                // key "list".
                                joheng.put("list", bannerData);
                                adapter.items.add(joheng);

                                //添加小标题,为您精选
                                jo2 = new JSONObject();
                                jo2.put("hunhe", 1);
                                jo2.put("biaoti","\u4e3a\u60a8\u7cbe\u9009");
                                adapter.items.add(jo2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }



                        // The goods list is replaced with a new list, so this callback restarts
                        // paging from the fresh data.
                        adapter.extraItems = new ArrayList<JSONObject>();
                        for(int i = 0; i < cachedGoods.length(); i++){
                            try {
                                adapter.extraItems.add(cachedGoods.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        adapter.setLoadingVisible(true);

                        if(cachedGoods.length() > 0){
                            adapter.showLoadingState(true);
                            hasMore = true;
                        }else{
                            adapter.showLoadingState(false);
                            hasMore = false;
                        }

                        // Scrolling to position 0 before refresh() shows the restarted list from
                        // its top.
                        recyclerView.scrollToPosition(0);
                        adapter.refresh();
                        loadingMore = false;
                    }






                });
            // The loading row stays hidden until the first page arrives.
            adapter.setLoadingVisible(false);


            inited = true;
        }
        // The first load is posted only once, even if loadTabs() is called again.
        if(!started){
            started = true;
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


    /**
     * Empty until the loader's first callback supplies a value.
     */
    String cacId = "";

    public final void reload()
    {
        // With no goods yet the loading row is hidden, so only the pull spinner shows while the
        // first page loads.
        if(adapter.extraItems.size() == 0){
            adapter.setLoadingVisible(false);
        }
        dataLoader.load();
    }


    boolean withHeader = false;
    ImageButton backToTopButton;


    //region

    HomeFeedAdapter2 adapter;

    okGridLayoutManager gridLayoutManager;

    NineGoodsLoader dataLoader;

    RecyclerView recyclerView;
    @Override
    public RecyclerView getCurrentChildRecyclerView()
    {
        // Returns null if loadTabs() has not run yet.
        return recyclerView;
    }


    public String categoryId;

    boolean isIdle = true;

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

    RecyclerView.OnScrollListener scrollListener =new RecyclerView.OnScrollListener(){
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isIdle = false;
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0,50); //延时确认是否停止了滚动

            //检查当前第一个显示的元素
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so this check passes for the grid
            // manager set in loadTabs().
            if (lm instanceof LinearLayoutManager) {


                LinearLayoutManager llm = (LinearLayoutManager) lm;

                int childCount = llm.getChildCount();

                if (childCount > 0) {
                    View firstChild = llm.getChildAt(0);

                    //第一个元素的tag为空时不处理
                    if(firstChild.getTag() != null){
                        // The first visible child's tag is parsed as its position, and a
                        // non-numeric tag throws here.
                        int firstPosition = Integer.parseInt(firstChild.getTag().toString());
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
            if (lm instanceof LinearLayoutManager) {


                LinearLayoutManager llm = (LinearLayoutManager) lm;

                int childCount = llm.getChildCount();

                if (childCount > 0) {
                    View firstChild = llm.getChildAt(0);

                    //第一个元素的tag为空时不处理
                    if(firstChild.getTag() != null){
                        int firstPosition = Integer.parseInt(firstChild.getTag().toString());

                        int itemCount = adapter.getItemCount();

                        //判断滚动条滑动是否已经到了底部，如果到了底部就加载下一页
                        if(hasMore && !loadingMore){
                            // For example, firstPosition 14 with 6 children and 22 items gives 20
                            // > 19, so the next page is requested.
                            if(firstPosition + childCount > (itemCount - 3)){
                                loadingMore = true;
                                //加载下一页
                                adapter.extraItems.size();
                                NineGoodsLoader loader = dataLoader;
                                // The cacId from the most recent callback is sent with this
                                // request.
                                String sendCac = cacId;
                                String[] headerNames = {"token"};
                                String[] headerValues = {UserSession.getToken()};
                                // The page number goes up before the request is built, so the URL
                                // asks for the page after the one last requested.
                                loader.page++;
                                // This assignment also overwrites loader.apiUrl with the host,
                                // path and user query, so apiUrl no longer holds only the host
                                // afterwards.
                                String url = (loader.apiUrl = ImageUrlUtil.decryptUrl("kXAS/DuQT6OiAlekW/t5WzMQE9xDqBhpjZM67Q7TkCQ=")
                                        + "/v1/api/good/dtk/nineGoodList?appid="
                                        + AppContext.context.getString(R.string.app_appid) + "&uid=" + UserSession.getId() + "&token="
                                        + UserSession.getToken()) + "&page=" + loader.page + "&pageSize=20&cid=" + loader.categoryId + "&cac_id=" + sendCac
                                        + "&timestamp=" + TimeUtil.currentTimestamp(2);
                                // Request code 3 with the token as the only header and the
                                // signQuery signature appended. The reply comes back through the
                                // loader's listener.
                                loader.sendRequest(3, url + ImageUrlUtil.signQuery(url), headerNames, headerValues, "utf-8", "GET", "");
                            }
                        }
                    }

                }
            }
        }
    };




    //endregion
}
