/*
 * Supplies the API, statistics and link-domain host strings; each getter returns its static field
 * when set and a built-in default when that field is null or empty.
 */
package app.install;

import android.text.TextUtils;

public final class Hosts {
    private static String apiHost;
    private static String statHost;
    private static String linkDomains;

    public static String getApiHost() {
        if (TextUtils.isEmpty(apiHost)) {
            return "api2.openinstall.io";
        } else {
            return apiHost;
        }
    }

    public static String getStatHost() {
        if (TextUtils.isEmpty(statHost)) {
            return "stat2.openinstall.io";
        } else {
            return statHost;
        }
    }

    public static String getLinkDomains() {
        if (TextUtils.isEmpty(linkDomains)) {
            // The default holds two domains in one string separated by '|'.
            return "openinstall.io|openlink.cc";
        } else {
            return linkDomains;
        }
    }

}
