package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequest implements ResultListener {
    AdCallback callback;
    String adUrl = "";
    public String cachedAds = "";
    boolean adsLoaded = false;

    public AdRequest(AdCallback callback) {
        this.callback = callback;
        this.adUrl = ImageUrlUtil.decryptUrl("") + "/v1/app/getAdV2";
    }

    @Override
    public final void onStringResult(String response, String extraData, int requestId) {
        if (requestId == 2) {
            // Skip if the same response was already delivered
            if (response.length() > 0 && response.hashCode() == this.cachedAds.hashCode() && this.adsLoaded) {
                return;
            }
            if (response.length() > 0) {
                PrefsUtil.putString("huancun", "getAdv2_10db", response);
            }
            try {
                JSONObject responseJson = new JSONObject(response);
                JSONArray dataArray = responseJson.getJSONArray("data");
                boolean loaded = false;
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject adObj = dataArray.getJSONObject(i);
                    if (adObj.getInt("type") == 10) {
                        String adName = adObj.optString("name");
                        try {
                            JSONObject nameObj = new JSONObject(adName);
                            adName = nameObj.getString("bt");
                        } catch (Exception ne) {
                            ne.printStackTrace();
                        }
                        if (adName.equals("底部图标")) {
                            this.callback.onAdsLoaded(adObj.getJSONArray("ads"));
                            loaded = true;
                            this.adsLoaded = true;
                        }
                    }
                }
                if (!loaded) {
                    this.callback.onAdsLoaded(new JSONArray());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] response, String extraData, int requestId) {
    }

    public interface AdCallback {
        void onAdsLoaded(JSONArray adsArray);
    }
}
