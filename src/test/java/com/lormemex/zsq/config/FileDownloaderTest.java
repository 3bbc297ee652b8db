package com.lormemex.zsq.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	/** The update download saves the file and reports start, percentages up to 100, finish and success. */
	@Test
	public void downloadSavesFileWithProgress() throws Exception {
		final byte[] apk = new byte[300000];
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/xin.apk", ex -> {
			ex.sendResponseHeaders(200, apk.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(apk);
			}
		});
		server.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			File dir = new File(FileDownloader.storageDir + context.getPackageName());
			dir.mkdirs();
			final List<Object> seen = new ArrayList<>();
			FileDownloader downloader = new FileDownloader(context);
			downloader.handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					seen.add(msg.what == 14 ? msg.obj : (Object) ("what" + msg.what));
				}
			};
			downloader.download("http://127.0.0.1:" + server.getAddress().getPort() + "/xin.apk", "xin.apk");
			long end = System.currentTimeMillis() + 10000;
			// the file's "saved" (2) comes from the network thread, the progress messages through the main thread
			while (!(seen.contains("what2") && seen.contains("what12")) && !seen.contains("what1") && System.currentTimeMillis() < end) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(seen.toString(), seen.contains("what2"));
			assertTrue(seen.toString(), seen.indexOf("what11") >= 0 && seen.indexOf("what11") < seen.indexOf(100));
			assertTrue(seen.toString(), seen.indexOf(100) < seen.indexOf("what12"));
			assertArrayEquals(apk, Files.readAllBytes(new File(dir, "xin.apk").toPath()));
		} finally {
			server.stop(0);
		}
	}
}
