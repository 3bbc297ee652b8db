/*
 * Sends one HTTP GET or POST per instance, started from the constructor, and hands the decoded
 * text plus a cookie string to a ResultListener through the main handler. Each response is read
 * through HttpClient callbacks, gunzipped when its headers ask for it, decoded by a charset code,
 * and saved on its own thread in HttpRequestCache under a hash of the session token plus the
 * stripped URL. On HTTP errors, empty bodies or transport failures, the latest cached record for
 * that same key is delivered instead. When remote config turns the check on and a VPN interface or
 * system proxy is found, no request is sent.
 */
package com.lormemex.zsq.net;

import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.d.a.AppContext;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.database.HttpRequestCache;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.BytesEncoder;
import com.lormemex.zsqdlb.util.Md5Util;
import com.lormemex.zsqdlb.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Building an instance starts the request, so callers keep no handle to drive it; every field
 * below is set before the network call is made.
 */
public final class HttpRequest {
    /**
     * Created with the looper of the thread that loads this class, and every listener callback
     * runs there.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Request code copied into each Message.what and passed back to the listener so it can tell
     * requests apart.
     */
    int what;
    String url;
    int timeout;
    String[] paramKeys;
    String[] paramValues;
    byte[] body;
    ResultListener callback;
    String method;
    boolean shouldCache;
    /**
     * Only the short constructor clears this; when false, responses are never swapped for cached
     * ones.
     */
    boolean cacheEnabled = true;
    /**
     * Either a Java charset name or one of the codes GBKK, GBKKU or GBKKUU handled in the response
     * readers.
     */
    String charset;
    /**
     * Passed to getRecentRecord by the cache-load tasks; a value above 0 makes the constructor
     * start one of them.
     */
    int cacheLevel;
    /**
     * When non-null it replaces the second result slot (cookie or cached field) in every delivery.
     */
    String fallbackText;

    /**
     * dispatchMessage is called directly from the worker thread, so this runs synchronously there;
     * super does nothing extra since handleMessage is not overridden, and the post moves the
     * listener call onto mainHandler.
     */
    Handler resultHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Slot 0 is the body text and slot 1 the cookie or fallback string, in
                        // every producer of these messages.
                        String[] result = (String[]) msg.obj;
                        callback.onStringResult(result[0], result[1], msg.what);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    // Replaces every occurrence of target in source with replacement.
    public static String replaceAll(String source, String target, String replacement) {
        int tLen = target.length();
        if (source.indexOf(target) < 0) return source;
        int from = 0;
        while (source.indexOf(target, from) >= 0) {
            int sLen = source.length();
            // Each pass finds the first match in the whole string, not from "from"; "from" only
            // decides when the loop stops. Example: "cabab", "ab" to "x" becomes "cxab" with from
            // 1, then "cxx" with from 2, and the loop ends.
            if (source.indexOf(target) == 0) {
                source = replacement + source.substring(tLen, sLen);
            } else {
                int i = source.indexOf(target);
                source = source.substring(0, i) + replacement +
                        source.substring(i + tLen, sLen);
                // Moves the stop index to just past the inserted replacement, allowing for the
                // length change.
                from = i + replacement.length() - tLen + 1;
            }
        }
        return source;
    }

    /**
     * Builds and immediately sends the request; method must be "GET"-like or exactly "POST", and
     * keys and vals are handed to HttpClient as parallel arrays.
     */
    public HttpRequest(int what, String url, byte[] body, String[] keys, String[] vals,
                       String encode, int timeout, ResultListener callback,
                       String method, boolean shouldCache) {
        this.what = what;
        // Host rewriting happens before resolution; the rewritten but unresolved url is what gets
        // sent below, while this.url keeps the resolved form used by the failure and cache-load
        // paths.
        url = StringUtil.replace(url, ".primary-host.example", ".backup-host.example");
        this.url = HttpClient.resolve(url);
        this.timeout = timeout;
        this.paramKeys = keys;
        this.paramValues = vals;
        this.body = body;
        this.callback = callback;
        this.method = method;
        this.shouldCache = shouldCache;
        this.charset = encode;
        this.cacheLevel = 0;
        // Picks the cache-first path when cacheLevel is positive, otherwise goes straight to the
        // network.
        if (this.cacheLevel > 0) {
            if (this.method.equals("POST"))
                new Thread(new CacheLoadPostTask()).start();
            else
                new Thread(new CacheLoadTask()).start();
        } else {
            // With a VPN or proxy detected, a connection-failure toast is shown and the listener
            // is never called.
            if (isProxyEnabled()) {
                Toast.makeText(AppContext.context, "连接服务器失败", Toast.LENGTH_LONG).show();
            } else {
                // Any method string other than exactly "POST" is sent as a GET.
                if (this.method.equals("POST")) {
                    postRequest(url);
                } else {
                    getRequest(url);
                }
            }
        }
    }

    /**
     * Same as the constructor above, plus a fallback string for the second result slot.
     */
    public HttpRequest(int what, String url, byte[] body, String[] keys, String[] vals,
                       String encode, int timeout, ResultListener callback,
                       String method, boolean shouldCache, String fallbackCharset) {
        this.what = what;
        url = StringUtil.replace(url, ".primary-host.example", ".backup-host.example");
        this.url = HttpClient.resolve(url);
        this.timeout = timeout;
        this.paramKeys = keys;
        this.paramValues = vals;
        this.body = body;
        this.callback = callback;
        this.method = method;
        this.shouldCache = shouldCache;
        this.charset = encode;
        this.fallbackText = fallbackCharset;
        // An empty fallback is treated like null so the cookie or cached field is delivered
        // instead.
        if (this.fallbackText != null && this.fallbackText.length() == 0) {
            this.fallbackText = null;
        }

        this.cacheLevel = 0;
        if (this.cacheLevel > 0) {
            if (this.method.equals("POST"))
                new Thread(new CacheLoadPostTask()).start();
            else
                new Thread(new CacheLoadTask()).start();
        } else {
            if (isProxyEnabled()) {
                Toast.makeText(AppContext.context, "连接服务器失败", Toast.LENGTH_LONG).show();
            } else {
                if (this.method.equals("POST")) {
                    postRequest(url);
                } else {
                    getRequest(url);
                }
            }
        }
    }

    /**
     * Short form with request code 1, a 10 second timeout and cache substitution turned off,
     * though responses are still saved.
     */
    public HttpRequest(String url, byte[] body, String[] keys, String[] vals,
                       String encode, ResultListener callback, String method,
                       String fallbackCharset) {
        // Set first so it is already false when the request starts at the end of this constructor.
        cacheEnabled = false;

        this.what = 1;
        url = StringUtil.replace(url, ".primary-host.example", ".backup-host.example");
        this.url = HttpClient.resolve(url);
        this.timeout = 10000;
        this.paramKeys = keys;
        this.paramValues = vals;
        this.body = body;
        this.callback = callback;
        this.method = method;
        this.shouldCache = true;
        this.charset = encode;
        this.fallbackText = fallbackCharset;
        if (this.fallbackText != null && this.fallbackText.length() == 0) {
            this.fallbackText = null;
        }

        this.cacheLevel = 0;
        if (this.cacheLevel > 0) {
            if (this.method.equals("POST"))
                new Thread(new CacheLoadPostTask()).start();
            else
                new Thread(new CacheLoadTask()).start();
        } else {
            if (isProxyEnabled()) {
                Toast.makeText(AppContext.context, "连接服务器失败", Toast.LENGTH_LONG).show();
            } else {
                if (this.method.equals("POST")) {
                    postRequest(url);
                } else {
                    getRequest(url);
                }
            }
        }
    }

    /**
     * Returns true for an up tun0 or ppp0 interface with at least one address, or for a proxy host
     * with a port set.
     */
    private static boolean isProxyEnabled() {
        // 检查VPN网络接口
        try {
            // When remote config has the check off, neither interfaces nor proxy settings are
            // examined.
            if (!RemoteConfig.isKqfzbEnabled()) return false;
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            if (nets != null) {
                List<NetworkInterface> interfaces = Collections.list(nets);
                for (NetworkInterface dev : interfaces) {
                    if (dev.isUp() && dev.getInterfaceAddresses().size() != 0) {
                        if ("tun0".equals(dev.getName()) || "ppp0".equals(dev.getName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 检查代理设置
        String proxyAddress;
        int proxyPort;
        // ICE_CREAM_SANDWICH is API 14; from there on the proxy comes from JVM system properties,
        // before it from android.net.Proxy.
        boolean isIcsOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (isIcsOrLater) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port property becomes -1, which makes the result false below.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(AppContext.context);
            proxyPort = Proxy.getPort(AppContext.context);
        }
        // Both a non-empty host and a port other than -1 are needed, so a host alone does not
        // count.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * The url argument is what goes on the wire; cache keys in onResponse2 come from the final
     * request URL that OkHttp reports.
     */
    public final void postRequest(final String url) {
        HttpClient.getInstance().post(url, paramKeys, paramValues, body, charset, new HttpClient.ResponseCallback() {
            @Override
            public final void onResponse2(Response response) throws IOException {
                String responseText = "", cookie = "";
                try {
                    InputStream inputStream = response.body().byteStream();
                    Headers headers = response.headers();
                    try {
                        for (String h : headers.values("Set-Cookie")) {
                            // Keeps only the name=value part of each Set-Cookie header, each
                            // ending in ";"; e.g. "a=1; Path=/" and "b=2" give "a=1;b=2;".
                            cookie = cookie + h.split(";")[0] + ";";
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        cookie = "";
                    }

                    // Any Content-Encoding value containing "gzip" makes the stream get wrapped; a
                    // header failure leaves it unwrapped.
                    boolean isGzip = false;
                    try {
                        List<String> ls = headers.values("Content-Encoding");
                        for (int i = 0; i < ls.size(); i++) {
                            if (ls.get(i).contains("gzip"))
                                isGzip = true;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (isGzip)
                        inputStream = new GZIPInputStream(inputStream);

                    // GBKK, GBKKU and GBKKUU pick a charset and how escaped backslashes are cleaned up
                    InputStreamReader inputStreamReader;
                    // The GBK-style codes map to real charsets here; anything else must be a
                    // charset name InputStreamReader accepts, or it throws into the outer catch.
                    if (charset.equals("GBKK")) {
                        inputStreamReader = new InputStreamReader(inputStream, "GBK");
                    } else if (charset.equals("GBKKU")) {
                        inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                    } else if (charset.equals("GBKKUU")) {
                        inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                    } else {
                        inputStreamReader = new InputStreamReader(inputStream, charset);
                    }
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    StringBuffer sb = new StringBuffer();
                    String line;
                    // readLine drops line breaks, so the text is all lines joined with no
                    // separator.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    inputStream.close();
                    responseText = sb.toString();
                    if (charset.equals("GBKK") || charset.equals("GBKKU")) {
                        // The Java literals are two backslashes and one, so each doubled backslash
                        // becomes a single one.
                        responseText = replaceAll(responseText, "\\\\", "\\");
                    }
                    if (charset.equals("GBKKUU")) {
                        // GBKKUU strips every backslash from the text.
                        responseText = replaceAll(responseText, "\\", "");
                    }

                    final String responseUrl = response.request().url().toString();
                    // POST parameters are in the body, so they are appended as a query to make a
                    // cache key that differs per body; a null body throws here and skips caching,
                    // but the text read so far is still delivered.
                    final String url = responseUrl +
                            ((responseUrl.contains("?")) ? "" : "?") + new String(body);
                    final Uri uri = Uri.parse(url);

                    HttpRequestCache.getInstance(AppContext.context);
                    // The getInstance call on the line above has no use of its result; only the
                    // static strip call produces the prefix.
                    String urlPrefix = HttpRequestCache.stripUriParams(uri, url);

                    if (responseText.length() > 0) {
                        // The record is keyed by the int hashCode of token + stripped URL, so a
                        // different session token gives a separate entry. Any other key built for
                        // this request must use the same concatenation order.
                        // The latest record is read before the fresh body is handed to a
                        // separate save thread, so the read does not see that save.
                        String[] bs = null;
                        // Only status codes of 400 or more pull a cached record, and only when
                        // cacheEnabled is true.
                        if (response.code() >= 400 && cacheEnabled) {
                            bs = HttpRequestCache.getInstance(AppContext.context).getLatestRecord((UserSession.getToken() + urlPrefix).hashCode());
                        }
                        // The saved record keeps the fresh text and cookies even for error
                        // statuses, along with the status code.
                        new Thread(new SaveTask((UserSession.getToken() + urlPrefix).hashCode(),
                                responseText.getBytes(),
                                cookie.getBytes(),
                                UserSession.getToken(), uri.toString(), response.code())).start();
                        if (bs != null) {
                            // With a cached record in hand, the error body is replaced by the
                            // first stored field decoded back to text.
                            responseText = new String(Md5Util.toBytes(bs[0]));
                        }
                    } else {
                        // An empty body with cache on is always replaced; if no record comes back,
                        // the exception reaches the outer catch and empty text is delivered.
                        if (cacheEnabled) {
                            String[] bs = HttpRequestCache.getInstance(AppContext.context).getLatestRecord((UserSession.getToken() + urlPrefix).hashCode());
                            responseText = new String(Md5Util.toBytes(bs[0]));
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                String[] result = new String[2];
                result[0] = responseText;
                // The fallback string, when set, wins over the cookies collected from the headers.
                result[1] = (fallbackText != null) ? fallbackText : cookie;
                Message message = new Message();
                message.what = HttpRequest.this.what;
                message.obj = result;
                // Also reached after any exception above, with whatever responseText and cookie
                // held at that point.
                resultHandler.dispatchMessage(message);
            }

            @Override
            public final void onFailure2() {
                // Transport failure path: nothing was received, so only the cache can supply data.
                String cookie = "", responseText = "";

                if (cacheEnabled) {
                    // Builds the same URL-plus-body key as onResponse2, but from the resolved
                    // this.url rather than the URL OkHttp reports.
                    final String cacheKey = HttpRequest.this.url + ((HttpRequest.this.url.contains("?")) ? "" : "?") + new String(body);
                    final Uri uri = Uri.parse(cacheKey);
                    HttpRequestCache.getInstance(AppContext.context);
                    String urlPrefix = HttpRequestCache.stripUriParams(uri, cacheKey);
                    // Same token-plus-prefix hash as the save path; a different session token
                    // finds nothing.
                    String[] bs = HttpRequestCache.getInstance(AppContext.context).getLatestRecord((UserSession.getToken() + urlPrefix).hashCode());
                    try {
                        // Each field is decoded in its own try so one bad or missing field still
                        // lets the other through.
                        cookie = new String(Md5Util.toBytes(bs[0]));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        responseText = new String(Md5Util.toBytes(bs[1]));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                String[] result = new String[2];
                // Slot 0 gets the first stored field, the same one onResponse2 uses as the body.
                result[0] = cookie;
                result[1] = (fallbackText != null) ? fallbackText : responseText;
                Message message = new Message();
                message.what = HttpRequest.this.what;
                message.obj = result;
                resultHandler.dispatchMessage(message);
            }
        });
    }

    /**
     * GET counterpart of postRequest; parameters travel in the URL, so no body is added to the
     * cache key.
     */
    public final void getRequest(String url) {
        HttpClient.getInstance().get(url, paramKeys, paramValues, new HttpClient.ResponseCallback() {
            @Override
            public final void onResponse2(Response response) throws IOException {
                String responseText = "", cookie = "";
                try {
                    InputStream inputStream = response.body().byteStream();
                    Headers headers = response.headers();
                    try {
                        for (String h : headers.values("Set-Cookie")) {
                            cookie = cookie + h.split(";")[0] + ";";
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        cookie = "";
                    }

                    boolean isGzip = false;
                    try {
                        List<String> ls = headers.values("Content-Encoding");
                        for (int i = 0; i < ls.size(); i++) {
                            if (ls.get(i).contains("gzip"))
                                isGzip = true;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (isGzip)
                        inputStream = new GZIPInputStream(inputStream);

                    InputStreamReader inputStreamReader;
                    if (charset.equals("GBKK")) {
                        inputStreamReader = new InputStreamReader(inputStream, "GBK");
                    } else if (charset.equals("GBKKU")) {
                        inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                    } else if (charset.equals("GBKKUU")) {
                        inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                    } else {
                        inputStreamReader = new InputStreamReader(inputStream, charset);
                    }
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    StringBuffer sb = new StringBuffer();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    inputStream.close();
                    responseText = sb.toString();
                    if (charset.equals("GBKK") || charset.equals("GBKKU")) {
                        responseText = replaceAll(responseText, "\\\\", "\\");
                    }
                    if (charset.equals("GBKKUU")) {
                        responseText = replaceAll(responseText, "\\", "");
                    }

                    // The key comes from the final request URL, and HttpUrl goes through
                    // stripUrlParams rather than the Uri variant.
                    HttpUrl httpUrl = response.request().url();
                    String url = httpUrl.toString();
                    HttpRequestCache.getInstance(AppContext.context);
                    String urlPrefix = HttpRequestCache.stripUrlParams(httpUrl, url);
                    int respCode = response.code();

                    // An unsuccessful detail response counts as an error, so the cached copy is used
                    if (urlPrefix.contains("mtop.taobao.detail.getdetail") && !responseText.contains("调用成功")) {
                        // 601 only steers cache lookup; the saved record below still gets the real
                        // response.code().
                        respCode = 601;
                    }
                    if (responseText.length() > 0) {
                        String[] bs = null;
                        // For 400 and above, including the forced 601, the cached record is read
                        // before the fresh save thread starts.
                        if (respCode >= 400 && cacheEnabled) {
                            bs = HttpRequestCache.getInstance(AppContext.context).getLatestRecord((UserSession.getToken() + urlPrefix).hashCode());
                        }
                        new Thread(new SaveTask((UserSession.getToken() + urlPrefix).hashCode(),
                                responseText.getBytes(),
                                cookie.getBytes(),
                                UserSession.getToken(), httpUrl.toString(), response.code())).start();
                        if (bs != null) {
                            responseText = new String(Md5Util.toBytes(bs[0]));
                        }
                    } else {
                        if (cacheEnabled) {
                            String[] bs = HttpRequestCache.getInstance(AppContext.context).getLatestRecord((UserSession.getToken() + urlPrefix).hashCode());
                            // If no record exists, the exception goes to the outer catch and an
                            // empty string is delivered.
                            responseText = new String(Md5Util.toBytes(bs[0]));
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                String[] result = new String[2];
                result[0] = responseText;
                // As in the POST path, the fallback string replaces the header cookies.
                result[1] = (fallbackText != null) ? fallbackText : cookie;
                Message message = new Message();
                message.what = HttpRequest.this.what;
                message.obj = result;
                resultHandler.dispatchMessage(message);
            }

            @Override
            public final void onFailure2() {
                String cookie = "", responseText = "";
                if (cacheEnabled) {
                    final Uri uri = Uri.parse(HttpRequest.this.url);
                    HttpRequestCache.getInstance(AppContext.context);
                    String urlPrefix = HttpRequestCache.stripUriParams(uri, HttpRequest.this.url);
                    // Shares the token-plus-prefix hash with the save path so a stored response
                    // for this URL and session is found.
                    String[] bs = HttpRequestCache.getInstance(AppContext.context).getLatestRecord((UserSession.getToken() + urlPrefix).hashCode());
                    try {
                        cookie = new String(Md5Util.toBytes(bs[0]));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        responseText = new String(Md5Util.toBytes(bs[1]));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                String[] result = new String[2];
                result[0] = cookie;
                // The second slot takes the fallback when set, otherwise the second stored field.
                result[1] = (fallbackText != null) ? fallbackText : responseText;

                Message message = new Message();
                message.what = HttpRequest.this.what;
                message.obj = result;
                resultHandler.dispatchMessage(message);
            }
        });
    }

    /**
     * Cache-first GET: serves a recent stored record if long enough, otherwise falls back to the
     * network.
     */
    public final class CacheLoadTask implements Runnable {
        @Override
        public final void run() {

            final String url = HttpRequest.this.url;
            final Uri uri = Uri.parse(url);
            HttpRequestCache.getInstance(AppContext.context);
            String urlPrefix = HttpRequestCache.stripUriParams(uri, url);

            // cacheLevel is passed through to getRecentRecord, which decides how recent a record
            // may be.
            final String[] bs = HttpRequestCache.getInstance(AppContext.context).getRecentRecord((UserSession.getToken() + urlPrefix).hashCode(), cacheLevel);

            // Here slot 0 of the record is read as body and slot 1 as cookie, the same order
            // SaveTask writes.
            String cookie = "", responseText = "";

            try {
                responseText = new String(Md5Util.toBytes(bs[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cookie = new String(Md5Util.toBytes(bs[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cached text of 100 characters or fewer counts as unusable; e.g. a 40-character error
            // stub triggers a fresh GET.
            if (responseText.length() > 100) {
                String[] result = new String[2];
                result[0] = responseText;
                result[1] = (fallbackText != null) ? fallbackText : cookie;
                Message message = new Message();
                message.what = HttpRequest.this.what;
                message.obj = result;
                resultHandler.dispatchMessage(message);
            } else {
                // Runs the network request on this background thread's call, using the resolved
                // URL.
                getRequest(HttpRequest.this.url);
            }

        }
    }

    /**
     * Cache-first POST, keyed like postRequest by URL plus body as a query string.
     */
    public final class CacheLoadPostTask implements Runnable {
        @Override
        public final void run() {

            // body must be non-null here since it is turned into a String for the key.
            final String cacheKey = HttpRequest.this.url + ((HttpRequest.this.url.contains("?")) ? "" : "?") + new String(body);
            final Uri uri = Uri.parse(cacheKey);
            HttpRequestCache.getInstance(AppContext.context);
            String urlPrefix = HttpRequestCache.stripUriParams(uri, cacheKey);

            final String[] bs = HttpRequestCache.getInstance(AppContext.context).getRecentRecord((UserSession.getToken() + urlPrefix).hashCode(), cacheLevel);

            String cookie = "", responseText = "";
            try {
                responseText = new String(Md5Util.toBytes(bs[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cookie = new String(Md5Util.toBytes(bs[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same 100-character threshold as the GET task before trusting a cached body.
            if (responseText.length() > 100) {
                String[] result = new String[2];
                result[0] = responseText;
                result[1] = (fallbackText != null) ? fallbackText : cookie;
                Message message = new Message();
                message.what = HttpRequest.this.what;
                message.obj = result;
                resultHandler.dispatchMessage(message);
            } else {
                // Network fallback sends to the resolved this.url, with body and params from the
                // fields.
                postRequest(HttpRequest.this.url);
            }

        }
    }

    /**
     * Writes one response into HttpRequestCache off the calling thread; each instance is used once
     * per response.
     */
    public final class SaveTask implements Runnable {
        /**
         * Hash of session token plus stripped URL, the key every lookup in this class uses.
         */
        int cacheKey;
        String sessionKey;
        String requestUrl;
        byte[] bodyBytes;
        byte[] cookieBytes;
        int statusCode;

        public SaveTask(int cacheKey, byte[] bodyBytes, byte[] cookieBytes, String sessionKey, String requestUrl, int statusCode) {
            this.cacheKey = cacheKey;
            this.bodyBytes = bodyBytes;
            this.cookieBytes = cookieBytes;
            this.sessionKey = sessionKey;
            this.requestUrl = requestUrl;
            this.statusCode = statusCode;
        }

        @Override
        public final void run() {
            // Both byte arrays are encoded to strings before storage; readers decode them with
            // Md5Util.toBytes.
            String encodedBody = BytesEncoder.encode(bodyBytes);
            String encodedCookie = BytesEncoder.encode(cookieBytes);
            // Replaces the stored record for cacheKey, so getLatestRecord later returns this body
            // and cookie pair.
            HttpRequestCache.getInstance(AppContext.context).replaceBrowseRecord(cacheKey,
                    encodedBody, encodedCookie, sessionKey, requestUrl, statusCode);
        }
    }
}
