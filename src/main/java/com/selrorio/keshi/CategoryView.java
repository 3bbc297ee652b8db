/*
 * Builds a horizontal two-pane category screen and fills it from one signed GET request issued in
 * the constructor. The response arrives in onStringResult, which parses the JSON into left-side
 * group entries and, depending on checkCode, either per-group child lists or one flat list of
 * header, subheader and item rows for the grid. groupOffsets holds where each group's header sits
 * in that flat list and links the panes both ways: tapping a group scrolls the grid to its offset,
 * and when grid scrolling changes state checkSelect maps the first visible row back to a group and
 * highlights it. Each response replaces the items and selectedPosition fields of both adapters.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.MixedListAdapter;
import com.lormemex.zsq.shipei.CategoryListAdapter;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-pane category view: a fixed-width list of groups on the left and a three-column grid on the
 * right. It fetches its own data and receives the response through ResultListener.
 */
public class CategoryView extends LinearLayout implements ResultListener {
    LinearLayout rightContainer;
    TextView titleView;
    ListView leftListView;
    RecyclerView rightRecycler;
    CategoryListAdapter leftAdapter;
    MixedListAdapter rightAdapter;
    GridLayoutManager gridLayoutManager;
    List<Map<String, String>> leftItems;
    /**
     * One child list per left group at the same index; filled only by the checkCode 0 and 1 branch
     * of onStringResult.
     */
    List<List<Map<String, String>>> rightItemsByGroup;
    /**
     * Start position of each group's header row in rightAdapter.items, one per left entry and in
     * ascending order; filled only by the checkCode 2 branch.
     */
    List<Integer> groupOffsets;
    /**
     * Decoded once when the field is initialised and used as the prefix of the request URL built
     * in the constructor.
     */
    String baseUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=");
    LoadingDialog loadingDialog ;

    public CategoryView(Context context) {
        super(context);
        loadingDialog=new LoadingDialog(getContext());
        loadingDialog.setPrompt("");
        setOrientation(HORIZONTAL);
        rightContainer = new LinearLayout(getContext());
        rightContainer.setOrientation(LinearLayout.VERTICAL);

        // --- 左列表 ---
        leftListView = new ListView(getContext());
        leftListView.setScrollbarFadingEnabled(false);
        leftListView.setVerticalScrollBarEnabled(false);
        leftListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        leftListView.setFadingEdgeLength(0);
        leftListView.setDividerHeight(0);
        leftListView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        leftAdapter = new CategoryListAdapter(getContext());
        leftListView.setAdapter(leftAdapter);

        // --- 右部分：RecyclerView + 3列 + 分隔 header ---
        rightRecycler = new RecyclerView(getContext());
        rightRecycler.setBackgroundColor(Color.WHITE);
        rightAdapter = new MixedListAdapter(getContext());
        // Three columns per row; the lookup below decides which rows take the full width.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rightRecycler.setLayoutManager(gridLayoutManager);


        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header (type 0) and subheader (type 1) rows span all 3 columns so each starts
                // its own row, and any unknown type does the same; only type 2 items sit three to
                // a row.
                switch (rightRecycler.getAdapter().getItemViewType(position)) {
                    case 0:      // 分组标题占用 3 列
                        return 3;
                    case 1:      // 二级标题占用 3 列
                        return 3;
                    case 2:      // 普通 item 占用 1 列
                        return 1;
                    default:
                        return 3;
                }
            }
        });
        rightRecycler.setAdapter(rightAdapter);

        // --- 布局 ---
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(110), LayoutParams.MATCH_PARENT);
        // Weight 1 gives the right pane all width left after the 110dp list; the same params
        // object is reused when the grid is added to rightContainer.
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rightParams.weight = 1;
        addView(leftListView, leftParams);
        addView(rightContainer, rightParams);
        titleView = new TextView(getContext());
        titleView.setTextSize(16);
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(DensityUtil.dp2px(20), 0, 0, 0);
        rightContainer.addView(rightRecycler, rightParams);
        String[] signKey = new String[]{"token"};
        String[] signVal = new String[]{UserSession.getToken()};
        // The timestamp is part of the URL before signQuery runs, so the appended signature is
        // computed over it.
        String signUrl = baseUrl + "/v1//app/classify/getCate?&timestamp=" + TimeUtil.currentTimestamp(2);
        String key = ImageUrlUtil.signQuery(signUrl);
        // The request code 2 passed here matches the branch in onStringResult that builds the flat
        // grouped grid and groupOffsets.
        new HttpRequest(2, signUrl + key, null, signKey, signVal, "utf-8", 10000, this, "GET", true, "");
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight is updated directly on tap rather than waiting for the scroll
                // listener, and the offset of 0 places the group's header row at the top of the
                // grid.
                leftAdapter.selectedPosition = position;
                leftAdapter.notifyDataSetChanged();
                // 滚到右侧对应分组标题的位置
                gridLayoutManager.scrollToPositionWithOffset(groupOffsets.get(position), 0);
            }
        });

        // 右侧 RecyclerView 滚动监听，自动同步左侧选中项
        rightRecycler.setOnScrollListener(scrollListener);

    }

    /**
     * Only the end of a scroll-state change is used to resync the left list; onScrolled does
     * nothing beyond the default.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so this check passes for the grid set
            // up in the constructor.
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) lm;
                int childCount = manager.getChildCount();
                if (childCount > 0) {
                    // Child index 0 is the first laid-out row; its tag is parsed as that row's
                    // position in rightAdapter.items, and untagged rows are skipped.
                    View firstVisible = manager.getChildAt(0);
                    if (firstVisible.getTag() != null) {
                        int firstItemPosition = Integer.parseInt(firstVisible.getTag().toString());
                        int itemCount = rightAdapter.getItemCount();
                        checkSelect(firstItemPosition);

                    }
                }
            }
        }

    };

    /**
     * Picks the last group whose header offset is at or before the first visible row. With offsets
     * [0, 5, 12] and firstItemPosition 7, the loop sets n to 0 and then 1, and stops changing it
     * at 12, so group 1 is selected.
     */
    private void checkSelect(int firstItemPosition) {
        int n = 0;
        for (int i = 0; i < groupOffsets.size(); i++) {

            if (firstItemPosition >= groupOffsets.get(i))
                n = i;

        }
        // Rebinding and scrolling the left list happen only when the group actually changes, so
        // repeated scroll events on the same group do nothing.
        if (leftAdapter.selectedPosition != n) {
            leftAdapter.selectedPosition = n;

            leftAdapter.notifyDataSetChanged();
            leftListView.smoothScrollToPosition(n);

        }

    }

    @Override
    public void onStringResult(String str, String reqUrl, int checkCode) {
        // Codes 0 and 1 keep the data as one child list per group and show only the selected
        // group's children; code 0 also decides the adapter's enabled flag and the title prefix
        // below.
        if (checkCode == 0 || checkCode == 1) {
            loadingDialog.dismiss();
            // --- 解析数据 ---
            leftItems = new ArrayList<>();
            rightItemsByGroup = new ArrayList<>();


            try {
                JSONObject do1 = new JSONObject(str);
                JSONArray data = do1.getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject do2 = data.getJSONObject(i);
                    // Each left entry maps the group's name, collection id and picture onto the
                    // name, id and img keys built by createItem.
                    Map<String, String> map1 = createItem(do2.getString("name"), do2.getString("cate_collection_id"), do2.getString("pic"));
                    leftItems.add(map1);
                    JSONArray son_class = do2.getJSONArray("son_class");
                    List<Map<String, String>> sub = new ArrayList<>();
                    for (int j = 0; j < son_class.length(); j++) {
                        JSONObject son_class1 = son_class.getJSONObject(j);
                        Map<String, String> map2 = createItem(son_class1.getString("title"), son_class1.getString("id"), son_class1.getString("pic"));

                        sub.add(map2);
                    }
                    rightItemsByGroup.add(sub);


                }
                leftAdapter.items = new ArrayList<>();
                // selectedPosition is set to 2, and every lookup subtracts 2, so the first group
                // (index 0) is shown. An empty "data" array leaves both lists and the title empty.
                leftAdapter.selectedPosition = 2;
                // Only code 0 enables the left adapter; code 1 fills the same lists but with
                // enabled false.
                leftAdapter.enabled = checkCode == 0;
                leftAdapter.items.addAll(leftItems);
                rightAdapter.items = new ArrayList<>();

                if (!rightItemsByGroup.isEmpty())
                    rightAdapter.items.addAll(rightItemsByGroup.get(leftAdapter.selectedPosition - 2));
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
                if (!leftItems.isEmpty())
                    titleView.setText((checkCode == 0 ? "女版" : "男版") + "-" + leftItems.get(leftAdapter.selectedPosition - 2).get("name"));

            } catch (JSONException e) {
                // The adapters are assigned only after the loop finishes, so a parse failure in
                // this branch leaves them showing their previous items.
                e.printStackTrace();
            }

        }
        // Code 2 flattens every group into one list: a type 0 header, then for each subsection a
        // type 1 subheader followed by its type 2 items.
        if (checkCode == 2) {

            loadingDialog.dismiss();

            // --- 解析数据 ---
            leftItems = new ArrayList<>();
            rightItemsByGroup = new ArrayList<>();
            rightAdapter.items = new ArrayList<>();
            groupOffsets = new ArrayList<>();
            try {
                JSONObject do1 = new JSONObject(str);
                JSONArray data = do1.getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject do2 = data.getJSONObject(i);
                    String cid = do2.getString("cid");
                    // The group's cid is stored as both id and img for the left entry.
                    Map<String, String> map1 = createItem(do2.getString("main_name"), do2.getString("cid"), do2.getString("cid"));
                    leftItems.add(map1);
                    // The offset is taken before the header is added, so it is the header's index.
                    // A group with two subsections holding 2 and 1 items adds header, sub, item,
                    // item, sub, item, so if this group starts at 0 the next one starts at 6.
                    groupOffsets.add(rightAdapter.items.size());
                    rightAdapter.items.add(MixedListAdapter.createItem(0, do2.getString("main_name"), "", ""));
                    JSONArray son_class = do2.getJSONArray("data");

                    for (int j = 0; j < son_class.length(); j++) {
                        JSONObject son_class1 = son_class.getJSONObject(j);
                        rightAdapter.items.add(MixedListAdapter.createItem(1, son_class1.getString("next_name"), "", ""));
                        JSONArray son_class2 = son_class1.getJSONArray("info");
                        for (int k = 0; k < son_class2.length(); k++) {
                            JSONObject son_class3 = son_class2.getJSONObject(k);
                            // An item with no cid of its own falls back to its group's cid, so
                            // every type 2 row carries an id.
                            rightAdapter.items.add(MixedListAdapter.createItem(2, son_class3.getString("son_name"), son_class3.optString("cid",cid), son_class3.getString("imgurl")));
                        }

                    }

                }
                leftAdapter.items = new ArrayList<>();
                // Selection starts at the first group, matching offset 0, which is where the grid
                // starts.
                leftAdapter.selectedPosition = 0;

                leftAdapter.items.addAll(leftItems);
                // One extra full-width type 1 row with empty text is added after the last group's
                // items.
                rightAdapter.items.add(MixedListAdapter.createItem(1,"","",""));
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
                // The title is set only when at least one group was parsed.
                if (!leftItems.isEmpty())
                    titleView.setText(leftItems.get(leftAdapter.selectedPosition).get("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the name/id/img map read by the left adapter and by the title lookups through
     * get("name").
     */
    private static Map<String, String> createItem(String name, String id, String img) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("id", id);
        map.put("img", img);
        return map;
    }


    /**
     * Byte responses are ignored; only string results fill this view.
     */
    @Override
    public void onBytesResult(byte[] bytes, String s, int checkCode) {

    }
}
