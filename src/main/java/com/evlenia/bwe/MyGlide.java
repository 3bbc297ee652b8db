package com.evlenia.bwe;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class MyGlide implements GlideModule {

    /**
     * 1048576 * 1000 bytes = 1000 MiB, about 1.05 GB of disk cache.
     */
    public static final int DISK_CACHE_SIZE = 1048576 * 1000;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide's disk cache lives in a "Cache" folder under the app's storage directory on
        // external storage.
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context, application.storageDir + "/Cache");
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir.toString(), DISK_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
