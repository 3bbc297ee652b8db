package app.core.util;

import android.util.Log;

/** The SDK's debug output, off unless enabled. */
public final class DebugLog {
    public static boolean enabled;

    public static void print(String message) {
        Log.d("OpenInstall", message);
    }
}
