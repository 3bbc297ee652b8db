/*
 * Shows the same styled template-picker dialog, but its rows come from
 * ConfigReader.getTypeArray(). Each JSON object's name and copy_text become one list entry, built
 * once in the constructor. setData stores the product fields and preselects the row whose title
 * equals Shengcheng.getDefaultCopyTitle(). Tapping a row runs ok分享模板对话框.buildMessage on that row's
 * copy_text and copies the result. The confirm callback goes through saveSelection, which stores
 * the index and the chosen row's text and title in preferences before calling ConfirmListener.
 */
package com.lormemex.share.duihua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.d.a.DensityUtil;
import com.selrorio.keshi.ActionCallback;
import com.selrorio.keshi.PriceFilterDialog;
import com.lormemex.zsq.net.request.ConfigReader;
import com.lormemex.zsq.shipei.EditableListAdapter;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.evlenia.bwe.Shengcheng;
import com.evlenia.bwe.Xiugaimuban;
import com.lormemex.zsq.shipei.DrawableFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class ok分享模板对话框2 {
    /**
     * These product fields are filled by setData and read when a row is tapped or edited. They
     * start out empty.
     */
    String title = "";
    String price = "";
    String endPrice = "";
    String desc = "";
    String note = "";
    String url = "";
    String shareText = "";
    String extraInfo = "";
    /**
     * When true, setData turns on edit mode and hides the neutral button. Nothing here sets it
     * back to false.
     */
    public boolean collapsed = false;
    public PriceFilterDialog dialog;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    public EditableListAdapter adapter;
    Context context;
    public ConfirmListener listener;


    /**
     * The context must be an Activity, because onEdit casts it. Unlike ok分享模板对话框, the rows are
     * never reloaded later, so the list reflects the config as it was at construction time.
     */
    public ok分享模板对话框2(Context context, ConfirmListener listener) {
        this.context = context;
        this.listener = listener;

        dialog = new PriceFilterDialog(context, "", "", "", "", "", new ActionCallback() {
            @Override
            public void onDefaultSort() {
                // Runs this class's saveSelection, which also records the chosen row's content and
                // title, and then notifies the listener.
                saveSelection(adapter.selectedIndex);
                ok分享模板对话框2.this.listener.onConfirm();
            }
        });
        dialog.messageView.setVisibility(View.GONE);
        dialog.contentLayout.setVisibility(View.VISIBLE);
        dialog.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10), Color.WHITE, Color.WHITE));
        dialog.messageView.setTextColor(Color.BLACK);
        dialog.messageView.setTextSize(16);
        dialog.messageView.setGravity(Gravity.FILL);
        // Styling matches ok分享模板对话框: the positive button is styled for buttonMode 0 to 2, the
        // neutral button only for modes 1 and 2.
        final int positive = Color.parseColor("");
        switch (dialog.buttonMode) {
            case 0:
                dialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{}, Color.WHITE, positive));
                dialog.positiveButton.setTextColor(Color.BLACK);
                dialog.positiveButton.setTextSize(14);
                break;
            case 1:
                dialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{}, Color.WHITE, positive));
                dialog.positiveButton.setTextColor(Color.BLACK);
                dialog.positiveButton.setTextSize(14);
                break;
            case 2:
                dialog.positiveButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0, Color.WHITE, positive));
                dialog.positiveButton.setTextColor(Color.BLACK);
                dialog.positiveButton.setTextSize(14);
                break;
        }
        final int neutral = Color.parseColor("");
        final int neutralText = Color.parseColor("");
        switch (dialog.buttonMode) {
            case 1:
                dialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiiSelector(new float[]{}, neutral, neutralText));
                dialog.neutralButton.setTextColor(Color.WHITE);
                dialog.neutralButton.setTextSize(14);
                break;
            case 2:
                dialog.neutralButton.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0, neutral, neutralText));
                dialog.neutralButton.setTextColor(Color.WHITE);
                dialog.neutralButton.setTextSize(14);
                break;
        }
        recyclerView = new RecyclerView(context);
        layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        adapter = new EditableListAdapter(context, new EditableListAdapter.OnItemActionListener() {
            @Override
            public void onSelect(int position) {
                // The template text comes from the row's "neirong" entry, which holds the config
                // copy_text, rather than from ShareTemplateStore.
                DensityUtil.copyToClipboard(ok分享模板对话框.buildMessage(adapter.items.get(position).get("neirong"), title, price, endPrice, desc, url, note, shareText, extraInfo));
                DensityUtil.showToast("");
                // showEdit is set true at the end of the constructor, so by default a copy also
                // closes the dialog.
                if (adapter.showEdit) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onEdit(int position) {
                // Same editor launch as in the other dialog, with request code 26 for the
                // Activity's result.
                Intent xg = new Intent(ok分享模板对话框2.this.context, Xiugaimuban.class);
                xg.putExtra("", position);
                xg.putExtra("title", title);
                xg.putExtra("price", price);
                xg.putExtra("endPrice", endPrice);
                xg.putExtra("desc", desc);
                xg.putExtra("", note);
                xg.putExtra("url", url);
                ((Activity) ok分享模板对话框2.this.context).startActivityForResult(xg, 26);

            }
        });
        recyclerView.setAdapter(adapter);
        dialog.contentLayout.setPadding(0, DensityUtil.dp2px(10), 0, 0);
        dialog.titleView.setTextColor(Color.BLACK);
        dialog.contentLayout.addView(recyclerView, -1, DensityUtil.dp2px(268));
        // Edit mode is on from the start here, not only when collapsed is true.
        adapter.showEdit = true;
        adapter.items = new ArrayList<>();
        JSONArray typeArray = ConfigReader.getTypeArray();

        // Builds one row per array element, in array order, so list positions match array indices.
        for (int i = 0; i < typeArray.length(); i++) {
            Map<String, String> item = new HashMap<>();
            try {
                // 存储名称和复制文本，便于显示和选择
                item.put("", typeArray.getJSONObject(i).getString("name"));
                item.put("neirong", typeArray.getJSONObject(i).getString("copy_text"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An entry whose read throws JSONException is still added, holding only the keys
            // stored before the failure, so positions stay aligned with the array.
            adapter.items.add(item);
        }
    }

    /**
     * selectedIndex must address an existing row. The index goes to the shared preference through
     * ok分享模板对话框.saveSelection, and the row's copy text and title are stored alongside it under
     * their own keys.
     */
    public final void saveSelection(int selectedIndex) {
        // 保存选中的索引及对应模板的内容和标题
        ok分享模板对话框.saveSelection(selectedIndex);
        PrefsUtil.putString("peizhi", "jpmumorenneirong", adapter.items.get(selectedIndex).get("neirong"));
        PrefsUtil.putString("peizhi", "jpmumorenbiaoti", adapter.items.get(selectedIndex).get(""));
    }


    /**
     * title1 becomes shareText and user becomes note; link goes to url and id to extraInfo.
     */
    public final void setData(String title, String price, String endPrice, String user, String desc, String link, String title1, String id) {
        this.title = title;
        this.price = price;
        this.endPrice = endPrice;
        this.desc = desc;
        this.note = user;
        this.url = link;
        this.shareText = title1;
        this.extraInfo = id;

        String pref = Shengcheng.getDefaultCopyTitle();
        int is = 0;
        // Every row is checked without stopping, so the last row whose title equals pref wins.
        // With titles A, B, A and pref A the index is 2; with no match it stays 0. pref must be
        // non-null, since equals is called on it.
        for (int ia = 0; ia < adapter.items.size(); ia++) {
            if (pref.equals(adapter.items.get(ia).get(""))) {
                is = ia;
            }
        }
        adapter.selectedIndex = is;
        // This is applied on every setData call but never reversed here.
        if (collapsed) {
            adapter.showEdit = true;
            dialog.neutralButton.setVisibility(View.GONE);
        }
        // The items were fixed in the constructor, so this only redraws the list with the new
        // selection and edit mode.
        adapter.refresh();
        dialog.dialog.show();
    }

    /**
     * Called after saveSelection has written the index and the chosen row's data.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Same measuring override as in ok分享模板对话框: the height is requested with AT_MOST and a size
     * just within MeasureSpec's size bits, so the list sizes itself to its content.
     */
    public class NoScrollListView extends RecyclerView {
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST));
        }

        protected NoScrollListView() {
            super(null);
        }
    }

}
