package com.lormemex.zsq.net.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.BytesEncoder;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;

public final class ShortUrlConverter implements ResultListener {
    ShortUrlCallback callback;
    String baseUrl;
    String channel;
    String checkApiUrl;
    String defaultUrl;
    String jumpApiUrl;
    String middleUrlApi;
    String middleUrlType2Api;
    String resolveApiUrl;
    String resultUrl;
    String shortUrl;
    String originalUrl;
    String shortenApiUrl;
    String title;
    String urlTemplateA;
    String sourceApiUrl;

    public interface ShortUrlCallback {
        void onResult(String url);
    }

    public ShortUrlConverter(String url, String title, String channel, ShortUrlCallback callback) {
        shortUrl = "";
        baseUrl = "";
        urlTemplateA = "";
        defaultUrl = "";
        jumpApiUrl = "";
        middleUrlApi = "";
        shortenApiUrl = "";
        sourceApiUrl = "";
        middleUrlType2Api = "";
        resolveApiUrl = "";
        checkApiUrl = "";
        urlTemplateA = ImageUrlUtil.decryptUrl("");
        defaultUrl = ImageUrlUtil.decryptUrl("");
        jumpApiUrl = ImageUrlUtil.decryptUrl("");
        middleUrlApi = ImageUrlUtil.decryptUrl("") + "/v1/app/MiddleUrl/getOne";
        shortenApiUrl = ImageUrlUtil.decryptUrl("");
        sourceApiUrl = ImageUrlUtil.decryptUrl("");
        middleUrlType2Api = ImageUrlUtil.decryptUrl("") + "/v1/app/MiddleUrl/getOne?type=2";
        resolveApiUrl = ImageUrlUtil.decryptUrl("");
        checkApiUrl = ImageUrlUtil.decryptUrl("");
        originalUrl = url;
        this.title = title;
        this.channel = channel;
        this.callback = callback;
        url = middleUrlApi + "?&timestamp=" + TimeUtil.currentTimestamp(2);
        sendRequest(2, url + ImageUrlUtil.signQuery(url), new String[0], new String[0], "utf-8", 5000, "GET");
    }

    private void sendRequest(int what, String url, String[] reqkey, String[] reqvalue, String encode, int timeOut, String method) {
        new HttpRequest(what, url, null, reqkey, reqvalue, encode, timeOut, this, method, true);
    }

    // Each "what" code is one step of the request chain; failed steps fall back to the next service.
    @Override
    public final void onStringResult(String resultStr, String encode, int what) {
        if (what == 1) {
            try {
                int start = StringUtil.indexOf(resultStr, "[", 0) + 1;
                String jsonText = StringUtil.mid(resultStr, start, (resultStr.length() - start) - 1);
                resultUrl = new JSONObject(jsonText).getString("url_short");
            } catch (JSONException e) {
                e.printStackTrace();
                resultUrl = "";
            }
            if (resultUrl.length() == 0) {
                String cleanTitle = stripCurrencySymbols(title);
                String targetUrl = baseUrl + "?a=" + BytesEncoder.encode(originalUrl.getBytes()) + "&b=" + BytesEncoder.encode(cleanTitle.getBytes()) + "&c=" + channel + "&e=(" + cleanTitle + ")";
                String requestUrl = shortenApiUrl + UrlUtil.encode(targetUrl, "utf-8");
                sendRequest(3, requestUrl, new String[0], new String[0], "utf-8", 10000, "GET");
            } else {
                callback.onResult(resultUrl);
            }
        }
        if (what == 2) {
            try {
                baseUrl = new JSONObject(resultStr).getJSONObject("data").optString("url", defaultUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String cleanTitle = stripCurrencySymbols(title);
            String targetUrl = baseUrl + "?a=" + BytesEncoder.encode(originalUrl.getBytes()) + "&b=" + BytesEncoder.encode(cleanTitle.getBytes()) + "&c=" + channel + "&e=(" + cleanTitle + ")";
            String requestUrl = resolveApiUrl + UrlUtil.encode(targetUrl, "utf-8");
            sendRequest(6, requestUrl, new String[0], new String[0], "utf-8", 10000, "GET");
        }
        if (what == 4) {
            try {
                shortUrl = new JSONObject(resultStr).getJSONObject("data").getString("shortUrl");
                String url = middleUrlType2Api + "&timestamp=" + TimeUtil.currentTimestamp(2);
                sendRequest(5, url + ImageUrlUtil.signQuery(url), new String[0], new String[0], "utf-8", 5000, "GET");
            } catch (JSONException e) {
                e.printStackTrace();
                String url = middleUrlApi + "?&timestamp=" + TimeUtil.currentTimestamp(2);
                sendRequest(99, url + ImageUrlUtil.signQuery(url), new String[0], new String[0], "utf-8", 5000, "GET");
            }
        }
        if (what == 5) {
            try {
                resultUrl = StringUtil.replace(new JSONObject(resultStr).getJSONObject("data").getString("url"), "aaa.", shortUrl + ".");
                callback.onResult(resultUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                String url = middleUrlApi + "?&timestamp=" + TimeUtil.currentTimestamp(2);
                sendRequest(99, url + ImageUrlUtil.signQuery(url), new String[0], new String[0], "utf-8", 5000, "GET");
            }
        }
        if (what == 99) {
            try {
                baseUrl = new JSONObject(resultStr).getJSONObject("data").optString("url", defaultUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String cleanTitle = stripCurrencySymbols(title);
            String targetUrl = baseUrl + "?a=" + BytesEncoder.encode(originalUrl.getBytes()) + "&b=" + BytesEncoder.encode(cleanTitle.getBytes()) + "&c=" + channel + "&e=(" + cleanTitle + ")";
            String url = jumpApiUrl + UrlUtil.encode(targetUrl, "utf-8");
            sendRequest(1, url, new String[0], new String[0], "utf-8", 5000, "GET");
        }
        if (what == 3) {
            resultUrl = resultStr;
            callback.onResult(resultUrl);
        }
        if (what == 6) {
            if (resultStr.startsWith("http")) {
                resultUrl = resultStr;
                callback.onResult(resultUrl);
            } else {
                String cleanTitle = stripCurrencySymbols(title);
                String targetUrl = baseUrl + "?a=" + BytesEncoder.encode(originalUrl.getBytes()) + "&b=" + BytesEncoder.encode(cleanTitle.getBytes()) + "&c=" + channel + "&e=(" + cleanTitle + ")";
                String url = checkApiUrl + UrlUtil.encode(targetUrl, "utf-8");
                sendRequest(7, url, new String[0], new String[0], "utf-8", 10000, "GET");
            }
        }
        if (what == 7) {
            if (resultStr.contains("//url.cn/")) {
                resultUrl = resultStr;
                callback.onResult(resultUrl);
                return;
            }
            String url = middleUrlApi + "?&timestamp=" + TimeUtil.currentTimestamp(2);
            sendRequest(99, url + ImageUrlUtil.signQuery(url), new String[0], new String[0], "utf-8", 5000, "GET");
        }
    }

    private static String stripCurrencySymbols(String input) {
        String result = input;
        String[] symbols = new String[]{"￥", "$", "(", ")", "《", "€", "¥"};
        for (String str : symbols) {
            result = StringUtil.replace(result, str, "");
        }
        return result;
    }

    @Override
    public final void onBytesResult(byte[] resultBytes, String encode, int what) {
    }
}
