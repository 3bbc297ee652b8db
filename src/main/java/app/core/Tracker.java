package app.core;

/** The core handler's event tracker; the SDK's calls here make no events to track. */
public final class Tracker {
}
