package com.lormemex.zsq.net.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;

public final class AdvRequest implements ResultListener {

    String advConfigUrl = "";

    String advUrl = "";

    AdvCallback listener;

    public AdvRequest(AdvCallback callback) {
        this.listener = callback;
        this.advConfigUrl = ImageUrlUtil.decryptUrl("") + 
            ImageUrlUtil.decryptUrl("");
        this.advUrl = ImageUrlUtil.decryptUrl("") + "/v1/app/Adv/getAdv";
    }

    @Override
    public final void onStringResult(String result, String url, int requestCode) {
        if (requestCode == 1) {
            try {
                JSONObject response = new JSONObject(result);
                JSONArray dataArray = response.getJSONArray("data");
            } catch (JSONException e) {
                e.printStackTrace();
                JSONArray emptyArray = new JSONArray();
            }
        }
        if (requestCode == 2) {
            try {
                JSONObject response = new JSONObject(result);
                JSONArray dataArray = response.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    int type = item.getInt("type");
                    if (type == 1) {
                        if (dataArray.getJSONObject(i).getJSONArray("ads").length() > 0) {
                            this.listener.onAdvItem(dataArray.getJSONObject(i));
                        }
                    }
                    if (type == 3) {
                        if (dataArray.getJSONObject(i).getJSONArray("ads").length() > 0) {
                            this.listener.onAdvItem(dataArray.getJSONObject(i));
                        }
                    }
                }
                this.listener.onAdsList(dataArray);

            } catch (JSONException e) {
                e.printStackTrace();
                this.listener.onFailure();
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] result, String url, int requestCode) {
    }
    // Response delegate — callers receive parsed results via this callback interface.
    public interface AdvCallback {
        void onFailure();

        void onAdsList(JSONArray arr);             // the whole data array

        void onAdvItem(JSONObject group);          // group of type 1 or 3 with a non-empty ads array
    }
}
