/*
 * Builds and runs a settings screen. onCreate styles a ListView adapter and fills it with rows,
 * and each row carries a numeric "canshu" tag that onItemClick, updateItemValue and the async
 * callbacks use to find it. Row status texts and toggle icons are re-read from UserSession,
 * PrefsUtil and the trade SDK by refreshCacheInfo (on create and on every resume), and by the
 * callbacks of the user-info and notice-status requests. A tap changes a preference directly,
 * opens a popup whose pick returns through onItemPick keyed by a menu id, or starts another
 * activity; results for request code 603 refetch the user. WeChat binding goes through
 * wxLoginHelper, then onResult posts the auth code with httpClient, and onBindSuccess refetches
 * the user.
 */
package com.evlenia.bwe;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.d.a.DensityUtil;
import com.lormemex.zsq.config.FontDialog;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.config.UpdateChecker;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.NoticeStatusLoader;
import com.lormemex.zsq.net.request.SmsCodeRequest;
import com.lormemex.zsq.net.request.UnbindRequest;
import com.lormemex.zsq.net.request.UserInfoRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.net.request.WxLoginHelper;
import com.lormemex.zsq.shipei.InfoListAdapter;
import com.lormemex.zsq.trade.TaobaoCookieSync;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.im.EmojiHelper;
import com.brivero.BriveRoHelper;
import com.okdfg.Wxpzt.FileCleaner;
import com.popup.menu.widget.OptionsPopup;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

/**
 * Implements five callback interfaces, so the popups, font dialog, WeChat login helper and unbind
 * request all report back into this one instance, and each handler can reach the adapter rows
 * directly.
 */
public class MainActivity extends okActivity implements AdapterView.OnItemClickListener, OptionsPopup.OnItemPickListener, FontDialog.FontCallback, WxLoginHelper.WxLoginCallback, UnbindRequest.UnbindCallback {
    TextView titleView;
    FontDialog fontDialog;
    LoadingDialog loadingDialog;
    WxLoginHelper wxLoginHelper;
    NoticeStatusLoader noticeStatusLoader;
    ListView settingsList;
    InfoListAdapter settingsAdapter;
    TextView switchLoginButton;
    TextView logoutButton;
    LinearLayout rootLayout;
    BriveRoHelper accountStore;
    OptionsPopup popupMenu;
    UnbindRequest httpClient;
    UserInfoRequest loginSyncTask;
    /**
     * Built in onCreate as "MainActivity" plus the registry counter at that moment; the same
     * string must reach unregister in both finish and onDestroy.
     */
    String pageKey = "";
    /**
     * True only when the launching intent carried the boolean extra "zhuxiao" as true; it keeps
     * the logout row out of the list.
     */
    boolean fromCancel = false;
    /**
     * Toggle rows show checkedIconUri when the UserSession flag tested for that row is true, and
     * uncheckedIconUri otherwise.
     */
    String checkedIconUri = "drawable://2131231307";
    String uncheckedIconUri = "drawable://2131231306";
    /**
     * The keyIndex argument of updateItemValue indexes this array: 2 selects "xinxi", the status
     * text, and 3 selects "touxiang", the icon. "canshu" holds the numeric tag that every lookup
     * parses.
     */
    String[] itemKeys = {"img", "biaoti", "xinxi", "touxiang", "xiaobiao", "canshu"};

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Starts one more notice-status fetch whose listener does nothing, so nothing in this
        // closing activity depends on its result.
        new NoticeStatusLoader(new NoticeStatusLoader.NoticeListener() {
            @Override
            public final void onFinished() {
            }
        }).fetchStatus();
        // The trade SDK is torn down here, so trade login or logout calls must not run after this
        // activity is destroyed.
        AlibcTradeSDK.destory();
        // A finish followed by destroy unregisters the same key twice, once from each method.
        ActivityRegistry.getInstance().unregister(this.pageKey);
    }

    @Override
    public void finish() {
        super.finish();
        // Unregistering on finish drops the page from the registry at once, without waiting for
        // onDestroy.
        ActivityRegistry.getInstance().unregister(this.pageKey);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The key is read from the registry counter before register is called. For example, a
        // counter of 3 gives "MainActivity3".
        StringBuilder append = new StringBuilder().append("MainActivity");
        ActivityRegistry activityRegistry = ActivityRegistry.getInstance();
        StringBuilder append2 = append.append(activityRegistry.counter);
        this.pageKey = append2.toString();
        ActivityRegistry.getInstance().register(this.pageKey, this);
        // Every findViewById below (chenjin, biaoti, houtui, root) must resolve in this layout, or
        // the casts and calls that follow throw.
        setContentView(R.layout.shoucang);

        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        try {
            // getExtras() is null when the activity starts without extras; the
            // NullPointerException lands in the catch, which leaves fromCancel false.
            this.fromCancel = getIntent().getExtras().getBoolean("zhuxiao");
        } catch (Exception e) {
            e.printStackTrace();
            this.fromCancel = false;
        }
        // accountStore must exist before the rows are built, because the WeChat auto-paste row
        // asks it whether the WeChat package is installed.
        this.accountStore = new BriveRoHelper(this);
        this.httpClient = new UnbindRequest(this);
        this.titleView = (TextView) findViewById(R.id.biaoti);
        this.titleView.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
        this.titleView.setText("设置");

        this.loadingDialog = new LoadingDialog(this);
        ImageView view = (ImageView) findViewById(R.id.houtui);
        view.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
        // The activity is passed in as the FontCallback, so onComplete runs when the dialog
        // reports completion.
        this.fontDialog = new FontDialog(this, this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                MainActivity.this.finish();
            }
        });


        this.rootLayout = (LinearLayout) findViewById(R.id.root);
        this.rootLayout.setBackgroundColor(Color.parseColor("#F6F6F6"));
        // Full width and height with weight 1 make the list take all space left below the
        // separator line.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.weight = 1.0f;
        // Built but never attached to a view
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(45));
        layoutParams2.topMargin = DensityUtil.dp2px(2);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(45));
        layoutParams3.topMargin = DensityUtil.dp2px(2);
        this.settingsList = new ListView(this);
        // 2 is View.OVER_SCROLL_NEVER, so the list shows no overscroll glow.
        this.settingsList.setOverScrollMode(2);
        this.settingsList.setFadingEdgeLength(0);
        this.settingsList.setDividerHeight(0);
        this.settingsAdapter = new InfoListAdapter(this);
        this.settingsList.setAdapter(this.settingsAdapter);
        this.settingsList.setOnItemClickListener(this);
        this.wxLoginHelper = new WxLoginHelper(this, this);
        int parseColor = Color.parseColor("#ffffff");
        int parseColor2 = Color.parseColor("#ffffff");
        int dpToPx = DensityUtil.dp2px(45);
        int dpToPx2 = DensityUtil.dp2px(20);
        int dpToPx3 = DensityUtil.dp2px(20);
        int parseColor3 = Color.parseColor("#F6F6F6");
        // The adapter reads these style arrays by index, so they are filled before any row is
        // added. The entries mix colors and sizes that dp2px has turned into pixels.
        this.settingsAdapter.rowStyle[0] = parseColor;
        this.settingsAdapter.rowStyle[1] = parseColor2;
        this.settingsAdapter.rowStyle[2] = dpToPx;
        this.settingsAdapter.rowStyle[3] = dpToPx2;
        this.settingsAdapter.rowStyle[4] = dpToPx3;
        this.settingsAdapter.rowStyle[5] = parseColor3;
        int dpToPx4 = DensityUtil.dp2px(25);
        int dpToPx5 = DensityUtil.dp2px(25);
        int dpToPx6 = DensityUtil.dp2px(15);
        this.settingsAdapter.imageLayout[0] = dpToPx4;
        this.settingsAdapter.imageLayout[1] = dpToPx5;
        this.settingsAdapter.imageLayout[2] = dpToPx6;
        // The 16 here and the 14 in infoStyle are stored unconverted, unlike the other dimensions,
        // which pass through dp2px.
        this.settingsAdapter.titleStyle[0] = 16;
        this.settingsAdapter.titleStyle[1] = Color.BLACK;
        int parseColor4 = Color.parseColor("#787878");
        this.settingsAdapter.infoStyle[0] = 14;
        this.settingsAdapter.infoStyle[1] = parseColor4;
        this.settingsAdapter.infoStyle[2] = 0;
        int dpToPx7 = DensityUtil.dp2px(7);
        int dpToPx8 = DensityUtil.dp2px(11);
        int dpToPx9 = DensityUtil.dp2px(10);
        this.settingsAdapter.badgeLayout[0] = dpToPx7;
        this.settingsAdapter.badgeLayout[1] = dpToPx8;
        this.settingsAdapter.badgeLayout[2] = dpToPx9;
        int parseColor5 = Color.parseColor("#dddddd");
        // setDivider resets the divider height from the drawable's intrinsic height, so the height
        // is set back to 0 on the next line.
        this.settingsList.setDivider(new ColorDrawable(parseColor5));
        this.settingsList.setDividerHeight(0);
        int dpToPx10 = DensityUtil.dp2px(39);
        int dpToPx11 = DensityUtil.dp2px(30);
        this.settingsAdapter.avatarLayout[0] = dpToPx10;
        this.settingsAdapter.avatarLayout[1] = dpToPx11;
        this.settingsAdapter.avatarLayout[2] = 0;

        // An empty label added with height 1 forms a one-pixel #dddddd line across the top of the
        // list.
        TextView createLabel = createLabel("");
        createLabel.setBackgroundColor(Color.parseColor("#dddddd"));
        this.rootLayout.addView(createLabel, -1, 1);
        this.rootLayout.addView(this.settingsList, layoutParams);
        this.switchLoginButton = createLabel("切换登录");
        this.logoutButton = createLabel("退出登录");
        this.switchLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // Request code 603 makes onActivityResult refetch the user when Denglu returns.
                Intent intent = new Intent(MainActivity.this, Denglu.class);
                MainActivity.this.startActivityForResult(intent, 603);
            }
        });
        this.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // Clears the "xixni" entry under "zhucepeizhi" before closing the screen.
                PrefsUtil.putString("zhucepeizhi", "xixni", "");
                MainActivity.this.finish();
            }
        });

        // The last argument of each addItem call is the row's canshu tag. The placeholder "0.0B"
        // is replaced by refreshCacheInfo at the end of onCreate.
        addItem("", "清除缓存", "0.0B", "", "assets://abz.png", DensityUtil.dp2px(10), "0");
        addItem("", "自动检测剪贴板", "", "", "assets://abz.png", DensityUtil.dp2px(1), "2");
        // The WeChat auto-paste row needs both the WeChat package and a non-empty remote
        // description, which onItemPick later opens as the help URL.
        if (this.accountStore.isPackageInstalled("com.tencent.mm") && RemoteConfig.getDescription().length() > 0) {
            addItem("", "微信朋友圈自动粘贴", "", "", "assets://abz.png", DensityUtil.dp2px(1), "3");
        }
        if (UserSession.isLoggedIn()) {
            addItem("", "客服设置", "方便您的上下级联系您", "", "assets://abz.png", DensityUtil.dp2px(1), "26");
            // The account counts as bound when the trade SDK login nick is non-empty;
            // refreshCacheInfo runs the same test for tag 11.
            addItem("", "绑定淘宝", TradeNavigator.getLoginNick().length() > 0 ? "已绑定" : "未绑定", "", "assets://abz.png", DensityUtil.dp2px(10), "11");
            // Toggle rows pass the icon URI in the fourth argument and leave the fifth empty;
            // their icons are later refreshed through key index 3.
            String str = UserSession.isCookieSyncOn() ? this.checkedIconUri : this.uncheckedIconUri;
            int dpToPx12 = DensityUtil.dp2px(10);
            addItem("", "个性化推送", "", str, "", dpToPx12, "151");
            String str2 = UserSession.isUpgradeNoticeOff() ? this.checkedIconUri : this.uncheckedIconUri;
            int dpToPx13 = DensityUtil.dp2px(10);
            addItem("", "升级通知", "", str2, "", dpToPx13, "15");
            String str3 = UserSession.isOrderNoticeOff() ? this.checkedIconUri : this.uncheckedIconUri;
            int dpToPx14 = DensityUtil.dp2px(1);
            addItem("", "订单通知", "", str3, "", dpToPx14, "16");
            String str4 = UserSession.isFansNoticeOff() ? this.checkedIconUri : this.uncheckedIconUri;
            int dpToPx15 = DensityUtil.dp2px(1);
            addItem("", "加粉通知", "", str4, "", dpToPx15, "17");
            // The account counts as WeChat-bound when the union id is longer than 10 characters,
            // the same test used by the user-info callback and the WeChat menu.
            addItem("", "绑定微信", UserSession.getWxUnionId().length() > 10 ? "已绑定" : "未绑定", "", "assets://abz.png", DensityUtil.dp2px(10), "5");
            addItem("", "修改密码", "点击修改", "", "assets://abz.png", DensityUtil.dp2px(1), "7");
        }
        // The status text is HTML with a red dot whenever UpdateChecker reports a non-zero red-dot
        // count; otherwise it is plain text.
        addItem("", "关于" + getString(R.string.app_name), UpdateChecker.getRedDotCount() == 0 ? "点击查看" : "发现新版本&nbsp;<small><font color=\"#ff0000\">●</font><small/>", "", "assets://abz.png", DensityUtil.dp2px(1), "4");
        if (UserSession.isLoggedIn()) {
            addItem("", "注销账户", "账户注销后无法恢复，请谨慎使用", "", "assets://abz.png", DensityUtil.dp2px(15), "25");
        }
        // The logout row appears only for a logged-in user who did not open this screen with
        // "zhuxiao" set.
        if (UserSession.isLoggedIn() && !this.fromCancel) {
            addItem("", "<font color=\"#E15578\">退出登录</font>", "", "", "", DensityUtil.dp2px(10), "8");
        }
        this.settingsAdapter.notifyDataSetChanged();
        // Replaces the placeholder status values with current ones as soon as the rows exist.
        refreshCacheInfo();
        // fetchUser is called on this task after any result for request 603 and after a successful
        // bind, so tag 5 always follows the server's user record.
        this.loginSyncTask = new UserInfoRequest(new UserInfoRequest.UserInfoCallback() {
            @Override
            public void onResult(boolean z, String str5) {
                // The loading dialog is dismissed on both outcomes.
                MainActivity.this.loadingDialog.dismiss();
                if (z) {
                    // The returned string is saved first, so getWxUnionId on the next line reads
                    // the fresh user.
                    UserSession.saveUser(str5);
                    MainActivity.this.updateItemValue(5, 2, UserSession.getWxUnionId().length() > 10 ? "已绑定" : "未绑定");
                    return;
                }
                // On failure str5 carries the message, which is shown as a toast.
                DensityUtil.showToast(str5);
            }

            @Override
            public void onCode(int i) {

            }
        });
        // One loader serves the initial fetch and every later updateStatus from onItemClick; each
        // completion dismisses the loading dialog and redraws the three notice icons.
        this.noticeStatusLoader = new NoticeStatusLoader(new NoticeStatusLoader.NoticeListener() {
            @Override
            public final void onFinished() {
                MainActivity.this.loadingDialog.dismiss();
                UserSession.isUpgradeNoticeOff();
                // The icons are derived again from UserSession, so they change only after the
                // loader finishes, not when the row is tapped.
                MainActivity.this.updateItemValue(15, 3, UserSession.isUpgradeNoticeOff() ? MainActivity.this.checkedIconUri : MainActivity.this.uncheckedIconUri);
                MainActivity.this.updateItemValue(16, 3, UserSession.isOrderNoticeOff() ? MainActivity.this.checkedIconUri : MainActivity.this.uncheckedIconUri);
                MainActivity.this.updateItemValue(17, 3, UserSession.isFansNoticeOff() ? MainActivity.this.checkedIconUri : MainActivity.this.uncheckedIconUri);
            }
        });
        this.noticeStatusLoader.fetchStatus();
    }

    // Rows are identified by their "canshu" value; the last matching row is updated
    public final void updateItemValue(int num, int keyIndex, String value) {
        // Every row's tag goes through Integer.parseInt, so a non-numeric canshu would throw; all
        // tags added here are digits. For example, updateItemValue(5, 2, "已绑定") sets "xinxi" on
        // the row tagged "5". A tag missing from the list, such as 5 when logged out, leaves the
        // rows untouched.
        int rowIndex = -1;
        for (int i = 0; i < this.settingsAdapter.rows.size(); i++) {
            if (Integer.parseInt(this.settingsAdapter.rows.get(i).get("canshu")) == num) {
                rowIndex = i;
            }
        }
        if (rowIndex != -1) {
            this.settingsAdapter.rows.get(rowIndex).put(this.itemKeys[keyIndex], value);
            this.settingsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is notified after each single row, not once per batch.
     */
    private void addItem(String imageData, String title, String text, String imgPath, String html, int checked, String tag) {
        this.settingsAdapter.rows.add(InfoListAdapter.buildRow(imageData, title, text, imgPath, html, checked, tag));
        this.settingsAdapter.notifyDataSetChanged();
    }


    /**
     * -1 as a color is 0xFFFFFFFF, opaque white.
     */
    private TextView createLabel(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16.0f);
        textView.setBackgroundColor(-1);
        return textView;

    }

    /**
     * Unlike updateItemValue, num is a list position and not a canshu tag, so it must be below
     * rows.size(), or get throws.
     */
    private void setItemInfo(int num, String text) {
        this.settingsAdapter.rows.get(num).put(this.itemKeys[2], text);
        this.settingsAdapter.notifyDataSetChanged();
    }

    /**
     * Recurses into subdirectories. For a plain file its length is added, then listFiles() returns
     * null and the loop throws into the catch, which returns that length. A missing path gives 0.
     * An exception part way through returns the partial sum gathered so far.
     */
    public static long getDirectorySize(File directory) {
        long size = 0;
        try {
            if (!directory.isDirectory()) {
                size += directory.length();
            }
            File[] listFiles = directory.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isDirectory()) {
                    size += getDirectorySize(listFiles[i]);
                } else {
                    size += listFiles[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 step by step and stops at the first unit where the value reaches 1.
     * setScale(2, 4) rounds half-up to two places. Under 1024 bytes it gives "0K"; 1536 bytes
     * gives 1.5, so "1.50KB"; 3670016 bytes gives 3.5, so "3.50MB".
     */
    private static String formatSize(double size) {
        double d = size / 1024.0d;
        if (d < 1.0d) {
            return "0K";
        }
        double d2 = d / 1024.0d;
        if (d2 < 1.0d) {
            return new BigDecimal(Double.toString(d)).setScale(2, 4).toPlainString() + "KB";
        }
        double d3 = d2 / 1024.0d;
        if (d3 < 1.0d) {
            return new BigDecimal(Double.toString(d2)).setScale(2, 4).toPlainString() + "MB";
        }
        double d4 = d3 / 1024.0d;
        if (d4 < 1.0d) {
            return new BigDecimal(Double.toString(d3)).setScale(2, 4).toPlainString() + "GB";
        }
        return new BigDecimal(d4).setScale(2, 4).toPlainString() + "TB";
    }

    /**
     * Deletes depth first and stops at the first child that fails, leaving the rest in place. The
     * result is whether the final delete of the given path succeeded.
     */
    private static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] list = file.list();
            for (int i = 0; i < list.length; i++) {
                if (!deleteRecursively(new File(file, list[i]))) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    public final void refreshCacheInfo() {
        // The reported size is the total of both directories under application.storageDir:
        // "/Cache" and "/DFGLMTW". Without storage permission both are the app's cache dir, counted once.
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, application.storageDir + "/Cache");
        File imageDir = StorageUtils.getOwnCacheDirectory(this, application.storageDir + "/DFGLMTW");
        // Updates the row tagged 0, the clear-cache row, with the formatted byte total.
        updateItemValue(0, 2, formatSize((double) getDirectorySize(cacheDir) + (imageDir.equals(cacheDir) ? 0 : (double) getDirectorySize(imageDir))));
        updateItemValue(1, 2, this.fontDialog.isFontValid() ? "已下载" : "点击未下载");
        // The stored int is turned into one of the three check-mode labels; getCheckModeLabel maps
        // any unknown value to the first.
        updateItemValue(2, 2, getCheckModeLabel(PrefsUtil.getInt3("peizhi", "zidjcjtbnr")));
        // Tag 3 exists only when the WeChat auto-paste row was added, so this call changes nothing
        // otherwise.
        updateItemValue(3, 2, this.accountStore.canBriveRo() ? "已开启" : "未开启");
        updateItemValue(11, 2, TradeNavigator.getLoginNick().length() > 0 ? "已绑定" : "未绑定");

    }

    /**
     * Reads the same stored int that the clipboard check-mode row displays.
     */
    public static int getAutoCleanSetting() {
        return PrefsUtil.getInt3("peizhi", "zidjcjtbnr");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name "Shezhi" must match the one passed to onPageStart in onResume, so that
        // analytics pairs the start and end.
        MobclickAgent.onPageEnd("Shezhi");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume updates the statuses after the user returns from
        // accessibility settings or another screen started from here.
        refreshCacheInfo();
        MobclickAgent.onPageStart("Shezhi");
        MobclickAgent.onResume(this);
    }

    @Override
    public final void onComplete() {
        // Called when the font dialog reports completion. It addresses the row by position, so it
        // writes to whichever row sits second in the list.
        this.fontDialog.dismiss();
        setItemInfo(1, this.fontDialog.isFontValid() ? "已下载" : "点击未下载");
    }

    /**
     * Menu id 0. The three options are listed in the same order as getCheckModeLabel's cases, so
     * onItemPick can store the picked position as the mode.
     */
    public void 弹出设置检查菜单(View view) {
        this.popupMenu = new OptionsPopup(this, 0, this);
        this.popupMenu.addItem("", "所有页面", "");
        this.popupMenu.addItem("", "仅主窗口", "");
        this.popupMenu.addItem("", "禁止检测", "");
        // The popup height is 48 dp per option; for example, three options give dp2px(144).
        this.popupMenu.setAnchor(view, 3, 1, DensityUtil.dp2px(120), DensityUtil.dp2px(this.popupMenu.options.size() * 48), DensityUtil.dp2px(40));
        this.popupMenu.show();
    }

    /**
     * Menu id 1. The first label reflects whether the service is on, but onItemPick opens
     * accessibility settings for position 0 in both cases.
     */
    public void 弹出设置服务菜单(View view) {
        this.popupMenu = new OptionsPopup(this, 1, this);
        this.popupMenu.addItem("", this.accountStore.canBriveRo() ? "去关闭" : "去打开", "");
        this.popupMenu.addItem("", "使用说明", "");
        this.popupMenu.addItem("", "粘粘配置", "");
        this.popupMenu.setAnchor(view, 3, 1, DensityUtil.dp2px(120), DensityUtil.dp2px(this.popupMenu.options.size() * 48), DensityUtil.dp2px(40));
        this.popupMenu.show();
    }

    /**
     * Menu id 2 holds a single option, whose label depends on the same union-id length test as the
     * row status.
     */
    public void 弹出设置微信菜单(View view) {
        this.popupMenu = new OptionsPopup(this, 2, this);
        this.popupMenu.addItem("", UserSession.getWxUnionId().length() > 10 ? "解绑微信" : "绑定微信", "");
        this.popupMenu.dismissOnClick = false;
        this.popupMenu.setAnchor(view, 3, 1, DensityUtil.dp2px(120), DensityUtil.dp2px(this.popupMenu.options.size() * 48), DensityUtil.dp2px(40));
        this.popupMenu.show();
    }

    /**
     * Menu id 3 holds a single option; the phone counts as bound when it is exactly 11 characters
     * long.
     */
    public void 弹出设置手机菜单(View view) {
        this.popupMenu = new OptionsPopup(this, 3, this);
        this.popupMenu.addItem("", UserSession.getPhone().length() == 11 ? "更换手机号码" : "绑定手机号", "");
        this.popupMenu.dismissOnClick = false;
        this.popupMenu.setAnchor(view, 3, 1, DensityUtil.dp2px(120), DensityUtil.dp2px(this.popupMenu.options.size() * 48), DensityUtil.dp2px(40));
        this.popupMenu.show();
    }

    /**
     * Menu id 4 is only opened from tag 11 when a trade login nick exists, and its single option
     * logs out.
     */
    public void 弹出设置淘宝菜单(View view) {
        this.popupMenu = new OptionsPopup(this, 4, this);
        this.popupMenu.addItem("", "退出登录", "");
        this.popupMenu.dismissOnClick = false;
        this.popupMenu.setAnchor(view, 3, 1, DensityUtil.dp2px(120), DensityUtil.dp2px(this.popupMenu.options.size() * 48), DensityUtil.dp2px(40));
        this.popupMenu.show();
    }

    @Override
    public final void onItemPick(int i, int position) {
        if (i == 0) {
            // The stored value is read back before the label is built, so the row shows what was
            // actually saved.
            PrefsUtil.putInt("peizhi", "zidjcjtbnr", position);
            updateItemValue(2, 2, getCheckModeLabel(PrefsUtil.getInt3("peizhi", "zidjcjtbnr")));
        }
        if (i == 1) {
            Intent intent = new Intent(this, Liulanqi.class);
            switch (position) {
                case 0:
                    this.accountStore.openAccessibilitySettings();
                    break;
                case 1:
                    intent.putExtra("biaoti", "使用说明");
                    // The help page URL is the remote description, which is non-empty whenever the
                    // WeChat auto-paste row, and so this menu, was offered.
                    intent.putExtra("url", RemoteConfig.getDescription());
                    startActivity(intent);
                    break;
                case 2:
                    startActivity(new Intent(this, Nianzhanpeizhi.class));
                    break;
            }
        }
        if (i == 2) {
            // A bound account with an 11-character phone first receives an SMS code. A bound
            // account without such a phone only sees a toast. An unbound account goes straight to
            // WeChat login.
            if (UserSession.getWxUnionId().length() > 10) {
                if (UserSession.getPhone().length() == 11) {
                    // On success, str is stored under "shouji" and str2 is shown. Dengluzuihou
                    // then opens with "wangji" 102 and request code 603, so the user is refetched
                    // when it returns.
                    new SmsCodeRequest(1, UserSession.getPhone(), new SmsCodeRequest.SmsCallback() {
                        @Override
                        public void onSuccess(String str, String str2) {
                            Toast.makeText(MainActivity.this.getApplication(), str2, Toast.LENGTH_LONG).show();
                            PrefsUtil.putString("zhucepeizhi", "shouji", str);
                            Intent intent2 = new Intent(MainActivity.this, Dengluzuihou.class);
                            intent2.putExtra("wangji", 102);
                            MainActivity.this.startActivityForResult(intent2, 603);
                        }

                        @Override
                        public void onError(String str) {
                            Toast.makeText(MainActivity.this.getApplication(), str, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                } else {
                    DensityUtil.showToast("请先绑定手机号码");
                    return;
                }
            }
            // The outcome arrives asynchronously, in onResult with the auth code or in onCode with
            // an error code.
            this.wxLoginHelper.login();
        }
        if (i == 4) {
            // Both outcomes call refreshCacheInfo, so the tag 11 row shows the trade login state
            // after the logout attempt.
            AlibcLoginCallback alibcLoginCallback = new AlibcLoginCallback() {
                @Override
                public void onSuccess(int i2, String str, String str2) {
                    Toast.makeText(MainActivity.this, "注销成功 ", Toast.LENGTH_LONG).show();
                    MainActivity.this.refreshCacheInfo();
                }

                @Override
                public void onFailure(int i2, String str) {
                    Toast.makeText(MainActivity.this, "注销失败 ", Toast.LENGTH_LONG).show();
                    MainActivity.this.refreshCacheInfo();
                }
            };
            AlibcLogin.getInstance().logout(alibcLoginCallback);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // 603 triggers a refresh; a deleted account (Zhuxiao's 202) rebuilds the rows logged out.
        if (i == 603) {
            // Any result for request 603, whatever its result code, triggers a user refetch.
            this.loginSyncTask.fetchUser();
        }
        if (i2 == 202) {
            recreate();
        }
    }

    @Override
    public final void onBindSuccess(String str) {
        DensityUtil.showToast(str);
        this.loginSyncTask.fetchUser();
    }

    @Override
    public final void onBindFailure(String str) {
        DensityUtil.showToast(str);
    }

    @Override
    public final void onResult(String str) {
        UnbindRequest unbindRequest = this.httpClient;
        UserSession.getPhone();
        UserSession.getId();
        // The header names and values are parallel arrays matched by index.
        String[] strArr = {"Content-Type", "token"};
        String[] strArr2 = {"application/x-www-form-urlencoded", UserSession.getToken()};
        String str2 = "code=" + str + "&timestamp=" + TimeUtil.currentTimestamp(2);
        String str3 = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/user/edit";
        // The signature covers the full URL plus the query and is appended straight after the
        // timestamp, with no '&' added here.
        String str4 = str2 + ImageUrlUtil.signQuery(str3 + "?" + str2);
        try {
            // "utf-8" is always available on Android, so the fallback in the catch, which uses the
            // platform default charset, is only a safety path.
            unbindRequest.post(2, str3, str4.getBytes("utf-8"), strArr, strArr2, "utf-8", "POST", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            unbindRequest.post(2, str3, str4.getBytes(), strArr, strArr2, "utf-8", "POST", "");
        }
    }

    @Override
    public final void onCode(int i) {
        if (i == -99) {
            DensityUtil.showToast("请先安装微信");
        } else {
            DensityUtil.showToast("微信登录失败" + i);
        }
    }

    @Override
    public final void onUnbindSuccess() {
    }

    @Override
    public final void onUnbindFailure(String str) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        int i = Integer.parseInt(this.settingsAdapter.rows.get(position).get("canshu"));
        if (i == 151) {
            // Writes the negation of the current value, then reads it back, so the icon reflects
            // the stored state.
            PrefsUtil.putBoolean("peizhi", "gxgtssz", !UserSession.isCookieSyncOn());
            updateItemValue(151, 3, UserSession.isCookieSyncOn() ? this.checkedIconUri : this.uncheckedIconUri);
            return;
        }
        switch (i) {
            case 0:
                // Clears the image loader's memory and disk caches, deletes the same "/DFGLMTW"
                // directory that refreshCacheInfo measures, and clears app data before the size is
                // recomputed.
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.clearMemoryCache();
                ImageLoader imageLoader2 = ImageLoader.getInstance();
                imageLoader2.clearDiskCache();
                // The delete result is ignored, so a partial delete still ends with the success
                // toast.
                deleteRecursively(StorageUtils.getOwnCacheDirectory(this, application.storageDir + "/DFGLMTW"));
                FileCleaner.clearAppData(getApplicationContext());
                Toast.makeText(this, "清理成功", Toast.LENGTH_LONG).show();
                refreshCacheInfo();
                return;
            case 1:
                // The dialog opens only while the font is invalid and the dialog is not already
                // showing. A failing show is caught, and the cancel flags are set either way.
                if (!this.fontDialog.isFontValid()) {
                    FontDialog fontDialog = this.fontDialog;
                    if (!fontDialog.dialog.isShowing()) {
                        try {
                            fontDialog.dialog.show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        fontDialog.dialog.setCanceledOnTouchOutside(true);
                        fontDialog.dialog.setCancelable(true);
                    }
                    return;
                }
                return;
            case 2:
                try {
                    // The popup is anchored at the tapped row's "xinxi" view; if the row has none,
                    // no menu appears, and any exception is swallowed.
                    View findViewById = view.findViewById(R.id.xinxi);
                    if (findViewById != null) {
                        弹出设置检查菜单(findViewById);
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 3:
                try {
                    View findViewById2 = view.findViewById(R.id.xinxi);
                    if (findViewById2 != null) {
                        弹出设置服务菜单(findViewById2);
                        return;
                    }
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 4:
                startActivity(new Intent(this, Banben.class));
                return;
            case 5:
                try {
                    View findViewById3 = view.findViewById(R.id.xinxi);
                    if (findViewById3 != null) {
                        弹出设置微信菜单(findViewById3);
                        return;
                    }
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case 6:
                try {
                    View findViewById4 = view.findViewById(R.id.xinxi);
                    if (findViewById4 != null) {
                        弹出设置手机菜单(findViewById4);
                        return;
                    }
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            case 7:
                startActivity(new Intent(this, Xiugaimima.class));
                return;
            case 8:
                // Local logout: when a phone is set, EmojiHelper is initialised and
                // "lishishoujihaotsd" is cleared. Then "xingeleibie" is set and the user config is
                // emptied.
                String phone = UserSession.getPhone();
                if (phone.length() > 0) {
                    EmojiHelper.init();
                    PrefsUtil.putString("peizhi", "lishishoujihaotsd", "");
                }
                // The stored category is "tablei" followed by the user's order value; for example,
                // an order of 2 gives "tablei2".
                String str = "tablei" + UserSession.getOrder();
                PrefsUtil.getStringWithDefault("peizhi", "xingeleibie", "tablei0").equals(str);
                PrefsUtil.putString("peizhi", "xingeleibie", str);
                UserSession.saveConfig("");
                AlibcLoginCallback alibcLoginCallback = new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int i2, String str2, String str3) {

                    }

                    @Override
                    public void onFailure(int i2, String str2) {

                    }
                };
                // The trade SDK logout runs with empty callbacks, and the screen closes
                // immediately without waiting for it.
                AlibcLogin.getInstance().logout(alibcLoginCallback);
                finish();
                return;
            // Tags outside 0 to 8 fall through nested switches, which handle 11 to 13, then 15 to
            // 18, then 25 and 26; any other tag does nothing.
            default:
                switch (i) {
                    case 11:
                        // With a login nick present, the tap offers the logout menu (id 4);
                        // otherwise it starts the trade SDK login.
                        if (TradeNavigator.getLoginNick().length() > 0) {
                            try {
                                View findViewById5 = view.findViewById(R.id.xinxi);
                                if (findViewById5 != null) {
                                    弹出设置淘宝菜单(findViewById5);
                                    return;
                                }
                                return;
                            } catch (Exception e6) {
                                e6.printStackTrace();
                                return;
                            }
                        } else {
                            AlibcLoginCallback alibcLoginCallback2 = new AlibcLoginCallback() {
                                @Override
                                public void onSuccess(int i2, String str2, String str3) {
                                    // A TaobaoCookieSync is constructed on successful login, but
                                    // the instance is not kept.
                                    new TaobaoCookieSync();
                                    Toast.makeText(MainActivity.this, "登录成功 ", Toast.LENGTH_LONG).show();
                                    MainActivity.this.refreshCacheInfo();
                                }

                                @Override
                                public void onFailure(int i2, String str2) {
                                    Toast.makeText(MainActivity.this, "登录失败 ", Toast.LENGTH_LONG).show();
                                    MainActivity.this.refreshCacheInfo();
                                }
                            };
                            AlibcLogin.getInstance().showLogin(alibcLoginCallback2);
                            return;
                        }
                    case 12:
                        return;
                    case 13:
                        TradeNavigator.openMyCarts(this);
                        return;
                    default:
                        switch (i) {
                            case 15:
                                // The value sent comes from the current stored state; for example,
                                // when isUpgradeNoticeOff() is true the request body is
                                // "upgrade_notice=1".
                                String str2 = "upgrade_notice=" + (UserSession.isUpgradeNoticeOff() ? "1" : "0");
                                this.noticeStatusLoader.updateStatus(str2);
                                // The loading dialog stays up until the notice loader's onFinished
                                // dismisses it.
                                this.loadingDialog.show();
                                return;
                            case 16:
                                String str3 = "order_notice=" + (UserSession.isOrderNoticeOff() ? "1" : "0");
                                this.noticeStatusLoader.updateStatus(str3);
                                this.loadingDialog.show();
                                return;
                            case 17:
                                String str4 = "fans_notice=" + (UserSession.isFansNoticeOff() ? "1" : "0");
                                this.noticeStatusLoader.updateStatus(str4);
                                this.loadingDialog.show();
                                return;
                            case 18:
                                try {
                                    View findViewById6 = view.findViewById(R.id.xinxi);
                                    if (findViewById6 != null) {
                                        // Builds a two-option popup anchored at the row's "xinxi"
                                        // view, using menu id 18.
                                        this.popupMenu = new OptionsPopup(this, 18, this);
                                        this.popupMenu.addItem("", "允许任何人", "");
                                        this.popupMenu.addItem("", "需要确认", "");
                                        this.popupMenu.dismissOnClick = false;
                                        this.popupMenu.setAnchor(findViewById6, 3, 1, DensityUtil.dp2px(120), DensityUtil.dp2px(this.popupMenu.options.size() * 48), DensityUtil.dp2px(40));
                                        this.popupMenu.show();
                                        return;
                                    }
                                    return;
                                } catch (Exception e8) {
                                    e8.printStackTrace();
                                    return;
                                }
                            default:
                                switch (i) {
                                    case 25:
                                        // Request code 601 does not trigger a user refetch; only a
                                        // result code of 202 matters when this screen returns.
                                        startActivityForResult(new Intent(this, Zhuxiao.class), 601);
                                        return;
                                    case 26:
                                        startActivityForResult(new Intent(this, Kefushezhi.class), 601);
                                        return;
                                    default:
                                        return;
                                }
                        }
                }
        }
    }

    /**
     * Codes 0, 1 and 2 map to the three check-mode labels; any other value, such as 5, falls back
     * to "所有页面".
     */
    private static String getCheckModeLabel(int mode) {
        switch (mode) {
            case 0:
                return "所有页面";
            case 1:
                return "仅主窗口";
            case 2:
                return "禁止检测";
            default:
                return "所有页面";
        }
    }
}
