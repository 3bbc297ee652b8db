package com.lormemex.zsq.keshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectedListener;
import com.evlenia.bwe.Denglu;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Sousuo;
import com.evlenia.bwe.StatusBarHelper;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.selrorio.keshi.CategoryView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: a status bar area, search and message buttons, and a swipeable pager with one
 * category page per entry in tabTitles.
 */
public class ok发现 extends LinearLayout {

	LinearLayout tabContainer;

	LinearLayout pageContainer;

	public View badgeView;

	List<CategoryView2> tabPages;

	LinearLayout categoryTab;

	public View menuView;

	LinearLayout homeTab;

	public JazzyViewPager viewPager;

	SlidingTabLayout slidingTabLayout;

	int currentTab;

	String[] tabTitles = { "精选单品",  "爆款集合",  "营销素材" };

	/**
	 * tabIds pairs with tabTitles by index, and both must have the same length.
	 */
	String[] tabIds = { "2", "3", "9" };

	PageAdapter pagerAdapter;

	private void initViews() {
		tabPages = new ArrayList<>();
		View rootView = LayoutInflater.from(getContext()).inflate(

		R.layout.shouye_bj1, null, false);
		// The cast assumes this view was created with an Activity context. The search click
		// handler makes the same assumption.
		StatusBarHelper statusBarHelper = new StatusBarHelper(
				(Activity) getContext());

		int statusBarColor = ContextCompat.getColor(getContext(),
				R.color.appzhuse);

		View topView = rootView.findViewById(R.id.chenjin);

		// The top bar area in the layout is handed to the helper so it can fill the space behind
		// the status bar.
		statusBarHelper.setStatusBarView(topView);

		// The message icon's tint is later looked up through this view rather than through
		// rootView, so rootView must be added before that lookup.
		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		tabContainer = (LinearLayout) rootView.findViewById(R.id.shouye_bj1_tab);
		pageContainer = (LinearLayout) rootView
				.findViewById(R.id.shouye_bj1_root);
		homeTab = (LinearLayout) rootView.findViewById(R.id.wo_zhuye);
		categoryTab = (LinearLayout) rootView.findViewById(R.id.wo_fenlei);
		badgeView = rootView.findViewById(R.id.xioaxishu);
		menuView = rootView.findViewById(R.id.shouye_bj1_caidan);
		// The menu and its background are both hidden, so neither shows on this screen.
		rootView.findViewById(R.id.shouye_bj1_caidan_fg).setVisibility(
				View.GONE);
		menuView.setVisibility(View.GONE);
		// 搜索按钮点击事件

		rootView.findViewById(R.id.fragment_home_searchLayout)

		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), Sousuo.class);
				getContext().startActivity(intent);
				((Activity) getContext()).overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		((ImageView) findViewById(R.id.fragment_home_msgIv)).setColorFilter(-1);
		rootView.findViewById(R.id.fragment_home_msgIv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logged-in users open the message page with their token in the URL.
						// Everyone else is sent to login.
						if (UserSession.isLoggedIn()) {
							Intent intent = new Intent(getContext(),
									Liulanqi.class);
							intent.putExtra("biaoti", "消息");
							// The extra is the decrypted base address followed by /news?token= and
							// the current session token.
							intent.putExtra(
									"url",
									ImageUrlUtil
											.decryptUrl("kvEwHvCeWlfJiqCG5kxhZ79OCiPLzkTQSaKUOWhslqA=")
											+ "/news?token=" + UserSession.getToken());
							getContext().startActivity(intent);
						} else {
							Intent intent = new Intent(getContext(),
									Denglu.class);
							getContext().startActivity(intent);
						}
					}
				});
		viewPager = new JazzyViewPager(getContext());
		pageViews = new ArrayList<>();

		// One page is built per title, and tabIds[i] must exist for every index of tabTitles.
		for (int i = 0; i < tabTitles.length; i++) {

			LinearLayout pageRoot = new LinearLayout(getContext());

			CategoryView2 childView = new CategoryView2(getContext(),

			tabIds[i]);

			// The -1 arguments are MATCH_PARENT for width and height, so each category view fills
			// its page.
			pageRoot.addView(childView, -1, -1);
			tabPages.add(childView);

			pageViews.add(pageRoot);

		}

		// Only the first tab is loaded up front. The others load when selected, which is why the
		// listener skips position 0.
		tabPages.get(0).refresh();
		pagerAdapter = new PageAdapter();
		viewPager.setAdapter(pagerAdapter);

		slidingTabLayout = (SlidingTabLayout) LinearLayout.inflate(
				getContext(), R.layout.layout_tab_bj, null);
		slidingTabLayout.setOnTabSelectListener(new OnTabSelectedListener() {
			@Override
			public void onTabSelected(int position) {
				// currentTab is set for every selection, including position 0.
				currentTab = position;
				// Every selection of a position above 0 calls refresh on that page again.
				if (position > 0) {
					tabPages.get(position).refresh();
				}
			}

		});
		slidingTabLayout.setTabSpaceEqual(true);
		slidingTabLayout.setIndicatorColor(Color.WHITE);
		slidingTabLayout.setTextSelectColor(Color.WHITE);
		slidingTabLayout.setTextUnselectColor(Color.WHITE);
		slidingTabLayout.setTabPadding(10);
		slidingTabLayout.setIndicatorGravity(Gravity.BOTTOM);
		// The titles passed here must match the adapter's count, which is pageViews.size() and
		// therefore tabTitles.length.
		slidingTabLayout.setViewPager(viewPager, tabTitles);
		tabContainer
				.addView(slidingTabLayout, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		// The pager is added only after its adapter is set and the tab strip is bound to it.
		pageContainer.addView(viewPager, -1, -1);
	}

	public ok发现(Context context) {
		// initViews runs after super() and the field initializers, so tabTitles, tabIds and
		// pageViews already hold their values when it starts.
		super(context);
		initViews();
	}

	ArrayList<View> pageViews = new ArrayList<>();

	/**
	 * Pages are built once in initViews and reused. They are attached in instantiateItem and
	 * removed in destroyItem, never recreated.
	 */
	final class PageAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// position runs from 0 to getCount() - 1, so it always indexes a page built in
			// initViews.
			View view = pageViews.get(position);

			// -1, -1 is MATCH_PARENT, so the page fills the pager.
			container.addView(view, -1, -1);

			// The JazzyViewPager transition effects look up a page by its position. destroyItem
			// relies on the same mapping to find the view to remove.
			viewPager.setObjectForPosition(view, position);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page is only detached here. It stays in pageViews, so instantiateItem can attach
			// the same instance again later.
			container.removeView(viewPager.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			// The count is fixed once initViews finishes, and equals tabTitles.length, which is 3.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// JazzyViewPager may wrap a page in an OutlineContainer, so the match is made against
			// its first child.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}

	}

	/**
	 * The badge shows only for a logged-in user with a positive count. Zero or negative counts,
	 * and logged-out users, hide it.
	 */
	public void set未读(long 未读) {

		// The login check comes first, so a positive count never shows the badge for a logged-out
		// user.
		if (!UserSession.isLoggedIn()) {

			badgeView.setVisibility(View.GONE);
		} else {
			// For example, a count of 3 shows the badge, while 0 or -1 hides it.
			badgeView.setVisibility(未读 > 0 ? View.VISIBLE : View.GONE);
		}

	}

}
