package clipboard;

import app.core.util.DeviceConstants;
import app.core.util.Logger;
import app.core.util.TextUtil;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;

/**
 * Class to handle reading the clipboard in a safe mode
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ClipboardCleaner {
    private final Logger TAG = Logger.get("ClipDataUtil");

    /**
     * CountDownLatch that must be signaled before we can access clipboard on postQ Android,
     * see {@link ClipboardCleaner#fetchPrimaryClip()} usage
     */
    public final CountDownLatch readyLatch = new CountDownLatch(1);


    private ClipboardLifecycleCallbacks lifecycleCallbacks;
    private final Application app;
    private static ClipboardCleaner INSTANCE;
    final ClipboardManager clipboardManager;
    private final Handler handler;

    final Runnable countDownTask = new CountDownTask(this);

    private ClipboardCleaner(Context ctx) {
        clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        app = (Application) ctx.getApplicationContext();
        lifecycleCallbacks = new ClipboardLifecycleCallbacks(this);
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);

        HandlerThread handlerThread = new HandlerThread("ClipData-Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    // Double-checked lazy init; INSTANCE is not volatile, and the first caller's context decides
    // the Application kept for the process lifetime.
    public static ClipboardCleaner getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ClipboardCleaner.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ClipboardCleaner(context);
                }
            }
        }
        return INSTANCE;
    }


    private ClipData fetchPrimaryClip() {
        try {
            /**
             *  App needs to be resumed once to be able to read system clipboard
             *          (takes a few ms to arrive). On older Android versions it is always in sync mode.
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Blocks indefinitely until an activity has been resumed; must not be called from
                // the main thread, which would stop the resume that releases it.
                readyLatch.await();
            }
            if (lifecycleCallbacks != null) {
                // Once the latch has opened the callbacks are no longer needed, so they are
                // removed on the first read.
                app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                lifecycleCallbacks = null;
            }
            return clipboardManager.getPrimaryClip();
        } catch (Exception die) {
            return null;
        }
    }

    public final ClipInfo readClipboard() {
        ClipData clipData = fetchPrimaryClip();
        // Empty result with type 0 is returned when there is no clip or no first item.
        ClipInfo info = new ClipInfo();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null) {
                String html = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    html = item.getHtmlText();
                }
                String text = (item.getText() == null ? null : item.getText().toString());
                // Only the first item is inspected; a clip that lacks the marker yields a ClipInfo
                // with type 0.
                ClipInfo clipInfo = new ClipInfo();

                // We are interested in HTML clipboards
                if (html != null && html.contains(DeviceConstants.MARKER)) {
                    clipInfo.html = html;
                    clipInfo.addFlag(ClipInfo.CLIP_TYPE_HTML);
                }

                // Also check for valid text clips
                if (text != null && TextUtil.truncate(text,8).contains(DeviceConstants.MARKER)) {
                    clipInfo.text = text;
                    clipInfo.addFlag(ClipInfo.CLIP_TYPE_TEXT);
                }
                return clipInfo;
            }
        }
        return info;
    }

    /*
     * Clears the clipboard on the handler thread after a delay,
     * if it holds a matching clip
     */
    public final void scheduleClear() {
        // The 2000 ms delay runs on the dedicated handler thread, where blocking on the latch does
        // not stall the UI.
        handler.postDelayed(new ClearClipboardTask(this), 2000);
    }

}
