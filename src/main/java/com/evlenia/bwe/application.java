package com.evlenia.bwe;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.d.a.AppContext;
import com.fm.openinstall.OpenInstall;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.lormemex.zsq.net.HttpClient;
import com.lormemex.zsq.trade.TradeNavigator;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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
    /**
     * Stays "" until onCreate runs.
     */
    public static String userAgent = "";
    public static String versionName = "";
    /** The emoji table: each code in a text is shown as its image (EmojiHelper, Biaoqingbianji). */
    public static List<EmojiItem> recentItems = new ArrayList<EmojiItem>();
    private static String channel = "";

    public static class EmojiItem {
        public final String code;
        public final Drawable drawable;

        EmojiItem(String code, Drawable drawable) {
            this.code = code;
            this.drawable = drawable;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because report() and reportCount() read it.
        AppContext.context = this;
        OpenInstall.init(this);
        ActivitySwitcher.getInstance().init(this);
        TradeNavigator.initTrade(this);
        try {
            // On NameNotFoundException both versionName and channel stay "".
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // With no UMENG_CHANNEL entry the default "" is used.
            channel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The WebView's default user agent, which is read once per process.
        userAgent = WebSettings.getDefaultUserAgent(this);
        imageOptions = buildPlainImageOptions();
        // The same instance as imageOptions, not a copy.
        displayOptions = imageOptions;
        // Cleared first, so the table holds exactly these three codes.
        recentItems.clear();
        recentItems.add(new EmojiItem("[天猫]", getResources().getDrawable(R.drawable.icon_biao_tmall)));
        recentItems.add(new EmojiItem("[淘宝]", getResources().getDrawable(R.drawable.icon_biao_taobao)));
        recentItems.add(new EmojiItem("[京东自营]", getResources().getDrawable(R.drawable.icon_biao_jd)));
        // This comes after imageOptions is built, because it becomes the loader's default options.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, storageDir + "/Cache")))
                .defaultDisplayImageOptions(imageOptions)
                .imageDownloader(new BaseImageDownloader(this) {
                    // Web images go to the address the bwe.server setting gives (HttpClient.resolve).
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(HttpClient.resolve(imageUri), extra);
                    }
                })
                .build());
    }

    /** Options that show the given drawable while loading, on an empty url and on failure. */
    public static DisplayImageOptions buildImageOptions(int placeholderRes) {
        // One drawable covers loading, an empty uri and failure, and images are cached in memory
        // and on disk.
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

    /** The distribution channel (manifest meta-data UMENG_CHANNEL); poster caches are named by it. */
    public static String getChannel() {
        return channel;
    }

    /** Counts a share in the statistics: 2 a goods poster (with its query, "&platform_type=0&good_id=…"), 4 a text. */
    public static void report(int type, String... params) {
        // Parameters are joined with no separator. For example report(2,
        // "&platform_type=0&good_id=", "42") sends event "report2" with
        // "&platform_type=0&good_id=42", and report(4) sends "".
        MobclickAgent.onEvent(AppContext.context, "report" + type, TextUtils.join("", params));
    }

    /** Counts the opens of a Taobao, JD or PDD page. */
    public static void reportCount(int count) {
        // The count goes as a string value, for example 3 becomes "3".
        MobclickAgent.onEvent(AppContext.context, "open", String.valueOf(count));
    }

    public static boolean isNumeric(String s) {
        // ASCII digits only, with no sign or point: "007" passes, while "-1", "" and null fail.
        return s != null && s.matches("[0-9]+");
    }

    /** Hex digits only, as a colour is written without the leading '#'; callers check the length (6 or 8). */
    public static boolean isHexColor(String s) {
        // Only the characters are checked, not the length: "ff00" passes and "#fff" fails.
        return s != null && s.matches("[0-9a-fA-F]+");
    }
}
