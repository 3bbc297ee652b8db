package com.evlenia.bwe;

import android.Manifest;
import android.app.Activity;

/** The camera (QR scan, photo for an upload); the photo is written to storage. */
public class PermissionHelper2 extends PermissionHelper {
    public PermissionHelper2(Activity activity) {
        // Both must be granted before onPermissionsGranted is called.
        super(activity, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
