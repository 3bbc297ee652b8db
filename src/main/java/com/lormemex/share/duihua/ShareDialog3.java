/*
 * Shows a bottom share sheet listing activities that accept ACTION_SEND for the first given file,
 * putting first those whose class names appear in a newline-separated list. That first page also
 * gets a "更多" entry, and picking it calls fillPages, which merges in the other activities and
 * spreads them over ViewPager pages of eight, each page a four-column grid with a bar indicator.
 * Picking an activity starts the shared intent aimed at it and can copy a stored text to the
 * clipboard. lls and las are index-aligned (page layout and its adapter) and are rebuilt by
 * showShareDialog, which must run before the other methods because it creates the dialog, intent
 * and lists.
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
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.request.FileUriUtils;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.application;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public final class ShareDialog3 {

   Dialog dialog;
   Context context = null;
   Intent intent;
   List<String> pictList;
   List<LinearLayout> lls = new ArrayList<LinearLayout>();
   LinearLayout zhishiqi;
   List<ShareListAdapter> las = new ArrayList<ShareListAdapter>();
   ViewPager viewPager;
   SharePagerAdapter viewPagerAdapter;
   /**
    * Index of the indicator bar currently highlighted, so selectPage can reset it before marking
    * the next one.
    */
   int selet=0;
   LinearLayout hengxiang;

   RelativeLayout root;
   ArrayList<String> srcPathList;
   ArrayList<Uri> imageUris2;
   TextView quxiao;
   LinearLayout fuzhi;
   /**
    * Activities matched by the preferred class-name list; fillPages later appends the unmatched
    * ones from helpNoTarget.
    */
   List<DialogContent> helpTarget;
   List<DialogContent> helpNoTarget;

   /**
    * One listener is shared by the adapters of every page; the package and class pair
    * "gengduo"/"gengduo" marks the "更多" entry rather than a real activity.
    */
   OnTargetPickedListener onTargetPickedListener = new OnTargetPickedListener() {
      @Override
      public void onTargetPicked(String packN, String className) {
         // “更多”项：展开全部可用的应用
         if (packN.equals("gengduo") && className.equals("gengduo")) {
            // The dialog stays open here; the full app list replaces the first page and extra
            // pages are added.
            fillPages();
         } else {
            ComponentName componetName = new ComponentName(packN, className);
            dialog.dismiss();
            intent.setComponent(componetName);
            // Only for these two activity names, and only with more than one path, are the paths
            // after the first copied out; e.g. with paths [p0,p1,p2] the loop saves p2 then p1,
            // giving two copies.
            if(className.equals("com.tencent.mm.ui.tools.ShareImgUI") || className.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")){
               if(srcPathList.size() > 1){
                  String[] strings = new String[srcPathList.size() - 1];
                  String[] strings2 = new String[srcPathList.size() - 1];
                  for(int i=1;i<srcPathList.size();i++){
                     strings[i-1] = saveImage(srcPathList.get(srcPathList.size()-i));;
                     strings2[i-1] = "Video/*";
                  }
                  imageCount = strings.length;
                  multiImage = true;
               }


               // The intent finally started is the package's launch intent with CLEAR_TOP and
               // NEW_TASK, so the component and stream extra set earlier are not carried over for
               // these two activities.
               intent = new Intent();
               ComponentName comp = new ComponentName(packN, "com.tencent.mm.plugin.sns.ui.SnsTimeLineUI");
               intent.setComponent(comp);
               intent = context.getPackageManager().getLaunchIntentForPackage(packN);
               intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // If startActivity throws, the exception is printed and the clipboard copy is skipped,
            // since it sits after the call inside the same try block.
            try {
               context.startActivity(intent);
               if(copyTextOnShare){
                  PrefsUtil.getStringWithDefault("wzpeizhi", "lswenanfuzhi2", "");
                  DensityUtil.copyToClipboard(PrefsUtil.getStringWithDefault("wzpeizhi", "lswenanfuzhi2", ""));
                  Toast.makeText(context, "文案已复制", Toast.LENGTH_LONG).show();
               }
            } catch(Exception e) {
               e.printStackTrace();
            }
         }

      }
   };
   /**
    * Public switch, true by default, controlling whether the stored text is copied after a
    * successful start.
    */
   public boolean copyTextOnShare = true;
   int selectedColor = Color.parseColor("#0BB306");
   /**
    * refreshIndicators later replaces selectedColor with the app colour resource; these initial
    * values apply only until then.
    */
   int normalColor = Color.parseColor("#999999");
   boolean multiImage;
   int imageCount = 0;
   int shareState = 0;
   /**
    * Not reset by showShareDialog, so names from saveImage keep increasing over the instance's
    * life.
    */
   int imageCounter = 0;
   File picDir;
   File tempDir;
   public ShareDialog3(Context context) {
      this.context = context;
      picDir = StorageUtils.getOwnCacheDirectory(context, application.storageDir + "/azsqfz");
      tempDir = StorageUtils.getOwnCacheDirectory(context, "/wsxc/tempFile");
      // The trailing slash lets saveImage append a file name directly.
      saveDir = picDir.toString() + "/";
   }

   /**
    * Each call builds a new Dialog, ViewPager and page lists, so state from an earlier showing is
    * not reused; list must hold at least one path because its first URI is read below.
    */
   public final void showShareDialog(List<String> list,String qz) {
      imageCount = 0;
      multiImage = false;
      shareState = 0;
      pictList=list;
      srcPathList=new ArrayList<String>();
      dialog = new Dialog(context, R.style.ok_ios_custom_dialog);
      // 初始化整个对话框布局
      root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.okfengxiangfakai, null);
      dialog.setContentView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
         LinearLayout.LayoutParams.WRAP_CONTENT));
      // 获取对话框当前的参数值
      Window window = dialog.getWindow();
      WindowManager.LayoutParams wl = window.getAttributes();
      if (wl != null) {
         wl.gravity = Gravity.BOTTOM;
         wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
      }

      quxiao = (TextView) root.findViewById(R.id.fenxiangquxiao);
      fuzhi = (LinearLayout) root.findViewById(R.id.fx_fuzhi);
      hengxiang = (LinearLayout) root.findViewById(R.id.hengxiang);
      zhishiqi = (LinearLayout) root.findViewById(R.id.zhishiqi);

      ViewGroup viewGroup = hengxiang;
      //加载ViewPager
      viewPager = new ViewPager(context);
      lls = new ArrayList<LinearLayout>();
      // createPageLayout appends its adapter to las, so after the next call las.get(0) is the
      // first page's adapter.
      las = new ArrayList<ShareListAdapter>();
      // 加载页面
      LinearLayout l = createPageLayout();
      lls.add(l);
      viewPagerAdapter = new SharePagerAdapter();
      viewPager.setAdapter(viewPagerAdapter);
      viewPagerAdapter.notifyDataSetChanged();
      // 事件
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(int arg0) {

         }

         @Override
         public void onPageScrolled(int arg0, float arg1, int arg2) {

         }

         @Override
         public void onPageSelected(int arg0) {
            selectPage(arg0);
         }
      });
      viewGroup.addView(viewPager, LinearLayout.LayoutParams.MATCH_PARENT,
         LinearLayout.LayoutParams.MATCH_PARENT);

      // 原始图片的URI
      imageUris2 = new ArrayList<Uri>();
      for(int i = 0;i<list.size();i++) {
         srcPathList.add(list.get(i));
         File file2 = new File(list.get(i));
         // 新建一个可用的URI
         Uri a = null;
         // Each path is turned into a URI through FileUriUtils, keeping the same order as
         // srcPathList.
         a = FileUriUtils.getFileUri(context, file2);
         // 拿到新的URI连同之前的放进URI列表
         imageUris2.add(a);
      }

      imageUris2.size();

      // 设置Intent的类型
      intent = new Intent(Intent.ACTION_SEND);
      // A wildcard type lets the query below match activities accepting any type of content.
      intent.setType("*/*");
      // 向Intent放入第一张图片的URI
      intent.putExtra(Intent.EXTRA_STREAM, imageUris2.get(0));
      // 获取所有安装并响应的包
      PackageManager pm = context.getPackageManager();
      List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);

      // 遍历出想要的包，放到新的列表中
      helpTarget = new ArrayList<DialogContent>();
      helpNoTarget = new ArrayList<DialogContent>();
      for (int h = 0; h < resolves.size(); h++) {
         // title holds the package name, message the activity class name, extra the visible label
         // and icon the app icon.
         DialogContent a = new DialogContent();
         a.title = resolves.get(h).activityInfo.packageName;
         a.message = resolves.get(h).activityInfo.name;
         a.extra = resolves.get(h).loadLabel(pm).toString();
         a.icon = resolves.get(h).loadIcon(pm);
         if(isInList(a.message,qz)) {
            helpTarget.add(a);
         }else {
            helpNoTarget.add(a);
         }
      }

      // Three cases: matched activities fill the first page alone; no activities at all shows a
      // toast while the dialog still opens empty; otherwise every activity is paged at once by
      // fillPages.
      if(helpTarget.size() > 0){
         for(int i3=0;i3<helpTarget.size();i3++){
            las.get(0).items.add(helpTarget.get(i3));
         }
         boolean c = false;
         boolean c2 = false;
         for(int i4=0;i4<las.get(0).items.size();i4++){
            if(las.get(0).items.get(i4).message.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")){
               c2 = true;
            }
            if(las.get(0).items.get(i4).title.equals("com.tencent.mm")){
               c = true;
            }
         }
         // If the first page has an entry from the package checked above but not the activity
         // checked above, a synthetic entry for that activity with a local icon is added.
         if(c && !c2) {
            DialogContent a = new DialogContent();
            a.title = "com.tencent.mm";
            a.message = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
            a.extra = "发送到朋友圈";
            a.icon = ContextCompat.getDrawable(context, R.drawable.lk_circle_friend);
            las.get(0).items.add(a);
         }
         // The "更多" entry is always added last, so it appears after every matched activity.
         DialogContent a = new DialogContent();
         a.title = "gengduo";
         a.message = "gengduo";
         a.extra = "更多";
         a.icon = context.getResources().getDrawable(R.drawable.fenxiangcd_genguo);
         las.get(0).items.add(a);

         las.get(0).notifyDataSetChanged();
      }else if(helpNoTarget.size() == 0){
         Toast.makeText(context, "未发现有效打开方式", Toast.LENGTH_SHORT).show();
      }else{
         fillPages();
      }

      las.get(0).notifyDataSetChanged();

      quxiao.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });
      // Copies the same stored text used after a share, then closes the sheet.
      fuzhi.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            DensityUtil.copyToClipboard(PrefsUtil.getStringWithDefault("wzpeizhi", "lswenanfuzhi2", ""));
            DensityUtil.showToast("已复制");
            dialog.dismiss();
         }
      });

      dialog.show();
      // The animation style is applied after show, on the window the dialog now uses.
      dialog.getWindow().setWindowAnimations(R.style.AnimBottoms); //添加动画
   }

   /**
    * Splits aB on newlines and returns true if any segment equals aA exactly, e.g. aA "c.D" with
    * aB "a.B\nc.D" gives true; the loop runs over every segment even after a match.
    */
   private static boolean isInList(String aA, String aB) {
      String sb[] = StringUtil.splitBetween(aB, "\n");
      boolean find = false;
      for (int count = 0; count < sb.length; count++) {
         if (aA.equals(sb[count]) ) find = true;
      }
      return find;
   }

   // 创建页面
   private LinearLayout createPageLayout() {
      // 使用页面的布局
      LinearLayout pageLayout = new LinearLayout(context);

      // 为每个页面创建一个GridView，作为其中一个View添加到ViewPager集合中
      GridView gridView = new GridView(context);
      gridView.setPadding(DensityUtil.dp2px(10), 0, DensityUtil.dp2px(10), 0);
      pageLayout.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT,
         ViewGroup.LayoutParams.MATCH_PARENT);
      // Four columns with eight entries per page give two rows on each page.
      gridView.setNumColumns(4);
      gridView.setVerticalSpacing(DensityUtil.dp2px(10));
      gridView.setHorizontalSpacing(0);
      gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
      gridView.setFadingEdgeLength(0);
      ShareListAdapter adapter = new ShareListAdapter(context,
         onTargetPickedListener);

      las.add(adapter);
      gridView.setAdapter(adapter);
      return pageLayout;
   }

   /**
    * Page count is the entry count divided by eight, rounded up: 19 entries give 2 plus 1 for the
    * remainder of 3, so 3 pages; the loop starts at 1 because page 0 already exists.
    */
   public final void fillPages() {
      for(int i4=0;i4<helpNoTarget.size();i4++){
         helpTarget.add(helpNoTarget.get(i4));
      }
      int ye = helpTarget.size() / 8;
      if(helpTarget.size() % 8 > 0) ye++;
      for (int i = 1; i < ye;i++) {
         LinearLayout ll = createPageLayout();
         lls.add(ll);
      }

      // The first page's list is replaced, dropping the "更多" entry and any earlier items before
      // entries are spread across pages again.
      las.get(0).items = new ArrayList<DialogContent>();
      for (int jj = 0; jj < this.viewPagerAdapter.getCount(); jj++) {
         for (int jk = 0; jk < 8; jk++) {
            // Global position of slot jk on page jj, e.g. page 2, slot 3 gives 2*8+3 = 19; slots
            // past the end are left empty.
            int h = (jj * 8) + jk;
            if (h < helpTarget.size()) {
               las.get(jj).items.add(helpTarget.get(h));
            }
         }
         las.get(jj).notifyDataSetChanged();
      }

      viewPagerAdapter.notifyDataSetChanged();
      // Indicators are rebuilt to match the new page count before page 0 is highlighted.
      refreshIndicators();
      selectPage(0);
   }

   /**
    * Resets the previously highlighted bar and colours the bar for arg0; with no bars (fillPages
    * never ran) it does nothing, and an index error is caught and printed.
    */
   public final void selectPage(int arg0) {
      if (this.zhishiqi.getChildCount() > 0) {
         try {
            zhishiqi.getChildAt(selet).setBackgroundDrawable(
               DrawableFactory.createRadiusSelector(DensityUtil
                  .dp2px(1), normalColor, normalColor));
            zhishiqi
               .getChildAt(arg0)
               .setBackgroundDrawable(
                  DrawableFactory
                     .createRadiusSelector(

                        DensityUtil
                           .dp2px(1),
                        selectedColor,
                        selectedColor));
            selet = arg0;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Adds one 8×2 dp bar with a 4 dp right margin per page, all in the normal colour; selectPage
    * then colours the current one.
    */
   private void refreshIndicators() {
      selectedColor = this.context.getResources().getColor(
         R.color.appzhuse);
      normalColor = Color.parseColor("#999999");
      zhishiqi.removeAllViews();
      for (int i = 0; i < this.viewPagerAdapter.getCount(); i++) {
         View view = new View(this.context);
         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            DensityUtil.dp2px(8),
            DensityUtil.dp2px(2));
         layoutParams.rightMargin = DensityUtil.dp2px(4);
         view.setLayoutParams(layoutParams);
         zhishiqi.addView(view);
         view.setBackgroundDrawable(DrawableFactory
            .createRadiusSelector(DensityUtil.dp2px(1),
               normalColor, normalColor));
      }
   }
   String saveDir = "";
   /**
    * Copies the file into saveDir under a name built from the counter and a timestamp, registers
    * it with MediaStore images and requests a media scan, then returns the new path; a
    * FileNotFoundException from insertImage is printed and the path is still returned.
    */
   public final String saveImage(String srcPath){
      imageCounter ++;
      String imageName = "img" + imageCounter + TimeUtil.currentTimestamp(1) + ".png";
      String outPath = saveDir + imageName;

      FileUtil.copyFile(srcPath, outPath);
      try {
         MediaStore.Images.Media.insertImage(context.getContentResolver(), outPath, imageName, saveDir);
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      }
      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + outPath)));
      return outPath;
   }
   // ViewPager的PagerAdapter适配器
   final class SharePagerAdapter extends PagerAdapter {

      @Override
      public int getCount() {
         return lls.size();
      }

      @Override
      public boolean isViewFromObject(View arg0, Object arg1) {
         return arg0 == arg1;
      }

      // 重写，因为继承的类不支持不用重写
      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         container.addView(lls.get(position));
         return lls.get(position);
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
         container.removeView((View) object);
      }
   }



}
