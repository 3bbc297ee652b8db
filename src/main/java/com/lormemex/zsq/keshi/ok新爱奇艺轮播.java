/*
 * A horizontal banner carousel: a layout is inflated around a JazzyViewPager whose adapter shows
 * one page per item, each item being a string map built by addItem or insertItem. setInterval acts
 * as the start or refresh call: it builds one indicator dot per item, refreshes the adapter,
 * selects page 0 and queues the first auto-advance message. Auto-advance runs on autoPlayHandler,
 * where each handled message with what 0 moves one page and queues the next; touches and drags
 * delay or cancel it. Pager positions are reduced modulo the item count everywhere, which lets
 * infinite mode report Integer.MAX_VALUE pages. Page selection updates the dots and reports the
 * item index through BannerCallback.
 */
package com.lormemex.zsq.keshi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.selrorio.keshi.CountdownHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.valbevan.Yinying.RCRelativeLayout;
import com.selrorio.keshi.ViewPagerScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ok新爱奇艺轮播 extends LinearLayout {

    /**
     * Only when this is non-null do the page-change callbacks dispatch scroll messages 98 and 99
     * to autoPlayHandler.
     */
    ScrollGuard scrollGuard;
    /**
     * Layout inflated for every page in instantiateItem.
     */
    int itemLayoutId;
    public boolean isTouching = false;
    /**
     * Set in onPageScrolled; false when the scrolled position equals lastSelectedPage, and it
     * picks the -21 or -20 marker sent with message 99.
     */
    private boolean isPageChanging = true;
    private int lastPositionOffset = -1;
    /**
     * Position at which the scroll offset last reached exactly zero, that is, the last page the
     * pager rested on.
     */
    int lastSelectedPage = 0;
    /**
     * Raw pager position from onPageSelected; get当前颜色 reduces it modulo the item count.
     */
    int currentPage = 0;
    private ViewPagerScroller speedScroller;
    /**
     * Tracks the dragging scroll state, so auto-play is cancelled once when a drag starts and
     * rescheduled once when it ends.
     */
    boolean isDragging = false;
    public boolean fitCenterScale;
    /**
     * insertItem sets this to -2, and the next getItemPosition call puts it back to -1.
     */
    int resetFlag = -1;
    /**
     * One cached page view per item, indexed by position modulo the item count; addItem and
     * insertItem append a null so its length matches items.
     */
    public ArrayList<View> itemViews;
    OnItemClickListener clickListener;
    /**
     * Raw, unreduced pager position; auto-advance adds 1 to it and the tap handler reduces it
     * modulo the item count.
     */
    public int currentIndex;
    boolean showGradient;
    public List<BannerItem> items;
    /**
     * View id of the dot that is currently highlighted, which is also its item index.
     */
    private int lastIndicatorIndex;
    /**
     * The six map keys that buildItemMap fills for each item.
     */
    public String[] keys;
    public CountdownHandler autoPlayHandler;
    /**
     * Auto-advance delay in milliseconds, used by every reschedule in the handler and the
     * listeners.
     */
    public int interval;
    /**
     * When true, setInterval queues no auto-advance and get当前颜色 returns -1.
     */
    boolean stopped;
    int titleSize;
    int subtitleSize;
    int titleColor;
    int subtitleColor;
    int selectedColor;
    int normalColor;
    int indicatorWidth;
    int indicatorHeight;
    int indicatorStroke;
    int indicatorMargin;
    /**
     * When true, getCount reports Integer.MAX_VALUE and auto-advance keeps moving forward instead
     * of wrapping to 0.
     */
    public boolean isInfinite;
    boolean colorListenerEnabled;
    BannerCallback callback;
    /**
     * Drawable that Glide shows while a page image loads and again if the load fails.
     */
    public int placeholderRes;
    public RelativeLayout topLayout;
    LinearLayout indicatorContainer;
    public RelativeLayout contentLayout;
    LinearLayout bottomNavLayout;
    public JazzyViewPager viewPager;
    BannerPagerAdapter adapter;
    private GestureDetector gestureDetector;

    /**
     * The context is cast to Activity for the handler, so building this view with any other
     * context throws ClassCastException.
     */
    public ok新爱奇艺轮播(Context context, BannerCallback bannerCallback) {
        super(context);
        this.itemLayoutId = com.evlenia.bwe.R.layout.ok_yx_gundong_item_fancycoverflow_bai2;
        this.fitCenterScale = false;
        this.itemViews = new ArrayList<>();
        // Forwards the index of the tapped item to the callback's onPageChanged.
        this.clickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                ok新爱奇艺轮播.this.callback.onPageChanged(i);
            }
        };
        this.currentIndex = 0;
        this.showGradient = false;
        this.items = new ArrayList<>();
        this.lastIndicatorIndex = 0;
        this.keys = new String[]{"img", "biaoti", "fubiaoti", "xioabiao", "leixing", "canshu"};
        // Messages with what 0 drive auto-play, and each one handled schedules the next, so
        // exactly one message stays in flight while items.size() is above 1. With one item or
        // none, the chain stops here.
        this.autoPlayHandler = new CountdownHandler((Activity) getContext()) {
            @Override
            public void dispatchMessage(Message message) {
                super.dispatchMessage(message);
                // After the base dispatch, nothing happens once the handler has no activity. This
                // stops page changes from reaching a banner whose Activity is gone.
                if (this.activity == null) {
                    return;
                }
                // 98 and 99 carry scroll state; any other message advances the banner
                if (message.what == 98) {
                    int intValue = ((Integer) message.obj).intValue();
                } else if (message.what == 99) {
                    Object obj = message.obj;
                } else if (ok新爱奇艺轮播.this.items.size() > 1) {
                    if (ok新爱奇艺轮播.this.isInfinite) {
                        // In infinite mode the position just keeps growing; for example
                        // currentIndex 5 becomes 6, and the adapter maps it back with a modulo.
                        ok新爱奇艺轮播.this.viewPager.setCurrentItem(ok新爱奇艺轮播.this.currentIndex + 1);
                    } else if (ok新爱奇艺轮播.this.currentIndex + 1 >= ok新爱奇艺轮播.this.items.size()) {
                        // Non-infinite wrap-around: with 3 items and currentIndex 2, 2 + 1 >= 3,
                        // so the pager jumps back to page 0.
                        ok新爱奇艺轮播.this.viewPager.setCurrentItem(0);
                        ok新爱奇艺轮播.this.autoPlayHandler.removeMessages(0);
                        ok新爱奇艺轮播.this.autoPlayHandler.sendEmptyMessageDelayed(0, (long) ok新爱奇艺轮播.this.interval);
                        return;
                    } else {
                        ok新爱奇艺轮播.this.viewPager.setCurrentItem(ok新爱奇艺轮播.this.currentIndex + 1);
                    }
                    // Removing first keeps at most one pending step, so repeated scheduling never
                    // speeds up the rotation.
                    ok新爱奇艺轮播.this.autoPlayHandler.removeMessages(0);
                    ok新爱奇艺轮播.this.autoPlayHandler.sendEmptyMessageDelayed(0, (long) ok新爱奇艺轮播.this.interval);
                }
            }
        };
        this.interval = 3000;
        this.stopped = false;
        this.titleSize = 14;
        this.subtitleSize = 12;
        // -1 as an ARGB int is opaque white.
        this.titleColor = -1;
        this.subtitleColor = -1;
        this.selectedColor = Color.parseColor("#0BB306");
        // Selected dots get an opaque green and the other dots a translucent white.
        this.normalColor = Color.parseColor("#90FFFFFF");
        // Dot width, height, corner or stroke value, and gap; the layout params treat these as
        // pixels.
        this.indicatorWidth = 8;
        this.indicatorHeight = 3;
        this.indicatorStroke = 1;
        this.indicatorMargin = 4;
        this.isInfinite = false;
        this.colorListenerEnabled = false;
        this.callback = bannerCallback;
        this.itemLayoutId = com.evlenia.bwe.R.layout.ok_yx_gundong_item_fancycoverflow_bai2;
        this.placeholderRes = com.evlenia.bwe.R.drawable.mmrr2;
        // Inflated with no parent; it is attached at full size at the end of the constructor.
        View inflate = LayoutInflater.from(getContext()).inflate(com.evlenia.bwe.R.layout.oklunbobujv_lun3, null);
        this.topLayout = (RelativeLayout) inflate.findViewById(com.evlenia.bwe.R.id.kuisuo);
        this.indicatorContainer = (LinearLayout) inflate.findViewById(com.evlenia.bwe.R.id.ll_focus_indicator_container);
        this.contentLayout = (RelativeLayout) inflate.findViewById(com.evlenia.bwe.R.id.fragment_cycle_viewpager_content);
        this.bottomNavLayout = (LinearLayout) inflate.findViewById(com.evlenia.bwe.R.id.ll_bottomNavPoint);
        this.viewPager = new JazzyViewPager(getContext());
        this.items = new ArrayList<>();
        // The adapter constructor replaces itemViews with a fresh list, so items and itemViews
        // both start empty and stay paired.
        this.adapter = new BannerPagerAdapter(getContext());
        this.viewPager.setAdapter(this.adapter);
        this.contentLayout.addView(this.viewPager, -1, -1);
        this.adapter.notifyDataSetChanged();
        // A confirmed single tap, not part of a double tap, reports currentIndex reduced modulo
        // the item count; for example, position 7 with 3 items reports item 1.
        this.gestureDetector = new GestureDetector(this.viewPager.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                if (ok新爱奇艺轮播.this.items.size() > 0) {
                    ok新爱奇艺轮播.this.clickListener.onItemClick(ok新爱奇艺轮播.this.currentIndex % ok新爱奇艺轮播.this.items.size());
                }
                return false;
            }
        });
        // Action 0 (down) pushes the next step out to twice the interval, and action 1 (up) queues
        // a fresh full interval. With an interval of 3000, a press delays rotation to 6000 ms and
        // release restarts a 3000 ms wait. Whenever the detector's result is false, the pager's
        // own touch handling still runs, so swiping keeps working.
        this.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean onTouchEvent = ok新爱奇艺轮播.this.gestureDetector.onTouchEvent(motionEvent);
                if (!ok新爱奇艺轮播.this.isTouching && motionEvent.getAction() == 0) {
                    ok新爱奇艺轮播.this.isTouching = true;
                    ok新爱奇艺轮播.this.autoPlayHandler.removeMessages(0);
                    ok新爱奇艺轮播.this.autoPlayHandler.sendEmptyMessageDelayed(0, (long) (ok新爱奇艺轮播.this.interval * 2));
                }
                if (ok新爱奇艺轮播.this.isTouching && motionEvent.getAction() == 1) {
                    ok新爱奇艺轮播.this.isTouching = false;
                    ok新爱奇艺轮播.this.autoPlayHandler.removeMessages(0);
                    ok新爱奇艺轮播.this.autoPlayHandler.sendEmptyMessageDelayed(0, (long) ok新爱奇艺轮播.this.interval);
                }
                return onTouchEvent;
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 is idle; the resting item index goes to the handler by a direct
                // dispatchMessage call, so it runs at once rather than being queued.
                if (i == 0 && ok新爱奇艺轮播.this.scrollGuard != null) {
                    ok新爱奇艺轮播 banner = ok新爱奇艺轮播.this;
                    Message message = new Message();
                    message.what = 98;
                    message.obj = Integer.valueOf(ok新爱奇艺轮播.this.lastSelectedPage % ok新爱奇艺轮播.this.items.size());
                    banner.autoPlayHandler.dispatchMessage(message);
                }
                // State 1 is dragging; any later state (settling or idle) ends the drag and
                // restarts the interval countdown.
                if (i == 1) {
                    if (!ok新爱奇艺轮播.this.isDragging) {
                        ok新爱奇艺轮播.this.isDragging = true;
                        ok新爱奇艺轮播.this.autoPlayHandler.removeMessages(0);
                    }
                } else if (ok新爱奇艺轮播.this.isDragging) {
                    ok新爱奇艺轮播.this.isDragging = false;
                    ok新爱奇艺轮播.this.autoPlayHandler.removeMessages(0);
                    ok新爱奇艺轮播.this.autoPlayHandler.sendEmptyMessageDelayed(0, (long) ok新爱奇艺轮播.this.interval);
                }
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
                // ViewPager passes the left-hand visible position here. Resting on page 4 and
                // dragging toward 5 gives position 4, which equals lastSelectedPage and sends -21.
                // Dragging toward 3 gives position 3 and sends -20.
                if (ok新爱奇艺轮播.this.scrollGuard != null) {
                    if (i == ok新爱奇艺轮播.this.lastSelectedPage) {
                        ok新爱奇艺轮播.this.isPageChanging = false;
                    } else {
                        ok新爱奇艺轮播.this.isPageChanging = true;
                    }
                    int i3 = -20;
                    if (f != 0.0f) {
                        ok新爱奇艺轮播 banner = ok新爱奇艺轮播.this;
                        CountdownHandler countdownHandler = banner.autoPlayHandler;
                        float[] fArr = new float[2];
                        fArr[0] = f;
                        if (!banner.isPageChanging) {
                            i3 = -21;
                        }
                        fArr[1] = (float) i3;
                        Message message = new Message();
                        message.what = 99;
                        message.obj = fArr;
                        countdownHandler.dispatchMessage(message);
                    } else {
                        // A zero offset means the pager sits exactly on page i, so that page
                        // becomes the new resting reference.
                        ok新爱奇艺轮播.this.lastSelectedPage = i;
                    }
                    ok新爱奇艺轮播.this.lastPositionOffset = i2;
                }
            }

            @Override
            public void onPageSelected(int i) {
                // The raw position is stored and handed to updateIndicator, which reduces it
                // itself; the callback gets the item index, so position 7 with 3 items reports 1.
                ok新爱奇艺轮播.this.currentPage = i;
                ok新爱奇艺轮播.this.updateIndicator(i);
                i = i % ok新爱奇艺轮播.this.items.size();
                ok新爱奇艺轮播.this.callback.onIndexChanged(i);
            }
        });
        addView(inflate, -1, -1);
    }

    /**
     * Negative values are ignored and the current scroller is left in place; any other value
     * attaches a new ViewPagerScroller with that duration to the pager.
     */
    public void setScrollDurtion(int i) {
        if (i >= 0) {
            this.speedScroller = new ViewPagerScroller(getContext());
            ViewPagerScroller viewPagerScroller = this.speedScroller;
            viewPagerScroller.duration = i;
            viewPagerScroller.attachToPager(this.viewPager);
        }
    }

    /**
     * Returns the color field of the item on the current page, or -1 when stopped or when there
     * are no items.
     */
    public int get当前颜色() {
        if (this.stopped) {
            return -1;
        }
        if (this.items.size() > 0) {
            return this.items.get(this.currentPage % this.items.size()).color;
        }
        return -1;
    }

    /**
     * currentIndex is set before the pager moves, so auto-advance counts from the requested
     * position even before onPageSelected fires.
     */
    public final void setCurrentItem(int i) {
        this.currentIndex = i;
        this.viewPager.setCurrentItem(i);
    }

    /**
     * Dots are found by the view ids 0 to n-1 that createIndicators gave them. The old dot is
     * repainted to the normal color and the new one to the selected color; for example, 4 items
     * and index 9 highlight dot 1. The catch covers a dot that findViewById cannot find, such as
     * before the dots are built.
     */
    public final void updateIndicator(int index) {
        this.currentIndex = index;
        if (this.items.size() > 0) {
            try {
                int newIndex = index % this.items.size();
                this.indicatorContainer.findViewById(this.lastIndicatorIndex).setBackgroundDrawable(DrawableFactory.createRadiusSelector(this.indicatorStroke, this.normalColor, this.normalColor));
                this.indicatorContainer.findViewById(newIndex).setBackgroundDrawable(DrawableFactory.createRadiusSelector(this.indicatorStroke, this.selectedColor, this.selectedColor));
                this.lastIndicatorIndex = newIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Items built here always get leixing "0", which the badge switch in instantiateItem sends to
     * its default case.
     */
    private static Map<String, String> buildItemMap(String str, String str2, String str3, String str4, String str5) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("img", str);
        hashMap.put("biaoti", str2);
        hashMap.put("fubiaoti", str3);
        hashMap.put("xioabiao", str4);
        hashMap.put("leixing", "0");
        hashMap.put("canshu", str5);
        return hashMap;
    }

    /**
     * Call this after all items are added, because addItem does not notify the adapter. It
     * rebuilds the dots, rebinds the pages, selects page 0, and starts the countdown with the new
     * interval unless the banner is stopped.
     */
    public final void setInterval(int i) {
        this.interval = i;
        this.lastIndicatorIndex = 0;
        createIndicators();
        this.adapter.notifyDataSetChanged();
        updateIndicator(0);
        if (this.items.size() > 0) {
            setCurrentItem(0);
        }
        if (!this.stopped) {
            this.autoPlayHandler.removeMessages(0);
            this.autoPlayHandler.sendEmptyMessageDelayed(0, (long) i);
        }
    }

    /**
     * Builds one dot per item, using its index as the view id; only dots after the first get the
     * left margin. With 3 items, width 8 and margin 4, the row is 8+4+8+4+8 = 32 pixels wide.
     */
    private void createIndicators() {
        this.indicatorContainer.removeAllViews();
        for (int i = 0; i < this.items.size(); i++) {
            View view = new View(getContext());
            view.setId(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.indicatorWidth, this.indicatorHeight);
            if (i > 0) {
                layoutParams.leftMargin = this.indicatorMargin;
            }
            view.setLayoutParams(layoutParams);
            this.indicatorContainer.addView(view);
            view.setBackgroundDrawable(DrawableFactory.createRadiusSelector((float) this.indicatorStroke, this.normalColor, this.normalColor));
        }
    }

    /**
     * Prepends the item and tells the adapter at once. The dots are not rebuilt here; setInterval
     * does that.
     */
    public final void insertItem(String imgUrl, String bigTitle, String smallTitle, String cornerText, String action) {
        items.add(0, new BannerItem(buildItemMap(imgUrl, bigTitle, smallTitle, cornerText, action)));
        // The null goes at the end, not the front, so later cached views sit at indices that now
        // hold different items. instantiateItem resets every field on each bind, so those views
        // are redrawn with the item now at their index.
        itemViews.add(null);
        resetFlag = -2;
        adapter.notifyDataSetChanged();
    }

    /**
     * Only appends; nothing appears until setInterval or another notifyDataSetChanged call.
     */
    public final void addItem(String imgUrl, String bigTitle, String smallTitle, String cornerText, String action) {
        items.add(new BannerItem(buildItemMap(imgUrl, bigTitle, smallTitle, cornerText, action)));
        itemViews.add(null);
    }

    /**
     * Color 0 is fully transparent, so the dots keep their space but cannot be seen.
     */
    public final void clearIndicatorColors() {
        this.selectedColor = 0;
        this.normalColor = 0;
    }

    /**
     * Takes effect the next time createIndicators runs, which is through setInterval.
     */
    public final void setIndicatorStyle(int i, int i2, int i3, int i4) {
        this.indicatorWidth = i;
        this.indicatorHeight = i2;
        this.indicatorStroke = i3;
        this.indicatorMargin = i4;
    }

    /**
     * Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM. The dot bar spans the full width at the
     * bottom with its height wrapped, and its dots are centered with no padding.
     */
    public final void setIndicatorLayout() {
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.addRule(12);
            this.bottomNavLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.indicatorContainer.setGravity(Gravity.CENTER);
        this.indicatorContainer.setPadding(0, 0, 0, 0);
    }

    public void set颜色监听(boolean enabled) {
        this.colorListenerEnabled = enabled;
    }

    /**
     * Returning false from both methods lets Glide carry on as usual, showing the error drawable
     * on failure or the loaded image on success. The stored item index is not read in either
     * method.
     */
    public final class ImageLoadListener
    implements RequestListener {
        int position;

        public ImageLoadListener(int position) {
            this.position = position;
        }

        @Override
        public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }

    final class BannerPagerAdapter extends PagerAdapter {
        private Context context;
        private ImageLoader imageLoader;

        public BannerPagerAdapter(Context context) {
            ok新爱奇艺轮播.this.itemViews = new ArrayList<View>();
            this.context = context;
            this.imageLoader = ImageLoader.getInstance();
        }

        /**
         * A pager position is kept when it maps to the same item as the current position, because
         * both share one cached view. For example, with 3 items and current position 7, destroying
         * position 4 is skipped since 4 % 3 == 7 % 3.
         */
        @Override
        public final void destroyItem(ViewGroup viewGroup, int n, Object object) {
            int size = ok新爱奇艺轮播.this.items.size();
            int current = ok新爱奇艺轮播.this.viewPager.getCurrentItem();
            if (size > 0 && n != current && n % size == current % size) {
                return;
            }
            // The view is looked up through the pager's map from position to object, which
            // instantiateItem fills through setObjectForPosition.
            viewGroup.removeView(ok新爱奇艺轮播.this.viewPager.findViewFromObject(n));
        }

        @Override
        public final int getCount() {
            // An empty banner has no pages in either mode.
            if (ok新爱奇艺轮播.this.items.size() > 0) {
                if (ok新爱奇艺轮播.this.isInfinite) {
                    return Integer.MAX_VALUE;
                }
                return ok新爱奇艺轮播.this.items.size();
            }
            return 0;
        }

        /**
         * Both branches return -2, which is POSITION_NONE, so every notifyDataSetChanged makes the
         * pager rebuild all of its pages.
         */
        @Override
        public final int getItemPosition(Object object) {
            if (ok新爱奇艺轮播.this.resetFlag == -2) {
                ok新爱奇艺轮播.this.resetFlag = -1;
                return -2;
            }
            return -2;
        }

        /**
         * JazzyViewPager may wrap a page in an OutlineContainer, so the wrapper's first child is
         * what has to match the object.
         */
        @Override
        public final boolean isViewFromObject(View view, Object object) {
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer)view).getChildAt(0) == object;
            }
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int n) {
            // Views are reused by item index, so in infinite mode many pager positions share one
            // view per item.
            View view = ok新爱奇艺轮播.this.itemViews.get(n % ok新爱奇艺轮播.this.items.size());
            if (view == null) {
                view = LayoutInflater.from((Context)ok新爱奇艺轮播.this.getContext()).inflate(ok新爱奇艺轮播.this.itemLayoutId, null);
                ok新爱奇艺轮播.this.itemViews.set(n % ok新爱奇艺轮播.this.items.size(), view);
            }
            // A shared view may still sit under a previous position, and it must be detached
            // before addView or adding it throws.
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(view);
            }
            // Child lookups are cached in the view's tag, so they run only once per inflated view.
            ViewHolder holder = (ViewHolder)view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(com.evlenia.bwe.R.id.img);
                if (ok新爱奇艺轮播.this.fitCenterScale) {
                    holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                holder.title = (TextView) view.findViewById(com.evlenia.bwe.R.id.text1);
                holder.subtitle = (TextView) view.findViewById(com.evlenia.bwe.R.id.text2);
                holder.badgeText = (TextView) view.findViewById(com.evlenia.bwe.R.id.text3);
                holder.badgeBg = (TextView) view.findViewById(com.evlenia.bwe.R.id.text3bj);
                holder.titleBg = view.findViewById(com.evlenia.bwe.R.id.textbj);
                holder.playIcon = (ImageView) view.findViewById(com.evlenia.bwe.R.id.view_detail_head_item_videoIv);
                holder.roundLayout = (RCRelativeLayout) view.findViewById(com.evlenia.bwe.R.id.yuanjiao);
                view.setTag(holder);
            }
            try {
                String string2 = ok新爱奇艺轮播.this.items.get(n % ok新爱奇艺轮播.this.items.size()).getValue("img");
                // Normalised so equals below never runs on null.
                if (holder.boundUrl == null) {
                    holder.boundUrl = "";
                }
                // The image is requested again only when the URL differs from the last one bound
                // to this view, which avoids reloading when a shared view comes back for the same
                // item.
                if (!holder.boundUrl.equals(string2)) {
                    Glide.with((Context)this.context).load(string2).apply(new RequestOptions().placeholder(ok新爱奇艺轮播.this.placeholderRes).error(ok新爱奇艺轮播.this.placeholderRes)).transition(DrawableTransitionOptions.withCrossFade()).listener(ok新爱奇艺轮播.this.new ImageLoadListener(n % ok新爱奇艺轮播.this.items.size())).into(holder.image);
                }
                holder.boundUrl = string2;
                String string3 = ok新爱奇艺轮播.this.items.get(n % ok新爱奇艺轮播.this.items.size()).getValue("biaoti");
                holder.title.setText(string3);
                holder.title.setTextColor(ok新爱奇艺轮播.this.titleColor);
                holder.title.setTextSize(ok新爱奇艺轮播.this.titleSize);
                string3 = ok新爱奇艺轮播.this.items.get(n % ok新爱奇艺轮播.this.items.size()).getValue("fubiaoti");
                holder.subtitle.setText(string3);
                holder.subtitle.setTextColor(ok新爱奇艺轮播.this.subtitleColor);
                holder.subtitle.setTextSize(ok新爱奇艺轮播.this.subtitleSize);
                // Subtitles that are empty are hidden with GONE, so they take no space.
                if (ok新爱奇艺轮播.this.items.get(n % ok新爱奇艺轮播.this.items.size()).getValue("fubiaoti").length() > 0) {
                    holder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
                // With no title and no subtitle, the title background is hidden; otherwise it gets
                // the gradient drawable or is fully transparent.
                if (ok新爱奇艺轮播.this.items.get(n % ok新爱奇艺轮播.this.items.size()).getValue("biaoti").length() == 0 && ok新爱奇艺轮播.this.items.get(n % ok新爱奇艺轮播.this.items.size()).getValue("fubiaoti").length() == 0) {
                    holder.titleBg.setVisibility(View.GONE);
                } else if (ok新爱奇艺轮播.this.showGradient) {
                    holder.titleBg.setBackgroundResource(com.evlenia.bwe.R.drawable.dibu_jianbianyingyong_qpy);
                } else {
                    holder.titleBg.setBackgroundColor(Color.parseColor("#00000000"));
                }
                // The value "bofang" in canshu is the only one that shows the play icon.
                if (ok新爱奇艺轮播.this.items.get(n % ok新爱奇艺轮播.this.items.size()).getValue("canshu").equals("bofang")) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }
                if (ok新爱奇艺轮播.this.items.get(n % ok新爱奇艺轮播.this.items.size()).getValue("xioabiao").length() > 0) {
                    holder.badgeBg.setVisibility(View.VISIBLE);
                    holder.badgeText.setVisibility(View.VISIBLE);
                    holder.badgeText.setText(ok新爱奇艺轮播.this.items.get(n % ok新爱奇艺轮播.this.items.size()).getValue("xioabiao"));
                    // Type 1, 2 and 3 each pick a badge background, and any other number falls
                    // back to the same drawable as type 1; a non-numeric value throws and lands in
                    // the catch.
                    switch (Integer.parseInt(ok新爱奇艺轮播.this.items.get(n % ok新爱奇艺轮播.this.items.size()).getValue("leixing"))) {
                        case 1: {
                            holder.badgeBg.setBackgroundResource(com.evlenia.bwe.R.drawable.chengbiao);
                            break;
                        }
                        case 2: {
                            holder.badgeBg.setBackgroundResource(com.evlenia.bwe.R.drawable.lanbiao);
                            break;
                        }
                        case 3: {
                            holder.badgeBg.setBackgroundResource(com.evlenia.bwe.R.drawable.hongbiao);
                            break;
                        }
                        default: {
                            holder.badgeBg.setBackgroundResource(com.evlenia.bwe.R.drawable.chengbiao);
                            break;
                        }
                    }
                } else {
                    holder.badgeBg.setVisibility(View.GONE);
                    holder.badgeText.setVisibility(View.GONE);
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            viewGroup.addView(view, -1, -1);
            // Registers the view under position n, where findViewFromObject in destroyItem later
            // looks it up.
            ok新爱奇艺轮播.this.viewPager.setObjectForPosition(view, n);
            // The rounded-corner container is redrawn after rebinding, so its clip applies to the
            // new content.
            if (holder.roundLayout != null) {
                holder.roundLayout.invalidate();
            }
            return view;
        }
    }

    /**
     * onPageChanged receives the index of a tapped item and onIndexChanged the index of a newly
     * selected item, both already reduced modulo the item count.
     */
    public interface BannerCallback {
        void onPageChanged(int n);

        void onIndexChanged(int n);
    }

    public final class BannerItem {
        /**
         * Read by get当前颜色; the default of -1 is the same value that method returns when no item
         * applies.
         */
        public int color = -1;
        Map<String, String> data;

        public BannerItem(Map<String, String> map) {
            this.data = map;
        }

        /**
         * Returns null for a key that is absent from the map.
         */
        public final String getValue(String key) {
            return this.data.get(key);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int n);
    }

    /**
     * A marker with no methods: only whether scrollGuard is null matters to the page-change
     * listener.
     */
    public interface ScrollGuard {
    }

    public final class ViewHolder {
        TextView badgeBg;
        TextView badgeText;
        /**
         * URL last sent to Glide for this view; instantiateItem compares against it to skip
         * reloads.
         */
        String boundUrl;
        ImageView image;
        ImageView playIcon;
        RCRelativeLayout roundLayout;
        View titleBg;
        TextView subtitle;
        TextView title;
    }
}
