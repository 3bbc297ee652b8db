/*
 * Callback that receives the position of the tab just selected.
 */
package com.lormemex.zsq.tab.listener;

public interface OnTabSelectedListener {

    void onTabSelected(int position);

}
