/*
 * Shows a share sheet along the bottom of the screen for a list of image files and sends the
 * chosen images to another app. share() copies multi-image input into a cache folder and the
 * gallery, turns each readable file into a Uri, and builds a send intent. It then asks the
 * PackageManager which activities accept that intent. Targets whose class names appear in the
 * allow list fill the first grid page, and the rest wait in otherTargets until showMoreTargets()
 * spreads everything across pages of eight. Picking a cell goes through targetListener, which may
 * rebuild the intent for two special-cased packages, saves flags to the zsqfzgn preferences,
 * starts the activity and copies the stored share text. shareIntent, imageUris and validPaths are
 * shared between these steps, so share() must run before any pick.
 */
package com.lormemex.share.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.d.a.DensityUtil;
import com.lormemex.zsq.net.request.FileUriUtils;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.application;
import com.brivero.BriveRoHelper;
import com.okdfg.Wxpzt.FileCleaner;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享对话框
 */
public final class ShareDialog {

    /**
     * 上下文
     */
    Context context = null;
    /**
     * 回调函数
     */
    ShareCallback callback;

    /**
     * 显示模式
     */
    int mode = 0;

    /**
     * 构造函数
     */
    public ShareDialog(Context context, ShareCallback callback, int mode) {
        this.context = context;
        this.callback = callback;
        this.mode = mode;

        // The helper is kept for the installed-version checks made when a target is picked.
        packageHelper = new BriveRoHelper(context);

        // 获取用于保存的目录
        saveDir = StorageUtils.getOwnCacheDirectory(context, application.storageDir + "/azsqfz");
        // Both cache folders are emptied at the start of every share() call. saveDirPath gets a
        // trailing slash so that saveImage() can append file names directly.
        tempDir = StorageUtils.getOwnCacheDirectory(context, "/wsxc/tempFile");
        saveDirPath = saveDir.toString() + "/";

        // 获取相册目录
        picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /*** 视图定义 */
    Dialog dialog;
    /**
     * This is the root of the inflated layout; every button and container is looked up inside it.
     */
    RelativeLayout contentView;
    /**
     * 取消按钮
     */
    TextView cancelButton;
    /**
     * 取消按钮
     */
    TextView altCancelButton;

    /**
     * 翻页控件
     */
    ViewPager pager;

    /**
     * 适配器
     */
    SharePagerAdapter pagerAdapter;
    /**
     * 分页容器
     */
    LinearLayout pageContainer;
    /**
     * 指示器
     */
    LinearLayout indicatorLayout;

    /**
     * 复制按钮
     */
    LinearLayout copyButton;

    /**
     * 目标单元列表
     */
    List<DialogContent> targets;
    /**
     * 其他单元列表
     */
    List<DialogContent> otherTargets;

    /**
     * 页面列表
     */
    List<LinearLayout> pages = new ArrayList<LinearLayout>();
    /**
     * 网格适配器
     */
    List<ShareListAdapter> gridAdapters = new ArrayList<ShareListAdapter>();

    /**
     * 目标选择监听
     */
    public OnTargetPickedListener targetListener = new OnTargetPickedListener() {

        // packageName and name come from the clicked cell's DialogContent.title and message. The
        // synthetic cell has both set to "gengduo"; it expands the grid to all targets and leaves
        // the dialog open.
        @Override
        public void onTargetPicked(String packageName, String name) {

            if (packageName.equals("gengduo") && name.equals("gengduo")) {
                showMoreTargets();
                return;
            }
            // 目标
            ComponentName component = new ComponentName(packageName, name);
            // 关闭对话框
            dialog.dismiss();
            // 分享
            shareIntent.setComponent(component);

            // 处理QQ弹窗，只保留第一张图
            if (packageName.equals("com.tencent.mobileqq")) {
                // With several valid images, this package gets a fresh ACTION_SEND that carries
                // only the first Uri. The other images were already put into the gallery by
                // saveImage(), so the toast tells the user to pick them there. With one image, the
                // intent from share() is kept and only its component is set.
                if (validPaths.size() > 1) {

                    DensityUtil.showToast("其他图片已更新到相册，请在QQ中手动选取");

                    shareIntent = new Intent(Intent.ACTION_SEND);

                    // The "Kdescription" extra carries the stored share text alongside the image.
                    shareIntent.putExtra("Kdescription", getShareText());
                    shareIntent.setType("image/*");
                    shareIntent.setComponent(component);
                    shareIntent.putExtra("Ksnsupload_empty_img", true);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                }
            }

            // 处理微信分享
            else if (name.equals("com.tencent.mm.ui.tools.ShareImgUI") || name.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {

                // 检查版本
                packageHelper.isWeChatSupported();

                // For the two special-cased activity names, the intent is rebuilt according to the
                // version number returned by packageHelper. Below 667 it is a multi-send;
                // otherwise it is a single send of the first Uri.
                if (validPaths.size() > 1) {
                    DensityUtil.showToast("其他图片已更新到相册，请在微信中手动选取");
                }

                packageHelper.getVersionNumber("com.tencent.mm");
                if (packageHelper.getVersionNumber("com.tencent.mm") < 667) {

                    shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

                    shareIntent.putExtra("Kdescription", getShareText());
                    shareIntent.setType("image/*");
                    shareIntent.setComponent(component);

                    // 设置文字内容
                    ArrayList<String> texts = new ArrayList<String>();
                    shareIntent.putStringArrayListExtra(Intent.EXTRA_TEXT, texts);

                    ArrayList<Uri> temps = new ArrayList<Uri>();

                    temps.add(imageUris.get(0));
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

                } else {
                    shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.putExtra("Kdescription", getShareText());
                    shareIntent.setType("image/*");

                    shareIntent.setComponent(component);
                    shareIntent.putExtra("Ksnsupload_empty_img", true);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                }

                // 注意：当微信准备分享给朋友圈的时候，要保存一些数据
                if (name.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                    // For the timeline activity, three values are written to the zsqfzgn
                    // preferences so they can be read back later with getBoolean2 and getInt2.
                    saveBoolean(context, "zhixingzhong", true);

                    // This stores the number of images beyond the first; for example, four valid
                    // images store 3.
                    saveInt(context, "zhangshu", validPaths.size() - 1);

                    saveInt(context, "zxgtjzpan", 1);// 分享到朋友圈标记
                }
            }

            // context must be an Activity. Otherwise the cast throws and the catch only logs it,
            // so nothing is started and no text is copied, even though the dialog has already been
            // dismissed. Request code 998 is what the activity receives back in onActivityResult.
            try {
                ((Activity) context).startActivityForResult(shareIntent, 998);
                // 粘贴文案
                DensityUtil.showToast("分享文案已复制");
                DensityUtil.copyToClipboard(ShareDialog.getShareText());
                // The same text is also kept under key zhantie in the zsqfzgn preferences.
                saveString(context, "zhantie", ShareDialog.getShareText());// 把分享的文字保存到zhantie里
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }

    };
    /**
     * These are the colors of the selected and unselected indicator bars; buildIndicators()
     * replaces themeColor with the R.color.appzhuse resource.
     */
    int themeColor = Color.parseColor("#0BB306");
    int grayColor = Color.parseColor("#999999");

    /**
     * The counter is never reset, so successive saves produce img1..., img2... names even within
     * the same timestamp.
     */
    int imageCounter = 0;// 保存的图片计数器
    List<String> imagePaths; // 图片路径

    /**
     * When imagePaths holds more than one entry, it is changed in place: each element is replaced
     * by the path of its copy in saveDir. shareList is a newline-separated list of activity class
     * names for the first page. Each call rebuilds the dialog, pages and adapters from scratch.
     */
    public void share(List<String> imagePaths, String shareList) {

        this.imagePaths = imagePaths;

        // 清除目录文件
        FileCleaner.clearFiles(saveDir);
        FileCleaner.clearFiles(tempDir);

        // These are per-share counters and lists, reset so nothing carries over from an earlier
        // call.
        expectedCount = 0;
        dismissed = false;
        resultCount = 0;
        validPaths = new ArrayList<String>();

        // 创建对话框
        dialog = new Dialog(context, R.style.ok_ios_custom_dialog);
        // This fires on every dismissal, including the cancel and copy buttons, a picked target
        // and a back press.
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                callback.onDismiss2();
            }

        });

        contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.okfengxiangfakai, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height.
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(-1, -2));

        // 调整对话框位置
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (lp != null) {
            // Bottom gravity and full width make the dialog sit along the lower edge as a sheet.
            lp.gravity = Gravity.BOTTOM;
            lp.width = -1;
        }

        // 取消按钮
        cancelButton = (TextView) contentView.findViewById(R.id.fenxiangquxiao);
        altCancelButton = (TextView) contentView.findViewById(R.id.fenxiangquxiao2);
        // Mode 1 shows the second cancel button. Unlike the first, it calls callback.onCancel()
        // before dismissing.
        if (mode == 1) {
            altCancelButton.setVisibility(View.VISIBLE);
        }
        altCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dialog.dismiss();
            }
        });

        // 复制按钮
        copyButton = (LinearLayout) contentView.findViewById(R.id.fx_fuzhi);

        pageContainer = (LinearLayout) contentView.findViewById(R.id.hengxiang);
        // 指示器
        indicatorLayout = (LinearLayout) contentView.findViewById(R.id.zhishiqi);

        // 绘制页面
        LinearLayout container = pageContainer;
        {
            {
                {
                    // 画廊
                    pager = new ViewPager(context);
                    // 页面列表
                    pages = new ArrayList<LinearLayout>();
                    // 网格适配器
                    gridAdapters = new ArrayList<ShareListAdapter>();

                    // 创建页面
                    LinearLayout page = createPage();
                    // Only one page exists at first, and its adapter is gridAdapters.get(0), which
                    // the filling code below relies on. showMoreTargets() appends any further
                    // pages.
                    pages.add(page);

                    pagerAdapter = new SharePagerAdapter();
                    pager.setAdapter(pagerAdapter);
                    pagerAdapter.notifyDataSetChanged();
                    {
                        pager.addOnPageChangeListener(new OnPageChangeListener() {

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int page) {
                                // Keeps the highlighted indicator bar in step with swipes.
                                selectPage(page);
                            }

                        });
                    }
                    container.addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
            }
        }

        imageUris = new ArrayList<Uri>();


        // 先插入到系统媒体库
        // 多张图片的情况，先保存再分享
        if (imagePaths.size() > 1) {
            String[] paths = new String[imagePaths.size()];
            String[] mimeTypes = new String[imagePaths.size()];
            for (int i = 0; i < imagePaths.size(); i++) {
                String savedPath = saveImage(imagePaths.get(i));

                imagePaths.set(i, savedPath);
                mimeTypes[i] = "image/png";
            }

            expectedCount = paths.length;
        }

        // 获取分享uri
        for (int i = 0; i < imagePaths.size(); i++) {
            // A file is skipped when FileUriUtils returns null or throws. This keeps validPaths
            // and imageUris index-aligned, and both may be shorter than imagePaths.
            try {
                // 要分享的文件
                File file = new File(imagePaths.get(i));

                Uri uri = FileUriUtils.getImageUri(context, file);

                if (uri != null) {
                    validPaths.add(imagePaths.get(i));
                    imageUris.add(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 分享意图
        multiple = imageUris.size() > 1;
        multiple = true;
        shareIntent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        {
            shareIntent.setType("image/*");

            // 多图和单图的区别
            if (multiple) {
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
            }
        }

        // 加载应用
        PackageManager manager = context.getPackageManager();
        // 查找分享目标
        List<ResolveInfo> resolves = manager.queryIntentActivities(shareIntent, 0);

        // 应用列表
        targets = new ArrayList<DialogContent>();
        otherTargets = new ArrayList<DialogContent>();
        for (int i = 0; i < resolves.size(); i++) {
            DialogContent target = new DialogContent();
            {
                // DialogContent fields are reused: title holds the package, message the activity
                // class, and extra the visible label.
                target.title = resolves.get(i).activityInfo.packageName;// 这是包名 "com.tencent.mobileqq" 这种
                target.message = resolves.get(i).activityInfo.name; // 类名 "com.tencent.mm.ui.tools.ShareImgUI" 这种
                target.extra = resolves.get(i).loadLabel(manager).toString();// 显示的应用名字 微信
                target.icon = resolves.get(i).loadIcon(manager);
            }

            // The match is against the activity class name, not the package, so one app can land
            // on both lists.
            if (isListed(target.message, shareList)) {
                targets.add(target);
            } else {
                otherTargets.add(target);
            }
        }

        // All listed targets go onto page one in resolver order with no cap of eight. A long allow
        // list therefore fills one scrolling grid until showMoreTargets() repaginates it.
        if (targets.size() > 0) {
            for (int i = 0; i < targets.size(); i++) {
                gridAdapters.get(0).items.add(targets.get(i));
            }

            boolean wechat = false;
            boolean Timeline = false;
            for (int v = 0; v < gridAdapters.get(0).items.size(); v++) {
                if (gridAdapters.get(0).items.get(v).message.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                    Timeline = true;
                }
                if (gridAdapters.get(0).items.get(v).title.equals("com.tencent.mm")) {
                    wechat = true;
                }
            }

            // If the package is listed but its timeline activity is not, a cell with a bundled
            // icon is added for it. Picking that cell builds a ComponentName for the activity
            // directly.
            if (wechat && !Timeline) {

                DialogContent dc = new DialogContent();
                dc.title = "com.tencent.mm";
                dc.message = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
                dc.extra = "发送到朋友圈";
                dc.icon = ContextCompat.getDrawable(context, R.drawable.lk_circle_friend);
                gridAdapters.get(0).items.add(dc);

            }

            // 添加更多
            {
                // Picking this cell is caught in onTargetPicked by both fields being "gengduo".
                DialogContent target = new DialogContent();

                target.title = "gengduo";
                target.message = "gengduo";
                target.extra = "更多";
                target.icon = context.getResources().getDrawable(R.drawable.fenxiangcd_genguo);

                gridAdapters.get(0).items.add(target);
            }
            gridAdapters.get(0).notifyDataSetChanged();
        } else {
            // With no listed targets, either a toast appears and the dialog still opens with an
            // empty grid, or the full list is shown straight away.
            if (otherTargets.size() == 0) {
                Toast.makeText(context, "未发现有效打开方式", Toast.LENGTH_SHORT).show();
            } else {
                showMoreTargets();
            }
        }

        // 选择项适配
        {
            gridAdapters.get(0).notifyDataSetChanged();
        }

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        // This copies the stored text without sharing any image.
        copyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                DensityUtil.showToast("已复制");
                DensityUtil.copyToClipboard(ShareDialog.getShareText());

                dialog.dismiss();
            }

        });

        dialog.show();

        // 动画
        Window window = dialog.getWindow();
        // The window animation is applied after show(), on the same window object.
        window.setWindowAnimations(R.style.AnimBottoms);

    }

    /**
     * 是否在列表中
     **/
    private static boolean isListed(String message, String shareList) {
        // Checks every piece returned by StringUtil.splitBetween for an exact, case-sensitive
        // match with message. The loop does not stop at the first hit, which leaves the result
        // unchanged.
        String[] packages = StringUtil.splitBetween(shareList, "\n");
        boolean listed = false;
        for (int i = 0; i < packages.length; i++) {
            if (message.equals(packages[i])) {
                listed = true;
            }
        }

        return listed;
    }

    /**
     * 页面适配器
     */
    final class SharePagerAdapter extends PagerAdapter {

        /**
         * 获取大小
         */
        @Override
        public int getCount() {
            // pages is the only backing store; the adapter creates no views of its own.
            return pages.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored page view is attached as-is, and destroyItem detaches it, so the same
            // view can be attached again later.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Page objects are the views themselves, so identity comparison is enough.
            return view == obj;
        }
    }

    /**
     * 创建页面
     */
    private LinearLayout createPage() {
        // 卡片容器
        final LinearLayout linearLayout = new LinearLayout(context);
        // 网格视图显示
        GridView gridView = new GridView(context);

        int padding1 = DensityUtil.dp2px(10);
        gridView.setPadding(padding1, 0, padding1, 0);

        linearLayout.addView(gridView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Four columns with eight cells per page give two rows per page in showMoreTargets().
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(DensityUtil.dp2px(10));
        gridView.setHorizontalSpacing(0);
        gridView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
        gridView.setFadingEdgeLength(0);
        ShareListAdapter gridAdapter = new ShareListAdapter(context, targetListener);
        // Pages and adapters are appended together, so page i always pairs with
        // gridAdapters.get(i).
        gridAdapters.add(gridAdapter);
        gridView.setAdapter(gridAdapter);

        return linearLayout;
    }

    /**
     * 显示全部分享目标，按每页8个分页
     */
    public void showMoreTargets() {
        // targets still holds the listed entries, so the combined order is listed first, then the
        // rest. The extra timeline and "more" cells lived only in the first adapter, so they are
        // dropped when page zero's list is replaced below.
        for (int i = 0; i < otherTargets.size(); i++) {
            targets.add(otherTargets.get(i));
        }

        // This is ceiling division: 19 targets give 2 full pages and a remainder of 3, so 3 pages.
        int pageCount = targets.size() / 8;
        if (targets.size() % 8 > 0) {
            pageCount++;
        }

        // 第一页已存在，只创建其余页面
        for (int i = 1; i < pageCount; i++) {
            LinearLayout page = createPage();
            pages.add(page);
        }

        gridAdapters.get(0).items = new ArrayList<DialogContent>();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            for (int j = 0; j < 8; j++) {
                // Page i, slot j maps to index i*8+j; for example, page 2, slot 3 shows
                // targets.get(19). Slots past the end stay empty.
                int index = i * 8 + j;
                if (index < targets.size()) {
                    gridAdapters.get(i).items.add(targets.get(index));
                }
            }
            gridAdapters.get(i).notifyDataSetChanged();
        }

        pagerAdapter.notifyDataSetChanged();
        buildIndicators();
        selectPage(0);
    }

    /**
     * This is the index of the highlighted indicator bar, starting at 0.
     */
    int currentPage;

    /**
     * 翻页
     */
    public void selectPage(int page) {
        // Nothing happens until buildIndicators() has added bars. getChildAt returns null for an
        // index out of range, and the resulting exception is caught before currentPage is updated.
        if (indicatorLayout.getChildCount() > 0) {
            try {
                indicatorLayout.getChildAt(currentPage).setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(1), grayColor, grayColor));
                indicatorLayout.getChildAt(page).setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(1), themeColor, themeColor));
                currentPage = page;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重新构造指示符
     */
    private void buildIndicators() {

        // 动态形式
        {
            // Colors are read here so that the bars use the app resource color from the first
            // build onward.
            int color1 = context.getResources().getColor(R.color.appzhuse);
            int color2 = Color.parseColor("#999999");

            themeColor = color1;
            grayColor = color2;


        }

        // 动态形式
        {
            // Builds one 8x2 dp bar per page with a 4 dp gap, all gray; selectPage(0) then
            // highlights the first.
            indicatorLayout.removeAllViews();
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                View view = new View(context);
                // 布局参数
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(8), DensityUtil.dp2px(2));
                params.rightMargin = DensityUtil.dp2px(4);
                view.setLayoutParams(params);
                indicatorLayout.addView(view);

                // 设置背景
                {
                    float radius = DensityUtil.dp2px(1);
                    int gray = grayColor;
                    view.setBackgroundDrawable(DrawableFactory.createRadiusSelector(radius, gray, gray));
                }
            }
        }
    }

    /** 以下是数据处理 */

    /**
     * 获取分享文案
     */
    public static String getShareText() {
        // Reads key lswenanfuzhi from the wzpeizhi preferences through PrefsUtil, falling back to
        // an empty string. Every copy and share action uses this value.
        String zhantie = PrefsUtil.getStringWithDefault("wzpeizhi", "lswenanfuzhi", "");
        return zhantie;
    }

    /*** 以下是图片处理 */

    /**
     * 要分享的文件集合
     */
    ArrayList<Uri> imageUris;

    /**
     * 分享意图
     */
    Intent shareIntent;

    /**
     * 保存目录
     */
    File saveDir;

    /**
     * 临时目录
     */
    File tempDir;

    /**
     * 保存目录
     */
    String saveDirPath = "";
    /**
     * 图库目录
     */
    File picturesDir;

    /**
     * 期望处理的图片数目
     */
    int expectedCount = 0;

    /**
     * 结果数目
     */
    int resultCount = 0;

    /**
     * 是否已终止
     */
    boolean dismissed = false;
    /****
     * 工具组件
     */
    BriveRoHelper packageHelper;
    /**
     * This is the flag that chooses between ACTION_SEND_MULTIPLE with a Uri list and ACTION_SEND
     * with one Uri.
     */
    boolean multiple;

    /**
     * 有效的图片路径
     */
    ArrayList<String> validPaths;

    /**
     * 以下是工具
     **/

    /**
     * 保存图片
     */
    private String saveImage(String imagePath) {
        // Three steps: copy into saveDir, register with MediaStore, then broadcast a media scan.
        // The path of the copy is returned even when registration fails.
        imageCounter++;
        // 设置保存参数
        final String name = "img" + imageCounter + TimeUtil.currentTimestamp(1) + ".png";
        final String savePath = saveDirPath + name;
        // 1.拷贝到统一下载目录
        FileUtil.copyFile(imagePath, savePath);
        File file = new File(savePath);
        // 2.插入系统媒体库
        try {
            // insertImage adds its own gallery entry. A FileNotFoundException is only logged, and
            // the scan broadcast still runs.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), savePath, name, saveDirPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 3.扫描更新相册
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)));
        return savePath;

    }


    /****
     * 存储数据
     */
    public static void saveString(Context context, String f, String a) {
        // All of these helpers share the private zsqfzgn preferences file. commit() writes
        // synchronously before returning.
        SharedPreferences preferences;
        preferences = context.getSharedPreferences("zsqfzgn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(f, a);
        editor.commit();
    }

    public static void saveInt(Context context, String f, int a) {
        SharedPreferences preferences;
        preferences = context.getSharedPreferences("zsqfzgn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(f, a);
        editor.commit();
    }

    public static void saveBoolean(Context context, String f, boolean a) {
        SharedPreferences preferences;
        preferences = context.getSharedPreferences("zsqfzgn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(f, a);
        editor.commit();
    }

    /****
     * 取得数据
     * */
    public static String getString2(Context context, String f) {
        // Missing keys return "", 0 or false respectively, so a value that was never written
        // cannot be told apart from one stored as the default.
        SharedPreferences preferences;
        preferences = context.getSharedPreferences("zsqfzgn", Context.MODE_PRIVATE);
        return preferences.getString(f, "");
    }

    public static int getInt2(Context context, String f) {
        SharedPreferences preferences;
        preferences = context.getSharedPreferences("zsqfzgn", Context.MODE_PRIVATE);
        return preferences.getInt(f, 0);
    }

    public static boolean getBoolean2(Context context, String f) {
        SharedPreferences preferences;
        preferences = context.getSharedPreferences("zsqfzgn", Context.MODE_PRIVATE);
        return preferences.getBoolean(f, false);
    }

    /**
     * 以下是回调
     **/

    /**
     * 分享回调
     */
    public interface ShareCallback {
        /**
         * 取消
         */
        void onCancel();

        /**
         * 关闭对话框
         */
        void onDismiss2();
    }

}
