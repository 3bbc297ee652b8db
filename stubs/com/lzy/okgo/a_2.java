package com.lzy.okgo;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * Stand-in for OkGo (the HTTP front of the OkGo/OkServer download library, not served by any registry),
 * under the obfuscated name the callers use: {@code a(url)} is OkGo.get(url). Requests run on OkHttp 3.
 */
public final class a_2 {
	public static final OkHttpClient client = new OkHttpClient();

	public static com.lzy.okgo.g.a_2<File> a(String url) {
		return new com.lzy.okgo.g.a_2<>(url);
	}
}
