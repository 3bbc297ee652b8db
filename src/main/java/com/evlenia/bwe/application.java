package com.evlenia.bwe;

import android.app.Application;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

import com.d.a.AppContext;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * The app's Application: sets the global context and the image loader up before the first screen,
 * and holds the app-wide settings the screens read.
 */
public class application extends Application {
    /** Folder of the app's files on external storage; callers append "/Cache", "/azsqfz" … */
    public static String storageDir = "bwe";
    /** Image options without placeholders, shared by the list and poster screens. */
    public static DisplayImageOptions imageOptions;
    public static DisplayImageOptions displayOptions;
    public static String userAgent = "";
    public static String versionName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.context = this;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userAgent = WebSettings.getDefaultUserAgent(this);
        imageOptions = buildPlainImageOptions();
        displayOptions = imageOptions;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, storageDir + "/Cache")))
                .defaultDisplayImageOptions(imageOptions)
                .build());
    }

    /** Options that show the given drawable while loading, on an empty url and on failure. */
    public static DisplayImageOptions buildImageOptions(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions buildPlainImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("[0-9]+");
    }

    /** A colour written as 6 or 8 hex digits, without the leading '#'. */
    public static boolean isHexColor(String s) {
        return s != null && s.matches("[0-9a-fA-F]+");
    }
}
