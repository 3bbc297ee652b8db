/*
 * Hosts three swipeable pages, cart, collection and footprint, in a JazzyViewPager driven by a
 * SlidingTabLayout. onCreate builds the three list views into ym, and the inner CartPagerAdapter
 * serves them by position, so tab order, page order and tabNames must stay aligned. The first page
 * starts loading right away; each of the other two loads once, the first time its tab is selected,
 * guarded by a flag on that view. A header button opens the trade carts screen, and the activity
 * registers and unregisters itself under a counter-based tag.
 */
package com.evlenia.bwe;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.trade.TradeNavigator;
import com.selrorio.keshi.ok我的收藏明细;
import com.selrorio.keshi.GoodsListView3;
import com.selrorio.keshi.ProductListView2;
import com.selrorio.keshi.RefreshRunnable;
import com.selrorio.keshi.RefreshTask;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectedListener;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;

import java.util.ArrayList;

public class Gouwuchacj extends okActivity {
    LinearLayout rootLayout;
    TextView titleView;
    TextView menuButton;
    SlidingTabLayout tabLayout;
    public JazzyViewPager viewPager;
    ProductListView2 cartFragment;
    ok我的收藏明细 collectFragment;
    GoodsListView3 footprintFragment;
    CartPagerAdapter adapter;
    String tag = "";
    /**
     * Titles for pages 0, 1 and 2; their order must match the order in which the views are added
     * to ym.
     */
    String[] tabNames = new String[]{"购物车", "收藏", "足迹"};
    /**
     * Index of the most recently selected tab, written by the tab listener.
     */
    public int viewPagerXianshi = 0;
    LinearLayout baobu;
    /**
     * Page views in pager order; replaced in onCreate before the adapter is created.
     */
    ArrayList<View> ym = new ArrayList();

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(tag);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "Gouwuchacj" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(tag, this);
        setContentView(R.layout.shoucang);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        baobu = (LinearLayout) findViewById(R.id.tabs);
        titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
        titleView.setText("购物车查券");
        titleView.setVisibility(View.GONE);
        menuButton = (TextView) findViewById(R.id.gengduo);
        menuButton.setText("");
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setBackgroundResource(R.mipmap.detail_icon_cart);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                TradeNavigator.openMyCarts(Gouwuchacj.this);
            }
        });
        ImageView backBtn = (ImageView) findViewById(R.id.houtui);
        backBtn.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                finish();
            }
        });
        rootLayout = (LinearLayout) findViewById(R.id.root);
        viewPager = new JazzyViewPager(this);
        ym = new ArrayList<View>();
        // Each list view is given its own page position as a string.
        cartFragment = new ProductListView2(this, "0");
        ym.add(cartFragment);
        collectFragment = new ok我的收藏明细(this, "1");
        ym.add(collectFragment);
        footprintFragment = new GoodsListView3(this, "2");
        ym.add(footprintFragment);
        adapter = new CartPagerAdapter();
        viewPager.setAdapter(adapter);
        // The tab strip is inflated from its own layout rather than found in the content view,
        // then added into the tabs container further down.
        tabLayout = (SlidingTabLayout) LinearLayout.inflate(this, R.layout.layout_tab_bj, null);
        tabLayout.setOnTabSelectListener(new OnTabSelectedListener() {
            // The first selection of tab 1 or 2 sets that page's flag and posts a refresh, so
            // later selections do not reload it; tab 0 needs nothing because it was loaded in
            // onCreate.
            public void onTabSelected(int p1) {
                viewPagerXianshi = p1;
                switch (p1) {
                    case 0:
                        break;
                    case 1:
                        // 首次切换到该页时才开始加载
                        if (!collectFragment.loaded) {
                            collectFragment.loaded = true;
                            // The refresh is posted to the view's queue, so it runs after this tab
                            // callback returns rather than inside it.
                            collectFragment.refreshLayout.post(new RefreshRunnable(collectFragment));
                        }
                        break;
                    case 2:
                        if (!footprintFragment.autoLoadEnabled) {
                            footprintFragment.autoLoadEnabled = true;
                            footprintFragment.refreshLayout.post(new GoodsListView3.RefreshTask(footprintFragment));
                        }
                        break;
                }
            }
        });
        tabLayout.setTabSpaceEqual(false);
        tabLayout.setIndicatorColor(Color.parseColor("#FFFFFF"));
        tabLayout.setTextSelectColor(Color.parseColor("#FFFFFF"));
        tabLayout.setTextUnselectColor(Color.parseColor("#FFFFFF"));
        tabLayout.setTabPadding(10);
        tabLayout.setTextsize(16);
        tabLayout.setIndicatorGravity(Gravity.BOTTOM);
        // Reaches into the tab layout's first child to center the tabs and stretch that container
        // to full size; the cast assumes FrameLayout params, so any mismatch is caught and only
        // logged.
        try {
            LinearLayout parent = (LinearLayout) tabLayout.getChildAt(0);
            parent.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
            textParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            textParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tabs are bound after the adapter is set, so the pager already knows its page count.
        tabLayout.setViewPager(viewPager, tabNames);
        baobu.addView(tabLayout, -1, -1);
        rootLayout.addView(viewPager, -1, -1);
        // 初始页面启用自动加载
        if (!cartFragment.loadingEnabled) {
            cartFragment.loadingEnabled = true;
            cartFragment.swipeRefreshLayout.post(new RefreshTask(cartFragment));
        }
    }

    /**
     * Serves the fixed views from ym without recreating them; each page view itself is used as the
     * key object for its position.
     */
    final class CartPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = ym.get(position);
            container.addView(page, -1, -1);
            // Records the page under its position in the pager, which destroyItem later looks up
            // through findViewFromObject.
            viewPager.setObjectForPosition(page, position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view the pager recorded for this position instead of the object passed
            // in.
            container.removeView(viewPager.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return ym.size();
        }

        /**
         * The pager may wrap a page in an OutlineContainer, so the key is compared with the
         * container's first child; otherwise the view itself must be the key.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }
    }
}
