/*
 * Shows a dialog that asks the user to turn on an accessibility service, and opens the system
 * accessibility settings when the user confirms. It also checks whether a package is installed,
 * reads a package's version, and checks whether this app's own service is running. The constructor
 * sets the fields of a DialogHelper directly, in order: dialog, inflated root view, child views,
 * then click listeners and styling. canBriveRo needs two things: the package com.tencent.mm is
 * installed, and the service runs. The service check first scans up to 100 running services and
 * then scans all of them.
 */
package com.brivero;

import com.lormemex.zsq.shipei.DrawableFactory;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.R;

import java.util.List;

public final class BriveRoHelper {

    /**
     * Used for resources, the package manager, the activity manager and starting the settings
     * activity, so it must stay valid while this helper is used.
     */
    Context context;
    DialogHelper dialogView;

    public BriveRoHelper(Context context) {
        this.context = context;
        this.dialogView = new DialogHelper(context);
        DialogHelper helper = this.dialogView;
        // The confirm callback is the only path to openAccessibilitySettings from the dialog.
        DialogHelper.ConfirmListener listener = new DialogHelper.ConfirmListener() {
            @Override
            public final void onConfirm() {
                openAccessibilitySettings();
            }
        };
        // A 300dp dialog width; the hint text below uses the same value minus 46dp.
        int width = this.dialogView.dp2px(300);
        helper.confirmListener = listener;
        helper.type = 0;
        // The dialog and root view must exist before the findViewById calls and listener setup
        // that follow, or those calls would fail.
        helper.dialog = new Dialog(helper.context, R.style.ok_ios_custom_dialog);
        helper.rootView = (LinearLayout) LayoutInflater.from(helper.context).inflate(R.layout.ok_wxduihua80517, null);
        helper.dialog.setContentView(helper.rootView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        helper.titleView = (TextView) helper.rootView.findViewById(R.id.biaoti);
        helper.contentView = (TextView) helper.rootView.findViewById(R.id.xbiaoti);
        helper.hintView = (TextView) helper.rootView.findViewById(R.id.neirong);
        // The cast works only when the hint's parent supplies LinearLayout params; if it fails,
        // the error is just logged and the hint keeps its layout width.
        try {
            ((LinearLayout.LayoutParams) helper.hintView.getLayoutParams()).width = width - helper.dp2px(46);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.leftButton = (TextView) helper.rootView.findViewById(R.id.quxiao);
        helper.rightButton = (TextView) helper.rootView.findViewById(R.id.queding);
        helper.extraButton = (TextView) helper.rootView.findViewById(R.id.qita);
        helper.extraButton.setOnClickListener(new DialogHelper.ExtraButtonClick(helper));
        helper.leftButton.setOnClickListener(new DialogHelper.LeftButtonClick(helper));
        helper.rightButton.setOnClickListener(new DialogHelper.RightButtonClick(helper));
        // Rounded background with a 6dp radius, built from the helper's dp conversion.
        helper.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(helper.dp2px(6), -1, -1));

        dialogView.titleView.setText("开启【多图分享，自动粘贴】");
        dialogView.titleView.setTextSize(16.0F);
        dialogView.titleView.setTextColor(Color.parseColor("#6B696B"));

        dialogView.contentView.setText("");
        dialogView.contentView.setTextSize(16.0F);
        dialogView.contentView.setTextColor(Color.parseColor("#D6D2D6"));

        // The app name comes from resources, and the text goes through Html.fromHtml, so any
        // markup in that name is parsed.
        String hint = "到[设置->辅助功能->无障碍->"
                + context.getResources().getString(R.string.app_name)
                + "]去开启分享朋友圈自动粘贴文字功能";
        int hintColor = Color.parseColor("#635D63");
        dialogView.hintView.setText(Html.fromHtml(hint));
        dialogView.hintView.setTextSize(16.0F);
        dialogView.hintView.setTextColor(hintColor);

        int leftColor = Color.parseColor("#9C969C");
        dialogView.leftButton.setVisibility(View.VISIBLE);
        dialogView.leftButton.setText("取消");
        dialogView.leftButton.setTextSize(16.0F);
        dialogView.leftButton.setTextColor(leftColor);

        int rightColor = Color.parseColor("#10C2B5");
        dialogView.rightButton.setVisibility(View.VISIBLE);
        dialogView.rightButton.setText("开启");
        dialogView.rightButton.setTextSize(16.0F);
        dialogView.rightButton.setTextColor(rightColor);

        Color.parseColor("#10C2B5");
        // With the extra button gone, only cancel and open are shown.
        dialogView.extraButton.setVisibility(View.GONE);
    }

    /**
     * 判断微信版本是否支持
     */
    public final boolean isWeChatSupported() {
        String wxveersionName = this.getVersionName("com.tencent.mm");
        if (wxveersionName.equals("6.7.3")) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * 是否安装了某程序
     */
    public final boolean isPackageInstalled(String name) {
        // Installation is judged only by whether getPackageInfo throws NameNotFoundException; the
        // flag does not change that result.
        int flag = PackageManager.GET_SIGNATURES;
        try {
            context.getPackageManager().getPackageInfo(name, flag);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 判断当前环境是否可以自动粘贴
     */
    public final boolean canBriveRo() {
        // If the package is missing, this returns false without querying running services.
        boolean installWX = isPackageInstalled("com.tencent.mm");
        if (installWX) {
            isWeChatSupported();
            boolean isBriveRoServiceRunning = isBriveRoServiceRunning();
            return isBriveRoServiceRunning;
        }
        return false;
    }

    //获取版本名
    private String getVersionName(String packageName) {
        // "0" is returned when the package is not found.
        String versionName = "0";
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //获取版本号
    public final int getVersionNumber(String packageName) {
        // Dots are stripped before parsing, e.g. "6.7.3" becomes "673" and gives 673; a name with
        // letters, such as "7.0.3beta", fails to parse, so 700 is returned.
        String moduleVersionName = this.getVersionName(packageName);
        String digits = StringUtil.replace(moduleVersionName, ".", "");

        int moduleVersion = 700;
        try {
            moduleVersion = Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return moduleVersion;
    }


    /**
     * Any failure to start the settings screen, such as no activity for the intent, is only
     * logged.
     */
    public final void openAccessibilitySettings() {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_ACCESSIBILITY_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检测自动粘贴服务是否是打开的
     */
    private boolean isBriveRoServiceRunning() {
        // The match needs this exact class name and this app's package name.
        return isServiceRunning(context, "com.okdfg.Wxpzt.BriveRoService");
    }

    // 先查前 100 个运行中的服务，查不到再查全部
    private boolean isServiceRunning(Context ctx, String className) {
        // The second pass runs only when the 100-entry scan finds nothing, and asks for
        // Integer.MAX_VALUE entries.
        boolean running = isServiceRunningInApp(ctx, className);
        if (!running) {
            running = this.isServiceRunningGlobally(className);
        }
        return running;
    }

    /**
     * "activity" is the ActivityManager service key; a service matches only when both its package
     * equals ctx's package and its class equals className.
     */
    private static boolean isServiceRunningInApp(Context ctx, String className) {
        List<ActivityManager.RunningServiceInfo> runningServices =
                ((ActivityManager) ctx.getSystemService("activity")).getRunningServices(100);
        boolean found = false;
        // An empty list leaves found false.
        if (runningServices.size() > 0) {
            int index = 0;
            while (index < runningServices.size()) {
                String serviceClass = runningServices.get(index).service.getClassName().toString();
                if ((runningServices.get(index).service
                        .getPackageName().equals(ctx.getPackageName())) && (serviceClass.equals(className))) {
                    found = true;
                    break;
                }
                index++;
            }
        }
        return found;
    }

    private boolean isServiceRunningGlobally(String className) {
        List<ActivityManager.RunningServiceInfo> services =
                ((ActivityManager) this.context.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // Same two-part match as the first pass, only against the unbounded list.
            if ((className.equals(info.service.getClassName())) && (this.context.getPackageName().equals(info.service.getPackageName()))) {
                return true;
            }
        }
        return false;
    }


}
