/*
 * Reads app settings from one JSON string fetched through PrefsUtil.getString3 with zhucepeizhi
 * and the key gengxin_ plus the app_biaoshi resource string. saveConfig writes such strings. Each
 * getter calls loadConfig anew, so the stored text is reparsed on every call rather than cached.
 * When a key is absent or reading fails, each getter falls back to its own fixed default.
 */
package com.lormemex.zsq.config;

import com.d.a.AppContext;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.evlenia.bwe.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfig {
    /** Reads the stored config JSON for this app's identifier; an empty object if it can't be parsed. */
    public static JSONObject loadConfig() {
        try {
            return new JSONObject(PrefsUtil.getString3("zhucepeizhi", "gengxin_" + AppContext.context.getString(R.string.app_biaoshi)));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static String getSplashUrl() {
        return loadConfig().optString("kaipingtp", "");
    }

    /**
     * loadConfig reads only the key gengxin_ plus the app_biaoshi string, so only a write with
     * that key can change what the getters return.
     */
    public static void saveConfig(String key, String value) {
        PrefsUtil.putString("zhucepeizhi", "gengxin_" + key, value);
    }

    public static String getDescription() {
        return loadConfig().optString("shuoming", "");
    }

    public static boolean isHeartbeatEnabled() {
        // optBoolean already gives the default true for a missing or non-boolean value; the catch
        // gives the same default for any other exception raised while loading.
        try { return loadConfig().optBoolean("xintiao", true); }
        catch (Exception e) { e.printStackTrace(); return true; }
    }

    public static boolean isCartVisible() {
        try { return loadConfig().optBoolean("xianshigouwuche", false); }
        catch (Exception e) { e.printStackTrace(); return false; }
    }

    public static boolean isImVisible() {
        try { return loadConfig().optBoolean("xianshiIM", false); }
        catch (Exception e) { e.printStackTrace(); return false; }
    }

    public static String getPddCookie() { return loadConfig().optString("pddcookie", "pdd_user_uin=X; PDDAccessToken=YOUR_PDD_ACCESS_TOKEN; "); }

    public static boolean isKqfzbEnabled() {
        // Unlike the optBoolean getters, getBoolean throws JSONException when kqfzb is absent or
        // cannot be read as a boolean, and that path ends in false.
        try { return loadConfig().getBoolean("kqfzb"); } catch (JSONException e) { e.printStackTrace(); }
        return false;
    }

    public static boolean isYrydhhEnabled() {
        // Same rule as isKqfzbEnabled: a missing or unreadable yrydhh gives false.
        try { return loadConfig().getBoolean("yrydhh"); } catch (JSONException e) { e.printStackTrace(); }
        return false;
    }

    public static boolean isCarouselEffectEnabled() {
        try { return loadConfig().optBoolean("texiaolunbo", true); }
        catch (Exception e) { e.printStackTrace(); return true; }
    }

    public static String getXsltgtb() { return loadConfig().optString("xsltgtb", ""); }
    public static String getProtocolUrl() { return loadConfig().optString("atjyszc", "https://app.example/protocol.html"); }
    public static String getUserProtocolUrl() { return loadConfig().optString("atjyhxy", "https://app.example/user_protocol.html"); }
}
