package cn.edu.zafu.coreprogress.listener;

/** Stand-in for CoreProgress's progress listener (not served by any registry): bytes so far, total, done. */
public interface ProgressListener {
	void onProgress(long bytes, long contentLength, boolean done);
}
