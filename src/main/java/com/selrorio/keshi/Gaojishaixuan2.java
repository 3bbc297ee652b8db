/*
 * Builds the query-string fragments for a product search from a filter bar that has two modes.
 * Basic mode offers eight orderby sorts. Advanced mode sends a numeric sort code plus a coupon
 * flag. Clicks on tabs, switches and the price dialog update shared fields (typelieBiao,
 * liaoliepajuzi, currentSortType, Aprice, Anum and the switch states), then call
 * OnFilterListener.onFilterChanged. get搜索参数 joins the fragments for the active mode and records
 * the result, so buildSearchKey can later report whether anything has changed since that call. The
 * kaiguan2 switch feeds both modes, with a differently named parameter in each.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.d.a.DensityUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Gaojishaixuan2 extends LinearLayout {
    // 搜索模式：true=基础条件，false=高级条件
    public boolean isSearchMode = true;
    // 基础搜索排序类型，取值见 set筛选条件
    public int typelieBiao = 0;
    // 基础搜索排序参数
    String liaoliepajuzi = "&orderby=create_time&desc=desc";
    public int currentTabIndex = 0;
    // 高级搜索排序类型，对应 &sort= 参数
    String currentSortType = "0";
    // 上次获取的搜索参数
    String chongfulianjie = "";
    // 券后价区间参数
    String Aprice = "";
    // 取整后的价格区间参数
    String Anum = "";
    // 价格区间下限
    double Anumd;
    // 价格区间上限
    double Anumd2;
    /**
     * Must be non-null, because every click path calls it without a check.
     */
    OnFilterListener filterListener;

    // 基础搜索分类视图
    View sousuolei1;
    // 高级搜索分类视图
    View sousuolei2;
    // 基础搜索指示条
    View sousuolei1_biao;
    // 高级搜索指示条
    View sousuolei2_biao;
    // 基础搜索排序栏
    View paixv;
    // 高级搜索排序栏
    View paixv2;
    // 无券限制布局
    View wuquan;
    // 无券文字布局
    View kaiguantext;

    // 基础搜索tab上的三个标签
    View leibie_tab_tab1;
    /**
     * Tabs 2 and 3 each toggle between a descending and an ascending sort on repeated taps, while
     * tab 1 only reports the current sort type.
     */
    View leibie_tab_tab2;
    View leibie_tab_tab3;
    // tab4 打开价格区间弹窗
    View leibie_tab_tab4;

    TextView leibie_tab_text1;
    // 基础搜索tab上的三个文字
    TextView leibie_tab_text2;
    TextView leibie_tab_text3;
    /**
     * Price-range label in basic mode; it turns red while a non-zero range is set and black when
     * the range is cleared, together with leibie_tab2_text5.
     */
    TextView leibie_tab_text4;

    ImageView leibie_tab_img1;
    // 基础搜索tab上的三个图标
    ImageView leibie_tab_img2;
    ImageView leibie_tab_img3;

    // 是否天猫开关
    ShSwitchView kaiguan2;
    // 是否有券开关
    ShSwitchView kaiguan;
    /**
     * Advanced-mode tabs: tabs 1 to 4 share tabClickListener, and tab 5 opens the same price
     * dialog as leibie_tab_tab4.
     */
    View leibie_tab2_tab1;
    View leibie_tab2_tab2;
    View leibie_tab2_tab3;
    View leibie_tab2_tab4;
    View leibie_tab2_tab5;
    TextView leibie_tab2_text1;
    TextView leibie_tab2_text2;
    TextView leibie_tab2_text3;
    TextView leibie_tab2_text4;
    TextView leibie_tab2_text5;
    /**
     * Arrow for advanced tab 2, the only advanced tab with an ascending/descending toggle.
     */
    ImageView leibie_tab2_img2;

    /**
     * Converts 2dp to pixels for the current screen density, e.g. 6px at density 3.0; passed to
     * createRadiusSelector for both mode indicators.
     */
    private int getStrokeWidthPx() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
    }

    public Gaojishaixuan2(Context context, OnFilterListener listener) {
        super(context);
        this.filterListener = listener;
        setOrientation(VERTICAL);
        // Registering a listener, even an empty one, makes the bar clickable, so taps on its blank
        // areas are consumed instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
            }
        });
        // Attaching to this layout is what lets the findViewById calls below find the inflated
        // children, so they must run after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.leibie_tab2, this, true);
        this.sousuolei1 = findViewById(R.id.sousuolei1);
        this.sousuolei2 = findViewById(R.id.sousuolei2);
        this.sousuolei1_biao = findViewById(R.id.sousuolei1_biao);
        this.sousuolei2_biao = findViewById(R.id.sousuolei2_biao);
        this.paixv = findViewById(R.id.paixv);
        this.paixv2 = findViewById(R.id.paixv2);
        this.wuquan = findViewById(R.id.wuquan);
        this.kaiguantext = findViewById(R.id.kaiguantext);
        this.leibie_tab_tab1 = findViewById(R.id.leibie_tab_tab1);
        this.leibie_tab_tab2 = findViewById(R.id.leibie_tab_tab2);
        this.leibie_tab_tab3 = findViewById(R.id.leibie_tab_tab3);
        this.leibie_tab_tab4 = findViewById(R.id.leibie_tab_tab4);
        this.leibie_tab_text1 = findViewById(R.id.leibie_tab_text1);
        this.leibie_tab_text2 = findViewById(R.id.leibie_tab_text2);
        this.leibie_tab_text3 = findViewById(R.id.leibie_tab_text3);
        this.leibie_tab_text4 = findViewById(R.id.leibie_tab_text4);
        this.leibie_tab_img1 = findViewById(R.id.leibie_tab_img1);
        this.leibie_tab_img2 = findViewById(R.id.leibie_tab_img2);
        this.leibie_tab_img3 = findViewById(R.id.leibie_tab_img3);
        // Both switches are read directly through their isOn field when the parameter strings are
        // built.
        kaiguan = (ShSwitchView) findViewById(R.id.kaiguan);
        kaiguan.setTintColor(Color.parseColor("#EC3C49"));
        // The coupon switch starts off, so advanced mode first sends has_coupon=0.
        kaiguan.setOn(false);
        kaiguan2 = (ShSwitchView) findViewById(R.id.kaiguan2);
        kaiguan2.setTintColor(Color.parseColor("#EC3C49"));
        // Basic tab 1 starts highlighted to match the initial typelieBiao of 0.
        this.leibie_tab_text1.setTextColor(Color.parseColor("#F42F19"));
        this.sousuolei1_biao.setBackgroundDrawable(DrawableFactory.createRadiusSelector(getStrokeWidthPx(), Color.parseColor("#EC3C49"), Color.parseColor("#EC3C49")));
        this.sousuolei2_biao.setBackgroundDrawable(DrawableFactory.createRadiusSelector(getStrokeWidthPx(), Color.parseColor("#EC3C49"), Color.parseColor("#EC3C49")));
        // The initial visibility matches basic mode: the advanced indicator is INVISIBLE, which
        // keeps its space, while the coupon switch and its label are GONE.
        this.sousuolei2_biao.setVisibility(View.INVISIBLE);
        this.wuquan.setVisibility(View.VISIBLE);
        this.kaiguan.setVisibility(View.GONE);
        this.kaiguantext.setVisibility(View.GONE);
        // 基础搜索点击事件
        this.sousuolei1.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                // Switching back keeps the sort, price and switch values chosen earlier; only the
                // flag and visibility change before the listener rebuilds parameters from the
                // basic fragments.
                Gaojishaixuan2.this.isSearchMode = true;
                Gaojishaixuan2.this.paixv.setVisibility(View.VISIBLE);
                Gaojishaixuan2.this.paixv2.setVisibility(View.GONE);
                Gaojishaixuan2.this.kaiguan.setVisibility(View.GONE);
                Gaojishaixuan2.this.kaiguantext.setVisibility(View.GONE);
                Gaojishaixuan2.this.sousuolei1_biao.setVisibility(View.VISIBLE);
                Gaojishaixuan2.this.sousuolei2_biao.setVisibility(View.INVISIBLE);
                Gaojishaixuan2.this.filterListener.onFilterChanged();
            }
        });
        this.sousuolei2.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                // The listener is notified here rather than inside switchToAdvancedSearch, so
                // calling that method directly does not trigger a refresh.
                Gaojishaixuan2.this.switchToAdvancedSearch();
                Gaojishaixuan2.this.filterListener.onFilterChanged();
            }
        });
        this.kaiguan.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public final void onSwitchStateChange(boolean isOn) {
                // Stores the new state as 1 or 0 under peizhi/chaojisou_wuquan, then notifies;
                // get超级优惠券_类别 reads the switch itself, not this preference.
                PrefsUtil.putInt("peizhi", "chaojisou_wuquan", isOn ? 1 : 0);
                Gaojishaixuan2.this.filterListener.onFilterChanged();
            }
        });
        this.kaiguan2.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public final void onSwitchStateChange(boolean isOn) {
                PrefsUtil.putInt("peizhi", "chaojisou_wuquan", isOn ? 1 : 0);
                Gaojishaixuan2.this.filterListener.onFilterChanged();
            }
        });
        // 基础搜索tab点击事件
        this.leibie_tab_tab1.setOnClickListener(new OnClickListener() {
            public final void onClick(View paramAnonymousView) {
                // Changes neither typelieBiao nor the highlight; it only passes the current value
                // to the listener. Types 0 to 3, which all highlight this tab, are not set by any
                // click handler in this class.
                Gaojishaixuan2.this.filterListener.onSortSelected(Gaojishaixuan2.this.typelieBiao);
            }
        });
        this.leibie_tab_tab2.setOnClickListener(new OnClickListener() {
            public final void onClick(View paramAnonymousView) {
                // From 4 the type goes to 5 (ascending), and from any other value, including 5 or
                // 6, it goes to 4 (descending); e.g. taps starting from 0 give 4, 5, 4.
                if (Gaojishaixuan2.this.typelieBiao == 4) {
                    Gaojishaixuan2.this.typelieBiao = 5;
                } else {
                    Gaojishaixuan2.this.typelieBiao = 4;
                }
                // Updates the highlight and liaoliepajuzi before the listener reads the
                // parameters.
                Gaojishaixuan2.this.set筛选条件(Gaojishaixuan2.this.typelieBiao);
                Gaojishaixuan2.this.filterListener.onFilterChanged();
            }
        });
        this.leibie_tab_tab3.setOnClickListener(new OnClickListener() {
            public final void onClick(View paramAnonymousView) {
                // Same toggle for the monthly-sales sort: 6 becomes 7, and any other value becomes
                // 6.
                if (Gaojishaixuan2.this.typelieBiao == 6) {
                    Gaojishaixuan2.this.typelieBiao = 7;
                } else {
                    Gaojishaixuan2.this.typelieBiao = 6;
                }
                Gaojishaixuan2.this.set筛选条件(Gaojishaixuan2.this.typelieBiao);
                Gaojishaixuan2.this.filterListener.onFilterChanged();
            }
        });
        this.leibie_tab_tab4.setOnClickListener(new OnClickListener() {
            public final void onClick(View paramAnonymousView) {
                // Opens the price dialog without notifying; the dialog's callback notifies after
                // the range has been applied.
                Gaojishaixuan2.this.showPriceDialog();
            }
        });
        // 高级搜索tab布局
        this.leibie_tab2_tab1 = findViewById(R.id.leibie_tab2_tab1);
        this.leibie_tab2_tab2 = findViewById(R.id.leibie_tab2_tab2);
        this.leibie_tab2_tab3 = findViewById(R.id.leibie_tab2_tab3);
        this.leibie_tab2_tab4 = findViewById(R.id.leibie_tab2_tab4);
        this.leibie_tab2_tab5 = findViewById(R.id.leibie_tab2_tab5);
        this.leibie_tab2_text1 = findViewById(R.id.leibie_tab2_text1);
        this.leibie_tab2_text2 = findViewById(R.id.leibie_tab2_text2);
        this.leibie_tab2_text3 = findViewById(R.id.leibie_tab2_text3);
        this.leibie_tab2_text4 = findViewById(R.id.leibie_tab2_text4);
        this.leibie_tab2_text5 = findViewById(R.id.leibie_tab2_text5);
        this.leibie_tab2_img2 = findViewById(R.id.leibie_tab2_img2);
        this.leibie_tab2_text1.setTextColor(Color.parseColor("#F42F19"));
        // tabClickListener is a field initializer, so it is already assigned when the constructor
        // body passes it here.
        this.leibie_tab2_tab1.setOnClickListener(tabClickListener);
        this.leibie_tab2_tab2.setOnClickListener(tabClickListener);
        this.leibie_tab2_tab3.setOnClickListener(tabClickListener);
        this.leibie_tab2_tab4.setOnClickListener(tabClickListener);
        this.leibie_tab2_tab5.setOnClickListener(new OnClickListener() {
            public final void onClick(View paramAnonymousView) {
                Gaojishaixuan2.this.showPriceDialog();
            }
        });
    }

    /**
     * 获取高级搜索排序参数
     */
    public String get超级排序_类别() {
        // E.g. after two taps on advanced tab 2, this returns "&sort=1".
        return "&sort=" + this.currentSortType;
    }

    /**
     * Handles advanced tabs 1 to 4 by view id and stores the sort code as a string in
     * currentSortType.
     */
    View.OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Resets all four labels and the tab-2 arrow before highlighting the tapped tab, so
            // exactly one of them is red; the price label leibie_tab2_text5 is left alone.
            leibie_tab2_text1.setTextColor(Color.parseColor("#000000"));
            leibie_tab2_text2.setTextColor(Color.parseColor("#000000"));
            leibie_tab2_text3.setTextColor(Color.parseColor("#000000"));
            leibie_tab2_text4.setTextColor(Color.parseColor("#000000"));
            leibie_tab2_img2.setImageResource(R.drawable.list_comp_bottom_gray);
            switch (v.getId()) {
                case R.id.leibie_tab2_tab1:
                    leibie_tab2_text1.setTextColor(Color.parseColor("#F42F19"));
                    currentSortType = "0";
                    break;
                case R.id.leibie_tab2_tab2:
                    // From "2" the code goes to "1" with the up arrow, and from anything else it
                    // goes to "2" with the down arrow, so the first tap always gives "2".
                    if (currentSortType.equals("2")) {
                        leibie_tab2_text2.setTextColor(Color.parseColor("#F42F19"));
                        leibie_tab2_img2.setImageResource(R.drawable.list_comp_top);
                        currentSortType = "1";
                    } else {
                        leibie_tab2_text2.setTextColor(Color.parseColor("#F42F19"));
                        leibie_tab2_img2.setImageResource(R.drawable.list_comp_bottom);
                        currentSortType = "2";
                    }
                    break;
                case R.id.leibie_tab2_tab3:
                    leibie_tab2_text3.setTextColor(Color.parseColor("#F42F19"));
                    currentSortType = "3";
                    break;
                case R.id.leibie_tab2_tab4:
                    leibie_tab2_text4.setTextColor(Color.parseColor("#F42F19"));
                    currentSortType = "4";
                    break;
            }
            // Notifies even when the same tab is tapped again and the code does not change;
            // buildSearchKey can detect such repeats.
            filterListener.onFilterChanged();
        }
    };

    /**
     * 设置基础搜索排序类型
     *
     * @param typelieBiao 排序类型：0=创建时间降序，1=价格降序，2=价格升序，3=比率降序，
     *                    4=券后价降序，5=券后价升序，6=月销量降序，7=月销量升序
     */
    public void set筛选条件(int typelieBiao) {
        // Resets all three labels and icons, then highlights one tab and sets liaoliepajuzi.
        // Values outside 0 to 7 leave every tab gray and keep the previous liaoliepajuzi. Cases 0
        // to 3 all light tab 1 with the same icon and differ only in the orderby fragment.
        this.leibie_tab_text1.setTextColor(Color.parseColor("#000000"));
        this.leibie_tab_text2.setTextColor(Color.parseColor("#000000"));
        this.leibie_tab_text3.setTextColor(Color.parseColor("#000000"));
        this.leibie_tab_img1.setImageResource(R.drawable.list_comp_bottom_gray_colligation);
        this.leibie_tab_img2.setImageResource(R.drawable.list_comp_bottom_gray);
        this.leibie_tab_img3.setImageResource(R.drawable.list_comp_bottom_gray);
        switch (typelieBiao) {
            case 0:
                this.leibie_tab_text1.setTextColor(Color.parseColor("#F42F19"));
                leibie_tab_img1.setImageResource(R.drawable.list_comp_bottom_colligation);
                this.liaoliepajuzi = "&orderby=create_time&desc=desc";
                break;
            case 1:
                this.leibie_tab_text1.setTextColor(Color.parseColor("#F42F19"));
                leibie_tab_img1.setImageResource(R.drawable.list_comp_bottom_colligation);
                this.liaoliepajuzi = "&orderby=good_price&desc=desc";
                break;
            case 2:
                this.leibie_tab_text1.setTextColor(Color.parseColor("#F42F19"));
                leibie_tab_img1.setImageResource(R.drawable.list_comp_bottom_colligation);
                this.liaoliepajuzi = "&orderby=good_price&desc=asc";
                break;
            case 3:
                this.leibie_tab_text1.setTextColor(Color.parseColor("#F42F19"));
                leibie_tab_img1.setImageResource(R.drawable.list_comp_bottom_colligation);
                this.liaoliepajuzi = "&orderby=good_ratio&desc=desc";
                break;
            case 4:
                this.leibie_tab_text2.setTextColor(Color.parseColor("#F42F19"));
                leibie_tab_img2.setImageResource(R.drawable.list_comp_bottom);
                this.liaoliepajuzi = "&orderby=good_price_last_coupon&desc=desc";
                break;
            case 5:
                this.leibie_tab_text2.setTextColor(Color.parseColor("#F42F19"));
                leibie_tab_img2.setImageResource(R.drawable.list_comp_top);
                this.liaoliepajuzi = "&orderby=good_price_last_coupon&desc=asc";
                break;
            case 6:
                this.leibie_tab_text3.setTextColor(Color.parseColor("#F42F19"));
                leibie_tab_img3.setImageResource(R.drawable.list_comp_bottom);
                this.liaoliepajuzi = "&orderby=good_moth_amount&desc=desc";
                break;
            case 7:
                this.leibie_tab_text3.setTextColor(Color.parseColor("#F42F19"));
                leibie_tab_img3.setImageResource(R.drawable.list_comp_top);
                this.liaoliepajuzi = "&orderby=good_moth_amount&desc=asc";
                break;
        }
    }


    /**
     * 获取高级搜索有券参数
     */
    public String get超级优惠券_类别() {
        // Reads the coupon switch directly, giving "&has_coupon=1" or "&has_coupon=0"; it is
        // called only in the advanced branches of get搜索参数 and buildSearchKey.
        return "&has_coupon=" + (this.kaiguan.isOn ? "1" : "0");
    }


    /**
     * 切换到高级搜索模式
     */
    public final void switchToAdvancedSearch() {
        // Changes only visibility and the mode flag; it leaves currentSortType and the price
        // fields untouched and does not notify the listener.
        this.isSearchMode = false;
        this.paixv.setVisibility(View.GONE);
        this.wuquan.setVisibility(View.VISIBLE);
        this.paixv2.setVisibility(View.VISIBLE);
        this.kaiguan.setVisibility(View.VISIBLE);
        this.kaiguantext.setVisibility(View.VISIBLE);
        this.sousuolei1_biao.setVisibility(View.INVISIBLE);
        this.sousuolei2_biao.setVisibility(View.VISIBLE);
    }

    /**
     * 获取天猫筛选参数
     */
    public String get超级天猫_类别() {

        // 如果为基础搜索
        if (this.isSearchMode) {
            // Basic mode omits the parameter when the switch is off, while advanced mode always
            // sends it; e.g. off gives "" in basic mode and "&is_tmall=0" in advanced mode.
            return (this.kaiguan2.isOn ? "&good_istmall=1" : "");
        }
        // 如果为高级搜索
        else {
            return "&is_tmall=" + (this.kaiguan2.isOn ? "1" : "0");
        }
    }

    /**
     * 获取完整的搜索参数并记录下来
     *
     * @return 拼接好的完整搜索参数
     */
    public String get搜索参数() {
        // With default sorts, both switches off and no price range, basic mode yields
        // "&orderby=create_time&desc=desc" and advanced mode yields
        // "&sort=0&has_coupon=0&is_tmall=0".
        String params;
        if (this.isSearchMode) {
            // Basic mode includes the price range as Aprice; advanced mode includes it as Anum.
            params = liaoliepajuzi + get超级天猫_类别() + Aprice;
        } else {
            params = get超级排序_类别() + get超级优惠券_类别() + get超级天猫_类别() + Anum;
        }
        // Recorded so that buildSearchKey can compare later states against the last parameters
        // returned.
        chongfulianjie = params;
        return params;
    }

    /**
     * 判断当前搜索参数是否与上次获取的相同
     */
    public final boolean buildSearchKey() {
        // Must concatenate exactly as get搜索参数 does, or unchanged filters would compare unequal.
        // Returns true when nothing changed. Before the first get搜索参数 call, chongfulianjie is
        // empty while the key never is, so it returns false.
        String key = isSearchMode
                ? (liaoliepajuzi + get超级天猫_类别() + Aprice)
                : (get超级排序_类别() + get超级优惠券_类别() + get超级天猫_类别() + Anum);

        boolean isUnchanged = chongfulianjie.equals(key);
        return isUnchanged;
    }

    /**
     * Kept in a field so the callback can read the inputs; each showPriceDialog call replaces it
     * with a new dialog.
     */
    PriceFilterDialog dialog;

    /**
     * 显示价格筛选弹窗
     */
    public final void showPriceDialog() {
        // The callback reads both inputs, orders them, rebuilds Aprice and Anum, then notifies the
        // listener.
        dialog = new PriceFilterDialog(getContext(), "", "价格区间", "重置", "确定", "", new ActionCallback() {
            @Override
            public void onDefaultSort() {
                DecimalFormat formatPrice = new DecimalFormat("#0.00");
                String quan0;
                double minDouble = 0;
                // Inputs that are empty or longer than 9 characters are treated as 0. Text that is
                // not numeric is also treated as 0.
                if (dialog.minPriceEdit.getText().toString().length() > 0 && dialog.minPriceEdit.getText().toString().length() <= 9) {
                    quan0 = dialog.minPriceEdit.getText().toString();
                    try {
                        minDouble = Double.parseDouble(quan0);
                    } catch (NumberFormatException e) {
                        minDouble = 0;
                    }
                }
                double maxDouble = 0;
                // Same length and parse rules as the minimum: an entry of 10 or more characters
                // counts as 0.
                if (dialog.maxPriceEdit.getText().toString().length() > 0 && dialog.maxPriceEdit.getText().toString().length() <= 9) {
                    quan0 = dialog.maxPriceEdit.getText().toString();
                    try {
                        maxDouble = Double.parseDouble(quan0);
                    } catch (NumberFormatException e) {
                        maxDouble = 0;
                    }
                }
                // Orders the bounds so Anumd is never above Anumd2; e.g. min 50 and max 20 store
                // Anumd 20 and Anumd2 50.
                if (maxDouble >= minDouble) {
                    Anumd = minDouble;
                    Anumd2 = maxDouble;
                } else {
                    Anumd = maxDouble;
                    Anumd2 = minDouble;
                }

                // A zero sum, as when both inputs are blank, clears the range. With only a max of
                // 100 entered, Anumd is 0 and the range runs from 0.00 to 100.00.
                if (Anumd + Anumd2 == 0) {
                    leibie_tab_text4.setTextColor(Color.parseColor("#000000"));
                    leibie_tab2_text5.setTextColor(Color.parseColor("#000000"));
                    Aprice = "";
                    Anum = "";
                } else {
                    leibie_tab_text4.setTextColor(Color.parseColor("#F42F19"));
                    leibie_tab2_text5.setTextColor(Color.parseColor("#F42F19"));
                    // Basic mode gets two decimals and advanced mode gets truncated integers; e.g.
                    // 19.9 to 100 gives
                    // "&price_last_coupon_start=19.90&price_last_coupon_end=100.00" and
                    // "&start_price=19&end_price=100".
                    Aprice = "&price_last_coupon_start=" + formatPrice.format(Anumd) + "&price_last_coupon_end=" + formatPrice.format(Anumd2);
                    Anum = "&start_price=" + (int) Anumd + "&end_price=" + (int) Anumd2;

                }
                // Runs after both fragments and both price labels are updated, so the listener
                // sees the same range in either mode.
                filterListener.onFilterChanged();
            }
        });
        dialog.messageView.setPadding(DensityUtil.dp2px(20), DensityUtil.dp2px(20), DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        dialog.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10), Color.parseColor("#ffffff"), Color.parseColor("#ffffff")));
        dialog.messageView.setTextColor(Color.parseColor("#000000"));
        dialog.messageView.setTextSize(16);
        dialog.messageView.setGravity(Gravity.FILL);
        // Mode 0 gives the positive button 10dp on the last four radii. Mode 1 gives it the last
        // two and gives the neutral button the two before, so the pair covers the same values
        // between them. Mode 2 uses no radius.
        switch (dialog.buttonMode) {
            case 0:
                dialog.positiveButton.setBackgroundDrawable(
                        DrawableFactory.createRadiiSelector(new float[]{0, 0, 0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10)},
                                Color.parseColor("#ffffff"), Color.parseColor("#dddddd")));
                dialog.positiveButton.setTextColor(Color.parseColor("#000000"));
                dialog.positiveButton.setTextSize(14);
                break;
            case 1:
                dialog.positiveButton.setBackgroundDrawable(
                        DrawableFactory.createRadiiSelector(new float[]{0, 0, 0, 0, 0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10)},
                                Color.parseColor("#ffffff"), Color.parseColor("#dddddd")));
                dialog.positiveButton.setTextColor(Color.parseColor("#000000"));
                dialog.positiveButton.setTextSize(14);
                break;
            case 2:
                dialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0, Color.parseColor("#ffffff"), Color.parseColor("#dddddd")));
                dialog.positiveButton.setTextColor(Color.parseColor("#000000"));
                dialog.positiveButton.setTextSize(14);
                break;
        }

        String color1 = "#ff3100";
        // The second color is the first with AA alpha, used as the selector's other state.
        String color2 = "#AAff3100";

        switch (dialog.buttonMode) {
            case 1:
                dialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{0, 0, 0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10), 0, 0}, Color.parseColor(color1), Color.parseColor(color2)));
                dialog.neutralButton.setTextColor(Color.parseColor("#ffffff"));
                dialog.neutralButton.setTextSize(14);
                break;
            case 2:
                dialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0, Color.parseColor(color1), Color.parseColor(color2)));
                dialog.neutralButton.setTextColor(Color.parseColor("#ffffff"));
                dialog.neutralButton.setTextSize(14);
                break;
        }
        // The inputs are prefilled from the stored range after showFilterView and before the
        // dialog is shown.
        dialog.showFilterView();
        // Locale.US symbols keep a dot as the separator, so the ".00" and ".0" suffixes are
        // matched regardless of device locale.
        DecimalFormat formatPrice = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        DecimalFormat formatPrice2 = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
        // A zero bound leaves its input blank. The one-decimal text is used when it parses to the
        // same value as the two-decimal text: 20 gives "20.00" and "20.0", which are equal, so the
        // one-decimal form is shown; 19.75 gives "19.75" and "19.8", which differ, so "19.75" is
        // shown.
        if (Anumd > 0) {
            if (Double.parseDouble(StringUtil.replace(formatPrice.format(Anumd), ".00", "")) == Double.parseDouble(StringUtil.replace(formatPrice2.format(Anumd), ".0", ""))) {
                dialog.minPriceEdit.setText(StringUtil.replace(formatPrice2.format(Anumd), ".0", ""));
            } else {
                dialog.minPriceEdit.setText(StringUtil.replace(formatPrice.format(Anumd), ".00", ""));
            }

        }
        if (Anumd2 > 0) {
            if (Double.parseDouble(StringUtil.replace(formatPrice.format(Anumd2), ".00", "")) == Double.parseDouble(StringUtil.replace(formatPrice2.format(Anumd2), ".0", ""))) {
                dialog.maxPriceEdit.setText(StringUtil.replace(formatPrice2.format(Anumd2), ".0", ""));
            } else {
                dialog.maxPriceEdit.setText(StringUtil.replace(formatPrice.format(Anumd2), ".00", ""));
            }

        }

        // Shown last, so the prefilled text and styling are in place before the dialog appears.
        dialog.dialog.show();
    }


    /**
     * 筛选监听接口
     */
    public interface OnFilterListener {
        /**
         * 筛选条件变化时回调
         */
        void onFilterChanged();

        /**
         * 点击基础搜索第一个tab时回调，参数为当前排序类型
         */
        void onSortSelected(int typelieBiao);
    }

}
