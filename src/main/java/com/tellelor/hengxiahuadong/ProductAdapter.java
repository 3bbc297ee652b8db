/*
 * Supplies cover-flow item views built from a list of JSON product records and repeats that list
 * endlessly: getCount reports Integer.MAX_VALUE when the list is non-empty, and positions are
 * mapped back to records with modulo. getCoverFlowItem2 reuses a ViewHolder kept in the view tag,
 * loads the main image only when its URL has changed, formats the price, monthly sales and coupon
 * fields, and attaches a click handler. A click sends a goods detail request and shows a loading
 * dialog. The callback dismisses the dialog and then either constructs an auth helper on code 122
 * or opens the okxiangqing activity with the JSON attached.
 */
package com.tellelor.hengxiahuadong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.d.a.DensityUtil;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.okxiangqing;
import com.valbevan.Yinying.RCRelativeLayout;
import com.valbevan.Yinying.ShapeImageViewY2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An adapter implementation suiting the requirements of this application.
 */
public final class ProductAdapter extends CoverFlowAdapter {

	/**
	 * Every index into this list is taken modulo its size, so any non-negative position maps to a
	 * record.
	 */
	public List<JSONObject> items;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	/**
	 * The constructor replaces this with 120 dp in pixels; it becomes each item's layout width.
	 */
	public int itemWidth = 240;
	
	/**
	 * Static, so one value colors the item backgrounds of every ProductAdapter instance.
	 */
	public static int bgColor = Color.WHITE;

	/**
	 * Replaced on every click; only the newest request stays referenced.
	 */
	GoodsRequest couponRequest;
	LoadingDialog dialog;

	static final class ViewHolder {
		public View background;
		View divider, couponBackground;
		ShapeImageViewY2 avatar;
		TextView title, originalPrice, price, couponPrice, monthlySales;
		RCRelativeLayout roundLayout;
	}

	public ProductAdapter(Context context) {
		this.context = context;

		this.items = new ArrayList<JSONObject>();
		imageLoader = ImageLoader.getInstance();
		dialog = new LoadingDialog(context);
		itemWidth = DensityUtil.dip2px(120);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// The same drawable is shown while loading, for an empty URI and after a failed load.
		builder.showImageOnLoading(R.drawable.mmrr);
		builder.showImageForEmptyUri(R.drawable.mmrr);
		builder.showImageOnFail(R.drawable.mmrr);

		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(false);
		builder.bitmapConfig(Bitmap.Config.ALPHA_8);
		imageOptions = builder.build();

	}

	@Override
	public View getCoverFlowItem2(final int position, View reuseableView, ViewGroup viewGroup) {
		ViewHolder viewHolder;

		// Reused views were produced by this method, so their tag is a ViewHolder.
		if (reuseableView != null) {
			viewHolder = (ViewHolder) reuseableView.getTag();
		} else {
			reuseableView = LayoutInflater.from(context).inflate(R.layout.xblist21_lun, viewGroup, false);
			// CoverFlowAdapter copies these params onto the wrapper host, so itemWidth also sizes
			// the host.
			reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(itemWidth));
	
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ShapeImageViewY2) reuseableView.findViewById(R.id.avater);
			viewHolder.title = (TextView) reuseableView.findViewById(R.id.biaoti);
			viewHolder.background = reuseableView.findViewById(R.id.beijing);
			viewHolder.price = (TextView) reuseableView.findViewById(R.id.xianjia);
			viewHolder.couponPrice = (TextView) reuseableView.findViewById(R.id.xianjia3);
			viewHolder.originalPrice = (TextView) reuseableView.findViewById(R.id.yuanjia);
			viewHolder.monthlySales = (TextView) reuseableView.findViewById(R.id.yuexiao);
			viewHolder.divider = reuseableView.findViewById(R.id.ls);
			viewHolder.couponBackground = reuseableView.findViewById(R.id.quan_bj);
			viewHolder.roundLayout = (RCRelativeLayout) reuseableView.findViewById(R.id.yuanjiao);
			reuseableView.setTag(viewHolder);
		}
		 
		// Any exception during binding is printed and swallowed, and the view is still returned
		// with whatever it showed before.
		try {
			viewHolder.background.setBackgroundColor(bgColor);
			viewHolder.divider.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dip2px(5),
					0xffffffff, 0xffffffff));
			// Maps the virtual position to a record: position 7 with 3 items shows item 1. An
			// empty list throws ArithmeticException, which the outer catch handles.
			JSONObject item = items.get(position % items.size());
			String imgurl = item.optString("good_main_image");
			// The avatar tag remembers the last URL loaded; seeding it with "" keeps the toString
			// below off null.
			if (viewHolder.avatar.getTag() == null) {
				viewHolder.avatar.setTag("");
			}
			// A recycled view that already shows this URL does not start a new load.
			if (!imgurl.equals(viewHolder.avatar.getTag().toString())) {
				imageLoader.displayImage(ImageUrlUtil.thumbnail300(imgurl), viewHolder.avatar, imageOptions);
			}
			viewHolder.avatar.setTag(imgurl);
			viewHolder.originalPrice.setText("原价¥ " + item.optString("good_price"));
			// Prefers good_moth_amount and falls back to moth_amount; if both are missing,
			// optString yields "".
			String moth_amount = "0";
			if(item.has("good_moth_amount")){
				moth_amount = item.optString("good_moth_amount");
			}else{
				moth_amount = item.optString("moth_amount");
			}
			double d = 0;
			// Text that is not a number leaves d at 0, while the raw text is still displayed.
			try {
				d = Double.parseDouble(moth_amount);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(Double.isNaN(d)){
				d=0;
			}
			// Values of 10000 and up are shown in units of ten thousand with one decimal: 12345
			// becomes 1.2 followed by 万.
			if (d > 9999) {
				moth_amount = new DecimalFormat("#0.0").format(d / 10000) + "万";
			} 
			viewHolder.monthlySales.setText("月销" + moth_amount);
			
			String good_title = item.optString("good_title");
			viewHolder.title.setText(Html.fromHtml(good_title));
			// optDouble returns NaN when the key is missing, and that is shown as text.
			viewHolder.price.setText("" + item.optDouble("good_price_last_coupon"));
			DecimalFormat format = new DecimalFormat("#0.0");
			try {
				// The coupon value is formatted to one decimal and passed through
				// StringUtil.replace with ".0". The result is parsed back so that a zero or
				// missing coupon hides the coupon background.
				String str = StringUtil.replace(format.format(Double.parseDouble("" + item.optDouble("coupon_price", 0.0))), ".0", "");
				if(Double.parseDouble(str)==0.0){
					viewHolder.couponBackground.setVisibility(View.GONE);
				}else{
					viewHolder.couponBackground.setVisibility(View.VISIBLE);
				}
				viewHolder.couponPrice.setText(str);
			} catch (NumberFormatException e) {
				viewHolder.couponBackground.setVisibility(View.GONE);
				e.printStackTrace();
			}
			reuseableView.setSoundEffectsEnabled(false);
			// Each bind replaces the previous listener, so a click uses the record captured for
			// the current position.
			reuseableView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					couponRequest = new GoodsRequest(new GoodsRequest.GoodsCallback() {

						@Override
						public void onImagesLoaded(List<String> images) {
						}
						@Override
						public void onGoodDetail(JSONObject json, int code) {
							// Code 122 constructs the auth helper instead of opening the detail
							// screen.
							if (code == 122) {
								dialog.dismiss();
								new TaobaoAuthHelper(context);
							} else {
								dialog.dismiss();
								Intent intent = new Intent(context, okxiangqing.class);
								// The whole response JSON is passed as the string extra "json2".
								intent.putExtra("json2", json.toString());
								context.startActivity(intent);
							}
						}

						@Override
						public void onGoodsLoaded(JSONArray goods) {
						}

					});
					try {
						
						// getString throws when good_item_id is missing, and then the dialog is
						// never shown. coupon_activity_id falls back to "".
						couponRequest.requestGoodDetail(item.getString("good_item_id"),item.optString("coupon_activity_id"));
						dialog.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try, so clipping is applied even when binding failed.
		if(viewHolder.roundLayout != null){
			viewHolder.roundLayout.helper.clipTo(viewHolder.roundLayout);
		}
		
		return reuseableView;
	}

	@Override
	public Object getItem(int i) {
		// Uses the same modulo mapping as getCoverFlowItem2 and throws on an empty list.
		return items.get(i % items.size());
	}

	@Override
	public long getItemId(int i) {
		// Returns the virtual position, so positions that show the same record have different ids.
		return i;
	}

	@Override
	public int getCount() {
		// Returning zero for an empty list keeps the modulo in getItem and getCoverFlowItem2 from
		// running against size 0.
		if (items.size() == 0) {
			return 0;
		} else {
			return Integer.MAX_VALUE;
		}
	}
}
