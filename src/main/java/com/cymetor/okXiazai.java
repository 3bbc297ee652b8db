/*
 * Shows the video management screen: three swipeable tabs for downloading, completed and own
 * clipped videos, plus a storage bar and a download-folder setting. Clicking a completed video
 * hands its path, as a JSON string, to a separate clipping app by explicit component. When the
 * item has a source link, a product card is first filled from a goods-detail request and
 * snapshotted as a PNG watermark. The clipping app answers on a per-instance broadcast action. The
 * receiver `Jianting` records each result in `BrowseHistoryStore` and refreshes the "我的" tab. One
 * shared edit mode switches all three tab adapters together, from the more/done buttons or the
 * back key.
 */
package com.cymetor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.config.UpdateCallback;
import com.lormemex.zsq.config.UpdateChecker2;
import com.lormemex.zsq.config.UpdateDialog2;
import com.lormemex.zsq.database.BrowseHistoryStore;
import com.lormemex.share.duihua.ShareDialog2;
import com.selrorio.keshi.ActionCallback;
import com.selrorio.keshi.MineListRefresher;
import com.selrorio.keshi.PriceFilterDialog;
import com.selrorio.keshi.MineListView;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsqdlb.util.BytesEncoder;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.StatusBarHelper;
import com.evlenia.bwe.application;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.valbevan.Yinying.ScaleImageView;
import com.cymetor.adapter.DownloadListAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频管理页面
 */
public class okXiazai extends Activity implements DownloadListAdapter.OnDownloadActionListener {
    TextView storageText;
    /**
     * Used and free bars share one horizontal row, so `updateStorageInfo` sizes them through their
     * layout weights rather than through pixel widths.
     */
    TextView storageUsedBar;
    TextView storageFreeBar;
    LinearLayout rootLayout;
    TextView titleView;
    View moreView;
    View settingsView;
    View doneView;
    SlidingTabLayout tabLayout;
    /**
     * Holds one placeholder per tab, indexed like `pages`; each is shown only while its tab has
     * nothing to list.
     */
    List<ScaleImageView> tabPlaceholders;
    ListView downloadListView;
    ListView completedListView;
    MineListView myVideoView;
    DownloadListAdapter downloadAdapter;
    /**
     * The length of this array fixes how many pages `onCreate` builds, and `setViewPager` uses the
     * same array for the tab labels.
     */
    String[] tabTitles = {"下载中", "已完成", "我的"};
    DownloadListAdapter completedAdapter;
    VideoPagerAdapter pagerAdapter;
    public JazzyViewPager viewPager;
    PriceFilterDialog settingsDialog;


    /**
     * Request code for the folder chooser launched from the settings dialog; its result is handled
     * in the `resultCode == -1` branch of `onActivityResult`.
     */
    int 选择_编辑 = 998;

    LoadingDialog loadingDialog;

    /**
     * Receives the outcome of `updateChecker.requestMark`: an offer fills and shows
     * `updateDialog`, and the other two outcomes only toast a message.
     */
    UpdateCallback updateListener = new UpdateCallback() {
        @Override
        public void startDownload(boolean isForce, String versionName, String content, String downloadUrl) {

            // Remembered so that `onResume` can close the dialog once the installed clipping tool
            // has reached this version.
            versionName_r = versionName;

            updateDialog.updateUrl = downloadUrl;
            updateDialog.titleView.setText("是否升级到" + versionName + "版本？");
            updateDialog.updateInfo.setText(content);
            // A forced update hides the close area and, two steps below, also blocks dismissal by
            // back key or by an outside tap.
            if (isForce) {
                updateDialog.closeLayout.setVisibility(View.GONE);
            }
            boolean isShowNo = !isForce;
            try {
                updateDialog.dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cancelability is applied after `show()`, and only if showing did not throw; an
            // exception is printed and the flags are still set.
            updateDialog.dialog.setCanceledOnTouchOutside(isShowNo);
            updateDialog.dialog.setCancelable(isShowNo);
            updateDialog.okButton.setText("下载视频裁剪工具");
        }

        @Override
        public void onNoUpdate() {
            Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onMessage(String outMessage) {
            Toast.makeText(getApplicationContext(), outMessage, Toast.LENGTH_LONG).show();
        }
    };

    UpdateChecker2 updateChecker;// 用来检查
    /**
     * An empty string means no update has been offered yet, and `onResume` skips its version
     * comparison.
     */
    String versionName_r = "";
    UpdateDialog2 updateDialog;// 更新窗口
    /**
     * One `LinearLayout` per tab, built in `onCreate` and handed out as-is by `VideoPagerAdapter`;
     * pages are kept here, not recreated.
     */
    ArrayList<View> pages = new ArrayList<View>();
    BrowseHistoryStore database;
    Jianting jio;

    private long lastClickTime = 0L;
    /**
     * `onCreate` extends this with a timestamp. The JSON sent to the clipping app carries the
     * result under "biaoshi", so replies reach only this instance's receiver.
     */
    String broadcastAction = "com.cymetor.okXiazai";  // 广播标识
    LinearLayout productLayout;
    TextView currentPriceText;
    TextView originalPriceText;
    TextView couponPriceText;
    TextView productTitleText;
    TextView rankText;
    ImageView avatarView;
    View backgroundView;


    // 监听广播的
    public class Jianting extends BroadcastReceiver {

        /**
         * Handles the clipping app's reply. A missing "json" extra reports failure. A "lujing"
         * that names an existing regular file is media-scanned and stored as history, then the
         * "我的" list reloads. Any parse or database exception is only printed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String json = intent.getExtras().getString("json");
                if (json == null) {
                    com.d.a.DensityUtil.showToast("裁剪失败");
                    return;
                }
                JSONObject jsonObject = new JSONObject(json);
                String lujing = jsonObject.getString("lujing");
                File file = new File(lujing);
                // A directory or a missing path counts as failure, even when the JSON parsed fine.
                if (file.exists() && file.isDirectory() == false) {
                    com.d.a.DensityUtil.showToast("裁剪成功");
                    // 文件复制完成后，通知媒体库扫描该文件
                    Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + lujing));
                    sendBroadcast(intent2);
                    String bt = file.getName();
                    // Strips the clip markers to get the stored title. For example, "SY_CJ_a.mp4"
                    // becomes "SY_a.mp4" after the first replace and "a.mp4" after the second.
                    bt = StringUtil.replace(StringUtil.replace(bt, "CJ_", ""), "SY_", "");
                    bt = StringUtil.replace(bt, "'", "");// sql出现单引号报错
                    //保存裁剪过的资料
                    database.executeSql("delete from " + database.historyTable + " where 标题='" + bt + "'");
                    // The JSON is stored as its own column value, so its single quotes are doubled
                    // to keep the SQL string literal closed.
                    database.insertRow(database.historyTable, "null,'" + bt + "','" + json.replace("'", "''") + "'");

                    // Reloads the "我的" tab from its cache so the new history row appears without a
                    // network refresh.
                    myVideoView.reloadFromCache();
                } else {
                    com.d.a.DensityUtil.showToast("裁剪失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the whole screen in code around the inflated layout. Wires the header buttons,
     * creates the three tab pages, then adds the tab strip, a divider and the pager to
     * `rootLayout` in that order. It also registers the reply receiver, starts an update check and
     * finds the product-card views later used for the watermark snapshot.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_putongye);

        // 设置沉浸式状态栏
        StatusBarHelper.applyImmersive(okXiazai.this, new View[]{
                okXiazai.this.findViewById(R.id.chenjin),});

        titleView = findViewById(R.id.biaoti);
        titleView.setText("视频管理");
        database = BrowseHistoryStore.getInstance(this);


        ImageView houtui = findViewById(R.id.houtui);
        ImageView gengduo_img = findViewById(R.id.gengduo_img);
        ImageView shezhi_img = findViewById(R.id.shezhi_img);


        houtui.setOnClickListener(new View.OnClickListener() { // 后退事件
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        rootLayout = findViewById(R.id.root);
        doneView = findViewById(R.id.wancheng);
        moreView = findViewById(R.id.gengduo);
        settingsView = findViewById(R.id.shezhi);
        loadingDialog = new LoadingDialog(this);

        // 设置按钮
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one settings dialog is kept alive; an earlier one is dismissed before a new
                // one replaces the field.
                if (settingsDialog != null) {
                    settingsDialog.dismiss();
                }
                // Default download folder under the app cache area. It is shown when no folder has
                // been saved and is also the fallback in `onActivityResult`.
                File file = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(okXiazai.this, application.storageDir + "/Download/");
                // The dialog's message is the saved folder from prefs "peizhi"/"xiazaimulu". Its
                // action opens the `Wenjianxuanze` chooser, whose result is saved in
                // `onActivityResult`.
                settingsDialog = new PriceFilterDialog(okXiazai.this, "下载目录", PrefsUtil.getStringWithDefault("peizhi", "xiazaimulu", file.toString()), "取消", "修改", "", new ActionCallback() {
                    @Override
                    public void onDefaultSort() {
                        Intent intent = new Intent();

                        intent.setClass(getApplicationContext(), Wenjianxuanze.class);

                        startActivityForResult(intent, 选择_编辑);
                    }
                });

                settingsDialog.messageView.setPadding(com.d.a.DensityUtil.dp2px(20), com.d.a.DensityUtil.dp2px(20), com.d.a.DensityUtil.dp2px(20), com.d.a.DensityUtil.dp2px(20));
                settingsDialog.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(com.d.a.DensityUtil.dp2px(10), -1, -1));
                settingsDialog.messageView.setTextColor(Color.BLACK);
                settingsDialog.titleView.setTextColor(Color.BLACK);
                settingsDialog.messageView.setTextSize(16);
                settingsDialog.messageView.setGravity(Gravity.FILL);
                settingsDialog.applyPositiveStyle(Color.parseColor("#DDDDDD"));
                settingsDialog.applyNeutralStyle(Color.parseColor("#ff3100"), Color.parseColor("#AAff3100"));
                settingsDialog.dialog.show();
            }
        });
        // 更多按钮

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode swaps the header to the done button and flags all three
                // adapters. `notifyDataSetChanged` redraws their rows, since the flags alone do
                // not.
                doneView.setVisibility(View.VISIBLE);
                settingsView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
                downloadAdapter.editMode = true;
                downloadAdapter.notifyDataSetChanged();
                completedAdapter.editMode = true;
                completedAdapter.notifyDataSetChanged();
                myVideoView.adapter.deleteMode = true;
                myVideoView.adapter.notifyDataSetChanged();
            }
        });

        // 完成按钮
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact reverse of the more button. `onKeyDown` repeats these steps, so a change
                // to edit mode must be made in both places.
                doneView.setVisibility(View.GONE);
                settingsView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.VISIBLE);
                downloadAdapter.editMode = false;
                downloadAdapter.notifyDataSetChanged();
                completedAdapter.editMode = false;
                completedAdapter.notifyDataSetChanged();
                myVideoView.adapter.deleteMode = false;
                myVideoView.adapter.notifyDataSetChanged();
            }
        });


        // 存储空间
        storageUsedBar = findViewById(R.id.cunchu_jindu);
        storageFreeBar = findViewById(R.id.cunchu_jindu2);
        storageText = findViewById(R.id.cunchu_text);

        storageText.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));// 设置字体颜色


        // Fills the storage text and bars once at startup; switching tabs fills them again.
        updateStorageInfo();
        // 创建JazzyViewPager
        viewPager = new JazzyViewPager(this);
        pages = new ArrayList<View>();
        // 创建占位图
        tabPlaceholders = new ArrayList<ScaleImageView>();
        // Each page starts with a centered placeholder, so page i and `tabPlaceholders.get(i)`
        // always belong to the same tab.
        for (int i = 0; i < tabTitles.length; ++i) {
            // ViewPager分页布局
            LinearLayout page = new LinearLayout(this);
            // 占位图
            ScaleImageView placeholder = new ScaleImageView(this);
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            ivParams.gravity = Gravity.CENTER;
            page.addView(placeholder, ivParams);
            // 占位图资源
            placeholder.setImageResource(R.drawable.ic_no_download);
            tabPlaceholders.add(placeholder);
            // 加入分页
            pages.add(page);
        }

        // 下载列表
        downloadListView = new ListView(this);
        downloadListView.setDivider(new ColorDrawable(Color.parseColor("#e3e3e3")));
        downloadListView.setDividerHeight(1);
        // 设置视频适配器
        downloadAdapter = new DownloadListAdapter(this, this);
        downloadListView.setAdapter(downloadAdapter);
        ((LinearLayout) pages.get(0)).addView(downloadListView, ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);
        // Filter 2 selects unfinished tasks for tab 0, and filter 1 selects finished ones for tab
        // 1 below; `onFilterChanged` uses the same codes.
        downloadAdapter.setFilterType(2);// 设置过滤器
        // Shows either the list or the placeholder, never both. The same check runs again in
        // `onFilterChanged` for tab 0 and in `finish` for tab 1.
        if (downloadAdapter.getCount() > 0) {
            tabPlaceholders.get(0).setVisibility(View.GONE);
            downloadListView.setVisibility(View.VISIBLE);
        } else {
            tabPlaceholders.get(0).setVisibility(View.VISIBLE);
            downloadListView.setVisibility(View.GONE);
        }

        // 完成列表
        completedListView = new ListView(this);
        completedListView.setDivider(new ColorDrawable(Color.parseColor("#e3e3e3")));
        completedListView.setDividerHeight(1);
        // 设置视频适配器
        completedAdapter = new DownloadListAdapter(this, this);
        completedListView.setAdapter(completedAdapter);
        ((LinearLayout) pages.get(1)).addView(completedListView, ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);
        completedAdapter.setFilterType(1);// 设置过滤器
        if (completedAdapter.getCount() > 0) {
            tabPlaceholders.get(1).setVisibility(View.GONE);
            completedListView.setVisibility(View.VISIBLE);
        } else {
            tabPlaceholders.get(1).setVisibility(View.VISIBLE);
            completedListView.setVisibility(View.GONE);
        }

        // 我的
        myVideoView = new MineListView(this, "", "");
        ((LinearLayout) pages.get(2)).addView(myVideoView, ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);
        // The "我的" list shows its own content, so its placeholder stays hidden whatever it holds.
        tabPlaceholders.get(2).setVisibility(View.GONE);
        // The flag makes sure the first refresh is posted only once. Posting to `swipeRefresh`
        // runs it after the view is attached.
        if (!myVideoView.hidden) {
            myVideoView.hidden = true;
            myVideoView.swipeRefresh.post(new MineListRefresher(myVideoView));
        }


        // Must be set before `setViewPager` below, since the tab strip reads its pages from the
        // pager's adapter.
        pagerAdapter = new VideoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) LinearLayout.inflate(this, R.layout.layout_tab_bj, null);
        // Selecting any tab re-reads the storage figures, so the bar reflects space freed or used
        // since the last look.
        tabLayout.setOnTabSelectListener(new com.lormemex.zsq.tab.listener.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // 切换tab时更新存储信息
                updateStorageInfo();
            }
        });
        tabLayout.setIndicatorColor(Color.parseColor("#90328E"));
        tabLayout.setTextSelectColor(Color.parseColor("#90328E"));
        tabLayout.setTextUnselectColor(Color.parseColor("#666666"));
        tabLayout.setTabPadding(10);
        tabLayout.setIndicatorGravity(Gravity.BOTTOM);
        tabLayout.setIndicatorWidth(100);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setViewPager(viewPager, tabTitles);
        tabLayout.setPadding(0, 0, 0, com.d.a.DensityUtil.dip2px(2));

        rootLayout.addView(tabLayout, LinearLayout.LayoutParams.MATCH_PARENT, com.d.a.DensityUtil.dip2px(37));

        View line = new View(this);
        line.setBackgroundColor(Color.parseColor("#e3e3e3"));

        rootLayout.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, 1); // 这个也是顶部下划线

        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Weight 1 lets the pager take whatever height is left after the tab strip and the
        // divider.
        ivParams.weight = 1;
        rootLayout.addView(viewPager, ivParams);

        // With nothing downloading, the screen opens on the completed tab instead of an empty
        // first page.
        if (downloadAdapter.getCount() == 0) {
            viewPager.setCurrentItem(1);
        }

        // The current time makes the action unique per activity instance, for example
        // "com.cymetor.okXiazai.<millis>". The receiver filter and the JSON sent to the clipping
        // app both use this string.
        broadcastAction += "." + TimeUtil.currentTimeMillis();
        jio = new Jianting();  //自己广播接收者实例
        IntentFilter intentFilter = new IntentFilter();   //创建IntentFilter实例
        intentFilter.addAction(broadcastAction);
        // The video tool, another app, answers on this action, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(jio, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(jio, intentFilter);
        }


        // The listener is a field initialized before `onCreate` runs, so it is ready when the
        // checker is built. The dialog is created before the check that may show it.
        updateChecker = new UpdateChecker2(this, updateListener);
        updateDialog = new UpdateDialog2(this);

        // Checks the clipping tool's update status by this resource key; an offer arrives in
        // `updateListener.startDownload`.
        updateChecker.requestMark(getResources().getString(R.string.app_biaoshi_bianji));

        productLayout = (LinearLayout) findViewById(R.id.shangpin);
        currentPriceText = (TextView) findViewById(R.id.xianjia);
        originalPriceText = (TextView) findViewById(R.id.yuanjia);
        couponPriceText = (TextView) findViewById(R.id.xianjia3);
        productTitleText = (TextView) findViewById(R.id.xbiaoti);
        rankText = (TextView) findViewById(R.id.pai_ji);
        avatarView = (ImageView) findViewById(R.id.avater);
        backgroundView = (View) findViewById(R.id.imgbj);
        // On the 0-255 scale of `ImageView.setAlpha(int)`, 180 is about 70% opaque.
        avatarView.setAlpha(180); // 头像透明度
    }


    /**
     * Returning from an install screen lands here. If the tool's installed version, read from
     * index 1 of `getVersionInfo`, is at least the offered one, the update dialog is closed. For
     * example, 2.5 installed against 2.4 offered closes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 已装上新版裁剪工具时关闭更新窗口
        if (versionName_r.length() > 0) {
            // Both strings are parsed as floats; a non-numeric version throws here.
            float l = Float.parseFloat(AppUtils.getVersionInfo(this, "com.lormemex.xsl.spcj")[1]);
            float r = Float.parseFloat(versionName_r);
            if (l >= r) {
                updateDialog.dismiss(); // 关闭更新窗口
            }
        }
    }


    /**
     * Reads external storage size twice and shows both sizes in the text. For example, 10240 MB
     * total and 512 MB free read "主储存:10.00GB / 可用:512.00MB". The two figures then become the
     * layout weights of the bar views.
     */
    public void updateStorageInfo() {
        long totalStorage = getTotalStorageMb();// 主储存
        long freeStorage = getAvailableStorageMb();// 可用
        storageText.setText("主储存:" + formatStorageSize(totalStorage) + " / " + "可用:" + formatStorageSize(freeStorage)); // 显示储存信息和可用

        float used = totalStorage;
        float unused = freeStorage;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) storageUsedBar.getLayoutParams();
        lp.weight = used;
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) storageFreeBar.getLayoutParams();
        lp2.weight = unused;
        storageFreeBar.setLayoutParams(lp);
        storageUsedBar.setLayoutParams(lp2);
    }

    /**
     * Total bytes are block size times block count, in `long` to avoid int overflow. For example,
     * 4096 × 2,621,440 = 10,737,418,240 bytes, then / 1024 / 1024 = 10240 MB.
     */
    private static long getTotalStorageMb() {
        // 获得SD卡空间
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        long availableBlocks = blockCount;
        long size = blockSize * availableBlocks;
        return size / 1024 / 1024;
    }

    /**
     * Same as the total but counts only blocks available to the app. Integer division drops any
     * partial megabyte, so under 1 MB free reports 0.
     */
    private static long getAvailableStorageMb() {
        // 获得SD卡空间
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long size = blockSize * availableBlocks;
        return size / 1024 / 1024;
    }

    /**
     * Input is in MB. Only values strictly above 1024 switch units: 2048 gives "2.00GB", while
     * 1024 stays "1024.00MB".
     */
    private static String formatStorageSize(double size) {
        if (size > 1024) {
            return formatNumber(size / 1024) + "GB";
        }
        return formatNumber(size) + "MB";
    }

    private static String formatNumber(double num) {
        // Always two decimals with at least one integer digit, for example 0.5 gives "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(num);
    }


    /**
     * Serves the prebuilt `pages` to the `JazzyViewPager` and registers each page with it, so the
     * pager can find the page again for removal and transition effects.
     */
    final class VideoPagerAdapter extends PagerAdapter {

        /**
         * The same `View` instance is re-added each time; `destroyItem` must remove it first, or
         * `addView` would find it already has a parent.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view, ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);
            // Records the page for this position so `destroyItem` and the pager's transitions can
            // look it up by position.
            viewPager.setObjectForPosition(view, position);
            return view;
        }

        /**
         * Looks the view up by position through the pager rather than using `object`, matching
         * what `instantiateItem` registered.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = viewPager.findViewFromObject(position);
            container.removeView(view);
        }

        public int getCount() {
            return pages.size();
        }

        /**
         * A page may be wrapped in an `OutlineContainer`, so its first child is compared to the
         * returned page object; otherwise plain identity is used.
         */
        public boolean isViewFromObject(View view, Object object) {
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            }
            return view == object;
        }
    }


    /**
     * Callback from `DownloadListAdapter`. A change to the unfinished list (code 2) also reloads
     * the finished list, since a finished task moves between them. Tab 0's placeholder is then
     * re-evaluated.
     */
    @Override
    public void onFilterChanged(int filterType) {
        if (filterType == 2) {
            // 2 未完成, 1 已完成
            completedAdapter.setFilterType(1);
        }

        if (downloadAdapter.getCount() > 0) {
            tabPlaceholders.get(0).setVisibility(View.GONE);
            downloadListView.setVisibility(View.VISIBLE);
        } else {
            tabPlaceholders.get(0).setVisibility(View.VISIBLE);
            downloadListView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the `registerReceiver` in `onCreate`; the receiver must be unregistered
        // exactly once per instance.
        unregisterReceiver(jio);
        if (downloadAdapter != null) {
            downloadAdapter.refreshTasks();
        }
        if (completedAdapter != null) {
            completedAdapter.refreshTasks();
        }
    }

    /**
     * Reloads both adapters' tasks when the screen closes. It also re-evaluates tab 1's
     * placeholder, which `onFilterChanged` does not.
     */
    @Override
    public void finish() {
        super.finish();
        if (downloadAdapter != null) {
            downloadAdapter.refreshTasks();
        }
        if (completedAdapter != null) {
            completedAdapter.refreshTasks();
        }
        // Assumes `completedAdapter` is non-null, which holds once `onCreate` has finished.
        if (completedAdapter.getCount() > 0) {
            tabPlaceholders.get(1).setVisibility(View.GONE);
            completedListView.setVisibility(View.VISIBLE);
        } else {
            tabPlaceholders.get(1).setVisibility(View.VISIBLE);
            completedListView.setVisibility(View.GONE);
        }
    }

    /**
     * Back first leaves edit mode if it is on, which the visible done button shows. Only a back
     * press outside edit mode closes the screen. Both paths consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (doneView.getVisibility() == View.GONE) {
                finish();
            } else {
                doneView.setVisibility(View.GONE);
                settingsView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.VISIBLE);


                downloadAdapter.editMode = false;
                downloadAdapter.notifyDataSetChanged();
                completedAdapter.editMode = false;
                completedAdapter.notifyDataSetChanged();
                myVideoView.adapter.deleteMode = false;
                myVideoView.adapter.notifyDataSetChanged();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request 102 with result 2 is the clip-and-share path. A clip that is a regular file
        // opens the share dialog, and any other outcome toasts "裁剪失败". Other results of request
        // 102 are ignored.
        if (requestCode == 102) {
            if (resultCode == 2) {
                try {
                    String json = getIntent().getExtras().getString("json");
                    if (json == null) {
                        com.d.a.DensityUtil.showToast("裁剪失败");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    String lujing = jsonObject.getString("lujing");
                    File file = new File(lujing);
                    // The share dialog opens only for an existing regular file, the same check
                    // used in `Jianting`.
                    if (file.exists() && file.isDirectory() == false) {
                        com.d.a.DensityUtil.showToast("裁剪成功/DFG/Video");

                        ShareDialog2 shareDialog = new ShareDialog2(this);
                        shareDialog.showSaveToast = false;
                        List<String> list = new ArrayList<String>();
                        list.add(lujing);
                        // Newline-separated activity class names, passed as the third argument of
                        // `shareDialog.show` along with the single file path.
                        String qq = "com.tencent.mm.ui.tools.ShareImgUI\n" +
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI\n" +
                                "com.tencent.mobileqq.activity.JumpActivity\n" +
                                "com.qzonex.module.operation.ui.QZonePublishMoodActivity";

                        shareDialog.show(list, "", qq);

                    } else {
                        com.d.a.DensityUtil.showToast("裁剪失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    com.d.a.DensityUtil.showToast("裁剪失败");
                }
                return;
            }
        } else if (resultCode == -1) {
            // Any other request finishing with `RESULT_OK` (-1) is treated as the folder chooser
            // returning. A missing "lujing" extra falls back to the default cache folder.
            File file = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(okXiazai.this, application.storageDir + "/Download/");
            Bundle bundle = data.getExtras();
            String fanhui_wenjian_lujing = bundle.getString("lujing", file.toString());


            // Saved under the same prefs key the settings dialog reads, so reopening it shows the
            // new folder.
            PrefsUtil.putString("peizhi", "xiazaimulu", fanhui_wenjian_lujing);

            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();

            com.lzy.a.a_2.a_3.a().a = fanhui_wenjian_lujing;


        }
    }


    @Override
    public void onItemOpen(String coverUrl_fz, String laiyuan, String lujing) {
        // A version string that is not a number throws here, outside the `try` below.
        String yiwanchengbanben = AppUtils.getVersionInfo(this, "com.lormemex.xsl.spcj")[1];
        float l = Float.parseFloat(yiwanchengbanben);
        if (l > 0) {
            Intent intent = new Intent();// 去启动传递参数
            try {
                File file = new File(lujing);
                // Stops when the path is missing or a directory, before any request or launch.
                if (!(file.exists() && file.isDirectory() == false)) {
                    com.d.a.DensityUtil.showToast("文件已损坏或已删除");
                    return;
                }

                if (laiyuan.length() > 0) {// 如果有来源,那将作为裁剪生成水印

                    if (laiyuan.startsWith("zsqspjd://") || laiyuan.startsWith("zsqspjd://")) {
                        return;
                    } else {
                        // Callback for the goods-detail request. Error 122 closes the loading
                        // dialog and opens the auth helper. Success fills the product card, loads
                        // its image, snapshots the card and launches the clipping app with the
                        // watermark.
                        goodsRequest = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                            @Override
                            public void onGoodDetail(JSONObject result, int error) {
                                if (error == 122) {
                                    loadingDialog.dismiss();
                                    new TaobaoAuthHelper(okXiazai.this);
                                    return;
                                }

                                // The callback's own variables shadow the method parameters. They
                                // are restored from the request fields set just before
                                // `requestGoodDetail`, so each reply uses the values stored with
                                // its request.
                                String lujing = goodsRequest.extraInfo;
                                String laiyuan = goodsRequest.extraParam;
                                String coverUrl_fz = goodsRequest.extraData;

                                DecimalFormat df2 = new DecimalFormat("#0.0");
                                try {
                                    JSONObject detail = result.getJSONObject("data");

                                    Double xjia = detail.optDouble("price");
                                    Double qhjg = detail.optDouble("coupon_price");
                                    Double mb = detail.optDouble("coupon_condition");
                                    Double detailPrice = detail.optDouble("price_last_coupon");
                                    String pai_ji = "";
                                    // The coupon label is shown only when `formatCouponText`
                                    // returns non-empty text; otherwise the rank view is hidden.
                                    pai_ji = ProductListAdapter4.formatCouponText(xjia, qhjg, mb);

                                    if (pai_ji.length() > 0) {
                                        rankText.setText(pai_ji);
                                        rankText.setVisibility(View.VISIBLE);
                                    } else {
                                        rankText.setVisibility(View.GONE);
                                    }


                                    String detailPriceText = "";
                                    detailPriceText = ProductListAdapter4.formatPriceText(detail.optDouble("price"), detail.optDouble("coupon_price"), detail.optDouble("coupon_condition"), detail.optDouble("price_last_coupon"));
                                    currentPriceText.setText("¥" + detailPriceText);

                                    double 最高卷额 = detail.optDouble("price");

                                    // `optDouble` returns NaN for a missing "price", so it becomes
                                    // 0.0 and shows as "¥0.0". A price of 59.9 shows as "¥59.9"
                                    // with the "#0.0" format.
                                    最高卷额 = Double.isNaN(最高卷额) ? 0.0 : 最高卷额;
                                    productTitleText.setText(detail.optString("title"));
                                    originalPriceText.setText("¥" + df2.format(最高卷额));
                                    originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                                    String main_image = detail.optString("main_image");// 缩略图

                                    // The card is snapshotted only after the thumbnail has loaded,
                                    // so the avatar is drawn in the watermark. Both outcomes close
                                    // the loading dialog.
                                    ImageLoader.getInstance().displayImage(ImageUrlUtil.thumbnail300(main_image), avatarView, application.imageOptions, new com.c.a.b.f.LoadingListener() {
                                        @Override
                                        public void onLoadingFailed(View view) {

                                            loadingDialog.dismiss();

                                            Toast.makeText(getApplicationContext(), "图片加载失败", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            // The dialog closes before the null check, so a null
                                            // bitmap ends the flow silently without launching the
                                            // tool.
                                            loadingDialog.dismiss();

                                            if (bitmap == null) {
                                                return;
                                            }

                                            // Renders the filled product card to a bitmap, encodes
                                            // it as PNG, and sends it as text under "shuiyin".
                                            Bitmap bitmap_存储 = captureView(productLayout);

                                            byte[] bytes = bitmapToPngBytes(bitmap_存储);
                                            String shuiyin_base64 = BytesEncoder.encode(bytes);

                                            Intent intent = new Intent();// 去启动传递参数
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                // "biaoshi" carries this instance's broadcast
                                                // action, so the tool's reply reaches `Jianting`.
                                                // "lujing", "laiyuan" and "img" are the values
                                                // stored on the request.
                                                jsonObject.put("biaoshi", broadcastAction);
                                                jsonObject.put("bao", getPackageName());
                                                jsonObject.put("chuang", "com.cymetor.okXiazai");
                                                jsonObject.put("lujing", lujing);
                                                jsonObject.put("laiyuan", laiyuan);
                                                jsonObject.put("shuiyin", shuiyin_base64);
                                                jsonObject.put("img", coverUrl_fz);

                                                // Explicit package and activity of the clipping app;
                                                // if it is missing, `startActivity` throws and the
                                                // exception escapes this listener.
                                                ComponentName componetName = new ComponentName("com.lormemex.xsl.spcj", "com.lormemex.xzq.spcj.MainActivity");

                                                intent.putExtra("json", jsonObject.toString());
                                                intent.setComponent(componetName); // 他的意思是在哪个包启动
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onGoodsLoaded(JSONArray result) { }

                            @Override
                            public void onImagesLoaded(List<String> imageUrls) { }
                        });

                        // Product id and code come from the "spid" and "qhjid" query parameters of
                        // the source link. A parse failure returns before the loading dialog is
                        // shown.
                        try {
                            Uri uri = Uri.parse(laiyuan);
                            String id = uri.getQueryParameter("spid");
                            String yaoqingma = uri.getQueryParameter("qhjid");
                            // Stores the item's values on the request so the callback above can
                            // read them back when the reply arrives.
                            goodsRequest.extraParam = laiyuan;
                            goodsRequest.extraInfo = lujing;
                            goodsRequest.extraData = coverUrl_fz;
                            goodsRequest.requestGoodDetail(id, yaoqingma);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        // Shown after the request is sent; the callback closes it on auth error,
                        // JSON error or image outcome.
                        loadingDialog.show();
                        return;

                    }


                }


                // No-source path: the launch JSON carries the reply action, this package, this
                // activity name and the file path. Any failure here is swallowed by the empty
                // catch.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("biaoshi", broadcastAction);
                jsonObject.put("bao", getPackageName());
                jsonObject.put("chuang", "com.cymetor.okXiazai");
                jsonObject.put("lujing", lujing);

                ComponentName componetName = new ComponentName("com.lormemex.xsl.spcj", "com.lormemex.xzq.spcj.MainActivity");

                intent.putExtra("json", jsonObject.toString());
                jsonObject.put("lujing", lujing);
                jsonObject.put("laiyuan", laiyuan);
                jsonObject.put("img", coverUrl_fz);

                intent.setComponent(componetName); // 他的意思是在哪个包启动
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);// 去启动传递参数
            } catch (Exception ef) {

            }
        } else {
            // A version of zero or below is treated as the tool not being installed, so the update
            // flow is offered instead.
            updateChecker.requestMark(getResources().getString(R.string.app_biaoshi_bianji));
        }

    }


    /**
     * Measures the view at its natural size with `UNSPECIFIED` specs, then reads its drawing
     * cache. The returned bitmap may be null, and the two prints only log which case occurred.
     */
    public static Bitmap captureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.buildDrawingCache();

        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            System.out.println("这不是null" + "de1");
        } else {
            System.out.println("这nullnulllnulnlul");
        }
        return bitmap;
    }

    /**
     * Encodes the whole bitmap as PNG into memory and returns the bytes. The bitmap must be
     * non-null.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    // 网络资料获取类
    GoodsRequest goodsRequest;
}
