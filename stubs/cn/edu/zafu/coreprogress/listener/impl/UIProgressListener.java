package cn.edu.zafu.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

import cn.edu.zafu.coreprogress.listener.ProgressListener;

/**
 * Stand-in for CoreProgress's UIProgressListener: hands each progress report to the main thread, with
 * onUIStart before the first and onUIFinish after the last.
 */
public abstract class UIProgressListener implements ProgressListener {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private boolean started;

	@Override
	public final void onProgress(final long bytes, final long contentLength, final boolean done) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					started = true;
					onUIStart(bytes, contentLength, done);
				}
				onUIProgress(bytes, contentLength, done);
				if (done)
					onUIFinish(bytes, contentLength, done);
			}
		});
	}

	public abstract void onUIProgress(long bytes, long contentLength, boolean done);

	public void onUIStart(long bytes, long contentLength, boolean done) {
	}

	public void onUIFinish(long bytes, long contentLength, boolean done) {
	}
}
