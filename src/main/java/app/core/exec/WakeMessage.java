package app.core.exec;

/** A message's arguments: what it is about (the wake-up uri), whom to answer, and how long to wait. */
final class WakeMessage {
    final Object payload;
    final Object listener;
    final long timeout;

    WakeMessage(Object payload, Object listener, long timeout) {
        this.payload = payload;
        this.listener = listener;
        this.timeout = timeout;
    }
}
