package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listener for image loading process.
 *
 */
public interface LoadingListener {
	/**
	 * Is called when image loading task was started
	 * 
	 * @param view
	 *            View {@link View} 这图像将被加载
	 */
	void onLoadingStarted(View view);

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
}
