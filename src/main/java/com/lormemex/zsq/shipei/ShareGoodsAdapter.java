/*
 * Shows share goods as an image grid built from maps made by buildGoodsParams. Each row loads a
 * thumbnail200 version of main_url, prints jiage1 after ¥ and shows or hides the img11 marker
 * based on good_status. Tapping the image starts a GoodsRequest for good_item_id and activity_id,
 * stores it in itemRequest and shows loadingDialog. The callback then dismisses the dialog and
 * either constructs TaobaoAuthHelper or opens okxiangqing with the detail JSON.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrorio.keshi.ScaleImageViews;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.evlenia.bwe.okxiangqing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表适配器
 */
public final class ShareGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Each map needs the keys buildGoodsParams writes; a missing key reads as null in bind.
	 */
	public List<Map<String, String>> items;

	/**
	 * The only view type; onCreateViewHolder ignores the type and always builds a
	 * ShareGoodsHolder.
	 */
	private static final int TYPE_SHARR = 1;

	Context										context;
	ImageLoader											imageLoader;
	public DisplayImageOptions									displayOptions;

	LoadingDialog loadingDialog;
	
	private LayoutInflater						inflater;

	public ShareGoodsAdapter(Context context)
	{
		this.context = context;
		this.items = new ArrayList<Map<String,String>>();

		inflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		displayOptions = application.imageOptions;
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setPrompt("");
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		return TYPE_SHARR;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		((BaseHolder) holder).bind(items.get(position), position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
			// Reuses the image grid layout, whose img1 view must be a ScaleImageViews for the cast
			// in the holder to succeed.
			return new ShareGoodsHolder(inflater.inflate(R.layout.list_pengyouquan3_img, parent, false));
	}

	final class ShareGoodsHolder extends BaseHolder
	{
		View rootView;
		ScaleImageViews img;
		TextView priceView;
		ImageView img11;
		
		public ShareGoodsHolder(final View v)
		{
			super(v);
			rootView = v;
			img = (ScaleImageViews) v.findViewById(R.id.img1);

			priceView = (TextView) v.findViewById(R.id.jiage1);
			
			img11 = (ImageView) v.findViewById(R.id.img11);
			
			// The price label is made visible once for each holder, whatever the layout's default
			// visibility.
			priceView.setVisibility(View.VISIBLE);
		}

		@Override
		public final void bind(final JSONObject json, final int position)
		{
			rootView.setTag(String.valueOf(position));
		}

		@Override
		public final void bind(Map<String, String> payload, final int position)
		{
			rootView.setTag(String.valueOf(position));
			try
			{
				// The tag keeps the raw main_url so an unchanged URL is not reloaded on rebind;
				// the empty tag set first keeps toString from meeting null.
				if (img.getTag() == null)
					img.setTag("");
				if (!img.getTag().toString().equals(items.get(position).get("main_url")))
					imageLoader.displayImage(ImageUrlUtil.thumbnail200(items.get(position).get("main_url"))
							, img, displayOptions);
				img.setTag(items.get(position).get("main_url"));

				// The listener reads items when clicked, using the bound position, so it takes
				// whatever map is at that index at that moment.
				img.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						itemRequest = new GoodsRequest(new GoodsRequest.GoodsCallback() {
							

							@Override
							public void onImagesLoaded(List<String> imageUrls) {
							}

							@Override
							public void onGoodsLoaded(JSONArray goodArray) { }
							
							@Override
							public void onGoodDetail(JSONObject goodDetail,int itemlxs) {
								
								// The dialog is dismissed before the branch, so both the 122 path
								// and the detail path close it.
								loadingDialog.dismiss();
								
								if(itemlxs == 122)
								{
									new TaobaoAuthHelper(context);
								}
								else
								{
									Intent intent = new Intent(context,okxiangqing.class);
									intent.putExtra("json2",goodDetail.toString());
									context.startActivity(intent);		
								}				
							}
						});					
						// A null good_item_id or activity_id from the map is passed through
						// unchanged.
						itemRequest.requestGoodDetail(items.get(position).get("good_item_id"), items.get(position).get("activity_id"));					
						loadingDialog.show();
					}
				});

				// A missing price prints as ¥null, because string concatenation turns null into
				// "null".
				priceView.setText("¥" + items.get(position).get("jiage1"));

				// A good_status of "0" hides img11 and any other value shows it; a null
				// good_status throws here, is printed, and leaves the marker's visibility as it
				// was.
				if (items.get(position).get("good_status").equals("0"))
				{
					img11.setVisibility(View.GONE);
				}
				else
				{
					img11.setVisibility(View.VISIBLE);
				}

			} catch (Exception e)
			{
				e.printStackTrace();

			}
		}
	}

	/**
	 * The keys must match the ones bind reads. The second argument is stored as
	 * good_status, which bind compares with "0", and the last two arguments become the
	 * request's id pair.
	 */
	public static Map<String, String> buildGoodsParams(String mainImageUrl, String goodStatus, String price, String goodsId, String activityId)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("main_url", mainImageUrl);
		map.put("good_status", goodStatus);
		map.put("jiage1", price);
		map.put("good_item_id", goodsId);
		map.put("activity_id", activityId);
		return map;
	}

	/**
	 * Holds the latest request started by a click in any row.
	 */
	GoodsRequest itemRequest;

	@Override
	public long getItemId(int position) {
		// Every item reports the same id, 0.
		return 0;
	}

}
