/*
 * Shows a bottom-sheet dialog for sharing one or more images together with a text, offering the
 * apps that accept a multi-image send. show() turns the paths into content URIs and queries
 * activities for a SEND_MULTIPLE intent. Those named in topApps go on the first page, followed by
 * a "more" entry; tapping "more" calls showMoreTargets, which appends the remaining activities and
 * spreads everything across pages of eight with an indicator row. Taps from each page's
 * ShareListAdapter go to targetListener, which either starts the prepared intent or, for two
 * specific activity classes, rebuilds it as a single-image send and first copies the other images
 * into the gallery. Extra buttons save all images to the camera folder or hand copyText to
 * TradeNavigator.
 */
package com.lormemex.share.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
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

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.d.a.DensityUtil;
import com.lormemex.zsq.net.request.FileUriUtils;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.PermissionHelper;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.application;
import com.okdfg.Wxpzt.FileCleaner;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public final class ShareDialog2 {
    ViewPager pager;
    LinearLayout pageContainer;
    LinearLayout indicatorLayout;
    /**
     * Index of the highlighted indicator bar; it is kept across rebuilds and only selectIndicator
     * changes it.
     */
    int selectedPage;
    /**
     * Starts as the SEND_MULTIPLE intent built in show(); targetListener sets its component and,
     * for the two special activities, replaces it with a new single-image intent.
     */
    Intent shareIntent = null;
    RelativeLayout dialogView;
    Dialog dialog;
    OnTargetPickedListener targetListener;
    /**
     * Copy of the paths passed to show(), read by the save button and by targetListener.
     */
    ArrayList<String> selectedPaths;
    ArrayList<Uri> imageUris;
    /**
     * Resolved activities not named in topApps, held back until showMoreTargets adds them.
     */
    List<DialogContent> otherTargets;
    List<DialogContent> matchedTargets;
    List<String> imagePaths;
    List<LinearLayout> pageLayouts;
    List<ShareListAdapter> pageAdapters;
    PagesAdapter pagesAdapter;
    Context context;
    String copyText;
    String saveDir;
    String cameraDir;
    int selectedColor;
    int normalColor;
    /**
     * Running counter mixed into saved file names, so copies made within the same timestamp value
     * still get different names.
     */
    int imageCounter = 0;
    TextView cancelButton;
    TextView saveButton;
    TextView copyButton;
    File appDir;
    File tempDir;
    public boolean showSaveOption = false;
    int sharedCount = 0;
    int pendingCount = 0;
    boolean sendingWithText = false;
    LinearLayout copyRow;
    /**
     * When true, a successful launch also copies the stored share text from preferences to the
     * clipboard and shows a toast.
     */
    public boolean showSaveToast = true;
    PermissionHelper permissionHelper;

    /**
     * 构造函数 - 初始化默认值！
     */
    public ShareDialog2(Context context) {
        this.context = null;
        this.copyText = "";
        this.saveDir = "";
        this.cameraDir = "";
        this.sharedCount = 0;
        this.pendingCount = 0;
        this.sendingWithText = false;
        this.pageLayouts = new ArrayList<>();
        this.pageAdapters = new ArrayList<>();
        // Receives the tapped entry's package and activity class. The pair "gengduo"/"gengduo"
        // marks the "more" entry and expands the list instead of launching anything. For any other
        // entry the dialog is dismissed before the launch, so if startActivity throws, the
        // exception is only logged and the dialog is already gone.
        this.targetListener = new OnTargetPickedListener() {
            @Override
            public final void onTargetPicked(String packageName, String activityName) {
                ComponentName componentName;
                if (packageName.equals("gengduo") && activityName.equals("gengduo")) {
                    ShareDialog2.this.showMoreTargets();
                    return;
                }
                componentName = new ComponentName(packageName, activityName);
                dialog.dismiss();
                shareIntent.setComponent(componentName);
                // These two activity classes get a single-image SEND instead of the multi-image
                // one: only the first URI is attached, and the other images are written to the
                // gallery beforehand.
                if (activityName.equals("com.tencent.mm.ui.tools.ShareImgUI") || activityName.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                    if (selectedPaths.size() > 1) {
                        String[] imageArray = new String[selectedPaths.size() - 1];
                        String[] typeArray = new String[selectedPaths.size() - 1];

                        // 其余图片另存到应用目录并登记到相册
                        for (int i = 1; i < selectedPaths.size(); i++) {
                            imageArray[i - 1] = ShareDialog2.this.saveImageToAppDir(selectedPaths.get(selectedPaths.size() - i));
                            typeArray[i - 1] = "image/png";
                        }

                        sharedCount = imageArray.length;
                        sendingWithText = true;
                    }
                    // The new intent drops the SEND_MULTIPLE stream list and the Kdescription
                    // extra set in show(), so only the single image stream below reaches these
                    // activities.
                    shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/*");
                    shareIntent.setComponent(componentName);
                    shareIntent.putExtra("android.intent.extra.STREAM", imageUris.get(0));
                    // Records in the zsqfzgn preferences that a share is in progress, and stores
                    // size - 1 under zhangshu, which gives 0 for a single image. commit() writes
                    // synchronously, so both values are on disk before the target activity is
                    // started.
                    SharedPreferences zsqfzgn = context.getSharedPreferences("zsqfzgn", 0);
                    SharedPreferences.Editor killProcess = zsqfzgn.edit();
                    killProcess.putBoolean("zhixingzhong", true);
                    killProcess.commit();
                    zsqfzgn = context.getSharedPreferences("zsqfzgn", 0);
                    killProcess = zsqfzgn.edit();
                    killProcess.putInt("zhangshu", selectedPaths.size() - 1);
                    killProcess.commit();
                }

                try {
                    context.startActivity(shareIntent);
                    // The copied text comes from the wzpeizhi preferences under key lswenanfuzhi2,
                    // defaulting to an empty string when the key is absent.
                    if (showSaveToast) {
                        PrefsUtil.getStringWithDefault("wzpeizhi", "lswenanfuzhi2", "");
                        DensityUtil.copyToClipboard(PrefsUtil.getStringWithDefault("wzpeizhi", "lswenanfuzhi2", ""));
                        DensityUtil.showToast("文案已复制");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        };
        this.showSaveToast = true;
        this.selectedColor = Color.parseColor("#0BB306");
        this.normalColor = Color.parseColor("#999999");
        this.imageCounter = 0;
        this.showSaveOption = false;
        this.context = context;
        // appDir and tempDir are the folders emptied at the start of show(); appDir also receives
        // the images copied for the single-image targets.
        this.appDir = StorageUtils.getOwnCacheDirectory(context, application.storageDir + "/azsqfz");
        this.tempDir = StorageUtils.getOwnCacheDirectory(context, "/wsxc/tempFile");
        this.saveDir = this.appDir.toString() + "/";
        this.cameraDir = StorageUtils.getOwnCacheDirectory(context, "/DCIM/Camera").toString() + "/";
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException when the dialog object is created.
        this.permissionHelper = new PermissionHelper((Activity) context);
    }

    /**
     * 显示图片分享对话框！
     *
     * @param paths   要分享的图片路径列表
     * @param message 要分享的消息内容
     * @param topApps 优先显示的分享目标（换行分隔）
     */
    public final void show(List<String> paths, String message, String topApps) {
        this.imagePaths = paths;
        // The two folders are cleared only when the first path does not contain this app's package
        // name. An empty list skips the cleanup, and so does a list whose first path contains that
        // name.
        if (paths.size() > 0 && !paths.get(0).contains(context.getPackageName())) {
            FileCleaner.clearFiles(this.appDir);
            FileCleaner.clearFiles(this.tempDir);
        }
        this.sharedCount = 0;
        this.sendingWithText = false;
        this.pendingCount = 0;
        this.selectedPaths = new ArrayList<>();
        this.dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog);
        this.dialogView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.okfengxiangfakai, (ViewGroup) null);
        this.dialog.setContentView(this.dialogView, new LinearLayout.LayoutParams(-1, -2));
        WindowManager.LayoutParams attrs = this.dialog.getWindow().getAttributes();
        if (attrs != null) {
            // Gravity.BOTTOM with MATCH_PARENT width pins the sheet to the bottom edge across the
            // screen.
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
        // Page 0 exists before the query, so the shortlist can be added to its adapter and get(0)
        // below is valid on every branch.
        LinearLayout layout = createPageLayout();
        this.pageLayouts.add(layout);
        this.pagesAdapter = new PagesAdapter();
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
                ShareDialog2.this.selectIndicator(position);
            }
        });
        container.addView(this.pager, -1, -1);
        this.saveButton = (TextView) this.dialogView.findViewById(R.id.fenxiangquxiao2);
        this.copyButton = (TextView) this.dialogView.findViewById(R.id.fenxiangquxiao3);
        // showSaveOption is read only here, so it must be set true before show() is called for the
        // save button to appear.
        if (this.showSaveOption) {
            this.saveButton.setText("保存到相册");
            this.saveButton.setVisibility(View.VISIBLE);
        }
        this.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                // copyText is passed to TradeNavigator first; only when that call returns false is
                // the text copied to the clipboard with a toast. The dialog is dismissed in either
                // case.
                if (!TradeNavigator.openInBrowser(ShareDialog2.this.context, ShareDialog2.this.copyText)) {
                    DensityUtil.showToast("已复制");
                    DensityUtil.copyToClipboard(ShareDialog2.this.copyText);
                }
                ShareDialog2.this.dialog.dismiss();
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                boolean hasPermission;
                // Below API 23 permissions are granted at install, so only newer devices are
                // checked. When permission is missing, the request is started and nothing is
                // saved; the user has to tap again after granting it.
                if (Build.VERSION.SDK_INT < 23 || ShareDialog2.this.permissionHelper.isAllRequestedPermissionGranted()) {
                    hasPermission = true;
                } else {
                    DensityUtil.showToast("请授予存储权限");
                    ShareDialog2.this.permissionHelper.applyPermissions();
                    hasPermission = false;
                }
                if (hasPermission) {
                    int i = 0;
                    while (true) {
                        if (i < ShareDialog2.this.selectedPaths.size()) {
                            // Each selected image is copied into the camera folder and registered
                            // with the gallery; the success toast and the dismissal follow the
                            // loop.
                            ShareDialog2.this.saveImageToCamera(ShareDialog2.this.selectedPaths.get(i));
                            i++;
                        } else {
                            DensityUtil.showToast("保存成功");
                            ShareDialog2.this.dialog.dismiss();
                            return;
                        }
                    }
                }
            }
        });
        this.imageUris = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            this.selectedPaths.add(paths.get(i));
            // One content URI per path, in the same order as selectedPaths, so imageUris.get(0)
            // matches the first path.
            this.imageUris.add(FileUriUtils.getImageUri(this.context, new File(paths.get(i))));
        }
        this.imageUris.size();
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        this.shareIntent = intent;
        intent.setType("image/*");
        this.shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", this.imageUris);
        // The message travels only as this custom extra; no standard text extra is set.
        this.shareIntent.putExtra("Kdescription", message);
        PackageManager manager = this.context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(this.shareIntent, 0);
        this.matchedTargets = new ArrayList<>();
        this.otherTargets = new ArrayList<>();
        for (int j = 0; j < infos.size(); j++) {
            DialogContent info = new DialogContent();
            info.title = infos.get(j).activityInfo.packageName;
            info.message = infos.get(j).activityInfo.name;
            info.extra = infos.get(j).loadLabel(manager).toString();
            info.icon = infos.get(j).loadIcon(manager);
            if (isListedTarget(info.message, topApps)) {
                this.matchedTargets.add(info);
            } else {
                this.otherTargets.add(info);
            }
        }
        // Shortlist case: page 0 shows the topApps matches, then possibly a synthetic entry, then
        // "more". If the shortlist holds an entry whose package equals the one checked below but
        // no ShareToTimeLineUI entry, one for that activity is added with a bundled icon, so page
        // 0 ends with it and then "more".
        if (this.matchedTargets.size() > 0) {
            for (int k = 0; k < this.matchedTargets.size(); k++) {
                this.pageAdapters.get(0).items.add(this.matchedTargets.get(k));
            }
            boolean hasWechat = false;
            boolean hasTimeline = false;
            for (int l = 0; l < this.pageAdapters.get(0).items.size(); l++) {
                if (this.pageAdapters.get(0).items.get(l).message.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                    hasTimeline = true;
                }
                if (this.pageAdapters.get(0).items.get(l).title.equals("com.tencent.mm")) {
                    hasWechat = true;
                }
            }
            if (hasWechat && !hasTimeline) {
                DialogContent timeline = new DialogContent();
                timeline.title = "com.tencent.mm";
                timeline.message = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
                timeline.extra = "发送到朋友圈";
                timeline.icon = ContextCompat.getDrawable(this.context, R.drawable.lk_circle_friend);
                this.pageAdapters.get(0).items.add(timeline);
            }
            DialogContent more = new DialogContent();
            more.title = "gengduo";
            more.message = "gengduo";
            more.extra = "更多";
            more.icon = this.context.getResources().getDrawable(R.drawable.fenxiangcd_genguo);
            this.pageAdapters.get(0).items.add(more);
            this.pageAdapters.get(0).notifyDataSetChanged();
        } else if (this.otherTargets.size() == 0) {
            DensityUtil.showToast("未发现有效打开方式");
        } else {
            // Nothing was shortlisted but other targets exist, so all of them are paged straight
            // away with no "more" entry.
            showMoreTargets();
        }
        this.pageAdapters.get(0).notifyDataSetChanged();
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                ShareDialog2.this.dialog.dismiss();
            }
        });
        this.copyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // This row copies the stored share text from preferences, not the message passed
                // to show() or copyText.
                DensityUtil.copyToClipboard(PrefsUtil.getStringWithDefault("wzpeizhi", "lswenanfuzhi2", ""));
                DensityUtil.showToast("已复制");
                ShareDialog2.this.dialog.dismiss();
            }
        });
        this.dialog.show();
        this.dialog.getWindow().setWindowAnimations(R.style.AnimBottoms);
    }

    /**
     * 判断活动类名是否在列表中
     *
     * @param packageName 活动类名
     * @param topApps     优先显示的分享目标（换行分隔）
     * @return 是否在列表中
     */

    private static boolean isListedTarget(String packageName, String topApps) {
        // Splits topApps on newlines and reports whether any piece equals the given name exactly.
        // The loop does not stop at the first match, so duplicates in the list make no difference.
        // The caller passes activity class names here.
        boolean isMatch = false;
        String[] apps = StringUtil.splitBetween(topApps, "\n");
        for (int i = 0; i < apps.length; i++) {
            if (packageName.equals(apps[i])) {
                isMatch = true;
            }
        }
        return isMatch;
    }


    /**
     * Builds one page: four columns, so two rows hold the eight items. The new adapter is appended
     * to pageAdapters while the caller appends the layout, which keeps the two lists
     * index-aligned.
     */
    private LinearLayout createPageLayout() {
        LinearLayout layout = new LinearLayout(this.context);
        GridView grid = new GridView(this.context);
        grid.setPadding(DensityUtil.dp2px(10), 0, DensityUtil.dp2px(10), 0);
        layout.addView(grid, -1, -1);
        grid.setNumColumns(4);
        grid.setVerticalSpacing(DensityUtil.dp2px(10));
        grid.setHorizontalSpacing(0);
        grid.setOverScrollMode(2);
        grid.setFadingEdgeLength(0);
        ShareListAdapter adapter = new ShareListAdapter(this.context, this.targetListener);
        this.pageAdapters.add(adapter);
        grid.setAdapter(adapter);
        return layout;
    }

    /**
     * 显示全部分享目标，每页 8 个
     */
    public final void showMoreTargets() {
        // Appends the held-back targets after the shortlist, so the shortlist comes first, then
        // splits the list into n / 8 pages rounded up. For example, 3 shortlisted plus 10 others
        // makes 13; 13 / 8 = 1 with remainder 5, giving 2 pages, with indices 0-7 on page 0 and
        // 8-12 on page 1. Replacing page 0's list removes the "more" entry and the synthetic entry
        // that show() added.
        for (int i = 0; i < this.otherTargets.size(); i++) {
            this.matchedTargets.add(this.otherTargets.get(i));
        }
        int pages = this.matchedTargets.size() / 8;
        if (this.matchedTargets.size() % 8 > 0) {
            pages++;
        }
        for (int i2 = 1; i2 < pages; i2++) {
            LinearLayout layout = createPageLayout();
            this.pageLayouts.add(layout);
        }
        this.pageAdapters.get(0).items = new ArrayList<>();
        for (int j = 0; j < this.pagesAdapter.getCount(); j++) {
            for (int idx = 0; idx < 8; idx++) {
                int abs = idx + (j * 8);
                if (abs >= this.matchedTargets.size()) {
                    break;
                }
                this.pageAdapters.get(j).items.add(this.matchedTargets.get(abs));
            }
            this.pageAdapters.get(j).notifyDataSetChanged();
        }
        this.pagesAdapter.notifyDataSetChanged();
        buildIndicators();
        selectIndicator(0);
    }

    /**
     * Repaints the old bar in normalColor and the new one in selectedColor. An out-of-range index
     * makes getChildAt return null, and the resulting exception is logged with selectedPage left
     * unchanged.
     */
    public final void selectIndicator(int page) {
        if (this.indicatorLayout.getChildCount() > 0) {
            try {
                this.indicatorLayout.getChildAt(this.selectedPage).setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(1), this.normalColor, this.normalColor));
                this.indicatorLayout.getChildAt(page).setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(1), this.selectedColor, this.selectedColor));
                this.selectedPage = page;
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }
    }


    /**
     * getCount follows pageLayouts live, and each page's layout doubles as its key, which lets
     * isViewFromObject compare by identity.
     */
    final class PagesAdapter extends PagerAdapter {
        PagesAdapter() {
        }

        @Override // android.support.v4.view.PagerAdapter
        public final int getCount() {
            return ShareDialog2.this.pageLayouts.size();
        }

        @Override // android.support.v4.view.PagerAdapter
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override // android.support.v4.view.PagerAdapter
        public final Object instantiateItem(ViewGroup container, int position) {
            container.addView(ShareDialog2.this.pageLayouts.get(position));
            return ShareDialog2.this.pageLayouts.get(position);
        }

        @Override // android.support.v4.view.PagerAdapter
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * One 8 x 2 dp bar per page, 4 dp apart, all in normalColor until selectIndicator highlights
     * one; selectedColor is reloaded from the app colour resource here.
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

    /**
     * Copies the file into saveDir under a name built from "img", the counter, a timestamp and
     * ".png", then registers the copy with MediaStore, passing the directory string as the
     * description argument. It then broadcasts a media scan of the file URI and returns the new
     * path. A FileNotFoundException from insertImage is only logged, and the path is still
     * returned.
     */
    public final String saveImageToAppDir(String fileName) {
        this.imageCounter++;
        String fullName = "img" + this.imageCounter + TimeUtil.currentTimestamp(1) + ".png";
        String savePath = this.saveDir + fullName;
        FileUtil.copyFile(fileName, savePath);
        try {
            MediaStore.Images.Media.insertImage(this.context.getContentResolver(), savePath, fullName, this.saveDir);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + savePath)));
        return savePath;
    }

    public final String saveImageToCamera(String fileName) {
        // cameraDir is looked up again on every call; after that the copy follows the same steps
        // as saveImageToAppDir, but into the camera folder.
        this.cameraDir = StorageUtils.getOwnCacheDirectory(this.context, "/DCIM/Camera").toString() + "/";
        this.imageCounter++;
        String fullName = "img" + this.imageCounter + TimeUtil.currentTimestamp(1) + ".png";
        String savePath = this.cameraDir + fullName;
        FileUtil.copyFile(fileName, savePath);
        try {
            MediaStore.Images.Media.insertImage(this.context.getContentResolver(), savePath, fullName, this.cameraDir);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + savePath)));
        return savePath;
    }
}
