package com.lormemex.zsq.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlenia.bwe.server.AppServer;
import com.lormemex.zsqdlb.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {
	/** Through the app-server stand-in: an SMS code, registering with it, a wrong password refused, a login stored as the session. */
	@Test
	public void registerThenLoginStoresSession() throws Exception {
		AppServer server = new AppServer(0, null);
		System.setProperty("bwe.server", server.baseUrl());
		try {
			final String phone = "13800138000";
			final List<String> seen = new ArrayList<>();
			new SmsCodeRequest(0, phone, new SmsCodeRequest.SmsCallback() {
				public void onSuccess(String p, String message) { seen.add("sms " + message); }
				public void onError(String error) { seen.add("sms error " + error); }
			});
			await(seen, 1);
			assertEquals("sms 验证码已发送,10分钟内有效", seen.get(0));
			new RegisterTask(phone, "", "secret1", server.smsCode(phone), new RegisterTask.RegisterCallback() {
				// stored as Dengluzuihou stores it
				public void onSuccess(String data) { PrefsUtil.putString("zhucepeizhi", "xixni", data); seen.add("registered"); }
				public void onFailure(String message) { seen.add("register error " + message); }
			});
			await(seen, 2);
			assertEquals("registered", seen.get(1));
			assertTrue(UserSession.isLoggedIn());
			assertEquals(phone, UserSession.getPhone());
			String firstToken = UserSession.getToken();
			LoginTask.LoginCallback login = new LoginTask.LoginCallback() {
				// stored as Dengludenglu stores it
				public void onSuccess(String data) { PrefsUtil.putString("zhucepeizhi", "xixni", data); seen.add("logged in"); }
				public void onFailure(String message) { seen.add("login error " + message); }
			};
			new LoginTask(phone, "wrong-password", login);
			await(seen, 3);
			assertEquals("login error 密码错误", seen.get(2));
			new LoginTask(phone, "secret1", login);
			await(seen, 4);
			assertEquals("logged in", seen.get(3));
			assertEquals(phone, UserSession.getPhone());
			assertNotEquals(firstToken, UserSession.getToken());
			assertEquals(UserSession.getInviteCode(), UserSession.loadConfig().getJSONObject("user").getString("own_code"));
		} finally {
			server.stop();
			System.clearProperty("bwe.server");
		}
	}

	/** OkHttp answers on its own thread; HttpRequest posts the result to the main looper. */
	private static void await(List<String> seen, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (seen.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(seen.toString(), seen.size() >= count);
	}
}
