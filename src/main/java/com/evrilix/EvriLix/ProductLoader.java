package com.evrilix.EvriLix;

import android.content.Context;
import android.widget.ImageView;

import com.evlenia.bwe.application;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

/**
 * The image viewers' loader: Universal-Image-Loader with the app's image options, plus the
 * 300px thumbnail address the lists load, shown while the full image downloads.
 */
public final class ProductLoader {

    private ProductLoader() {
    }

    public static boolean isEmptyUrl(String url) {
        // A whitespace-only address counts as empty, the same as null, so it is neither rewritten
        // nor looked up in the cache.
        return url == null || url.trim().length() == 0;
    }

    /** The 300x300 thumbnail of a web image; a local file is its own thumbnail. */
    public static String getThumbnailUrl(Context context, String url) {
        // Local files and empty addresses come back unchanged. Only web addresses are turned into
        // the 300px form.
        if (isEmptyUrl(url) || url.startsWith("file://")) {
            return url;
        }
        return ImageUrlUtil.thumbnail300(url);
    }

    /** Whether the image is already in the loader's disk cache. */
    public static boolean isCached(String url) {
        if (isEmptyUrl(url)) {
            return false;
        }
        // Only the disk cache is checked, so an image held only in memory still reports false.
        return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) != null;
    }

    /** Loads the image into the view; the listener (may be null) hears the result. */
    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, application.imageOptions, listener);
    }
}
