package com.lormemex.zsq.net.request;

import com.lormemex.zsqdlb.util.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the share-copy templates ({name, copy_text}) from the settings ConfigFetcher stored.
 */
public final class ConfigReader {

    public static JSONArray getTypeArray() {
        try {
            // If the stored settings cannot be parsed, or have no "type" array, an empty array is
            // returned.
            return new JSONObject(PrefsUtil.getString3("zhucepeizhi", "appxixni")).getJSONArray("type");
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
