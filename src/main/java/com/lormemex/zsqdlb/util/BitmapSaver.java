/*
 * Saves a bitmap as a PNG file away from the calling thread. Constructing the object starts a new
 * thread running SaveTask, which reads the outer instance's path, bitmap and callback, encodes
 * with toPngBytes, recycles the bitmap, writes through FileUtil.writeBytes and then posts onSaved
 * to mainHandler whatever the write returned.
 */
package com.lormemex.zsqdlb.util;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.ByteArrayOutputStream;

public final class BitmapSaver {

    /**
     * A Handler built without a Looper binds to the looper of the thread that initialises this
     * class, so onSaved runs on that thread.
     */
    private static Handler mainHandler = new Handler();
    int attempts = 0;
    String path;

    Bitmap bitmap;

    SaveCallback callback;

    // Writes the bitmap as PNG to the path on a background thread, then calls back on the handler's thread.
    public BitmapSaver(String path, Bitmap bitmap, SaveCallback callback) {
        this.path = path;
        this.bitmap = bitmap;
        this.callback = callback;
        new Thread(new SaveTask()).start();
    }

    public final class SaveTask implements Runnable {

        @Override
        public final void run() {
            byte[] bytes = toPngBytes(bitmap);
            try {
                // Recycling frees the pixels, so the caller must not draw the bitmap after
                // constructing the saver.
                bitmap.recycle();
                bitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            FileUtil.writeBytes(path, bytes);
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onSaved();
                }
            });
        }

    }

    public interface SaveCallback {

        void onSaved();

    }

    public static byte[] toPngBytes(Bitmap bm) {
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality value 100.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

}
