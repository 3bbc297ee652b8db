/*
 * Renders one list entry from a JSON object. The img_url field picks an image loader and fills the
 * ImageView, and the name field fills the caption. setjson stores the object that the click
 * handler later reads, so it must run before any click. A click goes to the listener given through
 * setOn一份购返回 when one is set, and otherwise hands the whole object to TradeNavigator.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;

import org.json.JSONObject;

public class Okzhuau extends LinearLayout {
    public ImageView image;
    public TextView titleView;
    /**
     * Entry last accepted by setjson. It is null until the first call and is read on every click.
     */
    JSONObject item;
    /**
     * When non-null, clicks go here instead of to the navigator.
     */
    ProductListAdapter4.ItemActionListener actionCallback;

    public Okzhuau(Context context) {
        this(context, null);
    }

    public Okzhuau(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the entry layout with this view as its parent, so the lookups below find the
        // image and caption inside it.
        LayoutInflater.from(context).inflate(R.layout.ok_xinleibie_list, this);
        image = (ImageView) findViewById(R.id.img);
        titleView = (TextView) findViewById(R.id.biaoti);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 优先使用ActionListener处理
                if (actionCallback != null) {
                    // The listener receives only the name and leixing fields. optString yields an
                    // empty string for a missing key, never null.
                    actionCallback.onItemAction(Okzhuau.this.item.optString("name"), Okzhuau.this.item.optString("leixing"));
                } else {
                    // 默认使用全局统一导航器
                    TradeNavigator.handleJumpJson(Okzhuau.this.item, getContext());
                }
            }
        });
    }

    /**
     * Replaces the shown entry only when its text form hashes differently from the current one, so
     * rebinding the same data does not reload the image. The first call compares against an empty
     * object, so an empty json leaves nothing loaded. json must be non-null because its toString
     * is called.
     */
    public void setjson(JSONObject json) {
        if (item == null) {
            item = new JSONObject();
        }
        if(item.toString().hashCode() != json.toString().hashCode()) {
            item = json;
            String imageUrl = item.optString("img_url");
            ImageView imageView = image; // 保存对 ImageView 的引用

            // Only the two spellings shown count as GIF, so a name such as .Gif takes the
            // still-image path.
            if(imageUrl.contains(".gif")||imageUrl.contains(".GIF")) {
                // 使用 Glide 加载 GIF 图片
                Glide.with(getContext())
                        .load(imageUrl)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.common_menu_item_bg_press)
                                .error(R.drawable.common_menu_item_bg_press)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)  // 缓存原始数据和变换后的数据
                                .skipMemoryCache(true))  // 禁用内存缓存
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            } else {
                // Values starting with "drawable" go to the image loader instead of Glide.
                if(imageUrl.startsWith("drawable")){
                    ImageLoader.getInstance().displayImage(imageUrl,  imageView, application.buildImageOptions(R.drawable.common_menu_item_bg_press));
                }else{
                    // Still images keep Glide's default caching, unlike the GIF path, which skips
                    // the memory cache. They show the same drawable while loading and on error.
                    Glide.with(getContext()).load(imageUrl).apply(new RequestOptions()
                            .placeholder(R.drawable.common_menu_item_bg_press)  // 占位图
                            .error(R.drawable.common_menu_item_bg_press)).transition(DrawableTransitionOptions.withCrossFade()).into(image);
                }
            }
            titleView.setText(item.optString("name"));
        }
    }

    /**
     * Passing null restores the default navigation on click.
     */
    public void setOn一份购返回(ProductListAdapter4.ItemActionListener listener) {
        this.actionCallback = listener;
    }
}
