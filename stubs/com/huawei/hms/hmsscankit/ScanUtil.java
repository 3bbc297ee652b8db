package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the Huawei scan kit (not served by any registry). Building a QR bitmap hands on to zxing, so
 * the code drawn is real; scanning needs the device camera, which is not here: no scan starts and no
 * result comes back.
 */
public final class ScanUtil {
	public static final String RESULT = "SCAN_RESULT";

	/**
	 * This stub ignores type and always draws a QR code, unlike the scan kit, which builds the
	 * format type names.
	 */
	public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption option)
			throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, option.margin);
		// A logo covers the centre, so the code carries the most error correction.
		hints.put(EncodeHintType.ERROR_CORRECTION, option.logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.L);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (Exception e) {
			throw new WriterException(e);
		}
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				pixels[y * width + x] = matrix.get(x, y) ? option.color : option.backgroundColor;
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		if (option.logo == null)
			return bitmap;
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		int side = Math.min(width, height) / 5;
		int left = (width - side) / 2, top = (height - side) / 2;
		new Canvas(result).drawBitmap(option.logo, null, new Rect(left, top, left + side, top + side), null);
		return result;
	}

	public static void startScan(Activity activity, int requestCode, Object options) {
	}
}
