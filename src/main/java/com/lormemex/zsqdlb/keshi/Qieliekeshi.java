/*
 * A clickable tab item with a title, a price label and two stacked images: mainImage shows in the
 * selected state and jumpImage in the unselected one. bind reads colors, the title, an optional
 * size and two image URLs from JSON and passes them to setData, which starts both image loads.
 * switchImage then flips visibility and title color and retries any load that has not completed. A
 * click opens the subtitle link through TradeNavigator.routeUrl when one is set; otherwise it
 * reports position to the TabSelectListener.
 */
package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.d.a.DensityUtil;
import com.lormemex.zsq.trade.TradeNavigator;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;

import org.json.JSONException;
import org.json.JSONObject;

public class Qieliekeshi extends LinearLayout {

	Context context;

	String subtitle = "";
	public ImageView mainImage;
	public ImageView jumpImage;
	TextView titleText;
	TextView priceText;

	RelativeLayout imageContainer;
	int colorOn;
	int colorOff;
	/**
	 * Only a completed load sets this true, and switchImage reloads the image while it is false.
	 */
	boolean imageLoaded;
	boolean jumpImageLoaded;
	int position = 0;
	JSONObject data;
	/**
	 * True after setLocalImages, which stops switchImage from loading URLs over the resource
	 * images.
	 */
	boolean useLocalImage;
	String imageUrl;
	
	public ImageView badgeImage;

	int containerWidth;
	int containerHeight;
	int defaultWidth;
	int defaultHeight;

	String jumpUrl;
	TabSelectListener clickListener;

	public Qieliekeshi(Context context) {
		super(context);

		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.ok_qie_dibu, this, true);
		imageContainer = (RelativeLayout) findViewById(R.id.imgk);
		mainImage = (ImageView) findViewById(R.id.img);


		jumpImage = (ImageView) findViewById(R.id.img2);

		badgeImage = (ImageView) findViewById(R.id.jibu_img);

		titleText = (TextView) findViewById(R.id.text);
		Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "BigYoungBoldGB.TTF");
		titleText.setTypeface(fontFace);

		priceText = (TextView) findViewById(R.id.yuan);

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (subtitle.length() > 0) {
					TradeNavigator.routeUrl(subtitle, getContext());
				} else {
					if (clickListener != null) {
						clickListener.setCurrentTab(position);
					}
				}

			}
		});
	}

	/**
	 * 绑定数据
	 * 
	 * @param data
	 */
	public void bind(JSONObject data) {
		// Starting from an empty object lets the first bind of any non-empty data pass the
		// comparison below.
		if (this.data == null) {
			this.data = new JSONObject();
		}
		// Data is compared by the hash of its JSON text, so binding the same content again does
		// nothing.
		if (this.data.toString().hashCode() != data.toString().hashCode()) {
			this.data = data;

			int c1 = 0xffcccccc;
			int c2 = 0xffcccccc;

			try {
				// Cleared first so a previous item's link is not kept when the new name has no sj.
				subtitle = "";
				c1 = Color.parseColor("#999999");
				c2 = Color.parseColor("#FF3A1C");
				// A missing good_id, quan_id, img_url or jump_url throws JSONException and skips
				// setData, and by then this.data has already been replaced.
				String yanse = data.getString("good_id");// 选中态文字色号
				String yanse2 = data.getString("quan_id");// 未选中态文字色号

				// For example, "FF0000" gives #FF0000, "80FF0000" gives red with alpha 0x80, and
				// "red" keeps the #999999 default.
				if (yanse.length() == 6 || yanse.length() == 8) {// 如果是6位或8位字符串，
					if (application.isHexColor(yanse)) { // 满足16进制色号要求
						c1 = Color.parseColor("#" + yanse);
					}
				}
				if (yanse2.length() == 6 || yanse2.length() == 8) {// 如果是6位或8位字符串，
					if (application.isHexColor(yanse2)) { // 满足16进制色号要求
						c2 = Color.parseColor("#" + yanse2);
					}
				}

				String text = "";
				try {
					// name may hold a JSON string with bt as the title, sj as the link, and
					// optional w and h in dp. A plain name fails to parse, so it is used as the
					// title with the default size.
					String name2 = data.optString("name");
					JSONObject jsonOb = new JSONObject(name2);
					text = jsonOb.getString("bt");
					subtitle = jsonOb.optString("sj");
					// Both w and h are needed; with only one present, the default size applies.
					if (jsonOb.has("w") && jsonOb.has("h")) {
						int w = jsonOb.getInt("w");
						w = DensityUtil.dp2px(w);// 像素要做一下适配
						int h = jsonOb.getInt("h");
						h = DensityUtil.dp2px(h);// 像素要做一下适配
						setContainerSize(w, h);
					} else {
						applyDefaultSize();
					}
				} catch (Exception e) {
					e.printStackTrace();
					applyDefaultSize();
					// If name is also missing, this throws outside the inner try, and the outer
					// catch skips the rest.
					text = data.getString("name");
				}

				String imageUrl = data.getString("img_url");
				String jumpUrl = data.getString("jump_url");

				setData(imageUrl, jumpUrl, c1, c2, text);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	void setData(String imageUrl, String jumpUrl, int colorOn, int colorOff, String image) {
		this.useLocalImage = false;

		this.imageUrl = imageUrl;
		this.jumpUrl = jumpUrl;

		loadMainImage();
		loadJumpImage();

		setTextColors(colorOn, colorOff);

		setTitle(image);

		useLocalImage = false;
	}

	private void loadMainImage() {
		// Reset before loading so a true left over from an earlier URL does not suppress a retry.
		this.imageLoaded = false;
		ImageLoader.getInstance().displayImage(imageUrl, mainImage, application // options
				.buildPlainImageOptions(), new com.c.a.b.f.LoadingListener() {

					@Override
					public void onLoadingFailed(View view) {
						imageLoaded = false;
					}

					@Override
					public void onLoadingComplete(String string, View view, Bitmap bitmap) {
						imageLoaded = true;
					}
				});
	}

	private void loadJumpImage() {

		jumpImageLoaded = false;
		ImageLoader.getInstance().displayImage(jumpUrl, jumpImage, application // options
				.buildPlainImageOptions(), new com.c.a.b.f.LoadingListener() {

					@Override
					public void onLoadingFailed(View view) {
						jumpImageLoaded = false;
					}

					@Override
					public void onLoadingComplete(String string, View view, Bitmap bitmap) {
						jumpImageLoaded = true;
					}
				});
	}

	public void switchImage(boolean current) {
		// true shows the selected state. Either state retries its own image if the earlier load
		// did not complete, unless local images are in use.
		if (current) {
			mainImage.setVisibility(View.VISIBLE);
			jumpImage.setVisibility(View.INVISIBLE);
			titleText.setTextColor(colorOn);
			if (!useLocalImage) {
				if (!imageLoaded) {
					loadMainImage();
				}
			}
		} else {
			mainImage.setVisibility(View.INVISIBLE);
			jumpImage.setVisibility(View.VISIBLE);
			titleText.setTextColor(colorOff);
			if (!useLocalImage) {
				if (!jumpImageLoaded) {
					loadJumpImage();
				}
			}
		}
	}

	public void setTextColors(int c1, int c2) {
		this.colorOn = c1;
		this.colorOff = c2;

		// The current state is read from mainImage's visibility, so the matching color applies at
		// once.
		if (mainImage.getVisibility() == View.VISIBLE)
			titleText.setTextColor(colorOn);
		else
			titleText.setTextColor(colorOff);

	}

	public void setOnItemClickListener(TabSelectListener clickListener, int position) {
		this.clickListener = clickListener;
		this.position = position;
	}

	public void setLocalImages(int img1, int img2) {
		this.useLocalImage = true;
		// Resetting data to an empty object lets a later bind with any non-empty data be applied
		// again.
		data = new JSONObject();

		mainImage.setImageResource(img1);
		jumpImage.setImageResource(img2);
	}

	public void setTitle(String text) {

		if (text.length() > 0)
			titleText.setVisibility(View.VISIBLE);
		else
			titleText.setVisibility(View.GONE);

		titleText.setText(text);
	}

	public void setTextColor(int textColor) {
		titleText.setTextColor(textColor);
	}

	public void setTitleSizeSmall() {
		titleText.setTextSize(12);
	}

	public void hidePrice() {
		priceText.setVisibility(View.GONE);
	}

	public void resetTitlePadding() {
		titleText.setPadding(0, 0, 0, 0);
	}

	private void setContainerSize(int w, int h) {
		// Unchanged sizes return early. For example, before setDefaultSize is called, the defaults
		// and the stored size are all 0, so applyDefaultSize changes nothing.
		if (w == containerWidth && h == containerHeight)
			return;

		containerWidth = w;
		containerHeight = h;

		// Inside a LinearLayout subclass, LayoutParams resolves to LinearLayout.LayoutParams, and
		// w and h overwrite the FILL_PARENT values.
		LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params2.width = w;
		params2.height = h;
		imageContainer.setLayoutParams(params2);
	}

	public void setMainImageRes(int resId) {
		mainImage.setImageResource(resId);
	}

	public void applyDefaultSize() {
		setContainerSize(defaultWidth, defaultHeight);
	}

	/**
	 * Stores the size that applyDefaultSize falls back to and applies it now.
	 */
	public void setDefaultSize(int w, int h) {
		defaultWidth = w;
		defaultHeight = h;
		setContainerSize(w, h);
	}

}
