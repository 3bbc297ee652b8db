package com.lzy.a.b;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for OkServer's XExecutor (obfuscated names the callers use): the pool the downloads run
 * on, {@code threads} at a time; {@code a} holds the services registered for the end of all tasks.
 */
public final class d extends ThreadPoolExecutor {
	/**
	 * Never notified here, unlike XExecutor.
	 */
	public List<a_2> a;

	public d(int threads) {
		super(threads, threads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/** OnAllTaskEndListener: the callers register for it and take no callback member. */
	public interface a_2 {
	}
}
