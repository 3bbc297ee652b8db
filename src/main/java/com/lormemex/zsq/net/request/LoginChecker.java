package com.lormemex.zsq.net.request;

import android.app.Activity;

import com.lormemex.zsqdlb.util.PrefsUtil;

/**
 * Remembers, per screen and per user, that a one-time prompt was dismissed.
 */
public final class LoginChecker {
    String key;

    public LoginChecker(Activity activity) {
        // The key joins the screen's simple class name and the user id, so each user is prompted
        // once per screen.
        this.key = "tishi_" + activity.getClass().getSimpleName() + "_" + UserSession.getId();
    }

    public final boolean isPrompted() {
        // Defaults to false: a key never written means the prompt is still due.
        return PrefsUtil.getBoolean3("yihuluepeizhi", key, false);
    }

    public final void markPrompted() {
        PrefsUtil.putBoolean("yihuluepeizhi", key, true);
    }
}
