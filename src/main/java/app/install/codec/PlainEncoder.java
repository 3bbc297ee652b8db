package app.install.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL-encodes as UTF-8. */
public final class PlainEncoder implements Encoder {
    @Override
    public String encodeKey(String key) {
        return encodeValue(key);
    }

    @Override
    public String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
