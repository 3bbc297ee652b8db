/*
 * Builds and shows a bottom-anchored dialog listing the activities that can receive one file
 * through an ACTION_SEND intent, laid out as swipeable four-column grids. showFileShareDialog
 * turns the path into a Uri, queries the package manager, and splits the matches into preferred
 * targets and the rest. Preferred targets fill page one with a trailing "gengduo" entry; picking
 * that entry calls paginateTargets, which merges both lists into pages of eight and rebuilds the
 * indicator dots that FilePageListener keeps in step. Picking any other entry closes the dialog
 * and starts that exact activity for a result. The pages and gridAdapters lists share indices, so
 * page k is backed by adapter k.
 */
package com.lormemex.share.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.d.a.DensityUtil;
import com.lormemex.zsq.net.request.FileUriUtils;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.application;
import com.brivero.BriveRoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileShareDialogHelper {

    BriveRoHelper shareHelper;

	Context context=null;
	TextView cancelButton;
	TextView confirmButton;
	 LinearLayout copyContainer;
	 LinearLayout horizontalContainer;
    ViewPager viewPager;
    FilePagerAdapter pagerAdapter;
    LinearLayout indicatorLayout;
    /**
     * Index of the indicator dot currently painted as selected; highlightIndicator repaints this
     * dot as unselected before marking the new one.
     */
    int currentIndex;
	/**
	 * Holds only the preferred targets until paginateTargets runs; after that it holds every
	 * target, preferred first, and feeds all pages.
	 */
	List<DialogContent> appTargets;
    /**
     * Targets not named in preferredApps; they appear only once paginateTargets appends them to
     * appTargets.
     */
    List<DialogContent> otherTargets;
	Dialog dialog;
	/**
	 * Built once per showFileShareDialog call and reused by the pick listener, which only adds an
	 * explicit component before launching it.
	 */
	Intent shareIntent;
	ArrayList<Uri> fileUris;
	ArrayList<String> filePaths;
	/**
	 * Field initializers run before this body, so saveDir ends up as the cache directory path with
	 * a trailing slash rather than its declared empty value.
	 */
	public FileShareDialogHelper(Context mContext){
         context=mContext;
		 shareHelper=new BriveRoHelper(context);
         cacheDir= StorageUtils.getOwnCacheDirectory(context,  application.storageDir+"/azsqfz");
        tempDir= StorageUtils.getOwnCacheDirectory(context,  "/wsxc/tempFile");
        saveDir=cacheDir.toString()+"/";
	}


    /**
     * Shared by every page's ShareListAdapter; title carries the package name and message the
     * activity class name, matching how entries are built in showFileShareDialog.
     */
    public OnTargetPickedListener itemListener = new OnTargetPickedListener() {
			@Override
			public final void onTargetPicked(String title, String message) {
				// the "more" entry expands the list to all targets
				if (title.equals("gengduo") && message.equals("gengduo")) {
					paginateTargets();
				}
				else
				{
					ComponentName componentName = new ComponentName(title, message);
					dialog.dismiss();
					shareIntent.setComponent(componentName);
					// The cast requires an Activity context; any failure here, including a
					// non-Activity context or a launch error, is caught and only logged, after the
					// dialog has already been dismissed.
					try{
					  ((Activity)context).startActivityForResult(shareIntent, 998);
				    }catch(Exception e ){
						e.printStackTrace();

					}
				}
			}
		};
    /**
     * Starting indicator colours; setupIndicator replaces both before any dot is drawn.
     */
    int selectedColor = Color.parseColor("#0BB306");
	int unselectedColor = Color.parseColor("#999999");
	  RelativeLayout contentView;
    // preferredApps: newline-separated activity names shown first
    public final void showFileShareDialog( String fileUri,
									 String preferredApps, String type) {
		 // Every call builds a fresh dialog, path list and page set, discarding whatever a
		 // previous call left in these fields.
		 filePaths=new ArrayList<String>();
		dialog=new Dialog(context,R.style.ok_ios_custom_dialog);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		 contentView=(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.okfengxiangfakai, null);
	    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full-width content whose height follows the
	    // grid.
	    dialog.setContentView(contentView, new LinearLayout.LayoutParams(-1, -2));
	    android.view.WindowManager.LayoutParams localLayoutParams2 = dialog.getWindow().getAttributes();
	    if (localLayoutParams2 != null)
	    {
	      localLayoutParams2.gravity = 80;
	      localLayoutParams2.width = -1;
	    }

	    cancelButton = (TextView) contentView.findViewById(R.id.fenxiangquxiao);
	    confirmButton = (TextView) contentView.findViewById(R.id.fenxiangquxiao2);
		 // In this dialog the second button only closes it.
		 confirmButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 dialog.dismiss();
			 }
		 });
	    copyContainer=(LinearLayout)contentView.findViewById(R.id.fx_fuzhi);
		horizontalContainer=(LinearLayout)contentView.findViewById(R.id.hengxiang);
		indicatorLayout=(LinearLayout)contentView.findViewById(R.id.zhishiqi);
		// Must run before the target lists are filled, because it creates page 0 and the adapter
		// returned by gridAdapters.get(0) below.
		initViewPager(horizontalContainer);

		fileUris=new ArrayList<Uri>();
		try {
			// If the path cannot be resolved or throws, fileUris stays empty and the method
			// returns before the intent is built, so the dialog is never shown.
			Uri uri = FileUriUtils.getFileUri(context, new File(fileUri));
			if(uri!=null) {
				filePaths.add(fileUri);
				fileUris.add(uri);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if(fileUris.isEmpty()){
			return;
		}
		if(fileUris.size()>1){
		 multiple=true;
		}else{
         multiple=true;
		}
		// The caller's MIME type is used unchanged, and queryIntentActivities matches receivers
		// against it, so the type decides which targets appear.
		shareIntent = new Intent(Intent.ACTION_SEND);
		 shareIntent.setType( type);
		 // Only the first Uri is sent; an empty list has already returned above, so the dialog is
		 // shown only for a file path that resolves to a Uri.
		 shareIntent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
		PackageManager packManger=context.getPackageManager();
        List<ResolveInfo> resInfos = packManger.queryIntentActivities(shareIntent,0);
		this.appTargets=new ArrayList<DialogContent>();
        this.otherTargets=new ArrayList<DialogContent>();

		DialogContent content = null;
     
		// Each resolved activity becomes one entry: title is the package, message the activity
		// class, extra the label and icon the icon. Example: with preferredApps "a.B\nc.D", an
		// activity named c.D goes to appTargets and one named e.F to otherTargets.
		for (int i = 0; i <resInfos.size(); i++) {
			content = new DialogContent();
			content.title=resInfos.get(i).activityInfo.packageName;
		    content.message=resInfos.get(i).activityInfo.name;
			content.extra=resInfos.get(i).loadLabel(packManger).toString();
			content.icon=resInfos.get(i).loadIcon(packManger);
			boolean b=isListed(content.message,preferredApps);
			if(b){
				this.appTargets.add(content);
			}else{
                this.otherTargets.add(content);
			}
				
        }
	    // With any preferred target, page 0 shows those plus a trailing "gengduo" entry and hides
	    // the rest until it is picked. Example: 3 preferred matches give 4 cells on page 0.
	    if (this.appTargets.size() > 0){
			 for (int j = 0; j < this.appTargets.size(); j++) {
				 gridAdapters.get(0).items.add(this.appTargets.get(j));
			 }
			 DialogContent mContent = new DialogContent();
			 mContent.title="gengduo";
			 mContent.message="gengduo";
			 mContent.extra= "更多";
			 mContent.icon=context.getResources().getDrawable(R.drawable.fenxiangcd_genguo);

			 gridAdapters.get(0).items.add(mContent);
			 gridAdapters.get(0).notifyDataSetChanged();
		}else{
			 // With no receivers at all a toast is shown, yet the dialog still opens below with an
			 // empty grid.
			 if(this.otherTargets.size()==0){
		         Toast.makeText(context,"未发现有效打开方式", Toast.LENGTH_SHORT).show();
			 }else{
				 // With no preferred match the "gengduo" step is skipped and every target is paged
				 // right away.
				 paginateTargets();
			 }
		}

		gridAdapters.get(0).notifyDataSetChanged();
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Tapping the copy area shows the copied toast and closes the dialog.
		copyContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DensityUtil.showToast("已复制");
				dialog.dismiss();
			}
		});
	    dialog.show();
	    dialog.getWindow().setWindowAnimations(R.style.AnimBottoms);
    }
	/**
	 * Splits the newline-separated list in message with StringUtil.splitBetween and reports
	 * whether any piece equals title exactly, case included.
	 */
	private static boolean isListed(String title, String message) {
		String[] array;
		boolean result = false;
		array = StringUtil.splitBetween(message, "\n");
		for (int j = 0; j < array.length; j++) {
			if(title.equals(array[j])){
				result = true;
			}
		}
		return result;
	}
	 /**
	  * Page views in pager order; index k lines up with the adapter at index k in gridAdapters.
	  */
	 List< LinearLayout> pages = new ArrayList< LinearLayout>();
	 /**
	  * Builds one page: a four-column GridView filling a LinearLayout, with its own
	  * ShareListAdapter bound to itemListener, so eight entries fill two rows. The adapter is
	  * appended to gridAdapters here, so the caller must append the returned page to pages at once
	  * to keep both lists aligned.
	  */
	 private LinearLayout createPageLayout(){
		LinearLayout SimpleLinearLayout = new LinearLayout(context);
		GridView gridView = new GridView(context);
		gridView.setPadding(DensityUtil.dp2px(10),0,DensityUtil.dp2px(10),0);
		LinearLayout.LayoutParams gridViewLLP = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		SimpleLinearLayout.addView(gridView, gridViewLLP);
		gridView.setNumColumns(4);
		gridView.setVerticalSpacing(DensityUtil.dp2px(10));
		gridView.setHorizontalSpacing(0);
		gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		gridView.setFadingEdgeLength(0);
		ShareListAdapter sampleAdapter = new ShareListAdapter(context,this.itemListener);
		 gridAdapters.add(sampleAdapter);
		gridView.setAdapter(sampleAdapter);

		return SimpleLinearLayout;
	}

	 /**
	  * Resets pages and gridAdapters and creates the first page, so the pager starts with exactly
	  * one page; FilePageListener ties swipes to the indicator.
	  */
	 private void initViewPager(LinearLayout horizontalContainer){
		this.viewPager = new ViewPager(this.context);
		this.pages = new ArrayList< LinearLayout>();
		this.gridAdapters = new ArrayList<>();
		LinearLayout SimpleLinearLayout=createPageLayout();
		pages.add(SimpleLinearLayout);

		this.pagerAdapter = new FilePagerAdapter();
		this.viewPager.setAdapter(this.pagerAdapter);
		this.pagerAdapter.notifyDataSetChanged();
		viewPager.addOnPageChangeListener(new FilePageListener(this));
		horizontalContainer.addView(this.viewPager,  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}


	 List<ShareListAdapter> gridAdapters = new ArrayList<>();
 	 /**
 	  * Serves the prebuilt views in pages instead of creating them; the view itself is the item
 	  * key, hence the identity check in isViewFromObject. Its count grows only when
 	  * paginateTargets adds pages and notifies it.
 	  */
 	 final class FilePagerAdapter extends PagerAdapter
	 {
		 public int getCount()
		 {
			 return  pages.size();
		 }

		 public Object instantiateItem(ViewGroup CollectionView, int position)
		 {
			 CollectionView.addView(pages.get(position));
			 return pages.get(position);
		 }

		 public void destroyItem(ViewGroup container, int position, Object object)
		 {
			 container.removeView((View)object);
		 }

		 public boolean isViewFromObject(View arg0, Object arg1)
		 {
			 return arg0 == arg1;
		 }
	 }


	 /**
	  * Repaints the old dot as unselected and the dot at position as selected, then records
	  * position. Does nothing before setupIndicator has added dots; if an index has no child, the
	  * exception is caught and logged and currentIndex is not updated.
	  */
	 public final void highlightIndicator(int position) {
		 if(indicatorLayout.getChildCount()>0){
			 try{
				 View view1 = indicatorLayout.getChildAt(currentIndex);
				 view1.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(1), unselectedColor, unselectedColor));
				 View view2 = indicatorLayout.getChildAt(position);
				 view2.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(1), selectedColor, selectedColor));
				 currentIndex = position;
			 }
			 catch (Exception localException) {
				 localException.printStackTrace();
			 }
		 }
	 }

	 /**
	  * Swaps the colours for the app colour resource and gray, then rebuilds one 8x2 dp dot per
	  * pager page with a 4 dp right margin, each drawn unselected. It reads the page count, so it
	  * must run after pages are added.
	  */
	 private void setupIndicator(){
		 int green=context.getResources().getColor(R.color.appzhuse);

		 int gray=Color.parseColor("#999999");

		 selectedColor=green;
		 unselectedColor=gray;

		 indicatorLayout.removeAllViews();
		 for (int i = 0; i < pagerAdapter.getCount(); i++) {
			 View localView = new View(context);
			 LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(8), DensityUtil.dp2px(2));
			 localLayoutParams.rightMargin = DensityUtil.dp2px(4);
			 localView.setLayoutParams(localLayoutParams);
			 indicatorLayout.addView(localView);
			 localView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(1), unselectedColor, unselectedColor));
		 }
	 }

	 // moves all targets into the list and spreads them over pages of 8
	 public final void paginateTargets() {
		 // Appends otherTargets after the preferred ones, so appTargets becomes the full list in
		 // display order.
		 for (int i = 0; i < this.otherTargets.size(); i++) {
			 this.appTargets.add(this.otherTargets.get(i));
		 }

		 // Page count is the ceiling of size / 8. Example: 19 targets give 19 / 8 = 2 with
		 // remainder 3, so 3 pages.
		 int TOTALRATIO = this.appTargets.size() / 8;
		 if (this.appTargets.size() % 8 > 0) {
			 TOTALRATIO = 1 + TOTALRATIO;
		 }

		 // Starts at 1 because page 0 already exists; each new page also adds its adapter to
		 // gridAdapters.
		 for (int j = 1; j < TOTALRATIO; j++) {
			 LinearLayout simpleLinearLayout = createPageLayout();
			 pages.add(simpleLinearLayout);
		 }

		 // Emptying page 0 drops the "gengduo" entry and the preferred entries it already showed;
		 // pages made above start empty.
		 this.gridAdapters.get(0).items = new ArrayList();
		 // Page k receives the existing entries k*8 to k*8+7. Example: with 19 targets page 2 gets
		 // indices 16, 17 and 18. With no targets the count stays at one page and page 0 stays
		 // empty.
		 for (int k = 0; k < this.pagerAdapter.getCount(); k++) {
			 for (int l = 0; l < 8; l++) {
				 int i1 = l + k * 8;
				 if (i1 < this.appTargets.size()) {
					 this.gridAdapters.get(k).items.add(this.appTargets.get(i1));
				 }
			 }
			 this.gridAdapters.get(k).notifyDataSetChanged();
		 }
		 this.pagerAdapter.notifyDataSetChanged();
		 // Dots are rebuilt only after the page count is final, then the first is marked selected.
		 setupIndicator();
		 highlightIndicator(0);
	 }
     boolean multiple;

   /**
    * Does nothing before a dialog has been built; otherwise dismisses the most recent one.
    */
   public final void dismiss() {
	  if(null!=dialog){
		dialog.dismiss();
	  }
   }

	String saveDir="";
	File tempDir;
	File cacheDir;
	int pendingTaps=0;
	int retryCount=0;
	int counter=0;
	boolean isSending=false;
}
