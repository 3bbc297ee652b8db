package app.core.event;

import app.core.exec.EventHandler;

import android.content.Context;

/** Reports the app's events through the events handler; the app reports none. */
public final class EventReporter {
    final Context context;
    final EventHandler handler;

    public EventReporter(Context context, EventHandler handler) {
        this.context = context;
        this.handler = handler;
    }
}
