package com.lzy.a.a;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.f.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for OkServer's DownloadTask (obfuscated names the callers use): one download over OkHttp into
 * its folder, resumed from the bytes already on disk. {@code a} its record; {@code a(listener)} register,
 * {@code a(tag)} unregister, {@code a()} start or resume, {@code b()} pause, {@code a(deleteFile)} remove.
 */
public final class b implements Runnable {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public final c a;
	private final Map<String, a_2> listeners = new LinkedHashMap<>();
	private Future<?> future;
	private Call call;

	public b(String tag, com.lzy.okgo.g.a_2<File> request) {
		this(new c());
		a.a = tag;
		a.b = request.url;
		a.c = com.lzy.a.a_2.a_3.a().a;
		a.m = request;
	}

	public b(c progress) {
		a = progress;
	}

	public synchronized b a(a_2 listener) {
		listeners.put(listener.a.toString(), listener);
		return this;
	}

	public synchronized void a(String tag) {
		listeners.remove(tag);
	}

	public synchronized void a() {
		if (a.j == c.WAITING || a.j == c.LOADING)
			return;
		if (a.j == c.FINISH && a.d != null && new File(a.d).exists()) {
			post(5);
			return;
		}
		a.j = c.WAITING;
		a.q = null;
		DownloadManager.getInstance().replace(a);
		post(0);
		future = com.lzy.a.a_2.a_3.a().b_3.a().submit(this);
	}

	public synchronized void b() {
		if (a.j != c.WAITING && a.j != c.LOADING)
			return;
		stop(c.PAUSE);
		DownloadManager.getInstance().replace(a);
		post(1);
	}

	public void a(boolean deleteFile) {
		synchronized (this) {
			stop(c.NONE);
		}
		com.lzy.a.a_2.a_3.a().c.remove(a.a);
		DownloadManager.getInstance().delete(a.a);
		if (deleteFile && a.d != null)
			new File(a.d).delete();
		post(3);
	}

	private void stop(int status) {
		a.j = status;
		a.i = 0;
		if (future != null)
			future.cancel(false);
		if (call != null)
			call.cancel();
	}

	@Override
	public void run() {
		Call current;
		synchronized (this) {
			if (a.j != c.WAITING)
				return;
			a.j = c.LOADING;
			if (a.h > 0 && (a.d == null || !new File(a.d).exists()))
				a.h = 0;
			current = call = a.m.call(a.h);
		}
		post(1);
		try (Response response = current.execute()) {
			if (!response.isSuccessful())
				throw new IOException("HTTP " + response.code() + " " + response.message());
			boolean resumed = a.h > 0 && response.code() == 206;
			if (!resumed)
				a.h = 0;
			long length = response.body().contentLength();
			a.g = length < 0 ? -1 : a.h + length;
			if (TextUtils.isEmpty(a.e))
				a.e = fileName();
			File dir = new File(a.c);
			dir.mkdirs();
			File file = new File(dir, a.e);
			a.d = file.getAbsolutePath();
			long mark = System.currentTimeMillis(), markBytes = a.h;
			try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, resumed)) {
				byte[] buf = new byte[8192];
				int n;
				while (a.j == c.LOADING && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					a.h += n;
					long now = System.currentTimeMillis();
					if (now - mark >= 300) {
						a.i = (a.h - markBytes) * 1000 / (now - mark);
						a.f = a.g > 0 ? (float) a.h / a.g : 0;
						mark = now;
						markBytes = a.h;
						post(1);
					}
				}
			}
			synchronized (this) {
				if (a.j != c.LOADING)
					return;
				a.g = a.h;
				a.f = 1;
				a.i = 0;
				a.j = c.FINISH;
			}
			DownloadManager.getInstance().replace(a);
			post(1);
			post(5);
		} catch (Exception e) {
			synchronized (this) {
				if (a.j != c.LOADING)
					return;
				a.i = 0;
				// The listeners read the error's message, so it always has one.
				a.q = e.getMessage() != null ? e : new IOException(e.toString(), e);
				a.j = c.ERROR;
			}
			DownloadManager.getInstance().replace(a);
			post(2);
		}
	}

	private String fileName() {
		String last = Uri.parse(a.b).getLastPathSegment();
		return TextUtils.isEmpty(last) ? a.a : last;
	}

	/** Tells the listeners on the main thread: 0 start, 1 progress, 2 error, 3 removed, 5 finished. */
	private void post(final int what) {
		final List<a_2> targets;
		synchronized (this) {
			targets = new ArrayList<>(listeners.values());
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				for (a_2 l : targets) {
					if (what == 0) l.a(a);
					else if (what == 1) l.b(a);
					else if (what == 2) l.c(a);
					else if (what == 3) l.d(a);
					else l.a(new File(a.d), a);
				}
			}
		});
	}
}
