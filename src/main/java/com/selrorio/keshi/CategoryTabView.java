/*
 * Builds, on first demand, a horizontally paged set of goods lists for one navigation entry, with
 * a sliding tab strip above them. The constructor only stores the context and the entry's JSON,
 * and loadTabs does the inflation and page creation once, guarded by a flag. Each element of the
 * JSON's "navList" array becomes one NineGoodsListView page wrapped in a LinearLayout. Those
 * wrappers back the inner TabPagerAdapter. The first page loads at once and later pages load when
 * their tab is selected.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.jingdong.huadong.Okjingdongrongqi2;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectedListener;
import com.evlenia.bwe.R;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryTabView extends Okjingdongrongqi2 {
    Context context;
    LinearLayout tabContainer;
    LinearLayout pageContainer;
    SlidingTabLayout tabLayout;
    /**
     * Created inside loadTabs, so it stays null until that method has run.
     */
    public JazzyViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    /**
     * Holds the wrappers that the pager adapter hands out by position; it and pages grow in step,
     * one entry per successfully parsed category.
     */
    ArrayList<View> pageViews;
    List<Okjingdongrongqi2> pages;
    Typeface typeface;
    JSONObject navJson;
    int selectedIndex;
    boolean autoSelect = true;
    /**
     * Placeholder titles; loadTabs replaces the array with one title per page before it is given
     * to the tab strip.
     */
    String[] titles ="全部,进行中,已停止,已结算".split(",");
    /**
     * Set after the first loadTabs whether or not the JSON parse succeeded, so a failed build is
     * not attempted again.
     */
    boolean loaded = false;
    public CategoryTabView(Context context, JSONObject nav) {
        super(context);
        pageViews = new ArrayList<View>();
        this.context = context;
        navJson = nav;
    }

    @Override
    public RecyclerView getCurrentChildRecyclerView() {
        // Returns null, so this container exposes no nested list of its own to callers.
        return null;
    }

    @Override
    public void loadTabs(){
        // Repeated calls, such as one per tab selection in an enclosing pager, fail this check and
        // do nothing.
        if(!loaded) {
            LayoutInflater.from(context).inflate(R.layout.view_xin_tab_root, this);
            tabContainer = (LinearLayout) findViewById(R.id.tab);
            tabContainer.setBackgroundColor(Color.WHITE);
            pageContainer = (LinearLayout) findViewById(R.id.root);

            try{
                // A missing "navList" throws here and skips the whole build, leaving the inflated
                // layout with no tabs and no pager.
                JSONArray categories = navJson.getJSONArray("navList");
                viewPager = new JazzyViewPager(context);
                pageViews = new ArrayList<>();
                pages = new ArrayList<>();
                titles = new String[categories.length()];
                for (int i = 0; i < categories.length(); i++) {
                    LinearLayout layout = new LinearLayout(context);
                    // A malformed element is logged and skipped, so it gets no page or wrapper.
                    try {
                        titles[i] = categories.getJSONObject(i).optString("title");
                        NineGoodsListView contentPage = new NineGoodsListView(context, categories.getJSONObject(i).optString("id"), false);
                        layout.addView(contentPage, -1, -1);
                        pages.add(contentPage);
                        pageViews.add(layout);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // With an empty "navList", the entry itself becomes the single page, using its own
                // "title" and "id", and the tab strip is hidden because one tab has nothing to
                // switch between.
                if (pages.size() == 0) {
                    titles = new String[1];
                    titles[0] = navJson.optString("title");
                    LinearLayout layout = new LinearLayout(context);
                    NineGoodsListView contentPage = new NineGoodsListView(context, navJson.optString("id"), true);
                    layout.addView(contentPage, -1, -1);
                    pages.add(contentPage);
                    pageViews.add(layout);
                    tabContainer.setVisibility(GONE);
                }

                // Only the first page is loaded here; the listener below loads the others on
                // selection and skips position 0 because it was already loaded here.
                pages.get(0).loadTabs();
                pagerAdapter = new TabPagerAdapter();
                viewPager.setAdapter(this.pagerAdapter);
                // The tab strip is inflated detached and is added to tabContainer only after it is
                // styled and bound to the pager.
                tabLayout = (SlidingTabLayout) LinearLayout.inflate(context, R.layout.layout_tab_bj, null);
                tabLayout.setOnTabSelectListener(new OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(int position) {
                        selectedIndex = position;
                        if(position > 0) {
                            pages.get(position).loadTabs();
                        }
                    }
                });
                tabLayout.setIndicatorColor(ContextCompat.getColor(context, R.color.appzhuse));
                tabLayout.setTextSelectColor(ContextCompat.getColor(context, R.color.appzhuse));
                tabLayout.setTextUnselectColor(Color.BLACK);

                typeface = Typeface.createFromAsset(context.getAssets(),"BigYoungBoldGB.TTF");
                tabLayout.setTypeface(typeface);
                tabLayout.setTextsize(14);
                // Selected tab text is drawn at 18, against 14 for the other tabs.
                tabLayout.setTextSelectsize(18);
                tabLayout.setIndicatorWidth(-2);
                tabLayout.setTabPadding(10);
                tabLayout.setIndicatorGravity(Gravity.BOTTOM);
                // Comes after viewPager.setAdapter, so the pager already has its pages when the
                // strip is bound to it with the titles.
                tabLayout.setViewPager(viewPager, titles);
                tabContainer.addView(tabLayout, -1, -1);
                tabContainer.setPadding(0, 0, 0, DensityUtil.dp2px(5));
                pageContainer.addView(viewPager, -1, -1);

            }catch (JSONException c){
                c.printStackTrace();
            }

            loaded = true;
        }
    }


    /**
     * Serves the prebuilt wrappers in pageViews instead of creating views, so pages keep their
     * state when they leave and re-enter the pager.
     */
    final class TabPagerAdapter extends PagerAdapter
    {
        public final Object instantiateItem(ViewGroup container, int position)
        {
            View view = (View)pageViews.get(position);
            container.addView(view, -1, -1);
            // Registers the view with the JazzyViewPager by position; destroyItem looks it up
            // again through findViewFromObject.
            viewPager.setObjectForPosition(view, position);
            return view;
        }

        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only detaches the view; the wrapper stays in pageViews for reuse.
            container.removeView(viewPager.findViewFromObject(position));
        }

        public final int getCount()
        {
            return pageViews.size();
        }

        public final boolean isViewFromObject(View view, Object object)
        {
            // When the view is an OutlineContainer, the page object is matched against that
            // container's first child rather than the container itself.
            if ((view instanceof OutlineContainer))
                return ((OutlineContainer)view).getChildAt(0) == object;
            return view == object;
        }
    }
}
