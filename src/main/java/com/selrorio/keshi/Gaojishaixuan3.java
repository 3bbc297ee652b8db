/*
 * Maps a sort type from 0 to 3 onto an orderby fragment and a highlighted label. get搜索参数 then
 * returns either that fragment or a coupon fragment from the kaiguan switch, chosen by
 * isDefaultSortMode, and records it in tabParams.
 */
package com.selrorio.keshi;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlenia.bwe.R;

public class Gaojishaixuan3 extends LinearLayout {
    ImageView leibie_tab_img1;
    boolean isDefaultSortMode;
    TextView leibie_tab_text1;
    ShSwitchView kaiguan;
    String tabParams;
    TextView leibie_tab_text2;
    String sortParam;
    TextView leibie_tab_text3;

    /**
     * Resets the three labels and the arrow, then highlights one; types 2 and 3 share label 3 and
     * differ only in arrow and direction. Other values leave all labels black and sortParam
     * unchanged.
     */
    public void set筛选条件(int typelieBiao) {
        this.leibie_tab_text1.setTextColor(Color.parseColor("#000000"));
        this.leibie_tab_text2.setTextColor(Color.parseColor("#000000"));
        this.leibie_tab_text3.setTextColor(Color.parseColor("#000000"));
        this.leibie_tab_img1.setImageResource(R.drawable.list_comp_bottom_gray);
        switch (typelieBiao) {
            case 0:
                this.leibie_tab_text1.setTextColor(Color.parseColor("#F42F19"));
                this.sortParam = "&orderby=create_time&desc=desc";
                return;
            case 1:
                this.leibie_tab_text2.setTextColor(Color.parseColor("#F42F19"));
                this.sortParam = "&orderby=good_moth_amount&desc=desc";
                return;
            case 2:
                this.leibie_tab_text3.setTextColor(Color.parseColor("#F42F19"));
                this.sortParam = "&orderby=good_price_last_coupon&desc=desc";
                this.leibie_tab_img1.setImageResource(R.drawable.list_comp_bottom);
                return;
            case 3:
                this.leibie_tab_text3.setTextColor(Color.parseColor("#F42F19"));
                this.leibie_tab_img1.setImageResource(R.drawable.list_comp_top);
                this.sortParam = "&orderby=good_price_last_coupon&desc=asc";
                return;
            default:
                return;
        }
    }

    public String get超级优惠券_类别() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("&has_coupon=");
        // Gives "&has_coupon=1" when the switch is on and "&has_coupon=0" otherwise.
        stringBuilder.append(this.kaiguan.isOn ? "1" : "0");
        return stringBuilder.toString();
    }

    public String get搜索参数() {
        // Returns one fragment, never both, and stores it in tabParams; e.g. default-sort mode
        // with type 1 gives "&orderby=good_moth_amount&desc=desc".
        String str = this.isDefaultSortMode ? this.sortParam : get超级优惠券_类别();
        this.tabParams = str;
        return str;
    }

    protected Gaojishaixuan3() {
        super(null);
    }
}
