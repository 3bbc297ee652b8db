package com.lzy.a.a;

import com.lzy.okgo.f.c;

/**
 * Stand-in for OkServer's DownloadListener (obfuscated names the callers use), told on the main
 * thread: a(p) start, b(p) progress, c(p) error, d(p) removed, a(file, p) finished. {@code a} is its tag.
 */
public abstract class a_2 {
	public final Object a;

	public a_2(Object tag) {
		a = tag;
	}

	public abstract void a(c progress);

	public abstract void b(c progress);

	public abstract void c(c progress);

	public abstract void d(c progress);

	public abstract void a(Object file, c progress);
}
