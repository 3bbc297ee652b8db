package com.im;

import android.app.NotificationManager;
import android.content.Context;

import com.d.a.AppContext;

/** The app's notifications; on logout they are all taken off the status bar. */
public class NotificationUtil {
    /**
     * This removes every notification the app has posted, not only one kind.
     */
    public static void cancelAllNotifications() {
        ((NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
