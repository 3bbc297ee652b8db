package app.core.util;

/** The SDK's per-class log tag; the SDK's classes keep one but write nothing through it. */
public final class Logger {
    final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger get(String tag) {
        return new Logger(tag);
    }
}
