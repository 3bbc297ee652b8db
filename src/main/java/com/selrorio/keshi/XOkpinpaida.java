/*
 * Renders one product entry from a JSON object into an inflated layout, and opens a detail screen
 * when the entry is tapped. The type field picks between two JSON shapes: setjson handles the
 * default keys and hands off to setjson2 when type is 2. The click handler uses the same type to
 * choose the id key and the request method. Both setters keep the last rendered object in data,
 * which the click handler later reads. Both end by loading a thumbnail through loadImage, which
 * remembers the last URL so repeated binds skip reloading.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.config.AppUtils;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.im.EmojiHelper;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.evlenia.bwe.okxiangqing;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌商品列表项：封面图片、标题、价格、标签
 */
public class XOkpinpaida extends LinearLayout {

	/**
	 * Kept for the click handler, which builds the detail Intent and the auth helper from it.
	 */
	Context context;
	public ImageView comeicon;
	/**
	 * Last bound item. It is null until a setter runs, becomes an empty object after a null bind,
	 * and is compared by string hash to skip identical rebinds.
	 */
	JSONObject data;

	public TextView biaoti;
	/**
	 * Shown while a detail request is in flight and dismissed in onGoodDetail.
	 */
	LoadingDialog loadingDialog;
	public TextView xianjia;
	public TextView yuanjia;
	public TextView quan;			// 券额
	public TextView xinpin;
	public TextView qijiandian;		// 旗舰店
	public TextView baomai;
	public TextView yishou;
	View jvhuasuan;
	View quan_bj;
	View taoqianggou;
	View jrt_yjjfs_bj;
	public TextView jrt_yjjfs;
	/**
	 * URL last handed to a loader. It starts empty and is updated before loading, so a repeat call
	 * with the same URL does nothing.
	 */
	String lastImageUrl = "";



	public XOkpinpaida(Context context) {
		this(context, null);
	}

	ProductListAdapter4.ItemActionListener listener;
	public void setOn一份购返回(ProductListAdapter4.ItemActionListener listener) {
		this.listener = listener;
	}

	// 为 2 时 setjson 交给 setjson2 处理，点击时按 good_item_id 请求详情
	int type = 0;
	
	/**
	 * Set this before binding and before clicks, since setjson and the click handler both branch
	 * on the value read at call time.
	 */
	public void set类型(int type) {
		this.type = type;
	}

	public XOkpinpaida(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;



		// Inflates the item layout into this view; every findViewById below depends on these ids
		// existing in that layout.
		LayoutInflater.from(context).inflate(R.layout.xblist22_pinpai5_1, this);
		loadingDialog = new LoadingDialog(context);
		comeicon = (ImageView) findViewById(R.id.avater);
		biaoti = (TextView) findViewById(R.id.biaoti);
		quan = (TextView) findViewById(R.id.quan);
		xianjia = (TextView) findViewById(R.id.xianjia);
		yuanjia = (TextView) findViewById(R.id.yuanjia);

		qijiandian = (TextView) findViewById(R.id.qijiandian);
		baomai = (TextView) findViewById(R.id.baomai);
		yishou = (TextView) findViewById(R.id.yishou);

		jvhuasuan = findViewById(R.id.jvhuasuan);
		taoqianggou = findViewById(R.id.taoqianggou);
		quan_bj = findViewById(R.id.quan_bj);
		xinpin = (TextView) findViewById(R.id.xinpin);

		jrt_yjjfs_bj = findViewById(R.id.jrt_yjjfs_bj);
		jrt_yjjfs =(TextView) findViewById(R.id.jrt_yjjfs);

		// Tapping the whole row requests product detail, and data must already hold a bound item
		// because it is read here.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                // Type 2 items carry good_item_id and use requestGoodDetail; all others carry id
                // and use requestGoodDetailFromMapi. An empty id does nothing.
                if (type == 2) {
                    final String goods_id = data.optString("good_item_id");
                    if (goods_id.length() > 0) {
                        // 显示加载对话框
                        loadingDialog.show();

                        GoodsRequest goodsRequest = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                            @Override
                            public void onGoodDetail(JSONObject result, int resultType) {
                                loadingDialog.dismiss();
                                // Result 122 starts the Taobao authorization helper instead of
                                // navigating. Results 200 and 116 both open the detail activity
                                // with the raw result as the json2 extra. Any other code only
                                // closes the dialog.
                                if (resultType == 122) {
                                    new TaobaoAuthHelper(context);
                                } else if (resultType == 200 || resultType == 116) {
                                    Intent intent = new Intent(context, okxiangqing.class);
                                    intent.putExtra("json2", result.toString());
                                    context.startActivity(intent);
                                }
                            }
                            @Override
                            public void onImagesLoaded(List<String> imageUrls) {}

							@Override
							public void onGoodsLoaded(JSONArray goodsList) {

							}
						});

                        // 请求商品详情并打开详情页
                        goodsRequest.requestGoodDetail(goods_id, "");
                        loadingDialog.show();
                    }
                } else {
                    final String goods_id = data.optString("id");
					if (goods_id.length() > 0) {
						// 显示加载对话框
						loadingDialog.show();

						// Same result handling as the type 2 branch above, differing only in the
						// id key and the request call.
						GoodsRequest goodsRequest = new GoodsRequest(new GoodsRequest.GoodsCallback() {
							@Override
							public void onGoodDetail(JSONObject result, int resultType) {
								loadingDialog.dismiss();
								if (resultType == 122) {
									new TaobaoAuthHelper(context);
								} else if (resultType == 200 || resultType == 116) {
									Intent intent = new Intent(context, okxiangqing.class);
									intent.putExtra("json2", result.toString());
									context.startActivity(intent);
								}
							}
							@Override
							public void onImagesLoaded(List<String> imageUrls) {}

							@Override
							public void onGoodsLoaded(JSONArray goodsList) {

							}
						});

						// 请求商品详情并打开详情页
						goodsRequest.requestGoodDetailFromMapi(goods_id);
						loadingDialog.show();
					}
                }
			}
		});
	}

	/**
	 * Binds a type 2 item whose fields use the good_ prefix. A null item hides the row but keeps
	 * its space, and resets data to an empty object so the next real item is never taken for a
	 * repeat.
	 */
	public void setjson2(JSONObject json) {
		if (json == null) {
			this.setVisibility(INVISIBLE);
			data = new JSONObject();
			return;
		}
		this.setVisibility(VISIBLE);
		if (data == null) {
			data = new JSONObject();
		}
		// Skips all work when the new object serializes to the same hash as the bound one, which
		// also avoids reloading the image on list rebinds.
		if (data.toString().hashCode() == json.toString().hashCode())
			return;
		
		int isTmall = json.optInt("good_istmall");
		// good_istmall equal to 1 prefixes the Tmall marker. Any other value, or a missing key
		// (optInt gives 0), uses the Taobao marker.
		String prefix = isTmall == 1 ? "[天猫]" : "[淘宝]";
		String titleStr = prefix + json.optString("good_short_title");
		EmojiHelper.setEmojiText(biaoti, titleStr);
		DecimalFormat sbf = new DecimalFormat("#0.0");

		// The currency sign sits inside two small tags so it renders smaller than the price
		// digits.
		xianjia.setText(Html.fromHtml("<small><small><a>¥</a></small></small><a>" + json.optString("good_price_last_coupon") + "</a>"));
		yuanjia.setText(Html.fromHtml("<small><small><a>¥</a><small/></small><a>" + json.optString("good_price") + "</a>"));
		// 添加删除线
		AppUtils.strikeText(yuanjia);


		// Each label's val string turns on one badge, and badges without a matching label are set
		// GONE, which clears stale badges on a reused row. A missing array counts as empty, and an
		// entry lacking val is logged and skipped.
		JSONArray list = json.optJSONArray("underPriceLabels");
		if (list == null)
			list = new JSONArray();
		boolean flagship = false;
		boolean hotsale = false;
		boolean jvhuasuan1 = false;
		boolean taoqianggou1 = false;
		boolean xinpin1 = false;
		for (int i = 0; i < list.length(); i++) {
			try {
				String val = list.getJSONObject(i).getString("val");
				if (val.equals("旗舰店"))
					flagship = true;
				if (val.equals("爆卖"))
					hotsale = true;
				if (val.equals("聚划算")) jvhuasuan1 = true;
				if (val.equals("淘抢购")) taoqianggou1 = true;
				if (val.equals("新品")) xinpin1 = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.jvhuasuan.setVisibility(jvhuasuan1 ? View.VISIBLE : View.GONE);
		this.taoqianggou.setVisibility(taoqianggou1 ? View.VISIBLE : View.GONE);
		this.qijiandian.setVisibility(flagship ? View.VISIBLE : View.GONE);
		this.baomai.setVisibility(hotsale ? View.VISIBLE : View.GONE);
		this.xinpin.setVisibility(xinpin1 ? View.VISIBLE : View.GONE);
		
		// Stored here, before the remaining fields render; the image URL below is read from data,
		// which is now this item.
		data = json;

		// 优惠券金额
		String quanJine = json.optString("coupon_price");
		// Any non-empty coupon string shows the badge, so "10" displays as 10元. An empty or
		// missing value hides it.
		if (quanJine.length() > 0 ) {
			quan_bj.setVisibility(VISIBLE);
			quan.setText(quanJine + "元");
		} else {
			quan_bj.setVisibility(GONE);
		}

		String pingjia = json.optString("good_comments");
		String xiaoliang =json.optString("good_moth_amount");
		// Counts of five or more characters are shown in units of ten thousand with one decimal.
		// "12345" becomes 1.2345 and is formatted as 1.2万; "150000" becomes 15.0万. Shorter values
		// show as is. A long value that is not numeric throws NumberFormatException from
		// parseDouble.
		if (xiaoliang.length() > 4) {
			double dkdkdk = Double.parseDouble(xiaoliang);
			if (Double.isNaN(dkdkdk)) {
				dkdkdk = 0;
			}
			double zero = dkdkdk / 10000;
			xiaoliang = sbf.format(zero) + "万";
		}

		// Unlike setjson, the comment count is shown raw, with no label and no compacting.
		yishou.setText("已售" + "\t" + xiaoliang +"\t" + "|" + "\t" + pingjia);

		// 佣金
		if (!json.has("buy_brokerage")) {
			jrt_yjjfs_bj.setVisibility(GONE);
		} else {
			// The badge shows whenever the key exists. String.valueOf of a double keeps a decimal,
			// so an integer 3 displays as ¥3.0.
			double buy_brokerage = json.optDouble("buy_brokerage");
			jrt_yjjfs_bj.setVisibility(VISIBLE);
			jrt_yjjfs.setText("¥" + String.valueOf(buy_brokerage));
		}

		// The thumbnail of good_main_image feeds loadImage, which skips it if it matches the last
		// URL.
		String imgurl =  ImageUrlUtil.thumbnail300(data.optString("good_main_image"));
		loadImage(imgurl,comeicon);
	}

	/**
	 * Binds the default item shape. When type is 2 the whole call goes to setjson2, null included;
	 * otherwise the null, repeat and label handling match setjson2.
	 */
	public void setjson(JSONObject json) {
		if (type == 2) {
			setjson2(json);
			return;
		}
		if (json == null) {
			this.setVisibility(INVISIBLE);
			data = new JSONObject();
			return;
		}
		this.setVisibility(VISIBLE);
		if (data == null) {
			data = new JSONObject();
		}
		if (data.toString().hashCode() == json.toString().hashCode())
			return;
		int tmall = json.optInt("tmall");
		String fff = tmall==1 ? "[天猫]" : "[淘宝]";
		String title = fff + json.optString("dtitle");
		EmojiHelper.setEmojiText(biaoti, title);
		DecimalFormat sbf = new DecimalFormat("#0.0");

		xianjia.setText(Html.fromHtml("<small><small><a>¥</a></small></small><a>" + json.optString("jiage") + "</a>"));
		yuanjia.setText(Html.fromHtml("<small><small><a>¥</a><small/></small><a>" + json.optString("yuanjia") + "</a>"));
		AppUtils.strikeText(yuanjia);
		JSONArray list = json.optJSONArray("underPriceLabels");
		if (list == null)
			list = new JSONArray();
		boolean flagship = false;
		boolean hotsale = false;
		boolean jvhuasuan1 = false;
		boolean taoqianggou1 = false;
		boolean xinpin1 = false;
		for (int i = 0; i < list.length(); i++) {
			try {
				String val = list.getJSONObject(i).getString("val");
				if (val.equals("旗舰店"))
					flagship = true;
				if (val.equals("爆卖"))
					hotsale = true;
				if (val.equals("聚划算")) jvhuasuan1 = true;
				if (val.equals("淘抢购")) taoqianggou1 = true;
				if (val.equals("新品")) xinpin1 = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.jvhuasuan.setVisibility(jvhuasuan1 ? View.VISIBLE : View.GONE);
		this.taoqianggou.setVisibility(taoqianggou1 ? View.VISIBLE : View.GONE);
		this.qijiandian.setVisibility(flagship ? View.VISIBLE : View.GONE);
		this.baomai.setVisibility(hotsale ? View.VISIBLE : View.GONE);
		this.xinpin.setVisibility(xinpin1 ? View.VISIBLE : View.GONE);
		data = json;


		// 优惠券金额
		String quanJine = json.optString("quanJine");
		if (quanJine.length() > 0 ) {
			quan_bj.setVisibility(VISIBLE);
			quan.setText(quanJine + "元");
		} else {
			quan_bj.setVisibility(GONE);
		}

		String pingjia = json.optString("comment");
		// Here the comment count is compacted like sales and later labeled 评价, so "23456" shows as
		// 评价2.3万.
		if (pingjia.length() > 4){
			double dpdpdp = Double.parseDouble(pingjia);
			if (Double.isNaN(dpdpdp)) {
				dpdpdp = 0;
			}
			double zero = dpdpdp / 10000;
			pingjia = sbf.format(zero) + "万";
		}
		String xiaoliang =json.optString("xiaoliang");
		if (xiaoliang.length() > 4) {
			double dkdkdk = Double.parseDouble(xiaoliang);
			if (Double.isNaN(dkdkdk)) {
				dkdkdk = 0;
			}
			double zero = dkdkdk / 10000;
			xiaoliang = sbf.format(zero) + "万";
		}

		yishou.setText("已售" + "\t" + xiaoliang +"\t" + "|" + "\t" + "评价" + pingjia);

		// 佣金
		if (!json.has("buy_brokerage")) {
			jrt_yjjfs_bj.setVisibility(GONE);
		} else {
			double buy_brokerage = json.optDouble("buy_brokerage");
			jrt_yjjfs_bj.setVisibility(VISIBLE);
			jrt_yjjfs.setText("¥" + String.valueOf(buy_brokerage));
		}

		// The thumbnail comes from pic; loadImage skips it if the URL equals the last one loaded.
		String imgurl = ImageUrlUtil.thumbnail300(data.optString("pic"));

		loadImage ( imgurl, comeicon);

	}

	/**
	 * Gif URLs go through Glide so they animate, with a resource disk cache; everything else uses
	 * the image loader. Both use mmrr as placeholder.
	 */
	private void loadImage(String url, ImageView imageView) {
		// 如果URL没有变化，不重新加载图片
		if (url.equals(lastImageUrl)) {
			return;
		}
		
		// Recorded before the load starts, so a failed load is not retried for the same URL until
		// a different URL has been bound.
		lastImageUrl = url;
		
		// Only an all-lower or all-upper .gif anywhere in the URL counts; a mixed-case extension
		// goes to the image loader.
		if (url.contains(".gif") || url.contains(".GIF")) {
			Glide.with(getContext())
					.load(url)
					.apply(new RequestOptions()
							.placeholder(R.drawable.mmrr)
							.error(R.drawable.mmrr)
							.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(imageView);
		} else {
			ImageLoader.getInstance().displayImage(url, imageView, application.buildImageOptions(R.drawable.mmrr));
		}
	}
}
