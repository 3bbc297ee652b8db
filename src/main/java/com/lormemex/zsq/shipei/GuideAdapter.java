/*
 * Supplies a RecyclerView with a fixed list of eight guide images, each shown at full screen width
 * with a height scaled from the item's stored aspect ratio. The constructor fills the list.
 * onCreateViewHolder inflates one layout into a GuideViewHolder, and onBindViewHolder hands the
 * item at that position to its bind method. Binding sizes the image from getScreenWidth and
 * reports taps to the optional listener.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evlenia.bwe.R;
import com.valbevan.Yinying.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

public final class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<GuideItem> items;
    public ItemClickListener listener;

    /**
     * Reads the display width once and caches it. The cast requires the context to be an Activity,
     * or a ClassCastException is thrown.
     */
    public int getScreenWidth() {
        if (cachedWidth != 0) {
            return cachedWidth;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        cachedWidth = dm.widthPixels;
        return cachedWidth;
    }

    private LayoutInflater inflater;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Zero means the width has not been measured yet.
     */
    int cachedWidth = 0;

    Context context;

    public GuideAdapter(Context context) {
        this.context = context;

        this.items = new ArrayList<>();

        // Heights are relative to GuideItem's fixed width of 750, so only the ratio matters. The
        // order here is the display order.
        this.items.add(new GuideItem(R.drawable.yindaotu1, 287));
        this.items.add(new GuideItem(R.drawable.yindaotu2, 462));
        this.items.add(new GuideItem(R.drawable.yindaotu3, 242));
        this.items.add(new GuideItem(R.drawable.yindaotu8, 295));
        this.items.add(new GuideItem(R.drawable.yindaotu4, 169));
        this.items.add(new GuideItem(R.drawable.yindaotu5, 629));
        this.items.add(new GuideItem(R.drawable.yindaotu6, 200));
        this.items.add(new GuideItem(R.drawable.yindaotu7, 547));

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates GuideViewHolder instances.
        BaseGuideViewHolder baseHolder = (BaseGuideViewHolder) holder;

        GuideItem item = items.get(position);

        baseHolder.bind(item, position);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.shouye_tu, parent, false);
        return new GuideViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {

        return -14;
    }

    final class GuideViewHolder extends BaseGuideViewHolder {
        View root;
        ScaleImageView image;

        public GuideViewHolder(View v) {
            super(v);
            this.root = v;

            image = (ScaleImageView) v.findViewById(R.id.img);
        }

        @Override
        public void bind(final GuideItem item, final int position) {

            root.setTag(position);
            final String fileId = "" + item.imageRes;

            // The listener field is read at click time, so a listener set after binding still
            // receives taps.
            this.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(position);
                }
            });

            // Example: 287 / 750 gives about 0.383, so a 1080-pixel-wide screen gets a height of
            // 413.
            float percent = item.height * 1f / item.width;

            int width = getScreenWidth();
            int height = (int) (width * percent);

            image.autoScale = false;
            // The cast assumes the image sits directly inside a LinearLayout. Any other parent
            // throws ClassCastException.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
            lp.width = width;
            lp.height = height;
            image.setLayoutParams(lp);

            // The tag records the resource last shown, so rebinding the same item skips reloading
            // the drawable.
            if (image.getTag() == null) {
                image.setTag("");
            }
            if (!image.getTag().toString().equals(fileId)) {
                image.setImageResource(item.imageRes);

            }
            image.setTag(fileId);

        }
    }
}
