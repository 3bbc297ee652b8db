/*
 * Forwards each page selection from the file share dialog's ViewPager to
 * FileShareDialogHelper.highlightIndicator so the selected dot follows the visible page, and
 * ignores scroll events.
 */
package com.lormemex.share.duihua;

import android.support.v4.view.ViewPager;

final class FilePageListener  implements ViewPager.OnPageChangeListener {

    final FileShareDialogHelper helper;
    FilePageListener(FileShareDialogHelper helper) {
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
