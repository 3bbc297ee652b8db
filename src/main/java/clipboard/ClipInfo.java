/*
 * Carries clipboard text and HTML plus a bit set of which parts matched, and converts to and from
 * JSON under the keys pbText, pbHtml and pbType.
 */
package clipboard;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClipInfo {
    public static final int CLIP_TYPE_TEXT  = 1;
    /**
     * Equals 2, so the two flags use separate bits and a type of 3 means both text and HTML
     * matched.
     */
    public static final int CLIP_TYPE_HTML  = 1 <<1;
    public String text;
    public String html;

    int type;

    public static ClipInfo fromJson(String json) {
        // Empty, null or unparsable input yields null rather than an empty ClipInfo.
        if (TextUtils.isEmpty(json)) return null;
        ClipInfo info = new ClipInfo();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        // Missing keys leave text and html null and type 0.
        if(jsonObject.has("pbText")) {
            String pbText = jsonObject.optString("pbText");
            info.text = pbText;
        }

        if(jsonObject.has("pbHtml")){
            String pbHtml = jsonObject.optString("pbHtml");
            info.html = pbHtml;
        }

        if (jsonObject.has("pbType")){
            info.type = jsonObject.optInt("pbType");
        }
        return info;
    }

    public static String toJson(ClipInfo clipInfo) {
        JSONObject clipInfoObject = new JSONObject();
        try {
            // A null clip serializes as {"pbType":0}, which fromJson reads back as type 0 with
            // null text and html.
            if (clipInfo == null) {
                clipInfoObject.put("pbType", 0);
                return clipInfoObject.toString();
            }
            // JSONObject.put with a null value removes the key, so a null text or html is simply
            // left out.
            clipInfoObject.put("pbText", clipInfo.text);
            clipInfoObject.put("pbHtml", clipInfo.html);
            clipInfoObject.put("pbType", clipInfo.type);
            return clipInfoObject.toString();

        } catch (JSONException e) {
            return clipInfoObject.toString();
        }
    }

    public final void addFlag(int flag) {
        type |= flag;
    }

    public final boolean hasFlag(int flag) {
        // True if any bit of flag is present in type.
        return (flag & type) != 0;
    }
}
