package com.lormemex.share.duihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evlenia.bwe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListDialogTest {

    /**
     * One service as the dialog's rows read it, under the keys biaoti and neirong.
     */
    private static Map<String, String> row(String title, String text) {
        Map<String, String> map = new HashMap<>();
        map.put("biaoti", title);
        map.put("neirong", text);
        return map;
    }

    /** The goods-detail service list: each service a row of HelpListAdapter, bound through BaseHolder; 完成 closes it. */
    @Test
    public void serviceDialogListsEachServiceAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, String>> services = new ArrayList<>();
        services.add(row("七天无理由退货", "满足相应条件时，消费者可申请七天无理由退货"));
        services.add(row("运费险", "退货时由保险公司赔付运费"));
        new ListDialog(activity, services).showDialog();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.root);
        // A RecyclerView creates its rows only in layout, so the list is measured and laid out by
        // hand. 1400 high fits both rows, so neither is recycled away.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1400);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            View rowView = list.getChildAt(i);
            assertEquals(services.get(i).get("biaoti"), ((TextView) rowView.findViewById(R.id.biaoti)).getText().toString());
            assertEquals(services.get(i).get("neirong"), ((TextView) rowView.findViewById(R.id.neirong)).getText().toString());
        }

        // wancheng is the dialog's 完成 button.
        dialog.findViewById(R.id.wancheng).performClick();
        assertFalse(dialog.isShowing());
    }
}
