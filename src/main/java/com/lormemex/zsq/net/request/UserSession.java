package com.lormemex.zsq.net.request;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import org.json.JSONException;
import org.json.JSONObject;

import com.d.a.AppContext;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.im.EmojiHelper;
import com.im.NotificationUtil;

public final class UserSession {
    public static JSONObject loadConfig() {
        JSONObject config;
        try {
            config = new JSONObject(PrefsUtil.getString3("zhucepeizhi", "xixni"));
        } catch (JSONException e) {
            e.printStackTrace();
            config = new JSONObject();
        }
        return config;
    }

    public static String getToken() {
        return loadConfig().optString("token");
    }

    public static String getDisplayName() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").optString("nickname");
            if (result.length() == 0) {
                result = getPhone();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String getNickname() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").optString("nickname");
        } catch (JSONException e) {
            e.printStackTrace();
            result = "用户";
        }
        return result;
    }

    public static String getId() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String getAvatar() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").getString("avatar");
            if (!result.startsWith("http")) {
                result = ImageUrlUtil.decryptUrl("") + result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = "drawable://2131230965";
        }
        return result;
    }

    public static String getPhone() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").optString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static void saveConfig(String config) {
        PrefsUtil.putString("zhucepeizhi", "xixni", config);
        if (config.length() == 0) {
            NotificationUtil.cancelAllNotifications();
            EmojiHelper.init();
        }
    }

    private static JSONObject loadAppConfig() {
        JSONObject config;
        try {
            config = new JSONObject(PrefsUtil.getString3("zhucepeizhi", "appxixni"));
        } catch (JSONException e) {
            e.printStackTrace();
            config = new JSONObject();
        }
        return config;
    }

    public static boolean isLoggedIn() {
        return getToken().length() > 0 && getPhone().length() > 0;
    }

    public static String getInviteCode() {
        String result;
        try {
            result = getSelectedCode();
            if (result.length() == 0) {
                result = loadConfig().getJSONObject("user").optString("own_code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    private static String getSelectedCode() {
        try {
            return loadConfig().getJSONObject("user").getJSONObject("selected_code").optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFromCode() {
        try {
            return loadConfig().getJSONObject("user").optString("from_code");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void saveUser(String userJson) {
        try {
            JSONObject user = new JSONObject(userJson);
            JSONObject config = loadConfig();
            config.put("user", user);
            PrefsUtil.putString("zhucepeizhi", "xixni", config.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getFans() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").optString("fans");
        } catch (JSONException e) {
            e.printStackTrace();
            result = "0";
        }
        return result;
    }

    public static String getPid() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").optString("pid");
            if (result.length() == 0) {
                result = "mm_0_0_0";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = "mm_0_0_0";
        }
        return result;
    }

    public static String getWxUnionId() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").getString("wx_union_id");
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String getDrawMoneyTime() {
        String result;
        try {
            result = loadAppConfig().getString("draw_money_time");
        } catch (JSONException e) {
            e.printStackTrace();
            result = "25";
        }
        return result;
    }

    public static String getName() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").optString("name");
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String getTrialLabel() {
        try {
            if (loadConfig().getJSONObject("user").optString("expire_time").length() > 4) {
                return "(试用)";
            }
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getExpireLabel() {
        String result;
        try {
            // expire_time is stored in seconds; "000" turns it into milliseconds
            result = loadConfig().getJSONObject("user").optString("expire_time").length() > 4 ? "到期时间:" + TimeUtil.formatDate(loadConfig().getJSONObject("user").optString("expire_time") + "000") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static int getOrder() {
        int result;
        try {
            result = loadConfig().getJSONObject("user").optInt("order");
        } catch (JSONException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    public static String getEnableQuota() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").optString("enbale_quota");
        } catch (JSONException e) {
            e.printStackTrace();
            result = "0";
        }
        return result;
    }

    public static String getRealName() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").getString("real_name").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String getAlipayAccount() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").getString("alipay_account").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String getContactWay() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").getString("contact_way").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    private static JSONObject loadNoticeConfig() {
        JSONObject config;
        try {
            config = new JSONObject(PrefsUtil.getString3("zhucepeizhi", "apptzxixni"));
        } catch (JSONException e) {
            e.printStackTrace();
            config = new JSONObject();
        }
        return config;
    }

    public static boolean isUpgradeNoticeOff() {
        boolean result;
        try {
            result = loadNoticeConfig().getInt("upgrade_notice") == 0;
        } catch (JSONException e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    public static boolean isOrderNoticeOff() {
        boolean result;
        try {
            result = loadNoticeConfig().getInt("order_notice") == 0;
        } catch (JSONException e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    public static boolean isFansNoticeOff() {
        boolean result;
        try {
            result = loadNoticeConfig().getInt("fans_notice") == 0;
        } catch (JSONException e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    public static boolean isSelectedCodeTypeOne() {
        boolean result = false;
        try {
            if (loadConfig().getJSONObject("user").getJSONObject("selected_code").optInt("type") == 1) {
                result = true;
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isCustomCodeOpen() {
        boolean result = false;
        try {
            if (loadConfig().getJSONObject("user").optInt("custom_code_is_open") != 0) {
                result = true;
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isCookieSyncOn() {
        return PrefsUtil.getBoolean3("peizhi", "gxgtssz", true);
    }

    public static void saveCookies(String cookies) {
        PrefsUtil.putString("peizhi", "baicuan_cookis", cookies);
    }

    public static String getTaobaoCookie() {
        String result = PrefsUtil.getStringWithDefault("peizhi", "baicuan_cookis", "");
        if (result.length() == 0) {
            result = readCookie("taobao.com");
            if (result == null) {
                result = "";
            }
            if (result.length() > 0) {
                saveCookies(result);
            }
        }
        return result;
    }

    private static String readCookie(String domain) {
        CookieSyncManager.createInstance(AppContext.context).sync();
        return CookieManager.getInstance().getCookie(domain);
    }

    public static String getWxQrcode() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").optString("wx_qrcode");
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String getWxNumber() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").optString("wx_number");
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String getTeamWxNumber() {
        String result;
        try {
            result = loadConfig().getJSONObject("user").getJSONObject("team").optString("wx_number");
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
