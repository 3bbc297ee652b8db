package com.evlenia.bwe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LiulanqiTest {
	/** Opened as TradeNavigator.openLink opens an http link: the page loads, its title fills the bar, back walks the history and then closes. */
	@Test
	public void opensLinkShowsTitleAndGoesBack() {
		String url = "http://127.0.0.1:8080/huodong/index.html?from=app";
		Liulanqi browser = open(url);
		WebView web = browser.findViewById(R.id.web);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(url, shadow.getLastLoadedUrl());
		assertTrue(browser.loadingDialog.isShowing());

		// The shadow web view loads nothing, so page-finished and the title are fed to the page's
		// clients by hand.
		shadow.getWebViewClient().onPageFinished(web, url);
		shadow.getWebChromeClient().onReceivedTitle(web, "双十一会场");
		// Runs the work posted to the main thread before the dialog and the title bar are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(browser.loadingDialog.isShowing());
		assertEquals("双十一会场", ((TextView) browser.findViewById(R.id.biaoti)).getText().toString());

		// With history, back goes back once and keeps the browser open; without history, the same
		// button closes it.
		shadow.setCanGoBack(true);
		browser.findViewById(R.id.houtui).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(browser.isFinishing());
		shadow.setCanGoBack(false);
		browser.findViewById(R.id.houtui).performClick();
		assertTrue(browser.isFinishing());
	}

	/** A page's QQ share with QQ not installed: the QQ SDK share ends silently (the app's listener ignores the error);
	 *  the text share sheet, which offers QQ first, finds no app, says so, and still copies the text. */
	@Test
	public void qqShareWithoutQqOffersCopy() {
		Liulanqi browser = open("http://127.0.0.1:8080/huodong/share.html");
		// The object registered under "zsq" is called directly, as the page's script would call
		// it.
		Liulanqi.JavaScriptObject page = (Liulanqi.JavaScriptObject) shadowOf((WebView) browser.findViewById(R.id.web)).getJavascriptInterface("zsq");
		page.fxqqxx("好物推荐", "券后9.9元", "http://127.0.0.1:8080/item?id=1");
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing is shown, started or closed when the QQ share fails.
		assertEquals(null, ShadowToast.getLatestToast());
		assertEquals(null, shadowOf(browser).getNextStartedActivity());
		assertFalse(browser.isFinishing());

		page.sharetext("好物推荐 券后9.9元");
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// The toast comes while the sheet stays open, so copying is still offered.
		assertEquals("未发现有效打开方式", ShadowToast.getTextOfLatestToast());
		sheet.findViewById(R.id.fx_fuzhi).performClick();
		assertFalse(sheet.isShowing());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("好物推荐 券后9.9元", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** A page's picture share (a data URI): the picture is saved as a PNG file and offered in the share sheet. */
	@Test
	public void pagePictureShareSavesPng() throws Exception {
		Liulanqi browser = open("http://127.0.0.1:8080/huodong/share.html");
		Liulanqi.JavaScriptObject page = (Liulanqi.JavaScriptObject) shadowOf((WebView) browser.findViewById(R.id.web)).getJavascriptInterface("zsq");
		// The eight-byte PNG signature followed by a first chunk length of 13. The test only
		// compares bytes, so no full image is needed.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
		String data = Base64.encodeToString(png, Base64.NO_WRAP);
		page.share("data:image/png;base64," + data);
		shadowOf(Looper.getMainLooper()).idle();
		// The file name comes from the hash of the base64 text, so the same picture always maps to
		// the same file in the Cache folder.
		File saved = new File(StorageUtils.getOwnCacheDirectory(browser, application.storageDir + "/Cache"), "Fenxiang_" + data.hashCode() + ".png");
		assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Started without a "url" extra the browser closes at once, and is then destroyed without a web view. */
	@Test
	public void withoutUrlClosesAndIsDestroyed() {
		// Carries the same extras as open() except "url".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Liulanqi.class).putExtra("biaoti", "").putExtra("zulian", 1);
		ActivityController<Liulanqi> browser = Robolectric.buildActivity(Liulanqi.class, intent).setup();
		assertTrue(browser.get().isFinishing());
		// The destroy after the early finish must not throw.
		browser.destroy();
	}

	/** As TradeNavigator.openLink starts the browser for an http link. */
	private static Liulanqi open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Liulanqi.class);
		intent.putExtra("biaoti", "");
		intent.putExtra("zulian", 1);
		intent.putExtra("url", url);
		return Robolectric.buildActivity(Liulanqi.class, intent).setup().get();
	}
}
