/*
 * Main tabbed activity. onCreate builds a five-tab bottom bar and stacks one full-screen view per
 * tab in rootLayout. setCurrentTab then shows one of those views, hides the rest and asks
 * highlightTab to restyle the bar. Remote tab styling reaches the AdRequest callback from the
 * cached preference string and from a signed GET request, and replaces the local icons only when
 * exactly five entries come back. The same creation pass fills the category grid panel, starts an
 * update check and, while a remote flag and a stored counter allow, shows a one-time guide list
 * over the splash area. onResume and onKeyDown both feed back into setCurrentTab, so login state
 * decides whether the mine tab (index 4) can stay open, and dialogs passed to enqueueDialog appear
 * one at a time.
 */
package com.evlenia.bwe;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.FontDialog;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.config.UpdateCallback;
import com.lormemex.zsq.config.UpdateChecker;
import com.lormemex.zsq.config.UpdateDialog;
import com.lormemex.share.duihua.ActionCallback;
import com.lormemex.share.duihua.AdDialog;
import com.lormemex.share.duihua.NotifyDialog;
import com.lormemex.share.duihua.DialogWrapper;
import com.selrorio.keshi.ok主页收藏;
import com.lormemex.zsq.keshi.ok发现;
import com.selrorio.keshi.ok大主页;
import com.selrorio.keshi.MinePageView;
import com.selrorio.keshi.NewHomeTabView;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.AdRequest;
import com.lormemex.zsq.net.request.NoticeStatusLoader;
import com.lormemex.zsq.net.request.LoginChecker;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.net.brand.BrandCategoryView;
import com.lormemex.zsq.shipei.CategoryListAdapter2;
import com.lormemex.zsq.shipei.GuideAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.keshi.Qieliekeshi;
import com.lormemex.zsqdlb.keshi.TabSelectListener;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.im.EmojiHelper;
import com.cymetor.DownloadService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class Zhuye extends okActivity implements TabSelectListener {
    /**
     * Set to false once onCreate runs and back to true in both finish and onDestroy; being static,
     * it outlives this instance.
     */
    public static boolean isActive = true;
    View categoryMaskRight;
    CategoryListAdapter2 categoryAdapter;
    UpdateDialog statsHelper;
    UpdateChecker pageTitleHelper;
    /**
     * Created lazily by enqueueDialog; its first entry is the dialog currently on screen and the
     * rest wait their turn.
     */
    public List<DialogWrapper> dialogQueue;
    public ok大主页 mainPage;
    MinePageView mineView;
    ok发现 categoryView;
    ok主页收藏 shopView;
    BrandCategoryView messageView;
    RelativeLayout rootLayout;
    LinearLayout bottomBar;
    StatusBarHelper titleBarHelper;
    FontDialog fontDialog;
    NewHomeTabView homeTabView;
    View titleView;
    View splashView;
    RelativeLayout splashContainer;
    GuideAdapter guideAdapter;
    RecyclerView guideList;
    List<Qieliekeshi> tabList;
    AdRequest adRequest;
    UserSession loginHelper;
    LoginChecker updateHelper;
    NotifyDialog dialogQueueHelper;
    LinearLayout categoryPanel;
    LinearLayout categoryContainer;
    View categoryMaskLeft;
    String pageKey = "主窗口";
    /**
     * Index of the last tab passed to setCurrentTab, 0 to 4; it is stored even when tab 4 is
     * refused for lack of login, and onResume relies on that.
     */
    int currentTab = 0;
    /**
     * Read by NoScrollListView.onMeasure; private and never reassigned in this class, so the grid
     * is measured at full height.
     */
    private boolean measureFullHeight = true;
    /**
     * Paired by index with categoryIcons in initCategoryPanel; a grid position also becomes the
     * mainPage.viewPager page index, so the order here must match that pager.
     */
    String[] categoryNames = {"精选", "女装", "男装", "内衣",
            "美妆", "鞋包配饰", "母婴", "居家", "美食", "数码家电",
            "文体车品"};
    /**
     * Must have at least as many entries as categoryNames, because initCategoryPanel indexes both
     * arrays with the same counter; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    int[] categoryIcons = {R.drawable.ic_launcher,
            R.drawable.nvzhuang,
            R.drawable.nanzhaung,
            R.drawable.neiyi,
            R.drawable.meizhuang,
            R.drawable.xiebao,
            R.drawable.muying,
            R.drawable.jiajv,
            R.drawable.meishi,
            R.drawable.shuma,
            R.drawable.wentichepin};
    /**
     * Attached to both side masks of the category panel. It hides the panel when a touch lifts and
     * returns true, so every touch on a mask is consumed instead of reaching the views beneath.
     */
    View.OnTouchListener categoryTouchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Zhuye.this.categoryPanel.setVisibility(View.GONE);
            }
            return true;
        }
    };
    /**
     * Handed to UpdateChecker in onCreate, so the results of every update check come back through
     * these three methods.
     */
    UpdateCallback updateCallback = new UpdateCallback() {
        @Override
        public final void startDownload(boolean z1, String s, String s1, String s2) {
            // Marks the font dialog ready before passing the details to the update dialog; the
            // boolean moves to third position in setContent.
            Zhuye.this.fontDialog.fontReady = true;
            Zhuye.this.statsHelper.setContent(s, s1, z1, s2);
        }

        @Override
        public final void onNoUpdate() {
            Toast.makeText(Zhuye.this.getApplicationContext(), "当前已是最新版本", Toast.LENGTH_LONG).show();
        }

        @Override
        public final void onMessage(String s) {
            Toast.makeText(Zhuye.this.getApplicationContext(), s, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * one.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onDestroy() {
        // Same teardown as finish: resets isActive, stops the home page's auto refresh and
        // finishes every activity held by the registry.
        super.onDestroy();
        isActive = true;
        this.mainPage.homePage.cancelAutoRefresh();
        ActivityRegistry.getInstance().finishAll();
    }

    @Override
    public void finish() {
        super.finish();
        isActive = true;
        this.mainPage.homePage.cancelAutoRefresh();
        ActivityRegistry.getInstance().finishAll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = false;
        ActivityRegistry.getInstance().register(pageKey, this);
        isMainPage = true;
        setContentView(R.layout.shouye_bj);
        StatusBarHelper.applyImmersive(this, new View[]{this.findViewById(R.id.chenjin2)});
        splashView = this.findViewById(R.id.qidong);
        splashContainer = (RelativeLayout) this.findViewById(R.id.qidong2);
        Intent intent = new Intent(this, Liulanqi.class);
        intent.setData(Uri.parse("xslllqs://app.example/order"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.toUri(Intent.URI_INTENT_SCHEME);
        // Starts DownloadService every time this activity is created.
        Intent intent2 = new Intent(this, DownloadService.class);
        this.startService(intent2);
        new AdDialog(this);
        titleBarHelper = new StatusBarHelper(this);
        fontDialog = new FontDialog(this, new FontDialog.FontCallback() {
            @Override
            public final void onComplete() {
            }
        });
        rootLayout = (RelativeLayout) this.findViewById(R.id.shouye_bj_root);
        bottomBar = (LinearLayout) this.findViewById(R.id.shouye_bj_dibu);
        // mainPage must exist and be initialised before initCategoryPanel, which wires
        // mainPage.backButton and mainPage.viewPager.
        this.mainPage = new ok大主页(this);
        this.mainPage.init();
        this.rootLayout.addView(this.mainPage, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Tabs are added in display order, so a tab's index in tabList equals its child index in
        // bottomBar; setCurrentTab and highlightTab both depend on that.
        this.tabList = new ArrayList<Qieliekeshi>();
        addTab("首页", R.mipmap.di_shou1, DensityUtil.dp2px(32), DensityUtil.dp2px(32), Color.parseColor("#AFAEAE"));
        addTab("品牌", R.mipmap.di_pinpai1, DensityUtil.dp2px(32), DensityUtil.dp2px(32), Color.parseColor("#AFAEAE"));
        addTab("包邮", R.mipmap.di_jkjby1, DensityUtil.dp2px(32), DensityUtil.dp2px(32), Color.parseColor("#AFAEAE"));
        addTab("发现", R.mipmap.di_fa1, DensityUtil.dp2px(32), DensityUtil.dp2px(32), Color.parseColor("#AFAEAE"));
        addTab("我的", R.mipmap.di_wo1, DensityUtil.dp2px(32), DensityUtil.dp2px(32), Color.parseColor("#AFAEAE"));
        // Each tab gets a selected and an unselected text colour and image pair, which
        // highlightTab later switches between.
        this.tabList.get(0).setTextColors(Color.parseColor("#862E85"), Color.parseColor("#AFAEAE"));
        this.tabList.get(0).setLocalImages(R.mipmap.di_shou1, R.mipmap.di_shou0);
        this.tabList.get(1).setTextColors(Color.parseColor("#862E85"), Color.parseColor("#AFAEAE"));
        this.tabList.get(1).setLocalImages(R.mipmap.di_pinpai1, R.mipmap.di_pinpai0);
        this.tabList.get(2).setTextColors(Color.parseColor("#862E85"), Color.parseColor("#AFAEAE"));
        this.tabList.get(2).setLocalImages(R.mipmap.di_jkjby1, R.mipmap.di_jkjby0);
        this.tabList.get(3).setTextColors(Color.parseColor("#862E85"), Color.parseColor("#AFAEAE"));
        this.tabList.get(3).setLocalImages(R.mipmap.di_fa1, R.mipmap.di_fa0);
        this.tabList.get(4).setTextColors(Color.parseColor("#862E85"), Color.parseColor("#AFAEAE"));
        this.tabList.get(4).setLocalImages(R.mipmap.di_wo1, R.mipmap.di_wo0);
        this.adRequest = new AdRequest(new AdRequest.AdCallback() {
            @Override
            public final void onAdsLoaded(JSONArray ads) {
                // Exactly five JSON objects are needed, one per tab in bar order. Any other count,
                // zero included, falls back to the local colours and images.
                if (ads.length() == 5) {
                    // If entry 3 is malformed, tabs 0 to 2 keep the remote style just bound and
                    // tabs 3 and 4 keep what they had; the exception is only logged.
                    try {
                        Zhuye.this.tabList.get(0).bind(ads.getJSONObject(0));
                        Zhuye.this.tabList.get(1).bind(ads.getJSONObject(1));
                        Zhuye.this.tabList.get(2).bind(ads.getJSONObject(2));
                        Zhuye.this.tabList.get(3).bind(ads.getJSONObject(3));
                        Zhuye.this.tabList.get(4).bind(ads.getJSONObject(4));
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    Zhuye.this.tabList.get(0).setTextColors(Color.parseColor("#862E85"), Color.parseColor("#AFAEAE"));
                    Zhuye.this.tabList.get(0).setLocalImages(R.mipmap.di_shou1, R.mipmap.di_shou0);
                    Zhuye.this.tabList.get(0).applyDefaultSize();
                    Zhuye.this.tabList.get(1).setTextColors(Color.parseColor("#862E85"), Color.parseColor("#AFAEAE"));
                    Zhuye.this.tabList.get(1).setLocalImages(R.mipmap.di_pinpai1, R.mipmap.di_pinpai0);
                    Zhuye.this.tabList.get(0).applyDefaultSize();
                    Zhuye.this.tabList.get(2).setTextColors(Color.parseColor("#862E85"), Color.parseColor("#AFAEAE"));
                    Zhuye.this.tabList.get(2).setLocalImages(R.mipmap.di_jkjby1, R.mipmap.di_jkjby0);
                    Zhuye.this.tabList.get(0).applyDefaultSize();
                    Zhuye.this.tabList.get(3).setTextColors(Color.parseColor("#862E85"), Color.parseColor("#AFAEAE"));
                    Zhuye.this.tabList.get(3).setLocalImages(R.mipmap.di_fa1, R.mipmap.di_fa0);
                    Zhuye.this.tabList.get(0).applyDefaultSize();
                    Zhuye.this.tabList.get(4).setTextColors(Color.parseColor("#862E85"), Color.parseColor("#AFAEAE"));
                    Zhuye.this.tabList.get(4).setLocalImages(R.mipmap.di_wo1, R.mipmap.di_wo0);
                    Zhuye.this.tabList.get(0).applyDefaultSize();
                    return;
                }
            }
        });

        AdRequest adRequest = this.adRequest;
        String[] headerNames = {"Content-Type"};
        String[] headerValues = {"application/json"};
        // The query carries leixing=10 and the current timestamp, and the full string, timestamp
        // included, is signed before the request is sent.
        String url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=")
                + "/v1/app/getAdV2?leixing=10&timestamp=" + TimeUtil.currentTimestamp(2);
        // Show the cached tab configuration until the request returns
        adRequest.cachedAds = PrefsUtil.getStringWithDefault("huancun", "getAdv2_10db", "");
        // Only a non-empty cached string is replayed, with the same request code 2 that the live
        // request is created with.
        if (adRequest.cachedAds.length() > 0) {
            adRequest.onStringResult(adRequest.cachedAds, "", 2);
        }
        // The signature is computed over the full URL and appended to it, so any change to the
        // query has to happen before signing.
        String signedUrl = url + ImageUrlUtil.signQuery(url);
        // Uses the same AdRequest as its callback, so the live response takes the same path as the
        // cached replay above.
        new HttpRequest(2, signedUrl, null, headerNames, headerValues, "utf-8", 10000, adRequest, "GET", true, "");
        // Tab 0 starts highlighted to match the initial currentTab of 0 and the visible mainPage.
        this.highlightTab(0);
        this.loginHelper = new UserSession();
        // Needs titleBarHelper and mainPage, both created above.
        initCategoryPanel();
        this.mineView = new MinePageView(this);
        // Every page view except mainPage is added hidden; setCurrentTab only toggles visibility
        // and never adds or removes views.
        this.mineView.setVisibility(View.GONE);
        // The login action in the mine page opens Denglu with request code 601, the same code
        // setCurrentTab uses.
        this.mineView.set我的(new MinePageView.MineLoginListener() {
            @Override
            public final void onDefaultSort() {
                Intent it = new Intent(Zhuye.this, Denglu.class);
                Zhuye.this.startActivityForResult(it, 601);
            }
        });
        this.rootLayout.addView(this.mineView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.categoryView = new ok发现(this);
        this.categoryView.setBackgroundColor(Color.WHITE);
        this.categoryView.setVisibility(View.GONE);
        this.rootLayout.addView(this.categoryView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.messageView = new BrandCategoryView(this);
        this.messageView.setBackgroundColor(Color.WHITE);
        this.messageView.setVisibility(View.GONE);
        this.rootLayout.addView(this.messageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // titleView is the page for tab 2. It hosts NewHomeTabView in its rizhi container, and its
        // back button is made invisible.
        titleView = LayoutInflater.from(this).inflate(R.layout.activity_jingdong_list, null);
        StatusBarHelper.applyImmersive(this, new View[]{titleView.findViewById(R.id.chenjin)});
        TextView tv = (TextView) titleView.findViewById(R.id.text);
        tv.setText("");
        tv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(87), DensityUtil.dp2px(35)));
        tv.setBackgroundResource(R.mipmap.icon_title_nine);
        homeTabView = new NewHomeTabView(this);

        LinearLayout currentContainer = (LinearLayout) titleView.findViewById(R.id.rizhi);
        currentContainer.addView(this.homeTabView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.titleView.findViewById(R.id.houtui).setVisibility(View.INVISIBLE);
        this.rootLayout.addView(this.titleView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        titleView.setVisibility(View.GONE);
        this.shopView = new ok主页收藏(this);
        this.shopView.setVisibility(View.GONE);
        this.rootLayout.addView(this.shopView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.pageTitleHelper = new UpdateChecker(this, this.updateCallback);
        this.statsHelper = new UpdateDialog(this);
        // Starts one update check at creation; onResume repeats it only when isFirstLaunchExpired
        // reports that the interval has passed.
        this.pageTitleHelper.requestMark(this.getResources().getString(R.string.app_biaoshi));
        // Stamps the current time, so the onResume that follows creation sees a difference near 0
        // and does not repeat the check.
        isFirstLaunchExpired();
        NoticeStatusLoader notify = new NoticeStatusLoader(new NoticeStatusLoader.NoticeListener() {
            @Override
            public final void onFinished() {
            }
        });
        notify.fetchStatus();
        // The guide appears only while the remote flag is on and shoucixindakai2 is still 0;
        // storing 1 below makes it a one-time display.
        if (RemoteConfig.isYrydhhEnabled()) {
            int todo = PrefsUtil.getInt3("peizhi", "shoucixindakai2");
            if (todo == 0) {
                guideAdapter = new GuideAdapter(this);
                guideAdapter.listener = new GuideAdapter.ItemClickListener() {
                    @Override
                    public final void onItemClick(int position) {
                        // Taps advance the guide: positions 0 to 2 scroll to 3, 3 scrolls to 5, 5
                        // scrolls to 7, and 7 hides the splash; taps on 4, 6 or beyond do nothing.
                        switch (position) {
                            case 5:
                                Zhuye.this.guideList.smoothScrollToPosition(7);
                                break;
                            case 0:
                            case 1:
                            case 2:
                                Zhuye.this.guideList.smoothScrollToPosition(3);
                                break;
                            case 3:
                                Zhuye.this.guideList.smoothScrollToPosition(5);
                                break;
                            case 7:
                                Zhuye.this.splashView.setVisibility(View.GONE);
                        }
                    }
                };
                guideList = new RecyclerView(this);
                // One span per row and every item spanning 1, so the guide is a single vertical
                // column.
                okGridLayoutManager mgr = new okGridLayoutManager(this, 1);
                guideList.setLayoutManager(mgr);
                mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public final int getSpanSize(int position) {
                        return 1;
                    }
                });
                guideList.setAdapter(guideAdapter);
                splashContainer.addView(guideList, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                splashView.setVisibility(View.VISIBLE);
                PrefsUtil.putInt("peizhi", "shoucixindakai2", 1);
            }
        }

    }

    /**
     * Builds one equal-weight bottom bar tab. The listener index is bottomBar's child count read
     * before the tab is added, so the first call gets 0 and the fifth gets 4.
     */
    private void addTab(String title, int iconRes, int width, int height, int color) {
        Qieliekeshi ql = new Qieliekeshi(this);
        tabList.add(ql);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        ql.setOnItemClickListener(this, this.bottomBar.getChildCount());
        ql.setPadding(0, 0, 0, 0);
        ql.setTitle(title);
        ql.hidePrice();
        ql.setDefaultSize(width, height);
        ql.setMainImageRes(iconRes);
        ql.setTextColor(color);
        ql.setTitleSizeSmall();
        ql.resetTitlePadding();
        this.bottomBar.addView(ql, params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with mainPage.start in onResume and in setCurrentTab(0).
        this.mainPage.stop();
        MobclickAgent.onPageEnd("Zhuye");
        MobclickAgent.onPause(this);
    }

    // Stores the current check time; true when more than 7200 seconds passed since the previous check
    private static boolean isFirstLaunchExpired() {
        // Example: stored 1000 and now 8201 gives 7201 > 7200, so true; now 8200 gives false. The
        // new time is written before comparing, so each call starts a fresh interval, and a stored
        // 0 (never set) returns false.
        int lastLaunch = PrefsUtil.getInt3("peizhi", "lishijiance");
        String now = TimeUtil.currentTimestamp(2);
        // Throws NumberFormatException if the timestamp string is not a plain integer that fits in
        // an int.
        int currentTime = Integer.parseInt(now);
        PrefsUtil.putInt("peizhi", "lishijiance", currentTime);
        if (lastLaunch == 0) {
            return false;
        }
        return currentTime - lastLaunch > 7200;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the main page that onPause stopped.
        this.mainPage.start();

        // The login prompt is set up at most once per activity instance, on the first resume that
        // finds a session; updateHelper is not cleared anywhere in this class.
        if (UserSession.isLoggedIn() && this.updateHelper == null) {
            this.updateHelper = new LoginChecker(this);

            if (!this.updateHelper.isPrompted()) {
                // Dismisses any earlier prompt, so only one NotifyDialog is held at a time.
                if (this.dialogQueueHelper != null) {
                    this.dialogQueueHelper.dismissDialog();
                }
                this.dialogQueueHelper = new NotifyDialog(this, new ActionCallback() {
                    @Override
                    public final void onCancel() {
                        // Only cancelling records the prompt as handled; confirming leaves it
                        // unmarked.
                        Zhuye.this.updateHelper.markPrompted();
                    }

                    @Override
                    public final void onConfirm() {
                    }
                });
                this.dialogQueueHelper.showIfDue();
            }
        }

        EmojiHelper.saveSetting("");
        MobclickAgent.onPageStart("Zhuye");
        MobclickAgent.onResume(this);

        // Tab 4 may have been requested while logged out. When Denglu closes, a session opens the
        // mine page, and no session falls back to tab 0.
        if (this.currentTab == 4) {
            if (UserSession.isLoggedIn()) {
                this.mainPage.setVisibility(View.GONE);
                this.mineView.setVisibility(View.VISIBLE);
                this.mineView.refreshData();
                this.mineView.loadData();
                this.highlightTab(this.currentTab);
            } else {
                this.setCurrentTab(0);
            }
        }

        // Also restamps the check time, so the interval always counts from the latest resume.
        boolean expired = isFirstLaunchExpired();

        if (expired) {
            this.pageTitleHelper.requestMark(this.getResources().getString(R.string.app_biaoshi));
        }
    }

    @Override
    public final void setCurrentTab(int tab) {
        // Stored before the login check for tab 4, so a refused request still leaves currentTab at
        // 4 for onResume to resolve.
        this.currentTab = tab;

        // Each branch shows one page and hides the others. Only tab 0 keeps mainPage running and
        // reloads it; the others stop it. Mapping: 0 mainPage, 1 messageView, 2 titleView, 3
        // categoryView, 4 mineView.
        if (tab == 0) {
            this.mainPage.start();
            this.mainPage.setVisibility(View.VISIBLE);
            this.mineView.setVisibility(View.GONE);
            this.categoryView.setVisibility(View.GONE);
            this.shopView.setVisibility(View.GONE);
            this.messageView.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
            this.mainPage.load();

        } else if (tab == 3) {
            this.mainPage.stop();
            this.mainPage.setVisibility(View.GONE);
            this.mineView.setVisibility(View.GONE);
            this.categoryView.setVisibility(View.VISIBLE);
            this.shopView.setVisibility(View.GONE);
            this.messageView.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
        } else if (tab == 1) {
            this.mainPage.stop();
            this.mainPage.setVisibility(View.GONE);
            this.mineView.setVisibility(View.GONE);
            this.categoryView.setVisibility(View.GONE);
            this.shopView.setVisibility(View.GONE);
            this.messageView.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.GONE);
        } else if (tab == 2) {
            this.mainPage.stop();
            this.mainPage.setVisibility(View.GONE);
            this.mineView.setVisibility(View.GONE);
            this.categoryView.setVisibility(View.GONE);
            this.shopView.setVisibility(View.GONE);
            this.messageView.setVisibility(View.GONE);
            this.titleView.setVisibility(View.VISIBLE);
        } else if (tab == 4) {
            // Without a session, no page is switched and the bar is not restyled; onResume handles
            // the outcome after Denglu closes.
            if (!UserSession.isLoggedIn()) {
                Intent intent = new Intent(this, Denglu.class);
                startActivityForResult(intent, 601);
                return;
            }

            this.mainPage.stop();
            this.mainPage.setVisibility(View.GONE);
            this.mineView.setVisibility(View.VISIBLE);
            this.categoryView.setVisibility(View.GONE);
            this.shopView.setVisibility(View.GONE);
            this.messageView.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
            this.mineView.refreshData();
            this.mineView.loadData();
        }

        // Reached for any tab value. A value outside 0 to 4 switches no page, and highlightTab
        // then only clears every tab.
        this.highlightTab(tab);
    }

    private void highlightTab(int tab) {
        // First clears every tab to its unselected image, then selects the child at index tab. A
        // child that is not a Qieliekeshi, or an out-of-range index, only logs its exception.
        for (int i = 0; i < this.bottomBar.getChildCount(); i++) {
            try {
                Qieliekeshi item = (Qieliekeshi) this.bottomBar.getChildAt(i);
                item.switchImage(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            Qieliekeshi current = (Qieliekeshi) this.bottomBar.getChildAt(tab);
            current.switchImage(true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    private void initCategoryPanel() {
        StatusBarHelper helper = this.titleBarHelper;
        Color.parseColor("#00000000");
        helper.setStatusBarView(this.findViewById(R.id.leibing_chenjin2));

        this.categoryPanel = (LinearLayout) this.findViewById(R.id.leibing_bj);
        this.categoryMaskLeft = this.findViewById(R.id.leibing_zhanwei);
        this.categoryMaskRight = this.findViewById(R.id.leibing_zhanwei2);
        this.categoryContainer = (LinearLayout) this.findViewById(R.id.leibing_rq);

        NoScrollListView lv = new NoScrollListView(this);
        // Four columns, so the 11 categories fill three rows of 4, 4 and 3; NoScrollListView lets
        // the grid take the height of all of them.
        lv.setNumColumns(4);
        lv.setVerticalSpacing(DensityUtil.dp2px(10));

        this.categoryAdapter = new CategoryListAdapter2(this);
        lv.setAdapter(this.categoryAdapter);
        this.categoryContainer.addView(lv, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < categoryNames.length; i++) {
            this.categoryAdapter.items.add(CategoryListAdapter2.createItem(categoryIcons[i], categoryNames[i]));
        }

        this.categoryAdapter.notifyDataSetChanged();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position selects the same page index in mainPage.viewPager, then the
                // panel closes.
                Zhuye.this.mainPage.viewPager.setCurrentItem(position);
                Zhuye.this.categoryPanel.setVisibility(View.GONE);
            }
        });

        // Shows mainPage and hides three other pages, swaps the search bar for the nav bar and
        // resets the page; messageView and titleView are left as they are.
        this.mainPage.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Zhuye.this.mainPage.setVisibility(View.VISIBLE);
                Zhuye.this.mineView.setVisibility(View.GONE);
                Zhuye.this.categoryView.setVisibility(View.GONE);
                Zhuye.this.shopView.setVisibility(View.GONE);

                ok大主页 page = Zhuye.this.mainPage;
                page.searchBar.setVisibility(View.GONE);
                page.navBar.setVisibility(View.VISIBLE);
                page.reset();
            }
        });

        this.categoryMaskLeft.setOnTouchListener(categoryTouchListener);
        this.categoryMaskRight.setOnTouchListener(categoryTouchListener);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // 4 and 0 are KEYCODE_BACK and ACTION_DOWN. Back first closes an open category panel, then
        // returns to tab 0, and only on tab 0 counts toward exit; the key is consumed in every one
        // of these cases.
        if (keycode == 4 && 0 == event.getAction()) {

            if (this.categoryPanel.getVisibility() != View.GONE) {
                this.categoryPanel.setVisibility(View.GONE);

            } else {
                if (this.currentTab != 0) {
                    this.setCurrentTab(0);
                } else {
                    // Example: a press at 10000 ms shows the toast and stores 10000. A second
                    // press at 11500 ms is 1500 ms later, within 2000, so the app exits; one at
                    // 12500 ms would show the toast again.
                    if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
                        Toast.makeText(this.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        this.lastBackPressTime = System.currentTimeMillis();

                    } else {
                        this.finish();
                        ActivityRegistry.getInstance().finishAll();
                        try {
                            // Any failure getting the service or calling restartPackage is only
                            // logged; finish has already run by then.
                            ActivityManager activityMgr = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
                            String packageName = this.getPackageName();
                            activityMgr.restartPackage(packageName);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            return true;
        }

        return super.onKeyDown(keycode, event);
    }

    // Dialogs are shown one at a time; the next one opens when the current one is dismissed
    public final void enqueueDialog(Dialog dialog, boolean reverseChain) {
        if (this.dialogQueue == null) {
            this.dialogQueue = new ArrayList<>();
        }

        DialogWrapper wrapper = new DialogWrapper(dialog, reverseChain);
        this.dialogQueue.add(wrapper);
        wrapper.setDismissCallback(new DialogWrapper.DismissCallback() {
            @Override
            public final void onDismissed(DialogWrapper dismissed) {
                // Removes the dismissed dialog, then shows whatever is now first. Example: with A
                // shown and B and C queued, dismissing A shows B.
                Zhuye.this.dialogQueue.remove(dismissed);
                if (Zhuye.this.dialogQueue.size() > 0) {
                    Zhuye.this.dialogQueue.get(0).show();
                }

            }
        });
        // Only a dialog that lands in an empty queue is shown at once; later ones wait for the
        // dismiss callback.
        if (this.dialogQueue.size() == 1) {
            wrapper.show();

        }
    }


    /**
     * GridView that reports the height of all its rows, so the category container can size itself
     * to the whole grid.
     */
    public class NoScrollListView extends GridView {

        public NoScrollListView(Context context2) {
            super(context2);
        }

        // Lets the grid grow to show all rows instead of scrolling
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
            // MeasureSpec. With AT_MOST, the grid measures every row instead of clamping to the
            // parent's height.
            int expandSpec = measureFullHeight ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST)
                    : heightMeasureSpec;
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

}
