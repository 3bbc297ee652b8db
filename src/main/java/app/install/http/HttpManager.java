/*
 * Builds query strings from parameter maps and hands them, with a byte body, to a new HttpPoster
 * for each call. One shared instance comes from getInstance, and its encrypt flag chooses the
 * encrypt or plain encoder for every key and value that buildQuery writes. Both postBody and get
 * go through send, which turns the body into UTF-8 bytes and adds the text headers only for
 * postBody.
 */
package app.install.http;

import app.core.util.Logger;

import app.install.codec.Encoder;
import app.install.codec.EncryptEncoder;
import app.install.codec.PlainEncoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpManager {

    private static HttpManager instance;

    private static final Logger logger = Logger.get("HttpManager");
    private final EncryptEncoder encryptEncoder = new EncryptEncoder();
    private final PlainEncoder plainEncoder = new PlainEncoder();
    /**
     * Read on every buildQuery call, so changing it affects all later requests made through the
     * shared instance.
     */
    public boolean encrypt;

    private HttpManager() {
    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * racing on first use create only one.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    // Encodes the entries as key=value pairs joined by '&'; list values repeat the key.
    private String buildQuery(Map parameters) {
        if (parameters == null) {
            return "";
        }
        // Works on a shallow copy of the caller's map, and HashMap iteration means the pairs come
        // out in no fixed order.
        Map map = new HashMap(parameters);
        StringBuilder sb = new StringBuilder();
        Encoder encoder;
        if (encrypt) {
            encoder = encryptEncoder;
        } else {
            encoder = plainEncoder;
        }

        String key;
        String value;
        for (Object obj : map.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            key = (String) entry.getKey();
            Object objVal = entry.getValue();
            // Entries are dropped silently when the key or value is null, the key or a value
            // encodes to null or empty, or the value is neither String nor List; e.g. {a:"1",
            // b:["2","3"]} with an encoder that leaves text unchanged gives a=1&b=2&b=3, keys in
            // any order.
            if (key != null && objVal != null) {
                value = encoder.encodeKey(key);
                if (value != null && !value.isEmpty()) {
                    if (objVal instanceof String) {
                        String strVal = (String) objVal;
                        strVal = encoder.encodeValue(strVal);
                        if (strVal != null && !strVal.isEmpty()) {
                            sb.append(value).append("=").append(strVal).append("&");
                        }
                    } else if (objVal instanceof List) {
                        for (String obv : (List<String>) objVal) {
                            String subVal = encoder.encodeValue(obv);
                            if (subVal != null && !subVal.isEmpty()) {
                                sb.append(value).append("=").append(subVal).append("&");
                            }
                        }
                    }
                }
            }
        }
        // Removes the trailing '&' left by the last pair; an empty builder stays empty.
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    public final HttpResponse postBody(String url, Map query, String body) {
        return send(url, query, body, true);
    }

    public final HttpResponse get(String url, Map query, Map path) {
        // The path map is encoded like a query and becomes the request body, sent without the text
        // headers.
        String body = buildQuery(path);
        return send(url, query, body, false);
    }

    private HttpResponse send(String url, Map query, String body, boolean textBody) {
        HttpPoster poster = new HttpPoster();
        String q = buildQuery(query);
        byte[] payload = new byte[0];
        try {
            // body must be non-null; the empty-array fallback only covers the checked exception,
            // which UTF-8 support makes unreachable in practice.
            payload = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap headers = new HashMap();
        if (textBody) {
            // content-length uses the byte count, not the character count, so multibyte text is
            // measured correctly.
            headers.put("content-type", "text/plain;charset=utf-8");
            headers.put("content-length", String.valueOf(payload.length));
        }
        return poster.post(url, q, payload, headers);
    }

}
