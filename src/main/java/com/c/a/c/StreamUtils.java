/*
 * Copies one stream into another in chunks, reporting progress to an optional listener that can
 * stop the copy, and closes streams while ignoring any failure.
 */
package com.c.a.c;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper methods for copying and closing streams.
 */
public final class StreamUtils {

	public interface ProgressListener {
		boolean onProgress(int progress, int max);
	}

	public static boolean copyStream(final InputStream is, final OutputStream os, final ProgressListener listener,
			int bufferSize) throws IOException {
		int current = 0;
		// available() is only an estimate; when it reports 0 or less, max becomes 512000, so the
		// percentage check in shouldContinue never divides by zero.
		int max = is.available();
		if (max <= 0) {
			max = 512000;
		}
		byte[] bytes = new byte[bufferSize];
		// Progress is checked once before the first read. A false result means the copy stopped
		// early, and the output is then not flushed.
		if (shouldContinue(listener, current, max)) {
			return false;
		}
		int count;
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
			current += count;
			if (shouldContinue(listener, current, max)) {
				return false;
			}
		}
		os.flush();
		return true;
	}

	/**
	 * Returns true when copying should be aborted: the listener declined and less than 75% has been copied.
	 */
	private static boolean shouldContinue(final ProgressListener listener, int current, int max) {
		// Copying goes on when there is no listener, the listener returns true, or at least 75% is
		// done; e.g. 400 of 500 bytes is 80%, so the listener's false is ignored.
		if (listener == null || listener.onProgress(current, max) || current * 100 / max >= 75) {
			return false;
		}
		return true;
	}

	public static void closeQuietly(final Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (final Exception e) {
		}
	};
}
