package com.lormemex.zsqdlb.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeUtilTest {
	private static String decode(Bitmap qr) throws Exception {
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/** The invite QR the app draws, with and without the logo over its centre, reads back as its link. */
	@Test
	public void qrReadsBackAsItsText() throws Exception {
		String link = "https://example.invalid/zc?code=AB12CD34&名=邀请";
		Bitmap plain = QrCodeUtil.createQrBitmap(link, 300, null);
		assertEquals(300, plain.getWidth());
		assertEquals(link, decode(plain));

		Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.RED);
		Bitmap withLogo = QrCodeUtil.createQrBitmap(link, 300, logo);
		assertEquals(Color.RED, withLogo.getPixel(150, 150));
		assertEquals(link, decode(withLogo));
	}
}
