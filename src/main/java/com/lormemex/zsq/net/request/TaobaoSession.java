package com.lormemex.zsq.net.request;

import android.content.Context;
import android.webkit.CookieManager;

import com.evlenia.bwe.application;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.Md5Util;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taobao H5 (mtop) client with the user's Taobao cookies, for the cart (what 12), footprints (13)
 * and favourites (14). A description request (what 11-14) only fetches the _m_h5_tk cookie that
 * signs mtop calls; 11 then reports the session ready, 12-14 ask for the first page of their list
 * (22-24). A first page goes to onFavoritesLoaded (the cart's to onListLoaded), a next page
 * (what 21, 31) to onListLoaded.
 */
public final class TaobaoSession implements ResultListener {
    static final String DESC_URL = "http://api.m.taobao.com/h5/mtop.wdetail.getitemdescx/4.1/?appKey=YOUR_APP_KEY&t=1489893560751&sign=YOUR_SIGN&api=mtop.wdetail.getItemDescx&v=4.1&isSec=0&ecode=0&H5Request=true&type=jsonp&dataType=jsonp&callback=mtopjsonp1&data=%7B%22item_num_id%22%3A%22528447408980%22%2C%22type%22%3A%220%22%7D";
    Context context;
    Listener listener;
    /**
     * The last list requested (12 cart, 13 footprints, 14 favourites); it starts as the cart.
     */
    int kind = 12;
    public String cookie = "";
    public String token = "";
    public String pageCursor = "";

    public interface Listener {
        void onSessionReady();

        void onListLoaded(JSONArray list);

        void onFavoritesLoaded(JSONArray list);
    }

    public TaobaoSession(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final String getCookie(String domain) {
        String c = CookieManager.getInstance().getCookie(domain);
        return c == null ? "" : c;
    }

    /** The mtop signature: md5 of token&t&appKey&data. */
    public final String sign(String t, String appKey, String data) {
        // token is set from the _m_h5_tk cookie after a description reply, and is empty until
        // then.
        return Md5Util.md5Hex((token + "&" + t + "&" + appKey + "&" + data).getBytes()).toLowerCase();
    }

    public final String getUserAgent() {
        return application.userAgent;
    }

    /** Reloads the list this session last loaded (the cart when none). */
    public final void fetchItemDesc() {
        // kind is always 12-14 here, so the reply goes on to load that list's first page rather
        // than reporting the session ready.
        request(kind, DESC_URL, new String[]{"Cookie", "Referer", "user-agent", "accept"},
                new String[]{"", DESC_URL, getUserAgent(), "*/*"}, "utf-8", 5000, "GET", "");
    }

    public final void request(int what, String url, String[] keys, String[] values, String charset, int timeout, String method, String body) {
        // Only list kinds are remembered; 11 and the page replies (21 and above) leave kind as it
        // is.
        if (what >= 12 && what <= 14) kind = what;
        // An empty body sends no bytes.
        new HttpRequest(what, url, body.length() > 0 ? body.getBytes() : null, keys, values, charset, timeout, this, method, true, "");
    }

    private void requestFirstPage(int what) {
        // the list addresses and payloads are hidden like the callers' next-page ones
        String url, data, cursorKey;
        if (what == 13) {
            url = ImageUrlUtil.decryptUrl("vFbIMdEXwY19yy1R5iOLBH6ou+ioosU4sWgx4cgzOTsXxSEytN2evDfRwZIp+QEoo+6F2Cr/04iDtJWzbBgUFR1C9hkSadUUeFXX959JV/ivP2Tf/9cGHp8KfGBsvKY6xmO6irwYvv18ty0xUuh+LHdqk9GtAYyKz12PkFr6Iul8I2TJSKlsbKoJc7XwfT5OiAnrOhVvaxrIZgOb9HT4js6dkJmfp/S+lolDx/SS+iAHAPXI9ymAqq42bnlbJCkm8Z/TP6ILW+noLzaU4Unp+flY76s6aDVkSSyVwo6VF10=");
            data = ImageUrlUtil.decryptUrl("R/oZeJitZI5/uLx6itXcWznVh2ye9LqlMFz30ejB444=");
            cursorKey = "endTime";
        } else if (what == 14) {
            url = ImageUrlUtil.decryptUrl("vFbIMdEXwY19yy1R5iOLBH6ou+ioosU4sWgx4cgzOTulxvKndLROtHqnZvul6kj3f7eJYj8nPdxGHm1Jo3eRC+14kgmzYUknTD7jr9It31nVBpwyytcXxwSTezUYoNE94tIn/WcrlaGK1gCVeY8JYbvVN7pHlOnfl22NBjFzcSaUly5jRE8gFySU08gz1my3Y8/c+d+mUS5aFKRQtkE4eBdF2NNdgcZ8NbYsVc9j32hMoC43p56NJczdH2yhvkETA92J7LqI180jPOR+cKGll4MqXTdBSUJsckg86OCUQhbzaIF4Jrf6JzbXricZNIyc7To1glA+vKp5Jx3m/3uh+w==");
            data = ImageUrlUtil.decryptUrl("PleHMlKaxaqHkkbLYPYv5UQfwgK/kddygXKFzAkCdwWC0voDhGo8PyniTgCFllnlNQx3iDyJIB5lyuejCYZCmQe46e+BQBrmvnSlpn1uT1t1BBzpMxwUbubNPW7nKPVN90twRVDKUdLs5Pyui0cYHzFjnnFI0kCmIpy0J2Ns6uHjybaxsHrqPS2AhyT0GAhI2Dh9jTE4L39L9NH6ZW3djzy5E0xkmSlO6fejacFmrlWT+i3PwrJId/6qlt5sU2hp9iSLjjNkh7m/oc6ZGINlF8Lhr7TUJVJrTxPgOUsE28blD9Ulc4GO64K4mSle1VAe8ouYL7qy1J6YrV/C2VlX5zZzN4U+fFd3PZQVn2cyB8rHq33j7xiWilARcQ/MW45VhPLdAYZZ4foqmpWGlKL1/zTZyEkU9taQMNm39iXWmHA=");
            cursorKey = "startTime";
        } else {
            url = ImageUrlUtil.decryptUrl("");
            data = ImageUrlUtil.decryptUrl("");
            cursorKey = "startTime";
        }
        // A first page always starts from an empty cursor, under endTime for footprints and
        // startTime otherwise.
        pageCursor = "";
        try {
            // If data isn't JSON, the cursor is left out and the payload is sent as decrypted.
            data = new JSONObject(data).put(cursorKey, pageCursor).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String t = TimeUtil.currentTimestamp(1);
        // The time t and its signature over this exact data replace the dfgdata1 and dfgdata2
        // placeholders, so data must not change after signing.
        url = (url + UrlUtil.encode(data, "utf-8")).replaceAll("dfgdata1", t).replaceAll("dfgdata2", sign(t, "YOUR_APP_KEY", data));
        // what+10 marks the reply as a first page: 22 cart, 23 footprints, 24 favourites.
        request(what + 10, url + ImageUrlUtil.signQuery(url), new String[]{"Cookie", "Referer", "user-agent", "accept"},
                new String[]{cookie, url, getUserAgent(), "*/*"}, "utf-8", 10000, "GET", "");
    }

    @Override
    public final void onStringResult(String result, String cookies, int what) {
        if (what >= 11 && what <= 14) {
            if (cookies != null) {
                // The reply's cookies arrive ;-separated, and each non-empty part is stored for
                // .taobao.com before the cookie is read back.
                for (String kv : cookies.split(";")) {
                    if (kv.length() > 0) CookieManager.getInstance().setCookie(".taobao.com", kv);
                }
            }
            cookie = getCookie(".taobao.com");
            // The mtop token is the _m_h5_tk value before its "_".
            token = StringUtil.substringBetween(cookie, "_m_h5_tk=", "_");
            if (what == 11) listener.onSessionReady();
            else requestFirstPage(what);
            return;
        }
        // the reply is JSONP: strip the callback wrapper; the list is the first array in data
        JSONArray list = new JSONArray();
        try {
            // The JSON runs from after the first "(" up to the last character, which is dropped as
            // the closing ")".
            int i = StringUtil.indexOf(result, "(", 0) + 1;
            JSONObject data = new JSONObject(StringUtil.mid(result, i, result.length() - i - 1)).getJSONObject("data");
            // The first array value found in data is taken as the list; a data with no array, or a
            // parse error, still delivers an empty list.
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                Object v = data.get(keys.next());
                if (v instanceof JSONArray) {
                    list = (JSONArray) v;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 23 and 24 (first pages of footprints and favourites) go to onFavoritesLoaded; 22 and the
        // next pages go to onListLoaded.
        if (what == 23 || what == 24) listener.onFavoritesLoaded(list);
        else listener.onListLoaded(list);
    }

    @Override
    public final void onBytesResult(byte[] data, String extra, int what) {
    }
}
