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
import com.evlenia.bwe.server.AppServer;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lzy.okgo.db.DownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/** The player's download button: the service fetches the file into the chosen folder, the downloads screen lists it as done, and its open button plays it. */
	@Test
	public void playerDownloadIsListedDoneAndOpens() throws Exception {
		AppServer server = new AppServer(0, null);
		System.setProperty("bwe.server", server.baseUrl());
		try {
			File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "videos");
			PrefsUtil.putString("peizhi", "xiazaimulu", folder.toString()); // as okXiazai's folder setting stores it
			Robolectric.buildService(DownloadService.class).create(); // Zhuye starts it
			// as okxiangqing.playVideo opens the player; the named host resolves to the stand-in
			Intent play = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
			play.putExtra("biaoti", "纯棉短袖T恤");
			play.putExtra("dizhi", "http://cloud.video.taobao.com/img/600100000001_1.png");
			play.putExtra("img", server.baseUrl() + "/img/600100000001_2.png");
			play.putExtra("laiyuan", "xslsp://xslsp?spid=600100000001&qhjid=a1001");
			MainActivity player = Robolectric.buildActivity(MainActivity.class, play).setup().get();
			player.findViewById(R.id.xiazai).performClick();
			long end = System.currentTimeMillis() + 10000;
			while (DownloadManager.getInstance().getFinished().isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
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
		} finally {
			server.stop();
			System.clearProperty("bwe.server");
		}
	}
}
