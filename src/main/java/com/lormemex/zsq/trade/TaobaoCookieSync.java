/*
 * Creating an instance does all the work: it flushes the WebView cookie store, reads the
 * taobao.com cookies and saves them into UserSession, but only when the string is non-empty.
 */
package com.lormemex.zsq.trade;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.d.a.AppContext;
import com.lormemex.zsq.net.request.UserSession;

public final class TaobaoCookieSync {
    public TaobaoCookieSync() {
        CookieSyncManager.createInstance(AppContext.context).sync();
        String cookie = CookieManager.getInstance().getCookie("taobao.com");
        if (cookie != null && cookie.length() > 0) {
            UserSession.saveCookies(cookie);
        }
    }
}
