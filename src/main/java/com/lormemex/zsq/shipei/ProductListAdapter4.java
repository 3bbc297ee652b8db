/*
 * Supplies a RecyclerView with rows from two JSON lists, products then extraItems, followed by a
 * loading row and an optional extra row. getItemViewType picks a type code from each row's "hunhe"
 * or "type" value, onCreateViewHolder maps that code to a holder, and onBindViewHolder passes the
 * row JSON to that holder's bind. Some holders are single instances built in the constructor and
 * returned for every row of their type; the rest are inflated per request. Holders keep the last
 * image URL in a tag or field to skip reloading, and clicks open detail screens, URLs or listener
 * callbacks.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.jingdong.huadong.BaseListAdapter;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.jingdong.huadong.ProductTabPage;
import com.selrorio.keshi.Okzhuau;
import com.selrorio.keshi.XOkzhuau;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.ApiResponseHandler;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsqdlb.keshi.ImageGifView;
import com.lormemex.zsqdlb.keshi.OkWebView;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Zhuye;
import com.evlenia.bwe.application;
import com.evlenia.bwe.okxiangqing;
import com.valbevan.Yinying.RCRelativeLayout;
import com.valbevan.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表RecyclerView.Adapter，按条目类型创建对应的ViewHolder。
 */
public final class ProductListAdapter4 extends BaseListAdapter {
    
    // 是否显示底部加载视图
    boolean showFooter = true;

    /**
     * 设置是否显示底部加载视图
     * @param show 是否显示底部加载视图
     */
    public final void setShowFooter(boolean show) {
        // When true, getItemCount reserves one row after all data rows, and getItemViewType types
        // that row LOADING_TYPE, so it shows the shared loadingHolder.
        this.showFooter = show;
        // The row count changes, which a range change can't report.
        notifyDataSetChanged();
    }

    /**
     * Hides or shows the shared loading row without changing the row count: GONE collapses the
     * view, but the row is still counted by getItemCount. It works before any bind because
     * loadingHolder is created in the constructor.
     */
    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingHolder.itemView.setVisibility(View.VISIBLE);
            return;
        }
        loadingHolder.itemView.setVisibility(View.GONE);
    }

    /**
     * Type codes returned by getItemViewType and switched on in onCreateViewHolder. Non-negative
     * codes come straight from a row's "type" or "hunhe" value. Negative codes are also produced
     * for the trailing rows and for the product layout choice (-99).
     */
    protected static final int ITEM_TYPE2 = 1;
    protected static final int ITEM_TYPE0 = 0;
    // 底部空白视图类型
    protected static final int FOOTER_TYPE = -11;
    // 底部加载更多视图类型
    protected static final int LOADING_TYPE = -13;
    /**
     * onCreateViewHolder maps FOOTER_TYPE2, FOOTER_TYPE3 and FOOTER_TYPE4 to the single-image ad,
     * shop header and title holders respectively. A row whose "type" or "hunhe" carries one of
     * these values gets that layout.
     */
    protected static final int FOOTER_TYPE2 = -14;
    protected static final int FOOTER_TYPE3 = -17;
    protected static final int FOOTER_TYPE4 = -16;
    /**
     * Returned for rows past the products when there is no itemActionListener, isLoaded is true
     * and loadState is 1. onCreateViewHolder has no case for it, so it falls to the default
     * product layout.
     */
    protected static final int FOOTER_TYPE5 = -97;
    // 一份购
    protected static final int COUPON_TYPE = -98;
    /**
     * Maps to the externally supplied headerInfo holder, so headerInfo must be set before a row
     * with this code is created.
     */
    protected static final int HEADTYPE = -78;
    /**
     * Shares the code 4 with row JSON types, so a row with "type" 4 gets the single blankHolder
     * spacer instance.
     */
    protected static final int BLANK_TYPE = 4;
    /**
     * Returns listHolder1, the same shared banner holder that ITEM_TYPE2 uses.
     */
    protected static final int BANNER_TYPE = -1;

    // 数据列表
    public List<JSONObject> products;

    /**
     * Rows shown after all products. onBindViewHolder reads this list at the position minus
     * products.size().
     */
    public List<JSONObject> extraItems;
    // 上下文
    Context context;
    // 布局填充器
    public LayoutInflater inflater;
    /**
     * Banner holders created once in the constructor. listHolder1 is returned for types -1 and 1
     * and listHolder2 for type 3, so every row of those types is served by the same view instance,
     * and whichever bind runs last sets its colors.
     */
    public BannerViewHolder listHolder1;
    public BannerViewHolder listHolder2;
    
    /**
     * footerHolder and blankHolder wrap bare LinearLayouts created in the constructor rather than
     * inflated layouts. Each is returned for every row of its type.
     */
    public FooterViewHolder footerHolder;
    LoadingViewHolder loadingHolder;
    public SpacerViewHolder blankHolder;
    /**
     * Holder returned for HEADTYPE rows; getChildContainer reads its selectedItem.
     */
    public ProductTabPage headerInfo;

    // 填充父容器
    ViewGroup parentView;

    public boolean isRefreshing;
    /**
     * When true, getItemCount adds one more row after the loading row. getItemViewType types that
     * row from itemActionListener, isLoaded and loadState, and onBindViewHolder binds it with an
     * empty JSON object.
     */
    public boolean hasExtraItem = false;
      /**
       * Universal Image Loader option sets. placeholderOptions shows R.drawable.mmrr while
       * loading, for empty URLs and on failure. fallbackOptions has no placeholder.
       * placeholderOptions3 is the set loadImageWithPlaceholder uses for non-GIF URLs.
       */
      public DisplayImageOptions placeholderOptions;
      public DisplayImageOptions fallbackOptions;
      public DisplayImageOptions placeholderOptions2;
      public DisplayImageOptions placeholderOptions3;
      public DisplayImageOptions placeholderOptions4;
  /**
   * Chooses between the two product layouts and the two title icon pairs. With false, type-0 rows
   * get -99 and the xblist22 layout; with true they get 0 and xblist21, and ProductViewHolder uses
   * the first title string.
   */
  public boolean isLoaded = false;
    // 屏幕宽度
    int screenWidth = 0;
    // 加载进度框
    LoadingDialog progressDialog;
    public boolean hasMoreData;
      /**
       * Shared Universal Image Loader instance used by the brand and product holders; the other
       * holders call ImageLoader.getInstance() directly.
       */
      ImageLoader imageLoader;
      // 列表末尾类型：1=显示无更多视图
      public int loadState = 0;
        // 点击事件监听器
        public ItemActionListener itemActionListener;
        /**
         * Receives the "name" and "leixing" strings of ads whose jump_type is -6, and is handed to
         * the circle and custom icon views. While it is set, getItemViewType gives COUPON_TYPE to
         * every row after the products except the loading row.
         */
        public interface ItemActionListener {
            void onItemAction(String name, String leixing);
        }

        // 索引点击监听器
        public IndexClickListener indexListener;
        /**
         * Receives the "xvhao" value of a tapped single-image ad, or 0 when the key is absent.
         */
        public interface IndexClickListener {
            void onIndexClick(int index);
        }

        // 商品详情请求
        GoodsRequest pendingRequest;

          // 图片尺寸缓存
          Map<String, ImageSize> widthCache;

      // 构造方法，初始化适配器
      public ProductListAdapter4(Context context) {
        // Builds everything a bind can touch: the dialog, the option sets and the shared holders,
        // including LoadingViewHolder, whose constructor fills loadingProgress and loadingText.
        // context must be an Activity for getItemWidth, and the banner holder also tries to treat
        // it as Zhuye.
        this.context = context;
        // 初始化商品列表
        products = new ArrayList<>();
        this.extraItems = new ArrayList<>();
        // 初始化进度框
        progressDialog = new LoadingDialog(this.context);
        // The single dialog shown while a product detail request or a DetailRequest is in flight;
        // their callbacks dismiss it.
        progressDialog.setPrompt("获取资料中...");
        // 初始化布局填充器
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
          placeholderOptions = createImageOptions(R.drawable.mmrr);
          // Uses the same caching and bitmap config as createImageOptions, but with no loading,
          // empty or failure drawables and an explicit SimpleBitmapDisplayer. It serves shop
          // badges, banner images and single-image ads.
          DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder(); builder.cacheInMemory(true); builder.cacheOnDisk(true); builder.considerExifParams(false); builder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()); fallbackOptions = builder.bitmapConfig(Bitmap.Config.ALPHA_8).build();
          placeholderOptions2 = createImageOptions(R.drawable.mmrr2);
          placeholderOptions3 = createImageOptions(R.drawable.mmrr3);
          placeholderOptions4 = createImageOptions(R.drawable.mmrr4);
          // parentView is still null here, so the loading row is inflated without a parent. This
          // holder is created once and reused for every LOADING_TYPE row.
          loadingHolder = new LoadingViewHolder(inflater.inflate(R.layout.jijvjiazai, parentView, false));
          // Both banner holders inflate the same layout with no root, which gives two separate
          // view instances.
          listHolder1 = new BannerViewHolder(inflater.inflate(R.layout.shouye_lun, null));
          listHolder2 = new BannerViewHolder(inflater.inflate(R.layout.shouye_lun, null));
          // 初始化底部视图
          footerHolder = new FooterViewHolder(new LinearLayout(this.context));
          blankHolder = new SpacerViewHolder(new LinearLayout(this.context));

          // widthCache lives as long as the adapter and is filled only by single-image ad loads.
          widthCache = new HashMap<>();
      }

          /**
           * Builds a cached option set that shows one drawable for loading, an empty URI and
           * failure alike, and decodes as ALPHA_8.
           */
          private static DisplayImageOptions createImageOptions(int imageResId) {
              DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
              builder.showImageOnLoading(imageResId);
              builder.showImageForEmptyUri(imageResId);
              builder.showImageOnFail(imageResId);
              builder.cacheInMemory(true);
              builder.cacheOnDisk(true);
              builder.considerExifParams(false);
              return builder.bitmapConfig(Bitmap.Config.ALPHA_8).build();
          }

      // 获取列表项数量
      @Override
      public final int getItemCount() {
          // Example: 10 products, 2 extras, and showFooter and hasExtraItem both true give 10 + 2
          // + 1 + 1 = 14 rows: 0-9 products, 10-11 extras, 12 the loading row and 13 the extra
          // row. With showFooter false and hasExtraItem true the count is 13, and row 12 is still
          // typed LOADING_TYPE.
          return showFooter ? products.size() + extraItems.size() + (1+ (hasExtraItem ? 1 : 0))  : products.size() + extraItems.size() + (hasExtraItem ? 1 : 0) ;
      }

      // 获取列表项类型
      @Override
      public final int getItemViewType(int index) {
          // Checks run in order. The row right after all data is the loading row, product rows
          // read their own JSON, and everything else (extras and the extra row) is typed by the
          // listener and flags alone, not by its content.
          int totalSize = products.size() + extraItems.size();
          if (index == totalSize) {
            return LOADING_TYPE;
          }
          if (index < products.size()) {
            // isNull is true both for a missing key and for a JSON null, so only rows carrying a
            // real "hunhe" value use it instead of "type".
            if (products.get(index).isNull("hunhe")) {
              // optInt yields 0 for a missing or non-numeric "type", so such rows take the
              // isLoaded branch. Example: type 5 returns 5, while type 0 returns 0 or -99.
              int type0 = products.get(index).optInt("type");
              if (type0 == 0) {
                return isLoaded ? 0 : -99;
              } else {
                return type0;
              }
            } else {
              return products.get(index).optInt("hunhe");
            }
          } else if (itemActionListener == null) {
            // 无点击监听器时
            if (isLoaded) {
              // Example: with isLoaded true, loadState 1 gives FOOTER_TYPE5 and any other
              // loadState gives 0. With isLoaded false the result is -99 whatever loadState is.
              return loadState == 1 ? FOOTER_TYPE5 : 0;
            }
            return -99;
          } else {
            // 返回一份购类型
            return COUPON_TYPE;
          }
      }


      // 绑定ViewHolder数据
      @Override
      public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
          // Every holder must extend BaseHolder, including headerInfo and the shared ones, or the
          // cast fails. base is the index of the loading row; rows at or past it have no backing
          // element in either list.
          int base = products.size() + extraItems.size();
          if (index >= base) {
            // 底部加载更多视图
            BaseHolder baseHolder = (BaseHolder) holder;
            // The loading row, and the extra row after it, have no data, so they get an empty object.
            baseHolder.bind(new JSONObject(), index);
          } else if (index < products.size()) {
            BaseHolder baseHolder = (BaseHolder) holder;
            baseHolder.bind(products.get(index), index);
          } else {
            BaseHolder baseHolder = (BaseHolder) holder;
            // Example: with 10 products, position 11 binds extraItems.get(1).
            baseHolder.bind(extraItems.get(index - products.size()), index);
          }
      }

      // 创建ViewHolder
      @Override
      public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
          // Types not listed, including FOOTER_TYPE5 and codes such as 8, fall to the default
          // product layout. Cases that return a field hand back the same holder on every call. The
          // other cases inflate a new view with viewGroup as parent but not attached to it.
          switch (viewType) {
            case HEADTYPE:
              return headerInfo;
            // -31, -12, -4 and -3 have no constants, so they must match the values sent as "type"
            // or "hunhe".
            case -31:
              // 品牌
              return new BrandViewHolder(inflater.inflate(R.layout.ok_list_pinpai4, viewGroup, false));
            case -99:
              // -99 is the product type used before isLoaded and inflates xblist22, whereas
              // ITEM_TYPE0 inflates xblist21.
              return new ProductViewHolder(inflater.inflate(R.layout.xblist22, viewGroup, false));
            case COUPON_TYPE:
              return new CouponViewHolder(inflater.inflate(R.layout.xblist22_yifen, viewGroup, false));
            case FOOTER_TYPE3:
              // 店铺信息
              return new ShopHeaderViewHolder(inflater.inflate(R.layout.view_detail_head_item_dp, viewGroup, false));
            case FOOTER_TYPE4:
              return new TitleViewHolder(inflater.inflate(R.layout.ok_list_pinpai2, viewGroup, false));
            case FOOTER_TYPE2:
              // 图片广告
              return new SingleImageViewHolder(inflater.inflate(R.layout.shouye_tu, viewGroup, false));
            case LOADING_TYPE:
              // 底部加载更多视图
              return loadingHolder;
            case -12:
              return new BlankViewHolder(inflater.inflate(R.layout.shouye_tu4, viewGroup, false));
            case FOOTER_TYPE:
              return footerHolder;
            case -4:
              // -4 rows read their three images from "maps" rather than from "ads".
              return new ThreeImageAdViewHolder(inflater.inflate(R.layout.shouye_tu3, viewGroup, false));
            case -3:
              return new ImageAdViewHolder(inflater.inflate(R.layout.shouye_tu2, viewGroup, false));
            case BANNER_TYPE:
              return listHolder1;
            case ITEM_TYPE0:
              return new ProductViewHolder(inflater.inflate(R.layout.xblist21, viewGroup, false));
            case ITEM_TYPE2:
              return listHolder1;
            case 2:
                return new CircleAdViewHolder(inflater.inflate(R.layout.view_yuan5, viewGroup, false));
            case 3:
              return listHolder2;
            case BLANK_TYPE:
              return blankHolder;
            case 5:
              return new GifAdViewHolder(inflater.inflate(R.layout.view_img4, viewGroup, false));
            // Types -3, 6 and 7 share ImageAdViewHolder with different layouts, so the three-slot
            // binding is the same for each.
            case 6:
              return new ImageAdViewHolder(inflater.inflate(R.layout.view_imgzuo, viewGroup, false));
            case 7:
                return new ImageAdViewHolder(inflater.inflate(R.layout.view_imgyuo, viewGroup, false));
            case 9:
              return new CustomAdViewHolder(inflater.inflate(R.layout.view_zidingyi, viewGroup, false));
            case 10:
              return new WebViewHolder(inflater.inflate(R.layout.view_web, viewGroup, false));
            default:
              // 默认商品布局
              return new ProductViewHolder(inflater.inflate(R.layout.xblist21, viewGroup, false));
          }
      }

      // 屏幕宽度减去给定的dp边距
      public final int getItemWidth(int margin) {
          // The screen width is measured once through the Activity's default display and kept in
          // screenWidth; later calls reuse it. Example: on a 1080-pixel-wide display
          // getItemWidth(0) returns 1080, and any margin is passed through DensityUtil.dip2px
          // before it is subtracted.
          int width = this.screenWidth;
          if (width != 0) {
              return width - com.d.a.DensityUtil.dip2px(margin);
          }
          // Reached only while screenWidth is 0; the cast throws if context is not an Activity.
          DisplayMetrics metrics = new DisplayMetrics();
          ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
          this.screenWidth = metrics.widthPixels;
          return this.screenWidth - com.d.a.DensityUtil.dip2px(margin);
      }

      /**
       * Binds one slot of a GIF ad row. It hides the slot when the ad or its jump_url is missing.
       * It sizes and loads the image only when the ad JSON differs from the one stored in canshu.
       * It then stores the ad JSON and installs a click handler. width is the slot width computed
       * by GifAdViewHolder.
       */
      public final void bindGifAd(JSONObject adJson, ImageGifView adView, int width) {
          if (adJson == null) {
              adView.setVisibility(View.GONE);
              return;
          }
          if (adJson.optString("jump_url").length() == 0) {
              adView.setVisibility(View.GONE);
              return;
          }
          adView.setVisibility(View.VISIBLE);
          try {
              // getString throws when "img_url" is absent. The outer catch then skips the rest, so
              // the slot is left visible with its previous image, canshu and click handler.
              String imageUrl = adJson.getString("img_url");
              if (adView.getCanshu() == null) {
                  adView.setCanshu("");
              }
              // Comparing the whole JSON text means that any changed field, not just the URL,
              // triggers a reload. A rebind with identical JSON keeps the current bitmap and
              // layout.
              if (!adView.getCanshu().toString().equals(adJson.toString())) {
                  if (ImageGifView.imageSizes == null) {
                      ImageGifView.imageSizes = new HashMap<>();
                  }
                  ImageSize size = ImageGifView.imageSizes.get(imageUrl);
                  try {
                      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.img.getLayoutParams();
                      // Sizes of 5 pixels or less are treated as unknown, so the image fills the
                      // slot (-1 is MATCH_PARENT). Otherwise the height follows the cached aspect
                      // ratio. Example: a cached 200x100 image in a 360-pixel slot gets a height
                      // of 100 / 200 * 360 = 180.
                      if (size == null || size.width <= 5 || size.height <= 5) {
                          // 尺寸未知时铺满
                          layoutParams.width = -1;
                          layoutParams.height = -1;
                      } else {
                          // 按缓存的宽高比计算高度
                          layoutParams.width = width;
                          layoutParams.height = (int) ((double) size.height / size.width * width);
                      }
                      adView.updateViewLayout(adView.img, layoutParams);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                  adView.img.setTag(imageUrl);
                  // ImageLoader runs for every URL, including GIFs, and ImageGifView.SizeRecorder can fill
                  // imageSizes from the result. For GIFs the ImageLoader view is then hidden and
                  // Glide shows the animation.
                  ImageLoader.getInstance().displayImage(imageUrl, adView.img, application.buildImageOptions(R.drawable.mmrr2x), new ImageGifView.SizeRecorder(adView));
                  // Non-GIF path: the Glide view is cleared and hidden so that nothing from an
                  // earlier GIF ad in this recycled slot remains shown.
                  if (!imageUrl.contains(".gif") && !imageUrl.contains(".GIF")) {
                      adView.img2.setImageDrawable(null);
                      adView.img.setVisibility(View.VISIBLE);
                      adView.img2.setVisibility(View.INVISIBLE);
                  } else {
                      // GIF path: the ImageLoader view is hidden but still loaded. Glide caches
                      // the GIF on disk and skips its memory cache.
                      adView.img.setVisibility(View.INVISIBLE);
                      adView.img2.setVisibility(View.VISIBLE);
                      Glide.with(adView.getContext()).load(imageUrl)
                              .apply(new RequestOptions().placeholder(R.drawable.mmrr2x).error(R.drawable.mmrr2x)
                              .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                              .transition(DrawableTransitionOptions.withCrossFade()).into(adView.img2);
                  }
              }
              // The stored JSON is what both the next bind comparison and the click handler read,
              // so a tap acts on the latest bound ad rather than on a captured copy.
              adView.setCanshu(adJson.toString());
              adView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View view) {
                      try {
                          ImageGifView clicked = (ImageGifView) view;
                          JSONObject jumpJson;
                          try {
                              jumpJson = new JSONObject(clicked.getCanshu());
                          } catch (JSONException e) {
                              e.printStackTrace();
                              jumpJson = new JSONObject();
                          }
                          // jump_type -6 goes to itemActionListener with "name" and "leixing" when
                          // a listener is set. Every other case goes to
                          // TradeNavigator.handleJumpJson, including an unparseable canshu, which
                          // becomes an empty object.
                          if (jumpJson.optInt("jump_type", -1) == -6) {
                              if (itemActionListener != null) {
                                  itemActionListener.onItemAction(jumpJson.optString("name"), jumpJson.optString("leixing"));
                                  return;
                              }
                              TradeNavigator.handleJumpJson(jumpJson, context);
                              return;
                          }
                          TradeNavigator.handleJumpJson(jumpJson, context);
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
              });
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }

      /**
       * Uses the same visibility rules, canshu caching and click routing as bindGifAd, but does no
       * layout sizing. The image goes through loadImageWithPlaceholder, so only GIF URLs use mmrr4
       * and other URLs use placeholderOptions3.
       */
      public final void bindImageAd(JSONObject adJson, ScaleImageView adView) {
          if (adJson == null) {
              adView.setVisibility(View.GONE);
              return;
          }
          if (adJson.optString("jump_url").length() == 0) {
              adView.setVisibility(View.GONE);
              return;
          }
          adView.setVisibility(View.VISIBLE);
          try {
              String imageUrl = adJson.getString("img_url");
              if (adView.getCanshu() == null) {
                  adView.setCanshu("");
              }
              if (!adView.getCanshu().toString().equals(adJson.toString())) {
                  loadImageWithPlaceholder(imageUrl, adView, R.drawable.mmrr4, R.drawable.mmrr4);
              }
              adView.setCanshu(adJson.toString());
              adView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View view) {
                      try {
                          ScaleImageView clicked = (ScaleImageView) view;
                          JSONObject jumpJson;
                          try {
                              jumpJson = new JSONObject(clicked.getCanshu());
                          } catch (JSONException e) {
                              e.printStackTrace();
                              jumpJson = new JSONObject();
                          }
                          if (jumpJson.optInt("jump_type", -1) == -6) {
                              if (itemActionListener != null) {
                                  itemActionListener.onItemAction(jumpJson.optString("name"), jumpJson.optString("leixing"));
                                  return;
                              }
                              TradeNavigator.handleJumpJson(jumpJson, context);
                              return;
                          }
                          TradeNavigator.handleJumpJson(jumpJson, context);
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
              });
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }

      /**
       * Holder for FOOTER_TYPE rows. It wraps an empty LinearLayout and only records the bound
       * position in its tag.
       */
      public final class FooterViewHolder extends BaseHolder {
        public LinearLayout itemView;

        public FooterViewHolder(View inflate) {
            super(inflate);
            itemView = (LinearLayout)inflate;
        }

        @Override
        public final void bind(JSONObject jsonObject, int position) {
            itemView.setTag(position);
        }
        @Override
        public final void bind(Map<String, String> newPayload, int position) {
            // 更新Tag为新位置
            itemView.setTag(position);
        }
    }

      /**
       * Holder for type -12 rows; like the footer, it only records the position.
       */
      final class BlankViewHolder extends BaseHolder {
        View itemView;

          public BlankViewHolder(View inflate) {
              super(inflate);
              itemView = inflate;
          }

          @Override
          public final void bind(Map<String, String> newPayload, int position) {
              // 更新Tag为新位置
              itemView.setTag(position);
          }
          @Override
          public final void bind(JSONObject jsonObject, int position) {
             itemView.setTag(position);
        }
    }
      /**
       * Holder for BLANK_TYPE rows, shared as blankHolder; its only content is its background
       * color.
       */
      public final class SpacerViewHolder extends BaseHolder {
          public LinearLayout itemView;

          public SpacerViewHolder(View inflate) {
              super(inflate);
              itemView = (LinearLayout)inflate;
          }

          @Override
          public final void bind(Map<String, String> newPayload, int position) {
              // 更新Tag为新位置
              itemView.setTag(position);
          }
          @Override
          public final void bind(JSONObject jsonObject, int position) {
              itemView.setTag(position);
                  int zhujiaoseses = Color.WHITE;
              try {
                  // The row's "name" value is itself a JSON string of style settings. If it does
                  // not parse, the color stays white.
                  JSONObject jsonObject111 = new JSONObject(jsonObject.optString("name"));
                  String zhujiaoses = jsonObject111.optString("ys3");
                  // A color is accepted only as 6 or 8 hex characters without '#', which is
                  // prefixed before parsing. Example: "ff3300" becomes #ff3300, while "#ff3300",
                  // at 7 characters, keeps white.
                  if ((zhujiaoses.length() == 6 || zhujiaoses.length() == 8) && application.isHexColor(zhujiaoses)) {
                      zhujiaoseses = Color.parseColor("#" + zhujiaoses);
                  }
              } catch (JSONException e) {
                  e.printStackTrace();
              }
              // This writes a static shared field, so the spacer bound last decides the
              // ProductAdapter color for all users of it.
              com.tellelor.hengxiahuadong.ProductAdapter.bgColor = zhujiaoseses;

                  itemView.setBackgroundColor(zhujiaoseses);

          }
      }

      // 品牌ViewHolder
      final class BrandViewHolder extends BaseHolder {

        private ImageView avatarView;
        View itemView;
        private TextView nameView;
        private TextView introView;

        public BrandViewHolder(View inflate) {
            super(inflate);
            itemView = inflate;
            this.avatarView = (ImageView) inflate.findViewById(R.id.logo);
            this.nameView = (TextView) inflate.findViewById(R.id.name);
            this.introView = (TextView) inflate.findViewById(R.id.jianjie);
        }

          /**
           * Binds a type -31 brand row. The tag keeps the raw logo URL while the request uses the
           * ImageUrlUtil.thumbnail200 form, so rebinding the same logo skips the load.
           */
          @Override
          public final void bind(JSONObject couponJson, int position) {
              itemView.setTag(String.valueOf(position));
              String logo = couponJson.optString("logo");
              if (avatarView.getTag() == null) {
                  avatarView.setTag("");
              }
  
              if (!avatarView.getTag().toString().equals(logo)) {
                  String url = logo;
                  String xin = url;
                  String imageUrl = ImageUrlUtil.thumbnail200(xin);
                  imageLoader.displayImage(imageUrl, avatarView, placeholderOptions);
              }
              avatarView.setTag(logo);
              nameView.setText(couponJson.optString("name"));
              introView.setText(couponJson.optString("jianjie"));

        }
        /**
         * Payload binds leave brand rows unchanged.
         */
        @Override
        public final void bind(Map<String, String> newPayload, int position) {
        }
    }
      // 宝贝ViewHolder
      final class ProductViewHolder extends BaseHolder {

        private TextView brokerageView;
        private ImageView avatarView;
        private TextView titleView;
        private TextView priceView;
        private TextView couponPriceView;
        private TextView salesView;
        View itemView;
        private TextView originalPriceView;
        View brokerageBackground;
        View dividerView;
        View videoIcon;
        View couponBackground;
        private TextView shopNameView;
        private ImageView shopIconView;
        private TextView rankView;

        /**
         * Serves both xblist21 and xblist22. bind null-checks shopNameView and rankView, so a
         * layout may omit them; shopIconView is only touched when shopNameView exists.
         */
        public ProductViewHolder(View inflate) {
            super(inflate);
            itemView = inflate;
          // 宝贝图片
          this.avatarView = (ImageView) inflate.findViewById(R.id.avater);
          this.titleView = (TextView) inflate.findViewById(R.id.biaoti);// 标题
          this.priceView = (TextView) inflate.findViewById(R.id.xianjia);// 券后价
          this.couponPriceView = (TextView) inflate.findViewById(R.id.xianjia3);// 优惠券
          this.brokerageView = (TextView) inflate.findViewById(R.id.jrt_yjjfs);// 佣金
          this.originalPriceView = (TextView) inflate.findViewById(R.id.yuanjia);// 原价
          this.salesView = (TextView) inflate.findViewById(R.id.yuexiao);// 月销
          this.dividerView = inflate.findViewById(R.id.ls);// 分割线
          brokerageBackground = inflate.findViewById(R.id.jrt_yjjfs_bj);
          // 视频标识
          this.videoIcon = inflate.findViewById(R.id.view_detail_head_item_videoIv);
          //优惠券区域
          this.couponBackground = inflate.findViewById(R.id.quan_bj);
          //店铺
          this.shopNameView = (TextView) inflate.findViewById(R.id.dianpu);
          this.shopIconView = (ImageView) inflate.findViewById(R.id.dianpu_img);
          // 拍件提示
          this.rankView = (TextView) inflate.findViewById(R.id.pai_ji);
        }


        @Override
        public final void bind(JSONObject data, int position) {
        itemView.setTag(position);
          // The video badge follows a non-empty "good_vid". Both branches set visibility because
          // the holder may be reused for another product.
          if (data.optString("good_vid").length() > 0) {
            videoIcon.setVisibility(View.VISIBLE);
          } else {
            videoIcon.setVisibility(View.GONE);
          }
          // 加载宝贝图片
          String imagero = data.optString("good_main_image");
          if (avatarView.getTag() == null) {
            avatarView.setTag("");
          }
          // Uses the same tag caching as the brand row: the tag holds the raw "good_main_image"
          // URL, and the load uses its thumbnail300 form.
          if (!avatarView.getTag().toString().equals(imagero)) {
            String url = imagero;
            String xin = url;
            String imageUrl = ImageUrlUtil.thumbnail300(xin);
            imageLoader.displayImage(imageUrl, avatarView, placeholderOptions);
          }
          avatarView.setTag(imagero);

          // 加载店铺信息
          if (shopNameView != null) {
            shopNameView.setVisibility(View.VISIBLE);
            if (data.optString("shop_name").length() > 0 && data.optString("shop_icon_url").length() > 0) {
              shopIconView.setVisibility(View.VISIBLE);
              String imager1 = data.optString("shop_icon_url");
              if (shopIconView.getTag() == null) {
                shopIconView.setTag("");
              }
              if (!shopIconView.getTag().toString().equals(imager1)) {
                String url = imager1;
                String xin = url;
                String imageUrl = ImageUrlUtil.thumbnail300(xin);
                imageLoader.displayImage(imageUrl, shopIconView, placeholderOptions);
              }
              shopIconView.setTag(imager1);
            } else if (data.optString("shop_name").length() > 0) {
              shopIconView.setVisibility(View.VISIBLE);
              if (data.optInt("good_istmall") == 1) {
                shopIconView.setImageResource(R.drawable.icon_t_mao);
              } else {
                shopIconView.setImageResource(R.drawable.icon_t_bao);
              }
            } else {
              shopIconView.setVisibility(View.GONE);
              shopNameView.setVisibility(View.GONE);
            }
            // 加载店铺名称
            String shop_name = data.optString("shop_name");
            shopNameView.setText(shop_name);
          }
          // 设置原价和月销量
          String productOrigin = (data.optInt("good_istmall") == 1 ? "天猫价" : "淘宝价") + "\u00A5 " + data.optString("good_price");
          originalPriceView.setText(productOrigin);
          String month_sales;
          // Sales come from "good_moth_amount" when it is present, else from "moth_amount"; when
          // both keys are missing the count is empty.
          if (data.has("good_moth_amount")) {
            month_sales = data.optString("good_moth_amount");
          } else {
            month_sales = data.optString("moth_amount");
          }
          String sales = "月销" + month_sales;
          salesView.setText(sales);
          // 设置标题和图标
          String titleText = (data.optInt("good_istmall") == 1 ? "<img src='2131231023'>" : "<img src='2131231022'>") + "&nbsp;" + data.optString("good_title");
          String titlers = (data.optInt("good_istmall") == 1 ? "<img src='2131230897'>" : "<img src='2131230896'>") + "&nbsp;" + data.optString("good_title");
          String titlerss = titlers;
          if (isLoaded) {
            titlerss = titleText;
          }
          titleView.setText(Html.fromHtml(titlerss, new Html.ImageGetter() {
              @Override
              public Drawable getDrawable(String source) {
                // parseInt throws on a non-numeric src, and that is not caught here. A missing
                // resource is caught and yields a null drawable.
                int id = Integer.parseInt(source);
                Drawable drawable = null;
                  try {
                      drawable = ContextCompat.getDrawable(context, id);
                      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                  } catch (Resources.NotFoundException e) {
                      e.printStackTrace();
                  }
                return drawable;
              }
            }, null));

          // 设置佣金信息
          if (!data.has("buy_brokerage")) {
            brokerageBackground.setVisibility(View.GONE);
          } else {
            double brokerage = data.optDouble("buy_brokerage");
            brokerageBackground.setVisibility(View.VISIBLE);
            String brokerageText = "¥" + brokerage;
            brokerageView.setText(brokerageText);
          }
          // 计算拍件提示
          Double price = data.optDouble("good_price");
          Double onePrice = data.optDouble("coupon_price");
          Double marketPrice = data.optDouble("coupon_condition");
          Double makeMoney = data.optDouble("good_price_last_coupon");

          // Empty text means one piece already meets the threshold, so the multi-piece hint is
          // hidden.
          String couponText = formatCouponText(price, onePrice, marketPrice);
          // 显示拍件标签
          if (rankView != null) {
            if (couponText.length()  > 0) {
              rankView.setText(couponText);
              rankView.setVisibility(View.VISIBLE);
            } else {
              rankView.setVisibility(View.GONE);
            }
          }
          // 显示优惠券和券后价
          priceView.setText(formatPriceText(data.optDouble("good_price"),data.optDouble("coupon_price"),data.optDouble("coupon_condition"),data.optDouble("good_price_last_coupon")));
          // The coupon amount is formatted with one decimal, passed to StringUtil.replace with
          // ".0" and parsed again. A zero amount hides the coupon area, and that includes a
          // missing coupon_price, which is read as 0.
          DecimalFormat df = new DecimalFormat("#0.0");
          try {
            String numStr = "" + data.optDouble("coupon_price", 0);
            String formatted = df.format(Double.parseDouble(numStr));
            String couponAmt = formatted;
            String couponPrice = StringUtil.replace(couponAmt, ".0", "");
            if (Double.parseDouble(couponPrice) == 0) {
              couponBackground.setVisibility(View.GONE);
            } else {
              couponBackground.setVisibility(View.VISIBLE);
            }
            couponPriceView.setText(couponPrice);
          } catch (NumberFormatException e) {
            e.printStackTrace();
            // Text that cannot be parsed back as a number also hides the coupon area.
            couponBackground.setVisibility(View.GONE);
          }

          // Each tap builds a new GoodsRequest, stores it in pendingRequest and shows the shared
          // dialog. The callback dismisses the dialog, then either constructs the auth helper on
          // code 122 or opens okxiangqing with the detail JSON as the "json2" extra. A missing
          // "good_item_id" throws before the request is made or the dialog shown.
          itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View clicked) {

                    try {
                        pendingRequest = new GoodsRequest(new GoodsRequest.GoodsCallback() {

                                @Override
                                public void onGoodsLoaded(JSONArray jsonArray) {

                                }

                                @Override
                                public void onGoodDetail(JSONObject jsSee, int code) {
                                    if (code == 122) {
                                        progressDialog.dismiss();
                                        new TaobaoAuthHelper(context);
                                        return;
                                    }
                                    progressDialog.dismiss();
                                    Intent goodsIntent = new Intent(context, okxiangqing.class);
                                    goodsIntent.putExtra("json2", jsSee.toString());
                  context.startActivity(goodsIntent);

                                }

                                @Override
                                public void onImagesLoaded(List<String> list) {

                                }
                            });
                        // 发起商品详情请求
                        pendingRequest.requestGoodDetail(data.getString("good_item_id"), data.optString("coupon_activity_id"));
                        // 显示加载进度框
                        progressDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        }
        /**
         * Payload binds only update the position tag and leave the product content as it was.
         */
        @Override
        public final void bind(Map<String, String> newPayload, int position) {
            itemView.setTag(position);
        }
    }

      // 店铺信息ViewHolder
      final class ShopHeaderViewHolder extends BaseHolder {

          ImageView logoView;
        View itemView;
          TextView shopNameView;
          TextView textFen1;
          TextView textFen2;
          TextView textFen3;
          TextView text1;
          TextView text2;
          TextView text3;
          ScaleImageView image1;
          ScaleImageView image2;

        public ShopHeaderViewHolder(View inflate) {
            super(inflate);
            itemView = inflate;
          this.logoView = (ImageView) itemView.findViewById(R.id.xq_dianpu_img);
          this.shopNameView = (TextView) itemView.findViewById(R.id.xq_dianpu_biaoti);
          this.image1 = (ScaleImageView) itemView.findViewById(R.id.xq_dianpu_img1);
          this.image2 = (ScaleImageView) itemView.findViewById(R.id.xq_dianpu_img2);
          this.textFen1 = (TextView) itemView.findViewById(R.id.xq_dianpu_fen1);
          this.textFen2 = (TextView) itemView.findViewById(R.id.xq_dianpu_fen2);
          this.textFen3 = (TextView) itemView.findViewById(R.id.xq_dianpu_fen3);
          this.text1 = (TextView) itemView.findViewById(R.id.xq_dianpu_text1);
          this.text2 = (TextView) itemView.findViewById(R.id.xq_dianpu_text2);
          this.text3 = (TextView) itemView.findViewById(R.id.xq_dianpu_text3);
        }


        /**
         * Binds a FOOTER_TYPE3 shop header from the "dp_" keys; unlike most holders it sets no
         * position tag. The logo uses placeholderOptions with tag caching, and the two badge
         * images use fallbackOptions.
         */
        @Override
        public final void bind(JSONObject data, int position) {
          String dp_logo = data.optString("dp_logo");
          String dp_name = data.optString("dp_name");
          String dp_dpdj1 = data.optString("dp_dpdj1");
          String dp_dpdj2 = data.optString("dp_dpdj2");
          String dp_ms1 = data.optString("dp_ms1");
          String dp_ms2 = data.optString("dp_ms2");
          String dp_ms3 = data.optString("dp_ms3");
          String dp_dj1 = data.optString("dp_dj1");
          String dp_dj2 = data.optString("dp_dj2");
          String dp_dj3 = data.optString("dp_dj3");
          if (logoView.getTag() == null) {
            logoView.setTag("");
          }
          if (!dp_logo.equals(logoView.getTag().toString())) {
            ImageLoader.getInstance().displayImage(dp_logo, logoView, placeholderOptions);
          }
          logoView.setTag(dp_logo);
          shopNameView.setText(dp_name);

          // An empty badge URL hides its image. A non-empty one loads only when it differs from
          // the URL stored in the tag.
          if (dp_dpdj1.length() > 0) {
            if (image1.getTag() == null) {
              image1.setTag("");
            }
            if (!dp_dpdj1.equals(image1.getTag().toString())) {
              ImageLoader.getInstance().displayImage(dp_dpdj1, image1, fallbackOptions);
            }
            image1.setTag(dp_dpdj1);
          } else {
            image1.setVisibility(View.GONE);
          }
          if (dp_dpdj2.length() > 0) {
            if (image2.getTag() == null) {
              image2.setTag("");
            }
            if (!dp_dpdj2.equals(image2.getTag().toString())) {
              ImageLoader.getInstance().displayImage(dp_dpdj2, image2, fallbackOptions);
            }
            image2.setTag(dp_dpdj2);
          } else {
            image2.setVisibility(View.GONE);
          }
          text1.setText(dp_dj1);
          text2.setText(dp_dj2);
          text3.setText(dp_dj3);
                  // Each score text and its level text get their color, and the level text its
                  // background, from okxiangqing helpers keyed by the matching dp_dj value.
                  textFen1.setText(dp_ms1);
                  okxiangqing.setLevelColor(textFen1, dp_dj1);
                  okxiangqing.setLevelColor(text1, dp_dj1);
                  okxiangqing.setLevelBackground(text1, dp_dj1);
                  textFen2.setText(dp_ms2);
                  okxiangqing.setLevelColor(textFen2, dp_dj2);
                  okxiangqing.setLevelColor(text2, dp_dj2);
                  okxiangqing.setLevelBackground(text2, dp_dj2);
                  textFen3.setText(dp_ms3);
                  okxiangqing.setLevelColor(textFen3, dp_dj3);
                  okxiangqing.setLevelColor(text3, dp_dj3);
                  okxiangqing.setLevelBackground(text3, dp_dj3);

        }
        @Override
        public final void bind(Map<String, String> newPayload, int position) {
        }
    }


      /**
       * Holder for FOOTER_TYPE4 rows, showing "biaoti". The tag stores the position as a String,
       * unlike the Integer tags of most holders.
       */
      final class TitleViewHolder extends BaseHolder {
        TextView textView;
        View itemView;

          public TitleViewHolder(View inflate) {
              super(inflate);
              itemView = inflate;
              this.textView = (TextView) itemView.findViewById(R.id.text);
          }

          @Override
          public final void bind(JSONObject jsonObject, int position) {
             itemView.setTag(String.valueOf(position));
             textView.setText(jsonObject.optString("biaoti"));
          }
          @Override
          public final void bind(Map<String, String> newPayload, int position) {
                  itemView.setTag(String.valueOf(position));
          }
      }
      // 单图广告ViewHolder
      final class SingleImageViewHolder extends BaseHolder {

          ScaleImageView imageView;
          View itemView;

          public SingleImageViewHolder(View inflate) {
              super(inflate);
              itemView = inflate;
              this.imageView = (ScaleImageView) itemView.findViewById(R.id.img);
          }

          /**
           * Binds a FOOTER_TYPE2 single image. A size cached in widthCache fixes the view to that
           * pixel size with autoScale off. Otherwise the view fills the width with wrapped height
           * and autoScale on until a load completes and fills the cache. A missing "img" throws
           * and skips the rest of the bind, including the click handler.
           */
          @Override
          public final void bind(JSONObject jsonObject11, int position) {
              itemView.setTag(position);
              try {
                  final JSONObject json = jsonObject11;
                  String imageUrl = ImageUrlUtil.normalizeAlicdnUrl(json.getString("img"));

                  itemView.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View clicked) {
                          // indexListener is read at tap time, so a listener set after binding
                          // still receives the tap.
                          if (indexListener != null) {
                              indexListener.onIndexClick(json.optInt("xvhao"));
                          }
                      }
                  });


                  ImageSize currentWidth = null;

                  try {
                      currentWidth = widthCache.get(imageUrl);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }

                  if (currentWidth == null) {

                      // 无缓存时设置标记
                      imageView.autoScale = true;

                      // 获取ImageView布局参数
                      LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                      // 设置宽度为填充父容器
                      imageLayoutParams.width = -1;
                      // 设置高度为自适应
                      imageLayoutParams.height = -2;

                      // 更新布局参数
                      imageView.setLayoutParams(imageLayoutParams);

                  } else {
                      // 有缓存时设置为false
                      imageView.autoScale = false;

                      // The cast requires the image's parent in shouye_tu to be a LinearLayout.
                      LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

                      imageLayoutParams.width = currentWidth.width;

                      imageLayoutParams.height = currentWidth.height;

                      imageView.setLayoutParams(imageLayoutParams);
                  }

                  if (imageView.getTag() == null) {
                      imageView.setTag("");
                  }


                  // The tag holds the normalized URL, so a rebind with the same image skips
                  // loading but still applies the sizing above.
                  if (!imageView.getTag().toString().equals(imageUrl)) {

                      ImageLoader imageLoader = ImageLoader.getInstance();

                      imageLoader.displayImage(imageUrl, imageView, fallbackOptions,

                              new com.c.a.b.f.LoadingListener() {

                                  @Override
                                  public final void onLoadingComplete(String loadedUrl, View view, Bitmap bitmap) {
                                      int cachedWidth = 0;
                                      int height = 0;

                                      try {
                                          // The height is scaled to the full screen width using
                                          // the bitmap's aspect ratio. Example: a 750x375 bitmap
                                          // on a 1080-pixel screen stores 1080 by 540. The entry
                                          // is keyed by the URL the loader reports, so later binds
                                          // of that URL use the fixed size.
                                          int availableWidth = getItemWidth(0);

                                          int drawableWidth = bitmap.getWidth();

                                          int drawableHeight = bitmap.getHeight();

                                          double aspectRatio = (double) drawableHeight / drawableWidth;
                                          double scaledHeight = aspectRatio * availableWidth;

                                          height = (int) scaledHeight;
                                          cachedWidth = availableWidth;

                                      } catch (Exception e) {
                                          e.printStackTrace();
                                      }

                                      ImageSize cacheValue = new ImageSize();

                                      cacheValue.width = cachedWidth;

                                      cacheValue.height = height;

                                      widthCache.put(loadedUrl, cacheValue);


                                  }

                                  // A failed load stores nothing, so the view keeps auto-scaling
                                  // on later binds.
                                  @Override
                                  public final void onLoadingFailed(View view) {


                                  }

                              });

                  }


                  imageView.setTag(imageUrl);
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }
          @Override
          public final void bind(Map<String, String> newPayload, int position) {
              itemView.setTag(position);
          }
      }


    /**
     * Shared holder for types -1 and 1 (listHolder1) and type 3 (listHolder2). Its image URL comes
     * from the public cachedImageUrl field rather than from the row JSON.
     */
    public final class BannerViewHolder extends BaseHolder {
        public View itemView;
        public ScaleImageView imageView;

        public RelativeLayout backgroundLayout;

        public LinearLayout lunLayout;

        RCRelativeLayout radiusLayout;
        public String cachedImageUrl = "";

        public BannerViewHolder(View inflate) {
            super(inflate);
            this.itemView = inflate;
            lunLayout = (LinearLayout) this.itemView.findViewById(R.id.lun);
            this.imageView = (ScaleImageView) this.itemView.findViewById(R.id.img);
            this.backgroundLayout = (RelativeLayout) this.itemView.findViewById(R.id.bj);
            this.radiusLayout = (RCRelativeLayout) this.itemView.findViewById(R.id.bj_2);
        }


        @Override
        public final void bind(JSONObject data, int position) {
            itemView.setTag(position);

            // Nothing is loaded while cachedImageUrl is empty; otherwise the tag comparison skips
            // reloading the same URL.
            if (cachedImageUrl.length() > 0) {
              ImageView imagena = imageView;
              // 检查并设置图片
              String url = cachedImageUrl;
              if (imagena.getTag() == null) {
                imagena.setTag("");
              }
              if (!imagena.getTag().toString().equals(url)) {
                ImageLoader.getInstance().displayImage(url, imagena, fallbackOptions);
              }
              imagena.setTag(url);
            }
            JSONObject jsonObject111 = null;
            try {
              // Style settings come from the "name" JSON string. An unparseable value becomes an
              // empty object, so every setting takes its default: white outer color, transparent
              // (0) inner color, no radius and no padding.
              jsonObject111 = new JSONObject(data.optString("name"));
            } catch (JSONException e) {
              e.printStackTrace();
              jsonObject111 = new JSONObject();
            }
              int yjsssh;
              int yjss;
              int nb;
              int nb2;
              int nb3;
              int nb4;
              int zhujiaoseses = Color.WHITE;
              int zhujiaosesgd = 0;
              yjsssh = jsonObject111.optInt("yjshang");
              yjss = jsonObject111.optInt("yjxia");
              String zhujiaoses = jsonObject111.optString("ys3");
              String zhujiaosesg = jsonObject111.optString("ys2");
              nb = jsonObject111.optInt("nbzuo");
              nb3 = jsonObject111.optInt("nbyou");
              nb2 = jsonObject111.optInt("nbshang");
              nb4 = jsonObject111.optInt("nbxia");
              // Both colors follow the 6-or-8-hex-character rule; anything else keeps the default.
              if ((zhujiaoses.length() == 6 || zhujiaoses.length() == 8) && application.isHexColor(zhujiaoses)) {
                  zhujiaoseses = Color.parseColor("#" + zhujiaoses);
              }
              if ((zhujiaosesg.length() == 6 || zhujiaosesg.length() == 8) && application.isHexColor(zhujiaosesg)) {
                  zhujiaosesgd = Color.parseColor("#" + zhujiaosesg);
              }
              yjsssh = com.d.a.DensityUtil.dip2px(yjsssh);
              yjss = com.d.a.DensityUtil.dip2px(yjss);
              // Position 0 is drawn flat, with transparent backgrounds and square corners,
              // ignoring the style colors and radii.
              if (position == 0) {
                  itemView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                  if (backgroundLayout != null) {
                  backgroundLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                  }
                  if (radiusLayout != null) {
                      radiusLayout.setTopLeftRadius(0);
                      radiusLayout.setTopRightRadius(0);
                      radiusLayout.setBottomLeftRadius(0);
                      radiusLayout.setBottomRightRadius(0);
                  }
              } else {
                  // Other positions take the outer color and padding, the inner color for both
                  // background layouts, and top and bottom corner radii from "yjshang" and "yjxia"
                  // after dip2px.
                  itemView.setBackgroundColor(zhujiaoseses);
                  itemView.setPadding(com.d.a.DensityUtil.dip2px(nb), com.d.a.DensityUtil.dip2px(nb2), com.d.a.DensityUtil.dip2px(nb3), com.d.a.DensityUtil.dip2px(nb4));
                  if (backgroundLayout != null) {
                      backgroundLayout.setBackgroundColor(zhujiaosesgd);
                  }
                  lunLayout.setBackgroundColor(zhujiaosesgd);

                  if (radiusLayout != null) {
                      radiusLayout.setTopLeftRadius(yjsssh);
                      radiusLayout.setTopRightRadius(yjsssh);
                      radiusLayout.setBottomLeftRadius(yjss);
                      radiusLayout.setBottomRightRadius(yjss);
                  }
              }
            // The outer color is also pushed to the title bar and tab bar of Zhuye's mainPage on
            // every bind, position 0 included. When context is not Zhuye or those fields are
            // unset, the exception is printed and skipped.
            try {
              ((Zhuye)context).mainPage.titleBar.setBackgroundColor(zhujiaoseses);
              ((Zhuye)context).mainPage.tabBar.setBgColor(zhujiaoseses);
            } catch (Exception e) {
              e.printStackTrace();
            }
        }
        @Override
        public final void bind(Map<String, String> newPayload, int position) {
            itemView.setTag(position);
        }
    }

      // 网页
      final class WebViewHolder extends BaseHolder {
        OkWebView webView;
        String currentUrl = "";
        View itemView;

          public WebViewHolder(View inflate) {
              super(inflate);
              itemView = inflate;
              this.webView = (OkWebView) itemView.findViewById(R.id.web);
          }

          /**
           * Binds type 10 rows. currentUrl belongs to this holder, so a rebind with the same
           * "jump_url" keeps the page, while a recycled holder given a new URL reloads. An empty
           * URL on the first bind matches the initial value and loads nothing.
           */
          @Override
          public final void bind(JSONObject j, int position) {
            itemView.setTag(position);
            String jumpUrl = j.optString("jump_url");
            String url = jumpUrl;
            if (!currentUrl.equals(url)) {
              // 仅当URL变化时重新加载
              webView.loadUrl(url);
              // 缓存新的URL
              currentUrl = url;
            }
          }
          @Override
          public final void bind(Map<String, String> newPayload, int position) {
                  itemView.setTag(position);
          }
      }

      // 刷新全部列表项
      public final void refreshItems() {
        // Reports every current row as changed. It announces no insertions or removals, so the
        // count must be the same as the one RecyclerView last saw.
        notifyItemRangeChanged(0, getItemCount());
      }

      /**
       * Loads any URL through Glide with mmrr4 as placeholder and error drawable and a cross-fade;
       * GIF URLs also cache all data on disk. The -4 three-image rows use this method.
       */
      public final void loadImage(String imageUrl, ImageView imageView) {
          // The GIF test is a plain substring match on ".gif" or ".GIF" anywhere in the URL, so
          // other casings such as ".Gif" take the non-GIF path.
          if (imageUrl.contains(".gif") || imageUrl.contains(".GIF")) {
              RequestOptions options2 = new RequestOptions();
              options2 = options2.placeholder(R.drawable.mmrr4);
              options2 = options2.error(R.drawable.mmrr4);
              options2 = options2.diskCacheStrategy(DiskCacheStrategy.ALL); // 缓存全部数据
              RequestBuilder<Drawable> builder2 = Glide.with(context).load(imageUrl);
              RequestBuilder<Drawable> builder3 = builder2.apply(options2).transition(DrawableTransitionOptions.withCrossFade()); // 应用配置并开启平滑过渡
              builder3.into(imageView); // 加载到目标视图
          } else {
              RequestOptions options = new RequestOptions();
              options = options.placeholder(R.drawable.mmrr4);
              options = options.error(R.drawable.mmrr4);
              RequestBuilder<Drawable> builder = Glide.with(context).load(imageUrl);
              RequestBuilder<Drawable> builder2 = builder.apply(options);
              RequestBuilder<Drawable> builder3 = builder2.transition(DrawableTransitionOptions.withCrossFade()); // 应用配置并开启平滑过渡
              builder3.into(imageView); // 加载到目标视图
          }
      }

      // GIF用Glide加载，其余用ImageLoader加载
      public final void loadImageWithPlaceholder(String imageUrl, ImageView targetImageView, int gifPlaceholder, int gifError) {
          // The placeholder and error arguments apply only to the Glide path; non-GIF URLs always
          // use placeholderOptions3.
          if (imageUrl.contains(".gif") || imageUrl.contains(".GIF")) {
              RequestOptions initialOptions = new RequestOptions();
              RequestOptions withPlaceholder = initialOptions.placeholder(gifPlaceholder);
              // 设置GIF占位图和错误图
              RequestOptions withError = withPlaceholder.error(gifError);
              // 启用所有缓存策略
              RequestOptions configuredOptions = withError.diskCacheStrategy(DiskCacheStrategy.ALL);
              RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imageUrl);
              RequestBuilder<Drawable> optionsRequestBuilder = requestBuilder.apply(configuredOptions);
              // 添加淡入动画效果
              RequestBuilder<Drawable> transitionRequestBuilder = optionsRequestBuilder.transition(DrawableTransitionOptions.withCrossFade());
              // 加载到目标视图
              transitionRequestBuilder.into(targetImageView);
          } else {
            ImageLoader.getInstance().displayImage(imageUrl, targetImageView, placeholderOptions3);
          }
      }

  
      public final void openUrl(String url) {
          try {
            // startsWith("http") covers both http and https. Anything else, including app-specific
            // schemes, is handed to the system with ACTION_VIEW in a new task. If nothing can
            // handle it, the exception is printed and the tap does nothing.
            if (url.startsWith("http")) {
              // http/https链接使用内置浏览器
              Intent webIntent = new Intent(context, Liulanqi.class);
              webIntent.putExtra("biaoti", "");
              webIntent.putExtra("zulian", 1);
              webIntent.putExtra("url", url);
              context.startActivity(webIntent);
            } else {
              // 其他协议交给系统处理
              Uri intentUri = Uri.parse(url);
              Intent systemIntent = new Intent(Intent.ACTION_VIEW, intentUri);
              systemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(systemIntent);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

      /**
       * GIF图片广告ViewHolder
       */
      final class GifAdViewHolder extends BaseHolder {

        ImageGifView adImage1;
        ImageGifView adImage3;
        ImageGifView adImage2;
        RCRelativeLayout radiusLayout;
        ImageGifView adImage4;
        ImageGifView adImage5;
        LinearLayout contentLayout;
        LinearLayout rootLayout;
        public GifAdViewHolder(View inflate) {
            super(inflate);
            this.rootLayout = (LinearLayout)inflate;
            this.contentLayout = (LinearLayout) inflate.findViewById(R.id.bj);
            this.radiusLayout = (RCRelativeLayout) inflate.findViewById(R.id.bj_2);
            this.adImage1 = (ImageGifView) inflate.findViewById(R.id.zhu1);
            this.adImage2 = (ImageGifView) inflate.findViewById(R.id.zhu2);
            this.adImage3 = (ImageGifView) inflate.findViewById(R.id.zhu3);
          this.adImage4 = (ImageGifView) inflate.findViewById(R.id.zhu4);
          this.adImage5 = (ImageGifView) inflate.findViewById(R.id.zhu5);
        }

          @Override
          public final void bind(Map<String, String> newPayload, int position) {
              rootLayout.setTag(position);
          }
        @Override
        public final void bind(JSONObject k, int position) {
          // Style settings come from the "name" JSON, as in the banner. The outer color and
          // padding (nb*) go on the root. The inner color, the radii and the inner padding (bb*)
          // go on the content layout, and radiusLayout clips to the same radii.
          rootLayout.setTag(position);
          JSONObject jsonObject111 = null;
          try {
            jsonObject111 = new JSONObject(k.optString("name"));
          } catch (JSONException e) {
            e.printStackTrace();
            jsonObject111 = new JSONObject();
          }
            int yjsssh;
            int yjss;
            int nb;
            int nb2;
            int nb3;
            int nb4;
            int bb;
            int bb3;
            int bb2;
            int bb4;
            int zhujiaoseses = Color.WHITE;
            int zhujiaosesgd = 0;
            yjsssh = jsonObject111.optInt("yjshang");
            yjss = jsonObject111.optInt("yjxia");
            String zhujiaoses = jsonObject111.optString("ys3");
            String zhujiaosesg = jsonObject111.optString("ys2");
            nb = jsonObject111.optInt("nbzuo");
            nb3 = jsonObject111.optInt("nbyou");
            nb2 = jsonObject111.optInt("nbshang");
            nb4 = jsonObject111.optInt("nbxia");
            bb = jsonObject111.optInt("bbzuo");
            bb3 = jsonObject111.optInt("bbyou");
            bb2 = jsonObject111.optInt("bbshang");
            bb4 = jsonObject111.optInt("bbxia");
            if ((zhujiaoses.length() == 6 || zhujiaoses.length() == 8) && application.isHexColor(zhujiaoses)) {
                zhujiaoseses = Color.parseColor("#" + zhujiaoses);
            }
            if ((zhujiaosesg.length() == 6 || zhujiaosesg.length() == 8) && application.isHexColor(zhujiaosesg)) {
                zhujiaosesgd = Color.parseColor("#" + zhujiaosesg);
            }
            yjsssh = com.d.a.DensityUtil.dip2px(yjsssh);
            yjss = com.d.a.DensityUtil.dip2px(yjss);
            rootLayout.setBackgroundColor(zhujiaoseses);
            rootLayout.setPadding(com.d.a.DensityUtil.dip2px(nb), com.d.a.DensityUtil.dip2px(nb2), com.d.a.DensityUtil.dip2px(nb3), com.d.a.DensityUtil.dip2px(nb4));
            contentLayout.setBackgroundDrawable(DrawableFactory.createRadiiSelector(yjsssh, yjss, zhujiaosesgd));

            radiusLayout.setTopLeftRadius( yjsssh);
            radiusLayout.setTopRightRadius( yjsssh);
            radiusLayout.setBottomLeftRadius( yjss);
            radiusLayout.setBottomRightRadius( yjss);
            contentLayout.setPadding(com.d.a.DensityUtil.dip2px(bb), com.d.a.DensityUtil.dip2px(bb2), com.d.a.DensityUtil.dip2px(bb3), com.d.a.DensityUtil.dip2px(bb4));

            try {
            JSONArray okok = k.getJSONArray("ads");
            // Each slot gets the padded width split evenly by ad count. Example: a 1080 width and
            // 3 ads give 360 each. An empty "ads" array hides every slot.
            int margin = nb + nb3;
            // margin is the left plus right outer padding in dp, which getItemWidth converts
            // before subtracting it.
            int slotWidth = okok.length() > 0 ? getItemWidth(margin) / okok.length() : 0;
            // optJSONObject returns null past the end of the array, so bindGifAd hides the slots
            // beyond the ad count.
            bindGifAd(okok.optJSONObject(0), adImage1, slotWidth);
              bindGifAd(okok.optJSONObject(1), adImage2, slotWidth);
              bindGifAd(okok.optJSONObject(2), adImage3, slotWidth);
              // The fourth and fifth slots are optional in the layout and are skipped when absent.
              if (adImage4 != null) {
                  bindGifAd(okok.optJSONObject(3), adImage4, slotWidth);
              }
              if (adImage5 != null) {
                  bindGifAd(okok.optJSONObject(4), adImage5, slotWidth);
              }

          } catch (JSONException e) {
            // A missing "ads" array leaves every slot as it was after the previous bind.
            e.printStackTrace();
          }
        }
      }




      // 图片广告：三张并列广告图片
    final class ImageAdViewHolder extends BaseHolder {

        ScaleImageView adImage1;
        ScaleImageView adImage2;
        ScaleImageView adImage3;
        LinearLayout contentLayout;
        LinearLayout rootLayout;

        /**
         * Used for types -3, 6 and 7; each layout supplies the three slots zhu1 to zhu3.
         */
        public ImageAdViewHolder(View inflate) {
            super(inflate);
            this.rootLayout = (LinearLayout) inflate;
            this.contentLayout = (LinearLayout) inflate.findViewById(R.id.bj);
            this.adImage1 = (ScaleImageView) inflate.findViewById(R.id.zhu1);
            this.adImage2 = (ScaleImageView) inflate.findViewById(R.id.zhu2);
            this.adImage3 = (ScaleImageView) inflate.findViewById(R.id.zhu3);
        }

          @Override
          public final void bind(Map<String, String> newPayload, int position) {
              rootLayout.setTag(position);
          }
        @Override
        public final void bind(JSONObject k, int position) {
              // Styles the row like the GIF variant, but without inner padding or a clipping
              // layout, then fills up to three slots through bindImageAd. A missing "ads" array
              // leaves the slots unchanged.
              rootLayout.setTag(position);
          JSONObject jsonObject111 = null;
          try {
            jsonObject111 = new JSONObject(k.optString("name"));
          } catch (JSONException e) {
            e.printStackTrace();
            jsonObject111 = new JSONObject();
          }
            int yjsssh;
            int yjss;
            int nb;
            int nb2;
            int nb3;
            int nb4;
            int zhujiaoseses = Color.WHITE;
            int zhujiaosesgd = 0;
            yjsssh = jsonObject111.optInt("yjshang");
            yjss = jsonObject111.optInt("yjxia");
            String zhujiaoses = jsonObject111.optString("ys3");
            String zhujiaosesg = jsonObject111.optString("ys2");
            nb = jsonObject111.optInt("nbzuo");
            nb3 = jsonObject111.optInt("nbyou");
            nb2 = jsonObject111.optInt("nbshang");
            nb4 = jsonObject111.optInt("nbxia");
            if ((zhujiaoses.length() == 6 || zhujiaoses.length() == 8) && application.isHexColor(zhujiaoses)) {
                zhujiaoseses = Color.parseColor("#" + zhujiaoses);
            }
            if ((zhujiaosesg.length() == 6 || zhujiaosesg.length() == 8) && application.isHexColor(zhujiaosesg)) {
                zhujiaosesgd = Color.parseColor("#" + zhujiaosesg);
            }
            yjsssh = com.d.a.DensityUtil.dip2px(yjsssh);
            yjss = com.d.a.DensityUtil.dip2px(yjss);
            rootLayout.setBackgroundColor(zhujiaoseses);
            rootLayout.setPadding(com.d.a.DensityUtil.dip2px(nb), com.d.a.DensityUtil.dip2px(nb2), com.d.a.DensityUtil.dip2px(nb3), com.d.a.DensityUtil.dip2px(nb4));
            contentLayout.setBackgroundDrawable(DrawableFactory.createRadiiSelector(yjsssh, yjss, zhujiaosesgd));

            try {
            JSONArray okok = k.getJSONArray("ads");
              // optJSONObject yields null past the end of the array, so fewer than three ads hide
              // the unused slots, and a fourth ad is ignored.
              bindImageAd(okok.optJSONObject(0), adImage1);
              bindImageAd(okok.optJSONObject(1), adImage2);
              bindImageAd(okok.optJSONObject(2), adImage3);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }

    /**
     * Holder for type -4 rows. Its three images come from the first entry of "maps" and that
     * entry's "advs" list, not from "ads".
     */
    final class ThreeImageAdViewHolder extends BaseHolder {

        ScaleImageView adImage1;
        ScaleImageView adImage2;
        ScaleImageView adImage3;
        LinearLayout contentLayout;
        LinearLayout rootLayout;

        public ThreeImageAdViewHolder(View inflate) {
            super(inflate);
            this.rootLayout = (LinearLayout) inflate;
            this.contentLayout = (LinearLayout) inflate.findViewById(R.id.bj);
            this.adImage1 = (ScaleImageView) inflate.findViewById(R.id.img);
            this.adImage2 = (ScaleImageView) inflate.findViewById(R.id.img2);
            this.adImage3 = (ScaleImageView) inflate.findViewById(R.id.img3);
        }


        @Override
        public final void bind(JSONObject k, int position) {
              rootLayout.setTag(position);
          JSONObject jsonObject111 = null;
          try {
            jsonObject111 = new JSONObject(k.optString("name"));
          } catch (JSONException e) {
            e.printStackTrace();
            jsonObject111 = new JSONObject();
          }
            int yjsssh;
            int yjss;
            int nb;
            int nb2;
            int nb3;
            int nb4;
            int zhujiaoseses = Color.WHITE;
            int zhujiaosesgd = 0;
            yjsssh = jsonObject111.optInt("yjshang");
            yjss = jsonObject111.optInt("yjxia");
            String zhujiaoses = jsonObject111.optString("ys3");
            String zhujiaosesg = jsonObject111.optString("ys2");
            nb = jsonObject111.optInt("nbzuo");
            nb3 = jsonObject111.optInt("nbyou");
            nb2 = jsonObject111.optInt("nbshang");
            nb4 = jsonObject111.optInt("nbxia");
            if ((zhujiaoses.length() == 6 || zhujiaoses.length() == 8) && application.isHexColor(zhujiaoses)) {
                zhujiaoseses = Color.parseColor("#" + zhujiaoses);
            }
            if ((zhujiaosesg.length() == 6 || zhujiaosesg.length() == 8) && application.isHexColor(zhujiaosesg)) {
                zhujiaosesgd = Color.parseColor("#" + zhujiaosesg);
            }
            yjsssh = com.d.a.DensityUtil.dip2px(yjsssh);
            yjss = com.d.a.DensityUtil.dip2px(yjss);
            rootLayout.setBackgroundColor(zhujiaoseses);
            rootLayout.setPadding(com.d.a.DensityUtil.dip2px(nb), com.d.a.DensityUtil.dip2px(nb2), com.d.a.DensityUtil.dip2px(nb3), com.d.a.DensityUtil.dip2px(nb4));
            contentLayout.setBackgroundDrawable(DrawableFactory.createRadiiSelector(yjsssh, yjss, zhujiaosesgd));

            try {
              // Slots load in order, and any missing array, index or "img_url" throws and stops
              // the remaining slots. Each slot's canshu holds its image URL, so an unchanged URL
              // is not reloaded.
              String  url3 = k.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (adImage1.getCanshu() == null) {
                  adImage1.setCanshu("");
                }
                if (!adImage1.getCanshu().toString().equals(url3)) {
                  loadImage(url3, adImage1);
                }
                adImage1.setCanshu(url3);
                 url3 = k.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
                if (adImage2.getCanshu() == null) {
                  adImage2.setCanshu("");
                }
                if (!adImage2.getCanshu().toString().equals(url3)) {
                  loadImage(url3, adImage2);
                }
                adImage2.setCanshu(url3);
                 url3 = k.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("img_url");
                if (adImage3.getCanshu() == null) {
                  adImage3.setCanshu("");
                }
                if (!adImage3.getCanshu().toString().equals(url3)) {
                  loadImage(url3, adImage3);
                }
                adImage3.setCanshu(url3);
          } catch (JSONException e) {
            e.printStackTrace();
          }
            // Click handlers re-read the captured row JSON at tap time. A non-empty "good_id"
            // opens a custom-scheme link built from good_id and quan_id; otherwise "jump_url" goes
            // to openUrl. A missing "jump_url" throws before either branch, even when good_id is
            // present.
            adImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    try {
                        String spid = k.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("good_id");
                        String quanid = k.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("quan_id");

                        String url = k.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");

                        if (spid.length() > 0) {
                            openUrl("xslsp://xslsp?spid=" + spid + "&qhjid=" + quanid);
                        } else {
                            openUrl(url);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            adImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    try {
                        String spid = k.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).optString("good_id");
                        String quanid = k.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).optString("quan_id");

                        String url = k.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");

                        if (spid.length() > 0) {
                            openUrl("xslsp://xslsp?spid=" + spid + "&qhjid=" + quanid);
                        } else {
                            openUrl(url);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            adImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    try {
                        String spid = k.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).optString("good_id");
                        String quanid = k.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).optString("quan_id");

                        String url = k.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("jump_url");

                        if (spid.length() > 0) {
                            openUrl("xslsp://xslsp?spid=" + spid + "&qhjid=" + quanid);
                        } else {
                            openUrl(url);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
          });
      }

          @Override
          public final void bind(Map<String, String> newPayload, int position) {}
    }
      // 设置底部加载更多视图显示状态
      public final void setFooterLoading(boolean isLoading) {
        // Writes to the loading views captured by LoadingViewHolder's constructor. That
        // constructor runs in the adapter constructor, so this can be called before the loading
        // row is ever bound. The loading text is padded with ideographic spaces.
        if (isLoading) {
          loadingProgress.setVisibility(View.VISIBLE);
          loadingText.setText("\u3000加载中...\u3000\u3000\u3000");
        } else {
          loadingProgress.setVisibility(View.GONE);
          loadingText.setText("没有更多宝贝了");
        }
      }

    /**
     * 圆形图标广告ViewHolder
     */

      final class CircleAdViewHolder extends BaseHolder {

        Okzhuau adView1;
        Okzhuau adView2;
        Okzhuau adView3;
        Okzhuau adView4;
        Okzhuau adView5;
        LinearLayout contentLayout;
        LinearLayout rootLayout;
        List<Okzhuau> adViews;
        /**
         * adViews holds the five slots in order so that bind can address them by ad index.
         */
        public CircleAdViewHolder(View inflate) {
            super(inflate);
            this.rootLayout = (LinearLayout)inflate;
            this.adView1 = (Okzhuau) inflate.findViewById(R.id.zhu1);
            this.adView2 = (Okzhuau) inflate.findViewById(R.id.zhu2);
            this.adView3 = (Okzhuau) inflate.findViewById(R.id.zhu3);
            this.adView4 = (Okzhuau) inflate.findViewById(R.id.zhu4);
            this.adView5 = (Okzhuau) inflate.findViewById(R.id.zhu5);
            this.contentLayout = (LinearLayout) inflate.findViewById(R.id.bj);
            adViews = new ArrayList<Okzhuau>();
            adViews.add(adView1);
            adViews.add(adView2);
            adViews.add(adView3);
            adViews.add(adView4);
            adViews.add(adView5);

        }

          @Override
          public final void bind(Map<String, String> newPayload, int position) {
              rootLayout.setTag(position);
          }
          /**
           * Binds type 2 rows. They are styled like the other ad rows from the "name" JSON, then
           * up to five Okzhuau slots get one ad each.
           */
          @Override
          public final void bind(JSONObject k, int position) {
              rootLayout.setTag(position);
          JSONObject jsonObject111 = null;
          try {
            jsonObject111 = new JSONObject(k.optString("name"));
          } catch (JSONException e) {
            e.printStackTrace();
            jsonObject111 = new JSONObject();
          }

            int yjsssh;
            int yjss;
            int nb;
            int nb2;
            int nb3;
            int nb4;
            int zhujiaoseses = Color.WHITE;
            int zhujiaosesgd = 0;
            yjsssh = jsonObject111.optInt("yjshang");
            yjss = jsonObject111.optInt("yjxia");
            String zhujiaoses = jsonObject111.optString("ys3");
            String zhujiaosesg = jsonObject111.optString("ys2");
            nb = jsonObject111.optInt("nbzuo");
            nb3 = jsonObject111.optInt("nbyou");
            nb2 = jsonObject111.optInt("nbshang");
            nb4 = jsonObject111.optInt("nbxia");
            if ((zhujiaoses.length() == 6 || zhujiaoses.length() == 8) && application.isHexColor(zhujiaoses)) {
                zhujiaoseses = Color.parseColor("#" + zhujiaoses);
            }
            if ((zhujiaosesg.length() == 6 || zhujiaosesg.length() == 8) && application.isHexColor(zhujiaosesg)) {
                zhujiaosesgd = Color.parseColor("#" + zhujiaosesg);
            }
            yjsssh = com.d.a.DensityUtil.dip2px(yjsssh);
            yjss = com.d.a.DensityUtil.dip2px(yjss);
            rootLayout.setBackgroundColor(zhujiaoseses);
            rootLayout.setPadding(com.d.a.DensityUtil.dip2px(nb), com.d.a.DensityUtil.dip2px(nb2), com.d.a.DensityUtil.dip2px(nb3), com.d.a.DensityUtil.dip2px(nb4));
            contentLayout.setBackgroundDrawable(DrawableFactory.createRadiiSelector(yjsssh, yjss, zhujiaosesgd));

            JSONArray okok = null;
            try {
                okok = k.getJSONArray("ads");
            } catch (JSONException e) {
                e.printStackTrace();
                okok = new JSONArray();
            }
            // Fills each slot whose index is below the ad count, making it visible and passing its
            // ad JSON and, when set, itemActionListener. Example: three ads fill slots 0-2 and the
            // next loop hides 3 and 4; seven ads fill all five slots and the extra ads are
            // ignored.
            for (int a=0;a<5;a++) {
              try {
                if (okok.length() > a) {
                    adViews.get(a).setVisibility(View.VISIBLE);
                    adViews.get(a).setjson(okok.getJSONObject(a));
                      if (itemActionListener != null) {
                          adViews.get(a).setOn一份购返回(itemActionListener);
                      }
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          try {
              // Starts at the ad count, so with five or more ads it does nothing. A missing "ads"
              // array counts as empty and hides every slot.
              for (int a = okok.length(); a < 5; a++) {
                  adViews.get(a).setVisibility(View.GONE);
              }
          } catch (Exception e) {
              e.printStackTrace();
          }

            }
        }
        /**
     * 自定义图标广告ViewHolder
     */
      final class CustomAdViewHolder extends BaseHolder {
        
        XOkzhuau adView1;
        XOkzhuau adView2;
        XOkzhuau adView3;
        XOkzhuau adView4;
        XOkzhuau adView5;
        LinearLayout contentLayout;
        LinearLayout rootLayout;
        List<XOkzhuau> adViews;
          public CustomAdViewHolder(View inflate) {
            super(inflate);
            this.rootLayout = (LinearLayout)inflate;
            this.adView1 = (XOkzhuau) inflate.findViewById(R.id.zhu1);
            this.adView2 = (XOkzhuau) inflate.findViewById(R.id.zhu2);
            this.adView3 = (XOkzhuau) inflate.findViewById(R.id.zhu3);
            this.adView4 = (XOkzhuau) inflate.findViewById(R.id.zhu4);
            this.adView5 = (XOkzhuau) inflate.findViewById(R.id.zhu5);
            this.contentLayout = (LinearLayout) inflate.findViewById(R.id.bj);
            adViews = new ArrayList<XOkzhuau>();
            adViews.add(adView1);
            adViews.add(adView2);
            adViews.add(adView3);
            adViews.add(adView4);
            adViews.add(adView5);

        }

          @Override
          public final void bind(Map<String, String> newPayload, int position) {
              rootLayout.setTag(position);
          }
        /**
         * Binds type 9 rows with the same styling and slot filling as the circle holder, using
         * XOkzhuau views.
         */
        @Override
        public final void bind(JSONObject k, int position) {
          rootLayout.setTag(position);
          JSONObject jsonObject111 = null;
          try {
            jsonObject111 = new JSONObject(k.optString("name"));
          } catch (JSONException e) {
            e.printStackTrace();
            jsonObject111 = new JSONObject();
          }
            int yjsssh;
            int yjss;
            int nb;
            int nb2;
            int nb3;
            int nb4;
            int zhujiaoseses = Color.WHITE;
            int zhujiaosesgd = 0;
            yjsssh = jsonObject111.optInt("yjshang");
            yjss = jsonObject111.optInt("yjxia");
            String zhujiaoses = jsonObject111.optString("ys3");
            String zhujiaosesg = jsonObject111.optString("ys2");
            nb = jsonObject111.optInt("nbzuo");
            nb3 = jsonObject111.optInt("nbyou");
            nb2 = jsonObject111.optInt("nbshang");
            nb4 = jsonObject111.optInt("nbxia");
            if ((zhujiaoses.length() == 6 || zhujiaoses.length() == 8) && application.isHexColor(zhujiaoses)) {
                zhujiaoseses = Color.parseColor("#" + zhujiaoses);
            }
            if ((zhujiaosesg.length() == 6 || zhujiaosesg.length() == 8) && application.isHexColor(zhujiaosesg)) {
                zhujiaosesgd = Color.parseColor("#" + zhujiaosesg);
            }
            yjsssh = com.d.a.DensityUtil.dip2px(yjsssh);
            yjss = com.d.a.DensityUtil.dip2px(yjss);
            rootLayout.setBackgroundColor(zhujiaoseses);
            rootLayout.setPadding(com.d.a.DensityUtil.dip2px(nb), com.d.a.DensityUtil.dip2px(nb2), com.d.a.DensityUtil.dip2px(nb3), com.d.a.DensityUtil.dip2px(nb4));
            contentLayout.setBackgroundDrawable(DrawableFactory.createRadiiSelector(yjsssh, yjss, zhujiaosesgd));

              JSONArray okok = null;
              try {
                  okok = k.getJSONArray("ads");
              } catch (JSONException e) {
                  e.printStackTrace();
                  okok = new JSONArray();
              }
              // As in CircleAdViewHolder, at most 5 slots are used and filled slots are set back
              // to VISIBLE.
              for (int a=0;a<okok.length() && a<5;a++) {
                      try {
                          adViews.get(a).setVisibility(View.VISIBLE);
                          adViews.get(a).setjson(okok.getJSONObject(a));
                          if (itemActionListener != null) {
                              adViews.get(a).setOn一份购返回(itemActionListener);
                          }
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                  }
            // Hides the slots past the ad count; with five or more ads the loop does not run.
            for (int a=okok.length();a<5;a++) {
                adViews.get(a).setVisibility(View.GONE);
            }

        }
        }

    /**
     * 底部加载更多ViewHolder，进度条和提示文字由setFooterLoading切换。
     */
      public MaterialProgressBarx loadingProgress;
      /**
       * loadingProgress and loadingText are adapter fields assigned by LoadingViewHolder's
       * constructor, so setFooterLoading can reach them without going through the holder.
       */
      TextView loadingText;

        /**
         * Built once in the adapter constructor and returned for every LOADING_TYPE row; binding
         * only records the position.
         */
        final class LoadingViewHolder extends BaseHolder {
        public View itemView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            // 初始化加载状态UI
            loadingProgress = (MaterialProgressBarx) itemView.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) itemView.findViewById(R.id.jrt_jiazaitishi);
        }
        @Override
        public final void bind(Map<String, String> newPayload, int position) {
            // 更新Tag为新位置
            itemView.setTag(position);
        }
            @Override
            public final void bind(JSONObject jsonObject, int position) {
                itemView.setTag(position);
        }
    }

  // 一份购详情请求，成功后打开返回的链接
  final class DetailRequest {
    /**
     * Sends one GET for a coupon item's detail as soon as it is constructed; the object is not
     * reused. The response's "data" string opens in Liulanqi when it is longer than 10 characters.
     */
    int pageIndex = 0;
    String itemId;
      JSONArray goods;
      ApiResponseHandler request;

    String pageToken = "";
  /**
   * A null goods array becomes an empty one. The shared dialog is shown before the request and
   * dismissed first thing in onResult.
   */
  public DetailRequest(String id, JSONArray goods) {
          this.goods = goods;
          if (this.goods == null) {
              this.goods = new JSONArray();
          }
    itemId = id;
    pageIndex = 0;
    pageToken = "";
    progressDialog.show();
        // 显示加载指示器

        request = new ApiResponseHandler(new ApiResponseHandler.ResultCallback() {
                @Override
                public void onResult(JSONObject responses, int code) {
                    progressDialog.dismiss();
                    // Code 122 constructs the auth helper and opens nothing. Other codes read
                    // "data", and a missing key is caught and printed.
                    if (code == 122) {
                        new TaobaoAuthHelper(context);
                        return;
                    }
                    try {
                    String url = responses.getString("data");

                        // Only strings longer than 10 characters are treated as a link; shorter
                        // values, including an empty one, do nothing.
                        if (url.length() > 10) {
                            Intent intent = new Intent(context, Liulanqi.class);

                            intent.putExtra("biaoti", "");
                            intent.putExtra("zulian", 1);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                  }
                } catch (JSONException e) {
                        e.printStackTrace();
                  }
                }
            });

        // Parallel arrays that pair the name "token" with the current UserSession token, passed to
        // HttpRequest alongside the URL.
        String[] strings = {"token"
        };
        String[] strings1 = {UserSession.getToken()
        };
        // 设置请求参数

        String ur=    request.baseUrl +
        "/v1/app/bugGood/detail?id=" + id + "&timestamp=" + TimeUtil.currentTimestamp(2);
        // The signature from ImageUrlUtil.signQuery is appended to the full URL, id and timestamp
        // included, so both must be in place before signing.
        String ursign= ur+ImageUrlUtil.signQuery(ur);
        new HttpRequest
                (2, ursign, null, strings, strings1, "utf-8",
                        10 * 1000, 
                        request, "GET", true, "4");  }
    }
      // 一份购条目ViewHolder
      final class CouponViewHolder extends BaseHolder {

          private ImageView avatarView;

          private TextView titleView;

          JSONObject itemJson;

          String imageUrl;
          private TextView descView;
          View itemView;

          public CouponViewHolder(View inflate) {
              super(inflate);
              itemView = inflate;
              this.avatarView = (ImageView) itemView.findViewById(R.id.avater);
              this.titleView = (TextView) itemView.findViewById(R.id.biaoti);
              this.descView = (TextView) itemView.findViewById(R.id.daoqi);
          }

          /**
           * Binds a COUPON_TYPE row. imageUrl holds the raw "image" value of the last bind, so the
           * same image is not reloaded. The load uses the thumbnail300 form with mmrr as the GIF
           * placeholder.
           */
          @Override
          public final void bind(JSONObject couponJson, int position) {
              itemView.setTag(position);
              itemJson = couponJson;
              String image = couponJson.optString("image");
              if (imageUrl == null) {
                  imageUrl = null;
              }

              if (!image.equals(imageUrl)) {
                  String url = ImageUrlUtil.thumbnail300(image);
                  int drawableId = R.drawable.mmrr;
                  loadImageWithPlaceholder(url, avatarView, drawableId, drawableId);
              }
              imageUrl = image;
              // 设置标题文本
              titleView.setText(couponJson.optString("title"));
              descView.setText(couponJson.optString("desc"));

              // The handler reads itemJson, which each bind replaces, so a tap acts on the row
              // currently shown. Constructing DetailRequest starts the request; a missing "id" or
              // "goods" array throws first and nothing happens.
              itemView.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View clicked) {
                          try {
                              DetailRequest detailRequest = new DetailRequest(itemJson.getString("id"), itemJson.getJSONArray("goods"));
                          } catch (JSONException e) {
                              e.printStackTrace();
          }
      }
                  });

    }
      @Override
      public final void bind(Map<String, String> newPayload, int position) {
          itemView.setTag(position);
      }

  }

      /**
   * 计算凑单提示
   * @param unitPrice 单价
   * @param couponAmount 券金额
   * @param minSpend 最低消费
   * @return 需多件凑单时返回“拍N件”，否则返回空串
   */
  public static String formatCouponText(Double unitPrice, Double couponAmount, Double minSpend) {

    // A missing threshold (NaN) falls back to the coupon amount. Example: price 30, coupon 10 and
    // threshold 50 give 30 - 50 < 0; 50 / 30 truncates to 1, and the remainder of 20 adds one, so
    // the result is 拍2件.
    if (Double.isNaN(minSpend)) {
      minSpend = couponAmount;
    }
    // Any NaN reaching this subtraction makes price NaN, which fails the >= 0 test and so reaches
    // the counting branch.
    double price = unitPrice - minSpend;
    if (price >= 0) {
      return "";
    } else {
      // When the threshold exceeds the price, the count is the whole number of prices in the
      // threshold, plus one if there is a remainder. The fallback of 2 is reached only when that
      // comparison fails, as with a NaN unit price. Example: price 25 and threshold 50 give
      // exactly 2.
      int firstNum = 0;
      if (minSpend > unitPrice) {
        firstNum = (int) (minSpend / unitPrice);
      } else {
        firstNum = 2;
      }
      if (minSpend % unitPrice > 0) {
        firstNum = (firstNum + 1);
      }
      double price1x2 = (unitPrice * firstNum) - couponAmount;
      DecimalFormat df = new DecimalFormat("#0.0");
      df.format(price1x2);
      return "拍" + firstNum + "件";
    }
  }

    /**
     * 计算券后价文本
     * @param unitPrice 单价
     * @param couponAmount 券金额
     * @param minSpend 最低消费
     * @param goodMoney 单件券后价
     * @return 券后价字符串
     */
    public static String formatPriceText(Double unitPrice, Double couponAmount, Double minSpend,Double goodMoney) {

        // Uses the same piece count as formatCouponText. When one piece is enough it returns
        // goodMoney through String.valueOf, so 19.9 gives 19.9 and a missing value gives NaN.
        if (Double.isNaN(minSpend)) {
            minSpend = couponAmount;
        }
        double price = unitPrice - minSpend;
        if (price >= 0) {
            return String.valueOf(goodMoney);
        } else {
            int firstNum = 0;
            if (minSpend > unitPrice) {
                firstNum = (int) (minSpend / unitPrice);
            } else {
                firstNum = 2;
            }
            if (minSpend % unitPrice > 0) {
                firstNum = (firstNum + 1);
            }
            // The multi-piece price is the full price of all pieces minus one coupon, with one
            // decimal. Example: price 30, coupon 10 and threshold 50 need 2 pieces and give 60 -
            // 10 = 50.0.
            double price1x2 = (unitPrice * firstNum) - couponAmount;
            DecimalFormat df = new DecimalFormat("#0.0");
          String strnumm = df.format(price1x2);
            return String.valueOf(strnumm);
        }
    }

    @Override
    public final Okjingdongrongqi getChildContainer() {
        // Returns the selected item of the header page, or null before headerInfo is set.
        ProductTabPage header = headerInfo;
        if (header != null) {
            return header.selectedItem;
        }
        return null;
    }

    // 价格显示为“¥整数部分”加较小的小数部分
    public static Spanned formatPriceHtml(String price) {
        // Appending ".0.0" guarantees the text contains at least two dots before it is split.
        // parts[0] is shown at normal size and parts[1] after a dot inside small tags, and the yen
        // sign is wrapped in two small tags.
        String[] parts = StringUtil.splitBetween(price + ".0.0", ".");
        return Html.fromHtml("<small><small><a>\u00a5</a></small></small><a><a>" + parts[0] + "</a><small><a>." + parts[1]
                + "</a></small></a>");
    }

}
