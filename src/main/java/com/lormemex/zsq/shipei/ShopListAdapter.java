/*
 * Supplies a RecyclerView with two JSON-backed sections, shop rows first and item rows after them,
 * followed by an optional loading footer. Each row's "hunhe" value picks its view type, and
 * onCreateViewHolder maps that type to a holder. Types -78, -1 and 0 return single preallocated
 * holders (tabPage, header and footer). When the footer holder is built, it stores its progress
 * views in adapter fields, which lets setLoadingState change the footer from outside.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrorio.keshi.okpinpaimx;
import com.lormemex.jingdong.huadong.BaseListAdapter;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.jingdong.huadong.ProductTabPage;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.evlenia.bwe.Dianpuyouhui2;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.valbevan.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopListAdapter extends BaseListAdapter {

    /**
     * Returned as-is for view type -78 and read by getChildContainer, so it must be set before a
     * row of that type is created.
     */
    public ProductTabPage tabPage;
    ViewGroup parentView;
    MaterialProgressBarx loadingIcon;
    TextView loadingText;
    public boolean loading = false;
    public String sortKey = "0";
    public boolean loaded = false;
    public int page = 1;
    boolean refreshing = false;
    String keyword = "";

    /**
     * When false, getItemCount drops the footer position, so the loading row is not laid out at
     * all.
     */
    public boolean hasFooter = true;

    Context context;
    public List<JSONObject> items;
    /**
     * Shops occupy positions 0 to shops.size()-1 and items follow them. All the position
     * arithmetic below depends on this order.
     */
    public List<JSONObject> shops = new ArrayList<>();

    public DisplayImageOptions imageOptions;

    public LayoutInflater inflater;

    ImageLoader imageLoader;
    LoadingDialog loadingDialog;

    public HeaderHolder headerHolder;
    LoadingHolder loadingHolder;

    public ShopListAdapter(Context context, String keyword) {
        this.keyword = keyword;
        this.context = context;
        this.items = new ArrayList<>();
        this.imageOptions = application.buildImageOptions(R.drawable.mmrr);
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        this.loadingDialog = new LoadingDialog(context);
        // The header and footer holders are created once and handed back for every request of
        // their view type. Because of this, loadingIcon and loadingText keep pointing at the same
        // views.
        headerHolder = new HeaderHolder(inflater.inflate(R.layout.shouye_lun, null));
        loadingHolder = new LoadingHolder(inflater.inflate(R.layout.jijvjiazai, parentView, false));
    }

    @Override
    public final int getItemCount() {
        // For example, 2 shops and 5 items give 8 rows with the footer: positions 0-1 are shops,
        // 2-6 are items and 7 is the footer.
        if (hasFooter) {
            return shops.size() + items.size() + 1;
        } else {
            return shops.size() + items.size();
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // the position right after all rows is the loading footer
        if (position == shops.size() + items.size()) {
            return 0;
        } else if (position < shops.size()) {
            // A missing "hunhe" defaults to 10 for shops and 11 for items. These select
            // TitleDetailHolder and ShopHolder respectively.
            return shops.get(position).optInt("hunhe", 10);
        } else {
            return items.get(position - shops.size()).optInt("hunhe", 11);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The footer is bound to an empty JSONObject. Item positions are shifted back by
        // shops.size(), e.g. position 3 with 2 shops binds items.get(1).
        if (i == shops.size() + items.size()) {
            ((BaseHolder) viewHolder).bind(new JSONObject(), i);
        } else if (i < shops.size()) {
            ((BaseHolder) viewHolder).bind(shops.get(i), i);
        } else {
            ((BaseHolder) viewHolder).bind(items.get(i - shops.size()), i);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Any type not listed here, including any other "hunhe" value, gets a TextHolder with the
        // same layout as type 1.
        switch (i) {
            case -78:
                return tabPage;
            case -1:
                return headerHolder;
            case 0:
                return loadingHolder;
            case 1:
                return new TextHolder(inflater.inflate(R.layout.ok_list_pinpai2, viewGroup, false));
            case 10:
                return new TitleDetailHolder(inflater.inflate(R.layout.ok_list_pinpai, viewGroup, false));
            case 11:
                return new ShopHolder(inflater.inflate(R.layout.ok_list_pinpai3, viewGroup, false));
        }
        return new TextHolder(inflater.inflate(R.layout.ok_list_pinpai2, viewGroup, false));
    }

    final class TitleDetailHolder extends BaseHolder {

        View itemView;
        private TextView titleText;
        private ImageView icon;
        private TextView detailText;

        public TitleDetailHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.view_home_sudoku_titleIv);
            titleText = itemView.findViewById(R.id.view_home_sudoku_titleTv);
            detailText = itemView.findViewById(R.id.neirong);
        }

        @Override
        public final void bind(Map<String, String> map, int position) {

        }

        @Override
        public final void bind(final JSONObject shop, int position) {
            // The position tag is a String here, but an Integer in the header and footer holders.
            itemView.setTag(String.valueOf(position));
            String logo = shop.optString("logo");
            // The icon's tag remembers the logo last requested for it, so a recycled view reloads
            // only when the URL differs. A null tag is first set to "" so that toString can be
            // called on it.
            if (icon.getTag() == null) {
                icon.setTag("");
            }
            if (!icon.getTag().toString().equals(logo)) {
                imageLoader.displayImage(ImageUrlUtil.thumbnail200(logo), icon, imageOptions);
            }
            icon.setTag(logo);
            titleText.setText(shop.optString("name"));
            detailText.setText(shop.optString("detail"));
            // Opens Liulanqi with the row's url. If the JSON has no "url", getString throws, the
            // trace is printed and nothing opens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Liulanqi.class);
                    try {
                        intent.putExtra("biaoti", "");
                        intent.putExtra("zulian", 3);
                        intent.putExtra("url", shop.getString("url"));
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public final class HeaderHolder extends BaseHolder {

        public View itemView;
        public LinearLayout luLayout;
        public ScaleImageView banner;

        public HeaderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            luLayout = itemView.findViewById(R.id.lun);
            banner = itemView.findViewById(R.id.img);
        }

        @Override
        public final void bind(Map<String, String> map, int position) {
        }

        @Override
        public final void bind(JSONObject json, int position) {
            itemView.setTag(position);
        }
    }

    final class ShopHolder extends BaseHolder {

        View itemView;
        okpinpaimx goodsView1;
        okpinpaimx goodsView2;
        okpinpaimx goodsView3;
        private ImageView logo;
        private TextView nameText;
        View header;

        public ShopHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            logo = itemView.findViewById(R.id.logo);
            nameText = itemView.findViewById(R.id.name);
            goodsView1 = itemView.findViewById(R.id.sq1);
            goodsView2 = itemView.findViewById(R.id.sq2);
            goodsView3 = itemView.findViewById(R.id.sq3);
            header = itemView.findViewById(R.id.toubu);
        }


        @Override
        public final void bind(Map<String, String> map, int position) {

        }

        @Override
        public final void bind(final JSONObject shop, int position) {
            itemView.setTag(String.valueOf(position));
            String logoUrl = shop.optString("logo");
            if (logo.getTag() == null) {
                logo.setTag("");
            }
            if (!logo.getTag().toString().equals(logoUrl)) {
                imageLoader.displayImage(ImageUrlUtil.thumbnail200(logoUrl), logo, imageOptions);
            }
            logo.setTag(logoUrl);

            nameText.setText(shop.optString("name"));

            // goods is read strictly, but optJSONObject returns null for indexes past the end. A
            // shop with only one goods entry therefore passes null to the second and third views.
            try {
                JSONArray goods = shop.getJSONArray("goods");
                goodsView1.setneirong(goods.optJSONObject(0));
                goodsView2.setneirong(goods.optJSONObject(1));
                goodsView3.setneirong(goods.optJSONObject(2));
            } catch (JSONException e) {
                e.printStackTrace();
                // Without a "goods" array, all three product views are hidden; INVISIBLE keeps
                // their space in the layout.
                goodsView1.setVisibility(View.INVISIBLE);
                goodsView2.setVisibility(View.INVISIBLE);
                goodsView3.setVisibility(View.INVISIBLE);
            }

            // Only the header area opens Dianpuyouhui2, passing the shop's name, logo and desc. If
            // any of these keys is missing, the launch is aborted.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Dianpuyouhui2.class);
                    try {
                        intent.putExtra("biaoti", shop.getString("name"));
                        intent.putExtra("logo", shop.getString("logo"));
                        intent.putExtra("jianjie", shop.getString("desc"));
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    final class TextHolder extends BaseHolder {

        View itemView;
        TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = itemView.findViewById(R.id.text);
        }

        @Override
        public final void bind(Map<String, String> map, int position) {
            itemView.setTag(String.valueOf(position));
        }

        @Override
        public final void bind(final JSONObject product, int position) {
            itemView.setTag(String.valueOf(position));
            textView.setText(product.optString("biaoti"));
        }
    }

    final class LoadingHolder extends BaseHolder {

        public View itemView;

        public LoadingHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // These are adapter fields, not holder fields, so they are set as soon as the adapter
            // constructor builds this holder.
            loadingIcon = itemView.findViewById(R.id.jrt_loading_icon);
            loadingText = itemView.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public final void bind(Map<String, String> map, int position) {

        }

        @Override
        public final void bind(JSONObject json, int position) {
            itemView.setTag(position);
        }
    }

    /**
     * Switches the footer between a spinner with the loading text and a static end-of-list
     * message. It edits the shared views directly and does not notify the adapter.
     */
    public final void setLoadingState(boolean loading) {
        if (loading) {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingIcon.setVisibility(View.GONE);
            loadingText.setText("没有更多店铺了");
        }
    }

    /**
     * Hides the footer view but keeps its position in getItemCount; hasFooter is what removes the
     * position itself.
     */
    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            loadingHolder.itemView.setVisibility(View.GONE);
        }
    }

    public final void refresh() {
        // Reports every position as changed, so all visible rows rebind while the count stays the
        // same.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public final Okjingdongrongqi getChildContainer() {
        // Returns null until tabPage has been assigned.
        if (tabPage != null) {
            return tabPage.selectedItem;
        }
        return null;
    }

}
