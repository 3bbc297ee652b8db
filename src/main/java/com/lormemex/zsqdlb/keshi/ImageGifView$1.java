package com.lormemex.zsqdlb.keshi;

import android.graphics.Bitmap;
import android.view.View;

import com.lormemex.zsq.shipei.ImageSize;

public final class ImageGifView$1 implements com.c.a.b.f.LoadingListener {

		final ImageGifView imageGifView;

		public ImageGifView$1(ImageGifView imageGifView) {
			this.imageGifView = imageGifView;
		}

		@Override
		public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			int width=0;
			int height=0;
			try {
				
				if (view.getWidth()<20) {
					return;
				}
				
				
				width=loadedImage.getWidth();
				height=loadedImage.getHeight();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageSize size=new ImageSize();
			size.width=width;
			size.height=height;
			ImageGifView.imageSizes.put(imageUri, size);
			
			
		}

		@Override
		public final void onLoadingFailed(View view) {
		}
	}
