/*
 * Builds a product feed view: header rows of category entries, then product cards in a six-span
 * grid, all inside a pull-to-refresh container. The loader delivers pages of JSON items. Its
 * first-page callback replaces the adapter's extraItems and its next-page callback appends to
 * them; both set hasNextPage only when a full page of ten arrives. The scroll listener asks for
 * further pages near the end of the list, guarded by hasNextPage and loadingMore. Picking a
 * category switches the loader's type and reloads. The constructor only builds views and header
 * rows; startLoad triggers the first load.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.keshi.ok新爱奇艺轮播;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.BugGoodLoader;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Ziwo;
import com.tellelor.hengxiahuadong.BaiGundong;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryBar extends LinearLayout {
    ImageButton scrollTopButton;
    AbsoluteLayout rootLayout;
    RecyclerView recyclerView;
    BugGoodLoader loader;
    public VpSwipeRefreshLayout swipeRefresh;
    boolean pending = false;
    /**
     * Set by the first startLoad call, after which later startLoad calls do nothing.
     */
    public boolean ready = false;
    View groupBuyView;
    ProductListAdapter4.ItemActionListener purchaseCallback;
    BaiGundong headerView;
    /**
     * icons, labels and tabTypes are parallel arrays read with one index in get头部, so they must
     * keep the same length and order; the loop there runs to labels.length.
     */
    int[] icons = {R.drawable.icon_pd, R.drawable.icon_qg, R.drawable.icon_ld, R.drawable.icon_mc, R.drawable.icon_fl};
    String[] labels = {"凑单", "抢购单", "漏洞单", "猫超单", "福利"};

    /**
     * selectListener calls this listener with no null check before every reload, so it must be set
     * before the user picks a category.
     */
    public void setOn一份购返回(ProductListAdapter4.ItemActionListener listener) {
        this.purchaseCallback = listener;
    }

    public void setOn即将跳转(ok新爱奇艺轮播.ScrollGuard listener) {
        this.jumpListener = listener;
    }

    ok新爱奇艺轮播.ScrollGuard jumpListener;
    String[] tabTypes = {"1", "2", "3", "4", "5"};

    public CategoryBar(Context paramContext) {
        super(paramContext);

        // The inflated frame supplies groupBuyView, the scroll-to-top button and the root
        // LinearLayout that receives the list below.
        this.rootLayout = ((AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null));
        this.recyclerView = new RecyclerView(getContext());
        try {
            // Any exception from disabling item animations is only logged, so the view still
            // builds.
            AppUtils.disableItemAnimations(this.recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        this.recyclerView.setBackgroundColor(-1);
        // Six spans let the lookup below place either two half-width cards (3 + 3) or one
        // full-width row (6) on each line.
        this.gridLayoutManager = new okGridLayoutManager(getContext(), 6);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int paramAnonymousInt) {
                int i = CategoryBar.this.recyclerView.getAdapter().getItemViewType(paramAnonymousInt);
                // product cards take half the row, everything else the full width
                switch (i) {
                    case 0:
                        return 3;
                    default:
                        return 6;
                }
            }
        });

        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void getItemOffsets(Rect paramAnonymousRect, View paramAnonymousView, RecyclerView paramAnonymousRecyclerView, RecyclerView.State paramAnonymousState) {
                // Only half-width items get offsets here, because their span size of 3 differs
                // from the span count of 6.
                GridLayoutManager.LayoutParams localLayoutParams = (GridLayoutManager.LayoutParams) paramAnonymousView.getLayoutParams();
                int i = localLayoutParams.getSpanSize();
                int j = localLayoutParams.getSpanIndex();
                if (i != CategoryBar.this.gridLayoutManager.getSpanCount()) {
                    // Left-column cards get 6dp outside and 3dp toward the middle, right-column
                    // cards the mirror, so the outer edges and the centre gap (3 + 3) are all 6dp.
                    if (j == 0) {
                        paramAnonymousRect.right = DensityUtil.dp2px(3);
                        paramAnonymousRect.left = DensityUtil.dp2px(6);
                    } else {
                        paramAnonymousRect.left = DensityUtil.dp2px(3);
                        paramAnonymousRect.right = DensityUtil.dp2px(6);
                    }
                    // 3dp above and below each card adds up to 6dp between rows.
                    paramAnonymousRect.top = DensityUtil.dp2px(3);
                    paramAnonymousRect.bottom = DensityUtil.dp2px(3);
                } else if (paramAnonymousView.getTag() != null) {
                    int k = ((Integer) paramAnonymousView.getTag()).intValue();
                    if (CategoryBar.this.adapter.getItemViewType(k) == 5) {
                        paramAnonymousRect.top = 0;
                    }
                }
            }
        });
        this.adapter = new ProductListAdapter4(getContext());
        // Field initializers such as selectListener and scrollListener have already run when the
        // constructor body starts, so both are non-null here.
        this.adapter.itemActionListener = this.selectListener;
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setOnScrollListener(this.scrollListener);
        // A pull calls refresh(), which asks the loader to load again with the type it currently
        // holds.
        this.swipeRefresh = new VpSwipeRefreshLayout(getContext());
        this.swipeRefresh.setColorSchemeResources(new int[]{
                android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light});
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                CategoryBar.this.refresh();
            }
        });
        this.swipeRefresh.setEnabled(true);
        this.swipeRefresh.addView(this.recyclerView);
        LinearLayout localLinearLayout = (LinearLayout) this.rootLayout.findViewById(R.id.root);
        // -1 is MATCH_PARENT for both width and height.
        localLinearLayout.addView(this.swipeRefresh, -1, -1);
        addView(this.rootLayout, -1, -1);
        // groupBuyView starts hidden; once shown, a click starts the Ziwo activity.
        this.groupBuyView = this.rootLayout.findViewById(R.id.pintuan);
        this.groupBuyView.setVisibility(GONE);
        this.groupBuyView.setOnClickListener(new OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Intent intent = new Intent(CategoryBar.this.getContext(), Ziwo.class);
                CategoryBar.this.getContext().startActivity(intent);
            }
        });
        this.scrollTopButton = ((ImageButton) this.rootLayout.findViewById(R.id.zhiding));
        this.scrollTopButton.setOnClickListener(new OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // Besides jumping to position 0, this asks the loader to load again with its
                // current type and hides the button until the list is scrolled past position 8
                // again.
                CategoryBar.this.recyclerView.scrollToPosition(0);
                CategoryBar.this.loader.loadGoods();
                CategoryBar.this.scrollTopButton.setVisibility(GONE);
            }
        });
        scrollTopButton.setColorFilter(Color.parseColor("#808080"));
        // The loader's type field is replaced on each category pick and read again by the scroll
        // listener when it builds next-page requests.
        this.loader = new BugGoodLoader("0", new BugGoodLoader.BugGoodCallback() {
            public void onNextPage(JSONArray paramAnonymousJSONArray)
            {
                // The loop ends only through this length check: a page of exactly 10 returns early
                // with paging left open, any other length breaks out to the tail that closes
                // paging. For example, 10 items set hasNextPage true and 7 items set it false.
                for (int i = 0; ; i++) {
                    if (i >= paramAnonymousJSONArray.length()) {
                        CategoryBar.this.adapter.setLoadingVisible(true);
                        if (paramAnonymousJSONArray.length() != 10) {
                            break;
                        }
                        CategoryBar.this.adapter.setFooterLoading(true);
                        CategoryBar.this.hasNextPage = true;
                        CategoryBar.this.adapter.refreshItems();
                        CategoryBar.this.loadingMore = false;
                        return;
                    }
                    try {
                        // An element that is not a JSON object is logged and skipped, while the
                        // full-page check still uses the array length.
                        CategoryBar.this.adapter.extraItems.add(paramAnonymousJSONArray.getJSONObject(i));
                    } catch (JSONException localJSONException) {
                        localJSONException.printStackTrace();
                    }
                }
                // A short page ends paging: the footer loading state is turned off, so the scroll
                // listener stops requesting.
                CategoryBar.this.adapter.setFooterLoading(false);
                CategoryBar.this.hasNextPage = false;
                CategoryBar.this.adapter.refreshItems();
                CategoryBar.this.loadingMore = false;
            }

            public void onFirstPage(JSONArray paramAnonymousJSONArray)
            {
                // The dialog and the pull spinner are both cleared here, whichever of a pull, a
                // category pick or the scroll-to-top button started the load.
                CategoryBar.this.loadingView.dismiss();
                CategoryBar.this.swipeRefresh.setRefreshing(false);
                // A fresh list drops earlier pages, so after a full first page of 10 the next-page
                // number computed from extraItems.size() restarts at 2.
                CategoryBar.this.adapter.extraItems = new ArrayList<>();
                for (int i = 0; ; i++) {
                    if (i >= paramAnonymousJSONArray.length()) {
                        CategoryBar.this.adapter.setLoadingVisible(true);
                        if (paramAnonymousJSONArray.length() != 10) {
                            break;
                        }
                        CategoryBar.this.adapter.setFooterLoading(true);
                        CategoryBar.this.hasNextPage = true;
                        CategoryBar.this.adapter.refreshItems();
                        CategoryBar.this.loadingMore = false;
                        return;
                    }
                    try {
                        CategoryBar.this.adapter.extraItems.add(paramAnonymousJSONArray.getJSONObject(i));
                    } catch (JSONException localJSONException) {
                        localJSONException.printStackTrace();
                    }
                }
                CategoryBar.this.adapter.setFooterLoading(false);
                CategoryBar.this.hasNextPage = false;
                CategoryBar.this.adapter.refreshItems();
                CategoryBar.this.loadingMore = false;
            }
        });
        // The BaiGundong view is placed 240dp tall inside the adapter's blankHolder and starts
        // hidden.
        this.headerView = new BaiGundong(getContext());
        this.adapter.blankHolder.itemView.addView(this.headerView, -1, DensityUtil.dp2px(240));
        this.headerView.setVisibility(GONE);
        // Header rows are added to products once here; every further call to get头部 appends another
        // pair.
        get头部();
    }

    /**
     * Adds two rows to adapter.products: first a type 5 row holding a single 全部 entry with leixing
     * "0", then a type 2 row holding one entry per label. Each entry is a JSON object with
     * img_url, jump_url, name, jump_type and leixing. A JSONException is only logged, so one row
     * can be missing while the other is still added.
     */
    public void get头部() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", 5);
            JSONArray array1 = new JSONArray();
            JSONObject object1 = new JSONObject();
            object1.put("img_url", "drawable://2131230844");
            object1.put("jump_url", "null");
            object1.put("name", "全部");
            object1.put("jump_type", -6);
            object1.put("leixing", "0");
            array1.put(object1);
            object.put("ads", array1);
            adapter.products.add(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject object2 = new JSONObject();
        try {
            object2.put("type", 2);
            JSONArray array = new JSONArray();
            int i = 0;
            while (i < labels.length) {
                JSONObject object_s = new JSONObject();
                object_s.put("img_url", "drawable://" + icons[i]);
                object_s.put("jump_url", "null");
                object_s.put("name", labels[i]);
                object_s.put("jump_type", -6);
                object_s.put("leixing", tabTypes[i]);
                array.put(object_s);
                i = i + 1;
            }
            object2.put("ads", array);
            adapter.products.add(object2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling getContext() in a field initializer works because initializers run after the
     * LinearLayout super constructor has stored the context.
     */
    LoadingDialog loadingView = new LoadingDialog(
            getContext());
    okGridLayoutManager gridLayoutManager;
    /**
     * A category pick first notifies purchaseCallback, then shows the dialog, stores the new type
     * on the loader and reloads; the first-page callback dismisses the dialog.
     */
    ProductListAdapter4.ItemActionListener selectListener = new ProductListAdapter4.ItemActionListener() {
        public void onItemAction(String action, String type) {
            CategoryBar.this.purchaseCallback.onItemAction(action, type);
            CategoryBar.this.loadingView.show();
            CategoryBar.this.loader.type = type;
            CategoryBar.this.loader.loadGoods();
        }
    };
    ProductListAdapter4 adapter;
    boolean idle = true;
    /**
     * idle becomes true only when the delayed message posted by onScrolled is delivered.
     */
    Handler idleHandler = new Handler() {
        public void dispatchMessage(Message paramAnonymousMessage) {
            super.dispatchMessage(paramAnonymousMessage);
            CategoryBar.this.idle = true;

        }
    };
    /**
     * hasNextPage is set by the loader callbacks. loadingMore stays true from a next-page request
     * until a callback runs, so the scroll listener sends at most one such request at a time.
     */
    boolean hasNextPage = false;
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView paramAnonymousRecyclerView, int paramAnonymousInt) {
            super.onScrollStateChanged(paramAnonymousRecyclerView, paramAnonymousInt);
            RecyclerView.LayoutManager localLayoutManager = paramAnonymousRecyclerView.getLayoutManager();
            if (!(localLayoutManager instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager localLinearLayoutManager = (LinearLayoutManager) localLayoutManager;
            if (localLinearLayoutManager.getChildCount() <= 0) {
                return;
            }
            View localView = localLinearLayoutManager.getChildAt(0);
            // The first child's tag is read as its adapter position; an untagged child stops the
            // check.
            if (localView.getTag() == null) {
                return;
            }
            int i = Integer.parseInt(localView.getTag().toString());
            // j counts laid-out children; k counts all adapter items.
            int j = localLinearLayoutManager.getChildCount();
            int k = CategoryBar.this.adapter.getItemCount();
            if (!CategoryBar.this.hasNextPage || CategoryBar.this.loadingMore) {
                return;
            }
            // request the next page once the visible items come within three of the end
            if (i + j <= k - 3) {
                return;
            }
            // Example: with k = 30, a first position of 20 and 8 children, 28 > 27 and a request
            // goes out; with a first position of 18 it waits.
            CategoryBar.this.loadingMore = true;
            // Page number from the items held: 10 items give 1 + 10/10 = 2 and 25 give 1 + 2 = 3.
            // It is sent as offset, so offset is a page count, not an item count.
            int m = 1 + CategoryBar.this.adapter.extraItems.size() / 10;
            BugGoodLoader localBugGoodLoader = CategoryBar.this.loader;
            String[] arrayOfString1 = {"token"};
            String[] arrayOfString2 = {UserSession.getToken()};
            // The query is built here rather than through loadGoods. It carries the loader's
            // current type and a limit of 10, matching the full-page check in the callbacks.
            String str = "type=" + localBugGoodLoader.type + "&offset=" + m + "&limit=" + "10";
            str = localBugGoodLoader.baseUrl + "?" + str + "&timestamp=" + TimeUtil.currentTimestamp(2);
            // The signature is computed over the whole URL including the timestamp and appended
            // last, so anything added afterward would not be covered by it.
            str = str + ImageUrlUtil.signQuery(str);
            // The token name and value arrays travel with the request. loadingMore is cleared only
            // in the loader callbacks.
            localBugGoodLoader.request(2, str, arrayOfString1, arrayOfString2, "utf-8", "GET", "");
        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            CategoryBar.this.idle = false;
            // Removing the pending message before posting a new one restarts the 50ms timer on
            // every scroll event, so idle means 50ms without scrolling.
            CategoryBar.this.idleHandler.removeMessages(0);
            CategoryBar.this.idleHandler.sendEmptyMessageDelayed(0, 50);


            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View firstVisibleView = linearLayoutManager.getChildAt(0);
                    if (firstVisibleView.getTag() != null) {

                        int firstItemIndex = Integer.parseInt(firstVisibleView.getTag().toString());

                        // The button shows when the first visible position is 9 or more and hides
                        // at 8 or less.
                        if (firstItemIndex > 8) {
                            scrollTopButton.setVisibility(VISIBLE);
                        } else {

                            scrollTopButton.setVisibility(GONE);
                        }
                    }
                }
            }

        }
    };

    /**
     * Shows the spinner and loads the first page; only the first call does anything.
     */
    public final void startLoad() {
        if (!this.ready) {
            this.ready = true;
            // setRefreshing does not call the refresh listener, so refresh() is called directly
            // after showing the spinner.
            this.swipeRefresh.setRefreshing(true);
            refresh();
        }
    }

    protected final void refresh() {
        // With no items yet, the adapter's loading indicator is hidden before the request; the
        // loader callbacks turn it back on.
        if (this.adapter.extraItems.size() == 0) {
            this.adapter.setLoadingVisible(false);
        }
        this.loader.loadGoods();
    }
    /**
     * Any message delivered to this handler re-enables pull-to-refresh.
     */
    Handler refreshEnabler = new Handler() {
        public void dispatchMessage(Message paramAnonymousMessage) {
            super.dispatchMessage(paramAnonymousMessage);
            CategoryBar.this.swipeRefresh.setEnabled(true);
        }
    };
}
