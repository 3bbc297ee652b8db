package com.lormemex.zsq.net.request;

import android.os.Handler;
import android.os.Looper;

import com.lormemex.zsq.net.HttpClient;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves JD links: the params of an openapp.jdmobile:// link, the goods id of a JD item URL,
 * and short links, which are followed to the page they end at.
 */
public final class LinkResolver {
    /**
     * Group 1 takes the id from a jd.com/<id>.html or jd.com/product/<id>.html path, group 2 from
     * a sku, skuId or wareId query parameter; a match sets one of them.
     */
    static final Pattern SKU = Pattern.compile("jd\\.com/(?:product/)?(\\d+)\\.html|[?&](?:sku|skuId|wareId)=(\\d+)");
    LinkCallback callback;

    public interface LinkCallback {
        void onLink(String itemId, String actualUrl);
    }

    public LinkResolver(LinkCallback callback) {
        this.callback = callback;
    }

    /** {skuId, url} from the JSON params of an openapp.jdmobile:// link; "" where absent. */
    public static String[] parseLink(String params) {
        try {
            JSONObject json = new JSONObject(params);
            return new String[]{json.optString("skuId"), json.optString("url")};
        } catch (JSONException e) {
            return new String[]{"", ""};
        }
    }

    /**
     * Returns the first goods id found anywhere in url, or "" when there is none; e.g.
     * "item.jd.com/100012.html" gives "100012".
     */
    public static String parseSkuId(String url) {
        Matcher m = SKU.matcher(url);
        if (!m.find()) return "";
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    /** GETs url (the client follows redirects) and hands on the goods id found in the page it ends at. */
    public final void request(String url, String[] keys, String[] values, String charset, String method, boolean followRedirects, String body) {
        // Both outcomes are posted to the main looper, so onLink always runs on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        HttpClient.ResponseCallback cb = new HttpClient.ResponseCallback() {
            @Override
            public void onResponse2(Response response) throws IOException {
                final String actualUrl = response.request().url().toString();
                String itemId = parseSkuId(actualUrl);
                // The page body is searched only when the final URL carries no id; OkHttp's
                // body().string() can be read once, so the body must not be read elsewhere.
                if (itemId.length() == 0) itemId = parseSkuId(response.body().string());
                final String id = itemId;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLink(id, actualUrl);
                    }
                });
            }

            @Override
            public void onFailure2() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure gives an empty id and an empty URL, while a success with no id
                        // still passes the final URL.
                        callback.onLink("", "");
                    }
                });
            }
        };
        HttpClient.getInstance().get(url, keys, values, cb);
    }
}
