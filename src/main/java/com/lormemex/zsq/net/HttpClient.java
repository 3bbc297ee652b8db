/*
 * Sends asynchronous GET and POST requests through one lazily created OkHttpClient. Each call adds
 * the caller's header pairs plus fixed app headers, rewrites the URL with resolve, enqueues the
 * request and passes the outcome to a ResponseCallback on an OkHttp worker thread rather than the
 * caller's thread. The constructor is private, so the shared object comes only from getInstance.
 */
package com.lormemex.zsq.net;

import com.evlenia.bwe.application;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpClient {

    /**
     * Receives the open Response, whose body the implementation must consume or close; failures
     * arrive here without the IOException.
     */
    public interface ResponseCallback {
        void onResponse2(Response response) throws IOException;
        void onFailure2();
    }

    private static HttpClient instance;
    private static final byte[] LOCK = new byte[0];

    private OkHttpClient client;

    /**
     * Waits up to 6 s to connect, 10 s between reads and 60 s for writes.
     */
    private HttpClient() {
    	OkHttpClient.Builder tb = new OkHttpClient.Builder();
        tb.readTimeout(10, TimeUnit.SECONDS);
        tb.connectTimeout(6, TimeUnit.SECONDS);
        tb.writeTimeout(60, TimeUnit.SECONDS);
        client = tb.build();
    }

    public static HttpClient getInstance() {
        // Checks again inside the LOCK monitor, so two threads that both pass the first test still
        // build only one client.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }


    /** The app's server addresses decode to "", so its URLs are relative: they resolve against the base address
     *  (scheme://host:port) in System property bwe.server, and the outside hosts the code names are replaced by it. */
    public static String resolve(String url) {
        HttpUrl base = HttpUrl.get(System.getProperty("bwe.server", "http://127.0.0.1:8080")), named = HttpUrl.parse(url);
        if (named == null) return String.valueOf(base.resolve(url));
        if (named.host().equals("127.0.0.1") || named.host().equals("localhost")) return url;
        return named.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    public final void get(String url,String[] keys,String[] values, final ResponseCallback callback) {
        Request.Builder tb = new Request.Builder();
        // Pairs keys[i] with values[i] up to values.length, so keys needs at least as many
        // entries; addHeader keeps repeated names.
        for(int i=0;i<values.length;i++){
        	tb.addHeader(keys[i], values[i]);
        }
        // Because Accept-Encoding is set here, OkHttp does not unzip the reply itself, so
        // callbacks read gzip bodies as sent.
        tb.addHeader("Accept-Encoding","gzip");
        tb.addHeader("isios", "0");
        tb.addHeader("vvv", application.versionName);
        tb.addHeader("istest", "0");
        Request b = tb.get().url(resolve(url)).build();

        client.newCall(b).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse2(response);
            }
        });
    }
    //请求头中有 application/json 时以json提交，否则以表单提交
    public final void post(String url,String[] keys,String[] values,byte[] bdata,String charset,final ResponseCallback callback) {
        Request.Builder tb = new Request.Builder();
        boolean isjson = false;
        for(int i=0;i<values.length;i++){
        	tb.addHeader(keys[i], values[i]);
            // This is an exact, case-sensitive match on any header's value, whatever the header's
            // name; "application/json; charset=utf-8" would not switch the body to JSON.
            if(values[i].equals("application/json")){
            	isjson = true;
            }
        }
    	RequestBody body = null;
    	if(isjson) {
    		// bdata is sent unchanged; charset only labels the Content-Type.
    		body = RequestBody.create(MediaType.parse("application/json; charset="+charset), bdata);
    	}else{
    		body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset="+charset), bdata);
    	}
    	
        tb.addHeader("Accept-Encoding","gzip");
        tb.addHeader("isios", "0");
        tb.addHeader("vvv", application.versionName);
        tb.addHeader("istest", "0");
        Request b = tb.post(body).url(resolve(url)).build();
        client.newCall(b).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse2(response);
            }
        });
    }

}
