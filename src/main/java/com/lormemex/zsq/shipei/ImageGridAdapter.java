/*
 * Shows a grid of image URLs stored in maps under the key img. Each row loads a thumbnail200
 * version of its image, and a tap opens MainActivity at that index with the full URL list. When
 * useAltLayout is set, binding sizes each image background from the values passed to
 * setLayoutMetrics. Each completed load then records the bitmap's real size in the static
 * sizeCache, which getImageSize reads and which falls back to 500 by 500. A callback registered
 * through setPositionCallback fires after such a load when the stored measured width and height
 * are both 500.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.evrilix.EvriLix.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Only the img key of each map is read; wrapImageUrl builds maps in that shape.
	 */
	public List<Map<String, String>> items;
	/**
	 * Read when holders are created to choose the layout, and again on every bind and load
	 * completion for sizing and size recording.
	 */
	public boolean useAltLayout = false;

	int columnCount;
	int imageWidth, imageHeight, itemSpacing, itemMargin;
	double measuredWidth;
	double measuredHeight;

	public PositionCallback positionCallback;
	int callbackPosition;

	Context context;
	ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;
	private LayoutInflater inflater;

	public ImageGridAdapter(Context context)
	{
		this.context = context;
		this.items = new ArrayList<Map<String, String>>();

		inflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		// Display options come from the shared application.imageOptions instead of being built
		// here.
		displayOptions = application.imageOptions;
		
		// sizeCache is static, so its entries outlive this adapter and are shared with every other
		// instance.
		if(sizeCache == null)
		{
			sizeCache = new HashMap<String, ImageSize>();
		}
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		return 1;
	}

	/**
	 * Binding uses bind(Map) with the map entry. bind(JSONObject) only sets the tag.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		((BaseHolder) holder).bind(items.get(position), position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Changing useAltLayout does not replace holders that already exist; they keep the layout
		// they were inflated with.
		if (!useAltLayout)
			return new ImageHolder(inflater.inflate(R.layout.list_pengyouquan3_img, parent, false));
		else
			return new ImageHolder(inflater.inflate(R.layout.list_pengyouquan3_img2, parent, false));
	}

	final class ImageHolder extends BaseHolder
	{
		View rootView;
		ImageView img;
		TextView priceView;
		ImageView img11;
		View imgBg;

		public ImageHolder(final View v)
		{
			super(v);
			rootView = v;
			img = (ImageView) v.findViewById(R.id.img1);

			priceView = (TextView) v.findViewById(R.id.jiage1);
			img11 = (ImageView) v.findViewById(R.id.img11);
			imgBg = v.findViewById(R.id.img1_bj);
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
				if (useAltLayout)
				{
					// Sizing waits until setLayoutMetrics has supplied positive dimensions; with 0
					// by 0, the background keeps its layout size.
					if (imageWidth > 0 && imageHeight > 0)
					{
						ViewGroup.LayoutParams lp = imgBg.getLayoutParams();
						lp.width = imageWidth;
						lp.height = imageHeight;
					}
				}

				if (img.getTag() == null)
					img.setTag("");
				// The tag holds the raw img URL while the load uses its thumbnail200 form; only a
				// changed URL starts a new load.
				if (!img.getTag().toString().equals(items.get(position).get("img")))
				{
					
					imageLoader.displayImage(ImageUrlUtil.thumbnail200(items.get(position).get("img")), img, displayOptions, new com.c.a.b.f.LoadingListener() {
						
						@Override
						public void onLoadingFailed(View view) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							// Size recording and the callback happen only in the alt layout and
							// only for a non-null bitmap.
							if(useAltLayout)
							{		
								if(loadedImage != null)
								{
									try
									{
										// remember the real size so the layout can be measured later
										putImageSize(imageUri, loadedImage.getWidth(), loadedImage.getHeight());
										
										
										// 500 is the same fallback size getImageSize returns for
										// an uncached URL; the callback receives the stored
										// callbackPosition, not this row's position.
										if(measuredWidth == measuredHeight && measuredHeight == 500)
										{
											if(positionCallback != null)
												positionCallback.onPositionReady(callbackPosition);
										}
										
										
										
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
							}
						}
					});
				}
				img.setTag(items.get(position).get("img"));
				img.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Passes the position captured when this row was last bound.
						ImageGridAdapter.this.onImageClicked(position);
					}
				});
			} catch (Exception e)
			{
				e.printStackTrace();

			}
		}
	}

	public void setLayoutMetrics(int imageWidth, int imageHeight, int itemSpacing, int itemMargin, double measuredWidth, double measuredHeight, int columnCount)
	{
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.itemSpacing = itemSpacing;
		this.itemMargin = itemMargin;
		this.measuredWidth = measuredWidth;
		this.measuredHeight = measuredHeight;
		this.columnCount = columnCount;
	}

	private void onImageClicked(int position)
	{
		// Builds the URL list in item order so that the weizhi extra indexes into it; null entries
		// are kept.
		ArrayList<String> list = new ArrayList<String>();

		for (int i = 0; i < items.size(); i++)
		{
			list.add(items.get(i).get("img"));
		}

		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("weizhi", position);
		intent.putStringArrayListExtra("img", list);
		context.startActivity(intent);

		try
		{
			((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public long getItemId(int position)
	{
		// Every item reports the same id, 0.
		return 0;
	}

	/**
	 * 包装图片链接为Map格式
	 */
	public static Map<String, String> wrapImageUrl(String imgUrl)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("img", imgUrl);
		return map;
	}

	public interface PositionCallback
	{
		public abstract void onPositionReady(int position);
	}

	public static Map<String, ImageSize> sizeCache;

	/**
	 * Returns a new array on each call: after putImageSize(u, 320, 480) it gives {320, 480}, and
	 * for an unknown u it gives {500, 500}.
	 */
	public static int[] getImageSize(String url)
	{
		int[] result = new int[]
		{ 500, 500 };

		if(sizeCache == null)
			sizeCache = new HashMap<String, ImageSize>();
		
		ImageSize size = sizeCache.get(url);
		if (size != null)
		{

			result[0] = size.width;
			result[1] = size.height;
		}

		return result;
	}

	/**
	 * A later call for the same URL replaces the earlier size.
	 */
	public static void putImageSize(String url, int width, int height)
	{
		if(sizeCache == null)
			sizeCache = new HashMap<String, ImageSize>();
		ImageSize size = new ImageSize();
		size.width = width;
		size.height = height;
		sizeCache.put(url, size);
	}

	/**
	 * The stored position is what onPositionReady receives once the load-completion check in
	 * ImageHolder passes.
	 */
	public final void setPositionCallback(PositionCallback callback, int callbackPosition)
	{
		this.positionCallback = callback;
		this.callbackPosition = callbackPosition;
	}
}
