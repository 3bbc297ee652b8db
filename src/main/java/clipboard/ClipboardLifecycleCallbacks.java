/*
 * Delays readiness until an activity has stayed resumed for 500 ms: a resumed activity posts
 * CountDownTask on its decor view and cancels it on pause.
 */
package clipboard;

import app.core.ActivityLifecycleAdapter;

import android.app.Activity;

final class ClipboardLifecycleCallbacks extends ActivityLifecycleAdapter {
    final ClipboardCleaner owner;

    ClipboardLifecycleCallbacks(ClipboardCleaner readClip) {
        this.owner = readClip;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Removal uses the same runnable instance that was posted, so the pending countdown from
        // the last resume is cancelled.
        activity.getWindow().getDecorView().removeCallbacks(owner.countDownTask);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        (activity.getWindow().getDecorView()).postDelayed(owner.countDownTask, 500);
    }
}
