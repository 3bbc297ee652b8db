/*
 * Lets the user pick a folder. The breadcrumb RecyclerView holds the path from the app's cache
 * directory to the current folder, and the ListView shows that folder's subdirectories, excluding
 * names starting with ".", sorted by name. Tapping a subfolder appends it to the path and loads
 * it; tapping a breadcrumb trims the path back to that entry and reloads. The "more" button
 * returns the last breadcrumb's url in the "lujing" extra with RESULT_OK. The page registers with
 * ActivityRegistry under a counter-based tag and unregisters in finish and onDestroy.
 */
package com.cymetor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.shipei.okLinearLayoutManager;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evlenia.bwe.ActivityRegistry;
import com.evlenia.bwe.R;
import com.evlenia.bwe.StatusBarHelper;
import com.evlenia.bwe.okActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wenjianxuanze extends okActivity implements 	BreadcrumbAdapter.OnCrumbClickListener {
	
	LinearLayout rootLayout;
	TextView titleView;
	TextView moreButton;
	FolderListAdapter folderAdapter;
	RecyclerView breadcrumbView;
	BreadcrumbAdapter breadcrumbAdapter;
	ListView folderList;
	
	
	/**
	 * The key used for both register and unregister; it is empty until onCreate builds it.
	 */
	String pageTag = "";
	public void onDestroy() {
		super.onDestroy();
		AlibcTradeSDK.destory();
		ActivityRegistry.getInstance().unregister(pageTag);
	
		
	}
	/**
	 * Unregisters as soon as the page finishes, without waiting for onDestroy, which unregisters
	 * the same tag again.
	 */
	public void finish() {
		super.finish();
		ActivityRegistry.getInstance().unregister(pageTag);
		
		
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// The tag is "MainActivity" followed by the registry's counter value.
		pageTag = "MainActivity"+ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageTag , this);
		
		
		
		setContentView(R.layout.shoucang);
		StatusBarHelper.applyImmersive(this,new View[]{findViewById(R.id.chenjin)});


		titleView = (TextView)findViewById(R.id.biaoti);
		titleView.setTextColor(ContextCompat.getColor(this,R.color.fenggezhuse2));//  当前页面顶部字体颜色
		titleView.setText("");
		
		moreButton = (TextView)findViewById(R.id.gengduo);
		
		moreButton.setText("");
		moreButton.setBackgroundColor(Color.TRANSPARENT);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View p0) {
				
				Intent ttttttt= new Intent();
				// The last breadcrumb is the folder currently listed, so its url is the path
				// returned. items is never empty here, because onCreate adds the root entry and
				// onCrumbClick always keeps index p1.
				ttttttt.putExtra("lujing", breadcrumbAdapter.items.get(breadcrumbAdapter.items.size()-1).get("url"));
				Wenjianxuanze.this.setResult(RESULT_OK ,ttttttt );
				Wenjianxuanze.this.finish();
				
			}
		});
		
		
		
		ImageView backView = (ImageView)findViewById(R.id.houtui);
		backView.setColorFilter(ContextCompat.getColor(this,R.color.fenggezhuse2)); // 返回按钮颜色
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View p0) {
				Wenjianxuanze.this.finish();
				
			}
			
		});
		
		rootLayout = (LinearLayout)findViewById(R.id.root);
		
		
		rootLayout.setBackgroundColor(Color.parseColor(""));     //list背景色
		
		folderList = new ListView(Wenjianxuanze.this);
		folderList.setDivider(new ColorDrawable(Color.parseColor("")));   //列表分割线
		folderList.setDividerHeight(1);
		folderList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		folderList.setFadingEdgeLength(0);
		folderAdapter = new FolderListAdapter(Wenjianxuanze.this);
		folderList.setAdapter(folderAdapter);
		
		
		breadcrumbView = new RecyclerView(Wenjianxuanze.this);

		try {
			AppUtils.disableItemAnimations(breadcrumbView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		breadcrumbView.setVerticalScrollBarEnabled(false);
		okLinearLayoutManager linearLayoutManager = new okLinearLayoutManager(Wenjianxuanze.this);
	    linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
	    breadcrumbView.setLayoutManager(linearLayoutManager);
		breadcrumbAdapter = new BreadcrumbAdapter(Wenjianxuanze.this, Wenjianxuanze.this);
		breadcrumbView.setAdapter(breadcrumbAdapter);
		// The breadcrumb strip is full width and 30dp high, converted to pixels by DensityUtil.
		rootLayout.addView(breadcrumbView,  ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(30));
		
		
		View lineView = new View(Wenjianxuanze.this);
		lineView.setBackgroundColor(Color.parseColor(""));    //顶部 导航 线条颜色
		// A width of -1 equals MATCH_PARENT; the height is 1 pixel.
		rootLayout.addView(lineView, -1, 1);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Weight 1 lets the list take all the height left below the breadcrumb and the line.
		lp.weight = 1;
		rootLayout.addView(folderList, (LinearLayout.LayoutParams)lp);
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick( AdapterView<?> parent,  View view,  final int position, long p4) {
				// Pushes the tapped folder onto the path, then loads its contents; the entry's url
				// is the folder's full path from loadFolder.
				breadcrumbAdapter.items.add(createEntry(folderAdapter.items.get(position).get("name"), folderAdapter.items.get(position).get("url")));
				breadcrumbAdapter.refresh();
				loadFolder(folderAdapter.items.get(position).get("url"));
				
			}
			
		});
		
		// The root entry is the app's own cache directory. onCrumbClick(0) then trims the path to
		// that single entry and loads it.
		breadcrumbAdapter.items.add(createEntry("", StorageUtils.getOwnCacheDirectory(this, "").toString()));
		breadcrumbAdapter.selectedPosition = 0;
		onCrumbClick(- 1 + 1);
		
	}
	/**
	 * Builds a new list on each call, so old rows never mix with new ones. A missing path or
	 * non-directory gives an empty list, and a null from listFiles after an I/O error is treated
	 * as empty.
	 */
	public final void loadFolder(String ml) {
		File folder = new File(ml);
		folderAdapter.items=new ArrayList();
		Map<String ,File> folders = new HashMap<String, File>();
		List<String> names = new ArrayList();
    	if(folder.exists() && folder.isDirectory()){
    		File[] files = folder.listFiles();
    		if (files == null) files = new File[0];
    		for(File file: files){
    			// Only directories are kept, and names starting with "." are skipped as hidden.
    			if(file.isDirectory() && !file.getName().startsWith(".")){
    				folders.put(file.getName(), file);
    				names.add(file.getName());
    			}
    		}
    	}
    	// String order is case-sensitive, so "B" sorts before "a". Names within one directory are
    	// unique, so the map lookup below finds each name's File.
    	Collections.sort(names);
    	for(int i= 0; i < (names.size()); i++){
    		
    		folderAdapter.items.add(createEntry(names.get(i),folders.get(names.get(i)).toString()));
    	}
    	if(folderAdapter.items.size() > 0){
    		// Moves the list back to the top so a newly opened folder does not keep the previous
    		// scroll position.
    		folderList.setSelection(0);
    	}
    	folderAdapter.notifyDataSetChanged();
	}
	public static Map<String, String> createEntry(String name, String url){
		Map<String, String> entry = new HashMap<String, String>();
		entry.put("name", name);
		entry.put("url", url);
		return entry;
	}
	
	@Override
	public final void onCrumbClick(final int p1) {
		
		// p1 must be a valid index. For a path [root, A, B, C], p1 = 1 removes C and B, leaves
		// [root, A] and loads A.
		while(breadcrumbAdapter.items.size() > (p1+1)){
			breadcrumbAdapter.items.remove(breadcrumbAdapter.items.size() - 1);
		}
		breadcrumbAdapter.refresh();
		loadFolder(breadcrumbAdapter.items.get(p1).get("url"));
		
	}
	
}
