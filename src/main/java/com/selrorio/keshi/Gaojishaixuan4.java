/*
 * A vertical filter panel with four sort tabs and two switches that turns the current choices into
 * query-string fragments for a product search. The constructor inflates the layout, wires both
 * switches and all four tabs, and marks tab 1 as selected, which matches the initial sortParam of
 * &sort=0. Every tab click or switch change updates state and then calls the listener's
 * onFilterChanged, after which the caller can read the combined fragment from get搜索参数. The
 * listener is called without a null check, so it must be non-null.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsqdlb.util.PrefsUtil;
import com.evlenia.bwe.R;

public class Gaojishaixuan4 extends LinearLayout {
    public interface OnFilterChangedListener {
        void onFilterChanged();
    }

    OnFilterChangedListener listener;
    public int sortIndex = 0;
    View tab1;
    View tab2;
    View tab3;
    View tab4;
    TextView tab1Text;
    TextView tab2Text;
    TextView tab3Text;
    TextView tab4Text;
    ImageView sortArrowImage;
    ShSwitchView couponSwitch;
    ShSwitchView tmallSwitch;
    String sortParam;
    String searchParams;

    public Gaojishaixuan4(Context context, OnFilterChangedListener onFilterChangedListener) {
        super(context);
        this.sortParam = "&sort=0";
        this.searchParams = "";
        this.listener = onFilterChangedListener;
        setOrientation(LinearLayout.VERTICAL);
        // Consume clicks so they do not reach views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Inflating with attachToRoot true adds the layout's children directly to this view, so
        // the findViewById calls below find them here.
        LayoutInflater.from(getContext()).inflate(R.layout.leibie_tab4, this, true);
        this.couponSwitch = findViewById(R.id.kaiguan);
        this.couponSwitch.setTintColor(Color.parseColor("#EC3C49"));
        this.tmallSwitch = findViewById(R.id.kaiguan2);
        this.tmallSwitch.setTintColor(Color.parseColor("#EC3C49"));
        this.couponSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public final void onSwitchStateChange(boolean z) {
                // Stores the switch state as 1 or 0 in preferences before notifying; the query
                // fragment itself is later read from couponSwitch.isOn, not from this stored
                // value.
                PrefsUtil.putInt("peizhi", "chaojisou_wuquan", z ? 1 : 0);
                Gaojishaixuan4.this.listener.onFilterChanged();
            }
        });
        this.tmallSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public final void onSwitchStateChange(boolean z) {
                PrefsUtil.putInt("peizhi", "chaojisou_wuquan", z ? 1 : 0);
                Gaojishaixuan4.this.listener.onFilterChanged();
            }
        });
        this.tab1 = findViewById(R.id.leibie_tab2_tab1);
        this.tab2 = findViewById(R.id.leibie_tab2_tab2);
        this.tab3 = findViewById(R.id.leibie_tab2_tab3);
        this.tab4 = findViewById(R.id.leibie_tab2_tab4);
        this.tab1Text = (TextView) findViewById(R.id.leibie_tab2_text1);
        this.tab2Text = (TextView) findViewById(R.id.leibie_tab2_text2);
        this.tab3Text = (TextView) findViewById(R.id.leibie_tab2_text3);
        this.tab4Text = (TextView) findViewById(R.id.leibie_tab2_text4);
        this.sortArrowImage = (ImageView) findViewById(R.id.leibie_tab2_img4);
        this.tab1Text.setTextColor(Color.parseColor("#F42F19"));
        // tabClickListener is a field initializer, so it has already been assigned by this point
        // (instance initializers run after super returns), and all four tabs share that one
        // handler.
        this.tab1.setOnClickListener(this.tabClickListener);
        this.tab2.setOnClickListener(this.tabClickListener);
        this.tab3.setOnClickListener(this.tabClickListener);
        this.tab4.setOnClickListener(this.tabClickListener);
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every click first resets all four labels to black and the arrow to its grey image,
            // so only the tapped tab ends up highlighted.
            Gaojishaixuan4.this.tab1Text.setTextColor(Color.parseColor("#000000"));
            Gaojishaixuan4.this.tab2Text.setTextColor(Color.parseColor("#000000"));
            Gaojishaixuan4.this.tab3Text.setTextColor(Color.parseColor("#000000"));
            Gaojishaixuan4.this.tab4Text.setTextColor(Color.parseColor("#000000"));
            Gaojishaixuan4.this.sortArrowImage.setImageResource(R.drawable.list_comp_bottom_gray);
            switch (view.getId()) {
                case R.id.leibie_tab2_tab1:
                    Gaojishaixuan4.this.tab1Text.setTextColor(Color.parseColor("#F42F19"));
                    Gaojishaixuan4.this.sortParam = "&sort=0";
                    break;
                case R.id.leibie_tab2_tab2:
                    Gaojishaixuan4.this.tab2Text.setTextColor(Color.parseColor("#F42F19"));
                    Gaojishaixuan4.this.sortParam = "&sort=1";
                    break;
                case R.id.leibie_tab2_tab3:
                    Gaojishaixuan4.this.tab3Text.setTextColor(Color.parseColor("#F42F19"));
                    Gaojishaixuan4.this.sortParam = "&sort=4";
                    break;
                case R.id.leibie_tab2_tab4:
                    Gaojishaixuan4.this.tab4Text.setTextColor(Color.parseColor("#F42F19"));
                    // Toggles between descending (3) and ascending (2)
                    if (!Gaojishaixuan4.this.sortParam.equals("&sort=3")) {
                        Gaojishaixuan4.this.sortArrowImage.setImageResource(R.drawable.list_comp_bottom);
                        Gaojishaixuan4.this.sortParam = "&sort=3";
                        break;
                    } else {
                        Gaojishaixuan4.this.sortArrowImage.setImageResource(R.drawable.list_comp_top);
                        Gaojishaixuan4.this.sortParam = "&sort=2";
                        break;
                    }
            }
            // Runs for every click, including a repeat click on tab 1, 2 or 3 that leaves
            // sortParam unchanged.
            Gaojishaixuan4.this.listener.onFilterChanged();
        }
    };

    public String get超级排序_类别() {
        return this.sortParam;
    }

    public String get超级优惠券_类别() {
        // Example: a switch that is on gives &has_coupon=1, and one that is off gives
        // &has_coupon=0.
        int i = this.couponSwitch.isOn ? 1 : 0;
        return "&has_coupon=" + i;
    }

    public String get超级天猫_类别() {
        int i = this.tmallSwitch.isOn ? 1 : 0;
        return "&is_tmall=" + i;
    }

    /**
     * Joins the sort fragment and the two switch fragments in that order and caches the result in
     * searchParams; for example, tab 3 with only couponSwitch on gives
     * &sort=4&has_coupon=1&is_tmall=0.
     */
    public String get搜索参数() {
        String str = get超级排序_类别() + get超级优惠券_类别() + get超级天猫_类别();
        this.searchParams = str;
        return str;
    }
}
