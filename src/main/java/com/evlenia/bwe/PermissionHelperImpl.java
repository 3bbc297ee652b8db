package com.evlenia.bwe;

import android.Manifest;
import android.app.Activity;

/** The location, for a web page's geolocation request in the browser. */
public class PermissionHelperImpl extends PermissionHelper {
    public PermissionHelperImpl(Activity activity) {
        // Fine and coarse location are asked together, and both must be granted.
        super(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
