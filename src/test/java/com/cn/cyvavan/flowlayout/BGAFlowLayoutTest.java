package com.cn.cyvavan.flowlayout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BGAFlowLayoutTest {

    /** The search-history tags wrap into rows; rows but the last are stretched to the full width. */
    @Test
    public void tagsWrapIntoRowsAndFullRowsStretch() {
        BGAFlowLayout flow = new BGAFlowLayout(RuntimeEnvironment.getApplication());
        int gap = BGAFlowLayout.dpToPx(flow.getContext(), 10);
        for (int i = 0; i < 3; i++) {
            TextView tag = new TextView(flow.getContext());
            tag.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
            flow.addView(tag);
        }
        // The first two tags plus one gap fit, with 20px to spare. The third would need another
        // gap and 100px, so it wraps.
        int width = 200 + gap + 20;
        flow.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, width, flow.getMeasuredHeight());

        assertEquals(40 + gap + 40, flow.getMeasuredHeight());
        View second = flow.getChildAt(1), third = flow.getChildAt(2);
        assertEquals(0, second.getTop());
        // The spare 20px is spread over the first row, so its last tag ends at the right edge. The
        // last row keeps its natural 100px width.
        assertEquals(width, second.getRight());
        assertEquals(40 + gap, third.getTop());
        assertEquals(100, third.getWidth());
    }
}
