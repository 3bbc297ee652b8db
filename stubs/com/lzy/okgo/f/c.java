package com.lzy.okgo.f;

import java.io.File;

/**
 * Stand-in for OkGo's Progress (obfuscated name the callers use): one download's record.
 * a tag, b url, c folder, d file path, e file name, f fraction done, g total bytes, h bytes done,
 * i speed (bytes/s), j status, k priority, m request, n/o/p extra1-3, q last error.
 */
public final class c {
	public static final int NONE = 0, WAITING = 1, LOADING = 2, PAUSE = 3, ERROR = 4, FINISH = 5;

	public String a;
	public String b;
	public String c;
	public String d;
	public String e;
	public volatile float f;
	public volatile long g = -1;
	public volatile long h;
	public volatile long i;
	public volatile int j = NONE;
	public int k;
	public com.lzy.okgo.g.a_2<File> m;
	public String n;
	public String o;
	public String p;
	public Throwable q;
}
