package app.core.exec;

import android.net.Uri;

import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;

/** Hands the wake-up's data to the app's listener. */
final class WakeUpCallback extends AppDataCallback {
    final AppWakeUpListener listener;
    final Uri uri;

    WakeUpCallback(CoreHandler outer, AppWakeUpListener listener, Uri uri) {
        super(outer);
        this.listener = listener;
        this.uri = uri;
    }

    @Override
    void deliver(AppData data) {
        listener.onWakeUp(data);
    }
}
