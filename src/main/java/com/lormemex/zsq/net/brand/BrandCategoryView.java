/*
 * Builds a brand-sale screen whose tabs are brand categories, each paging to its own goods list.
 * The constructor shows a loading dialog and sends the category request; the callback fills the
 * parallel tabTitles and tabTypeIds arrays and calls setupTabs, which makes one BrandGoodsView per
 * tab, a pager over them and a tab strip bound to that pager. The listener classes read the
 * package-private fields here, so tab i, page i and childViews at i must stay aligned.
 */
package com.lormemex.zsq.net.brand;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.share.duihua.CategoryPopupWindow;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.d.a.DensityUtil;
import com.evlenia.bwe.R;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.StatusBarHelper;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BrandCategoryView extends LinearLayout
{
    public JazzyViewPager viewPager;
    /** 选中的tab的序号 */
    int a部;
    String d当前分类id = "";
    SlidingTabLayout tabLayout;
    /** 页面 */
    ArrayList<View> pageViews;
    /** 每个页面上的布局 */
    List<BrandGoodsView> childViews;
    LinearLayout tabBgLayout;
    LinearLayout homeLayout;
    LinearLayout tabContainer;
    ImageView menuButton;
    LinearLayout rootLayout;
    /**
     * Replaced on every menu click, after the old one is dismissed.
     */
    CategoryPopupWindow categoryPopup;
    /**
     * Copied into a goods list's pull-to-refresh enabled state whenever its tab is selected.
     */
    boolean tabEnabled = true;
    Activity activity;
    Typeface typeface;
    /**
     * Parallel to tabTypeIds: index i holds the title and category id of tab i. Both start as two
     * default tabs.
     */
    String[] tabTitles;
    String[] tabTypeIds;
    LoadingDialog loadingDialog;
    public View backgroundView;
    CategoryPagerAdapter pagerAdapter;

    /**
     * Serves the prebuilt pageViews by position instead of creating pages.
     */
    class CategoryPagerAdapter extends PagerAdapter {
        CategoryPagerAdapter() {
        }

        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            View view = BrandCategoryView.this.pageViews.get(i);
            viewGroup.addView(view, -1, -1);
            // Records the page for its position so destroyItem can find it again by position.
            BrandCategoryView.this.viewPager.setObjectForPosition(view, i);
            return view;
        }

        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView(BrandCategoryView.this.viewPager.findViewFromObject(i));
        }

        public final int getCount() {
            return BrandCategoryView.this.pageViews.size();
        }

        public final boolean isViewFromObject(View view, Object obj) {
            // A page may sit inside an OutlineContainer; then the page is its first child, and
            // that child is compared with the object.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            }
            return view == obj;
        }
    }

    public BrandCategoryView(Context context) {
        super(context);
        this.a部 = 0;
        this.tabTitles = new String[]{"精选", "美妆"};
        this.tabTypeIds = new String[]{"", "3"};
        this.pageViews = new ArrayList<>();
        // The context must be an Activity: it is cast and used for the status bar, the font asset
        // and the dialog.
        this.activity = (Activity) context;
        LayoutInflater.from(getContext()).inflate(R.layout.jingdong_th, this);
        StatusBarHelper.applyImmersive((Activity) context, findViewById(R.id.chenjin));
        this.typeface = Typeface.createFromAsset(((Activity) context).getAssets(), "BigYoungBoldGB.TTF");
        TextView textView = (TextView) findViewById(R.id.biaotiss);
        this.backgroundView = findViewById(R.id.bj_dingtu);
        textView.setTypeface(this.typeface);
        textView.setText("品牌特卖");
        textView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px((int) 132), DensityUtil.dp2px((int) 30)));
        findViewById(R.id.houtui).setVisibility(View.INVISIBLE);
        findViewById(R.id.gengduo).setVisibility(View.INVISIBLE);
        BrandListLoader brandListLoader = new BrandListLoader("", new BrandListLoader.BrandListCallback() {
            public final void onBrands(JSONArray array) {
                // A non-empty answer rebuilds both arrays one slot longer than the answer, keeping
                // a fixed first tab with an empty id; e.g. three categories give four tabs. An
                // empty answer keeps the two defaults.
                if (array.length() > 0) {
                    BrandCategoryView.this.tabTitles = new String[(array.length() + 1)];
                    BrandCategoryView.this.tabTypeIds = new String[(array.length() + 1)];
                    BrandCategoryView.this.tabTitles[0] = "精选";
                    BrandCategoryView.this.tabTypeIds[0] = "";
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            BrandCategoryView.this.tabTitles[i + 1] = array.getJSONObject(i).optString("title");
                            BrandCategoryView.this.tabTypeIds[i + 1] = array.getJSONObject(i).optString("typeId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            BrandCategoryView.this.tabTitles[i + 1] = "未知";
                            BrandCategoryView.this.tabTypeIds[i + 1] = "";
                        }
                    }
                    BrandCategoryView.this.setupTabs();
                    BrandCategoryView.this.loadingDialog.dismiss();
                    return;
                }
                BrandCategoryView.this.loadingDialog.dismiss();
                BrandCategoryView.this.setupTabs();
            }

            public final void onBrandGoods(JSONArray array, String queryId) {
            }

            public final void onBrandGoodsError(JSONArray array, String queryId) {
            }
        });
        // Assigned before the request is sent, since both branches of the callback dismiss it.
        this.loadingDialog = new LoadingDialog(activity);
        this.loadingDialog.setPrompt("");
        this.loadingDialog.show();
        String[] headerNames={"token"};
        String[] headerValues={UserSession.getToken()};
        StringBuilder append = new StringBuilder().append(brandListLoader.baseUrl).append("/v1/app/dtk/activitiCate?type=").append(brandListLoader.type).append("&timestamp=").append(TimeUtil.currentTimestamp(2));

        String r="https://mapi.dataoke.com/?v=28&app_id=YOUR_APP_ID&uid=null&app_version=3.2.1&requestId=YOUR_REQUEST_ID&r=brand%2Fcategory-brand-list";
        // Sends the category request as a GET carrying the session token header; its result
        // reaches the callback above.
        brandListLoader.request(1,r,headerNames,headerValues,"utf-8","GET","");
    }
    /**
     * Builds pages and the tab strip from the current arrays. Each call adds another pager and
     * strip to the layout, so it runs once, from the category callback.
     */
    public final void setupTabs() {
        this.tabContainer = (LinearLayout) findViewById(R.id.tab);
        this.rootLayout = (LinearLayout) findViewById(R.id.root);
        this.homeLayout = (LinearLayout) findViewById(R.id.wo_zhuye);
        this.tabBgLayout = (LinearLayout) findViewById(R.id.shouye_bj1_tab_bj);
        this.tabContainer = (LinearLayout) findViewById(R.id.shouye_bj1_tab);
        this.menuButton = (ImageView) findViewById(R.id.shouye_bj1_caidan);
        this.homeLayout.setVisibility(View.VISIBLE);
        // -1 is opaque white; the icon tint and the strip colours below use it.
        this.menuButton.setColorFilter(-1);
        this.menuButton.setOnClickListener(new CategoryMenuClickListener(this));
        this.viewPager = new JazzyViewPager(this.activity);
        this.pageViews = new ArrayList<>();
        this.childViews = new ArrayList<>();
        // One wrapper page and one goods list per tab, in tab order, each list bound to its tab's
        // category id.
        for (int i = 0; i < this.tabTitles.length; i++) {
            LinearLayout linearLayout = new LinearLayout(activity);
            BrandGoodsView brandGoodsView = new BrandGoodsView(this.activity, this.tabTypeIds[i]);
            linearLayout.addView(brandGoodsView, -1, -1);
            this.childViews.add(brandGoodsView);
            this.pageViews.add(linearLayout);
        }
        // Only the first list loads now; the others load when chosen through the tab strip or the
        // category popup.
        this.childViews.get(0).lazyLoad();
        this.pagerAdapter = new CategoryPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout = (SlidingTabLayout) LinearLayout.inflate(this.activity, R.layout.layout_tab_bj, null);
        this.tabLayout.setOnTabSelectListener(new TabSelectListener(this));
        this.tabLayout.setIndicatorColor(-1);
        this.tabLayout.setTextSelectColor(-1);
        this.tabLayout.setTextUnselectColor(Color.parseColor("#AAFFFFFF"));
        this.tabLayout.setTypeface(this.typeface);
        this.tabLayout.setTextsize(14.0f);
        this.tabLayout.setTextSelectsize(18);
        this.tabLayout.setIndicatorWidth(-2.0f);
        this.tabLayout.setTabPadding(10.0f);
        this.tabLayout.setIndicatorGravity(80);
        // Binding with tabTitles gives one title per page, keeping tab i on page i.
        this.tabLayout.setViewPager(this.viewPager, this.tabTitles);
        this.tabContainer.addView(this.tabLayout, -1, -1);
        this.tabContainer.setPadding(0, 0, 0, DensityUtil.dp2px((int) 5));
        this.rootLayout.addView(this.viewPager, -1, -1);
    }
}
