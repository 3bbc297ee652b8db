/*
 * Forwards each page selection from the share dialog's ViewPager to
 * ShareDialogHelper.highlightIndicator so the selected dot follows the visible page, and ignores
 * scroll events.
 */
package com.lormemex.share.duihua;

import android.support.v4.view.ViewPager;

final class SharePageListener  implements ViewPager.OnPageChangeListener {

    final ShareDialogHelper helper;
    SharePageListener(ShareDialogHelper helper) {
        this.helper = helper;
    }

    @Override
	public  void onPageSelected(int arg0) {
    	helper. highlightIndicator(arg0);

	}
	@Override
	public  void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	@Override
	public  void onPageScrollStateChanged(int arg0) {

	}
}
