package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

/**
 * A page of a tab pager whose tabs and lists are loaded when the page is first shown.
 */
public abstract class Okjingdongrongqi2 extends LinearLayout {
    public Okjingdongrongqi2(Context context) {
        super(context);
    }

    public abstract RecyclerView getCurrentChildRecyclerView();

    /**
     * Loads the page's tabs and their lists when the page is first shown.
     */
    public abstract void loadTabs();
}
