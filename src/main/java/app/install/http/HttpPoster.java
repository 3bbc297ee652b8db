/*
 * Performs one HTTP POST to a URL with a query string appended, writes the given bytes as the
 * request body, and turns the reply into an HttpResponse. A 200 reply is read as a JSON envelope
 * whose code field decides between success and error; any other status, and any exception along
 * the way, becomes a failure response carrying a message. The connection is disconnected whichever
 * way the call ends.
 */
package app.install.http;

import app.core.util.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpPoster {

    private final Logger logger = Logger.get("HttpPoster");
    private HostnameVerifier hostnameVerifier;
    private SSLSocketFactory sslSocketFactory;

    protected HttpPoster() {
    }

    public final HttpResponse post(String url, String query, byte[] payload, HashMap headers) {
        HttpURLConnection localHttpURLConnection = null;
        try {
            // A '?' is always appended, so an empty query yields a URL ending in '?'.
            String strUrl = url + "?" + query;
            localHttpURLConnection = (HttpURLConnection) new URL(strUrl).openConnection();
            // The socket factory and hostname verifier apply only to HTTPS connections and only
            // when set; otherwise the platform defaults stay.
            if ((localHttpURLConnection instanceof HttpsURLConnection)) {
                if (this.sslSocketFactory != null) {
                    ((HttpsURLConnection) localHttpURLConnection).setSSLSocketFactory(this.sslSocketFactory);
                }
                if (this.hostnameVerifier != null) {
                    ((HttpsURLConnection) localHttpURLConnection).setHostnameVerifier(this.hostnameVerifier);
                }
            }
            localHttpURLConnection.setDoInput(true);
            localHttpURLConnection.setDoOutput(true);
            localHttpURLConnection.setUseCaches(false);
            localHttpURLConnection.setRequestMethod("POST");
            // 10000 ms limits only the connection setup.
            localHttpURLConnection.setConnectTimeout(10000);
            if (payload.length > 0) {
                // Fixed-length streaming sends the body without buffering it whole and must match
                // the byte count written below; an empty payload keeps the default mode.
                localHttpURLConnection.setFixedLengthStreamingMode(payload.length);
            }

            Iterator iter = headers.entrySet().iterator();
            Map.Entry entry;
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                // Headers are set before connect because request properties cannot be changed once
                // connected.
                localHttpURLConnection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            localHttpURLConnection.connect();
            // Closing the buffered stream also closes the connection's output stream, after which
            // parseResponse reads the reply.
            if (payload.length != 0) {
                OutputStream os = localHttpURLConnection.getOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(os);
                bos.write(payload);
                bos.flush();
                bos.close();
            }
            return parseResponse(localHttpURLConnection);
        } catch (Exception e) {
            e.printStackTrace();
            HttpResponse httpResponse = new HttpResponse(HttpResponse.Status.FAILURE, -1);
            String errorMsg = e.toString();
            httpResponse.message = errorMsg;
            return httpResponse;
        } finally {
            if (localHttpURLConnection != null) {
                localHttpURLConnection.disconnect();
            }
        }

    }

    private static HttpResponse parseResponse(HttpURLConnection connection) throws IOException, JSONException {
        if (connection.getResponseCode() == 200) {
            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // Line breaks are dropped while joining; the JSON parser does not need them.
            for (; (line = reader.readLine()) != null; ) {
                sb.append(line);
            }
            String json = sb.toString();
            reader.close();

            HttpResponse hr = new HttpResponse();
            JSONObject object = new JSONObject(json);
            // config is copied whatever the code, so an error reply can still carry it.
            if (object.has("config") && !object.isNull("config")) {
                hr.config = object.optString("config");
            }
            // A missing or non-numeric code reads as -2 and counts as an error; e.g.
            // {"code":5,"msg":"x"} gives status ERROR, errorCode -2 and message "5 : x".
            int code = object.optInt("code", -2);
            if (code == 0) {
                hr.status = HttpResponse.Status.SUCCESS;
                hr.errorCode = 0;
                if (object.has("body") && !object.isNull("body")) {
                    hr.body = object.optString("body");
                }
                if (object.has("msg") && !object.isNull("msg")) {
                    hr.message = object.optString("msg");
                }
            } else {
                hr.status = HttpResponse.Status.ERROR;
                // errorCode is fixed at -2, so the server's code survives only in the message
                // text.
                hr.errorCode = -2;
                String str = object.optString("msg");
                hr.message = (code + " : " + str);
            }
            return hr;
        } else {
            // E.g. a 404 with reason Not Found gives FAILURE, errorCode -1 and message "404 - Not
            // Found".
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            HttpResponse hr = new HttpResponse(HttpResponse.Status.FAILURE, -1);
            hr.message = (code + " - " + message);
            return hr;
        }
    }



}
