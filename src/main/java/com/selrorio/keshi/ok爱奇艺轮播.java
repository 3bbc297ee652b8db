/*
 * Builds a looping, auto-playing horizontal image banner inside an inflated container and reports
 * page changes to two listeners passed in by the caller. Each page is a BannerItem holding a
 * string map whose "img" entry is loaded into the inflated item view, and clicking a page passes
 * its position to the OnPageSelectedListener. Page selections from the ViewPager go through
 * scrollToPage, which wraps the index by items.size() and sends message 98, while drag progress
 * becomes message 99. uiHandler decodes both messages and forwards them to the
 * OnBannerChangeListener. The Context must be an Activity, because uiHandler's initializer casts
 * it.
 */
package com.selrorio.keshi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.allure.lbanners.LMBanners;
import com.evlenia.bwe.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ok爱奇艺轮播 extends LinearLayout {
	LinearLayout 保存底部导航;
	public LMBanners banners;
	
	LinearLayout 标记小圆圈容器;
	
	public RelativeLayout 视频控件承载容器;
	public RelativeLayout 顶部浮层容器;
	
	com.allure.lbanners.a_2 bannerCallback;
	
	/**
	 * Holds one banner page's string map; getValue is a plain lookup, so for a HashMap built by
	 * 构建数据 a missing key yields null.
	 */
	public final class BannerItem {
		Map<String, String> 当前项目数据;
		
		public BannerItem(Map<String, String> 数据) {
			当前项目数据 = 数据;
		}
		
		public int 标记位置 = -1;
		
		public String getValue(String 值名) {
			String v = 当前项目数据.get(值名);
			return v;
		}
	}
	
	/**
	 * Default item layout; the constructor replaces it with the bai3 layout before any page view
	 * can be inflated.
	 */
	int itemLayout = R.layout.ok_yx_gundong_item_fancycoverflow_bai2;

	//轮播页：itemLayout 里显示 img，点击回报页码
	public com.allure.lbanners.a_2.Callback adapterCallback = new com.allure.lbanners.a_2.Callback() {
		// Sets placeholderRes first so it shows while ImageLoader fetches the URL stored under
		// itemKeys[0], which is "img"; the position captured here is exactly what onPageSelected2
		// receives on click.
		@Override
		public View getView(Context context, final int position, Object item) {
			View view = LayoutInflater.from(context).inflate(itemLayout, null);
			ImageView image = (ImageView) view.findViewById(R.id.img);
			image.setImageResource(placeholderRes);
			ImageLoader.getInstance().displayImage(((BannerItem) item).getValue(itemKeys[0]), image);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					接口.onPageSelected2(position);
				}
			});
			return view;
		}
	};
	
	//标记接口
	public static interface BannerMarker {
		
	}
	
	public static interface OnPageSelectedListener {
		public void onPageSelected2(int position);
	}
	
	public static interface OnBannerChangeListener extends LMBanners.OnBannerChangeListener {
		public void onBannerSelected(int 页码);
		
		public void onBannerMoved(float 移动百分比, boolean 是否向左移动,
				int 当前索引, int 即将滚动到的索引);
	}
	
	/**
	 * Decodes the two codes built in this class: 98 carries the wrapped page index, and 99 carries
	 * a four-float array of progress, direction code, current index and target index. It handles
	 * direct dispatchMessage calls, which run synchronously on the caller's thread, and queued
	 * delayed messages alike. Nothing is forwarded while activity is null.
	 */
	CountdownHandler uiHandler = new CountdownHandler((Activity) getContext()) {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (activity == null) {
				return;
			}
			
			if (msg.what == 98) {
				changeListener.onBannerSelected((int) msg.obj);
			} else if (msg.what == 99) {
				//通知移动百分比及方向
				float[] 数据 = (float[]) msg.obj;
				try {
					// The direction code -20 means moving left and -21 means right, so {0.4, -20,
					// 2, 3} becomes onBannerMoved(0.4, true, 2, 3); listener exceptions are
					// printed, not rethrown.
					changeListener.onBannerMoved((float) 数据[0], ((int) 数据[1]) == -20,
							(int) 数据[2], (int) 数据[3]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		}
		
	};
	
	
	public ok爱奇艺轮播(Context 上下文, OnPageSelectedListener 接口, OnBannerChangeListener b_listener) {
		super(上下文);
		this.接口 = 接口;
		changeListener = b_listener;
		
		// These are the layout and placeholder that adapterCallback inflates and shows for every
		// page.
		itemLayout = R.layout.ok_yx_gundong_item_fancycoverflow_bai3;
		
		placeholderRes = R.drawable.mmrr2;

		View 布局 = LayoutInflater.from(getContext())
				.inflate(R.layout.oklunbobujv_lun3, null);
		顶部浮层容器 = (RelativeLayout) 布局.findViewById(R.id.kuisuo);
		标记小圆圈容器 = (LinearLayout) 布局.findViewById(R.id.ll_focus_indicator_container);
		视频控件承载容器 = (RelativeLayout) 布局.findViewById(R.id.fragment_cycle_viewpager_content);
		保存底部导航 = (LinearLayout) 布局.findViewById(R.id.ll_bottomNavPoint);
		
		// Indices that come back from this banner and its ViewPager are reduced modulo
		// items.size() before they are used.
		final LMBanners<String> vp = new LMBanners<String>(getContext());
		this.banners = vp;

		vp.a = false;
		vp.setAutoPlay(true);
		vp.setVertical(false);
		vp.setScrollDurtion(800);
		vp.setCanLoop(true);//是否无限循环。
		vp.setIndicatorBottomPadding(16);
		vp.setIndicatorWidth(10);
		vp.setIndicatorheight(3);
		vp.setDurtion(6000);//多久切换一次
		vp.setIndicatorPosition(LMBanners.a_2.BOTTOM_MID);
		// Starts empty; pages must be added before any callback below runs, because each takes an
		// index modulo items.size(), and an empty list makes that integer modulo throw
		// ArithmeticException.
		items = new ArrayList<>();
		
		// -1 is MATCH_PARENT for both width and height, so the banner fills the container.
		视频控件承载容器.addView(vp, -1,-1);
		
		vp.setOn即将跳转(new OnBannerChangeListener() {

			@Override
			public void onBannerSelected(int 页码) {
				// Ignores the reported page number and re-reports currentIndex at once, with no
				// delay.
				scrollToPage(currentIndex, 0);
			}

			@Override
			public void onBannerMoved(float 移动百分比, boolean 是否向左移动,
					int 当前索引, int 即将滚动到的索引) {
				// Wraps both indices into the item range: with 5 items, 7 and 8 become 2 and 3.
				// They are then packed with the direction code into a message 99 that is handled
				// synchronously.
				当前索引 %= items.size();
				即将滚动到的索引 %= items.size();
				Message msg = new Message();
				msg.what = 99;
				msg.obj = new float[] { 移动百分比,
						((是否向左移动) ? -20 : -21), 当前索引, 即将滚动到的索引 };
				uiHandler.dispatchMessage(msg);
			}

		});

		vp.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int p1) {
			}

			@Override
			public void onPageScrolled(int p1, float p2, int p3) {
			}

			@Override
			public void onPageSelected(int p1) {
				// Each selection cancels any pending 98 message and schedules a new one 800 ms
				// later, the same value given to setScrollDurtion, so swipes less than 800 ms
				// apart report only the final page.
				scrollToPage(p1 % items.size(),800);
			}

		});

		addView(布局, -1, -1);

	}

	int currentIndex = 0;
	int scrollPosition = 0;
	boolean paused = false;

	public boolean initialized = false;

	public boolean loaded = false;
	
	int selectedIndex = -1;

	private int lastIndex = -1;

	private boolean firstShow = true;

	/**
	 * Stores the wrapped page in currentIndex and reports it through message 98. Any undelivered
	 * 98 is removed first, then the message is dispatched immediately on the calling thread when
	 * 时间 is 0, or queued for 时间 ms otherwise.
	 */
	public void scrollToPage(int 页号, int 时间) {

		currentIndex = 页号 % items.size();
		
		Message msg = new Message();
		msg.what = 98;
		msg.obj = currentIndex;
		uiHandler.removeMessages(98);
		if (时间 == 0) {
			uiHandler.dispatchMessage(msg);
		} else {
			uiHandler.sendMessageDelayed(msg, 时间);
		}
		


	};
	
	OnPageSelectedListener 接口;
	OnBannerChangeListener changeListener;
	
	BannerMarker callbackMarker = new BannerMarker() {};
	
	/**
	 * Builds a page map whose keys are the same strings as itemKeys, in the same order; leixing is
	 * always "0".
	 */
	public static Map<String, String> 构建数据(String 图像路径, String 主标题, String 副标题, String 标签, String 参数) {
		Map<String, String> data = new HashMap<>();
		data.put("img", 图像路径);
		data.put("biaoti", 主标题);
		data.put("fubiaoti", 副标题);
		data.put("xioabiao", 标签);
		data.put("leixing", "0");
		data.put("canshu", 参数);
		return data;
	}

	int pageStep;

	boolean refreshing = false;

	public List<BannerItem> items = new ArrayList<>();

	public int placeholderRes;

	private int counter = 0;
	
	/**
	 * Only index 0, "img", is read by adapterCallback.
	 */
	String[] itemKeys = new String[]{"img","biaoti", "fubiaoti", "xioabiao", "leixing", "canshu"};

	public int autoPlayInterval = 3000;
	
	boolean scrolling = false;
	
	//开始播放
	public boolean startPlaying() {

		banners.b();
		
		return false;
	}

	//结束，暂停
	public boolean stopPlaying() {

		banners.a();
		return false;
	}

	int titleTextSize = 14;
	int subtitleTextSize = 12;
	int titleAlign = -1;
	int subtitleAlign = -1;
	int indicatorColor = Color.parseColor("#0BB306");
	int indicatorInactiveColor = Color.parseColor("#90FFFFFF");
	int indicatorSize = 8;
	int indicatorMargin = 3;
	int indicatorWidth = 8;
	int indicatorHeight = 8;
	int indicatorPadding = 3;
	int indicatorStyle = 1;
	
	int marginDp = 4;
	
	boolean showTitle = false;
	
	boolean colorListenerEnabled = false;
	
	//设置是否启用颜色监听
	public void set颜色监听(boolean b) {
		colorListenerEnabled = b;
	}
	
	
	
}
