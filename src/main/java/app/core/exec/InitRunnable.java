package app.core.exec;

import clipboard.ClipInfo;
import clipboard.ClipboardCleaner;

/** The init at start (message 1): saves a link page's clip (then clears it) and runs the init request. */
final class InitRunnable implements Runnable {
    final CoreHandler outer;

    InitRunnable(CoreHandler outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ClipboardCleaner cleaner = ClipboardCleaner.getInstance(outer.context);
        // Waits (on this pool thread) until a page has been resumed, on Android 10 and later.
        ClipInfo clip = cleaner.readClipboard();
        if (clip.hasFlag(ClipInfo.CLIP_TYPE_TEXT) || clip.hasFlag(ClipInfo.CLIP_TYPE_HTML)) {
            outer.saveData(clip);
            cleaner.scheduleClear();
        }
        outer.initializer.initialize();
    }
}
