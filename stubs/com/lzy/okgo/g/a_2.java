package com.lzy.okgo.g;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Stand-in for OkGo's GetRequest (obfuscated name the callers use): a URL and its headers ({@code c().b}),
 * made into an OkHttp call that starts at a given byte.
 */
public class a_2<T> {
	public final String url;
	private final Headers headers = new Headers();

	public a_2(String url) {
		this.url = url;
	}

	public Headers c() {
		return headers;
	}

	/** A call for the body from byte {@code from} on (a Range request when it is past the start). */
	public Call call(long from) {
		Request.Builder builder = new Request.Builder().url(url);
		for (Map.Entry<String, String> e : headers.b.entrySet())
			builder.header(e.getKey(), e.getValue());
		if (from > 0)
			builder.header("Range", "bytes=" + from + "-");
		return com.lzy.okgo.a_2.client.newCall(builder.build());
	}

	public static final class Headers {
		public final Map<String, String> b = new LinkedHashMap<>();
	}
}
