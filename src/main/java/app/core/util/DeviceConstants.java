package app.core.util;

/** Placeholder values devices report instead of real ids, where DeviceInfo finds them, and the link clip's marker. */
public final class DeviceConstants {
    public static final String INVALID_SERIAL = "unknown";
    public static final String INVALID_ANDROID_ID = "9774d56d682e549c";
    public static final String INVALID_DEVICE_ID = "000000000000000";
    public static final String INVALID_DEVICE_ID_ALT = "0";
    public static final String INVALID_MAC = "02:00:00:00:00:00";
    public static final String MAC_ADDRESS_PATH = "/sys/class/net/wlan0/address";
    public static final String MAC_INTERFACE_NAME = "wlan0";
    /** What a link page's copied text starts with (within its first 8 characters) or its HTML holds. */
    public static final String MARKER = "#oi#";
}
