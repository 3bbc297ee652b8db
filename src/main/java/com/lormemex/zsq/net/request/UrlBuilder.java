package com.lormemex.zsq.net.request;

import android.content.Context;

/**
 * Gives a page of the app's own site the session: appends token=<token> when logged in (the
 * browser strips an old token before it calls this after a login).
 */
public final class UrlBuilder {

    public static String buildUrl(Context context, String url) {
        String token = UserSession.getToken();
        // When logged out (empty token), url comes back unchanged.
        if (token.length() == 0) return url;
        // Uses & when the URL already has a query, e.g. "a?x=1" becomes "a?x=1&token=t".
        return url + (url.contains("?") ? "&" : "?") + "token=" + token;
    }
}
