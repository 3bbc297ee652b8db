package com.selrorio.keshi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of an Activity's timers and page loops. Once the Activity is destroyed,
 * activity is null, and the overriding dispatchMessage stops there.
 */
public class CountdownHandler extends Handler {
    public Activity activity;

    public CountdownHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // This check runs before every message. Overriding code therefore sees null from the first
        // message after the Activity is destroyed, and the reference is never restored.
        if (activity != null && activity.isDestroyed()) {
            activity = null;
        }
        super.dispatchMessage(msg);
    }
}
