/*
 * Builds and shows a bottom-anchored dialog listing the activities that accept plain text through
 * ACTION_SEND, paged as four-column grids, with copy actions that put the text on the clipboard.
 * showShareDialog fills page one with preferred targets plus a "gengduo" entry, or pages every
 * target at once when none is preferred. paginateTargets merges all targets into pages of eight
 * and rebuilds the indicator dots, which SharePageListener keeps in step through
 * highlightIndicator. Picking a target closes the dialog and starts that activity for a result;
 * pages and gridAdapters share indices throughout.
 */
package com.lormemex.share.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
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

import com.d.a.DensityUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;

import java.util.ArrayList;
import java.util.List;

public final class ShareDialogHelper {
   
	Context context=null;
	public TextView cancelButton;


    public TextView copyButton;

	 LinearLayout copyContainer;
	 
	 LinearLayout horizontalContainer;
    ViewPager viewPager;
    SharePagerAdapter pagerAdapter;
    LinearLayout indicatorLayout;

    /**
     * Index of the dot painted as selected; highlightIndicator unpaints it before marking a new
     * one.
     */
    int currentIndex;
	/**
	 * Preferred targets at first; after paginateTargets, the full list with preferred entries
	 * first.
	 */
	List<DialogContent> appTargets;
    /**
     * Non-preferred targets, shown only after paginateTargets merges them in.
     */
    List<DialogContent> otherTargets;
	Dialog dialog;
	Intent shareIntent;
	public ShareDialogHelper(Context mContext){
         context=mContext;
	}


    /**
     * Every page's adapter calls this with the package as title and activity class as message. The
     * "gengduo" sentinel pages the list and returns; any other pick needs an Activity context, and
     * an exception from the cast or launch propagates to the caller.
     */
    public OnTargetPickedListener itemListener = new OnTargetPickedListener() {
			@Override
			public final void onTargetPicked(String title, String message) {
				// the "more" entry expands the list to all targets
				if (title.equals("gengduo") && message.equals("gengduo")) {
					paginateTargets();
					return;
				}
				ComponentName componentName = new ComponentName(title, message);
				dialog.dismiss();
				shareIntent.setComponent(componentName);
                ((Activity)context).startActivityForResult(shareIntent, 998);
			}
		};
    /**
     * Starting colours; setupIndicator overwrites both before dots are drawn.
     */
    int selectedColor = Color.parseColor("#0BB306");
	int unselectedColor = Color.parseColor("#999999");
	  RelativeLayout contentView;

    // preferredApps: newline-separated activity names shown first
    public final void showShareDialog(String shareTextMsg,
                                String preferredApps) {

		// Stored before the listeners are attached because both copy handlers read shareText when
		// tapped.
		shareText=shareTextMsg;
		dialog=new Dialog(context,R.style.ok_ios_custom_dialog);
		contentView=(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.okfengxiangfakai, null);
	    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full-width content sized to the
	    // grid.
	    dialog.setContentView(contentView, new LinearLayout.LayoutParams(-1, -2));
	    android.view.WindowManager.LayoutParams localLayoutParams2 = dialog.getWindow().getAttributes();
	    if (localLayoutParams2 != null)
	    {
	      localLayoutParams2.gravity = 80;
	      localLayoutParams2.width = -1;
	    }

	    cancelButton = (TextView) contentView.findViewById(R.id.fenxiangquxiao);
        copyButton = (TextView) contentView.findViewById(R.id.fenxiangquxiao2);
        // Copies the share text only while this button's text equals "复制"; with any other text it
        // just closes the dialog.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				if(copyButton.getText().toString().equals("复制")){
					DensityUtil.copyToClipboard(shareText);
					DensityUtil.showToast("已复制");
				}
				dialog.dismiss();
            }
        });
	    copyContainer=(LinearLayout)contentView.findViewById(R.id.fx_fuzhi);
		horizontalContainer=(LinearLayout)contentView.findViewById(R.id.hengxiang);
		indicatorLayout=(LinearLayout)contentView.findViewById(R.id.zhishiqi);
		// Must precede filling the targets, since it creates page 0 and its adapter used below.
		initViewPager(horizontalContainer);

	    shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"分享");
        shareIntent.putExtra(Intent.EXTRA_TEXT,shareTextMsg);
		PackageManager packManger=context.getPackageManager();
        List<ResolveInfo> resInfos = packManger.queryIntentActivities(shareIntent,0);
		this.appTargets=new ArrayList<DialogContent>();
        this.otherTargets=new ArrayList<DialogContent>();
		DialogContent content = null;
     
		// One entry per resolved activity: package as title, class as message, label as extra.
		// Example: with preferredApps "a.B\nc.D", activity c.D lands in appTargets and e.F in
		// otherTargets.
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
	    // Any preferred match puts those entries plus the "gengduo" entry on page 0. Example: 2
	    // matches give 3 cells.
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
			 // No receivers: a toast appears and the dialog still opens with an empty grid.
			 if(this.otherTargets.size()==0){
		         Toast.makeText(context,"未发现有效打开方式", Toast.LENGTH_SHORT).show();
			 }else{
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
    	// The copy area is made visible and copies the text on every tap before closing.
    	copyContainer.setVisibility(View.VISIBLE);
		copyContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DensityUtil.copyToClipboard(shareText);
				DensityUtil.showToast("已复制");
				dialog.dismiss();
			}
		});
	    dialog.show();
	    dialog.getWindow().setWindowAnimations(R.style.AnimBottoms);
    }
	/**
	 * Splits message on newlines with StringUtil.splitBetween and returns true when any piece
	 * exactly equals title.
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
	 List< LinearLayout> pages = new ArrayList< LinearLayout>();
	/**
	 * One page is a four-column GridView with its own adapter, so eight entries make two rows. The
	 * adapter is added to gridAdapters here, and the caller must add the page to pages right after
	 * to keep indices aligned.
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
	  * Starts the pager with a single page and fresh lists; SharePageListener links page changes
	  * to the dots.
	  */
	 private void initViewPager(LinearLayout horizontalContainer){
		this.viewPager = new ViewPager(this.context);
		this.pages = new ArrayList< LinearLayout>();
		this.gridAdapters = new ArrayList<>();
		LinearLayout SimpleLinearLayout=createPageLayout();
		pages.add(SimpleLinearLayout);

		this.pagerAdapter = new SharePagerAdapter();
		this.viewPager.setAdapter(this.pagerAdapter);
		this.pagerAdapter.notifyDataSetChanged();
		viewPager.addOnPageChangeListener(new SharePageListener(this));
		horizontalContainer.addView(this.viewPager,  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	String shareText = "";
	List<ShareListAdapter> gridAdapters = new ArrayList<>();
 	 /**
 	  * Hands out the prebuilt page views; identity comparison in isViewFromObject works because
 	  * each view is its own item key.
 	  */
 	 final class SharePagerAdapter extends PagerAdapter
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
	  * Unpaints the dot at currentIndex, paints the one at position, then stores position. Skipped
	  * while no dots exist; a missing child throws, which is caught and logged without updating
	  * currentIndex.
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
	  * Uses the app colour resource and gray, and draws one unselected 8x2 dp dot per page with a
	  * 4 dp gap; it must follow any change to the page count.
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
		 // Preferred entries stay first, with the rest appended in query order.
		 for (int i = 0; i < this.otherTargets.size(); i++) {
			 this.appTargets.add(this.otherTargets.get(i));
		 }

		 // Ceiling division by 8. Example: 16 targets give exactly 2 pages, 17 give 3.
		 int TOTALRATIO = this.appTargets.size() / 8;
		 if (this.appTargets.size() % 8 > 0) {
			 TOTALRATIO = 1 + TOTALRATIO;
		 }

		 // Page 0 already exists, so only pages 1 onward are created.
		 for (int j = 1; j < TOTALRATIO; j++) {
			 LinearLayout simpleLinearLayout = createPageLayout();
			 pages.add(simpleLinearLayout);
		 }

		 // Clearing page 0 removes the "gengduo" entry before it is refilled.
		 this.gridAdapters.get(0).items = new ArrayList();
		 // Page k takes entries k*8 through k*8+7 that exist. Example: with 17 targets page 2
		 // holds only index 16.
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
		 setupIndicator();
		 highlightIndicator(0);
	 }

	 /**
	  * Does nothing before showShareDialog has built a dialog.
	  */
	 public final void dismiss(){
    	 if(null!=dialog){
			 dialog.dismiss();
		 }
	 }
}
