/*
 * Renders text as a square QR code bitmap with the HMS Scan Kit, black on white with a margin of
 * 3, optionally carrying a logo bitmap.
 */
package com.lormemex.zsqdlb.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;

public final class QrCodeUtil {

    public static Bitmap createQrBitmap(String content, int size, Bitmap logoBitmap) {
        Bitmap qrBitmap = null;
        try {
            // Both branches build the same options, and only a non-null logo adds setQRLogoBitmap.
            // The bitmap is size by size, and a WriterException leaves null as the result.
            qrBitmap = ScanUtil.buildBitmap(content, HmsScan.QRCODE_SCAN_TYPE, size, size,
                    logoBitmap != null ? new HmsBuildBitmapOption.Creator()
                            .setBitmapBackgroundColor(Color.WHITE)
                            .setBitmapColor(Color.BLACK)
                            .setBitmapMargin(3)
                            .setQRLogoBitmap(logoBitmap).create()
                            : new HmsBuildBitmapOption.Creator()
                            .setBitmapBackgroundColor(Color.WHITE)
                            .setBitmapColor(Color.BLACK)
                            .setBitmapMargin(3).create());
        } catch (WriterException e) {

        }
        return qrBitmap;
    }
}
