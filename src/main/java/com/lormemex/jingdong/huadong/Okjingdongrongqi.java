package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A page of a tabbed ParentRecyclerView feed: loads itself the first time it is shown, reloads on
 * pull-to-refresh, and hands the parent its scrolling child list.
 */
public abstract class Okjingdongrongqi extends LinearLayout {
    public Okjingdongrongqi(Context context) {
        super(context);
    }

    /**
     * The list of the page being shown. The parent passes it the remaining scroll.
     */
    public abstract ChildRecyclerView getCurrentChildRecyclerView();

    /** First load, once, when the page is first shown. */
    public abstract void lazyLoad();

    /** Reloads the page's first page of data. */
    public abstract void refresh();
}
