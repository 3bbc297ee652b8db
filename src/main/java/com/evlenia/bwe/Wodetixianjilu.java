/*
 * Shows a withdrawal-record screen with four tabs, each backed by its own list page built from a
 * query fragment ("" for all, then status=0, 1 and 2). onCreate builds the pages, stacks a 38dp
 * tab row, a 1dp divider and the pager in the root layout in the order added, and binds tabs to
 * pages. Only the first page is started at once. The others start when their tab is selected. The
 * inner adapter hands the pre-built page views to the pager rather than creating new ones.
 */
package com.evlenia.bwe;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.d.a.DensityUtil;
import com.selrorio.keshi.CategoryListView3;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectedListener;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;

import java.util.ArrayList;

public class Wodetixianjilu extends AppCompatActivity {
    TextView titleView;
    public JazzyViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    ArrayList<CategoryListView3> pageList = new ArrayList<>();
    /**
     * Parallel to tabQueries: the page loop indexes tabQueries by each index of tabTitles, so
     * tabQueries must be at least as long as this array.
     */
    String[] tabTitles = {"全部", "未审核", "已打款", "已拒绝"};
    String[] tabQueries = {"", "status=0&", "status=1&", "status=2&"};
    LinearLayout rootLayout;
    SlidingTabLayout tabLayout;
    LinearLayout tabContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoucang);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
        titleView.setText("提现明细");
        ImageView backBtn = (ImageView) findViewById(R.id.houtui);
        backBtn.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
        backBtn.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Wodetixianjilu.this.finish();
            }
        });
        viewPager = new JazzyViewPager(this);
        // Replaces the list created by the field initializer, so the pages built below are the
        // only entries.
        pageList = new ArrayList<>();
        rootLayout = (LinearLayout) findViewById(R.id.root);
        tabContainer = new LinearLayout(this);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(tabContainer, -1, DensityUtil.dp2px(38));
        View borderView = new View(this);
        borderView.setBackgroundColor(Color.parseColor("#EFF0F6"));
        rootLayout.addView(borderView, -1, DensityUtil.dp2px(1));
        // One page per title, in tab order, so page index i matches tab index i and the adapter's
        // count equals tabTitles.length.
        for (int i = 0; i < tabTitles.length; i++) {
            CategoryListView3 listView = new CategoryListView3(this, tabQueries[i]);
            pageList.add(listView);
        }
        // Only the initially visible page loads now; the selection listener starts the others on
        // demand.
        pageList.get(0).start();
        pagerAdapter = new TabPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (SlidingTabLayout) LinearLayout.inflate(this, R.layout.layout_tab_bj, null);
        tabLayout.setOnTabSelectListener(new OnTabSelectedListener() {
            @Override
            public final void onTabSelected(int position) {
                // Runs on each selection, so re-selecting a tab calls start() again on that page.
                pageList.get(position).start();
            }
        });
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setIndicatorColor(Color.parseColor("#FE2825"));
        tabLayout.setTextSelectColor(Color.parseColor("#FE2825"));
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        tabLayout.setTabPadding(10.0f);
        tabLayout.setTextsize(14.0f);
        // 80 is the value of Gravity.BOTTOM.
        tabLayout.setIndicatorGravity(80);
        // Casts the tab strip's first child to LinearLayout and its params to
        // FrameLayout.LayoutParams; if either cast fails the exception is printed and the tabs
        // keep their default layout.
        try {
            LinearLayout tabLayoutChild = (LinearLayout) tabLayout.getChildAt(0);
            tabLayoutChild.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabLayoutChild.getLayoutParams();
            // -1 is MATCH_PARENT for both width and height.
            params.width = -1;
            params.height = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after the adapter is set; the same titles array supplies the tab labels.
        tabLayout.setViewPager(viewPager, tabTitles);
        tabContainer.addView(tabLayout, -1, -1);
        rootLayout.addView(viewPager, -1, -1);
    }

    /**
     * Serves the views held in pageList instead of inflating new ones, so each page keeps its
     * state when the pager removes and later re-adds it.
     */
    final class TabPagerAdapter extends PagerAdapter {
        private TabPagerAdapter() {
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            View pageView = Wodetixianjilu.this.pageList.get(position);
            container.addView(pageView, -1, -1);
            // Records which view belongs to this position so destroyItem can look it up through
            // findViewFromObject.
            Wodetixianjilu.this.viewPager.setObjectForPosition(pageView, position);
            return pageView;
        }

        public final void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(Wodetixianjilu.this.viewPager.findViewFromObject(position));
        }

        public final int getCount() {
            return Wodetixianjilu.this.pageList.size();
        }

        /**
         * The pager may wrap a page in an OutlineContainer, so the wrapper's first child is
         * compared with the page object; an unwrapped view is compared directly.
         */
        public final boolean isViewFromObject(View view, Object obj) {
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            }
            return view == obj;
        }
    }
}
