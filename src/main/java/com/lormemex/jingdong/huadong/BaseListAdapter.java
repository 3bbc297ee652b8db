package com.lormemex.jingdong.huadong;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter of a ParentRecyclerView: it hands the parent the page whose child list scrolls on once
 * the parent has reached its end.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The page whose child list takes over scrolling once the parent reaches its end.
     */
    public abstract Okjingdongrongqi getChildContainer();
}
