/*
 * Adapts a list of JSON records into a RecyclerView home feed that mixes product cards, image
 * banners, fixed header blocks and a loading footer. Positions run through the committed items,
 * then the pending items, then one footer slot; the "hunhe" field of a committed item picks its
 * view type, and onCreateViewHolder maps that type to a holder. Each holder's bind reads its JSON
 * record, loads images through Universal Image Loader and wires clicks either to openUrl or to a
 * goods detail fetch. The footer, carousel, linear and container holders are built once in the
 * constructor and handed back for every request of their type.
 */
package com.lormemex.pinduoduo.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.shipei.BaseHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.shipei.ImageSize;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.okxiangqingpdd;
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
	 * The nested AdapterCallback interface declares no methods, so the callback field carries no
	 * operations here.
	 */
	public final class ProductFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public interface AdapterCallback {
		}

		/**
		 * When true, getItemCount reserves one extra slot after all items for the loading footer.
		 */
		boolean hasFooter = true;
		AdapterCallback callback;
		/**
		 * Chooses the product card layout: true gives type 0 (xblist21), false gives type -99
		 * (xblist22).
		 */
		public boolean hasContent = false;

		/**
		 * Cached display width in pixels, filled in on the first finished wide-image load and
		 * reused afterwards.
		 */
		int screenWidth = 0;

		Context context;
		/**
		 * Committed rows come first, and their "hunhe" field sets the view type; pendingItems rows
		 * follow them and are always shown as product cards.
		 */
		public List<JSONObject> items;
		public List<JSONObject> pendingItems;
		private LayoutInflater inflater;
		ImageLoader imageLoader;
		/**
		 * productOptions serves the product thumbnails, wideOptions the ImageViewHolder and
		 * banner-one images, and banner2Options and banner3Options the two- and three-image
		 * banners; banner1Options is built but not passed to any loader in this class.
		 */
		public DisplayImageOptions productOptions, wideOptions, banner1Options, banner2Options, banner3Options;

		/**
		 * Single holder instances that onCreateViewHolder returns each time their view type is
		 * asked for, so each of these rows has exactly one view.
		 */
		public LinearViewHolder linearHolder;
		public ContainerViewHolder containerHolder;
		LoadingViewHolder loadingHolder;
		public LunViewHolder lunHolder;
		ViewGroup footerParent;

		/**
		 * Measured display sizes keyed by image URI, written after a load finishes and read on
		 * later binds of the same URL.
		 */
		Map<String, ImageSize> imageSizes;

		LoadingDialog progressDialog;

	
	/**
	 * Uses one drawable for the loading, empty-URI and failure states, caches in memory and on
	 * disk, and decodes as ALPHA_8.
	 */
	private static DisplayImageOptions createOptions(int resId) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(resId);
		builder.showImageForEmptyUri(resId);
		builder.showImageOnFail(resId);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(false);
		builder.bitmapConfig(Bitmap.Config.ALPHA_8);
		DisplayImageOptions options = builder.build();
		return options;
	}
	public ProductFeedAdapter(Context c) {
		this.context = c;
		this.items = new ArrayList<>();
		this.pendingItems = new ArrayList<>();
		this.progressDialog = new LoadingDialog(this.context);
		this.progressDialog.setPrompt("获取资料中...");
		this.inflater = LayoutInflater.from(c);
		this.imageLoader = ImageLoader.getInstance();
		this.productOptions = createOptions(R.drawable.mmrr);
		
		// Same caching and decode settings as createOptions but with no placeholder drawables and
		// a plain bitmap displayer.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(false);
		builder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
		builder.bitmapConfig(Bitmap.Config.ALPHA_8);
		wideOptions = builder.build();

		this.banner1Options = createOptions(R.drawable.mmrr2);
		this.banner2Options = createOptions(R.drawable.mmrr3);

		this.banner3Options = createOptions(R.drawable.mmrr4);

		// footerParent has not been assigned at this point, so the footer view is inflated with no
		// parent; building this holder also sets loadingBar and loadingText.
		this.loadingHolder = new LoadingViewHolder(inflater.inflate(R.layout.jijvjiazai, this.footerParent, false));
		this.lunHolder = new LunViewHolder(inflater.inflate(R.layout.shouye_lun, null));

		
		// Both holders wrap a bare, empty LinearLayout; callers can add children through their
		// public container fields.
		this.linearHolder = new LinearViewHolder(new LinearLayout(this.context));
		this.containerHolder = new ContainerViewHolder(new LinearLayout(this.context));
		this.imageSizes = new HashMap<>();
	}
	 /**
	  * Switches the footer between VISIBLE and GONE, so a hidden footer takes no space even though
	  * it still holds a position.
	  */
	 public final void setLoading(boolean visible) {
		 if (visible) {
			 loadingHolder.itemView.setVisibility(View.VISIBLE);
		 } else {
			 loadingHolder.itemView.setVisibility(View.GONE);
		 }
	 }
		/**
		 * With 3 items, 2 pending items and the footer on, the count is 3 + 2 + 1 = 6.
		 */
		@Override
		public final int getItemCount() {
			if (hasFooter) {
				return items.size() + pendingItems.size() + 1;
			} else {
				return items.size() + pendingItems.size();
			}
		}

		/**
		 * Position items.size() + pendingItems.size() is always the footer (-13); for example,
		 * with 3 items and 2 pending, position 5 is the footer and positions 3 and 4 are product
		 * cards.
		 */
		@Override
		public final int getItemViewType(int position) {
			if (position == items.size() + pendingItems.size()) {
				return -13;
			} else if (position < items.size()) {
				// A missing "hunhe" reads as 0 through optInt, so plain records fall back to the
				// product layout; any other value is returned as the view type unchanged.
				if (items.get(position).optInt("hunhe") == 0) {
					if (this.hasContent) {
						return 0;
					} else {
						return -99;
					}
				} else {
					return items.get(position).optInt("hunhe");
				}
			} else {
				// Pending rows never carry their own type and follow hasContent alone.
				if (this.hasContent) {
					return 0;
				} else {
					return -99;
				}
			}
		}

		/**
		 * The footer is bound with a new empty JSONObject; pending rows are indexed after
		 * subtracting items.size(). Every holder here extends BaseHolder, so the cast holds for
		 * each type this adapter creates.
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
			if (position == items.size() + pendingItems.size()) {
				((BaseHolder)vh).bind(new JSONObject(), position);
			} else if (position < items.size()) {
				((BaseHolder)vh).bind(items.get(position), position);
			} else {
				((BaseHolder)vh).bind(pendingItems.get(position - items.size()), position);
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int vt) {
			RecyclerView.ViewHolder viewHolder;
			// Negative codes match the "hunhe" values taken from the data; the four shared holders
			// (-16, -13, -11, -1) are not inflated again on each call.
			switch (vt) {
				case -16: // container
					viewHolder = containerHolder;
					break;
				case -15: //zhu xin
					viewHolder = new ZhuXinViewHolder(inflater.inflate(R.layout.ok_zhu_xin, p, false));
					break;
				case -14: // image
					viewHolder = new ImageViewHolder(inflater.inflate(R.layout.shouye_tu, p, false));
					break;
				case -13: // footer
					viewHolder = loadingHolder;
					break;
				case -12: // image - simple
					viewHolder = new SimpleViewHolder(inflater.inflate(R.layout.shouye_tu4, p, false));
					break;
				case -11: // linear
					viewHolder = linearHolder;
					break;
				case -4: // banner3
					viewHolder = new BannerThreeViewHolder(inflater.inflate(R.layout.shouye_tu3, p, false));
					break;
				case -3: // banner2
					viewHolder = new BannerTwoViewHolder(inflater.inflate(R.layout.shouye_tu2, p, false));
					break;
				case -2: // banner1
					viewHolder = new BannerOneViewHolder(inflater.inflate(R.layout.shouye_tu, p, false));
					break;
				case -1: // 轮播
					viewHolder = lunHolder;
					break;
				case -99:
					viewHolder = new ProductViewHolder(inflater.inflate(R.layout.xblist22, p, false));
					break;
				case 0: // product
					viewHolder = new ProductViewHolder(inflater.inflate(R.layout.xblist21, p, false));
					break;
				// Any type without its own case, such as an unknown "hunhe" value, gets the
				// xblist21 product card.
				default:
					viewHolder = new ProductViewHolder(inflater.inflate(R.layout.xblist21, p, false));
					break;
			}
			return viewHolder;
		}
		public final void openUrl(String url) {
			try {
				if (url.startsWith("http")) {
					Intent i = new Intent(context, Liulanqi.class);
					i.putExtra("biaoti", "");
					i.putExtra("zulian", 1);
					i.putExtra("url", url);
					context.startActivity(i);
				} else {
					// The cast after startActivity needs context to be an Activity in order to
					// apply the fade transition.
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
					((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
		/**
		 * Assigned inside the LoadingViewHolder constructor, which runs during this adapter's
		 * constructor, so setFooterState can use both views once the adapter exists.
		 */
		public MaterialProgressBarx loadingBar;
		TextView loadingText;
		/**
		 * Shows one full-width image whose height is measured after its first load and remembered
		 * per URL.
		 */
		final class ImageViewHolder extends BaseHolder {
			View itemView;
			ScaleImageView image;
			public ImageViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				this.image = (ScaleImageView) itemView.findViewById(R.id.img);
			}

			@Override
			public final void bind(final JSONObject item, int index) {
				// The row's position is kept in the item view's tag.
				this.itemView.setTag(index);
				try {
					String imgSrc = item.getString("img");

					this.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (callback != null) {
								int aid = item.optInt("xvhao");

							}
						}
					});

					// find size
					ImageSize manualSize = null;
					// A URL that has already been measured takes the stored size; an unknown one
					// keeps manualSize null and uses auto-scaling.
					try {
						manualSize = imageSizes.get(imgSrc);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// With no stored size, the view fills the width, wraps its height and lets
					// ScaleImageView scale itself; with a stored size, autoScale is turned off and
					// the pixel size is set directly. The layout params are cast to
					// LinearLayout.LayoutParams, so the image must sit inside a LinearLayout.
					if (manualSize == null) {
						this.image.autoScale = true;
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.image.getLayoutParams();
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						this.image.setLayoutParams(params);
					} else {
						this.image.autoScale = false;
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.image.getLayoutParams();
						params.width = manualSize.width;
						params.height = manualSize.height;
						this.image.setLayoutParams(params);
					}

					// The image tag holds the URL last requested for this view; seeding it with ""
					// lets toString run on the first bind.
					if(this.image.getTag() == null){
						this.image.setTag("");
					}
					// The loader is only called when the URL differs from the tag, so rebinding
					// the same record does not reload the image.
					if (!this.image.getTag().toString().equals(imgSrc)) {
						ImageLoader.getInstance().displayImage(imgSrc, this.image, wideOptions, new com.c.a.b.f.LoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										int ww = 0, hh = 0;
										try {
											// The Activity cast is only needed the first time,
											// when the screen width is read from the default
											// display's metrics.
											if (screenWidth != 0) {
												ww = screenWidth;
											} else {
												DisplayMetrics metrics = new DisplayMetrics();
												((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
												screenWidth = metrics.widthPixels;
												ww = screenWidth;
											}
											// hh2 holds the bitmap's width and ww2 its height, so
											// the scaled height is height / width × screen width;
											// for a 540×270 bitmap on a 1080-pixel screen, hh =
											// (270 / 540) × 1080 = 540.
											int hh2 = loadedImage.getWidth();
											int ww2 = loadedImage.getHeight();
											hh = (int) ((ww2 / (double) hh2) * ww);
										} catch (Exception e) {
											e.printStackTrace();
											// a failed measurement stores a zero size
											ww = 0;
										}



										ImageSize size = new ImageSize();
										size.width = ww;
										size.height = hh;
										// Entries are keyed by the URI the loader reports, which
										// is the same string the next bind looks up.
										imageSizes.put(imageUri, size);
									}

									@Override
									public void onLoadingFailed(View view) {

									}
								}
						);
					}
					// The tag is updated even when no load was started, so it always holds the
					// latest URL.
					this.image.setTag(imgSrc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The carousel holder's bind only stores the position; its public lunContainer and image
		 * fields are left for callers to fill.
		 */
		public final class LunViewHolder extends BaseHolder {
			public View itemView;
			public LinearLayout lunContainer;
			public ScaleImageView image;
			public LunViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				lunContainer = (LinearLayout) this.itemView.findViewById(R.id.lun);
				 image = (ScaleImageView) this.itemView.findViewById(R.id.img);
			}

			@Override
			public final void bind(final JSONObject item, int index) {
				this.itemView.setTag(index);


			}
		}

		/**
		 * Fills a product card from the record's good_* fields and, on tap, fetches the goods
		 * detail before opening the detail screen.
		 */
		final class ProductViewHolder extends BaseHolder {
			View itemView;
			private ImageView avatarView;
			private TextView titleView, finalPriceView,couponView , brokerageView,yuanPriceView,
					yuexiaoView;

			View lsView,jianrantingBjView, videoView, quanBjView;
			public ProductViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				avatarView = (ImageView) itemView.findViewById(R.id.avater);
				titleView = (TextView) itemView.findViewById(R.id.biaoti);
				finalPriceView = (TextView) itemView.findViewById(R.id.xianjia);
				couponView = (TextView) itemView.findViewById(R.id.xianjia3);
				brokerageView = (TextView) itemView.findViewById(R.id.jrt_yjjfs);
				yuanPriceView = (TextView) itemView.findViewById(R.id.yuanjia);
				yuexiaoView = (TextView) itemView.findViewById(R.id.yuexiao);

				lsView = itemView.findViewById(R.id.ls);
				jianrantingBjView = itemView.findViewById(R.id.jrt_yjjfs_bj);
				videoView = itemView.findViewById(R.id.view_detail_head_item_videoIv);
				quanBjView = itemView.findViewById(R.id.quan_bj);

			}

			@Override
			public final void bind(final JSONObject item, int index) {
				this.itemView.setTag(index);


				// The video marker shows only when "good_vid" is a non-empty string.
				if (item.optString("good_vid").length() > 0) {
					videoView.setVisibility(View.VISIBLE);
				} else {
					videoView.setVisibility(View.GONE);
				}
				String productAvatarUrl = item.optString("good_main_image");
				// The same URL-in-tag check as the image rows keeps the thumbnail from reloading
				// when the product is unchanged.
				if(this.avatarView.getTag() == null){
					this.avatarView.setTag("");
				}

				// The tag holds the raw "good_main_image" URL, while the request goes out for the
				// URL from ImageUrlUtil.thumbnail300.
				if(!productAvatarUrl.equals(this.avatarView.getTag().toString())){
					imageLoader.displayImage(ImageUrlUtil.thumbnail300(productAvatarUrl), avatarView, productOptions);
				}
				this.avatarView.setTag(productAvatarUrl);

				// The sold count uses "good_moth_amount" when that key exists and otherwise falls
				// back to "moth_amount", which shows as an empty string if it is missing.
				yuanPriceView.setText("原价¥" + item.optString("good_price"));//原价
				yuexiaoView.setText("已售" + (item.has("good_moth_amount") ? item.optString("good_moth_amount") :
						(item.optString("moth_amount"))));
				String keyword = item.optString("good_title");
				// The title is parsed as HTML, and each img tag's src must be a numeric drawable
				// resource id, which is loaded at its intrinsic size.
				titleView.setText(Html.fromHtml(keyword,new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {

						// The src must parse as an int; only a missing resource is caught below,
						// and in that case the image is returned as null.
						int id = Integer.parseInt(source);
						Drawable drawable;

						try {
							drawable = ContextCompat.getDrawable(context, id);
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
							drawable = null;
						}

						return drawable;

					}
				}, null));
				// The brokerage badge shows only when the key exists, and its value is printed as
				// a double, for example "¥1.5".
				if(!item.has("good_brokerage")){
					jianrantingBjView.setVisibility(View.GONE);
				}else{
					double jiaRanTingJfs = item.optDouble("good_brokerage");
					jianrantingBjView.setVisibility(View.VISIBLE);
					brokerageView.setText("¥" +String.valueOf(jiaRanTingJfs) );
				}

				// optDouble gives NaN when "good_price_last_coupon" is missing, and the value is
				// printed as the default double string.
				double finalPrice = item.optDouble("good_price_last_coupon");
				finalPriceView.setText(finalPrice+"");

				// "#0.0" rounds to one decimal: 3.46 becomes "3.5" and 0.04 becomes "0.0".
				DecimalFormat df = new DecimalFormat("#0.0");

				// A missing coupon reads as 0, so the text starts as "0.0".
				String qUanMountStr = item.optDouble("coupon_price",0)+"";
				try {
					double qUanMount = Double.parseDouble(qUanMountStr);
					qUanMountStr = df.format(qUanMount);
					qUanMountStr = StringUtil.replace(qUanMountStr, ".0", "");
					// The badge is hidden whenever the formatted amount is zero, so coupons below
					// 0.05 are hidden as well as missing ones.
					if(Double.parseDouble(qUanMountStr)==0){
						quanBjView.setVisibility(View.GONE);
					}else {
						quanBjView.setVisibility(View.VISIBLE);
					}
					couponView.setText(qUanMountStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					quanBjView.setVisibility(View.GONE);
				}

				// Each tap builds a new fetcher callback; only onDetailLoaded acts, closing the
				// dialog and passing the detail JSON as "json2" to the okxiangqingpdd screen.
				this.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						PinduoduoGoodsFetcher.GoodsFetcherCallback callback = new PinduoduoGoodsFetcher.GoodsFetcherCallback() {
							@Override
							public void onListLoaded(JSONArray payload) {

							}

							@Override
							public void onDetailLoaded(JSONObject json) {
								progressDialog.dismiss();
								Intent intent = new Intent(context, okxiangqingpdd.class);
								intent.putExtra("json2",json.toString());
								context.startActivity(intent);
							}
						};

						// productLoader is replaced on every tap, so it always refers to the most
						// recent fetch.
						productLoader = new PinduoduoGoodsFetcher(callback);
						try {
							productLoader.fetchDetail(item.getString("good_item_id"));
							// The dialog is shown only after fetchDetail returns; a missing
							// "good_item_id" throws before either call, so no dialog appears.
							progressDialog.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

		}
		/**
		 * Holds the fetcher started by the most recent product tap.
		 */
		PinduoduoGoodsFetcher productLoader;

		/**
		 * Shows the first adv of the first map in a full-width image, loaded with wideOptions.
		 */
		final class BannerOneViewHolder extends BaseHolder {
			View itemView;
			ScaleImageView image;
			public BannerOneViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;

				this.image = (ScaleImageView) itemView.findViewById(R.id.img);
			}

			@Override
			public final void bind(final JSONObject item, int index) {
				this.itemView.setTag(index);


				try {
					// Any missing link in the maps[0].advs[0] path throws JSONException, which is
					// printed and skips the image update.
					String imgSrc = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
					if(this.image.getTag() == null){
						this.image.setTag("");
					}
					if (!this.image.getTag().toString().equals(imgSrc)) {
						ImageLoader.getInstance().displayImage(imgSrc, this.image, wideOptions);
					}
					this.image.setTag(imgSrc);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The listener is set even if the image part failed; its own lookups are wrapped
				// in a try, so bad data only prints a trace.
				this.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String id = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("good_id");
							String quanid = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("quan_id");
							String href = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
							if (id.length() > 0) {
								openUrl("xslsp://xslsp?spid=" + id + "&qhjid=" + quanid);
							} else {
								openUrl(href);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

		/**
		 * Shows advs 0 and 1 of the first map side by side, loaded with banner2Options.
		 */
		final class BannerTwoViewHolder extends BaseHolder {
			View itemView;
			ScaleImageView image1, image2;
			public BannerTwoViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				this.image1 = (ScaleImageView) itemView.findViewById(R.id.img);
				this.image2 = (ScaleImageView) itemView.findViewById(R.id.img2);
			}

			@Override
			public final void bind(final JSONObject item, int index) {
				this.itemView.setTag(index);


				try {
					String imgSrc1 = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
					if(this.image1.getTag() == null){
						this.image1.setTag("");
					}
					if (!this.image1.getTag().toString().equals(imgSrc1)) {
						ImageLoader.getInstance().displayImage(imgSrc1, this.image1, banner2Options);
					}
					this.image1.setTag(imgSrc1);

					// If the record has only one adv, this lookup throws and the second image
					// keeps whatever it showed before.
					String imgSrc2 = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
					if(this.image2.getTag() == null){
						this.image2.setTag("");
					}
					if (!this.image2.getTag().toString().equals(imgSrc2)) {
						ImageLoader.getInstance().displayImage(imgSrc2, this.image2, banner2Options);
					}
					this.image2.setTag(imgSrc2);
				} catch (JSONException e) {
					e.printStackTrace();
				}


				// Each image opens its own adv with the same good_id-or-jump_url rule as the
				// single banner.
				this.image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
						String id = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("good_id");
						String quanid = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("quan_id");
						String href = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
						if (id.length() > 0) {
							openUrl("xslsp://xslsp?spid=" + id + "&qhjid=" + quanid);
						} else {
							openUrl(href);
						}
						} catch (Exception e) { e.printStackTrace(); }
					}
				});
				this.image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
						String id = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).optString("good_id");
						String quanid = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).optString("quan_id");
						String href = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");
						if (id.length() > 0) {
							openUrl("xslsp://xslsp?spid=" + id + "&qhjid=" + quanid);
						} else {
							openUrl(href);
						}
						} catch (Exception e) { e.printStackTrace(); }
					}
				});

			}
		}
		/**
		 * The three-image form of the same pattern, reading advs 0 to 2 with banner3Options; a
		 * failure on any index skips the images after it.
		 */
		final class BannerThreeViewHolder extends BaseHolder {
			View itemView;
			ScaleImageView image1, image2, image3;
			public BannerThreeViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				this.image1 = (ScaleImageView) itemView.findViewById(R.id.img);
				this.image2 = (ScaleImageView) itemView.findViewById(R.id.img2);
				this.image3 = (ScaleImageView) itemView.findViewById(R.id.img3);
			}

			@Override
			public final void bind(final JSONObject item, int index) {
				this.itemView.setTag(index);





				try {
					String imgSrc1 = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
					if(this.image1.getTag() == null){
						this.image1.setTag("");
					}
					if (!this.image1.getTag().toString().equals(imgSrc1)) {
						ImageLoader.getInstance().displayImage(imgSrc1, this.image1, banner3Options);
					}
					this.image1.setTag(imgSrc1);

					String imgSrc2 = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
					if(this.image2.getTag() == null){
						this.image2.setTag("");
					}
					if (!this.image2.getTag().toString().equals(imgSrc2)) {
						ImageLoader.getInstance().displayImage(imgSrc2, this.image2, banner3Options);
					}
					this.image2.setTag(imgSrc2);

					// The third adv is read only after the first two succeed.
					String imgSrc3 = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("img_url");
					if(this.image3.getTag() == null){
						this.image3.setTag("");
					}
					if (!this.image3.getTag().toString().equals(imgSrc3)) {
						ImageLoader.getInstance().displayImage(imgSrc3, this.image3, banner3Options);
					}
					this.image3.setTag(imgSrc3);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				this.image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
						String id = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("good_id");
						String quanid = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("quan_id");
						String href = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
						if (id.length() > 0) {
							openUrl("xslsp://xslsp?spid=" + id + "&qhjid=" + quanid);
						} else {
							openUrl(href);
						}
						} catch (Exception e) { e.printStackTrace(); }

					}
				});
				this.image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
						String id = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).optString("good_id");
						String quanid = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).optString("quan_id");
						String href = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");
						if (id.length() > 0) {
							openUrl("xslsp://xslsp?spid=" + id + "&qhjid=" + quanid);
						} else {
							openUrl(href);
						}
						} catch (Exception e) { e.printStackTrace(); }

					}
				});
				this.image3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
						String id = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).optString("good_id");
						String quanid = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).optString("quan_id");
						String href = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("jump_url");
						if (id.length() > 0) {
							openUrl("xslsp://xslsp?spid=" + id + "&qhjid=" + quanid);
						} else {
							openUrl(href);
						}
						} catch (Exception e) { e.printStackTrace(); }

					}
				});
			}
		}

		/**
		 * Looks up eight fixed child views from ok_zhu_xin; bind only stores the position and does
		 * not touch them.
		 */
		final class ZhuXinViewHolder extends BaseHolder {
			View itemView;
			View zhuXin1,zhuXin2,zhuXin3,zhuXin4,zhuXin5,zhuXin6,zhuXin7,zhuXin8;

			public ZhuXinViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;

				zhuXin1 = this.itemView.findViewById(R.id.zhu_xin1);
				zhuXin2 = this.itemView.findViewById(R.id.zhu_xin2);
				zhuXin3 = this.itemView.findViewById(R.id.zhu_xin3);
				zhuXin4 = this.itemView.findViewById(R.id.zhu_xin4);
				zhuXin5 = this.itemView.findViewById(R.id.zhu_xin5);
				zhuXin6 = this.itemView.findViewById(R.id.zhu_xin6);
				zhuXin7 = this.itemView.findViewById(R.id.zhu_xin7);
				zhuXin8 = this.itemView.findViewById(R.id.zhu_xin8);


			}

			@Override
			public final void bind(final JSONObject item, int index) {
				this.itemView.setTag(index);

			}
		}

	
		/**
		 * The holder for type -12 only stores its position, so its layout shows as inflated.
		 */
		final class SimpleViewHolder extends BaseHolder {
			View itemView;
			public SimpleViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
			}

			@Override
			public final void bind(final JSONObject item, int index) {
				this.itemView.setTag(index);

			}
		}
		/**
		 * Wraps the shared LinearLayout built in the constructor; bind tags the container with its
		 * position.
		 */
		public final class LinearViewHolder extends BaseHolder {
			public LinearLayout container;
			public LinearViewHolder(View itemView) {
				super(itemView);
				container = (LinearLayout) itemView;
			}

			@Override
			public final void bind(final JSONObject item, int index) {
				this.container.setTag(index);
			}
		}

		
		/**
		 * Same as LinearViewHolder but for type -16, backed by the second shared LinearLayout.
		 */
		public final class ContainerViewHolder extends BaseHolder {
			public LinearLayout container;
			public ContainerViewHolder(View itemView) {
				super(itemView);
				container = (LinearLayout) itemView;
			}

			@Override
			public final void bind(final JSONObject item, int index) {
				this.container.setTag(index);


			}
		}
		/**
		 * Builds the single footer view and publishes its progress bar and text to the adapter
		 * fields.
		 */
		final class LoadingViewHolder extends BaseHolder {
			public View itemView;
			public LoadingViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;

				// These adapter-level fields are what setFooterState changes later.
				loadingBar = ((MaterialProgressBarx) this.itemView.findViewById(R.id.jrt_loading_icon));
				loadingText = ((TextView) this.itemView.findViewById(R.id.jrt_jiazaitishi));
			}

			@Override
			public final void bind(final JSONObject item, int index) {
				this.itemView.setTag(index);

			}
		}
		/**
		 * Shows the spinner with "加载中..." while more pages may come, or hides it and shows
		 * "没有更多宝贝了" when the list is finished.
		 */
		public final void setFooterState(boolean hasMore) {
			if (hasMore) {
				loadingBar.setVisibility(View.VISIBLE);
				loadingText.setText("　加载中...　　　");
			} else {
				loadingBar.setVisibility(View.GONE);
				loadingText.setText("没有更多宝贝了");
			}
		}
		/**
		 * Marks every position, footer included, as changed, so each visible row is bound again.
		 */
		public final void refresh() {
			notifyItemRangeChanged(0, this.getItemCount());
		}
	}
