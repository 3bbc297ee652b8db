/*
 * Parses the server's configuration-list response and reports one link per response to a
 * ConfigCallback. The class sends no request itself, so the code issuing the HTTP call must pass
 * this object as its listener and use code 1 or 2. Code 1 looks for the first entry of type 0 and
 * code 2 for the first of type 1. They call onConfigLink or onWebLink, or onNoConfig when nothing
 * matches or the body fails to parse.
 */
package com.lormemex.zsq.net.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;

/**
 * 获取配置域名
 */
public final class BasicListRequest implements ResultListener {
    ConfigCallback callback;
    String extra = "";
    String url = "";

    public BasicListRequest(ConfigCallback callback) {
        this.callback = callback;
        url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/client/basic/list";
    }

    @Override
    public void onStringResult(String str, String identify, int requestCode) {
        if (requestCode == 1) {
            JSONObject json;
            try {
                json = new JSONObject(str);
                // A false or absent info.ok only shows a toast or is logged; parsing of data
                // continues either way.
                try {
                    if (!json.getJSONObject("info").getBoolean("ok"))
                        DensityUtil.showToast(json.getJSONObject("info").getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONArray data = json.getJSONArray("data");

                boolean hasConfig=false;
                // Exactly one callback fires per response: getInt and getString throw before any
                // call is made, and the loop stops after the first match. Example: data
                // [{type:1},{type:0,config_link:"a"},{type:0,config_link:"b"}] gives
                // onConfigLink("a") only.
                for (int i = 0; i < data.length(); i++) {
                    if (data.getJSONObject(i).getInt("type") == 0) {
                        callback.onConfigLink(data.getJSONObject(i).getString("config_link"));

                        hasConfig=true;

                        // Setting i to the length ends the loop after this iteration, so later
                        // type-0 entries are ignored.
                        i = data.length();//优先使用第一个地址
                    }
                }
                if(!hasConfig){
                    callback.onNoConfig();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onNoConfig();
            }

        }
        if (requestCode == 2) {
            JSONObject json;
            try {
                json = new JSONObject(str);
                try {
                    if (!json.getJSONObject("info").getBoolean("ok"))
                        DensityUtil.showToast(json.getJSONObject("info").getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONArray data = json.getJSONArray("data");

                boolean hasWebLink=false;
                for (int i = 0; i < data.length(); i++) {
                    if (data.getJSONObject(i).getInt("type") == 1) {
                        callback.onWebLink(data.getJSONObject(i).getString("config_link"));

                        hasWebLink=true;

                        i = data.length();//优先使用第一个地址
                    }
                }
                if(!hasWebLink){
                    callback.onNoConfig();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onNoConfig();
            }

        }
    }

    @Override
    public void onBytesResult(byte[] str, String identify, int requestCode) {
    }

    public interface ConfigCallback {
        public void onNoConfig();

        public void onWebLink(String linkHost);

        public void onConfigLink(String linkHost);
    }
}
