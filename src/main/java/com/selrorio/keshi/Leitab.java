/*
 * A sort-and-filter bar for a product list that keeps the chosen order and price range as URL
 * query fragments. Taps on the four top tabs only call the matching OnSortTabListener method. The
 * dropdown options, togglePriceSort and toggleSalesSort change the order themselves through
 * setSortMode, which stores sortIndex and lets updateSortUi pick the highlighted views and
 * orderClause. showPriceDialog opens a price-range dialog whose PriceConfirmListener writes
 * minPrice, maxPrice and priceClause back into this bar. getOrderParams joins orderClause,
 * priceClause and, in searchMode, the keyword.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.d.a.DensityUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.UrlUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Leitab extends LinearLayout {
   LinearLayout defaultTab;
   LinearLayout salesTab;
   LinearLayout priceTab;
   public LinearLayout priceLastCouponTab;
   public LinearLayout dropdownPanel;
   TextView defaultText;
   TextView salesText;
   TextView priceText;
   public TextView priceLastCouponText;
   TextView defaultOption1;
   TextView defaultOption2;
   TextView defaultOption3;
   TextView defaultOption4;
   ImageView defaultArrow;
   ImageView salesArrow;
   ImageView priceArrow;
   public int sortIndex;
   /**
    * Order fragment chosen by updateSortUi for the current sortIndex.
    */
   String orderClause;
   /**
    * Price fragment written by PriceConfirmListener; an empty value means no price filter.
    */
   public String priceClause;
   public PriceFilterDialog priceDialog;
   public OnSortTabListener listener;
   /**
    * Bounds from the last confirmed dialog, kept so that minPrice <= maxPrice; 0 means the bound
    * is unset, and an unset bound is left blank when the dialog reopens.
    */
   public double minPrice;
   public double maxPrice;
   // Search results list: in searchMode getOrderParams also sends the keyword.
   public String keyword = "";
   public boolean searchMode;
   // Which bar this is (set标记), passed to OnSortTabListener.onFilterApplied after a price range.
   int mark;

   /**
    * Each constructor sets the same initial state and then calls initViews, so any change to the
    * defaults must be made in all three.
    */
   public Leitab(Context paramContext) {
      super(paramContext);
      this.sortIndex = 0;
      this.orderClause = "";
      this.priceClause = "";
      this.minPrice = 0.0D;
      this.maxPrice = 0.0D;
      initViews();
   }

   public Leitab(Context paramContext, AttributeSet paramAttributeSet) {
      super(paramContext, paramAttributeSet);
      this.sortIndex = 0;
      this.orderClause = "";
      this.priceClause = "";
      this.minPrice = 0.0D;
      this.maxPrice = 0.0D;
      initViews();
   }

   public Leitab(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
      super(paramContext, paramAttributeSet, paramInt);
      this.sortIndex = 0;
      this.orderClause = "";
      this.priceClause = "";
      this.minPrice = 0.0D;
      this.maxPrice = 0.0D;
      initViews();
   }

   /**
    * The click handlers call listener without a null check, so this must be set before the first
    * tap on any tab or option.
    */
   public void setOnleibie(OnSortTabListener listener) {
      this.listener = listener;
   }

   public void set标记(int mark) {
      this.mark = mark;
   }

   private void initViews() {
      LayoutInflater.from(getContext()).inflate(R.layout.leibie_tab, this, true);
      this.defaultTab = (LinearLayout) findViewById(R.id.leibie_tab_tab1);
      this.salesTab = (LinearLayout) findViewById(R.id.leibie_tab_tab2);
      this.priceTab = (LinearLayout) findViewById(R.id.leibie_tab_tab3);
      this.priceLastCouponTab = (LinearLayout) findViewById(R.id.leibie_tab_tab4);
      this.defaultText = (TextView) findViewById(R.id.leibie_tab_text1);
      this.salesText = (TextView) findViewById(R.id.leibie_tab_text2);
      this.priceText = (TextView) findViewById(R.id.leibie_tab_text3);
      this.priceLastCouponText = (TextView) findViewById(R.id.leibie_tab_text4);
      this.dropdownPanel = (LinearLayout) findViewById(R.id.leibie_tab_zonghe);
      this.defaultOption1 = (TextView) findViewById(R.id.leibie_tab_zongge1);
      this.defaultOption2 = (TextView) findViewById(R.id.leibie_tab_zongge2);
      this.defaultOption3 = (TextView) findViewById(R.id.leibie_tab_zongge3);
      this.defaultOption4 = (TextView) findViewById(R.id.leibie_tab_zongge4);
      // Marks the default tab and its first option as selected without calling setSortMode.
      // sortIndex 0 is therefore shown, but orderClause stays empty, and getOrderParams has no
      // orderby part until a sort is chosen.
      this.defaultText.setTextColor(Color.parseColor("#F42F19"));
      this.defaultOption1.setTextColor(Color.parseColor("#F42F19"));
      this.defaultArrow = (ImageView) findViewById(R.id.leibie_tab_img1);
      this.salesArrow = (ImageView) findViewById(R.id.leibie_tab_img2);
      this.priceArrow = (ImageView) findViewById(R.id.leibie_tab_img3);

      this.defaultTab.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            listener.onDefaultSort();
         }
      });
      this.salesTab.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            listener.onSalesSort();
         }
      });
      this.priceTab.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            listener.onPriceSort();
         }
      });
      this.priceLastCouponTab.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            listener.onPriceLastCouponSort();
         }
      });
      // The four dropdown options map to modes 0 to 3. Each one applies its mode, closes the panel
      // and only then notifies, so the listener sees the new orderClause.
      this.defaultOption1.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            setSortMode(0);
            hidePanel();
            listener.onSortChanged();
         }
      });
      this.defaultOption2.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            setSortMode(1);
            hidePanel();
            listener.onSortChanged();
         }
      });
      this.defaultOption3.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            setSortMode(2);
            hidePanel();
            listener.onSortChanged();
         }
      });
      this.defaultOption4.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            setSortMode(3);
            hidePanel();
            listener.onSortChanged();
         }
      });
   }

   public final void hidePanel() {
      this.dropdownPanel.setVisibility(View.GONE);
   }

   public final String getOrderParams() {
      // Example: searchMode true, sortIndex 2 and no price range give &orderby=good_price&desc=asc
      // followed by &keyword= and the keyword passed through UrlUtil.encode with utf-8. With
      // searchMode false the keyword is left out even when it is set.
      return this.orderClause + this.priceClause + (this.searchMode ? "&keyword=" + UrlUtil.encode(this.keyword, "utf-8") : "");
   }

   public final boolean togglePanel() {
      // A visibility of 0 is View.VISIBLE; the method flips the panel and returns true only when
      // it has just been shown.
      if (this.dropdownPanel.getVisibility() == 0) {
         this.dropdownPanel.setVisibility(View.GONE);
         return false;
      }

      this.dropdownPanel.setVisibility(View.VISIBLE);
      return true;
   }

   public final void togglePriceSort() {
      if (this.dropdownPanel.getVisibility() == 0) {
         this.dropdownPanel.setVisibility(View.GONE);
      }

      // Modes 4 and 5 alternate: from any other mode the first call gives 4, descending by
      // good_price_last_coupon, and a second call gives 5, ascending. updateSortUi highlights
      // salesText and salesArrow for both.
      if (this.sortIndex == 4) {
         this.setSortMode(5);
      } else {
         this.setSortMode(4);
      }

      this.hidePanel();
      this.listener.onSortChanged();
   }

   public final void toggleSalesSort() {
      if (this.dropdownPanel.getVisibility() == 0) {
         this.dropdownPanel.setVisibility(View.GONE);
      }

      // Modes 6 and 7 alternate the same way: the first call gives 6, descending by
      // good_moth_amount, and the next gives 7, ascending. Both highlight priceText and
      // priceArrow.
      if (this.sortIndex == 6) {
         this.setSortMode(7);
      } else {
         this.setSortMode(6);
      }

      this.hidePanel();
      this.listener.onSortChanged();
   }

   public final void showPriceDialog() {
      if (this.dropdownPanel.getVisibility() == 0) {
         this.dropdownPanel.setVisibility(View.GONE);
      }
      // A new dialog is built on every call and kept in priceDialog, where PriceConfirmListener
      // reads the entered values; the callback gets this bar as its owner.
      this.priceDialog = new PriceFilterDialog(getContext(), "", "价格区间", "重置", "确定", "", new PriceConfirmListener(Leitab.this));
      this.priceDialog.messageView.setPadding(DensityUtil.dp2px(20), DensityUtil.dp2px(20), DensityUtil.dp2px(20), DensityUtil.dp2px(20));
      this.priceDialog.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10), -1, -1));
      this.priceDialog.messageView.setTextColor(Color.BLACK);
      this.priceDialog.messageView.setTextSize(16.0F);
      this.priceDialog.messageView.setGravity(Gravity.FILL);
      int borderColorInt = Color.parseColor("#DDDDDD");
      // The positive button's corner rounding depends on buttonMode: mode 0 rounds the last four
      // radius values, mode 1 only the last two, and mode 2 none. Any other mode leaves the button
      // unstyled.
      switch (this.priceDialog.buttonMode) {
         case 0:
            this.priceDialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{0.0F, 0.0F, 0.0F, 0.0F, DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10)}, -1, borderColorInt));
            this.priceDialog.positiveButton.setTextColor(Color.BLACK);
            this.priceDialog.positiveButton.setTextSize(14.0F);
            break;
         case 1:
            this.priceDialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, DensityUtil.dp2px(10), DensityUtil.dp2px(10)}, -1, borderColorInt));
            this.priceDialog.positiveButton.setTextColor(Color.BLACK);
            this.priceDialog.positiveButton.setTextSize(14.0F);
            break;
         case 2:
            this.priceDialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0.0F, -1, borderColorInt));
            this.priceDialog.positiveButton.setTextColor(Color.BLACK);
            this.priceDialog.positiveButton.setTextSize(14.0F);
            break;
      }

      // The neutral button gets the #ff3100 border, a fill with alpha AA and white text, but only
      // in modes 1 and 2; in mode 0 it keeps its default look.
      borderColorInt = Color.parseColor("#ff3100");
      String solidColor = "#AAff3100";
      int solidColorInt = Color.parseColor(solidColor);
      switch (this.priceDialog.buttonMode) {
         case 1:
            this.priceDialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{0.0F, 0.0F, 0.0F, 0.0F, DensityUtil.dp2px(10), DensityUtil.dp2px(10), 0.0F, 0.0F}, borderColorInt, solidColorInt));
            this.priceDialog.neutralButton.setTextColor(-1);
            this.priceDialog.neutralButton.setTextSize(14.0F);
            break;
         case 2:
            this.priceDialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0.0F, borderColorInt, solidColorInt));
            this.priceDialog.neutralButton.setTextColor(-1);
            this.priceDialog.neutralButton.setTextSize(14.0F);
            break;
      }

      this.priceDialog.showFilterView();
      // Both formats use US symbols so the decimal separator is always '.', which
      // Double.parseDouble and the .00 and .0 strings below rely on.
      DecimalFormat decimalFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
      DecimalFormat decimalFormat2 = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
      // Prefill with the shortest representation of the current bounds
      if (this.minPrice > 0.0D) {
         // The one-decimal form is used whenever it parses to the same value as the two-decimal
         // form. For example, 5.0 gives 5 and 5.5 gives 5.5, while 5.37 rounds to 5.4 in one
         // decimal, so the two-decimal 5.37 is used. A bound of 0 or less leaves the field empty.
         if (Double.parseDouble(StringUtil.replace(decimalFormat.format(this.minPrice), ".00", "")) == Double.parseDouble(StringUtil.replace(decimalFormat2.format(this.minPrice), ".0", ""))) {
            this.priceDialog.minPriceEdit.setText(StringUtil.replace(decimalFormat2.format(this.minPrice), ".0", ""));
         } else {
            this.priceDialog.minPriceEdit.setText(StringUtil.replace(decimalFormat.format(this.minPrice), ".00", ""));
         }
      }

      if (this.maxPrice > 0.0D) {
         if (Double.parseDouble(StringUtil.replace(decimalFormat.format(this.maxPrice), ".00", "")) == Double.parseDouble(StringUtil.replace(decimalFormat2.format(this.maxPrice), ".0", ""))) {
            this.priceDialog.maxPriceEdit.setText(StringUtil.replace(decimalFormat2.format(this.maxPrice), ".0", ""));
         } else {
            this.priceDialog.maxPriceEdit.setText(StringUtil.replace(decimalFormat.format(this.maxPrice), ".00", ""));
         }
      }

      this.priceDialog.dialog.show();
   }

   public final void setSortMode(int mode) {
      // sortIndex must be stored before updateSortUi runs, because that method reads it to choose
      // the highlight and orderClause.
      this.sortIndex = mode;
      this.updateSortUi();
   }

   private void updateSortUi() {
      // All tabs, arrows and options are first reset to their unselected look, so only the views
      // for the current mode end up highlighted. The fourth tab's text is not touched here; its
      // color is set by PriceConfirmListener from the price filter.
      this.defaultText.setTextColor(Color.parseColor("#000000"));
      this.salesText.setTextColor(Color.parseColor("#000000"));
      this.priceText.setTextColor(Color.parseColor("#000000"));
      this.defaultArrow.setImageResource(R.drawable.list_comp_bottom_gray_colligation);
      this.salesArrow.setImageResource(R.drawable.list_comp_bottom_gray);
      this.priceArrow.setImageResource(R.drawable.list_comp_bottom_gray);
      this.defaultOption1.setTextColor(Color.parseColor("#999999"));
      this.defaultOption2.setTextColor(Color.parseColor("#999999"));
      this.defaultOption3.setTextColor(Color.parseColor("#999999"));
      this.defaultOption4.setTextColor(Color.parseColor("#999999"));
      // Modes 0 to 3 highlight the default tab plus one dropdown option, 4 and 5 the sales tab,
      // and 6 and 7 the price tab. A value outside 0 to 7 leaves every view grey and orderClause
      // unchanged.
      switch (this.sortIndex) {
         case 0:
            this.defaultText.setTextColor(Color.parseColor("#F42F19"));
            this.defaultArrow.setImageResource(R.drawable.list_comp_bottom_colligation);
            this.defaultOption1.setTextColor(Color.parseColor("#F42F19"));
            this.orderClause = "&orderby=create_time&desc=desc";
            break;
         case 1:
            this.defaultText.setTextColor(Color.parseColor("#F42F19"));
            this.defaultArrow.setImageResource(R.drawable.list_comp_bottom_colligation);
            this.defaultOption2.setTextColor(Color.parseColor("#F42F19"));
            this.orderClause = "&orderby=good_price&desc=desc";
            break;
         case 2:
            this.defaultText.setTextColor(Color.parseColor("#F42F19"));
            this.defaultArrow.setImageResource(R.drawable.list_comp_bottom_colligation);
            this.defaultOption3.setTextColor(Color.parseColor("#F42F19"));
            this.orderClause = "&orderby=good_price&desc=asc";
            break;
         case 3:
            this.defaultText.setTextColor(Color.parseColor("#F42F19"));
            this.defaultArrow.setImageResource(R.drawable.list_comp_bottom_colligation);
            this.defaultOption4.setTextColor(Color.parseColor("#F42F19"));
            this.orderClause = "&orderby=good_ratio&desc=desc";
            break;
         case 4:
            this.salesText.setTextColor(Color.parseColor("#F42F19"));
            this.salesArrow.setImageResource(R.drawable.list_comp_bottom);
            this.orderClause = "&orderby=good_price_last_coupon&desc=desc";
            break;
         case 5:
            this.salesText.setTextColor(Color.parseColor("#F42F19"));
            this.salesArrow.setImageResource(R.drawable.list_comp_top);
            this.orderClause = "&orderby=good_price_last_coupon&desc=asc";
            break;
         case 6:
            this.priceText.setTextColor(Color.parseColor("#F42F19"));
            this.priceArrow.setImageResource(R.drawable.list_comp_bottom);
            this.orderClause = "&orderby=good_moth_amount&desc=desc";
            break;
         case 7:
            this.priceText.setTextColor(Color.parseColor("#F42F19"));
            this.priceArrow.setImageResource(R.drawable.list_comp_top);
            this.orderClause = "&orderby=good_moth_amount&desc=asc";
      }

   }

   /**
    * Callbacks from the bar: the first four report taps on the top tabs, onSortChanged reports a
    * new order, and onFilterApplied reports a confirmed price range.
    */
   public interface OnSortTabListener {
      void onDefaultSort();

      void onSalesSort();

      void onPriceSort();

      void onPriceLastCouponSort();

      void onSortChanged();

      /** After the price range is confirmed on the bar marked mark; a plain reload unless overridden. */
      default void onFilterApplied(int mark) {
         onSortChanged();
      }
   }
}
