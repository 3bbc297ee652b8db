package com.lzy.okgo.h;

import android.util.Log;

/** Stand-in for OkGo's OkLogger (obfuscated name the callers use): {@code a(msg)} logs a warning. */
public final class c {
	public static void a(String msg) {
		Log.w("OkGo", msg);
	}
}
