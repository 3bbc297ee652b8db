/*
 * Builds a screen with two ok我的收藏 list pages in a JazzyViewPager, labeled by a SlidingTabLayout
 * that is created in code. onCreate registers the activity in ActivityRegistry under a session key
 * and wires the back and gengduo buttons. It then puts both pages in viewList, attaches the
 * adapter, the tabs and the pager to their layout containers, and asks both pages to refresh.
 * selectedTab is updated by the tab listener and decides which page the gengduo button acts on.
 * finish and onDestroy both unregister the same session key.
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

import com.lormemex.zsq.keshi.ok我的收藏;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectedListener;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen with two ok我的收藏 pages in a JazzyViewPager, switched by a SlidingTabLayout; the
 * gengduo button toggles edit mode on the page of the current tab.
 */
public class Wodeshouchang extends okActivity {
    TextView gengduo;
    public JazzyViewPager jazzy;
    SlidingTabLayout tabLayout;
    TextView biaoti;

    FavoritesPagerAdapter viewpagerAdapter;
    ArrayList<View> viewList = new ArrayList<View>();


    LinearLayout tabs;
    ok我的收藏 appShareList;
    ok我的收藏 tuiguang;
    LinearLayout root;
    /**
     * Empty until onCreate sets it. Both finish and onDestroy pass it to unregister, so the two
     * lifecycle paths must use this same string.
     */
    String session = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(session);

    }

    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister((session));
    }

    /**
     * Order must match viewList: title 0 labels appShareList and title 1 labels tuiguang.
     */
    String[] mTitles = {"收藏", "足迹"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key joins a fixed prefix with the registry's counter as read at this moment. The
        // same string is later handed to unregister.
        session = "Gouwuchacj" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(session, this);
        setContentView(R.layout.shoucang);

        StatusBarHelper.applyImmersive(this, findViewById(R.id.chenjin));
        tabs = findViewById(R.id.tabs);

        biaoti = findViewById(R.id.biaoti);
        biaoti.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
        biaoti.setText("购物车查券");

        biaoti.setVisibility(View.GONE);

        gengduo = findViewById(R.id.gengduo);
        gengduo.setText("");
        gengduo.setVisibility(View.VISIBLE);
        gengduo.setBackgroundResource(R.mipmap.taopai_video_delete);


        gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles select mode on the current tab's page. With selectMode on, a click ends
                // it, deletes the checked entries and restores the delete icon. With it off, a
                // click enters it, shows "完成" on a transparent background and clears selectedIds.
                // For example, on tab 1 with selectMode false, tuiguang enters select mode with no
                // entries checked.
                if (selectedTab== 0) {
                    if (appShareList.adapter.selectMode) {
                        appShareList.adapter.selectMode = false;

                        // Runs after selectMode is cleared and before refreshAll, so the redraw
                        // shows the remaining entries in normal mode.
                        appShareList.removeSelected();
                        gengduo.setText("");
                        gengduo.setBackgroundResource(R.mipmap.taopai_video_delete);
                        appShareList.adapter.refreshAll();
                    } else {
                        appShareList.adapter.selectMode = true;
                        gengduo.setText("完成");
                        gengduo.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        // A fresh map means checks from an earlier session do not carry into this
                        // one.
                        appShareList.adapter.selectedIds = new HashMap<>();
                        appShareList.adapter.refreshAll();
                    }
                }
                else if(selectedTab== 1) {
                    if (tuiguang.adapter.selectMode) {
                        tuiguang.adapter.selectMode = false;
                        tuiguang.removeSelected();
                        gengduo.setText("");
                        gengduo.setBackgroundResource(R.mipmap.taopai_video_delete);
                        tuiguang.adapter.refreshAll();
                    } else {
                        tuiguang.adapter.selectMode = true;
                        gengduo.setText("完成");
                        gengduo.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        tuiguang.adapter.selectedIds = new HashMap<>();
                        tuiguang.adapter.refreshAll();
                    }
                }
            }
        });


        ImageView houtui = (ImageView) findViewById(R.id.houtui);
        houtui.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
        houtui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();//返回
            }
        });

        root = findViewById(R.id.root);
        // The pager is created in code rather than from the layout and is only added to root after
        // the tabs are bound to it.
        jazzy = new JazzyViewPager(this);

        viewList = new ArrayList<View>();


        // The two pages differ only in this second constructor argument.
        appShareList = new ok我的收藏(this, "");
        viewList.add(appShareList);

        tuiguang = new ok我的收藏(this, "2");
        viewList.add(tuiguang);



        viewpagerAdapter = new FavoritesPagerAdapter();
        jazzy.setAdapter(viewpagerAdapter);


        // Inflated without a parent. Its size comes from the -1, -1 (MATCH_PARENT) arguments when
        // it is added to tabs.
        tabLayout = (SlidingTabLayout) LinearLayout.inflate(this, R.layout.layout_tab_bj, null);
        tabLayout.setOnTabSelectListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Ends select mode on the newly selected page without calling removeSelected, so
                // checked entries are kept, not deleted. The page that was left keeps its own
                // selectMode.
                selectedTab = index;
                gengduo.setText("");
                switch (index) {
                    case 0:
                        if (appShareList.adapter.selectMode) {
                            appShareList.adapter.selectMode = false;
                            appShareList.adapter.refreshAll();
                        }
                        gengduo.setBackgroundResource(R.mipmap.taopai_video_delete);
                        break;
                    case 1:
                        if (tuiguang.adapter.selectMode) {
                            tuiguang.adapter.selectMode = false;
                            tuiguang.adapter.refreshAll();
                        }
                        gengduo.setBackgroundResource(R.mipmap.taopai_video_delete);
                        break;
                    // Only two titles exist, so other indices just leave the button background
                    // unchanged.
                    default:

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

        // Assumes the tab layout's first child is a LinearLayout with FrameLayout params. A
        // ClassCastException or null failure is caught and printed, and the default layout is
        // kept.
        try {
            LinearLayout linearlayout = (LinearLayout) tabLayout.getChildAt(0);
            linearlayout.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) linearlayout.getLayoutParams();
            layoutparams.width = -1;
            layoutparams.height = -1;
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }

        // Needs the adapter already set on jazzy, because the tabs read the pager's pages.
        tabLayout.setViewPager(jazzy, mTitles);
        tabs.addView(tabLayout, -1, -1);

        root.addView(jazzy, -1, -1);

        // Both pages load at creation, not when first shown.
        appShareList.requestRefresh();
        tuiguang.requestRefresh();
    }

    /**
     * Starts at 0 to match the pager's initial page. Only the tab listener changes it.
     */
    public int selectedTab = 0;

    /**
     * Serves the fixed views already in viewList instead of building new ones, so each page keeps
     * its state across instantiate and destroy.
     */
    final class FavoritesPagerAdapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = viewList.get(position);
            container.addView(view, -1, -1);

            // Records the view under its position. destroyItem finds it again through
            // findViewFromObject, and JazzyViewPager can also use it for its transitions.
            jazzy.setObjectForPosition(view, position);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the view up by position instead of using the object argument.
            container.removeView(jazzy.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // When the pager wraps a page in an OutlineContainer, the page is that container's
            // first child. For example, a container holding appShareList matches the object
            // returned for position 0.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }

        }
    }

}
