package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Simple listener for image loading process. Default implementation does nothing.
 */
public class SimpleLoadingListener implements LoadingListener {

	/**
	 * Both callbacks are empty, so subclasses override only the ones they need.
	 */
	@Override
	public void onLoadingFailed(View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}
}
