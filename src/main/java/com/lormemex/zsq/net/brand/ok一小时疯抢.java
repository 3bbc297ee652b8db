/*
 * Shows a horizontal strip of goods in a RecyclerView, with a SeekBar that tracks how far the
 * strip has scrolled. The constructor inflates the layout, builds the list with a horizontal
 * layout manager and a GoodsListAdapter sized by itemWidth, fixes the strip height to itemHeight,
 * and attaches spacing and scroll listeners. setjson replaces the adapter items and sets the bar's
 * range from the item count, and onScrolled then maps the first visible child to a bar position.
 * Both the spacing and the bar rely on each item view's tag holding its adapter position.
 */
package com.lormemex.zsq.net.brand;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.shipei.GoodsListAdapter;
import com.lormemex.zsq.shipei.okLinearLayoutManager;
import com.evlenia.bwe.R;

import org.json.JSONArray;
import org.json.JSONException;

public class ok一小时疯抢 extends LinearLayout {
    GoodsListAdapter adapter;
    int itemHeight;
    int itemWidth;
    String lastJson = "";
    boolean loaded = false;
    okLinearLayoutManager layoutManager;
    LinearLayout root;
    // keeps the seek bar in step with the horizontal scroll position
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if ((layoutManager instanceof LinearLayoutManager)) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View childAt = linearLayoutManager.getChildAt(0);
                    if (childAt.getTag() != null) {
                        // The tag is turned into text and parsed, so a non-numeric tag throws
                        // NumberFormatException here, while the decoration below falls back to 0.
                        int parseInt = Integer.parseInt(childAt.getTag().toString());
                        Log.e("okweixin", String.valueOf(parseInt));
                        // Progress is the scrolled distance in pixels: with itemWidth 300 and the
                        // first visible child at position 2 whose left edge is at -50, progress is
                        // 2*300+50 = 650.
                        ok一小时疯抢.this.seekBar.setProgress((parseInt * ok一小时疯抢.this.itemWidth) - childAt.getLeft());
                    }
                }
            }
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            recyclerView.getLayoutManager();
        }
    };
    SeekBar seekBar;
    RecyclerView recyclerView;

    public ok一小时疯抢(Context context, int itemWidth, int itemHeight) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ok_huaheng_xiaotubiao, this);
        setBackgroundColor(Color.WHITE);
        this.root = (LinearLayout) findViewById(R.id.root);
        this.seekBar = (SeekBar) findViewById(R.id.barMenu);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.recyclerView = new RecyclerView(getContext());
        AppUtils.disableItemAnimations(this.recyclerView);
        this.layoutManager = new okLinearLayoutManager(getContext());
        this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.adapter = new GoodsListAdapter(getContext(), true, this.itemWidth);
        this.adapter.defaultViewType = 4;
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State s) {
                // A missing or non-Integer tag leaves position at 0, which gets ordinary spacing
                // unless the list holds exactly one item, where 0 is also the last index.
                int position = 0;
                try {
                    if (view.getTag() != null) {
                        position = ((Integer) view.getTag()).intValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The last item gets 10dp on both sides, so the strip ends with a margin; every
                // other item gets 10dp on its left only.
                if (position == ok一小时疯抢.this.adapter.items.size() - 1) {
                    outRect.right = DensityUtil.dp2px(10);
                    outRect.left = DensityUtil.dp2px(10);
                    return;
                }
                outRect.right = DensityUtil.dp2px(0);
                outRect.left = DensityUtil.dp2px(10);
            }
        });
        ((LinearLayout.LayoutParams) this.root.getLayoutParams()).height = this.itemHeight;
        this.recyclerView.setLayoutManager(this.layoutManager);
        // -1 is MATCH_PARENT for width and height, so the recycler fills root, whose height was
        // set to itemHeight just above.
        this.root.addView(this.recyclerView, -1, -1);
        this.recyclerView.addOnScrollListener(this.scrollListener);
    }

    /**
     * products must not be null; its toString form serves both as the change check and as the
     * stored lastJson.
     */
    public void setjson(JSONArray products) {
        // The comparison is against the serialized array, so only a change in content adds items;
        // the previous items are replaced by the new ones.
        if (!lastJson.equals(products.toString())) {
            lastJson = products.toString();
            this.adapter.items.clear();
            for (int i = 0; i < products.length(); i++) {
                try {
                    // Entries that are not objects are skipped, so the adapter can hold fewer
                    // items than products.length(), while the bar range below still uses the full
                    // length.
                    this.adapter.items.add(products.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.adapter.notifyDataSetChanged();
            int length = products.length();
            if (length <= 3) {
                return;
            }
            // The range treats three items as filling the view: with 5 items and itemWidth 300 the
            // max is 600, reached when item 2 is first visible at left 0. With three or fewer
            // items the method returns above, and the max keeps its previous value.
            this.seekBar.setMax((length - 3) * itemWidth);
        }
    }
}
