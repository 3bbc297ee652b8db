/*
 * Builds the top-level home tab bar: one CategoryTabView per element of a category list, each
 * shown as a page of a JazzyViewPager under a white sliding tab strip. The constructor inflates
 * the root layout and sends a signed list request. It then builds the tabs at once from cached
 * JSON in preferences, falling back to a string resource. Each page's own tabs and lists are
 * created only when that page's loadTabs runs: the first page during setup and the others on tab
 * selection.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.d.a.AppContext;
import com.d.a.DensityUtil;
import com.lormemex.jingdong.huadong.Okjingdongrongqi2;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.NineGoodsLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectedListener;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeTabView extends LinearLayout{
    Context context;
    LinearLayout tabContainer;
    LinearLayout pageContainer;

    SlidingTabLayout tabLayout;
    NineGoodsLoader request;
    public JazzyViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    ArrayList<View> pageViews;
    List<Okjingdongrongqi2> pages;
    Typeface typeface;

    boolean autoSelect = true;

    String[] titles ="全部,进行中,已停止,已结算".split(",");

    public NewHomeTabView(Context context) {
        super(context);
        this.context = context;
        pageViews = new ArrayList<View>();
        // Loaded once here and reused for the tab strip built in setupTabs.
        typeface = Typeface.createFromAsset(context.getAssets(),"BigYoungBoldGB.TTF");
        LayoutInflater.from(context).inflate(R.layout.view_xin_tab_root, this);
        tabContainer = (LinearLayout) findViewById(R.id.tab);
        tabContainer.setBackgroundResource(R.drawable.x_tabdaohang);
        pageContainer = (LinearLayout) findViewById(R.id.root);
        NineGoodsLoader.NineGoodsListener sv = new NineGoodsLoader.NineGoodsListener() {
            @Override
            public void onCachedPageLoaded(JSONArray jsonArray, JSONArray jsonArray1, String s) {

            }

            @Override
            public void onPageLoaded(JSONArray jsonArray, String s) {

            }
        };
        request = new NineGoodsLoader("", sv);
        try {
            NineGoodsLoader loader = request;

            String[] headerNames = {"token"};
            String[] headerValues = {UserSession.getToken()};
            String apiUrl = ImageUrlUtil.decryptUrl( "kXAS/DuQT6OiAlekW/t5WzMQE9xDqBhpjZM67Q7TkCQ=" );
            // apiUrl is stored on the loader with appid, uid and token as query parameters; the
            // request URL below adds a timestamp and then a signature computed over everything
            // before it.
            loader.apiUrl = apiUrl + "/v1/api/good/dtk/nineCateList?appid=" + AppContext.context.getString(R.string.app_appid)
                    + "&uid=" + UserSession.getId() + "&token=" + UserSession.getToken();
            String url = loader.apiUrl + "&timestamp=" + TimeUtil.currentTimestamp(2);
            url = url + ImageUrlUtil.signQuery(url);
            loader.sendRequest(1, url, headerNames, headerValues, "utf-8", "GET", "");

            // 先使用缓存数据
            String json = PrefsUtil.getStringWithDefault("moren_json", "xjkjby_json", AppContext.context.getString(R.string.json_xjkjby));
            JSONObject obj = new JSONObject(json);
            // Expects a top-level "data" array; if the cache lacks it, the exception is logged and
            // no tabs or pager are built.
            setupTabs(obj.getJSONArray("data"));

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the pager, page lists and titles from scratch on each call; each array element is
     * passed whole to its CategoryTabView, which reads "navList", "title" and "id" from it.
     */
    private void setupTabs(JSONArray categories){
        viewPager = new JazzyViewPager(context);
        pageViews = new ArrayList<>();
        pages = new ArrayList<>();
        titles = new String[categories.length()];
        for(int i = 0; i < categories.length(); i ++){
            LinearLayout layout = new LinearLayout(context);
            // A malformed element is logged and skipped, so it gets no page or wrapper.
            try{
                titles[i] = categories.getJSONObject(i).optString("title");
                CategoryTabView contentPage = new CategoryTabView(context, categories.getJSONObject(i));
                layout.addView(contentPage, -1, -1);
                pages.add(contentPage);
                pageViews.add(layout);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // Only the first page loads up front, when there is one.
        if (!pages.isEmpty()) {
            pages.get(0).loadTabs();
        }
        pagerAdapter = new TabPagerAdapter();
        viewPager.setAdapter(this.pagerAdapter);
        tabLayout = (SlidingTabLayout) LinearLayout.inflate(context, R.layout.layout_tab_bj, null);
        // Calls loadTabs for every position, including 0; CategoryTabView.loadTabs does nothing
        // after its first run, so repeated selections rebuild nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                selectedIndex = position;
                pages.get(position).loadTabs();
            }
        });
        tabLayout.setIndicatorColor(Color.WHITE);
        tabLayout.setTextSelectColor(Color.WHITE);

        // White at partial alpha, so unselected titles appear dimmer than the fully white selected
        // one.
        int yuanse = Color.parseColor("#AAFFFFFF");
        tabLayout.setTextUnselectColor(yuanse);

        tabLayout.setTypeface(typeface);
        tabLayout.setTextsize(14);
        // The selected title is drawn at 18, against 14 for the rest.
        tabLayout.setTextSelectsize(18);
        tabLayout.setIndicatorWidth(-2);
        tabLayout.setTabPadding(10);
        tabLayout.setIndicatorGravity(Gravity.BOTTOM);
        tabLayout.setViewPager(viewPager, titles);
        tabContainer.addView(tabLayout, -1, -1);
        tabContainer.setPadding(0, 0, 0, DensityUtil.dp2px(5));
        pageContainer.addView(viewPager, -1, -1);

        try{
            // Centres the strip's first child and stretches it to fill the strip; a failed cast or
            // null params is caught, and all styling and binding is already done above.
            LinearLayout layout = (LinearLayout) tabLayout.getChildAt(0);
            layout.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Written by the tab listener on each selection.
     */
    int selectedIndex;



    /**
     * Hands the prebuilt page wrappers to the pager by position, so each CategoryTabView keeps its
     * built state when scrolled away; destroyItem only detaches it.
     */
    final class TabPagerAdapter extends PagerAdapter
    {
        public final Object instantiateItem(ViewGroup container, int position)
        {
            View view = (View)pageViews.get(position);
            container.addView(view, -1, -1);
            // Lets destroyItem find the same view again later through findViewFromObject.
            viewPager.setObjectForPosition(view, position);
            return view;
        }

        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(viewPager.findViewFromObject(position));
        }

        public final int getCount()
        {
            return pageViews.size();
        }

        public final boolean isViewFromObject(View view, Object object)
        {
            // When the view is an OutlineContainer, the page is matched through the container's
            // first child.
            if ((view instanceof OutlineContainer))
                return ((OutlineContainer)view).getChildAt(0) == object;
            return view == object;
        }
    }
}
