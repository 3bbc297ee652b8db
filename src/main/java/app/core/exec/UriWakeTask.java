package app.core.exec;

import android.net.Uri;

/** Reports that uri opened the app (message 12), as the wake-up request does, with no one to answer. */
final class UriWakeTask implements Runnable {
    final CoreHandler outer;
    final Uri uri;

    UriWakeTask(CoreHandler outer, Uri uri) {
        this.outer = outer;
        this.uri = uri;
    }

    @Override
    public void run() {
        new WakeUpFallback(outer, uri).call();
    }
}
