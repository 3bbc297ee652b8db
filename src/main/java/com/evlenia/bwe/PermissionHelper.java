package com.evlenia.bwe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks for runtime permissions (storage here; PermissionHelper2 the camera, PermissionHelperImpl
 * the location). A refusal with "don't ask again" sends the user to the app's settings page
 * (request 12345); the host forwards its results here and the listener hears the outcome.
 */
public class PermissionHelper {
    /**
     * The host must pass both result callbacks through with these codes, otherwise they are
     * ignored.
     */
    public static final int REQUEST_PERMISSIONS = 12344;
    public static final int REQUEST_SETTINGS = 12345;

    public interface PermissionListener {
        void onPermissionsGranted();

        void onPermissionsDenied();
    }

    private final Activity activity;
    private final String[] permissions;
    private PermissionListener listener;

    public PermissionHelper(Activity activity) {
        this(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Subclasses choose their own set, and every permission in it must be granted.
     */
    protected PermissionHelper(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /**
     * Must be set before applyPermissions, because the result handlers call the listener without a
     * null check.
     */
    public void setOnApplyPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

    public boolean isAllRequestedPermissionGranted() {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void applyPermissions() {
        activity.requestPermissions(permissions, REQUEST_PERMISSIONS);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // The first refused permission decides and the rest are not looked at.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A refusal with no rationale to show means the system will not ask again, so only
                // the settings page can grant it.
                if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    listener.onPermissionsDenied();
                } else {
                    activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName())), REQUEST_SETTINGS);
                }
                return;
            }
        }
        // An empty grantResults also reaches here and counts as granted.
        listener.onPermissionsGranted();
    }

    /** Back from the settings page: the permissions decide. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SETTINGS) {
            return;
        }
        // resultCode is ignored, and the permissions are checked again instead.
        if (isAllRequestedPermissionGranted()) {
            listener.onPermissionsGranted();
        } else {
            listener.onPermissionsDenied();
        }
    }
}
