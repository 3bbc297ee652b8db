/*
 * Shows a list of options as a full-width sheet anchored to the bottom of the screen. Each show
 * call builds a fresh Dialog and views from its arguments. It converts the option strings into
 * maps for OptionListAdapter and limits the list height when there are many options. A tapped row
 * dismisses the dialog and reports its position to the listener; the cancel button only dismisses.
 * mingxi becomes the cancel button's HTML text, and myaoxian fills a title view that is then
 * hidden.
 */
package com.lormemex.share.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OptionDialog {
    public interface OptionListener {
        void onOptionSelected(int index);
    }

    Dialog dialog;
    Activity activity;
    RelativeLayout rootLayout;
    OptionListAdapter adapter;
    private ListView listView;
    List<Map<String, Object>> items;
    private Button cancelButton;
    String[] options;
    OptionListener listener;

    /**
     * Builds one single-entry map per option under the key "biaoti", the key OptionListAdapter
     * reads. Order is preserved, so a row position equals the index into options.
     */
    private static List<Map<String, Object>> toItemList(String[] options) {
        ArrayList<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("biaoti", options[i]);
            out.add(item);
        }
        return out;
    }

    public OptionDialog(Activity activity, OptionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Every call replaces the dialog, layout, adapter and options fields with new instances.
     */
    public final void show(String[] options, String mingxi, String myaoxian) {
        this.options = options;
        dialog = new Dialog(this.activity, R.style.ok_ios_custom_dialog);
        rootLayout = (RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.ok_ios_tanchucandanxml_d, null);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(rootLayout, params);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        if (wl != null) {
            // The attributes are checked for null before the window is pinned to the bottom edge
            // at full width.
            wl.gravity = Gravity.BOTTOM;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        items = toItemList(this.options);
        adapter = new OptionListAdapter(this.activity, items);
        cancelButton = (Button) rootLayout.findViewById(R.id.btn_cancel);
        listView = (ListView) rootLayout.findViewById(R.id.pop_layout_list);
        // With eight or more options, the list gets a fixed height of 301dp and 5dp side margins,
        // so it scrolls. Seven or fewer keep the layout's own size.
        if (options.length > 7) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.height = DensityUtil.dp2px(301);
            lp.setMargins(DensityUtil.dp2px(5), 0, DensityUtil.dp2px(5), 0);
            listView.setLayoutParams(lp);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The dialog is closed before the listener runs, and the position reported is the
                // index into the options array.
                dialog.dismiss();
                listener.onOptionSelected(position);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not notify the listener.
                dialog.dismiss();
            }
        });
        cancelButton.setText(Html.fromHtml(mingxi));
        int unpressed = Color.parseColor("#E8E8E8");
        // The background is built from white and #E8E8E8 with a radius of 0.
        cancelButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0.0f, Color.parseColor("#ffffff"), unpressed));
        TextView titleView = (TextView) rootLayout.findViewById(R.id.btn_take_photo_biaoti);
        titleView.setText(Html.fromHtml(myaoxian));
        // The title text is set but its view is hidden, so myaoxian is not displayed.
        titleView.setVisibility(View.GONE);
        titleView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0.0f, Color.parseColor("#ffffff"), unpressed));
        dialog.show();
        // The window animation is set after the dialog is shown.
        dialog.getWindow().setWindowAnimations(R.style.AnimBottoms);
    }
}
