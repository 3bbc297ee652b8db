/*
 * Loads an HTTP response through HttpClient, POST through fetch and GET through fetchPlain, and
 * stores each non-empty body in HttpRequestCache under the hash of the session token plus a
 * parameter-stripped URL. If the request fails or the body reads as empty, the latest cached
 * record for that key is returned instead. The same happens for a status of 400 or more when a
 * cached body can be read. Each outcome is wrapped in a Result and handed to the dispatcher
 * Handler, which reposts it on the static uiHandler to the ResultListener with messageWhat. The
 * constructors start the request at once, unless a proxy or VPN is detected, in which case only a
 * Toast is shown.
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

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

public final class CacheLoader {

    /**
     * Runs on its own thread so the database write is kept off the response callback. Both byte
     * arrays are text-encoded by BytesEncoder before being passed to replaceBrowseRecord under
     * keyHash.
     */
    public final class CacheWriter implements Runnable {
        /**
         * hashCode of the session token concatenated with the stripped URL, the same key that
         * getLatestRecord and getRecentRecord are called with.
         */
        int keyHash;
        byte[] body;
        byte[] cookies;
        String token;
        String url;
        int statusCode;

        public CacheWriter(int keyHash, byte[] body, byte[] cookies, String token, String url, int statusCode) {
            this.keyHash = keyHash;
            this.body = body;
            this.cookies = cookies;
            this.token = token;
            this.url = url;
            this.statusCode = statusCode;
        }

        @Override
        public final void run() {
            String encodedBody = BytesEncoder.encode(this.body);
            String encodedCookies = BytesEncoder.encode(this.cookies);
            HttpRequestCache instance = HttpRequestCache.getInstance(AppContext.context);
            instance.replaceBrowseRecord(this.keyHash, encodedBody, encodedCookies, this.token, this.url, this.statusCode);
        }
    }

    /**
     * Carries a body and a text to the listener. The text is the collected cookie string, element
     * 1 of a cached record, or fixedText, depending on the path taken.
     */
    public final class Result {
        public byte[] data;
        public String text;

        public Result(byte[] data, String text) {
            this.data = data;
            this.text = text;
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that initializes this
     * class, so that thread needs a Looper; all listener calls run there.
     */
    private static Handler uiHandler = new Handler();
    boolean enabled;
    ResultListener listener;
    int messageWhat;
    String method;
    /**
     * Called directly from the network and task threads rather than through sendMessage. It runs
     * normal handling through super, then posts the listener call to uiHandler. Any exception
     * thrown there is caught and printed, including a ClassCastException when obj is not a Result.
     */
    Handler dispatcher = new Handler() {
        @Override
        public final void dispatchMessage(final Message msg) {
            super.dispatchMessage(msg);
            CacheLoader.uiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        Result result = (Result) msg.obj;
                        CacheLoader.this.listener.onBytesResult(result.data, result.text, msg.what);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * Record index passed to getRecentRecord by NetworkTask and CacheReadTask.
     */
    int retryCount;
    String url;
    /**
     * When non-null and non-empty, this replaces the text in every Result this loader dispatches.
     */
    String fixedText = "";
    int timeoutMs;
    /**
     * Parallel to headerValues: entries pair up by index, and both arrays go to HttpClient as
     * given.
     */
    String[] headerNames;
    String[] headerValues;
    /**
     * Sent as the POST body, and also appended as a query string when POST cache keys are built.
     * It must be non-null on those paths, since new String(byte[]) is called on it.
     */
    byte[] queryBytes;
    String userAgent;

    /**
     * The request starts inside the constructor and its result arrives later, through the
     * listener. method must be non-null because equals is called on it. Only the exact string POST
     * selects fetch; any other value goes to fetchPlain.
     */
    public CacheLoader(int messageWhat, String url, byte[] queryBytes, String[] headerNames, String[] headerValues, String userAgent, ResultListener resultListener, String method) {
        this.messageWhat = messageWhat;
        // The host suffix is rewritten before the URL is stored, so requests and the cache keys
        // derived from url both use the new suffix.
        url = StringUtil.replace(url, ".oldhost.example", ".newhost.example");
        this.url = url;
        this.timeoutMs = 5000;
        this.headerNames = headerNames;
        this.headerValues = headerValues;
        this.queryBytes = queryBytes;
        this.listener = resultListener;
        this.method = method;
        this.enabled = true;
        this.userAgent = userAgent;
        this.retryCount = 0;
        if (this.retryCount > 0) {
            if (this.method.equals("POST")) {
                new Thread(new NetworkTask()).start();
            } else {
                new Thread(new CacheReadTask()).start();
            }
        } else if (!isProxyConfigured()) {
            if (this.method.equals("POST")) {
                fetch(url);
            } else {
                fetchPlain(url);
            }
        } else {
            // Toast.makeText and show need a Looper on the calling thread, so this branch requires
            // the constructor to run on one.
            Toast.makeText(AppContext.context, "链接服务器失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as the other constructor, except that messageWhat is fixed at 206 and fixedText is
     * supplied. Whenever fixedText is non-empty, every result carries it as text.
     */
    public CacheLoader(String url, byte[] queryBytes, String[] headerNames, String[] headerValues, String userAgent, ResultListener resultListener, String method, String fixedText) {
        this.messageWhat = 206;
        url = StringUtil.replace(url, ".oldhost.example", ".newhost.example");
        this.url = url;
        this.timeoutMs = 5000;
        this.headerNames = headerNames;
        this.headerValues = headerValues;
        this.queryBytes = queryBytes;
        this.listener = resultListener;
        this.method = method;
        this.enabled = true;
        this.userAgent = userAgent;
        this.fixedText = fixedText;
        this.retryCount = 0;
        if (this.retryCount > 0) {
            if (this.method.equals("POST")) {
                new Thread(new NetworkTask()).start();
            } else {
                new Thread(new CacheReadTask()).start();
            }
        } else if (!isProxyConfigured()) {
            if (this.method.equals("POST")) {
                fetch(url);
            } else {
                fetchPlain(url);
            }
        } else {
            Toast.makeText(AppContext.context, "链接服务器失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns -1, then closes
     * the buffered wrapper, which also closes the stream it wraps. For example, 2500 bytes take
     * reads of 1024, 1024 and 452, followed by -1. An IOException mid-read propagates and skips
     * the close.
     */
    public static byte[] readFully(InputStream inputStream) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        while (true) {
            int read = bufferedInputStream.read(buffer);
            if (read == -1) {
                break;
            } else {
                byteArrayOutputStream.write(buffer, 0, read);
            }
        }
        bufferedInputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * POSTs queryBytes to requestUrl. The callbacks run on whatever thread HttpClient uses, and
     * each of them ends by dispatching one message with messageWhat.
     */
    public final void fetch(String requestUrl) {
        HttpClient.getInstance().post(requestUrl, this.headerNames, this.headerValues, this.queryBytes, this.userAgent, new HttpClient.ResponseCallback() {
            @Override
            public final void onResponse2(Response response) throws IOException {
                // body stays null if an exception is thrown before it is assigned, and null is
                // then dispatched.
                byte[] body = null;
                String cookies = "";
                try {
                    boolean isGzip = false;
                    InputStream byteStream = response.body().byteStream();
                    Headers headers = response.headers();
                    try {
                        Iterator it = headers.values("Set-Cookie").iterator();
                        while (it.hasNext()) {
                            // Keeps only the name=value part of each Set-Cookie header. For
                            // example, "a=1; Path=/" and "b=2; HttpOnly" produce "a=1;b=2;".
                            cookies = cookies + ((String) it.next()).split(";")[0] + ";";
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        cookies = "";
                    }
                    try {
                        Iterator it2 = headers.values("Content-Encoding").iterator();
                        while (it2.hasNext()) {
                            // Any Content-Encoding value containing gzip makes the body be read
                            // through a GZIPInputStream.
                            if (((String) it2.next()).contains("gzip")) {
                                isGzip = true;
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        if (isGzip) {
                            body = CacheLoader.readFully(new GZIPInputStream(byteStream));
                        } else {
                            body = CacheLoader.readFully(byteStream);
                        }
                    } catch (IOException e3) {
                        e3.printStackTrace();
                        // A failed read leaves an empty body, which sends the code below to the
                        // cache fallback.
                        body = new byte[0];
                    }
                    byteStream.close();
                    String responseUrl = response.request().url().toString();
                    StringBuilder sb = new StringBuilder();
                    sb.append(responseUrl);
                    sb.append(responseUrl.contains("?") ? "" : "?");
                    sb.append(new String(CacheLoader.this.queryBytes));
                    String fullUrl = sb.toString();
                    Uri uri = Uri.parse(fullUrl);
                    HttpRequestCache.getInstance(AppContext.context);
                    // This key must match the one that onFailure2 and NetworkTask build for the
                    // same request, or those paths will not find what is stored here.
                    String cacheKey = HttpRequestCache.stripUriParams(uri, fullUrl);
                    // A read failure leaves body empty, so the latest cached record is used
                    // instead.
                    if (body.length > 0) {
                        // Cache key is the hashCode of token plus stripped URL, so the same URL
                        // under a different session token uses a different slot; hash collisions
                        // between keys are possible.
                        // A status of 400 or more still stores the error body, but answers with
                        // the latest cached record, read before the write thread starts.
                        byte[] cached = null;
                        if (response.code() >= 400) {
                            cached = Md5Util.toBytes(HttpRequestCache.getInstance(AppContext.context).getLatestRecord((UserSession.getToken() + cacheKey).hashCode())[0]);
                        }
                        new Thread(new CacheWriter((UserSession.getToken() + cacheKey).hashCode(), body, cookies.getBytes(), UserSession.getToken(), uri.toString(), response.code())).start();
                        if (cached != null) {
                            body = cached;
                        }
                    } else {
                        // Element 0 of the record is the stored body text, converted back with
                        // Md5Util.toBytes. If that throws, the exception is caught below and body
                        // stays the empty array.
                        body = Md5Util.toBytes(HttpRequestCache.getInstance(AppContext.context).getLatestRecord((UserSession.getToken() + cacheKey).hashCode())[0]);
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                // With no fixedText, the text is the cookie string collected above, or an empty
                // string if header parsing failed.
                if (CacheLoader.this.fixedText == null || CacheLoader.this.fixedText.length() <= 0) {
                    Message message = new Message();
                    message.what = CacheLoader.this.messageWhat;
                    message.obj = new Result(body, cookies);
                    CacheLoader.this.dispatcher.dispatchMessage(message);
                    return;
                }
                Message message2 = new Message();
                message2.what = CacheLoader.this.messageWhat;
                message2.obj = new Result(body, CacheLoader.this.fixedText);
                CacheLoader.this.dispatcher.dispatchMessage(message2);
            }

            @Override
            public final void onFailure2() {
                // Builds the key from the constructor's url rather than a response URL, with the
                // same "?"-plus-query rule. It answers with the newest cached body and its stored
                // cookie text.
                String baseUrl = CacheLoader.this.url;
                StringBuilder sb = new StringBuilder();
                sb.append(baseUrl);
                sb.append(baseUrl.contains("?") ? "" : "?");
                sb.append(new String(CacheLoader.this.queryBytes));
                String fullUrl = sb.toString();
                Uri uri = Uri.parse(fullUrl);
                HttpRequestCache.getInstance(AppContext.context);
                String cacheKey = HttpRequestCache.stripUriParams(uri, fullUrl);
                String[] latestRecord = HttpRequestCache.getInstance(AppContext.context).getLatestRecord((UserSession.getToken() + cacheKey).hashCode());
                // A missing or unconvertible record element leaves that value empty instead of
                // aborting, so a message is still dispatched.
                byte[] body = new byte[0];
                try {
                    body = Md5Util.toBytes(latestRecord[0]);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                String text = "";
                try {
                    text = new String(Md5Util.toBytes(latestRecord[1]));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (CacheLoader.this.fixedText == null || CacheLoader.this.fixedText.length() <= 0) {
                    Message message = new Message();
                    message.what = CacheLoader.this.messageWhat;
                    message.obj = new Result(body, text);
                    CacheLoader.this.dispatcher.dispatchMessage(message);
                    return;
                }
                Message message2 = new Message();
                message2.what = CacheLoader.this.messageWhat;
                message2.obj = new Result(body, CacheLoader.this.fixedText);
                CacheLoader.this.dispatcher.dispatchMessage(message2);
            }
        });
    }

    /**
     * GET variant of fetch. queryBytes is neither sent nor used in the key, and the key comes from
     * stripUrlParams over the OkHttp HttpUrl instead of a parsed Uri.
     */
    public final void fetchPlain(String requestUrl) {
        HttpClient.getInstance().get(requestUrl, this.headerNames, this.headerValues, new HttpClient.ResponseCallback() {
            @Override
            public final void onResponse2(Response response) throws IOException {
                byte[] body = null;
                String cookies = "";
                try {
                    boolean isGzip = false;
                    InputStream byteStream = response.body().byteStream();
                    Headers headers = response.headers();
                    try {
                        Iterator it = headers.values("Set-Cookie").iterator();
                        while (it.hasNext()) {
                            cookies = cookies + ((String) it.next()).split(";")[0] + ";";
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        cookies = "";
                    }
                    try {
                        Iterator it2 = headers.values("Content-Encoding").iterator();
                        while (it2.hasNext()) {
                            if (((String) it2.next()).contains("gzip")) {
                                isGzip = true;
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        if (isGzip) {
                            body = CacheLoader.readFully(new GZIPInputStream(byteStream));
                        } else {
                            body = CacheLoader.readFully(byteStream);
                        }
                    } catch (IOException e3) {
                        e3.printStackTrace();
                        body = new byte[0];
                    }
                    byteStream.close();
                    HttpUrl url = response.request().url();
                    String httpUrl = url.toString();
                    HttpRequestCache.getInstance(AppContext.context);
                    // Unlike fetch, no query is appended; the key comes only from the final
                    // request URL.
                    String cacheKey = HttpRequestCache.stripUrlParams(url, httpUrl);
                    if (body.length > 0) {
                        byte[] cached = null;
                        if (response.code() >= 400) {
                            cached = Md5Util.toBytes(HttpRequestCache.getInstance(AppContext.context).getLatestRecord((UserSession.getToken() + cacheKey).hashCode())[0]);
                        }
                        new Thread(new CacheWriter((UserSession.getToken() + cacheKey).hashCode(), body, cookies.getBytes(), UserSession.getToken(), url.toString(), response.code())).start();
                        if (cached != null) {
                            body = cached;
                        }
                    } else {
                        // An empty body falls back to the newest cached body; if the lookup
                        // throws, body stays empty.
                        body = Md5Util.toBytes(HttpRequestCache.getInstance(AppContext.context).getLatestRecord((UserSession.getToken() + cacheKey).hashCode())[0]);
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                if (CacheLoader.this.fixedText == null || CacheLoader.this.fixedText.length() <= 0) {
                    Message message = new Message();
                    message.what = CacheLoader.this.messageWhat;
                    message.obj = new Result(body, cookies);
                    CacheLoader.this.dispatcher.dispatchMessage(message);
                    return;
                }
                Message message2 = new Message();
                message2.what = CacheLoader.this.messageWhat;
                message2.obj = new Result(body, CacheLoader.this.fixedText);
                CacheLoader.this.dispatcher.dispatchMessage(message2);
            }

            @Override
            public final void onFailure2() {
                // Computes the key with stripUriParams over the constructor url, while the success
                // path used stripUrlParams. The two must yield the same key for this fallback to
                // find the stored record.
                Uri parse = Uri.parse(CacheLoader.this.url);
                String baseUrl = CacheLoader.this.url;
                HttpRequestCache.getInstance(AppContext.context);
                String cacheKey = HttpRequestCache.stripUriParams(parse, baseUrl);
                String[] latestRecord = HttpRequestCache.getInstance(AppContext.context).getLatestRecord((UserSession.getToken() + cacheKey).hashCode());
                byte[] body = new byte[0];
                try {
                    body = Md5Util.toBytes(latestRecord[0]);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                String text = "";
                try {
                    text = new String(Md5Util.toBytes(latestRecord[1]));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (CacheLoader.this.fixedText == null || CacheLoader.this.fixedText.length() <= 0) {
                    Message message = new Message();
                    message.what = CacheLoader.this.messageWhat;
                    message.obj = new Result(body, text);
                    CacheLoader.this.dispatcher.dispatchMessage(message);
                    return;
                }
                Message message2 = new Message();
                message2.what = CacheLoader.this.messageWhat;
                message2.obj = new Result(body, CacheLoader.this.fixedText);
                CacheLoader.this.dispatcher.dispatchMessage(message2);
            }
        });
    }

    // An active VPN interface (when the remote switch is on) or a system HTTP proxy counts as proxied
    private static boolean isProxyConfigured() {
        String host;
        int parseInt;
        try {
            // With the remote switch off this returns false at once, and the system proxy check
            // below is skipped.
            if (RemoteConfig.isKqfzbEnabled()) {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                if (networkInterfaces != null) {
                    Iterator it = Collections.list(networkInterfaces).iterator();
                    while (true) {
                        if (it.hasNext()) {
                            NetworkInterface networkInterface = (NetworkInterface) it.next();
                            // Only an interface named tun0 or ppp0 that is up and has at least one
                            // address counts.
                            if (networkInterface.isUp() && networkInterface.getInterfaceAddresses().size() != 0 && ("tun0".equals(networkInterface.getName()) || "ppp0".equals(networkInterface.getName()))) {
                                return true;
                            }
                        } else {
                            break;
                        }
                    }
                }
            } else {
                return false;
            }
        } catch (Throwable th) {
            // Any failure while scanning interfaces falls through to the system proxy check.
            th.printStackTrace();
        }
        // From API 14 the proxy comes from JVM system properties, and a missing port becomes -1. A
        // non-numeric port throws NumberFormatException out of this method, because the parse is
        // outside the try.
        if (Build.VERSION.SDK_INT >= 14) {
            String property = System.getProperty("http.proxyHost");
            String portProperty = System.getProperty("http.proxyPort");
            if (portProperty == null) {
                portProperty = "-1";
            }
            parseInt = Integer.parseInt(portProperty);
            host = property;
        } else {
            String proxyHost = Proxy.getHost(AppContext.context);
            parseInt = Proxy.getPort(AppContext.context);
            host = proxyHost;
        }
        // A proxy counts only when both a non-empty host and a port other than -1 are present.
        if (TextUtils.isEmpty(host) || parseInt == -1) {
            return false;
        }
        return true;
    }

    /**
     * Cache-first POST path. It reads the record at index retryCount under the same key fetch
     * builds, and answers from it only when the body exceeds 100 bytes. A body of exactly 100
     * bytes, or a missing record, falls through to fetch on the constructor url.
     */
    public final class NetworkTask implements Runnable {
        @Override
        public final void run() {
            String baseUrl = CacheLoader.this.url;
            StringBuilder sb = new StringBuilder();
            sb.append(baseUrl);
            sb.append(baseUrl.contains("?") ? "" : "?");
            sb.append(new String(CacheLoader.this.queryBytes));
            String fullUrl = sb.toString();
            Uri uri = Uri.parse(fullUrl);
            HttpRequestCache.getInstance(AppContext.context);
            String cacheKey = HttpRequestCache.stripUriParams(uri, fullUrl);
            String[] recentRecord = HttpRequestCache.getInstance(AppContext.context).getRecentRecord((UserSession.getToken() + cacheKey).hashCode(), CacheLoader.this.retryCount);
            byte[] body = new byte[0];
            try {
                body = Md5Util.toBytes(recentRecord[0]);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            String text = "";
            try {
                text = new String(Md5Util.toBytes(recentRecord[1]));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Cached bodies of 100 bytes or fewer are treated as unusable and trigger a network
            // request instead.
            if (body.length > 100) {
                if (CacheLoader.this.fixedText == null || CacheLoader.this.fixedText.length() <= 0) {
                    Message message = new Message();
                    message.what = CacheLoader.this.messageWhat;
                    message.obj = new Result(body, text);
                    CacheLoader.this.dispatcher.dispatchMessage(message);
                    return;
                }
                Message message2 = new Message();
                message2.what = CacheLoader.this.messageWhat;
                message2.obj = new Result(body, CacheLoader.this.fixedText);
                CacheLoader.this.dispatcher.dispatchMessage(message2);
                return;
            }
            // fetch runs on this worker thread. Its callback stores the fresh response under the
            // same key.
            CacheLoader.this.fetch(CacheLoader.this.url);
        }
    }

    /**
     * GET counterpart of NetworkTask: it keys with stripUriParams over the bare url, uses the same
     * over-100-byte threshold, and falls back to fetchPlain.
     */
    public final class CacheReadTask implements Runnable {
        @Override
        public final void run() {
            Uri parse = Uri.parse(CacheLoader.this.url);
            String baseUrl = CacheLoader.this.url;
            HttpRequestCache.getInstance(AppContext.context);
            String cacheKey = HttpRequestCache.stripUriParams(parse, baseUrl);
            String[] recentRecord = HttpRequestCache.getInstance(AppContext.context).getRecentRecord((UserSession.getToken() + cacheKey).hashCode(), CacheLoader.this.retryCount);
            byte[] body = new byte[0];
            try {
                body = Md5Util.toBytes(recentRecord[0]);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            String text = "";
            try {
                text = new String(Md5Util.toBytes(recentRecord[1]));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (body.length > 100) {
                if (CacheLoader.this.fixedText == null || CacheLoader.this.fixedText.length() <= 0) {
                    Message message = new Message();
                    message.what = CacheLoader.this.messageWhat;
                    message.obj = new Result(body, text);
                    CacheLoader.this.dispatcher.dispatchMessage(message);
                    return;
                }
                Message message2 = new Message();
                message2.what = CacheLoader.this.messageWhat;
                message2.obj = new Result(body, CacheLoader.this.fixedText);
                CacheLoader.this.dispatcher.dispatchMessage(message2);
                return;
            }
            // Falls back to the network. fetchPlain's success path keys through stripUrlParams
            // rather than the stripUriParams used here.
            CacheLoader.this.fetchPlain(CacheLoader.this.url);
        }
    }
}
