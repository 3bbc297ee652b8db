/*
 * Runnable that ClipboardCleaner.scheduleClear posts to its handler thread to wipe the clipboard
 * when it still holds a marker clip.
 */
package clipboard;

import android.content.ClipData;
import android.os.Build;

final class ClearClipboardTask implements Runnable {

    @Override
    public void run() {
        ClipInfo info = owner.readClipboard();
        // Type 0 means neither flag was set, so clips without the marker stay untouched.
        if (info.type == 0) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // An empty HTML clip replaces the current one on API 16+, an empty plain clip
                // before that.
                owner.clipboardManager.setPrimaryClip(ClipData.newHtmlText(null, null, null));
            } else {
                owner.clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
            }
        }
        catch (Exception e) {
            // clearing is best effort
        }

    }
    final ClipboardCleaner owner;

    ClearClipboardTask(ClipboardCleaner readClip) {
        this.owner = readClip;
    }
}
