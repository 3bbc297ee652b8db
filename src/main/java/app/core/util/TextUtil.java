package app.core.util;

public final class TextUtil {
    /** The first max characters of text (all of it when shorter). */
    public static String truncate(String text, int max) {
        return text.length() > max ? text.substring(0, max) : text;
    }
}
