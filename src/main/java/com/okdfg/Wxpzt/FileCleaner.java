package com.okdfg.Wxpzt;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's scratch folders: the share dialogs' picture folders and, for "clear cache",
 * the app's own cache folders.
 */
public final class FileCleaner {

    /** Deletes everything inside dir (sub-folders too); dir itself stays. */
    public static void clearFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // The recursion empties a sub-folder first, because File.delete does not remove a
            // folder that still has entries.
            if (f.isDirectory()) {
                clearFiles(f);
            }
            f.delete();
        }
    }

    public static void clearAppData(Context context) {
        clearFiles(context.getCacheDir());
        // getExternalCacheDir returns null when external storage is unavailable. clearFiles then
        // does nothing.
        clearFiles(context.getExternalCacheDir());
    }
}
