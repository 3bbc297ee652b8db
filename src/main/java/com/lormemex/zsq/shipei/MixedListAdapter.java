/*
 * Shows a mixed RecyclerView list of headers, sub-headers and image detail rows, all drawn from
 * string maps whose "leixing" value picks the row kind. createItem builds such maps;
 * getItemViewType turns "leixing" into a view type, onCreateViewHolder picks the layout and holder
 * for that type, and each holder's map bind fills its row. Detail rows load their "img" URL
 * through the shared ImageLoader and, when tapped, open the Fenleimingxi activity with the row's
 * name and id.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evlenia.bwe.Fenleimingxi;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分类明细列表适配器
 */
public final class MixedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row data in display order; every row uses "name", and detail rows also use "img" and "id".
     */
    public List<Map<String, String>> items;
    Context context;
    LoadingDialog loadingDialog;
    private LayoutInflater inflater;

    ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;

    @Override
    public int getItemViewType(int position) {
        // Values: 0 is a header, 1 is a sub-header, anything else is a detail row; rows built
        // without "leixing" are detail rows.
        String leixing = items.get(position).get("leixing");
        // A non-numeric "leixing" makes Integer.parseInt throw here. Example: createItem(1, ...)
        // stores "1", giving view type 1 and a SubHeaderHolder.
        return leixing == null ? 2 : Integer.parseInt(leixing);
    }

    public MixedListAdapter(Context ctx) {
        context = ctx;
        items = new ArrayList<Map<String, String>>();

        loadingDialog = new LoadingDialog(context);
        loadingDialog.setPrompt("获取资料中...");

        inflater = LayoutInflater.from(ctx);

        // The library's shared loader; displayImage needs it to have been initialised with a
        // configuration first.
        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.showImageOnLoading(R.drawable.mmrr);
        b.showImageForEmptyUri(R.drawable.mmrr);
        b.showImageOnFail(R.drawable.mmrr);
        b.cacheInMemory(true);
        b.cacheOnDisk(true);
        b.considerExifParams(false);

        // Same display options as the product list: drawable mmrr while loading, for an empty URI and on failure,
        // decoded with ALPHA_8.
        displayOptions = b.bitmapConfig(Bitmap.Config.ALPHA_8).build();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder arg0, int position) {
        ((BaseHolder) arg0).bind(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int viewType) {
        // Types 0 and 1 get their own layouts; every other value, including the 2 returned for
        // maps without "leixing", falls to the detail row.
        switch (viewType) {
            case 0:
                return new HeaderHolder(inflater.inflate(R.layout.ok_fenlei_zhubiao, arg0, false));
            case 1:
                return new SubHeaderHolder(inflater.inflate(R.layout.ok_fenlei_fubiao, arg0, false));
            default:
                return new DetailHolder(inflater.inflate(R.layout.okleibie_list_mingxi, arg0, false));
        }
    }


    /**
     * Top-level heading row that shows only the map's "name".
     */
    public final class HeaderHolder extends BaseHolder {
        public View root;
        public TextView titleView;

        public HeaderHolder(View v) {
            super(v);
            root = v;
            titleView = (TextView) v.findViewById(R.id.biaoti);
        }

        @Override
        public void bind(Map<String, String> datasource, int position) {
            root.setTag(position);
            titleView.setText(datasource.get("name"));
        }

        @Override
        public void bind(JSONObject datasource, int position) {
            root.setTag(position);
        }
    }

    /**
     * Second-level heading row; binds like HeaderHolder but uses its own layout.
     */
    public final class SubHeaderHolder extends BaseHolder {
        public View root;
        public TextView titleView;

        public SubHeaderHolder(View v) {
            super(v);
            root = v;
            titleView = (TextView) v.findViewById(R.id.biaoti);
        }

        @Override
        public void bind(Map<String, String> datasource, int position) {
            root.setTag(position);
            titleView.setText(datasource.get("name"));
        }

        @Override
        public void bind(JSONObject datasource, int position) {
            root.setTag(position);
        }
    }


    /**
     * Builds a row map; leibie is stored as its decimal string so getItemViewType can parse it
     * back, e.g. leibie 0 gives "0" and a HeaderHolder. Null name, id or img are stored as null
     * values.
     */
    public static Map<String, String> createItem(int leibie, String name, String id, String img) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("leixing", String.valueOf(leibie));
        map.put("name", name);
        map.put("id", id);
        map.put("img", img);
        return map;
    }

    public final class DetailHolder extends BaseHolder {
        ImageView imageView;
        TextView textView;
        View background, root;

        public DetailHolder(View v) {
            super(v);
            root = v;
            background = v.findViewById(R.id.beijing);
            imageView = (ImageView) v.findViewById(R.id.img);
            textView = (TextView) v.findViewById(R.id.text);


        }

        @Override
        public void bind(final Map<String, String> map, int position) {
            root.setTag(position);
            try {
                // The view's tag remembers the last URL loaded into it; seeding an empty string
                // keeps the toString call below from hitting null.
                if (imageView.getTag() == null) {
                    imageView.setTag("");
                }

                // Loading is skipped when this view already holds this URL, so rebinding the same
                // row does not restart the load. A null "img" never equals the tag, so
                // displayImage gets a null URI and shows the empty-URI drawable.
                if (!imageView.getTag().toString().equals(map.get("img"))) {
                    imageLoader.displayImage(map.get("img"), imageView, displayOptions);
                }
                // Storing a null URL clears the tag, and the next bind seeds it with an empty
                // string again.
                imageView.setTag(map.get("img"));

                textView.setText(map.get("name"));
            } catch (Exception e) {
                // Any failure while filling the image or text is printed, and the click listener
                // below is still set.
                e.printStackTrace();
            }

            // A new listener on each bind captures this row's map, so a tap uses the data last
            // bound to the view.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The name goes out under both "biaoti" and "xleibie", the id under "leobie".
                    Intent intent = new Intent(context, Fenleimingxi.class);
                    intent.putExtra("biaoti", map.get("name"));
                    intent.putExtra("xleibie", map.get("name"));
                    intent.putExtra("leobie", map.get("id"));

                    context.startActivity(intent);
                }
            });
        }

        @Override
        public void bind(JSONObject datasource, int position) {
            root.setTag(position);
        }
    }
}
