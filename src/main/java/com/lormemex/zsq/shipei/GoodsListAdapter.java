/*
 * Binds a list of goods JSON objects to RecyclerView rows, with an optional summary row at the
 * end. A single adapter-wide defaultViewType decides which holder and layout every goods row uses,
 * and the summary row is found by its position being equal to items.size(). Each goods holder
 * loads the row image only when its URL has changed, sets the row width to columnWidth, and on
 * click stores a new GoodsRequest in the shared itemRequest field. While that request runs, the
 * shared loadingDialog is shown. The onGoodDetail callback then dismisses the dialog and either
 * constructs TaobaoAuthHelper or opens okxiangqing with the detail JSON. The footer reads
 * headerInfo instead of its bound item, so its text and click extras depend on that field.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.evlenia.bwe.Activityjkjby2;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.okxiangqing;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表适配器
 */
public final class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Holds only the goods rows, so positions 0 to items.size()-1 map directly to list indices;
	 * the footer is not stored here.
	 */
	public List<JSONObject> items;

	public boolean isEmptyShown = false;
	/**
	 * The footer reads this both when binding and when clicked; null makes the footer show an
	 * empty total and send empty extras.
	 */
	public JSONObject headerInfo;

	public boolean isRefreshing = false;

	/**
	 * Pixel width written into each goods row's bjroot LinearLayout params during binding.
	 */
	int columnWidth;

	/**
	 * When true, getItemCount leaves out the extra footer position, so getItemViewType never
	 * returns TYPE_TOTAL.
	 */
	boolean noFooter;

	/**
	 * View-type codes matched by onCreateViewHolder; 3 is not listed, so a defaultViewType of 3
	 * falls to the default branch and gets a SalesGoodsHolder.
	 */
	private static final int TYPE_SALES = 0;
	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_SALES_LIST = 2;
	private static final int TYPE_SOLDOUT = 4;

	/**
	 * Differs from every goods code above; setting defaultViewType to -1 would make goods rows
	 * create TotalHolder instances.
	 */
	private static final int TYPE_TOTAL = -1;

	Context										context;
	ImageLoader											imageLoader;
	public DisplayImageOptions									displayOptions;

	/**
	 * One dialog shared by all holders: a click shows it and the detail callback dismisses it.
	 */
	LoadingDialog								loadingDialog;

	private LayoutInflater						inflater;

	/**
	 * View type returned for every non-footer position; for example, 2 gives a NormalGoodsHolder
	 * with the _lv layout and 4 gives a SoldOutGoodsHolder.
	 */
	public int									defaultViewType = 0;

	public GoodsListAdapter(Context context, boolean noFooter, int columnWidth)
	{
		this.noFooter = noFooter;
		this.context = context;
		this.items = new ArrayList<JSONObject>();
		this.columnWidth = columnWidth;
		this.loadingDialog = new LoadingDialog(context);
		this.loadingDialog.setPrompt("获取资料中...");

		inflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		// Loading, empty-URI and failure all show the same drawable; images are cached in memory
		// and on disk, decoded as ALPHA_8 and EXIF is not considered.
		DisplayImageOptions.Builder db = new DisplayImageOptions.Builder();
		db.showImageOnLoading(R.drawable.mmrr);
		db.showImageForEmptyUri(R.drawable.mmrr);
		db.showImageOnFail(R.drawable.mmrr);
		db.cacheInMemory(true);
		db.cacheOnDisk(true);
		db.considerExifParams(false);
		displayOptions = db.bitmapConfig(Bitmap.Config.ALPHA_8).build();
	}

	@Override
	public int getItemCount()
	{
		// With the footer, 10 items give a count of 11, and position 10 is the footer.
		if (noFooter)
			return items.size();
		else
			return items.size() + 1;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Only matches when the footer exists, because without it the largest position is
		// items.size()-1.
		if (position == items.size())
			return TYPE_TOTAL;

		return defaultViewType;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		// The footer gets an empty JSONObject because TotalHolder takes its data from headerInfo.
		if (position == items.size())
		{
			((BaseHolder) holder).bind(new JSONObject(), position);
		} else
		{
			((BaseHolder) holder).bind(items.get(position), position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// TYPE_NORMAL and TYPE_SALES_LIST share NormalGoodsHolder but inflate different layouts;
		// any unlisted type inflates a SalesGoodsHolder.
		switch (viewType)
		{
		case TYPE_TOTAL:
			return new TotalHolder(inflater.inflate(R.layout.xblist21_lun_jkjby2, parent, false));
		case TYPE_NORMAL:
			return new NormalGoodsHolder(inflater.inflate(R.layout.xblist21_lun_jkjby, parent, false));
		case TYPE_SALES_LIST:
			return new NormalGoodsHolder(inflater.inflate(R.layout.xblist21_lun_jkjby_lv, parent, false));
		case TYPE_SALES:
			return new SalesGoodsHolder(inflater.inflate(R.layout.xblist21_lun_jkjby, parent, false));
		case TYPE_SOLDOUT:
			return new SoldOutGoodsHolder(inflater.inflate(R.layout.xblist21_lun_yixiaoshi, parent, false));
		default:
			return new SalesGoodsHolder(inflater.inflate(R.layout.xblist21_lun_jkjby, parent, false));
		}
	}

	/**
	 * Footer row that shows the total from headerInfo and opens Activityjkjby2 when clicked.
	 */
	final class TotalHolder extends BaseHolder
	{
		TextView	totalView;
		View		rootView;

		public TotalHolder(final View v)
		{
			super(v);
			rootView = v;
			totalView = (TextView) v.findViewById(R.id.biaoti);
		}

		@Override
		public final void bind(JSONObject json, final int position)
		{
			// Tagged with the position as a String, whereas the goods holders tag an Integer.
			rootView.setTag(String.valueOf(position));
			totalView.setText("共" + (headerInfo == null ? "" : headerInfo.optString("total")) + "件商品");
			// headerInfo is read inside onClick, so the extras reflect its value at click time
			// rather than at bind time.
			rootView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent mainIntent = new Intent(context, Activityjkjby2.class);
					mainIntent.putExtra("biaoti", headerInfo == null ? "" : headerInfo.optString("title"));
					mainIntent.putExtra("leibing", headerInfo == null ? "" : headerInfo.optString("id"));
					context.startActivity(mainIntent);
				}
			});
		}

		/**
		 * Payload binding only updates the tag; the text and click listener stay as the last JSON
		 * binding left them.
		 */
		@Override
		public final void bind(Map<String, String> payload, final int position)
		{
			rootView.setTag(String.valueOf(position));
		}
	}

	/**
	 * 
	 * “普通”版的列表元素Holder
	 */
	final class NormalGoodsHolder extends BaseHolder
	{
		private ImageView avatarView;
		private TextView titleView;
		private TextView priceView;
		private TextView buyButton;
		View rootView;
		View rootLayout;

		public NormalGoodsHolder(final View v)
		{
			super(v);
			rootView = v;
			try
			{
				rootLayout = v.findViewById(R.id.bjroot);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			avatarView = (ImageView) v.findViewById(R.id.avater);
			titleView = (TextView) v.findViewById(R.id.biaoti);
			priceView = (TextView) v.findViewById(R.id.xianjia);

			buyButton = (TextView) v.findViewById(R.id.anniu);
		}

		@Override
		public final void bind(Map<String, String> payload, final int position)
		{
			rootView.setTag(position);
		}

		@Override
		public final void bind(final JSONObject json, final int position)
		{
			rootView.setTag(position);
			// optString returns an empty string for a missing key, so a missing image is loaded as
			// an empty URI and shows the empty-URI drawable.
			final String imgUrl = json.optString("image");

			// The ImageView tag remembers the last URL requested; setting it to an empty string
			// first keeps the toString call below from meeting null on a fresh view.
			if (avatarView.getTag() == null)
				avatarView.setTag("");
			// An unchanged URL skips the load, so rebinding the same item does not restart it; a
			// recycled view that showed another item always reloads.
			if (!imgUrl.equals(avatarView.getTag().toString()))
				imageLoader.displayImage(imgUrl, avatarView, displayOptions);
			avatarView.setTag(imgUrl);

			// Any exception here, such as a null bjroot view or params that are not LinearLayout
			// ones, is printed and leaves the width unchanged.
			try
			{
				((LinearLayout.LayoutParams) rootLayout.getLayoutParams()).width = columnWidth;
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// The button shows the new_words text exactly as given, or empty if it is absent.
			buyButton.setText(json.optString("new_words"));

			titleView.setText(json.optString("title"));
			priceView.setText(json.optString("price"));

			rootView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Each click replaces the adapter-wide itemRequest, so the adapter only keeps
					// a reference to the most recent request.
					itemRequest = new GoodsRequest(new GoodsRequest.GoodsCallback()
					{
						@Override
						public void onGoodsLoaded(JSONArray goodArray)
						{
						}

						@Override
						public void onGoodDetail(JSONObject goodDetail, int itemStatus)
						{
							// Status 122 takes the auth path instead of opening details; both
							// paths dismiss the dialog first.
							if (itemStatus == 122)
							{
								loadingDialog.dismiss();
								new TaobaoAuthHelper(context);
							} else
							{
								loadingDialog.dismiss();
								Intent mainIntent = new Intent(context, okxiangqing.class);
								// The detail screen receives the whole detail object, serialized
								// under the key json2.
								mainIntent.putExtra("json2", goodDetail.toString());
								context.startActivity(mainIntent);
							}
						}

						@Override
						public void onImagesLoaded(List<String> imageUrls)
						{

						}
					});

					try
					{
						// getString throws when goods_id is missing, so the request is skipped and
						// the dialog is never shown; a missing coupon_id is sent as an empty
						// string.
						itemRequest.requestGoodDetail(json.getString("goods_id"), json.optString("coupon_id"));
						loadingDialog.show();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * 显示销量的列表元素Holder
	 */
	final class SalesGoodsHolder extends BaseHolder
	{
		private ImageView avatarView;
		private TextView titleView;
		private TextView priceView;
		private TextView buyButton;
		View rootView;
		View rootLayout;

		/**
		 * Looks up the same views as NormalGoodsHolder; the two differ only in the button text and
		 * the count formatting.
		 */
		public SalesGoodsHolder(final View v)
		{
			super(v);
			rootView = v;
			try
			{
				rootLayout = v.findViewById(R.id.bjroot);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			avatarView = (ImageView) v.findViewById(R.id.avater);
			titleView = (TextView) v.findViewById(R.id.biaoti);
			priceView = (TextView) v.findViewById(R.id.xianjia);

			buyButton = (TextView) v.findViewById(R.id.anniu);
		}

		@Override
		public final void bind(Map<String, String> payload, final int position)
		{
			rootView.setTag(position);
		}

		@Override
		public final void bind(final JSONObject json, final int position)
		{
			rootView.setTag(position);
			final String imgUrl = json.optString("image");

			if (avatarView.getTag() == null)
				avatarView.setTag("");
			if (!imgUrl.equals(avatarView.getTag().toString()))
				imageLoader.displayImage(imgUrl, avatarView, displayOptions);
			avatarView.setTag(imgUrl);

			try
			{
				((LinearLayout.LayoutParams) rootLayout.getLayoutParams()).width = columnWidth;
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// Counts longer than four characters are shown in units of 万 with one decimal:
			// "123456" becomes 12.3456 and formats as "12.3万", while "9999" stays unchanged.
			String buyCount = json.optString("sell_num");

			DecimalFormat tzDF0 = new DecimalFormat("#0.0");
			if (buyCount.length() > 4)
			{
				double count = Double.parseDouble(buyCount);
				buyCount = (tzDF0.format((Double.isNaN(count) ? 0.0 : count) / 10000)) + "万";
			}

			// Produces, for example, "疯抢 12.3万 件", with a space on each side of the count.
			buyButton.setText("疯抢 " + buyCount + " 件");
			titleView.setText(json.optString("title"));
			priceView.setText(json.optString("price"));

			rootView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					// Same request, dialog and callback flow as the click in NormalGoodsHolder.
					itemRequest = new GoodsRequest(new GoodsRequest.GoodsCallback()
					{
						@Override
						public void onGoodsLoaded(JSONArray goodArray)
						{
						}

						@Override
						public void onGoodDetail(JSONObject goodDetail, int itemStatus)
						{
							if (itemStatus == 122)
							{
								loadingDialog.dismiss();
								new TaobaoAuthHelper(context);
							} else
							{
								loadingDialog.dismiss();
								Intent mainIntent = new Intent(context, okxiangqing.class);
								mainIntent.putExtra("json2", goodDetail.toString());
								context.startActivity(mainIntent);
							}
						}

						@Override
						public void onImagesLoaded(List<String> imageUrls)
						{

						}
					});

					try
					{
						itemRequest.requestGoodDetail(json.getString("goods_id"), json.optString("coupon_id"));
						loadingDialog.show();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Goods row for the yixiaoshi layout; it reads good_* keys instead of the keys the other
	 * holders use and shows a struck-through original price and a count badge.
	 */
	final class SoldOutGoodsHolder extends BaseHolder
	{
		private ImageView avatarView;
		private TextView priceView, originalPriceView;
		private TextView buyButton, soldView;
		View buyButtonBg;
		View rootView;
		View rootLayout;

		public SoldOutGoodsHolder(final View v)
		{
			super(v);
			rootView = v;
			try
			{
				rootLayout = v.findViewById(R.id.bjroot);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			avatarView = (ImageView) v.findViewById(R.id.avater);
			originalPriceView = (TextView) v.findViewById(R.id.yuanjia);
			priceView = (TextView) v.findViewById(R.id.xianjia);
			soldView = (TextView) v.findViewById(R.id.yiqiang);
			buyButton = (TextView) v.findViewById(R.id.anniu);
			buyButtonBg = v.findViewById(R.id.anniu_bj);
		}

		@Override
		public final void bind(Map<String, String> payload, final int position)
		{
			rootView.setTag(position);
		}

		@Override
		public final void bind(final JSONObject json, final int position)
		{
			rootView.setTag(position);
			// The tag stores the raw good_main_image URL while the load uses
			// ImageUrlUtil.thumbnail300 of it, so comparisons are always made on raw URLs.
			final String imgUrl = json.optString("good_main_image");

			if (avatarView.getTag() == null)
				avatarView.setTag("");
			if (!imgUrl.equals(avatarView.getTag().toString()))
				imageLoader.displayImage(
						ImageUrlUtil.thumbnail300(imgUrl)
						, avatarView
						, displayOptions);
			avatarView.setTag(imgUrl);

			try
			{
				((LinearLayout.LayoutParams) rootLayout.getLayoutParams()).width = columnWidth;
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			DecimalFormat tzDF0 = new DecimalFormat("#0.0");

			// The sale price goes through ProductListAdapter4.formatPriceHtml; the original price
			// is shown as plain text with the strike-through flag set.
			priceView.setText(ProductListAdapter4.formatPriceHtml(json.optString("good_price_last_coupon")));
			originalPriceView.setText(json.optString("good_price") + "");

			originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// Same 万 conversion as in SalesGoodsHolder, applied to good_moth_amount.
			String buyCount = json.optString("good_moth_amount");
			if (buyCount.length() > 4)
			{
				double count = Double.parseDouble(buyCount);
				buyCount = (tzDF0.format((Double.isNaN(count) ? 0.0 : count) / 10000)) + "万";
			}
			// soldView shows the short title, not a count.
			soldView.setText(json.optString("good_short_title"));

			// A count of "0" or a missing count hides the badge with INVISIBLE, which keeps its
			// space in the layout.
			if (buyCount.equals("0") || buyCount.length() == 0)
			{
				buyButtonBg.setVisibility(View.INVISIBLE);
			} else
			{
				buyButton.setText("疯抢" + buyCount + "件");
				buyButtonBg.setVisibility(View.VISIBLE);
			}
			rootView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					itemRequest = new GoodsRequest(new GoodsRequest.GoodsCallback()
					{
						@Override
						public void onGoodsLoaded(JSONArray goodArray)
						{
						}

						@Override
						public void onGoodDetail(JSONObject goodDetail, int itemStatus)
						{
							if (itemStatus == 122)
							{
								loadingDialog.dismiss();
								new TaobaoAuthHelper(context);
							} else
							{
								loadingDialog.dismiss();
								Intent mainIntent = new Intent(context, okxiangqing.class);
								mainIntent.putExtra("json2", goodDetail.toString());
								context.startActivity(mainIntent);
							}
						}

						@Override
						public void onImagesLoaded(List<String> imageUrls)
						{

						}
					});

					try
					{

						String main_url = json.optString("good_main_image");

						// The dialog is shown before the id is read, and the request uses
						// good_item_id with an empty second argument.
						loadingDialog.show();
						itemRequest.requestGoodDetail(json.getString("good_item_id"), "");

					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Holds the most recent detail request started by a click in any holder.
	 */
	GoodsRequest itemRequest;

	/**
	 * Marks every current position, including the footer, as changed so all rows rebind; it does
	 * not report insertions or removals.
	 */
	public void refreshItems()
	{
		notifyItemRangeChanged(0, getItemCount());
	}

}
