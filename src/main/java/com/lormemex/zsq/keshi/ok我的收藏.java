/*
 * Shows a vertical list of saved goods records read from the local BrowseRecordDatabase. It uses
 * share records when filter is empty and browse records otherwise. The constructor inflates a
 * shared layout and places a RecyclerView inside a SwipeRefreshLayout. It also wires
 * pull-to-refresh and a scroll-to-top button to loadData. loadData replaces the adapter's
 * extraItems with each record's "data" object and marks the list as complete, so everything loads
 * in one pass. removeSelected deletes the adapter's selected keys from the matching store and
 * reloads, while a scroll listener tracks pauses in scrolling and toggles the top button.
 */
package com.lormemex.zsq.keshi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.database.BrowseRecordDatabase;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.GoodsListAdapter3;
import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ok我的收藏 extends LinearLayout{
    public GoodsListAdapter3 adapter;
    okGridLayoutManager gridLayoutManager;
    /**
     * Only its length is read: empty selects share records and any other value selects browse
     * records, in both loadData and removeSelected. It must not be null, since length() is called
     * on it.
     */
    public String filter;
    AbsoluteLayout container;
    LinearLayout contentLayout;
    RecyclerView recyclerView;
    View coverView;
    SwipeRefreshLayout refreshLayout;
    boolean pending=false;
    boolean refreshScheduled=false;
    ImageButton scrollTopButton;
    boolean scrollIdle=true;
    /**
     * Any message dispatched here sets scrollIdle back to true. onScrolled keeps cancelling and
     * re-sending message 0 with a 50 ms delay, so the flag only turns true after 50 ms without
     * scroll events.
     */
    Handler idleHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle=true;
        }
    };
    boolean paused=false;
    boolean stopped=false;
    public ok我的收藏(Context context, String filter) {
        super(context);
        this.filter=filter;
        container=(AbsoluteLayout)(LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj,null));
        contentLayout=(LinearLayout)container.findViewById(R.id.root);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        coverView=container.findViewById(R.id.fugai);
        // Returning false leaves touches on the cover view unconsumed, so they pass on to the
        // views beneath it.
        coverView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        scrollTopButton=(ImageButton)(container.findViewById(R.id.zhiding));
        scrollTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the top without animation, then rereads the database so the list is
                // current when seen from the top.
                recyclerView.scrollToPosition(0);

                loadData();
                scrollTopButton.setVisibility(View.GONE);
            }
        });
        scrollTopButton.setColorFilter(Color.parseColor("#808080"));


        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        try {
            AppUtils.disableItemAnimations(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // 随便指定个列数，等于最大公约数就可以了

        gridLayoutManager =
                new okGridLayoutManager(getContext(),6);
        recyclerView.setLayoutManager(gridLayoutManager);

        // 设置每个项目占几个列（没错，就是返回每个项目要占的列数）

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override

            public int getSpanSize(int position) {

                // Every item spans all 6 columns, which gives a single-column list; this value has
                // to match the span count passed to the layout manager.
                return 6;

            }

        });





        // 为 RecyclerView 定义项目之间的间距
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override

            public void getItemOffsets(Rect outRect, View view,

                                       RecyclerView parent, RecyclerView.State state) {

                GridLayoutManager.LayoutParams lp =

                        (GridLayoutManager.LayoutParams) view

                                .getLayoutParams();

                int spanSize = lp.getSpanSize();// 项目占多少列

                int spanIndex = lp.getSpanIndex();// 项目处于第几列

                // With the lookup above, spanSize is always 6 and equals getSpanCount(), so the
                // else branch runs and items get zero top and bottom offsets. The 6dp/3dp side
                // gaps apply only if the lookup returns a smaller span, e.g. 3 gives two columns:
                // the left item gets left 6dp and right 3dp, and the right item the reverse.
                if (spanSize != gridLayoutManager.getSpanCount())

                {

                    if (spanIndex == 0) {

                        outRect.right = DensityUtil.dp2px(3);

                        outRect.left = DensityUtil.dp2px(6);

                    } else {

                        outRect.left = DensityUtil.dp2px(3);

                        outRect.right = DensityUtil.dp2px(6);

                    }

                    outRect.top = DensityUtil.dp2px(3);

                    outRect.bottom = DensityUtil.dp2px(3);

                } else {

                    outRect.top =

                            DensityUtil.dp2px(0);

                    outRect.bottom =

                            DensityUtil.dp2px(0);

                }

            }
        });



        adapter=new GoodsListAdapter3(getContext());
        adapter.historyMode=true;
        recyclerView.setAdapter(adapter);
        // setOnScrollListener replaces any listener set earlier instead of adding another.
        recyclerView.setOnScrollListener(scrollListener);



        refreshLayout=new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh re-runs the same full load; there is no paging.
                reload();
            }
        });
        refreshLayout.setEnabled(true);

        refreshLayout.addView(recyclerView);

        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight=1;
        contentLayout.addView(refreshLayout,lp);
        addView(container,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // Hides the adapter's loading footer until the first loadData turns it back on.
        adapter.setLoadingVisible(false);

    }
    public void requestRefresh(){
        // Once set, the flag makes later calls return without posting another refresh.
        if(!refreshScheduled){
            refreshScheduled=true;
            // Posting defers setRefreshing until the view is laid out, where the spinner can show.
            // loadData then switches it off right away, because the database read returns its list
            // directly.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    reload();
                }
            });
        }
    }
    protected void reload(){

        // With no items yet, the loading footer is hidden before loading starts.
        if(adapter.items.size()==0)
            adapter.setLoadingVisible(false);

        loadData();
    }
    private void loadData(){
        // The spinner is stopped first, because the reads below return their results directly on
        // this thread.
        refreshLayout.setRefreshing(false);

        List<JSONObject> ls=null;
        if(filter.length()==0){
            ls=BrowseRecordDatabase.getInstance(getContext()).getShareRecords();
        } else {
            ls=BrowseRecordDatabase.getInstance(getContext()).getBrowseRecords();

        }
        // A new list replaces the old one each time, so repeated loads never duplicate entries. A
        // record without a "data" object throws JSONException and is skipped, and the remaining
        // records are still added.
        adapter.extraItems=new ArrayList<JSONObject>();
        for(int i=0;i<ls.size();i++){
            try {
                adapter.extraItems.add(ls.get(i).getJSONObject("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
        adapter.setLoadingVisible(true);
        // The whole set is loaded at once, so the footer shows the no-more state instead of a
        // spinner.
        adapter.showNoMore();



    }

    RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle=false;
            idleHandler.removeMessages(0);
            idleHandler.sendEmptyMessageDelayed(0,50);


            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                if(gridLayoutManager.getChildCount()>0){
                    // The first child's tag is read as its position text, and Integer.parseInt
                    // throws NumberFormatException on anything else. E.g. a tag of "9" shows the
                    // top button, while "8" hides it.
                    View v=gridLayoutManager.getChildAt(0);
                    if(v.getTag()!=null){
                        if(Integer.parseInt(v.getTag().toString())>8)
                            scrollTopButton.setVisibility(View.VISIBLE);
                        else
                            scrollTopButton.setVisibility(View.GONE);


                    }
                }
            }
        }


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                if(gridLayoutManager.getChildCount()>0){
                    View v=gridLayoutManager.getChildAt(0);
                    if(v.getTag()!=null){
                        int itemIndex=Integer.parseInt(v.getTag().toString());

                        int lastIndex=itemIndex+gridLayoutManager.getChildCount();



                        if(lastIndex==adapter.getItemCount()){
                        }
                    }
                }
            }
        }
    };

    public void removeSelected() {
        // Each key of selectedIds is used directly as a record key. For shares it goes to
        // deleteShareRecord; for browse records it is matched against the 标题 column of the browse
        // table.
        for(String key:adapter.selectedIds.keySet()){
            if(filter.length()==0){
                BrowseRecordDatabase.getInstance(getContext()).deleteShareRecord(key);

            } else {
                BrowseRecordDatabase db =  BrowseRecordDatabase.getInstance(getContext());
                // Quotes are doubled so the title is kept as a SQL string literal
                String sql = "delete from " + db.browseTable + " where 标题='" + key.replace("'", "''") + "'";
                db.executeSql(sql);
            }
        }
        // Rereads the store so the deleted rows drop out of the list.
        loadData();
    }
}
