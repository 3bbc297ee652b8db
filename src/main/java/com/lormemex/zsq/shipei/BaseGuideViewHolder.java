/*
 * Abstract RecyclerView holder whose subclasses fill their item view from a GuideItem and its
 * position.
 */
package com.lormemex.zsq.shipei;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseGuideViewHolder extends RecyclerView.ViewHolder {
    public BaseGuideViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(GuideItem item, int position);



}
