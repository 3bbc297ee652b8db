/*
 * Adapts a list of string maps to a RecyclerView whose rows each show the "标题" value with a
 * selected or unselected icon beside it. A tap on a row's divider view moves selectedIndex and
 * rebinds all rows, so only that row shows the selected icon. The copy and edit buttons pass the
 * row position to the OnItemActionListener given at construction. showEdit sets the edit button's
 * visibility for every row, and changes to it or to items appear once rows are rebound.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 点击复制的列表适配器
 */
public final class EditableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row data; only the "标题" key is read when binding.
     */
    public List<Map<String, String>> items;
    private LayoutInflater inflater;
    /**
     * Position whose title shows the selected icon; changed by a divider tap or by callers before
     * calling refresh().
     */
    public int selectedIndex = 0;
    public boolean showEdit = false;
    Drawable selectedIcon, unselectedIcon;
    Context context;
    OnItemActionListener listener;

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public EditableListAdapter(Context ctx, OnItemActionListener l) {
        listener = l;
        context = ctx;
        items = new ArrayList<Map<String, String>>();
        inflater = LayoutInflater.from(ctx);

        selectedIcon = ctx.getResources().getDrawable(R.drawable.post_right_selest);
        unselectedIcon = ctx.getResources().getDrawable(R.drawable.post_right_unselect);

        // setCompoundDrawables draws each drawable within its existing bounds, so both icons get
        // their minimum size here once; with the default empty bounds they would not appear.
        selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
        unselectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());
    }

    /**
     * Callback for the row buttons; each method receives the position captured when the row was
     * last bound.
     */
    public interface OnItemActionListener {
        void onSelect(int position);

        void onEdit(int position);
    }

    /**
     * Rebinds every row in place, which is how a selection change reaches rows already on screen.
     */
    public void refresh() {
        this.notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every holder made in onCreateViewHolder extends BaseHolder, so the cast holds; the map
     * overload of bind is the one used.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder arg0, int position) {
        ((BaseHolder) arg0).bind(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new ItemHolder(inflater.inflate(R.layout.ok_fxfa_list, arg0, false));
                break;
            case 2:
                holder = new PlainHolder(inflater.inflate(R.layout.ok_fxfa_list2, arg0, false));
                break;
            default:
                holder = new ItemHolder(inflater.inflate(R.layout.ok_fxfa_list, arg0, false));
                break;
        }
        return holder;
    }

    public final class PlainHolder extends BaseHolder {
        public View root;

        public PlainHolder(View v) {
            super(v);
            root = v;
        }

        @Override
        public void bind(Map<String, String> datasource, int position) {
            root.setTag(position);
        }

        @Override
        public void bind(JSONObject datasource, int position) {
            root.setTag(position);
        }
    }

    public final class ItemHolder extends BaseHolder {
        public View root;
        public View divider;
        public TextView titleView, copyButton, editButton;

        public ItemHolder(View v) {
            super(v);
            root = v;
            divider = v.findViewById(R.id.ls);
            titleView = ((TextView) v.findViewById(R.id.biaoti));
            copyButton = ((TextView) v.findViewById(R.id.fuzhi));
            editButton = ((TextView) v.findViewById(R.id.bianji));


        }

        @Override
        public void bind(final Map<String, String> datasource, final int position) {
            root.setTag(position);

            // Visibility is set in both branches because a reused holder may have been bound under
            // the other setting.
            if (showEdit) {
                editButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
            }

            root.setBackgroundDrawable(DrawableFactory.createRadiusSelector(0,
                    Color.WHITE, Color.parseColor("#EDEDED")));

            // 标题
            titleView.setText(datasource.get("标题"));
            // Set on every bind so a reused holder drops the icon from its previous position.
            if (selectedIndex == position) {
                titleView.setCompoundDrawables(selectedIcon, null, null, null);
            } else {
                titleView.setCompoundDrawables(unselectedIcon, null, null, null);
            }

            // These listeners capture position as bound and are replaced on each bind, so a reused
            // holder reports the position it was last bound to.
            divider.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the index changes here; refresh() then rebinds all rows so the old and
                    // new selection swap icons.
                    selectedIndex = position;
                    refresh();
                }
            });

            copyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The copy button reports through onSelect.
                    listener.onSelect(position);
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onEdit(position);
                }
            });
        }

        @Override
        public void bind(JSONObject datasource, int position) {
            root.setTag(position);
        }
    }
}
