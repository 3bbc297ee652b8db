/*
 * Glide module that puts the disk cache in a Cache folder under the app's storage directory and
 * sends web image loads to the address HttpClient.resolve gives. String models starting with http
 * are rewritten and handed to Glide's own GlideUrl loader. Other strings, such as local file
 * paths, fall through to the default loaders.
 */
package com.evlenia.bwe;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.lormemex.zsq.net.HttpClient;

import java.io.File;
import java.io.InputStream;

public class MyGlide implements GlideModule {

    /**
     * 1048576 × 1000 = 1,048,576,000 bytes, that is 1000 MiB of disk cache.
     */
    public static final int DISK_CACHE_SIZE = 1048576 * 1000;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context, application.storageDir + "/Cache");
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir.toString(), DISK_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Web images go to the address the bwe.server setting gives (HttpClient.resolve).
        registry.prepend(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @Override
            public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factory) {
                final ModelLoader<GlideUrl, InputStream> http = factory.build(GlideUrl.class, InputStream.class);
                return new ModelLoader<String, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
                        // The resolved address is wrapped in a GlideUrl and the request is
                        // delegated to the standard http loader, so fetching and caching stay
                        // Glide's own.
                        return http.buildLoadData(new GlideUrl(HttpClient.resolve(model)), width, height, options);
                    }

                    @Override
                    public boolean handles(String model) {
                        // Only strings starting with http are claimed; a local path such as
                        // /sdcard/a.png returns false and is loaded by the default loaders.
                        return model.startsWith("http");
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
