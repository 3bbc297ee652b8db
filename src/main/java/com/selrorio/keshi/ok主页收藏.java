/*
 * Builds a screen that lists browse records from BrowseRecordDatabase in a pull-to-refresh grid,
 * inside the category section it makes visible while hiding the home section. Each record's "data"
 * object fills adapter.extraItems once at construction, and a pull-down rebuilds that list from
 * the database. A RecyclerTouchListener passes taps to the adapter and offers a swipe option that
 * deletes the record from both the database and extraItems. While a swipe is in progress,
 * pull-to-refresh is turned off. The grid has six spans: full-width view types take all six and
 * other items take three, giving two columns.
 */
package com.selrorio.keshi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.database.BrowseRecordDatabase;
import com.lormemex.zsq.listener.RecyclerTouchListener;
import com.lormemex.zsq.shipei.GoodsListAdapter3;
import com.evlenia.bwe.R;
import com.evlenia.bwe.StatusBarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ok主页收藏 extends LinearLayout {
    LinearLayout tabLayout;
    LinearLayout rootLayout;
    LinearLayout homeLayout;
    LinearLayout categoryLayout;
    SwipeRefreshLayout refreshLayout;  // 下拉布局
    RecyclerView recyclerView;  // 商品滚动列表
    GridLayoutManager gridLayoutManager;
    GoodsListAdapter3 adapter;
    private RecyclerTouchListener touchHelper;

    public ok主页收藏(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent so the root can be added to this layout below with explicit
        // match-parent sizes.
        View containerView = inflater.inflate(R.layout.shouye_bj1, null, false);

        // 初始化沉浸式
        StatusBarHelper statusbarhelper = new StatusBarHelper((Activity) getContext());
        Color.parseColor("#00000000");
        // The StatusBarHelper above and the touch listener below both cast the constructor's
        // context to Activity, so any other context throws ClassCastException.
        statusbarhelper.setStatusBarView(containerView.findViewById(R.id.chenjin));

        // create layout
        addView(containerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        tabLayout = (LinearLayout) containerView.findViewById(R.id.shouye_bj1_tab);
        rootLayout = (LinearLayout) containerView.findViewById(R.id.shouye_bj1_root);
        homeLayout = (LinearLayout) containerView.findViewById(R.id.wo_zhuye);
        categoryLayout = (LinearLayout) containerView.findViewById(R.id.wo_fenlei);

        // 我的-我
        homeLayout.setVisibility(View.GONE);

        // 我的-分类
        categoryLayout.setVisibility(View.VISIBLE);

        // *** 我的-分类 ***
        // 创建下拉刷新控件
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        // A pull-down reads the whole list again from the database instead of merging, and stops
        // the spinner in the same call because the database read returns its list directly.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Checked before extraItems is replaced, so the loading indicator is hidden only
                // when the list was already empty.
                if (adapter.extraItems.size() == 0) {
                    adapter.setLoadingVisible(false);
                }
                adapter.extraItems = new ArrayList<>();
                List<JSONObject> arrayList = BrowseRecordDatabase.getInstance(getContext()).getShareRecords();
                // extraItems was just reset, so e starts at 0. Reading from the end and inserting
                // at index 0 rebuilds the database order: records [A,B,C] give [C], then [B,C],
                // then [A,B,C].
                for (int e = adapter.extraItems.size(); e < arrayList.size(); e++) {
                    try {

                        JSONObject data = arrayList.get(arrayList.size() - e - 1).getJSONObject("data");

                        adapter.extraItems.add(0, data);
                    } catch (JSONException e2) {
                        // A record without a "data" object is logged and left out, so the rebuilt
                        // list can be shorter than the database list.
                        e2.printStackTrace();
                    }
                }
                adapter.refreshAll();
                adapter.showNoMore();
                refreshLayout.setRefreshing(false);
            }
        });

        // Animations are turned off inside a try, so a failure there is only logged and setup
        // continues.
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        try {
            AppUtils.disableItemAnimations(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshLayout.addView(recyclerView);

        gridLayoutManager = new GridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 设置跨列
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The listed view types fill all six spans; any other type takes three, so two
                // such items share a row.
                switch (recyclerView.getAdapter().getItemViewType(position)) {
                    case -99:
                    case -13:
                    case -12:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        return 6;
                }
                return 3;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = lp.getSpanSize();
                int spanIndex = lp.getSpanIndex();

                // Only half-width items get offsets; full-width rows keep none.
                if (spanSize != gridLayoutManager.getSpanCount()) {

                    // Span index 0 is the left column and 3 is the right one. Each gets 6dp on its
                    // outer edge and 3dp on its inner edge, so the gap between columns is 3 + 3 =
                    // 6dp, matching the outer margins.
                    if (spanIndex == 0) {
                        // 左
                        outRect.right = DensityUtil.dp2px(3);
                        outRect.left = DensityUtil.dp2px(6);
                    } else {
                        // 右
                        outRect.left = DensityUtil.dp2px(3);
                        outRect.right = DensityUtil.dp2px(6);
                    }
                    outRect.top = DensityUtil.dp2px(3);
                    outRect.bottom = DensityUtil.dp2px(3);

                }
            }
        });

        adapter = new GoodsListAdapter3(getContext());

        recyclerView.setAdapter(adapter);

        touchHelper = new RecyclerTouchListener((Activity) getContext(), recyclerView);

        // ********** 定义左滑/点击响应内部控件ID ***********
        Integer foregroundIdList[] = {R.id.rowFG};  // 前置View
        // Taps are recognized on each row's rowFG view.
        touchHelper.clickViewIds = new ArrayList<>(Arrays.asList(foregroundIdList));

        // ********** 点击 ***********
        RecyclerTouchListener.OnRowClickListener onclick = new RecyclerTouchListener.OnRowClickListener() {
            @Override
            public void onRowClicked(int position) {
                // Click handling is left to the adapter, with the tapped position.
                adapter.onItemClick(position);
            }
        };
        touchHelper.clickable = true;
        touchHelper.clickListener = onclick;


        // ********** 长按附加功能 ***********
        RecyclerTouchListener.OnRowLongClickListener onLongPressClick = new RecyclerTouchListener.OnRowLongClickListener() {
        };
        touchHelper.longClickable = true;
        touchHelper.longClickListener = onLongPressClick;


        // ********** 滑动 ***********
        touchHelper.swipeOptionsEnabled = true;
        // The add view inside each row is the swipe option; its click handler below deletes the
        // record.
        Integer[] buttonResources = {R.id.add};  //设置侧滑按钮
        touchHelper.optionViewIds = new ArrayList<>(Arrays.asList(buttonResources));
        RecyclerTouchListener.OnSwipeOptionsClickListener onswipe = new RecyclerTouchListener.OnSwipeOptionsClickListener() {
            @Override
            public void onSwipeOptionClicked(int viewID, int position) {
                // 返回的是摸哪个 / 和摸的哪个View ID

                Message msg = new Message();
                msg.what = position;

                switch (viewID) {
                    case R.id.add:

                        // 删除浏览历史
                        try {
                            // The row position is used directly as the extraItems index. The
                            // record is deleted by its item_id and then removed from the in-memory
                            // list, so the grid matches without reading the database again. If
                            // item_id is missing, the JSONException skips both steps.
                            BrowseRecordDatabase.getInstance(getContext()).deleteShareRecord(adapter.extraItems.get(position).getString("item_id"));
                            adapter.extraItems.remove(position);
                            adapter.refreshAll();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }

            }
        };
        touchHelper.swipeable = true;
        // Refuses to overwrite a foreground id that is already set to something else.
        if (touchHelper.foregroundId != 0 && R.id.rowFG != touchHelper.foregroundId) {
            throw new IllegalArgumentException("foregroundID does not match previously set ID");
        }
        touchHelper.foregroundId = R.id.rowFG;
        touchHelper.backgroundId = R.id.rowBG;
        touchHelper.swipeOptionsClickListener = onswipe;

        // The screen height of the activity's default display is stored on the listener.
        DisplayMetrics dm = new DisplayMetrics();
        touchHelper.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        touchHelper.screenHeight = dm.heightPixels;

        // Pull-to-refresh is disabled while a row swipe is in progress, so a swipe with a vertical
        // component cannot start a refresh. It is enabled again when the swipe ends.
        touchHelper.swipeStateListener = new RecyclerTouchListener.OnSwipeStateListener() {
            @Override
            public void onSwipeStarted() {
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onSwipeEnded() {
                refreshLayout.setEnabled(true);
            }
        };

        recyclerView.addOnItemTouchListener(touchHelper);

        // The grid goes into categoryLayout, the section made visible above.
        categoryLayout.addView(refreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Initial fill in database order, with no paging: every record is read in one call, which
        // is why showNoMore follows right after.
        List<JSONObject> arrayList = BrowseRecordDatabase.getInstance(getContext()).getShareRecords();
        for (int i = 0; i < arrayList.size(); i++) {
            try {
                adapter.extraItems.add(arrayList.get(i).getJSONObject("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
        adapter.showNoMore();
    }
}
