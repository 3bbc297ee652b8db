package com.allure.lbanners;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for LMBanners' page adapter (obfuscated name the callers use; not served by any registry): makes
 * the view of each banner item through the caller's callback.
 */
public class a_2 {
	private final Context context;
	private final Callback callback;

	public a_2(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	View getView(int position, Object item) {
		return callback.getView(context, position, item);
	}

	public interface Callback {
		View getView(Context context, int position, Object item);
	}
}
