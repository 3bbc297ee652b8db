/*
 * Shows records from BrowseHistoryStore in a two-column staggered grid inside pull-to-refresh,
 * reusing the frame layout with its mask view and scroll-to-top button. No network is involved:
 * refresh() and reloadFromCache() replace the adapter's items with whatever queryRecords() returns
 * and stop the spinner in the same call. The constructor only builds views and refreshes an empty
 * adapter, so records appear after the first refresh. The scroll listener tracks idleness, repacks
 * spans and toggles the scroll-to-top button.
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
import com.lormemex.zsq.database.BrowseHistoryStore;
import com.lormemex.zsq.shipei.ProductListAdapter3;
import com.lormemex.zsq.shipei.okStaggeredGridLayoutManager;
import com.evlenia.bwe.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MineListView extends LinearLayout {
    public String title = "";
    public String type;
    BrowseHistoryStore cache;
    AbsoluteLayout rootLayout;
    LinearLayout contentLayout;
    boolean pending = false;
    public boolean hidden = false;
    public MineListView(Context paramContext, String type, String title)
    {
        super(paramContext);
        this.type = type;
        this.title = title;
        // The store instance is obtained once, with the constructing context; every reload queries
        // it again.
        this.cache = BrowseHistoryStore.getInstance(paramContext);
        this.rootLayout = ((AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null));
        this.contentLayout = ((LinearLayout) this.rootLayout.findViewById(R.id.root));
        // Vertical orientation lets the weighted SwipeRefreshLayout added below take the height
        // left in the root.
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.maskView = this.rootLayout.findViewById(R.id.fugai);
        // Returning false consumes nothing, so the mask view's own touch handling still runs after
        // this listener.
        this.maskView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
            {
                return false;
            }
        });
        this.scrollTopButton = ((ImageButton) this.rootLayout.findViewById(R.id.zhiding));
        this.scrollTopButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramAnonymousView)
            {
                // Jumping to the top only scrolls; no data is reloaded.
                MineListView.this.recyclerView.scrollToPosition(0);
                MineListView.this.scrollTopButton.setVisibility(View.GONE);
            }
        });
        this.scrollTopButton.setColorFilter(Color.parseColor("#808080"));
        this.recyclerView = ((RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null));
        try
        {
            // Any exception from disabling item animations is only logged, so setup continues.
            AppUtils.disableItemAnimations(this.recyclerView);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        this.recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Two vertical columns whose items keep their own heights, so gaps can open between them;
        // onScrollStateChanged clears them.
        this.layoutManager = new okStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new ProductListAdapter3(getContext());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setPadding(DensityUtil.dp2px(2), 0, DensityUtil.dp2px(2), 0);
        this.recyclerView.setOnScrollListener(this.scrollListener);
        this.swipeRefresh = new SwipeRefreshLayout(getContext());
        this.swipeRefresh.setColorSchemeResources(new int[]{android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light});
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            public void onRefresh()
            {
                MineListView.this.refresh();
            }
        });
        this.swipeRefresh.setEnabled(true);
        this.swipeRefresh.addView(this.recyclerView);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        // Weight 1 makes the refresh container fill the remaining height of the vertical root.
        localLayoutParams.weight = 1.0F;
        this.contentLayout.addView(this.swipeRefresh, localLayoutParams);
        addView(this.rootLayout, -1, -1);
        // The footer is hidden and the adapter is refreshed while it holds no records; records
        // load only through refresh() or reloadFromCache().
        this.adapter.hideFooter();
        new JSONObject();
        this.adapter.refresh();
    }

    View maskView;
    ImageButton scrollTopButton;
    RecyclerView recyclerView;
    okStaggeredGridLayoutManager layoutManager;
    public ProductListAdapter3 adapter;
    boolean idle = true;
    /**
     * idle becomes true 50ms after the last onScrolled call, because every scroll removes the
     * pending message and posts a new one.
     */
    Handler idleHandler = new Handler()
    {
        public void dispatchMessage(Message paramAnonymousMessage)
        {
            super.dispatchMessage(paramAnonymousMessage);
            MineListView.this.idle = true;
        }
    };
    boolean hasNextPage = false;
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        public void onScrollStateChanged(RecyclerView paramAnonymousRecyclerView, int paramAnonymousInt)
        {
            super.onScrollStateChanged(paramAnonymousRecyclerView, paramAnonymousInt);
            paramAnonymousRecyclerView.getLayoutManager();
            // Every scroll state change drops cached span assignments, so the next layout repacks
            // items into the two columns and closes gaps left by uneven heights.
            MineListView.this.layoutManager.invalidateSpanAssignments();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            MineListView.this.idle = false;
            MineListView.this.idleHandler.removeMessages(0);
            MineListView.this.idleHandler.sendEmptyMessageDelayed(0, 50);


            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    // The first child's tag is parsed as an int position; a non-numeric tag would
                    // throw NumberFormatException.
                    View firstVisibleView = linearLayoutManager.getChildAt(0);
                    if (firstVisibleView.getTag() != null) {

                        int firstItemIndex = Integer.parseInt(firstVisibleView.getTag().toString());

                        // A first visible position of 9 or more shows the button; 8 or less hides
                        // it.
                        if (firstItemIndex > 8) {
                            scrollTopButton.setVisibility(VISIBLE);
                        } else {

                            scrollTopButton.setVisibility(GONE);
                        }
                    }
                }
            }

        }
    };

    public SwipeRefreshLayout swipeRefresh;

    /**
     * Hides the footer when the list is empty, then reloads synchronously from the store;
     * reloadFromCache turns the pull spinner off.
     */
    protected final void refresh()
    {
        if (this.adapter.items.size() == 0) {
            this.adapter.hideFooter();
        }
        reloadFromCache();
    }
    public final void reloadFromCache() {
        // A new list replaces the adapter's items rather than clearing the old one, so any holder
        // of the previous list keeps its contents; an empty store gives an empty grid.
        this.adapter.items = new ArrayList<>();
        this.adapter.items.addAll(this.cache.queryRecords());
        // The spinner stops before the adapter refresh because the load has already finished.
        this.swipeRefresh.setRefreshing(false);
        this.adapter.refresh();
    }
}
