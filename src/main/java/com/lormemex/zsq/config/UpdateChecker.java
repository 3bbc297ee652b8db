/*
 * Asks the update server whether a newer version exists and reports the answer through an
 * UpdateCallback. requestMark and checkUpdate fill the shared header arrays and post the form body
 * "mark=<param>" to baseUrl plus /Dfgapi/softmark through CacheLoader. onBytesResult decrypts the
 * reply with rc4Decrypt, parses its data object, stores the remark through RemoteConfig and
 * PrefsUtil, and compares the remote version with the installed one. A newer version goes to
 * notifyUpdate, which records it in static fields and calls startDownload; otherwise onNoUpdate,
 * or an app store lookup through fetchStoreInfo and onStringResult, may follow.
 */
package com.lormemex.zsq.config;

import android.content.Context;
import android.text.Html;

import com.d.a.AppContext;
import com.lormemex.zsq.net.CacheLoader;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResultListener so the loaders can hand replies back: onBytesResult handles codes 206,
 * 207 and 208, and onStringResult handles 901.
 */
public final class UpdateChecker implements ResultListener {
    Context context;
    UpdateCallback listener;
    /**
     * Parallel two-slot arrays: after a request method runs, index 0 holds Connection/keep-alive
     * and index 1 holds Content-Type/form-urlencoded, and later requests reuse the same arrays.
     */
    String[] headerNames;
    String[] headerValues;
    String baseUrl;
    String mark;
    String channel;
    String softMark;
    public static String downloadUrl = "";
    public static boolean forceUpdate;


    public UpdateChecker(Context context, UpdateCallback listener) {
        super();
        this.headerNames = new String[2];
        this.headerValues = new String[2];
        // baseUrl comes from ImageUrlUtil.decryptUrl, and both request methods append
        // /Dfgapi/softmark to it.
        this.baseUrl =ImageUrlUtil.decryptUrl("BYXRRy1FBRF8hgX1srWlx3SkUZuGqLWq7A2YGcX78sQ=");
        this.mark = "";
        this.channel = "";
        this.softMark = "";
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores param in mark and sends it as the form body; unlike checkUpdate it passes no request
     * code and hands param to CacheLoader as the last argument.
     */
    public final void requestMark(String param) {

        this.mark = param;
        String[] headers = this.headerNames;
        String value = "Connection";
        headers[0] = value;
        headers = this.headerValues;
        value = "keep-alive";
        headers[0] = value;
        headers = this.headerNames;
        int index = 1;

        headers[index] = "Content-Type";
        headers = this.headerValues;

        value = "application/x-www-form-urlencoded";
        headers[index] = value;
        // getBytes() with no argument encodes the body in the platform default charset; GBK is the
        // charset handed to the loader.
        value = "mark=" + param;

        String url = baseUrl + "/Dfgapi/softmark";
        byte[] body = value.getBytes();
        String[] names = this.headerNames;
        String[] values = this.headerValues;
        new CacheLoader(url, body, names, values, "GBK", this,"POST",param);
    }
    private void sendRequest (String url, byte[] params, String[] headerNames, String[] headerValues, String charSet, String method)
    {
        // 901 is the code that onStringResult handles.
        int requestCode = 901;
        int timeout = 5000;
        new HttpRequest(requestCode,url, params, headerNames, headerValues, charSet, timeout, this, method,true);
    }
    private void fetchStoreInfo() {

        // GET of the app store page for this package, with an empty body and the headers left by
        // the last requestMark or checkUpdate call.
        String baseUrlapp = "https://a.app.qq.com/o/simple.jsp?pkgname=" + AppContext.context.getPackageName();
        byte[] params = new byte[0];
        String charSet;

        charSet ="UTF-8";
        sendRequest(baseUrlapp ,params, headerNames, headerValues,charSet,"GET");
    }

    @Override
    public void onStringResult(String result, String url, int requestCode) {
        if (requestCode == 901) // 安卓市场信息
        {

            // The page embeds its app data after window.AppInfoData=, and the text up to the next
            // semicolon is parsed as JSON.
            String startToken = "window.AppInfoData=";
            String endToken = ";";
            String matchedText = StringUtil.substringBetween(result, startToken, endToken);
            try {
                float localVersion = Float.parseFloat(AppUtils.getVersionInfo(context, context.getPackageName())[1]);
                JSONObject appInfo = new JSONObject(matchedText);
                JSONObject appDetail = appInfo.getJSONObject("appDetail");
                String newFeature = appDetail.optString("newFeature");
                String versionName =  appDetail.optString("versionName");
                String apkUrl = appDetail.optString("apkUrl");
                 // Only index 1 of each version info is compared, as floats; e.g. a store 1.3
                 // against an installed 1.2 offers a non-forced update with the store's apkUrl.
                 float remoteVersion = Float.parseFloat(AppUtils.parseVersionInfo(versionName)[1]);
                if(remoteVersion> localVersion){
                    this.notifyUpdate(false, versionName, newFeature, apkUrl);
                }

                return;
            } catch (JSONException e) {

                e.printStackTrace();
                return;
            }
        }


    }
    /**
     * The count lives in prefs file gengxinpz under a key built from
     * TimeUtil.dateStampWithSeparator("") and version info index 0, so a change in either reads a
     * fresh key.
     */
    public static int getRedDotCount() {
        String format = TimeUtil.dateStampWithSeparator("");
        Context ga = AppContext.context;
        String parseVersionInfo = AppUtils.getVersionInfo(ga, ga.getPackageName())[0];

        return com.lormemex.zsqdlb.util.PrefsUtil.getInt3("gengxinpz", "hongdian_" + format + '_' + parseVersionInfo);

    }
    private static void setRedDotCount(int uploadCount) {
        String format = TimeUtil.dateStampWithSeparator("");
        Context ga = AppContext.context;
        String parseVersionInfo = AppUtils.getVersionInfo(ga, ga.getPackageName())[0];
        com.lormemex.zsqdlb.util.PrefsUtil.putInt("gengxinpz", "hongdian_" + format + '_' + parseVersionInfo, uploadCount);
    }
    @Override
    public void onBytesResult(byte[] result, String url, int requestCode) {
        // Branch for the mark reply: the installed version (index 1) and version code (index 2)
        // are parsed as floats before the reply is read.
        if (requestCode == 206){

            Context context = this.context;

            String vi_padValue = AppUtils.getVersionInfo(context, context.getPackageName())[1];
            float localversion = Float.parseFloat(vi_padValue);

            String versionCodeSrc = AppUtils.getVersionInfo(context, context.getPackageName())[2];
            float localCodeversion = Float.parseFloat(versionCodeSrc);
            String params = "";

            // bytesToHex only tests that the reply is non-empty; rc4Decrypt decodes the raw bytes,
            // not the hex.
            if (result != null) {
                params = AppUtils.bytesToHex(result);

            }

            if (params.length() > 0) {
                params = AppUtils.rc4Decrypt(result, "GBK", "YOUR_RC4_KEY");
                try {


                    JSONObject jsonobj = new JSONObject(params).getJSONObject("data");
                    String value = jsonobj.optString("version", "1.0");
                    float f2 = Float.parseFloat(value);
                    String u = jsonobj.optString("url");
                    String log = jsonobj.optString("log");

                    // A missing remark falls back to {"a":1}; fromHtml undoes HTML markup and the
                    // quote swap turns single-quoted JSON into valid JSON, e.g. {'gengxin':1}
                    // becomes {"gengxin":1}.
                    String _remakStr = jsonobj.optString("remark", "{\"a\":1}");
                    _remakStr = Html.fromHtml(_remakStr).toString();
                    _remakStr = StringUtil.replace(_remakStr, "\'", "\"");

                    JSONObject _remarkjson = new JSONObject(_remakStr);

                    String mAark =  jsonobj.getString("mark");
                    // Each reply's remark is saved under its own mark before the mark test below,
                    // so configs for other marks are stored too.
                    RemoteConfig.saveConfig(mAark,_remakStr);

                    // Only a reply whose mark equals the app_biaoshi string resource refreshes the
                    // lingqupz prefs and the red dot.
                    if (mAark.equals(AppContext.context.getString(R.string.app_biaoshi))) // 当前应用的标识
                    {
                        float xinCodeversion = 0;
                        // When xbanbengx is present it overrides both the compared version and the
                        // version code, and it replaces data.version so notifyUpdate reports it.
                        // Without it xinCodeversion stays 0, so only the version number can signal
                        // an update.
                        String xinbb = _remarkjson.optString("xbanbengx");
                        if(xinbb.length() >0){
                            vi_padValue = AppUtils.parseVersionInfo(xinbb)[1];
                            f2 = Float.parseFloat(vi_padValue);
                            versionCodeSrc = AppUtils.parseVersionInfo(xinbb)[2];
                            xinCodeversion = Float.parseFloat(versionCodeSrc);

                            jsonobj.put("version",xinbb);
                        }


                        // Values are copied with 0 or empty-string defaults, so a key missing from
                        // the remark overwrites the stored value with that default.
                        PrefsUtil.putInt("lingqupz", "pujgmin", _remarkjson.optInt("pujgmin", 0));
                        PrefsUtil.putInt("lingqupz", "pujgmax", _remarkjson.optInt("pujgmax", 0));
                        PrefsUtil.putInt("lingqupz", "chengjgmin", _remarkjson.optInt("chengjgmin", 0));
                        PrefsUtil.putInt("lingqupz", "chengjgmax", _remarkjson.optInt("chengjgmax", 0));
                        PrefsUtil.putInt("lingqupz", "dengluyc", _remarkjson.optInt("dengluyc", 0));
                        PrefsUtil.putInt("lingqupz", "jiance", _remarkjson.optInt("jiance", 0));
                        PrefsUtil.putInt("lingqupz", "qiandaosx", _remarkjson.optInt("qiandaosx", 0));
                        PrefsUtil.putInt("lingqupz", "shoucangsx", _remarkjson.optInt("shoucangsx", 0));
                        PrefsUtil.putString("lingqupz", "wxewm", _remarkjson.optString("atjewm"));
                        PrefsUtil.putString("lingqupz", "wxewmna", _remarkjson.optString("atjewmna"));
                        PrefsUtil.putString("lingqupz", "guafentkl", _remarkjson.optString("guafentkl"));
                        PrefsUtil.putString("lingqupz", "guafenjnltkl", _remarkjson.optString("guafenjnltkl"));

                        // An update exists if the remote version is higher, or if it is equal and
                        // its code is higher; e.g. installed 1.2 code 5 against xbanbengx giving
                        // 1.2 code 6 sets ver.
                        boolean ver = false;
                        if(f2 >localversion){
                            ver =  true;
                        }
                        if(! ver && f2 >= localversion){
                            if(xinCodeversion >localCodeversion){
                                ver =  true;
                            }
                        }

                        if(ver){


                             // The red dot is set to 1 only when none is stored yet, so an
                             // existing count is kept; no update clears it to 0.
                             final  int redCount = getRedDotCount();
                            if (redCount == 0){
                                setRedDotCount(1);

                            }

                        }else{
                            setRedDotCount(0);
                        }




                    }


                    // This offer tests the version number alone, not the code comparison above,
                    // and applies to every mark; gengxin equal to 1 makes it forced.
                    if (f2 > localversion) {
                        boolean z = false;
                        int zupdate = _remarkjson.optInt("gengxin", 0);
                        if(zupdate == 1){
                            z = true;
                        }else{
                            z = false;
                        }
                        this.notifyUpdate(z, jsonobj.optString("version","1.0"), log, u);
                    }
                    // A version of 1.0, which is also the default when data.version is missing,
                    // falls back to the app store check when url matches app_biaoshi.
                    if(f2 == 1.0 && url.equals(AppContext.context.getString(R.string.app_biaoshi)))
                    {

                        fetchStoreInfo();
                    }


                    String gonggao = _remarkjson.optString("gonggao" );
                    int xx = gonggao.length();

                    if (xx> 0){
                        this.listener.onMessage(gonggao);
                    }


                } catch (JSONException e) {

                    e.printStackTrace();
                    // A malformed reply, like an empty one below, also falls back to the app store
                    // page when url matches app_biaoshi.
                    String storemark = AppContext.context.getString(R.string.app_biaoshi);
                    if (url.equals(storemark) )
                    {

                        fetchStoreInfo();
                    }
                }
            } else {


                String storemark = AppContext.context.getString(R.string.app_biaoshi);
                if(url.equals(storemark)) {
                    fetchStoreInfo();
                }

            }

        }

            // Reply to checkUpdate: url, log and remark are read with get, so a missing key throws
            // JSONException and no callback fires. The mark is not compared and no lingqupz prefs
            // are written.
            if (requestCode == 207){

                Context context = this.context;

                String vi_padValue = AppUtils.getVersionInfo(context, context.getPackageName())[1];
                float localversion = Float.parseFloat(vi_padValue);

                String versionCodeSrc = AppUtils.getVersionInfo(context, context.getPackageName())[2];
                float localCodeversion = Float.parseFloat(versionCodeSrc);

                String json = "";

                if (result != null) {
                    json = AppUtils.bytesToHex(result);

                }

                if (json.length() > 0) {
                    json = AppUtils.rc4Decrypt(result, "GBK", "YOUR_RC4_KEY");
                    try {
                        JSONObject jsonobj = new JSONObject(json).getJSONObject("data");
                        String value = jsonobj.optString("version", "1.0");
                        float f2 = Float.parseFloat(value);
                        String u = jsonobj.get("url").toString();
                        String log = jsonobj.get("log").toString();

                        String _remakStr = jsonobj.getString("remark").toString();
                        _remakStr = Html.fromHtml(_remakStr).toString();
                        _remakStr = StringUtil.replace(_remakStr, "\'", "\"");

                        JSONObject _remarkjson = new JSONObject(_remakStr.toString());
                        RemoteConfig.saveConfig(jsonobj.getString("mark"),_remakStr);
                        float xinCodeversion = 0;
                        String xinbb = _remarkjson.optString("xbanbengx");
                        if(xinbb.length() >0){
                            vi_padValue = AppUtils.parseVersionInfo(xinbb)[1];
                            f2 = Float.parseFloat(vi_padValue);
                            versionCodeSrc = AppUtils.parseVersionInfo(xinbb)[2];
                            xinCodeversion = Float.parseFloat(versionCodeSrc);

                            jsonobj.put("version",xinbb);
                        }

                        boolean ver = false;
                        if(f2 >localversion){
                            ver =  true;
                        }
                        if(! ver && f2 >= localversion){
                            if(xinCodeversion >localCodeversion){
                                ver =  true;
                            }
                        }
                        // Here the offer uses the combined version and code test; a negative
                        // result clears the red dot and calls onNoUpdate.
                        if (ver) {
                            boolean force = false;
                            force = _remarkjson.optInt("gengxin", 0) == 1;
                            this.notifyUpdate(force, jsonobj.get("version").toString(), log, u);
                        } else {
                              setRedDotCount(0);
                            this.listener.onNoUpdate();

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }




            }if (requestCode == 208){

                String hex = "";

                if (result != null) {
                hex = AppUtils.bytesToHex(result);

                }

                if (hex.length() > 0) {

                    String decrypted = AppUtils.rc4Decrypt(result, "GBK", "YOUR_RC4_KEY");

                    try {
                        (new JSONObject(decrypted)).getJSONObject("data").get("url");
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }


                }


            }

    }
    /**
     * The statics are set before startDownload so the listener can already read them during the
     * callback.
     */
    private void notifyUpdate(boolean forceUpdate, String version, String updateInfo, String downloadUrl) {
        UpdateChecker.downloadUrl = downloadUrl;
        UpdateChecker.forceUpdate = forceUpdate;
        this.listener.startDownload(forceUpdate, version, updateInfo, downloadUrl);
    }

    /**
     * Sends the same request as requestMark but stores param in softMark and tags the load with
     * code 207, which onBytesResult handles in its own branch.
     */
    public final void checkUpdate(String param) {

        this.softMark = param;
        String[] headers = this.headerNames;
        String value = "Connection";
        headers[0] = value;
        headers = this.headerValues;
        value = "keep-alive";
        headers[0] = value;
        headers = this.headerNames;
        int index = 1;

        headers[index] = "Content-Type";
        headers = this.headerValues;

        value = "application/x-www-form-urlencoded";
        headers[index] = value;
        value = "mark=" + param;

        int requestCode = 207;
        String url = baseUrl + "/Dfgapi/softmark";
        byte[] body = value.getBytes();
        String[] names = this.headerNames;
        String[] values = this.headerValues;
        new CacheLoader(requestCode, url, body, names, values, "GBK", this, "POST");
    }

}
