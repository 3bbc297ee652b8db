package com.cymetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brineto.okvitamiomg.MainActivity;
import com.brineto.okvitamiomg.MainActivity2;
import com.evlenia.bwe.R;
import com.evlenia.bwe.ServerTest;
import com.evlenia.bwe.server.AppServer;
import com.lormemex.zsq.config.FileDownloader;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lzy.okgo.db.DownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerTest {
	private final File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "videos");

	/** The player's download button, as okxiangqing.playVideo opens the player (the named host resolves to the stand-in), waited on until done. */
	private void downloadFromPlayer(BooleanSupplier done) throws Exception {
		PrefsUtil.putString("peizhi", "xiazaimulu", folder.toString()); // as okXiazai's folder setting stores it
		Robolectric.buildService(DownloadService.class).create(); // Zhuye starts it
		Intent play = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		play.putExtra("biaoti", "纯棉短袖T恤");
		play.putExtra("dizhi", "http://cloud.video.taobao.com/img/600100000001_1.png");
		play.putExtra("img", server.baseUrl() + "/img/600100000001_2.png");
		play.putExtra("laiyuan", "xslsp://xslsp?spid=600100000001&qhjid=a1001");
		Robolectric.buildActivity(MainActivity.class, play).setup().get().findViewById(R.id.xiazai).performClick();
		waitFor(done);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The download records live as long as the process: each test starts with none. */
	@After
	public void removeDownloads() {
		for (com.lzy.okgo.f.c p : DownloadManager.getInstance().getAll())
			com.lzy.a.a_2.a(p).a(true);
	}

	/** The player's download button: the service fetches the file into the chosen folder, the downloads screen lists it as done, and its open button plays it. */
	@Test
	public void playerDownloadIsListedDoneAndOpens() throws Exception {
		downloadFromPlayer(() -> !DownloadManager.getInstance().getFinished().isEmpty());
		File file = new File(folder, "img600100000001_1.png");
		byte[] served;
		try (InputStream in = new URL(server.baseUrl() + "/img/600100000001_1.png").openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		okXiazai downloads = Robolectric.buildActivity(okXiazai.class).setup().get();
		assertEquals(0, downloads.downloadAdapter.getCount());
		assertEquals(1, downloads.completedAdapter.getCount());
		View row = downloads.completedAdapter.getView(0, null, downloads.completedListView);
		assertEquals("纯棉短袖T恤", ((TextView) row.findViewById(R.id.biaoti)).getText().toString());
		assertEquals("完成", ((TextView) row.findViewById(R.id.zhuangtai)).getText().toString());
		TextView open = row.findViewById(R.id.anniu);
		assertEquals("打开", open.getText().toString());
		open.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
		JSONObject json = new JSONObject(next.getStringExtra("json"));
		assertEquals(file.getAbsolutePath(), json.getString("shipin"));
		assertEquals("600100000001", json.getString("item_id"));
	}

	/** Closed, the downloads screen lets go of the receiver that the video tool answers on. */
	@Test
	public void closedScreenReleasesItsReceiver() {
		Robolectric.buildActivity(okXiazai.class).setup().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(w -> w.getBroadcastReceiver() instanceof okXiazai.Jianting));
	}

	/** A newer video tool published: the downloads screen offers it (下载视频裁剪工具), and the button saves its apk as xinsp.apk. */
	@Test
	public void publishedToolIsOffered() throws Exception {
		server.publish("bwe_xiazai", "1.1", "支持竖屏裁剪", null);
		okXiazai downloads = Robolectric.buildActivity(okXiazai.class).setup().get();
		waitFor(() -> downloads.updateDialog.dialog.isShowing());
		assertEquals("是否升级到1.1版本？", downloads.updateDialog.titleView.getText().toString());
		assertEquals("支持竖屏裁剪", downloads.updateDialog.updateInfo.getText().toString());
		assertEquals("下载视频裁剪工具", downloads.updateDialog.okButton.getText().toString());
		downloads.updateDialog.okButton.performClick();
		waitFor(() -> downloads.updateDialog.okButton.getText().toString().equals("安装"));
		assertTrue(new File(FileDownloader.storageDir + downloads.getPackageName(), "xinsp.apk").length() > 0);
	}

	/** A video tool published with a three-part version (1.1.0) is offered too. */
	@Test
	public void publishedThreePartVersionIsOffered() throws Exception {
		server.publish("bwe_xiazai", "1.1.0", "支持竖屏裁剪", null);
		okXiazai downloads = Robolectric.buildActivity(okXiazai.class).setup().get();
		waitFor(() -> downloads.updateDialog.dialog.isShowing());
		assertEquals("是否升级到1.1.0版本？", downloads.updateDialog.titleView.getText().toString());
	}

	/** A download that failed while the server was away: 重试 on its row fetches it again, and it is listed done. */
	@Test
	public void retryOnFailedRowDownloadsAgain() throws Exception {
		int port = server.port();
		server.stop();
		downloadFromPlayer(() -> DownloadManager.getInstance().getAll().stream().anyMatch(p -> p.j == 4));
		server = new AppServer(port, null);
		okXiazai downloads = Robolectric.buildActivity(okXiazai.class).setup().get();
		TextView retry = downloads.downloadAdapter.getView(0, null, downloads.downloadListView).findViewById(R.id.anniu);
		assertEquals("重试", retry.getText().toString());
		retry.performClick();
		waitFor(() -> !DownloadManager.getInstance().getFinished().isEmpty());
		assertEquals(1, downloads.completedAdapter.getCount());
	}
}
