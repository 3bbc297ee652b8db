/*
 * A list item that shows one goods record from JSON. The constructor inflates the layout, looks up
 * its views and installs a click handler. setjson fills in prices, discount, tag badges and a
 * thumbnail, then stores the record in goodsJson. A click reads that stored record's "id" and
 * requests its detail while a loading dialog is shown. The callback then either creates a
 * TaobaoAuthHelper or opens okxiangqing with the detail as a string extra.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.evlenia.bwe.okxiangqing;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XOkpinpai extends LinearLayout {
	View juhuasuanView, taobaoFlashView;
	/**
	 * The last thumbnail URL handed to an image loader; comparing against it stops the same
	 * picture being loaded again when the item is rebound.
	 */
	String picUrl = "";
	Context context;
	public ImageView avatarView;
	public TextView newProductView;
	public TextView discountView;
	public TextView currentPriceView;
	public TextView originalPriceView;
	public TextView flagshipView;
	public TextView hotSellView;
	/**
	 * The record currently shown: null until setjson runs, an empty object after a null record,
	 * and the source of the id used on click.
	 */
	JSONObject goodsJson;
	ProductListAdapter4.ItemActionListener buyReturnListener;
	LoadingDialog loadingDialog;

	public XOkpinpai(Context context) {
		this(context, null);
	}

	public XOkpinpai(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.xblist22_pinpai, this);
		loadingDialog = new LoadingDialog(context);
		avatarView = (ImageView) findViewById(R.id.avater);
		newProductView = (TextView) findViewById(R.id.xinpin);
		discountView = (TextView) findViewById(R.id.zhekou);
		currentPriceView = (TextView) findViewById(R.id.xianjia);
		originalPriceView = (TextView) findViewById(R.id.yuanjia);
		flagshipView = (TextView) findViewById(R.id.qijiandian);

		hotSellView = (TextView) findViewById(R.id.baomai);

		juhuasuanView = (View) findViewById(R.id.jvhuasuan);
		taobaoFlashView = (View) findViewById(R.id.taoqianggou);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String url = goodsJson.optString("id");

				// A missing or empty id gives an empty string from optString, so the click does
				// nothing.
				if (url.length() > 0) {

					loadingDialog.show();
					new GoodsRequest(new GoodsRequest.GoodsCallback() {
						@Override
						public void onGoodsLoaded(JSONArray goodsList) {

						}

						@Override
						public void onGoodDetail(JSONObject detail,
												 int errorCode) {
							loadingDialog.dismiss();
							// Code 122 only creates a TaobaoAuthHelper, and 200 or 116 open the
							// detail screen; any other code just closes the dialog.
							if (errorCode == 122) {
								new TaobaoAuthHelper(context);
							} else if (errorCode == 200 || errorCode == 116) {

								Intent intent = new Intent(context,
										okxiangqing.class);
								intent.putExtra("json2", detail.toString());
								context.startActivity(intent);
							}
						}

						@Override
						public void onImagesLoaded(List<String> imageUrls) {

						}
					}).requestGoodDetailFromMapi(url);

					loadingDialog.show();
				}

			}
		});
	}

	public void setjson(JSONObject json) {
		// A null record hides the item but keeps its space (INVISIBLE rather than GONE). It also
		// resets the stored record, so the next non-null record is drawn in full.
		if (json == null) {
			setVisibility(View.INVISIBLE);
			goodsJson = new JSONObject();
			return;
		} else {
			setVisibility(View.VISIBLE);
		}
		if (goodsJson == null) {
			goodsJson = new JSONObject();
		}
		// Equal hash codes of the two JSON strings are taken as the same record, and every update
		// below, the image included, is skipped.
		if (goodsJson.toString().hashCode() == json.toString().hashCode()) {
			return;
		}

		DecimalFormat doubleQuickView = new DecimalFormat("#0.0");

		// 新品标签
		JSONObject tag = json.optJSONObject("goodsLabelOne");
		if (tag == null) {
			tag = new JSONObject();
		}
		if (tag.length() > 0) {
			newProductView.setText(tag.optString("val"));
			newProductView.setVisibility(View.VISIBLE);
		} else {
			newProductView.setVisibility(View.GONE);
		}

		// 折扣
		double discount = json.optDouble("discount");
		// optDouble gives NaN for a missing or non-numeric discount; mapping that to 0 hides the
		// badge. With "#0.0", 8.5 shows as "8.5折" and 7 as "7.0折".
		if (Double.isNaN(discount)) {
			discount = 0;
		}

		if (discount > 0) {
			discountView.setText(doubleQuickView.format(discount) + "折");
			discountView.setVisibility(View.VISIBLE);
		} else {
			discountView.setVisibility(View.GONE);
		}

		// 现价、原价
		currentPriceView.setText(Html
				.fromHtml("<small><small><a>¥</a></small></small><a>"
						+ json.optString("jiage") + "</a>"));
		originalPriceView
				.setText(Html
						.fromHtml("<small><small><a>¥</a><small/></small><a>"
								+ json.optString("yuanjia") + "</a>"));

		// 商品标签
		JSONArray labels = json.optJSONArray("goodsLabels");

		if (labels == null) {
			labels = new JSONArray();
		}

		boolean juhuasuanFlag = false, taobaoFlashFlag = false, isFlagship = false, isHotSell = false;

		// Each label's "val" is matched against four fixed texts, each of which turns on one
		// badge. A label without "val" throws JSONException, which is logged and skipped, so the
		// remaining labels still count.
		for (int i = 0; i < labels.length(); i++) {
			try {
				String tagStr = labels.getJSONObject(i).getString("val");

				if (tagStr.equals("旗舰店")) {
					isFlagship = true;
				}

				if (tagStr.equals("爆卖")) {
					isHotSell = true;
				}

				if (tagStr.equals("聚划算")) {
					juhuasuanFlag = true;
				}

				if (tagStr.equals("淘抢购")) {
					taobaoFlashFlag = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		juhuasuanView
				.setVisibility(juhuasuanFlag ? View.VISIBLE : View.GONE);
		taobaoFlashView.setVisibility(taobaoFlashFlag ? View.VISIBLE
				: View.GONE);

		flagshipView.setVisibility(isFlagship ? View.VISIBLE : View.GONE);
		hotSellView.setVisibility(isHotSell ? View.VISIBLE : View.GONE);

		goodsJson = json;
		// 显示图片
		String url = goodsJson.optString("pic");
		// The URL is converted before the comparison, so picUrl holds the converted form.
		url = ImageUrlUtil.thumbnail300(url);

		ImageView imageView = avatarView;
		if (!url.equals(picUrl)) {
			picUrl = url;
			// URLs containing ".gif" in all-lower or all-upper case go through Glide with a
			// placeholder, an error image and a cross-fade. All other URLs go through the
			// universal image loader, using options built from the same drawable.
			if (url.contains(".gif") || url.contains(".GIF")) {// gif格式
				RequestOptions options = new RequestOptions()
						//设置占位图
						.placeholder(R.drawable.mmrr)
						//如果下载失败或者url为空会显示此图片
						.error(R.drawable.mmrr)
						.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
				Glide.with(getContext()).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
			} else {
				ImageLoader.getInstance().displayImage(url, imageView, application.buildImageOptions(R.drawable.mmrr));
			}
		}
	}

	public void setOn一份购返回(
			ProductListAdapter4.ItemActionListener listener) {
		buyReturnListener = listener;
	}

}
