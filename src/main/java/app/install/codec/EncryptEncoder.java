package app.install.codec;

import android.util.Base64;

import java.nio.charset.Charset;

/** Hides values as URL-safe Base64 of their UTF-8 bytes (keys stay plain); used when HttpManager.encrypt is set. */
public final class EncryptEncoder implements Encoder {
    @Override
    public String encodeKey(String key) {
        return key;
    }

    @Override
    public String encodeValue(String value) {
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
