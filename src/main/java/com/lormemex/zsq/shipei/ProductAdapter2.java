/*
 * Feeds a RecyclerView from a list of JSONObject rows. Each row is shown by one of four holders,
 * chosen from the row's own fields: a product card, a six-slot navigation grid, an empty
 * placeholder, or the header page supplied from outside. getItemViewType maps a row to a view
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the row to
 * that holder's bind. Product taps fetch item detail through GoodsRequest while a shared loading
 * dialog is shown; navigation taps open Activityjkjby2 using the slot's JSON. Images go through
 * the Universal Image Loader singleton, and each image view's tag remembers its last URL so a
 * rebind with the same URL does not reload.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.jingdong.huadong.BaseListAdapter;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.jingdong.huadong.ProductTabPage;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.im.EmojiHelper;
import com.evlenia.bwe.Activityjkjby2;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.evlenia.bwe.okxiangqing;
import com.valbevan.Yinying.ScaleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductAdapter2 extends BaseListAdapter {

	// 常量定义
	private static final int TYPE_PLACEHOLDER = -20; // 占位
	private static final int TYPE_NAVIGATION = -21;// 金刚位

	/**
	 * Rows of this type are shown by the shared header instance, so header must be assigned before
	 * such a row is created.
	 */
	private static final int TYPE_HEADER = -78;

	// 数据相关
	public List<JSONObject> items;
	public boolean isLoading = false;

	int pageIndex = 0;

	/**
	 * Both option sets come from buildImageOptions: placeholderOptions shows R.drawable.mmrr while
	 * loading, for an empty URI and on failure, and errorOptions does the same with mmrr2.
	 */
	public DisplayImageOptions placeholderOptions;
	public DisplayImageOptions errorOptions;
	// 头布局
	public ProductTabPage header;

	Context context;
	LoadingDialog loadingDialog;
	public LayoutInflater inflater;
	ImageLoader imageLoader;

	/**
	 * Requires header to be assigned first; with a null header this throws NullPointerException.
	 */
	@Override
	public Okjingdongrongqi getChildContainer() {
		return this.header.selectedItem;
	};

	/**
	 * One drawable covers the loading, empty-URI and failed states; decoded bitmaps are cached in
	 * memory and on disk, EXIF orientation is ignored, and ALPHA_8 is requested as the decode
	 * config.
	 */
	private static DisplayImageOptions buildImageOptions(int imageRes) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(imageRes);
		builder.showImageForEmptyUri(imageRes);
		builder.showImageOnFail(imageRes);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(false);
		return builder.bitmapConfig(Bitmap.Config.ALPHA_8).build();
	}

	/**
	 * Creates the loading dialog with an empty prompt; it is shown on a product tap and dismissed
	 * in the detail callback. items starts empty, so the list shows nothing until rows are added.
	 */
	public ProductAdapter2(Context context) {

		this.context = context;
		items = new ArrayList<JSONObject>();
		loadingDialog = new LoadingDialog(this.context);
		loadingDialog.setPrompt("");

		inflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		placeholderOptions = buildImageOptions(R.drawable.mmrr);
		errorOptions = buildImageOptions(R.drawable.mmrr2);

	}

	@Override
	public int getItemCount() {
		return this.items.size();

	}

	/**
	 * A row whose hunhe is missing or null uses its type, with 0 mapped to -99 (optInt also reads
	 * a missing type as 0); otherwise hunhe wins. Example: {type:0} gives -99, {type:-21} gives
	 * the navigation type, and {hunhe:-20,type:-21} gives the placeholder.
	 */
	@Override
	public int getItemViewType(int position) {

		if (this.items.get(position).isNull("hunhe")) {
			if (this.items.get(position).optInt("type") == 0) {
				return -99;
			} else {
				return this.items.get(position).optInt("type");
			}
		} else {
			return this.items.get(position).optInt("hunhe");
		}

	}

	/**
	 * Every holder returned by onCreateViewHolder, the header included, is cast to BaseHolder
	 * here.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((BaseHolder) holder).bind(this.items.get(position), position);

	}

	/**
	 * -21 and -20 get their own layouts; among all other types only -78 returns the shared header
	 * instead of inflating, and everything else, -99 included, becomes a product card.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		View view;
		switch (viewType) {

		case TYPE_NAVIGATION:
			view = this.inflater.inflate(R.layout.list_jkj_1, parent, false);
			return new NavigationViewHolder(view);

		case TYPE_PLACEHOLDER:
			view = this.inflater.inflate(R.layout.list_zhanwei, parent, false);
			return new PlaceholderViewHolder(view);
		default:

			if (viewType == TYPE_HEADER) {

				return this.header;

			}

			return new ProductViewHolder(this.inflater.inflate(
					R.layout.xblist22_taojin, parent, false));

		}

	}

	/**
	 * The tag holds the last URL requested for this view; a null tag is first replaced with an
	 * empty string so toString() cannot fail. The tag is updated to the new URL whether or not a
	 * display was started.
	 */
	public static void loadImage(final String url, ImageView avatar, int iconid) {

		if (avatar.getTag() == null) {
			avatar.setTag("");
		}
		if (avatar.getTag().toString().equals(url) == false) {
			// 为什么要比较avatar.getTag().toString().equals(url)==false的地方
			// ，因为如果这个url与上个一样，listview就没有必要刷新这个size了
			// ，如果不这么做，会反复的刷新图片（在刷新数据的时候）
			ImageLoader.getInstance().displayImage(url, avatar, application.buildImageOptions(iconid));

		}

		avatar.setTag(url);

	}

	/**
	 * Kept at adapter level, so each product tap replaces the request from the previous tap.
	 */
	GoodsRequest productRequest;

	/**
	 * Product card bound from a JSONObject; the Map overload only records the position in the view
	 * tag.
	 */
	final class ProductViewHolder extends BaseHolder {
		private ImageView avatarView;
		private TextView titleView;
		private TextView xianjiaView;
		private TextView dianpuView;
		private TextView jinbiview;
		private TextView yuanjiaview;
		private TextView yuexiaoview;
		private TextView duihuanview;
		View ivv;

		public ProductViewHolder(View view) {
			super(view);

			ivv = view;
			avatarView = (ImageView) view.findViewById(R.id.avater);
			titleView = (TextView) view.findViewById(R.id.biaoti);
			xianjiaView = (TextView) view.findViewById(R.id.xianjia);
			dianpuView = (TextView) view.findViewById(R.id.dianpu);
			jinbiview = (TextView) view.findViewById(R.id.jinbi);
			yuanjiaview = (TextView) view.findViewById(R.id.yuanjia);
			yuexiaoview = (TextView) view.findViewById(R.id.yuexiao);
			duihuanview = (TextView) view.findViewById(R.id.duihuan);

		}

		@Override
		public void bind(Map<String, String> product, int position) {

			ivv.setTag(position);

		}

		@Override
		public void bind(final JSONObject product, int position) {

			ivv.setTag(position);

			// The tag keeps the raw activityPicUrl while the loader is given its thumbnail300
			// form, so the comparison is made against the raw value.
			String url = product.optString("activityPicUrl");
			if (avatarView.getTag() == null) {
				avatarView.setTag("");
			}
			if (url.equals(avatarView.getTag().toString()) == false) {
				// 如果这个url与上个一样，就没有必要重新加载图片
				imageLoader.displayImage(ImageUrlUtil.thumbnail300(url), avatarView, placeholderOptions);
			}

			avatarView.setTag(url);

			// Both branches show the title; only postFree rows go through EmojiHelper.
			if (!product.optBoolean("postFree")) {

				
				titleView.setText(product.optString("title"));
			}else{
				String title="";
				title+=product.optString("title");
				EmojiHelper.setEmojiText(titleView, title);
			}
			
			
			
			dianpuView.setText(product.optString("shopName"));

			// Text fields are copied straight from the row: coinRate gets a percent sign appended,
			// so 15 shows as 15%, and currentSellOut is prefixed with two spaces.
			xianjiaView.setText(product.optString("coinShowPrice"));
			String message = "" + product.optString("decreaseCoin")
					+ "";

			EmojiHelper.setEmojiText(this.jinbiview, message);

			yuanjiaview.setText("" + product.optString("discountPrice"));

			yuexiaoview.setText("  " + product.optString("currentSellOut") + "");
			duihuanview.setText(""+product.optString("coinRate")+"%");
			
			

			ivv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A new request and callback are built on every tap; the callback dismisses
					// the dialog in both of its outcomes.
					productRequest = new GoodsRequest(
							new GoodsRequest.GoodsCallback() {
								@Override
								public void onGoodDetail(JSONObject product2,
										int state) {

									// State 122 leads to a TaobaoAuthHelper being constructed with
									// the context; any other state passes the returned detail JSON
									// as text under json2 to okxiangqing.
									if (state == 122) {

										loadingDialog.dismiss();

										new TaobaoAuthHelper(
												context);

									} else {

										loadingDialog.dismiss();
										Intent intent = new Intent(
												context,
												okxiangqing.class);

										intent.putExtra(
												"json2",
												product2
														.toString());
										context.startActivity(intent);

									}
								}

								@Override
								public void onImagesLoaded(List<String> list) {
								}

								@Override
								public void onGoodsLoaded(JSONArray array) {
								}
							});

					// getString throws when itemId is missing, before requestGoodDetail is called,
					// so no request is made and show() is skipped, leaving the dialog hidden.
					try {
						productRequest.requestGoodDetail(
								product.getString("itemId"),"");
						loadingDialog.show();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Holder for rows of type -20; binding only stores the position in the view tag.
	 */
	final class PlaceholderViewHolder extends BaseHolder {
		View iv;

		public PlaceholderViewHolder(View itemView) {
			super(itemView);
			iv = itemView;
		}

		@Override
		public void bind(Map<String, String> product, int position) {
			iv.setTag(position);
		}

		@Override
		public void bind(final JSONObject product, int position) {
			iv.setTag(position);
		}
	}

	/**
	 * Holds six slots, each made of an image, a title, a subtitle and a clickable layout; the four
	 * lists keep them in the same order so index i addresses one slot across all of them.
	 */
	final class NavigationViewHolder extends BaseHolder {
		View iv;

		// 控件列表
		ScaleImageView image1, image4;
		ImageView image2, image3;
		ImageView image5, image6;

		OkJianbianTextView titleText1, titleText2, titleText3;
		OkJianbianTextView titleText4, titleText5;
		OkJianbianTextView titleText6;

		OkJianbianTextView subtitleText1, subtitleText2, subtitleText3;
		OkJianbianTextView subtitleText4, subtitleText5, subtitleText6;

		RelativeLayout navLayout1, navLayout2, navLayout3, navLayout4, navLayout5, navLayout6;

		// 控件数组
		List<ImageView> imageViews;
		List<OkJianbianTextView> titleTexts;
		List<OkJianbianTextView> subtitleTexts;
		List<RelativeLayout> navLayouts;

		// 记录上次加载的JSON
		String lastNavJson = "";

		public NavigationViewHolder(View itemView) {
			super(itemView);
			iv = itemView;

			// 初始化控件
			image1 = (ScaleImageView) iv.findViewById(R.id.img1);
			image2 = (ImageView) iv.findViewById(R.id.img2);
			image3 = (ImageView) iv.findViewById(R.id.img3);
			image4 = (ScaleImageView) iv.findViewById(R.id.img4);
			image5 = (ImageView) iv.findViewById(R.id.img5);
			image6 = (ImageView) iv.findViewById(R.id.img6);

			titleText1 = (OkJianbianTextView) iv.findViewById(R.id.biaoti1);
			titleText2 = (OkJianbianTextView) iv.findViewById(R.id.biaoti2);
			titleText3 = (OkJianbianTextView) iv.findViewById(R.id.biaoti3);
			titleText4 = (OkJianbianTextView) iv.findViewById(R.id.biaoti4);
			titleText5 = (OkJianbianTextView) iv.findViewById(R.id.biaoti5);
			titleText6 = (OkJianbianTextView) iv.findViewById(R.id.biaoti6);

			subtitleText1 = (OkJianbianTextView) iv.findViewById(R.id.xiaobiao1);
			subtitleText2 = (OkJianbianTextView) iv.findViewById(R.id.xiaobiao2);
			subtitleText3 = (OkJianbianTextView) iv.findViewById(R.id.xiaobiao3);
			subtitleText4 = (OkJianbianTextView) iv.findViewById(R.id.xiaobiao4);
			subtitleText5 = (OkJianbianTextView) iv.findViewById(R.id.xiaobiao5);
			subtitleText6 = (OkJianbianTextView) iv.findViewById(R.id.xiaobiao6);

			navLayout1 = (RelativeLayout) iv.findViewById(R.id.bj1);
			navLayout2 = (RelativeLayout) iv.findViewById(R.id.bj2);
			navLayout3 = (RelativeLayout) iv.findViewById(R.id.bj3);
			navLayout4 = (RelativeLayout) iv.findViewById(R.id.bj4);
			navLayout5 = (RelativeLayout) iv.findViewById(R.id.bj5);
			navLayout6 = (RelativeLayout) iv.findViewById(R.id.bj6);

			// 添加到数组中便于循环操作
			imageViews = new ArrayList<ImageView>();
			titleTexts = new ArrayList<OkJianbianTextView>();
			subtitleTexts = new ArrayList<OkJianbianTextView>();
			navLayouts = new ArrayList<RelativeLayout>();

			imageViews.add(image1);
			imageViews.add(image2);
			imageViews.add(image3);
			imageViews.add(image4);
			imageViews.add(image5);
			imageViews.add(image6);

			titleTexts.add(titleText1);
			titleTexts.add(titleText2);
			titleTexts.add(titleText3);
			titleTexts.add(titleText4);
			titleTexts.add(titleText5);
			titleTexts.add(titleText6);

			subtitleTexts.add(subtitleText1);
			subtitleTexts.add(subtitleText2);
			subtitleTexts.add(subtitleText3);
			subtitleTexts.add(subtitleText4);
			subtitleTexts.add(subtitleText5);
			subtitleTexts.add(subtitleText6);

			navLayouts.add(navLayout1);
			navLayouts.add(navLayout2);
			navLayouts.add(navLayout3);
			navLayouts.add(navLayout4);
			navLayouts.add(navLayout5);
			navLayouts.add(navLayout6);
		}

		@Override
		public void bind(Map<String, String> product, int position) {
			iv.setTag(position);
		}

		@Override
		public void bind(final JSONObject product, int position) {
			iv.setTag(position);
			
			try {
				// A missing navigation array throws JSONException, caught below, so no slot is
				// touched and lastNavJson keeps its previous value.
				JSONArray navList = product.getJSONArray("navigation");
				
				// 检查是否需要更新数据
				if (!lastNavJson.equals(product.toString())) {
					
					// Entries past the six slots have no views, and are not shown.
					for (int i = 0; i < navList.length() && i < navLayouts.size(); i++) {
						JSONObject item = navList.getJSONObject(i);
						
						// Color.parseColor throws on a missing or malformed colour; this catch
						// lets the image and click setup for the slot still run, but any text or
						// colour after the failing call stays unset. Example: a bad
						// title_color_end leaves the title text set and the subtitle untouched.
						try {
							// 设置标题文字和颜色
							titleTexts.get(i).setText(item.optString("title"));
							titleTexts.get(i).setColors(
									Color.parseColor(item.optString("title_color_start")),
									Color.parseColor(item.optString("title_color_end"))
							);
							
							// 设置副标题文字和颜色
							subtitleTexts.get(i).setText(item.optString("subtitle"));
							subtitleTexts.get(i).setColors(
									Color.parseColor(item.optString("subtitle_color_start")),
									Color.parseColor(item.optString("subtitle_color_end"))
							);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// 加载图标图片
						int defaultIcon = (i == 0 || i == 3) ? R.drawable.mmrr5 : R.drawable.mmrr;
						loadImage(item.optString("image"), imageViews.get(i), defaultIcon);
						
						// 设置跳转标签和监听器
						navLayouts.get(i).setTag(item.toString());
						navLayouts.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getTag() != null) {
									String tag = (String) v.getTag();
									try {
										JSONObject jsonTemp = new JSONObject(tag);
										
										Intent intent = new Intent(context, Activityjkjby2.class);
										intent.putExtra("biaoti", jsonTemp.optString("title"));
										// jump_value is URL-decoded as UTF-8 before going out as
										// leibing, alongside the title as biaoti.
										intent.putExtra("leibing", com.lormemex.zsqdlb.util.UrlUtil.decode(
												jsonTemp.optString("jump_value"), "utf-8"));
										
										context.startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					}
				}
				
				// 更新记录的JSON
				lastNavJson = navList.toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
