/*
 * Builds a vertical filter panel entirely in code, with two search modes. The user picks one
 * option per group, and the panel turns the current choices into a query-string fragment.
 * initViews fills contentLayout with titled chip groups and a price-range row inflated from a
 * layout resource; each chip is a LinearLayout wrapping one TextView and tagged with the value it
 * stands for. Each group's click listener stores that tag in a selected* field and restyles the
 * chips through setItemSelected. The two mode tabs only toggle which groups are visible, and
 * isSiteSearchMode reads that visibility back, so get搜索参数 chooses its getters from what is on
 * screen.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.cyvavan.flowlayout.BGAFlowLayout;
import com.d.a.DensityUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The root holds a 1px divider at index 0 and then contentLayout, which carries every section;
 * none of the view fields are set until the constructor has run initViews.
 */
public class Gaojishaixuan extends LinearLayout {
    BGAFlowLayout searchModeFlow;
    LinearLayout contentLayout;
    TextView priceLabel;
    LinearLayout priceLayout;
    TextView categoryLabel;
    BGAFlowLayout categoryFlow;
    TextView sortLabel;
    BGAFlowLayout sortFlow;
    TextView couponLabel;
    BGAFlowLayout couponFlow;
    TextView tmallLabel;
    BGAFlowLayout tmallFlow;
    TextView superSortLabel;
    BGAFlowLayout superSortFlow;
    LinearLayout siteSearchTab;
    LinearLayout superSearchTab;
    EditText minPriceInput;
    EditText maxPriceInput;

    /**
     * Each option group uses two parallel arrays matched by index: labels for display and values
     * for the query. The build loops and listeners index both by the label array's length, so the
     * two arrays must stay the same length.
     */
    String[] categoryNames = new String[]{"精选", "女装", "男装", "内衣", "美妆", "鞋包配饰", "母婴", "居家", "美食", "数码家电", "文体车品"};
    String[] categoryIds = new String[]{"", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
    List<LinearLayout> categoryItems;
    /**
     * Empty matches categoryIds[0], the chip marked selected at startup, and makes get站内类别_类别 add
     * no parameter.
     */
    String selectedCategory = "";

    String[] sortNames = new String[]{"  综合  ", "  销量  ", "  券后  ", "  券额  "};
    /**
     * The first value embeds "&desc=desc", so after "&orderby=" it produces two parameters:
     * "&orderby=create_time&desc=desc".
     */
    String[] sortValues = new String[]{"create_time&desc=desc", "good_moth_amount", "good_price_last_coupon", "good_price"};
    List<LinearLayout> sortItems;
    /**
     * Starts equal to sortValues[0], the chip initViews marks selected, so the state and the
     * highlight agree before any tap.
     */
    String selectedSort = "create_time&desc=desc";

    String[] superSortNames = new String[]{"综合", "价格低到高", "价格高到低", "销量高到低", "推广量高到低"};
    String[] superSortValues = new String[]{"0", "1", "2", "3", "4"};
    List<LinearLayout> superSortItems;
    String selectedSuperSort = "0";

    String[] couponNames = new String[]{"  不限制  ", "有优惠券"};
    String[] couponValues = new String[]{"0", "1"};
    List<LinearLayout> couponItems;
    String selectedCoupon = "0";

    String[] tmallNames = new String[]{"不限制", "  天猫  "};
    String[] tmallValues = new String[]{"0", "1"};
    List<LinearLayout> tmallItems;
    String selectedTmall = "0";

    /**
     * Converts with the display density and truncates to int; at density 2.0, dipToPx(7) gives 14
     * px.
     */
    private int dipToPx(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Any text Double.parseDouble rejects becomes 0, so bad input in a price box behaves like an
     * empty box.
     */
    private static double parsePrice(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    public Gaojishaixuan(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        // A listener, even an empty one, makes the panel clickable, so taps on its blank areas are
        // consumed instead of reaching views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        initViews();
    }

    private void initViews() {
        // Weight 1 lets contentLayout take the height left below the divider.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        TextView line = new TextView(getContext());
        line.setBackgroundColor(Color.parseColor("#dddddd"));
        // Height 1 is raw pixels, not dp.
        addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Index 1 puts the content after the divider added just above.
        addView(contentLayout, 1, lp);

        searchModeFlow = new BGAFlowLayout(getContext());
        searchModeFlow.setPadding(dipToPx(10), dipToPx(5), dipToPx(10), dipToPx(5));
        contentLayout.addView(createTitleView("搜索方式"), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(searchModeFlow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        siteSearchTab = createItemView("站内搜索");
        superSearchTab = createItemView("超级搜索");
        // Site search is the initial mode, which matches the super-only groups being set to GONE
        // further down.
        setItemSelected(siteSearchTab, true);
        searchModeFlow.addView(siteSearchTab, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchModeFlow.addView(superSearchTab, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The handler refers to fields assigned later in initViews; that works because a click can
        // only arrive after initViews has returned.
        siteSearchTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryLabel.setVisibility(VISIBLE);
                categoryFlow.setVisibility(VISIBLE);
                sortLabel.setVisibility(VISIBLE);
                sortFlow.setVisibility(VISIBLE);
                superSortLabel.setVisibility(GONE);
                superSortFlow.setVisibility(GONE);
                couponLabel.setVisibility(GONE);
                couponFlow.setVisibility(GONE);
                tmallLabel.setVisibility(VISIBLE);
                tmallFlow.setVisibility(VISIBLE);
                setItemSelected(siteSearchTab, true);
                setItemSelected(superSearchTab, false);
            }
        });
        // This handler never touches the tmall group, so it stays visible in both modes. Mode
        // detection depends only on categoryLabel being hidden here.
        superSearchTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryLabel.setVisibility(GONE);
                categoryFlow.setVisibility(GONE);
                sortLabel.setVisibility(GONE);
                sortFlow.setVisibility(GONE);
                superSortLabel.setVisibility(VISIBLE);
                superSortFlow.setVisibility(VISIBLE);
                couponLabel.setVisibility(VISIBLE);
                couponFlow.setVisibility(VISIBLE);
                setItemSelected(siteSearchTab, false);
                setItemSelected(superSearchTab, true);
            }
        });


        categoryLabel = createTitleView("类别");

        categoryFlow = new BGAFlowLayout(getContext());
        categoryFlow.setPadding(dipToPx(10), dipToPx(5), dipToPx(10), dipToPx(5));
        categoryItems = new ArrayList<>();
        for (int i = 0; i < categoryNames.length; i++) {
            LinearLayout item = createItemView(categoryNames[i]);
            // The click listener reads this tag back with a String cast, so tags must stay
            // Strings.
            item.setTag(categoryIds[i]);
            // The listener fields are instance initializers, which run before the constructor
            // body, so they are already non-null when initViews uses them.
            item.setOnClickListener(categoryClickListener);
            categoryItems.add(item);
            categoryFlow.addView(item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setItemSelected(categoryItems.get(0), true);
        contentLayout.addView(categoryLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(categoryFlow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        sortLabel = createTitleView("排序方式");
        sortFlow = new BGAFlowLayout(getContext());
        sortFlow.setPadding(dipToPx(10), dipToPx(5), dipToPx(10), dipToPx(5));
        sortItems = new ArrayList<>();
        for (int i = 0; i < sortNames.length; i++) {
            LinearLayout item = createItemView(sortNames[i]);
            item.setTag(sortValues[i]);
            item.setOnClickListener(sortClickListener);
            sortItems.add(item);
            sortFlow.addView(item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The sort group is built here but added to contentLayout only after the price row, so it
        // appears below the price range.
        setItemSelected(sortItems.get(0), true);

        superSortLabel = createTitleView("排序方式");
        superSortFlow = new BGAFlowLayout(getContext());
        superSortFlow.setPadding(dipToPx(10), dipToPx(5), dipToPx(10), dipToPx(5));
        superSortItems = new ArrayList<>();
        for (int i = 0; i < superSortNames.length; i++) {
            LinearLayout item = createItemView(superSortNames[i]);
            item.setTag(superSortValues[i]);
            item.setOnClickListener(superSortClickListener);
            superSortItems.add(item);
            superSortFlow.addView(item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setItemSelected(superSortItems.get(0), true);
        contentLayout.addView(superSortLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(superSortFlow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Hidden until the super search tab is tapped.
        superSortLabel.setVisibility(GONE);
        superSortFlow.setVisibility(GONE);

        // With a null root, the XML root's layout params are not applied; the row's size comes
        // from the addView call below.
        priceLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_shaixuan, null);
        priceLayout.setPadding(dipToPx(10), dipToPx(10), dipToPx(10), dipToPx(5));
        // The casts assume these ids name EditText views in the inflated layout.
        minPriceInput = (EditText) priceLayout.findViewById(R.id.zuidi);
        minPriceInput.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(15), Color.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6")));
        maxPriceInput = (EditText) priceLayout.findViewById(R.id.zuigao);
        maxPriceInput.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(15), Color.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6")));

        priceLabel = createTitleView("价格区间");
        contentLayout.addView(priceLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The price row gets a fixed 51dp height, while the other sections wrap their content.
        contentLayout.addView(priceLayout, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(51));
        contentLayout.addView(sortLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(sortFlow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        couponLabel = createTitleView("是否有优惠券");
        couponFlow = new BGAFlowLayout(getContext());
        couponFlow.setPadding(dipToPx(10), dipToPx(5), dipToPx(10), dipToPx(5));
        couponItems = new ArrayList<>();
        for (int i = 0; i < couponNames.length; i++) {
            LinearLayout item = createItemView(couponNames[i]);
            item.setTag(couponValues[i]);
            item.setOnClickListener(couponClickListener);
            couponItems.add(item);
            couponFlow.addView(item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setItemSelected(couponItems.get(0), true);
        contentLayout.addView(couponLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(couponFlow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Like the super sort group, the coupon group is shown only in super search mode.
        couponLabel.setVisibility(GONE);
        couponFlow.setVisibility(GONE);


        tmallLabel = createTitleView("是否天猫");
        tmallFlow = new BGAFlowLayout(getContext());
        tmallFlow.setPadding(dipToPx(10), dipToPx(5), dipToPx(10), dipToPx(5));
        tmallItems = new ArrayList<>();
        for (int i = 0; i < tmallNames.length; i++) {
            LinearLayout item = createItemView(tmallNames[i]);
            item.setTag(tmallValues[i]);
            item.setOnClickListener(tmallClickListener);
            tmallItems.add(item);
            tmallFlow.addView(item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setItemSelected(tmallItems.get(0), true);
        contentLayout.addView(tmallLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(tmallFlow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Clears every chip in the group and then highlights the tapped one, so exactly one chip stays
     * highlighted. The loop bound is the label count, which equals categoryItems' size because
     * both were built from the same array.
     */
    OnClickListener categoryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedCategory = (String) v.getTag();
            for (int i = 0; i < categoryNames.length; i++) {
                setItemSelected(categoryItems.get(i), false);
            }
            setItemSelected((LinearLayout) v, true);
        }
    };

    OnClickListener sortClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedSort = (String) v.getTag();
            for (int i = 0; i < sortNames.length; i++) {
                setItemSelected(sortItems.get(i), false);
            }
            setItemSelected((LinearLayout) v, true);
        }
    };

    OnClickListener superSortClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedSuperSort = (String) v.getTag();
            for (int i = 0; i < superSortNames.length; i++) {
                setItemSelected(superSortItems.get(i), false);
            }
            setItemSelected((LinearLayout) v, true);
        }
    };

    OnClickListener couponClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedCoupon = (String) v.getTag();
            for (int i = 0; i < couponNames.length; i++) {
                setItemSelected(couponItems.get(i), false);
            }
            setItemSelected((LinearLayout) v, true);
        }
    };

    OnClickListener tmallClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedTmall = (String) v.getTag();
            for (int i = 0; i < tmallNames.length; i++) {
                setItemSelected(tmallItems.get(i), false);
            }
            setItemSelected((LinearLayout) v, true);
        }
    };

    /**
     * The first category's id is empty, and picking it returns "" so no category filter is sent.
     */
    public String get站内类别_类别() {
        if (selectedCategory.length() == 0) {
            return "";
        }
        return "&category_id=" + selectedCategory;
    }

    /**
     * Always returns a parameter, even for the default sort.
     */
    public String get站内排序_类别() {
        return "&orderby=" + selectedSort;
    }

    public String get超级排序_类别() {
        return "&sort=" + selectedSuperSort;
    }

    public String get超级优惠券_类别() {
        return "&has_coupon=" + selectedCoupon;
    }

    /**
     * In site mode, "0" returns "" and "1" returns "&good_istmall=1". In super mode the parameter
     * is always sent, for example "&is_tmall=0".
     */
    public String get超级天猫_类别() {
        if (isSiteSearchMode()) {
            if (selectedTmall.equals("0")) {
                return "";
            }
            return "&good_istmall=" + selectedTmall;
        }
        return "&is_tmall=" + selectedTmall;
    }

    /**
     * setTextSize(16) uses sp units, so section titles scale with the user's font setting.
     */
    private TextView createTitleView(String title) {
        TextView view = new TextView(getContext());
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        view.setTextColor(Color.BLACK);
        view.setTextSize(16);
        view.setText(title);
        view.setPadding(dipToPx(10), dipToPx(10), dipToPx(10), dipToPx(10));
        return view;
    }

    /**
     * Each chip is a layout with exactly one TextView child, which setItemSelected relies on. The
     * 1dp layout padding leaves room for the outline, and chips start unselected.
     */
    private LinearLayout createItemView(String title) {
        LinearLayout layout = new LinearLayout(getContext());
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        int paddingHeight = dipToPx(5);
        int paddingWidth = dipToPx(7);
        view.setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
        view.setText(title);
        layout.setPadding(dipToPx(1), dipToPx(1), dipToPx(1), dipToPx(1));
        layout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setItemSelected(layout, false);
        return layout;
    }

    /**
     * When selected, the outer layout and the inner text get different rounded backgrounds, so the
     * 1dp layout padding shows as a coloured ring. When unselected, both use the same colour, so
     * no ring is visible.
     */
    private static void setItemSelected(LinearLayout item, boolean selected) {
        if (selected) {
            ((TextView) item.getChildAt(0)).setTextColor(Color.parseColor("#F0250F"));
            item.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(15), Color.parseColor("#F0250F"), Color.parseColor("#F0250F")));
            ((TextView) item.getChildAt(0)).setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(15), Color.parseColor("#FEF4F3"), Color.parseColor("#FEF4F3")));
        } else {
            ((TextView) item.getChildAt(0)).setTextColor(Color.parseColor("#000000"));
            item.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(15), Color.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6")));
            ((TextView) item.getChildAt(0)).setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(15), Color.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6")));
        }
    }

    // The category section is only shown in site search mode
    public boolean isSiteSearchMode() {
        return categoryLabel.getVisibility() == VISIBLE;
    }

    /**
     * Holds the last string get搜索参数 built; it is overwritten on every call.
     */
    String searchParams = "";

    /**
     * With defaults in site mode, the category, price and tmall parts are empty, giving
     * "&orderby=create_time&desc=desc". With defaults in super mode, the result is
     * "&sort=0&is_tmall=0&has_coupon=0" and no price part.
     */
    public String get搜索参数() {
        if (isSiteSearchMode()) {
            searchParams = (get站内类别_类别() + get站内排序_类别()
                    + get价格() + get超级天猫_类别());
        } else {
            searchParams = (get超级排序_类别() + get超级天猫_类别()
                    + get超级优惠券_类别() + get价格2());
        }
        return searchParams;
    }

    /**
     * Integer price range for super search. Fractions are truncated toward zero, so "12.9" and "3"
     * give "&start_price=3&end_price=12". Input longer than 9 characters counts as 0. Non-numeric
     * text also counts as 0.
     */
    public String get价格2() {
        DecimalFormat df = new DecimalFormat("#0.00");
        int minPrice = 0;
        int maxPrice = 0;

        if (minPriceInput.getText().toString().length() > 0) {
            if ((minPriceInput.getText().toString().length() > 0) && (minPriceInput.getText().toString().length() <= 9)) {
                minPrice = (int) parsePrice(minPriceInput.getText().toString());
            }
        }
        if (maxPriceInput.getText().toString().length() > 0) {
            if ((maxPriceInput.getText().toString().length() > 0) && (maxPriceInput.getText().toString().length() <= 9)) {
                maxPrice = (int) parsePrice(maxPriceInput.getText().toString());
            }
        }

        // The bounds are swapped when reversed, so a single filled box becomes an upper bound: min
        // "50" with max empty gives start 0, end 50.
        if (maxPrice < minPrice) {
            int temp = maxPrice;
            maxPrice = minPrice;
            minPrice = temp;
        }
        // Returns "" when both bounds are 0, which covers empty, over-long and non-numeric inputs
        // alike.
        if ((maxPrice + minPrice) == 0) {
            return "";
        } else {
            return "&start_price=" + minPrice + "&end_price=" + maxPrice;
        }
    }

    /**
     * Decimal price range for site search. Each box counts only if it holds 1 to 9 characters that
     * parse as a number; otherwise it counts as 0. The bounds are ordered, and both are formatted
     * with two decimals.
     */
    public String get价格() {
        DecimalFormat df = new DecimalFormat("#0.00");
        double minPrice = 0.00;
        double maxPrice = 0.00;
        // The outer length check is implied by the inner one; with both present, only texts of 1
        // to 9 characters are parsed.
        if (minPriceInput.getText().toString().length() > 0) {
            if ((minPriceInput.getText().toString().length() > 0) && (minPriceInput.getText().toString().length() <= 9)) {
                minPrice = parsePrice(minPriceInput.getText().toString());
            }
        }
        if (maxPriceInput.getText().toString().length() > 0) {
            if ((maxPriceInput.getText().toString().length() > 0) && (maxPriceInput.getText().toString().length() <= 9)) {
                maxPrice = parsePrice(maxPriceInput.getText().toString());
            }
        }

        // A reversed pair is swapped, so min "20" and max "5" become start 5.00 and end 20.00.
        if (maxPrice < minPrice) {
            double temp = maxPrice;
            maxPrice = minPrice;
            minPrice = temp;
        }
        // When both bounds are 0, nothing is sent, so an untouched price row adds no parameters.
        if ((maxPrice + minPrice) == 0) {
            return "";
        } else {
            // For example, min "9.5" with max empty gives
            // "&price_last_coupon_start=0.00&price_last_coupon_end=9.50", because the empty max
            // counts as 0 and the swap moves it to the start.
            return "&price_last_coupon_start=" + df.format(minPrice) + "&price_last_coupon_end=" + df.format(maxPrice);
        }

    }

}
