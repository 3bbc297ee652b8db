package com.lzy.a;

import com.lzy.a.a.b;
import com.lzy.okgo.f.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for OkServer's OkDownload (obfuscated names the callers use): {@code a_3.a()} the one
 * manager, {@code a} the download folder, {@code b_3} the thread pool (its {@code a} the number of
 * downloads at once), {@code c} the tasks by tag; {@code a(progress)} / {@code a(list)} give the
 * task of a record, made on first use.
 */
public final class a_2 {
	public String a;
	public final Pool b_3 = new Pool();
	public final Map<String, b> c = new ConcurrentHashMap<>();

	public static final class a_3 {
		private static final a_2 INSTANCE = new a_2();

		public static a_2 a() {
			return INSTANCE;
		}
	}

	public static synchronized b a(c progress) {
		Map<String, b> tasks = a_3.a().c;
		b task = tasks.get(progress.a);
		if (task == null) {
			task = new b(progress);
			tasks.put(progress.a, task);
		}
		return task;
	}

	public static List<b> a(List<c> records) {
		List<b> tasks = new ArrayList<>();
		for (c p : records)
			tasks.add(a(p));
		return tasks;
	}

	public static final class Pool {
		public int a = 3;
		private com.lzy.a.b.d executor;

		public synchronized com.lzy.a.b.d a() {
			if (executor == null)
				executor = new com.lzy.a.b.d(a);
			return executor;
		}
	}
}
