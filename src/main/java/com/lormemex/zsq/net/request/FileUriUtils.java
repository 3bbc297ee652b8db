package com.lormemex.zsq.net.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class FileUriUtils {
    public static Uri getFileUri(Context context, File imageFile) {
        if (Build.VERSION.SDK_INT >= 24 && imageFile.toString().contains(context.getPackageName())) {
            String authority = context.getPackageName() + ".fileprovider";
            try {
                return FileProvider.getUriForFile(context, authority, imageFile);
            } catch (Exception fe) {
                fe.printStackTrace();
                try {
                    return Uri.fromFile(imageFile);
                } catch (Exception fe2) {
                    fe2.printStackTrace();
                    return null;
                }
            }
        } else {
            return Uri.fromFile(imageFile);
        }
    }

    public static Uri getImageUri(Context context, File imageFile) {
        Uri res;

        if (Build.VERSION.SDK_INT >= 24 && imageFile.toString().contains(context.getPackageName())) {
            String authority = context.getPackageName() + ".fileprovider";
            try {
                return FileProvider.getUriForFile(context, authority, imageFile);
            } catch (Exception fe) {
                fe.printStackTrace();
                try {
                    return Uri.fromFile(imageFile);
                } catch (Exception fe2) {
                    fe2.printStackTrace();
                    return null;
                }
            }
        } else {
            String filePath = imageFile.getAbsolutePath();
            Cursor cursor = context.getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    res = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), String.valueOf(id));
                } else {
                    res = null;
                }
                cursor.close();
            } else {
                res = null;
            }

            // Not yet known to the media store: register it
            if (res == null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                res = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            return res;
        }
    }
}
