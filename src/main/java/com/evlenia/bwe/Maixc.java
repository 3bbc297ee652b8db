/*
 * Shows either a staggered coupon feed or a single-item album page inside a one-page
 * JazzyViewPager; which one depends on whether the launching Intent carries an item_id. Tapping a
 * feed item moves a VerticalViewPager into a black full-screen container. That pager's pages are
 * built from the same list the feed uses (feedPage.adapter.items), so both pagers share one data
 * source and one position numbering. Playback goes through the handler: message 1 schedules
 * message 2 ten milliseconds later, and message 2 moves the single videoPlayer into the current
 * page's video_view. Swiping the vertical pager scrolls the feed grid to match and pages in more
 * items near the end. The back key, onPause and exitFullscreen release the player.
 */
package com.evlenia.bwe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.database.BrowseRecordDatabase;
import com.selrorio.keshi.RefreshRunnable;
import com.selrorio.keshi.VerticalViewPager;
import com.selrorio.keshi.ok买家相册;
import com.selrorio.keshi.StaggeredFeedRefresher;
import com.selrorio.keshi.StaggeredFeedView;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.ShortUrlConverter;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ProductAdapter3;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsqdlb.util.StringUtil;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.brineto.okvitamiomg.ok可视播放器;
import com.cymetor.DownloadService;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Maixc extends okActivity {
	LinearLayout rootLayout;
	public JazzyViewPager jazzyPager;
	/**
	 * Pages of the outer pager; onCreate re-creates this list and adds exactly one view, which
	 * matches the single tab title.
	 */
	ArrayList<View> pageViewList = new ArrayList<View>();
	
	StaggeredFeedView feedPage;
	ok买家相册 itemPage;
	LoadingDialog loadingDialog;
	String keyword,categoryId;
	ContainerPagerAdapter containerAdapter;
	ProductPagerAdapter productAdapter;
	/**
	 * One title per outer page, handed to tabLayout.setViewPager; its length has to match
	 * pageViewList's size.
	 */
	String[] tabTitles = {"抖券"};
	String[] tabTypes = {"2"};
	SlidingTabLayout tabLayout;
	/**
	 * Built in onCreate from the registry counter and reused by onDestroy and finish to unregister
	 * this instance.
	 */
	String activityKey = "";
	TextView titleView;
	String itemId = "";
	LinearLayout tabContainer;
	/**
	 * currentIndex is the feed position the handler should play next; playingIndex is the position
	 * whose page last received the player and whose thumbnail is restored when playback moves on.
	 */
	public int currentIndex = 0;
	public int playingIndex = 0;
	Animation slideInAnimation;
	ok可视播放器 videoPlayer;
	GoodsRequest buyRequest;
	/**
	 * Maps vertical-pager position to the view inflated for it; instantiateItem overwrites entries
	 * and destroyItem leaves them, so a lookup yields the latest view inflated for that position.
	 */
	Map<Integer, View> pageViews;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The same key is passed to unregister in both finish and onDestroy.
		activityKey = "Maixc"+ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(activityKey, this);
		setContentView(R.layout.maijiaxiu);
		StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
		Bundle extras = getIntent().getExtras();
		// A null extras Bundle makes getString throw, and the catch then also falls back to an
		// empty itemId, as a missing key does.
		try{
			itemId = extras.getString("item_id");
			if(itemId==null){itemId = "";}
		}catch(Exception y){y.printStackTrace();itemId = "";}
		titleView = (TextView)findViewById(R.id.biaoti);
		titleView.setVisibility(View.VISIBLE);
		// An empty itemId selects feed mode; any other value selects the single-item album mode,
		// both for the title here and for the page added below.
		if(itemId.length()==0){
			titleView.setText("抖券");
		}else{
			titleView.setText("小蓝鲸买家秀");
		}
		ImageView houtui = (ImageView) findViewById(R.id.houtui);
		houtui.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				finish();
			}
		});
		jazzyPager = new JazzyViewPager(this);
		pageViewList = new ArrayList<View>();
		rootLayout = (LinearLayout) (this)
				.findViewById(R.id.root);
		tabContainer = (LinearLayout)findViewById(R.id.tab);
		// Both pages are built in either mode because later steps (posting refreshes, the item
		// click listener, the vertical pager's adapter) read feedPage unconditionally.
		itemPage =new ok买家相册(this,itemId,categoryId);
		feedPage = new StaggeredFeedView(this,keyword,categoryId);//打开开始抖券
		// Only one of the two pages enters the outer pager.
		if(itemId.length()==0){
			pageViewList.add(feedPage);
		}else{
			pageViewList.add(itemPage);
		}
		containerAdapter = new ContainerPagerAdapter();
		jazzyPager.setAdapter(containerAdapter);
		tabLayout = (SlidingTabLayout) SlidingTabLayout.inflate(this, R.layout.layout_tab_bj, null);
        // No selection handling is needed while the pager has a single page.
        tabLayout.setOnTabSelectListener(new com.lormemex.zsq.tab.listener.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int i) {
            }
        });

        tabLayout.setTabSpaceEqual(false);
        tabLayout.setIndicatorColor(Color.parseColor("#000000"));
        tabLayout.setTextSelectColor(Color.parseColor("#000000"));
        tabLayout.setTextUnselectColor(Color.parseColor("#666666"));
        tabLayout.setTabPadding(10);
        tabLayout.setTextsize(16);
        tabLayout.setIndicatorGravity(Gravity.BOTTOM);

		//设置tabLayout与Viewpager居中
        try {
            // The tab strip's first child is centred and stretched; if it is not a LinearLayout
            // with FrameLayout params, the cast exception is caught and the default layout is
            // kept.
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            linearLayout.setGravity(Gravity.CENTER);

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
            e.printStackTrace();
        }

			tabLayout.setViewPager(jazzyPager, tabTitles);
			// The pager is created in code rather than inflated, so it has to be added to the root
			// layout by hand.
			rootLayout.addView(jazzyPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// 初始化数据容器
		if (!itemPage.noMoreData) {
			// The flag is set before posting so this guard marks the load as started; feedPage
			// below uses the same pattern with isLoading.
			itemPage.noMoreData = true;
			// post defers the refresh until the refresh layout is attached to a window.
			itemPage.refreshLayout.post(new RefreshRunnable(itemPage));
		}
		if (!feedPage.isLoading) {
			feedPage.isLoading = true;
			feedPage.refreshLayout.post(new StaggeredFeedRefresher(feedPage));
		}
		// The listener uses verticalPager and playerContainer, which are assigned further down in
		// onCreate; clicks are delivered only after onCreate returns.
		feedPage.adapter.listener = new ProductAdapter3.ProductClickListener() {
			@Override
			public void onItemClick(final int position) {
				// 切换到沉浸式播放页
				verticalPager.setCurrentItem(position);

				// A null fullscreenView means the player container is hidden. The pager is
				// detached from any earlier parent first, since addView throws
				// IllegalStateException for a view that already has a parent.
				if (fullscreenView == null) {
					FrameLayout decor = (FrameLayout) getWindow().getDecorView();
					ViewParent parent = verticalPager.getParent();
					if (parent != null) {
						((ViewGroup) parent).removeView(verticalPager);
					}
					playerContainer.setBackgroundColor(Color.BLACK);
					playerContainer.setVisibility(View.VISIBLE);
					playerContainer.addView(verticalPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					fullscreenView = verticalPager;
					// false hides the status bar (see setFullscreen).
					setFullscreen(false);
				}

				// 播放视频
				currentIndex = position;
				currentPage = position;
				// Clearing both pending messages before sending 1 collapses rapid taps into one
				// play request.
				handler.removeMessages(2);
				handler.removeMessages(1);
				handler.sendEmptyMessage(1);
			}
		};
		playerContainer = (RelativeLayout) findViewById(R.id.bofangqirongqi);
		verticalPager = new VerticalViewPager(this);
		verticalPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only records the page; playback reacts later, when scrolling settles.
				selectedPage = position;
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				// A drag that springs back to the page already playing changes nothing.
				if(currentPage==selectedPage){
					return;
				}
				// State 0 is ViewPager.SCROLL_STATE_IDLE. The old page's cover is restored and the
				// player detached, then the feed grid is scrolled to the same index so it stays in
				// step with the vertical pager.
				if(state==0){
					// 切换页
					if(pageViews.get(playingIndex)!=null){pageViews.get(playingIndex).findViewById(R.id.thumb).setVisibility(View.VISIBLE);}
					ViewParent parent = videoPlayer.getParent();
					if (parent != null) {
						ViewGroup vg = (ViewGroup) parent;
						vg.removeView(videoPlayer);
					}

					// 列表同步滚动，接近末尾时加载下一页
					int target = selectedPage;
					((StaggeredGridLayoutManager) feedPage.recyclerView.getLayoutManager()).scrollToPositionWithOffset(target, 0);
					// Paging is triggered once the idle page is within the last three items, e.g.
					// with 40 items from index 38 on, while the feed has more (hasMore); the
					// isLoadingMore flag keeps a second request from starting before the first finishes.
					if (!feedPage.isLoadingMore && feedPage.hasMore && target > feedPage.adapter.items.size() - 3) {
						feedPage.isLoadingMore = true;
						// Assumes 20 items per server page: with 40 items, 40/20+1 requests page
						// 3; integer division gives 3 for 45 items as well.
						int nextPage = feedPage.adapter.items.size() / 20 + 1;
						feedPage.loader.loadPage(nextPage);
					}
					// Both indices move to the settled page so the next idle event for it is
					// ignored and the handler plays it.
					currentIndex = selectedPage;
					currentPage = selectedPage;
					// 播放视频
					handler.removeMessages(2);
					handler.removeMessages(1);
					handler.sendEmptyMessage(1);
				}
			}
		});
		// Raw HashMap filling the pageViews map declared above.
		pageViews = new HashMap();
		productAdapter = new ProductPagerAdapter();
		verticalPager.setAdapter(productAdapter);
		videoPlayer = new ok可视播放器(this, new ok可视播放器.VideoPlayerListener() {
			@Override
			public void onVideoStart() {
				// Runs only if the page that received the player still has a map entry; hides its
				// cover and spinner once frames are showing.
				if(pageViews.get(playingIndex)!=null){
					pageViews.get(playingIndex).findViewById(R.id.thumb).setVisibility(View.GONE);
					pageViews.get(playingIndex).findViewById(R.id.progress).setVisibility(View.GONE);
					// 播放视频
					if(pageViews.get(playingIndex).findViewById(R.id.shangpin).getVisibility()==View.GONE){
						// The panel is revealed with the slide-in only while GONE, so the
						// animation plays once per inflated page view.
						pageViews.get(playingIndex).findViewById(R.id.shangpin).setVisibility(View.VISIBLE);//没显示开始悬浮窗
						pageViews.get(playingIndex).findViewById(R.id.shangpin).startAnimation(slideInAnimation);
					}
				}
			}
			@Override
			public void onMaskClick() {
			}
		});
		// Loaded after the player is created; onVideoStart reads it only once playback begins,
		// which is after onCreate.
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.ok_xinshangpin_slide_in_top);

		feedPage.listener = new StaggeredFeedView.OnLoadedListener() {
			@Override
			public void onLoaded() {
				// A finished feed load changes getCount of the vertical pager's adapter; ViewPager
				// throws IllegalStateException if the count changes without this notification.
				productAdapter.notifyDataSetChanged();
			}
		};
		loadingDialog = new LoadingDialog(this);
	}
	/**
	 * A transparent filter leaves the icon in its own colours for the collected state; white tints
	 * it otherwise. Static so the network callbacks can call it through the class name.
	 */
	public static void updateFavoriteIcon(boolean collected, ImageView img, TextView text) {
		if (collected) {
			img.setColorFilter(Color.TRANSPARENT);
			text.setText("已收藏");
		} else {
			img.setColorFilter(Color.WHITE);
			text.setText("收藏");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here as well covers destruction that was not preceded by an explicit
		// finish call.
		ActivityRegistry.getInstance().unregister(activityKey);
	}
	
	@Override
	public void finish() {
    	super.finish();
    	ActivityRegistry.getInstance().unregister(activityKey);
	}
	
	/**
	 * Serves the fixed pageViewList to the outer pager.
	 */
	final class ContainerPagerAdapter extends PagerAdapter {
		private ContainerPagerAdapter() {
		}
		@Override
		public int getCount() {
			return pageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// JazzyViewPager can wrap a page in an OutlineContainer, so a wrapped page is matched
			// through its first child.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are created once in onCreate and only added and removed here, never rebuilt.
			View page1 = pageViewList.get(position);
			// -1 is the value of MATCH_PARENT, so this width equals the height argument.
			container.addView(page1, -1, ViewGroup.LayoutParams.MATCH_PARENT);
			// Registers the page so destroyItem can find it by position, wrapped or not.
			jazzyPager.setObjectForPosition(page1, position);
			return page1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(jazzyPager.findViewFromObject(position));
		}
	}
	protected static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT
	);
	RelativeLayout playerContainer;
	/** 全屏时视频加载view */
	private FrameLayout fullscreenHolder;
	/**
	 * Non-null while the vertical pager is shown full screen; the back key, onResume and
	 * exitFullscreen branch on it.
	 */
	View fullscreenView;
	/**
	 * dispatchMessage is overridden, so every message passes through this code after the default
	 * dispatch.
	 */
	Handler handler = new Handler() {

		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Message 1 only schedules message 2 ten milliseconds later; any other message, in
			// practice 2, performs the play.
			if (msg.what == 1) {
				handler.sendEmptyMessageDelayed(2, 10);
			}else{
				handler.removeMessages(2);
				try {
					// A missing good_vid or an out-of-range currentIndex throws and is caught
					// below; an empty good_vid plays nothing.
					String vdefu = feedPage.adapter.items.get(currentIndex).getString("good_vid");
					if (vdefu.length() > 0) {
						ViewParent parent2 = videoPlayer.getParent();
						if (parent2 != null) {
							ViewGroup vg = (ViewGroup) parent2;
							vg.removeView(videoPlayer);
						}
						// ViewPager keeps only pages near the current one, so if no view exists
						// for currentIndex nothing plays and playingIndex stays unchanged.
						if(pageViews.get(currentIndex)!=null){
							playingIndex = currentIndex;
							// 播放视频
							pageViews.get(playingIndex).findViewById(R.id.progress).setVisibility(View.VISIBLE);
							((LinearLayout) pageViews.get(currentIndex).findViewById(R.id.video_view)).addView(videoPlayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							// The player goes into this page's video_view after leaving its
							// previous parent, and the stored video value passes through
							// GoodsRequest.toAbsoluteUrl before reaching it.
							String rawurl =  GoodsRequest.toAbsoluteUrl(vdefu);
							videoPlayer.setVideoPath(rawurl);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/** 退出全屏,显示状态栏 */
	private void exitFullscreen() {
		// Returns at once if not full screen; otherwise it cancels pending plays, restores the
		// cover, releases the player and shows the status bar again.
		if (fullscreenView == null) return;
		handler.removeMessages(2);
		handler.removeMessages(1);
		try {
			if(pageViews.get(playingIndex)!=null){pageViews.get(playingIndex).findViewById(R.id.thumb).setVisibility(View.VISIBLE);}
			if(pageViews.get(currentIndex)!=null){videoPlayer.release();}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setFullscreen(true);
		fullscreenHolder = null;
		fullscreenView = null;
		// verticalPager stays inside playerContainer; the next item tap detaches it and adds it
		// again.
		playerContainer.setVisibility(View.GONE);
	}
	/** 为 true 时显示状态栏，为 false 时隐藏状态栏进入全屏 */
	private void setFullscreen(boolean enabled) {
		// true shows the status bar and false hides it, as the doc comment above states.
		if (enabled) {
			clearFullscreenFlag();
		} else {
			setFullscreenFlag();
		}
	}
	private void setFullscreenFlag(){
		// FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so each method clears one flag
		// before setting the other.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	private void clearFullscreenFlag(){
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键：全屏时先退出全屏，否则关闭页面
			if (fullscreenView != null) {
				exitFullscreen();
			} else {
				finish();
			}
			return true;
		}
		// Other keys report unhandled without calling super.
		return false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so MobclickAgent
		// pairs the two.
		MobclickAgent.onPageEnd("Tuwenliulan");//友盟统计
		MobclickAgent.onPause(this);
		// Pending plays are cancelled and the player released so nothing keeps playing while the
		// activity is paused.
		handler.removeMessages(2);
		handler.removeMessages(1);
		try {
			if(pageViews.get(playingIndex)!=null){pageViews.get(playingIndex).findViewById(R.id.thumb).setVisibility(View.VISIBLE);}
			if(pageViews.get(currentIndex)!=null){videoPlayer.release();}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Tuwenliulan");
		MobclickAgent.onResume(this);
		handler.removeMessages(2);
		handler.removeMessages(1);
		// Playback restarts only if full screen was showing; message 1 replays currentIndex
		// through the handler.
		if (fullscreenView != null) {
			handler.sendEmptyMessage(1);
		}
	}
	/**
	 * Position last requested to play, compared with selectedPage, the position last reported by
	 * onPageSelected.
	 */
	int currentPage = 0;
	int selectedPage = 0;
	VerticalViewPager verticalPager;
	/**
	 * One full-screen page per feed item, so its count follows the feed list.
	 */
	final class ProductPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return feedPage.adapter.items.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container,final int position) {
			// A new view is inflated on every call, and the map entry for this position is
			// replaced.
			final View tiktok = LayoutInflater.from(Maixc.this).inflate(R.layout.item_tik_tok, null, false);
			pageViews.put(position, tiktok);
			final MaterialProgressBarx progress = (MaterialProgressBarx) tiktok.findViewById(R.id.progress);
			ImageView thumb = (ImageView) tiktok.findViewById(R.id.thumb);
			TextView authorNameTextView = (TextView) tiktok.findViewById(R.id.authorNameTextView);
			TextView authorContentTextView = (TextView) tiktok.findViewById(R.id.authorContentTextView);
			ImageView imageView = (ImageView) tiktok.findViewById(R.id.xq_pinglun_user_img);
			TextView songNameMTextView = (TextView) tiktok.findViewById(R.id.songNameMTextView);
			TextView goumai_text = (TextView) tiktok.findViewById(R.id.goumai_text);
			View moneyTvBj = (View) tiktok.findViewById(R.id.view_detail_head_item_moneyTv_bj);
			TextView moneyTv = (TextView) tiktok.findViewById(R.id.view_detail_head_item_moneyTv);

			View quan_bj = (View) tiktok.findViewById(R.id.quan_bj);
			TextView xianjia = (TextView) tiktok.findViewById(R.id.xianjia);
			TextView yuanjia = (TextView) tiktok.findViewById(R.id.yuanjia);
			TextView xianjia3 = (TextView) tiktok.findViewById(R.id.xianjia3);
			TextView xbiaoti = (TextView) tiktok.findViewById(R.id.xbiaoti);
			TextView pai_ji = (TextView) tiktok.findViewById(R.id.pai_ji);
			ImageView avater = (ImageView) tiktok.findViewById(R.id.avater);

			final ImageView shouchang_img = (ImageView) tiktok.findViewById(R.id.shouchang_img);
			final TextView shouchang_text = (TextView) tiktok.findViewById(R.id.shouchang_text);

			// "#0.0" always yields one decimal: 12.34 becomes "12.3" and 5 becomes "5.0".
			DecimalFormat df = new DecimalFormat("#0.0");
			JSONObject obj = feedPage.adapter.items.get(position);
			// optDouble returns NaN for a missing or non-numeric field.
			Double young = obj.optDouble("good_price");
			Double amrried = obj.optDouble("coupon_price");
			Double amrriedF = obj.optDouble("coupon_condition");
			Double family = Double.valueOf(obj.optDouble("good_price_last_coupon"));
			String paijix = ProductListAdapter4.formatCouponText(young, amrried, amrriedF);
			if(paijix.length() > 0){
				pai_ji.setText(paijix);
				pai_ji.setVisibility(View.VISIBLE);
			}else{
				pai_ji.setVisibility(View.GONE);
			}
			xianjia.setText("¥" + ProductListAdapter4.formatPriceText(Double.valueOf(obj.optDouble("good_price")), Double.valueOf(obj.optDouble("coupon_price")), Double.valueOf(obj.optDouble("coupon_condition")), Double.valueOf(obj.optDouble("good_price_last_coupon"))));
			double original = obj.optDouble("good_price");
			// A NaN price falls back to 0, so the struck-through price reads "¥0.0".
			boolean isoriginalAvilable = !Double.isNaN(original);
			if (!isoriginalAvilable) {
				original = 0.0D;
			}
			xbiaoti.setText(obj.optString("good_short_title"));//xbiaoti
			yuanjia.setText("¥" + df.format(original));//yuanjia
			yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
			try {
				// The coupon is formatted with one decimal, passed through StringUtil.replace with
				// ".0" and "", then parsed; a parsed zero hides the coupon badge (0 formats as
				// "0.0"), and text that fails to parse hides it through the catch.
				double    couponPrice      =   obj.optDouble("coupon_price", 0.0D);
				String string2 =
						StringUtil.replace(df.format(Double.parseDouble(couponPrice + "")), ".0", "");
				double compare=Double.parseDouble(string2);
				if ( compare== 0) {//not has coupon
					quan_bj.setVisibility(View.GONE);
				} else {
					quan_bj.setVisibility(View.VISIBLE);
				}
				xianjia3.setText(string2 );//xianjia3
			} catch (NumberFormatException numberFormatException) {
				numberFormatException.printStackTrace();
				quan_bj.setVisibility(View.GONE);
			}
			String amounts = obj.optString("good_amount");
			final String url = obj.optString("good_main_image");
			final Maixc context = Maixc.this;
			String thumbUrl = com.lormemex.zsq.net.ImageUrlUtil.thumbnail300(url);
			// GIF thumbnails use DiskCacheStrategy.RESOURCE, which writes decoded resources to
			// disk; the other branch leaves Glide's disk caching at its default.
			if (thumbUrl.contains(".gif") || thumbUrl.contains(".GIF")) {
				com.bumptech.glide.Glide.with(context)
						.load(thumbUrl)
						.apply(new com.bumptech.glide.request.RequestOptions()
								.placeholder(com.evlenia.bwe.R.drawable.mmrr) // 占位图
								.error(com.evlenia.bwe.R.drawable.mmrr)       // 错误图
								.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
						.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
						.into(avater); // 直接传入 ImageView
			} else {
				com.bumptech.glide.Glide.with(context)
						.load(thumbUrl)
						.apply(new com.bumptech.glide.request.RequestOptions()
								.placeholder(com.evlenia.bwe.R.drawable.mmrr) // 占位图
								.error(com.evlenia.bwe.R.drawable.mmrr))      // 错误图
						.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
						.into(avater); // 直接传入 ImageView
			}
			// Counts longer than four digits are divided by 10000 with one decimal and suffixed,
			// e.g. "12345" becomes "1.2" followed by the suffix. A non-numeric long value throws
			// NumberFormatException here.
			if (amounts.length() > 4) {double tf = Double.parseDouble(amounts);
				// A NaN value from the parse is shown as 0.
				amounts = (df.format((Double.isNaN(tf) ? 0.0D : tf) / 10000.0D) + "\u4E07");
			}
			goumai_text.setText(amounts);
			// No good_brokerage field, or an empty one, hides the commission tag; a value starting
			// with "-", such as "-1.2", is shown as "¥0.0".
			if(feedPage.adapter.items.get(position).has("good_brokerage")){
				moneyTvBj.setVisibility( View.VISIBLE);
				if(feedPage.adapter.items.get(position).optString("good_brokerage").length()!=0){
					if(feedPage.adapter.items.get(position).optString("good_brokerage").startsWith("-")){
						moneyTv.setText("¥0.0");
					}else{
						moneyTv.setText( "¥" + feedPage.adapter.items.get(position).optString("good_brokerage"));
					}
				}else{
					moneyTvBj.setVisibility( View.GONE);
				}
			}else{
				moneyTvBj.setVisibility( View.GONE);
			}
			// An empty default means a missing good_item_id is still looked up in the favourites
			// table.
			String good_item_id="";
			try {
				good_item_id = feedPage.adapter.items.get(position).getString("good_item_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BrowseRecordDatabase dbHelper = BrowseRecordDatabase.getInstance(Maixc.this);
			if (dbHelper.hasShareRecord(good_item_id)) {
				updateFavoriteIcon(true, shouchang_img,shouchang_text);
			} else {
				updateFavoriteIcon(false, shouchang_img,shouchang_text);
			}
			// Toggles the favourite: an existing record is deleted at once, otherwise the item
			// detail is fetched and stored before the icon switches.
			tiktok.findViewById(R.id.shouchang).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String good_item_id = feedPage.adapter.items.get(position).getString("good_item_id");
						String coupon_activity_id = feedPage.adapter.items.get(position).getString("coupon_activity_id");
						final BrowseRecordDatabase dbHelper = BrowseRecordDatabase.getInstance(Maixc.this);

						// The record is checked by the feed's good_item_id but saved under the
						// response's data.item_id, so the two must match for the toggle to show
						// collected the next time.
						if (dbHelper.hasShareRecord(good_item_id)) {
							// 已收藏，移除
							dbHelper.deleteShareRecord(good_item_id);
							updateFavoriteIcon(false, shouchang_img,shouchang_text);
						} else {
							// 没收藏，收藏
							GoodsRequest request = new GoodsRequest(new GoodsRequest.GoodsCallback() {

								@Override
								public void onGoodsLoaded(JSONArray goods) {
									// 不使用
								}

								@Override
								public void onGoodDetail(JSONObject detailJson, int errorCode) {
									loadingDialog.dismiss();

							    // Code 122 ends the callback without saving; the dialog has
							    // already been dismissed above.
							    if (errorCode == 122) {
							        return;
									}

									try {

										// 保存完整数据
										String itemId = detailJson.getJSONObject("data").getString("item_id");
										String activityId = detailJson.getJSONObject("data").optString("activityid");
										// The full response JSON is saved as the record body.
										BrowseRecordDatabase.getInstance(Maixc.this).saveShareRecord(itemId, detailJson.toString());
										Maixc.updateFavoriteIcon(true, shouchang_img,shouchang_text);

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onImagesLoaded(List<String> urls) {
									// 不使用
								}
							});
							request.requestGoodDetail(good_item_id, coupon_activity_id);
							// The dialog appears after the request is issued; each onGoodDetail
							// path dismisses it.
							loadingDialog.show();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			final View controls_view = tiktok.findViewById(R.id.kongzhi);
			final View btnControl = tiktok.findViewById(R.id.danji);
			btnControl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// INVISIBLE rather than GONE keeps the controls' space in the layout while
					// hidden.
					if (controls_view.getVisibility() == View.VISIBLE) {
						controls_view.setVisibility(View.INVISIBLE);
					} else {
						controls_view.setVisibility(View.VISIBLE);
					}
				}
			});
			View btnGoumai = tiktok.findViewById(R.id.goumai);
			btnGoumai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logged-out users are sent to Denglu with request code 601 instead of
					// fetching the detail.
					if (UserSession.isLoggedIn()) {
						GoodsRequest request = new GoodsRequest(new GoodsRequest.GoodsCallback() {
							@Override
							public void onGoodsLoaded(JSONArray goods) {
							}
							@Override
							public void onGoodDetail(JSONObject detailJson, int errorCode) {
								loadingDialog.dismiss();
								// Error code 122 creates an auth helper and skips the detail page.
								if (errorCode == 122) {
									TaobaoAuthHelper authHelper = new TaobaoAuthHelper(Maixc.this);
									return;
								}
								Intent intent = new Intent(Maixc.this, okxiangqing.class);
								// The detail page receives the whole response as a string extra.
								intent.putExtra("json2", detailJson.toString());
								startActivity(intent);
							}
							@Override
							public void onImagesLoaded(List<String> urls) {
								// 不使用
							}
						});
						try {
							String good_item_id = feedPage.adapter.items.get(position).getString("good_item_id");
							String coupon_activity_id = feedPage.adapter.items.get(position).getString("coupon_activity_id");
							request.requestGoodDetail(good_item_id, coupon_activity_id);
							loadingDialog.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Intent intent = new Intent(Maixc.this, Denglu.class);
						startActivityForResult(intent, 601);
					}
				}
			});
			View btnShangpin = tiktok.findViewById(R.id.shangpin);
			// Same login-gated detail flow as the goumai button.
			btnShangpin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserSession.isLoggedIn()) {
						GoodsRequest request = new GoodsRequest(new GoodsRequest.GoodsCallback() {
							@Override
							public void onGoodsLoaded(JSONArray goods) {
							}
							@Override
							public void onGoodDetail(JSONObject detailJson, int errorCode) {
								loadingDialog.dismiss();
								if (errorCode == 122) {
									TaobaoAuthHelper authHelper = new TaobaoAuthHelper(Maixc.this);
									return;
								}
								Intent intent = new Intent(Maixc.this, okxiangqing.class);
								intent.putExtra("json2", detailJson.toString());
								startActivity(intent);
							}
							@Override
							public void onImagesLoaded(List<String> urls) {
								// 不使用
							}
						});
						try {
							String good_item_id = feedPage.adapter.items.get(position).getString("good_item_id");
							String coupon_activity_id = feedPage.adapter.items.get(position).getString("coupon_activity_id");
							request.requestGoodDetail(good_item_id, coupon_activity_id);
							loadingDialog.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Intent intent = new Intent(Maixc.this, Denglu.class);
						startActivityForResult(intent, 601);
					}
				}
			});
			View btnFenxiang = tiktok.findViewById(R.id.fenxiang);
			btnFenxiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Maixc host = Maixc.this;
					if (UserSession.isLoggedIn()) {
						// The request is kept in buyRequest on the activity. The chain is: item
						// detail, then a short-link conversion of buy_url and buy_tkl, then
						// Shengcheng.
						host.buyRequest = new GoodsRequest(new GoodsRequest.GoodsCallback() {
							@Override public void onGoodsLoaded(JSONArray goods) {}
							@Override public void onGoodDetail(final JSONObject detailJson, int errorCode) {
								// Every outcome of this chain dismisses the dialog: code 122 here,
								// a JSON error below, or the converter result.
								if (errorCode == 122) {
									TaobaoAuthHelper authHelper = new TaobaoAuthHelper(host);
									host.loadingDialog.dismiss();
									return;
								}
								try {
									String couponUrl = detailJson.getJSONObject("data").optString("buy_url");
									String couponPassword = detailJson.getJSONObject("data").optString("buy_tkl");
									String goodsId = detailJson.getJSONObject("data").optString("item_id");
									ShortUrlConverter urlConverter = new ShortUrlConverter(couponUrl, couponPassword, goodsId, new ShortUrlConverter.ShortUrlCallback() {
										@Override
										public void onResult(String shortUrl) {
											// Either way the loading dialog is dismissed; an empty
											// short link only shows a toast.
											host.loadingDialog.dismiss();
											if (shortUrl.length() > 0) {
												Intent intent = new Intent(host, Shengcheng.class);
												intent.putExtra("json", GoodsRequest.parseGoodDetailPlain(detailJson, shortUrl).toString());
												host.startActivity(intent);
											} else {
												Toast.makeText(host.getApplication(), "处理短连接失败", Toast.LENGTH_SHORT).show();
											}
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
									host.loadingDialog.dismiss();
								}
							}
							@Override public void onImagesLoaded(List<String> urls) {}
						});
						try {
							// Both ids must be present in the feed item; a missing one throws
							// before the dialog is shown.
							host.buyRequest.requestGoodDetail(host.feedPage.adapter.items.get(position).getString("good_item_id"), host.feedPage.adapter.items.get(position).getString("coupon_activity_id"));
							host.loadingDialog.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Intent intent = new Intent(host, Denglu.class);
						host.startActivityForResult(intent, 601);
					}
				}
			});
			tiktok.findViewById(R.id.pinglun).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(com.evlenia.bwe.Maixc.this, Liulanqi.class);
						// The URL is a fixed prefix from ImageUrlUtil.decryptUrl followed by the
						// item id; a missing good_item_id lands in the catch and nothing opens.
						String originalUrl = ImageUrlUtil.decryptUrl("XENbH+qIWeWxK7KXJohGr7UY3Y1c1TsJmZJiHte6Ax+FH8L5VpcpT0ZVyAs5BLa6Mbpnp+g4Uy+wQdLI8P+xuA90ySMzVz3B9XIdWro/tFo=")
								+ feedPage.adapter.items.get(position).getString("good_item_id");
						intent.putExtra("url", originalUrl);
						intent.putExtra("zulian", 1);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			tiktok.findViewById(R.id.xiazai).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String vdefu = feedPage.adapter.items.get(position).getString("good_vid");
						String picfu = feedPage.adapter.items.get(position).getString("good_vid_image");
						// A missing good_vid_image throws before this check, so such items record
						// no download; an empty good_vid also records nothing.
						if (vdefu.length() > 0) {
							try {
								// The last argument carries the item id and coupon activity id as
								// query parameters.
								DownloadService.addCompletedTask(GoodsRequest.toAbsoluteUrl(vdefu), feedPage.adapter.items.get(position).getString("good_title"), picfu, "xslsp://xslsp?spid=" + feedPage.adapter.items.get(position).getString("good_item_id") + "&qhjid=" + feedPage.adapter.items.get(position).getString("coupon_activity_id"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// This page's own back arrow leaves full screen the same way the back key does.
			final View btnFullscreen = tiktok.findViewById(R.id.houtui);
			btnFullscreen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitFullscreen();
				}
			});
			// The uploader fields are tried first; if any of them is missing, the catch rewrites
			// all three texts and the avatar from shop fields, replacing values already set in
			// this block.
			try {
				authorContentTextView.setText(feedPage.adapter.items.get(position).optString("good_title"));//@titlequxiao
				songNameMTextView.setText(feedPage.adapter.items.get(position).getString("good_desc"));
				authorNameTextView.setText("@ " + feedPage.adapter.items.get(position).getString("uploader_name"));
				com.evrilix.EvriLix.ProductLoader.displayImage(com.lormemex.zsq.net.ImageUrlUtil.addHttpScheme(feedPage.adapter.items.get(position).getString("uploader_avatar")), imageView, null);
			}catch(Exception y){
				y.printStackTrace();
				songNameMTextView.setText(feedPage.adapter.items.get(position).optString("shop_name"));
				authorContentTextView.setText(feedPage.adapter.items.get(position).optString("good_title"));//@titlequxiao
				authorNameTextView.setText("@ " + feedPage.adapter.items.get(position).optString("shop_name"));
				com.evrilix.EvriLix.ProductLoader.displayImage(com.lormemex.zsq.net.ImageUrlUtil.addHttpScheme(feedPage.adapter.items.get(position).optString("shop_icon_url")), imageView, null);
			}
			// Cover fallback order: good_vid_image, then the first image of the first
			// good_comment, then good_main_image; if all are missing urlimg stays empty.
			String urlimg="";
			try {
				urlimg=feedPage.adapter.items.get(position).getString("good_vid_image");
			}catch(Exception y){
					y.printStackTrace();
				try {
					urlimg=feedPage.adapter.items.get(position).getJSONArray("good_comment").getJSONObject(0).getJSONArray("imgs").getString(0);
				}catch(Exception y2){
						y2.printStackTrace();
					try {
						urlimg=feedPage.adapter.items.get(position).getString("good_main_image");
					}catch(Exception y22){
						y22.printStackTrace();
					}
				}
			}

			// A cached cover hides the spinner at once; otherwise the spinner hides when loading
			// completes or fails, and onVideoStart hides it too.
			if(com.evrilix.EvriLix.ProductLoader.isCached(urlimg)){
				progress.setVisibility(View.GONE);
				com.evrilix.EvriLix.ProductLoader.displayImage(urlimg, thumb, null);
			}else {
				com.evrilix.EvriLix.ProductLoader.displayImage(urlimg, thumb, new com.c.a.b.f.SimpleLoadingListener() {
					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						progress.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingFailed(View view) {
						progress.setVisibility(View.GONE);
					}
				});
			}
			((ViewGroup) container).addView(tiktok);
			// The view itself is the key object, which matches the identity test in
			// isViewFromObject.
			return tiktok;

		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			// Only detaches the view; its pageViews entry stays until the position is inflated
			// again.
			container.removeView((View) view);
		}
	}
}
