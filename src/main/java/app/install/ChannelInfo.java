/*
 * Holds the market, channel code and bind strings read from a JSON object, each staying the empty
 * string when the input is empty or its key is absent.
 */
package app.install;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelInfo implements Serializable {
    private String market = "";
    public String channelCode = "";
    public String bind = "";

    public static ChannelInfo parse(String json) throws JSONException {
        ChannelInfo ci = new ChannelInfo();
        // Null or empty input returns an instance with all three fields empty, while malformed
        // non-empty JSON throws JSONException.
        if (TextUtils.isEmpty(json)) {
            return ci;
        }
        JSONObject object = new JSONObject(json);
        if (object.has("market")) {
            ci.market = object.optString("market");
        }
        if (object.has("channelCode")) {
            ci.channelCode = object.optString("channelCode");
        }
        if (object.has("bind")) {
            ci.bind = object.optString("bind");
        }
        return ci;
    }
}
