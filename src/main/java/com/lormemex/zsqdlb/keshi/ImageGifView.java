/*
 * A RelativeLayout that inflates R.layout.img_gif and exposes its two image views, plus a
 * free-form string kept through setCanshu. The nested SizeRecorder is an image-loading listener.
 * It stores each loaded bitmap's pixel width and height in the static imageSizes map, keyed by
 * image URI, where other code can look them up.
 */
package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormemex.zsq.shipei.ImageSize;
import com.evlenia.bwe.R;
import com.valbevan.Yinying.ScaleImageView;

import java.util.Map;

public class ImageGifView extends RelativeLayout {
	
	/**
	 * 瀑布流的图片尺寸，按图片地址保存
	 */
	public static Map<String, ImageSize> imageSizes;
	public ScaleImageView img;
	public ImageView img2;
	public String param = "";



	public ImageGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}

	public ImageGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}

	public ImageGifView(Context context) {
		super(context);
		
		initView();
	}

	private void initView() {
		
		LayoutInflater.from(getContext()).inflate(R.layout.img_gif, this);
		
		img = (ScaleImageView) this.findViewById(R.id.img);
		img2 = (ImageView) this.findViewById(R.id.img2);
        
	}
	

	public String getCanshu() {
		return param;
	}

	public void setCanshu(String param) {
		this.param = param;
	}
	
	
	

	public static final class SizeRecorder implements com.c.a.b.f.LoadingListener {

		final ImageGifView imageGifView;

		public SizeRecorder(ImageGifView imageGifView) {
			this.imageGifView = imageGifView;
		}

		@Override
		public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			int width=0;
			int height=0;
			try {

				// Loads into views narrower than 20 px record nothing.
				if (view.getWidth()<20) {
					return;
				}


				width=loadedImage.getWidth();
				height=loadedImage.getHeight();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// If anything in the try threw, width and height are still 0, and a 0x0 entry is
			// stored for the URI.
			ImageSize size=new ImageSize();
			size.width=width;
			size.height=height;
			ImageGifView.imageSizes.put(imageUri, size);


		}

		@Override
		public final void onLoadingFailed(View view) {
		}
	}
}
