package com.lormemex.zsqdlb.keshi;

/**
 * Told which bottom tab (Qieliekeshi) was clicked.
 */
public interface TabSelectListener {
	/**
	 * Receives the number of the clicked tab; each implementation decides what it switches to.
	 */
	void setCurrentTab(int tab);
}
