package com.selrorio.keshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Sousuo;
import com.lormemex.zsq.keshi.model.CategoryItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * ok大主页: the home tab. A title bar (search entry and category button, or the search input with
 * its back button) over an arc header, then a pager whose page 0 is the home feed and whose other
 * pages are one category each, in the order of Zhuye's category grid.
 */
public class ok大主页 extends LinearLayout implements ok主页.BannerCallback {
    /** category_id of each pager page, as Gaojishaixuan.categoryIds; "" is the home feed (精选) */
    static final String[] CATEGORY_IDS = {"", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
    public LinearLayout titleBar;
    public ArcView tabBar;
    public ViewPager viewPager;
    public View backButton;
    public LinearLayout searchBar;
    public LinearLayout navBar;
    public ok主页 homePage;
    ImageView headerImage;
    EditText searchInput;
    List<View> pages = new ArrayList<>();
    List<CategoryItem> headerItems = new ArrayList<>();

    public ok大主页(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public final void init() {
        int pad = DensityUtil.dip2px(8);
        RelativeLayout header = new RelativeLayout(getContext());
        headerImage = new ImageView(getContext());
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Hidden until carousel items arrive; onBannerSelected and onLoadingChanged decide its
        // visibility afterwards.
        headerImage.setVisibility(GONE);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        titleBar = new LinearLayout(getContext());
        titleBar.setOrientation(VERTICAL);
        titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_queren));
        navBar = new LinearLayout(getContext());
        navBar.setPadding(pad, pad, pad, pad);
        TextView searchEntry = box("搜索商品标题，领券省钱");
        navBar.addView(searchEntry, new LayoutParams(0, DensityUtil.dip2px(32), 1.0F));
        TextView categoryButton = label("分类");
        navBar.addView(categoryButton, LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(32));
        searchBar = new LinearLayout(getContext());
        searchBar.setPadding(pad, pad, pad, pad);
        // navBar and searchBar share the title bar slot; the entry's click listener hides one and
        // shows the other.
        searchBar.setVisibility(GONE);
        backButton = label("返回");
        searchBar.addView(backButton, LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(32));
        searchInput = new EditText(getContext());
        searchInput.setSingleLine(true);
        searchInput.setTextSize(14);
        searchInput.setBackgroundColor(Color.WHITE);
        searchInput.setPadding(pad, 0, pad, 0);
        searchBar.addView(searchInput, new LayoutParams(0, DensityUtil.dip2px(32), 1.0F));
        TextView searchButton = label("搜索");
        searchBar.addView(searchButton, LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(32));
        titleBar.addView(navBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleBar.addView(searchBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabBar = new ArcView(getContext());
        tabBar.arcOnTop = false;
        tabBar.setBgColor(ContextCompat.getColor(getContext(), R.color.app_queren));
        column.addView(titleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        column.addView(tabBar, LayoutParams.MATCH_PARENT, DensityUtil.dip2px(16));
        // Added before column, so the RelativeLayout draws the 72dp backdrop beneath the title bar
        // and the arc.
        header.addView(headerImage, RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(72));
        header.addView(column, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Tapping the entry switches the title bar to the search input; Zhuye's back button
        // switches it back.
        searchEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navBar.setVisibility(GONE);
                searchBar.setVisibility(VISIBLE);
                searchInput.requestFocus();
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchInput.getText().toString().trim();
                // A blank or whitespace-only keyword opens no search screen.
                if (keyword.length() == 0) {
                    return;
                }
                Intent intent = new Intent(getContext(), Sousuo.class);
                intent.putExtra("leixing", 1);
                intent.putExtra("sousuo", keyword);
                getContext().startActivity(intent);
            }
        });
        // The category grid lives in Zhuye's own layout (leibing_bj); its taps pick the page here.
        categoryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).findViewById(R.id.leibing_bj).setVisibility(VISIBLE);
            }
        });

        homePage = new ok主页(getContext(), this);
        pages.add(homePage);
        // Page i shows CATEGORY_IDS[i]; the loop starts at 1 because index 0 is the home feed
        // added above.
        for (int i = 1; i < CATEGORY_IDS.length; i++) {
            pages.add(new CategoryListView4(getContext(), CATEGORY_IDS[i]));
        }
        viewPager = new ViewPager(getContext());
        // One page on each side of the current one stays attached.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view is its own key, which is why instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built once and reused, so re-adding the same view keeps its scroll
                // position and loaded data; -1, -1 fill the container.
                container.addView(pages.get(position), -1, -1);
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A category page loads when it is first shown; the carousel plays only on page 0.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    start();
                    return;
                }
                stop();
                headerImage.setVisibility(GONE);
                // Every page after index 0 was built as a CategoryListView4, so this cast holds as
                // long as the pager order matches CATEGORY_IDS.
                CategoryListView4 page = (CategoryListView4) pages.get(position);
                // An empty extraItems list marks a page that has never loaded, so returning to a
                // loaded page keeps its content instead of refetching.
                if (page.adapter.extraItems.size() == 0) {
                    page.refresh();
                }
            }
        });
        // Zero height with weight 1 gives the pager all the height left below the header.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
        // Runs after homePage exists; start, stop and load all dereference it, so none may be
        // called before init.
        load();
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(DensityUtil.dip2px(8), 0, DensityUtil.dip2px(8), 0);
        return view;
    }

    private TextView box(String hint) {
        TextView view = label(hint);
        view.setTextColor(Color.GRAY);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    public final void start() {
        homePage.topBanner.startPlaying();
    }

    public final void stop() {
        homePage.topBanner.stopPlaying();
    }

    public final void load() {
        homePage.refreshData();
    }

    /** Leaves search: clears the input and returns to the home feed. */
    public final void reset() {
        searchInput.setText("");
        // If another page was showing, moving to page 0 fires onPageSelected(0), which restarts
        // the carousel.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBannerScrolled(float progress, boolean cursor, int reverse) {
        // Fades the backdrop as the banner moves: progress 0.25 gives alpha 0.75, and the next
        // selection restores 1.0.
        headerImage.setAlpha(1.0F - progress);
    }

    @Override
    public void onBannerSelected(int pageNumber) {
        headerImage.setAlpha(1.0F);
        // Also covers an empty item list, where page 0 is already out of range.
        if (pageNumber >= headerItems.size()) {
            headerImage.setVisibility(GONE);
            return;
        }
        // Shown only while the feed header is visible and the pager sits on the home page.
        headerImage.setVisibility(homePage.headerVisible && viewPager.getCurrentItem() == 0 ? VISIBLE : GONE);
        ImageLoader.getInstance().displayImage(headerItems.get(pageNumber).imageUrl, headerImage);
    }

    @Override
    public void onItemsLoaded(List<CategoryItem> topAdMap) {
        headerItems = topAdMap;
        // Shows the first item's image as soon as the list is in.
        onBannerSelected(0);
    }

    /** The carousel backdrop shows only while the feed's header row is on screen. */
    @Override
    public void onLoadingChanged(boolean headerVisible) {
        headerImage.setVisibility(headerVisible && headerItems.size() > 0 ? VISIBLE : GONE);
    }
}
