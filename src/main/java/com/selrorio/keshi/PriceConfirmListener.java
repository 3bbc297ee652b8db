/*
 * Confirm callback for the price dialog opened by Leitab.showPriceDialog. onDefaultSort reads both
 * price fields and stores them in ascending order on the owning bar. It then rebuilds the bar's
 * priceClause and the fourth tab's text color, and reports the bar's mark through onFilterApplied.
 */
package com.selrorio.keshi;

import android.graphics.Color;

import java.text.DecimalFormat;

public final class PriceConfirmListener implements ActionCallback {
   final Leitab owner;

   public PriceConfirmListener(Leitab leitab) {
      this.owner = leitab;
   }

   @Override
   public final void onDefaultSort() {
      DecimalFormat decimalFormat = new DecimalFormat("#0.00");
      double firstValue;
      // An empty entry, one longer than 9 characters, or any other text that is not a number
      // counts as 0.
      if (this.owner.priceDialog.minPriceEdit.getText().toString().length() > 0 && this.owner.priceDialog.minPriceEdit.getText().toString().length() <= 9) {
         try {
            firstValue = Double.parseDouble(this.owner.priceDialog.minPriceEdit.getText().toString());
         } catch (NumberFormatException e) {
            firstValue = 0.0D;
         }
      } else {
         firstValue = 0.0D;
      }

      double secondValue;
      if (this.owner.priceDialog.maxPriceEdit.getText().toString().length() > 0 && this.owner.priceDialog.maxPriceEdit.getText().toString().length() <= 9) {
         try {
            secondValue = Double.parseDouble(this.owner.priceDialog.maxPriceEdit.getText().toString());
         } catch (NumberFormatException e) {
            secondValue = 0.0D;
         }
      } else {
         secondValue = 0.0D;
      }

      // Store the bounds in ascending order regardless of input order
      if (secondValue >= firstValue) {
         this.owner.minPrice = firstValue;
         this.owner.maxPrice = secondValue;
      } else {
         this.owner.minPrice = secondValue;
         this.owner.maxPrice = firstValue;
      }

      // The filter counts as cleared when the two bounds sum to 0, for example when both fields
      // are empty; in that case the text turns black and priceClause is emptied.
      if (this.owner.minPrice + this.owner.maxPrice == 0.0D) {
         this.owner.priceLastCouponText.setTextColor(Color.parseColor("#000000"));
         this.owner.priceClause = "";
         this.owner.listener.onFilterApplied(this.owner.mark);
      } else {
         this.owner.priceLastCouponText.setTextColor(Color.parseColor("#F42F19"));
         // Example, with '.' as the locale's decimal separator: entering 50 and 20 stores min 20
         // and max 50 and gives &price_last_coupon_start=20.00&price_last_coupon_end=50.00.
         // Entering only a maximum of 30 gives start 0.00 and end 30.00.
         String clause = "&price_last_coupon_start=" + decimalFormat.format(this.owner.minPrice) + "&price_last_coupon_end=" + decimalFormat.format(this.owner.maxPrice);
         this.owner.priceClause = clause;
         this.owner.listener.onFilterApplied(this.owner.mark);
      }
   }
}
