package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Tencent QQ SDK (a share/sign-in service, not served by any registry): QQ is not
 * installed here, so every share ends in the listener's error path.
 */
public final class Tencent {
	public static final int ERROR_QQ_NOT_INSTALLED = -6;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	private static void notInstalled(IUiListener listener) {
		listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
	}
}
