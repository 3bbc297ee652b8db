package com.lzy.okgo.db;

import com.lzy.okgo.f.c;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for OkGo's DownloadManager: the download records (one Progress per tag, in the order they
 * were added), kept for the life of the process.
 */
public final class DownloadManager {
	private static final DownloadManager INSTANCE = new DownloadManager();
	/**
	 * Records live in memory only; OkGo stores them in SQLite.
	 */
	private final Map<String, c> records = new LinkedHashMap<>();

	public static DownloadManager getInstance() {
		return INSTANCE;
	}

	public synchronized void replace(c progress) {
		records.put(progress.a, progress);
	}

	public synchronized void delete(String tag) {
		records.remove(tag);
	}

	public synchronized List<c> getAll() {
		return new ArrayList<>(records.values());
	}

	public List<c> getFinished() {
		return select(true);
	}

	public List<c> getDownloading() {
		return select(false);
	}

	private synchronized List<c> select(boolean finished) {
		List<c> list = new ArrayList<>();
		for (c p : records.values())
			if ((p.j == c.FINISH) == finished)
				list.add(p);
		return list;
	}
}
