/*
 * Replaces a ViewPager's internal scroller so that every page scroll runs for the duration in the
 * public field, 2000 ms by default, including scrolls for which ViewPager passes its own duration.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public final class ViewPagerScroller extends Scroller {
    public int duration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    /**
     * 忽略传入的时长，始终使用自己定义的 Duration
     */
    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * 反射修改 ViewPager 的滚动时间
     *
     * @param viewPager 需要修改滚动时间的 ViewPager
     */
    public final void attachToPager(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // Writes this scroller into ViewPager's private mScroller field by reflection. If the
            // field cannot be found or written, the exception is printed and the pager keeps its
            // own scroller.
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
