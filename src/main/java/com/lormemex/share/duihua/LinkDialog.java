/*
 * Shows a bottom-sheet dialog listing each installed activity that can view a probe web address,
 * and opens the shared link in whichever one the user taps. showLinkDialog builds a fresh Dialog
 * and ViewPager on every call, queries the PackageManager and hands the results to populatePages.
 * populatePages splits them into pages of eight, one four-column GridView per page, plus a row of
 * indicator bars that selectIndicator keeps in step with the pager. Each page's ShareListAdapter
 * reports a tap through the shared targetListener, which reuses the viewIntent prepared in
 * showLinkDialog. pageLayouts and pageAdapters are parallel lists: the layout and the adapter for
 * a page sit at the same index.
 */
package com.lormemex.share.duihua;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;

import java.util.ArrayList;
import java.util.List;

public final class LinkDialog {
    ViewPager pager;
    LinearLayout pageContainer;
    LinearLayout indicatorLayout;
    /**
     * Index of the indicator bar currently drawn in selectedColor; it starts at 0, only
     * selectIndicator moves it, and rebuilding the dialog does not reset it.
     */
    int selectedPage;
    /**
     * Probe VIEW intent used to find candidate apps; the tap listener later rewrites its component
     * and data, so showLinkDialog must have built it before any target can be picked.
     */
    Intent viewIntent = null;
    RelativeLayout dialogView;
    Dialog dialog;
    OnTargetPickedListener targetListener;
    ArrayList<String> unusedPaths;
    /**
     * Every resolved activity; populatePages copies all of them into matchedTargets, which is the
     * list that gets paged.
     */
    List<DialogContent> allTargets;
    List<DialogContent> matchedTargets;
    List<LinearLayout> pageLayouts;
    List<ShareListAdapter> pageAdapters;
    LinkPagesAdapter pagesAdapter;
    Context context;
    String copyText;
    int selectedColor;
    int normalColor;
    TextView cancelButton;
    LinearLayout copyRow;
    int sentCount = 0;
    String linkUrl;
    int pageCounter = 0;
    boolean hasTargets = false;
    public boolean showToast = true;

    /**
     * 构造函数 - 初始化默认值！
     */
    public LinkDialog(Context context) {
        this.context = null;
        this.copyText = "";
        this.sentCount = 0;
        this.pageCounter = 0;
        this.hasTargets = false;
        this.pageLayouts = new ArrayList<>();
        this.pageAdapters = new ArrayList<>();
        // Called by a grid cell with the tapped activity's package and class name. It points
        // viewIntent at that exact component and replaces the probe address with linkUrl before
        // starting it. The dialog is dismissed only after startActivity returns, so if the launch
        // throws, the error is logged and the dialog stays open for another choice.
        this.targetListener = new OnTargetPickedListener() {
            @Override
            public final void onTargetPicked(String packageName, String activityName) {
                ComponentName componentName = new ComponentName(packageName, activityName);
                viewIntent.setComponent(componentName);
                Uri uri = Uri.parse(linkUrl);
                viewIntent.setData(uri);
                try {
                    LinkDialog.this.context.startActivity(viewIntent);
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        this.showToast = true;
        // Initial colours; buildIndicators overwrites selectedColor with the app colour resource,
        // so this green only lasts until the first set of pages is built.
        this.selectedColor = Color.parseColor("#0BB306");
        this.normalColor = Color.parseColor("#999999");
        this.context = context;
    }

    /**
     * 显示链接分享对话框 - 显示链接分享对话框！
     *
     * @param link 要分享的链接
     */
    public final void showLinkDialog(String link) {
        this.linkUrl = link;
        // Counters and the path list are reset so that a reused instance starts each showing from
        // a clean state.
        this.sentCount = 0;
        this.hasTargets = false;
        this.pageCounter = 0;
        this.unusedPaths = new ArrayList<>();
        this.dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog);
        this.dialogView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.okfengxiangfakai, (ViewGroup) null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the sheet spans the screen
        // and is only as tall as its content.
        this.dialog.setContentView(this.dialogView, new LinearLayout.LayoutParams(-1, -2));
        WindowManager.LayoutParams attrs = this.dialog.getWindow().getAttributes();
        if (attrs != null) {
            // 80 is Gravity.BOTTOM and -1 is MATCH_PARENT, pinning the window to the bottom edge
            // at full width.
            attrs.gravity = 80;
            attrs.width = -1;
        }
        this.cancelButton = (TextView) this.dialogView.findViewById(R.id.fenxiangquxiao);
        this.copyRow = (LinearLayout) this.dialogView.findViewById(R.id.fx_fuzhi);
        this.pageContainer = (LinearLayout) this.dialogView.findViewById(R.id.hengxiang);
        this.indicatorLayout = (LinearLayout) this.dialogView.findViewById(R.id.zhishiqi);
        LinearLayout container = this.pageContainer;
        this.pager = new ViewPager(this.context);
        this.pageLayouts = new ArrayList<>();
        this.pageAdapters = new ArrayList<>();
        // Page 0 exists before any query runs, so pageAdapters.get(0) later in this method is
        // valid even when no target is found.
        LinearLayout layout = createPageLayout();
        this.pageLayouts.add(layout);
        this.pagesAdapter = new LinkPagesAdapter();
        this.pager.setAdapter(this.pagesAdapter);
        this.pagesAdapter.notifyDataSetChanged();
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public final void onPageScrollStateChanged(int state) {
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public final void onPageSelected(int position) {
                // Keeps the highlighted indicator bar matched to the page the user swiped to.
                LinkDialog.this.selectIndicator(position);
            }
        });
        container.addView(this.pager, -1, -1);
        // The probe address comes from the remote config key, with a built-in fallback when the
        // key is absent; the real link replaces it only when a target is tapped.
        Uri uri = Uri.parse(RemoteConfig.loadConfig().optString("xiazaijiance", ImageUrlUtil.decryptUrl("FwB2SNK/W8dlu1c3PPNjIVy2w4SJC3uZGXHblhFn5DGQYBjEiTH5g9ahM4m89zvn47kVStdCwiJcaN/tVm7HJQ==")));
        Intent intent = new Intent("android.intent.action.VIEW");
        this.viewIntent = intent;
        intent.setData(uri);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which lets startActivity be called from a context
        // that is not an Activity.
        this.viewIntent.addFlags(268435456);
        PackageManager manager = this.context.getPackageManager();
        // Flags 0 returns every matching activity. Each one becomes a DialogContent holding the
        // package in title, the class name in message, the label in extra and the icon.
        List<ResolveInfo> infos = manager.queryIntentActivities(this.viewIntent, 0);
        this.matchedTargets = new ArrayList<>();
        this.allTargets = new ArrayList<>();
        for (int idx = 0; idx < infos.size(); idx++) {
            DialogContent info = new DialogContent();
            info.title = infos.get(idx).activityInfo.packageName;
            info.message = infos.get(idx).activityInfo.name;
            info.extra = infos.get(idx).loadLabel(manager).toString();
            info.icon = infos.get(idx).loadIcon(manager);
            this.allTargets.add(info);
        }
        // When nothing matches, the user only sees a toast; the dialog is still shown below, with
        // an empty first page and no indicators.
        if (this.allTargets.size() == 0) {
            Toast.makeText(this.context, "未发现有效打开方式", Toast.LENGTH_SHORT).show();
        } else {
            populatePages();
        }
        this.pageAdapters.get(0).notifyDataSetChanged();
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                LinkDialog.this.dialog.dismiss();
            }
        });
        this.copyRow.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                // Copies the raw link, not copyText.
                DensityUtil.copyToClipboard(LinkDialog.this.linkUrl);
                DensityUtil.showToast("已复制");
                LinkDialog.this.dialog.dismiss();
            }
        });
        this.dialog.show();
        this.dialog.getWindow().setWindowAnimations(R.style.AnimBottoms);
    }

    /**
     * Pager over the prebuilt page layouts. getCount reads pageLayouts live, so
     * notifyDataSetChanged must be called after pages are appended for the ViewPager to see them.
     * instantiateItem returns the layout itself as the page key, which is why isViewFromObject can
     * compare by identity.
     */
    final class LinkPagesAdapter extends PagerAdapter {
        LinkPagesAdapter() {
        }

        @Override // android.support.v4.view.PagerAdapter
        public final int getCount() {
            return LinkDialog.this.pageLayouts.size();
        }

        @Override // android.support.v4.view.PagerAdapter
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override // android.support.v4.view.PagerAdapter
        public final Object instantiateItem(ViewGroup container, int position) {
            container.addView(LinkDialog.this.pageLayouts.get(position));
            return LinkDialog.this.pageLayouts.get(position);
        }

        @Override // android.support.v4.view.PagerAdapter
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Builds one page: a four-column GridView (two rows for the eight items a page holds) with 10
     * dp side padding. Its adapter is appended to pageAdapters here while the caller appends the
     * layout to pageLayouts, which keeps both lists index-aligned.
     */
    private LinearLayout createPageLayout() {
        LinearLayout layout = new LinearLayout(this.context);
        GridView grid = new GridView(this.context);
        grid.setPadding(DensityUtil.dp2px(10), 0, DensityUtil.dp2px(10), 0);
        layout.addView(grid, -1, -1);
        grid.setNumColumns(4);
        grid.setVerticalSpacing(DensityUtil.dp2px(10));
        grid.setHorizontalSpacing(0);
        // 2 is OVER_SCROLL_NEVER, so the grid shows no overscroll glow inside the pager.
        grid.setOverScrollMode(2);
        grid.setFadingEdgeLength(0);
        ShareListAdapter adapter = new ShareListAdapter(this.context, this.targetListener);
        this.pageAdapters.add(adapter);
        grid.setAdapter(adapter);
        return layout;
    }

    private void populatePages() {
        int pages;
        // Copies all targets into matchedTargets, then sizes the pager at n / 8 rounded up. For 19
        // targets, 19 / 8 = 2 with remainder 3, giving 3 pages; page 0 already exists, so two more
        // are created. The fill loop then puts indices 0-7, 8-15 and 16-18 on pages 0, 1 and 2.
        // For exactly 16 targets the remainder is 0 and the result is 2 pages.
        for (int i = 0; i < this.allTargets.size(); i++) {
            this.matchedTargets.add(this.allTargets.get(i));
        }
        int pages2 = this.matchedTargets.size() / 8;
        if (this.matchedTargets.size() % 8 > 0) {
            pages = pages2 + 1;
        } else {
            pages = pages2;
        }
        for (int i2 = 1; i2 < pages; i2++) {
            LinearLayout layout = createPageLayout();
            this.pageLayouts.add(layout);
        }
        // Page 0's item list is replaced, so it is filled from an empty list.
        this.pageAdapters.get(0).items = new ArrayList<>();
        for (int j = 0; j < this.pagesAdapter.getCount(); j++) {
            for (int idx = 0; idx < 8; idx++) {
                int abs = idx + (j * 8);
                // Stops at the end of the list, leaving the last page short.
                if (abs >= this.matchedTargets.size()) {
                    break;
                }
                this.pageAdapters.get(j).items.add(this.matchedTargets.get(abs));
            }
            this.pageAdapters.get(j).notifyDataSetChanged();
        }
        // Tells the pager that the page count grew before the indicators are built from that same
        // count.
        this.pagesAdapter.notifyDataSetChanged();
        buildIndicators();
        selectIndicator(0);
    }

    /**
     * Repaints the previously selected bar in normalColor and the given page's bar in
     * selectedColor, then records the page. getChildAt returns null for an index outside the row,
     * so an out-of-range index throws a NullPointerException; it is caught and logged, and
     * selectedPage is left unchanged. With no bars, nothing happens.
     */
    public final void selectIndicator(int page) {
        if (this.indicatorLayout.getChildCount() > 0) {
            try {
                this.indicatorLayout.getChildAt(this.selectedPage).setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(1), this.normalColor, this.normalColor));
                this.indicatorLayout.getChildAt(page).setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(1), this.selectedColor, this.selectedColor));
                this.selectedPage = page;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the indicator row with one 8 x 2 dp bar per page, 4 dp apart, all in normalColor,
     * so selectIndicator(0) is needed afterwards to highlight the first. It also loads
     * selectedColor from the app colour resource, overriding the constructor's value.
     */
    private void buildIndicators() {
        int selectedColor = this.context.getResources().getColor(R.color.appzhuse);
        int normalColor = Color.parseColor("#999999");
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        this.indicatorLayout.removeAllViews();
        for (int idx = 0; idx < this.pagesAdapter.getCount(); idx++) {
            View indicator = new View(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(8), DensityUtil.dp2px(2));
            layoutParams.rightMargin = DensityUtil.dp2px(4);
            indicator.setLayoutParams(layoutParams);
            this.indicatorLayout.addView(indicator);
            indicator.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(1), this.normalColor, this.normalColor));
        }
    }
}
