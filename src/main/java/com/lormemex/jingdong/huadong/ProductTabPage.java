/*
 * A page section that pairs a SlidingTabLayout with a ViewPager over a list of Okjingdongrongqi
 * items and tracks which item is current. The constructor looks up the child views and attaches a
 * page listener. setupTabs must run before paging, because it stores the list, builds the pager
 * adapter, links the tab strip to the pager and adds the strip to tabHolder. Both the page
 * listener and the tab listener write selectedItem, so either path keeps it matched to the shown
 * page.
 */
package com.lormemex.jingdong.huadong;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsq.shipei.BaseHolder;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectedListener;
import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ProductTabPage extends BaseHolder {
    public View rootView;
    private LinearLayout tabBarLayout;
    private LinearLayout tabHolder;
    private ViewPager pager;
    public View menuView;
    public View menuOverlay;
    public View menuOverlayBg;
    public Okjingdongrongqi selectedItem;
    /**
     * Starts empty and is replaced by the caller's list in setupTabs, so the page listener's guard
     * sees an empty list only before setup.
     */
    List<Okjingdongrongqi> items = new ArrayList<>();

    List<String> titles = new ArrayList<>();
    SlidingTabLayout tabLayout;
    private String[] tabLabels = {"关注", "推荐", "视频", "直播", "图片", "段子", "精华", "热门"};
    int selectedIndex = 0;

    public ProductTabPage(View view) {
        super(view);
        tabBarLayout = (LinearLayout) view.findViewById(R.id.shouye_bj1_tab_bj);
        rootView = view;
        tabHolder = (LinearLayout) view.findViewById(R.id.shouye_bj1_tab);
        pager = (ViewPager) view.findViewById(R.id.viewPager);
        menuView = view.findViewById(R.id.shouye_bj1_caidan);
        menuOverlay = view.findViewById(R.id.shouye_bj1_caidan_fg);
        menuOverlayBg = view.findViewById(R.id.shouye_bj1_caidan_fg_bj);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public final void onPageSelected(int i) {
                // The pager position is used directly as an index into items, so the adapter's
                // pages must be in the same order as the list.
                if (!items.isEmpty()) selectedItem = items.get(i);
            }

            @Override
            public final void onPageScrollStateChanged(int i) {
            }
        });
    }

    public final void setupTabs(final List<Okjingdongrongqi> list, final String[] strArr) {
        this.tabLayout = (SlidingTabLayout) LinearLayout.inflate(rootView.getContext(), R.layout.layout_tab_bj, null);
        this.tabLayout.setOnTabSelectListener(new OnTabSelectedListener() {
            @Override
            public final void onTabSelected(int i) {
                // Only tabs after the first get lazyLoad; every tab still becomes selectedItem.
                selectedIndex = i;
                if (i > 0) items.get(i).lazyLoad();
                selectedItem = items.get(i);
            }
        });
        this.tabLayout.setIndicatorColor(Color.parseColor("#732D8D"));
        this.tabLayout.setTextSelectColor(Color.parseColor("#732D8D"));
        this.tabLayout.setTextUnselectColor(Color.BLACK);
        this.tabLayout.setTabPadding(12.0f);
        this.tabLayout.setIndicatorWidth(-2.0f);
        this.items = list;
        // Throws on an empty list, so setupTabs needs at least one item; the first item is current
        // before any selection event fires.
        selectedItem = this.items.get(0);
        pager.setAdapter(new ViewPagerAdapter(this.items));
        pager.setCurrentItem(0);
        this.tabLayout.setIndicatorGravity(Gravity.BOTTOM);
        // The tab strip is bound to the pager after the adapter is set, so the strip can read the
        // page count at this point.
        this.tabLayout.setViewPager(pager, strArr);
        // -1, -1 is MATCH_PARENT for width and height, so the strip fills tabHolder.
        this.tabHolder.addView(this.tabLayout, -1, -1);
        // Adds 10dp on the left and 5dp above and below, with no right padding.
        this.tabHolder.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(5), 0, DensityUtil.dp2px(5));
    }

    @Override
    public final void bind(JSONObject jSONObject, int i) {
        // Only the position is kept, as the view's tag; the data argument is not read.
        rootView.setTag(i);
    }

    @Override
    public final void bind(Map<String, String> map, int i) {
        rootView.setTag(i);
    }

    /**
     * 设置ViewPager的高度
     * @param height 像素高度
     */
    public final void setPagerHeight(int height) {
        try {
            // The cast expects the pager's parent to be a LinearLayout. Other layout params throw
            // ClassCastException, which the catch logs, and the height stays unchanged.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pager.getLayoutParams();
            params.height = height;
            ViewParent viewParent = pager.getParent();
            // updateViewLayout re-applies the changed params through the parent; a detached pager
            // has no parent and is skipped.
            if (viewParent != null) {
                ((ViewGroup) viewParent).updateViewLayout(pager, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
