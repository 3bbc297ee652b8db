/*
 * A RecyclerView adapter that shows a list of string maps, one row per map, all using the same
 * layout. Callers fill the public items list and notify the adapter. Each row takes its title from
 * the "biaoti" key and its body from "neirong", and only the first row shows the jichu text view.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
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

public final class HelpListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read directly by getItemCount and onBindViewHolder, so any change to this list must be
     * followed by a notify call on the adapter.
     */
    public List<Map<String, String>> items;
    Context context;

    public HelpListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<Map<String, String>>();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((BaseHolder) viewHolder).bind(this.items.get(position), position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second parameter is actually the view type, which getItemViewType always sets to 0,
        // so every row gets a MessageHolder.
        return new MessageHolder(this.inflater.inflate(R.layout.ok_duihua_fuzhu_list, viewGroup, false));
    }

    LayoutInflater inflater;

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    final class MessageHolder extends BaseHolder {
        View rootView;
        private TextView basicText;
        private TextView contentText;
        private TextView titleText;

        public MessageHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.biaoti);
            contentText = (TextView) itemView.findViewById(R.id.neirong);
            basicText = (TextView) itemView.findViewById(R.id.jichu);
        }

        @Override
        public final void bind(Map<String, String> map, int position) {
            // Stores the row's position as the view tag, replacing any tag left on a recycled
            // view.
            this.rootView.setTag(Integer.valueOf(position));
            // basicText is shown on row 0 only and hidden on every other row, so a recycled
            // holder that first showed row 0 does not keep the text visible on later rows.
            if (position == 0) {
                this.basicText.setVisibility(View.VISIBLE);
            } else {
                this.basicText.setVisibility(View.GONE);
            }

            // A missing key returns null from the map, and setText(null) shows empty text.
            this.titleText.setText(map.get("biaoti"));
            this.contentText.setText(map.get("neirong"));
        }

        @Override
        public final void bind(JSONObject JsonObject, int position) {
            // onBindViewHolder never calls this overload; it only tags the view.
            this.rootView.setTag(Integer.valueOf(position));
        }
    }
}
