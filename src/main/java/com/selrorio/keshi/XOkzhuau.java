/*
 * Shows a category tile whose image, gradient-colored title and subtitle all come from one JSON
 * object. setjson parses the title styling out of a JSON string stored under name, records the
 * object in data, and picks a loader for img_url. Tapping the tile either reports name and leixing
 * to an attached listener or passes data to TradeNavigator for navigation.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsq.shipei.OkJianbianTextView;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.valbevan.Yinying.ScaleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌 商品分类 图片
 */
public class XOkzhuau extends LinearLayout {

	/**
	 * Last bound object, read by the click handler and compared by string hash to skip identical
	 * rebinds.
	 */
	JSONObject data;
	public ScaleImageView image;
	public OkJianbianTextView title;
	public OkJianbianTextView subtitle;
	String lastImageUrl = "";
	
	public XOkzhuau(Context context) {
		this(context, null);
	}

	ProductListAdapter4.ItemActionListener listener;
	public void setOn一份购返回(ProductListAdapter4.ItemActionListener listener) {
		this.listener = listener;
	}

	public XOkzhuau(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ok_xinleibie_xlist, this);
		image = (ScaleImageView) findViewById(R.id.img1);
		title = findViewById(R.id.biaoti);
		subtitle = findViewById(R.id.fbiaoti);
		// Clicks are taken on the shuibowen child, not the whole row. A set listener receives the
		// values and replaces the default jump. data must be bound first, since it is read here.
		findViewById(R.id.shuibowen).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null){
					listener.onItemAction(data.optString("name"),data.optString("leixing"));
					return;
				}
				TradeNavigator.handleJumpJson(data, getContext());
			}
		});
	}

	/**
	 * json must be non-null, because there is no null branch here.
	 */
	public void setjson(JSONObject json) {
		// 数据缓存判断
		if (data == null)
			data = new JSONObject();
		if (data.toString().hashCode() == json.toString().hashCode())
			return;

		// 解析 name 中的标题样式
		try {
			// name holds a JSON string. If it does not parse, the exception is logged, the titles
			// keep their old text and colors, and binding continues with the image.
			String nameJson = json.optString("name");
			JSONObject jsonObject = new JSONObject(nameJson);
			String biaotisz = jsonObject.optString("biaotisz", "000000"); // 标题主色，默认黑色
			String biaotisy = jsonObject.optString("biaotisy", biaotisz); // 标题渐变辅色，默认同主色
			String fbiaotisz = jsonObject.optString("fbiaotisz", "000000"); // 副标题主色，默认黑色
			// Color.parseColor receives the value with a # added. For example, biaotisz FF0000
			// with no biaotisy gives a flat red title.
			String fbiaotisy = jsonObject.optString("fbiaotisy", fbiaotisz); // 副标题渐变辅色，默认同主色

			// 设置标题渐变：主色 + 渐变辅色
			title.setColors(Color.parseColor("#" + biaotisz), Color.parseColor("#" + biaotisy));

			// 设置副标题渐变：主色 + 渐变辅色
			subtitle.setColors(Color.parseColor("#" + fbiaotisz), Color.parseColor("#" + fbiaotisy));

			title.setText(jsonObject.optString("biaoti"));
			subtitle.setText(jsonObject.optString("fbiaoti"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Assigned after styling, so a failed name parse still updates data and the image.
		data = json;
		String img_url = data.optString("img_url");
		
		// 设置图片
		setImageWithRetry(image, img_url, R.drawable.common_menu_item_bg_press, R.drawable.common_menu_item_bg_press);
	}
	
	/**
	 * 按地址类型选择加载方式：gif 与网络图片用 Glide，drawable 开头的用图片加载器
	 */
	private void setImageWithRetry(ScaleImageView imageView, String imageUrl, int placeHolderId, int errorId) {
		// 如果URL没有变化，不重新加载图片
		if (imageUrl.equals(lastImageUrl)) {
			return;
		}
		
		// Recorded before loading, so the same URL is not requested again while it stays bound.
		lastImageUrl = imageUrl;
		
		if (imageUrl.contains(".gif") || imageUrl.contains(".GIF")) {
			Glide.with(getContext())
					.load(imageUrl)
					.apply(new RequestOptions()
							.placeholder(placeHolderId)
							.error(errorId)
							.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(imageView);
		} else if (imageUrl.startsWith("drawable")) {
			// On this path only the placeholder id is passed, and errorId goes unused. Any other
			// non-gif string goes to Glide with its default disk caching.
			ImageLoader.getInstance().displayImage(imageUrl, imageView,
					application.buildImageOptions(placeHolderId));
		} else {
			Glide.with(getContext())
					.load(imageUrl)
					.apply(new RequestOptions()
							.placeholder(placeHolderId)
							.error(errorId))
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(imageView);
		}
	}
}
