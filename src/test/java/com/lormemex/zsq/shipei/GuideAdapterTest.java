package com.lormemex.zsq.shipei;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evlenia.bwe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideAdapterTest {

    /** The first-run guide, joined as Zhuye joins it: each row is screen-wide with its image's 750-wide shape, and a tap reports its row. */
    @Test
    public void guideRowsKeepTheirShapeAndReportTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuideAdapter adapter = new GuideAdapter(activity);
        // A one-element array lets the anonymous listener record the tap; it stays -1 until one
        // comes.
        final int[] tapped = {-1};
        adapter.listener = new GuideAdapter.ItemClickListener() {
            public void onItemClick(int position) {
                tapped[0] = position;
            }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new okGridLayoutManager(activity, 1));
        list.setAdapter(adapter);
        // 4000 high lays out enough rows for position 1 to have a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        // Rows are sized from the adapter's screen width, not from the list's 480, so that width
        // is the expected one.
        int width = adapter.getScreenWidth();
        View second = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.img);
        assertEquals(width, second.getMeasuredWidth());
        // The height keeps the image's 750-wide shape: a width of 750 gives 462, and 480 gives 295
        // (295.68, truncated).
        assertEquals((int) (width * 462f / 750), second.getMeasuredHeight());
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(1, tapped[0]);
    }
}
