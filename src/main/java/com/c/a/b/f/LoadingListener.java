package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Listener for image loading process: the two callbacks the app uses, on Universal-Image-Loader's listener.
 *
 */
public interface LoadingListener extends ImageLoadingListener {
	/**
	 * Is called when image loading failed
	 * 
	 * @param view
	 *            View {@link View} 其图像加载失败
	 */
	void onLoadingFailed(View view);

	/**
	 * Is called when image loading is complete.
	 * 
	 * @param imageUri
	 *            图像的URI
	 * @param view
	 *            View {@link View}
	 * @param loadedImage
	 *            已加载图像成功
	 */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	default void onLoadingStarted(String imageUri, View view) {
	}

	default void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		onLoadingFailed(view);
	}

	default void onLoadingCancelled(String imageUri, View view) {
	}
}
