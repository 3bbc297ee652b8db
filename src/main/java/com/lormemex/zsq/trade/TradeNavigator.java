package com.lormemex.zsq.trade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.d.a.DensityUtil;
import com.lormemex.zsq.net.request.RedirectConvertRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.UrlUtil;
import com.evlenia.bwe.Caotao;
import com.evlenia.bwe.Denglu;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class TradeNavigator {

    /**
     * asyncInit returns before either callback runs. An openTaobaoUrl call made in that window
     * reads whatever the preferences already held under the flag.
     */
    public static void initTrade(Application application) {
        try {
            AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {
                // Remembers whether the Baichuan SDK finished initialising
                @Override
                public final void onSuccess() {
                    PrefsUtil.putInt("baichuan", "chushihua", 1);
                }

                @Override
                public final void onFailure(int errorCode, String message) {
                    PrefsUtil.putInt("baichuan", "chushihua", 0);
                }
            });
        } catch (Exception e) {
            // An exception thrown synchronously by asyncInit is only logged, and no flag value is
            // written.
            e.printStackTrace();
        }
    }


    private static void openTbopenOrBrowser(Activity activity, String str) {
        try {
            // The target URL is encoded so that its own ? and & characters stay inside the h5Url
            // parameter and do not split the outer query.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&bootImage=0&source=sb&appkey=YOUR_APP_KEY&h5Url=" + UrlUtil.encode(str, "utf-8") + "&type=2&tkFlag=0"));
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the external app starts in its own
            // task.
            intent.addFlags(268435456);
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent2 = new Intent(activity, Liulanqi.class);
            intent2.putExtra("url", str);
            activity.startActivity(intent2);
        }
    }

    public static void openLink(String urlStr, Context context) {
        // An empty string opens nothing. A null string throws NullPointerException here, because
        // this check sits outside the try.
        if (urlStr.length() != 0) {
            try {
                if (urlStr.startsWith("http")) {
                    Intent intent = new Intent(context, Liulanqi.class);
                    intent.putExtra("biaoti", "");
                    intent.putExtra("zulian", 1);
                    intent.putExtra("url", urlStr);
                    context.startActivity(intent);
                } else {
                    Intent intent2 = new Intent(context, Caotao.class);
                    intent2.setData(Uri.parse(urlStr));
                    intent2.addFlags(268435456);
                    context.startActivity(intent2);
                }
                // The slide transition works only when the context is an Activity. A failed cast
                // is caught on its own, so the launch that already happened stays in place.
                try {
                    ((Activity) context).overridePendingTransition(R.anim.ok_xinshangpin_slide_in_top, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Any value containing "://" is treated as a link. Any other value is offered to
     * Caotao.startShopActivity, and the toast appears only when that call returns false.
     */
    public static void routeUrl(String value, Context context) {
        if (value.contains("://")) {
            openLink(value, context);
        } else if (!Caotao.startShopActivity(context, value)) {
            DensityUtil.showToast("无法识别标识，请更新至最新版");
        }
    }

    public static void handleJumpJson(JSONObject jSONObject, Context context) {
        // A missing or non-numeric jump_type becomes -1 and falls to the default toast, as do the
        // unlisted values.
        int optInt = jSONObject.optInt("jump_type", -1);
        switch (optInt) {
            case 0:
                routeUrl(jSONObject.optString("jump_url"), context);
                return;
            case 1:
                if (jSONObject.optString("jump_url").length() > 7) {
                    Intent intent = new Intent(context, Liulanqi.class);
                    intent.putExtra("biaoti", "");
                    intent.putExtra("zulian", 1);
                    intent.putExtra("url", jSONObject.optString("jump_url"));
                    context.startActivity(intent);
                    return;
                }
                return;
            case 2:
                Intent intent2 = new Intent(context, Liulanqi.class);
                intent2.putExtra("biaoti", "");
                intent2.putExtra("zulian", 5);
                intent2.putExtra("url", jSONObject.optString("jump_url"));
                context.startActivity(intent2);
                return;
            case 3:
                Intent intent3 = new Intent(context, Liulanqi.class);
                intent3.putExtra("biaoti", "");
                intent3.putExtra("zulian", 3);
                intent3.putExtra("url", jSONObject.optString("jump_url"));
                context.startActivity(intent3);
                return;
            case 4:
                // good_id must have at least 5 characters; a shorter one returns without a launch
                // or a toast. quan_id is appended unencoded here.
                if (jSONObject.optString("good_id").length() > 4) {
                    openLink("xslsp://xslsp?spid=" + jSONObject.optString("good_id") + "&qhjid=" + jSONObject.optString("quan_id"), context);
                    return;
                }
                return;
            case 5:
                try {
                    // The Activity cast is inside the try, so a non-Activity context is only
                    // logged.
                    openTaobaoUrl((Activity) context, jSONObject.optString("jump_url"));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 7:
                if (jSONObject.optString("good_id").length() > 4) {
                    // Unlike case 4, quan_id is URL-encoded before being appended.
                    openLink("xslspjd://dftbspjd?spid=" + jSONObject.optString("good_id") + "&qhjid=" + UrlUtil.encode(jSONObject.optString("quan_id"), "utf-8"), context);
                    return;
                }
                return;
            case 8:
                // This cast sits outside any try, so the context must be an Activity here and in
                // case 11.
                openJdApp((Activity) context, jSONObject.optString("jump_url"));
                return;
            case 10:
                if (jSONObject.optString("good_id").length() > 4) {
                    openLink("xslsppdd://xslsppdd?spid=" + jSONObject.optString("good_id"), context);
                    return;
                }
                return;
            case 11:
                // jump_url is passed as both the title and the url argument, so the fallback page
                // is the same link.
                openPinduoduoLink((Activity) context, jSONObject.optString("jump_url"), jSONObject.optString("jump_url"));
                return;
            case 6:
            case 9:
            case 12:
                // Types 6, 9 and 12 share one path. A logged-in user gets a RedirectConvertRequest
                // carrying the jump type. Anyone else is sent to Denglu.
                if (UserSession.isLoggedIn()) {
                    new RedirectConvertRequest(context, optInt, jSONObject.optString("jump_url"));
                    return;
                }
                Intent intent4 = new Intent(context, Denglu.class);
                try {
                    ((Activity) context).startActivityForResult(intent4, 601);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // A non-Activity context cannot start for a result, so the failed cast falls
                    // back to a plain start with no result delivered.
                    context.startActivity(intent4);
                    return;
                }
            default:
                DensityUtil.showToast("无法识别标识，请更新至最新版");
                return;
        }
    }

    /**
     * Opens the cart page natively through the SDK, with the bizCode "detail" and empty taoke
     * parameters. It has no try and no browser fallback, so SDK exceptions reach the caller.
     */
    public static void openMyCarts(Activity activity) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("xslalisdk://");
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("isv_code", "appisvcode");
        hashMap.put("alibaba", "阿里巴巴");
        AlibcTrade.openByBizCode(activity, new AlibcMyCartsPage(), null, new WebViewClient(), new WebChromeClient(), "detail", alibcShowParams, alibcTaokeParams, hashMap, new EmptyTradeCallback());
    }

    public static String getLoginNick() {
        // Returns "" when the SDK reports no login, when the session is null, or when the session
        // nick is null; otherwise it returns the nick.
        return AlibcLogin.getInstance().isLogin() ? AlibcLogin.getInstance().getSession() == null ? "" : AlibcLogin.getInstance().getSession().nick == null ? "" : AlibcLogin.getInstance().getSession().nick : "";
    }

    public static void openTaobaoUrl(Activity activity, String url) {
        try {
            // Puts a full-width space and then an empty string on the clipboard, so the clipboard
            // ends up empty. A failure here is logged and does not stop the navigation.
            DensityUtil.copyToClipboard("　");
            DensityUtil.copyToClipboard("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The count is reported before the branch, so it rises whether the SDK path or the
        // fallback path runs.
        application.reportCount(1);
        // Without an initialised SDK, hand the page to the Taobao app directly
        if (PrefsUtil.getInt3("baichuan", "chushihua") == 0) {
            openTbopenOrBrowser(activity, url);
            return;
        }
        try {
            AlibcShowParams alibcShowParams = new AlibcShowParams();
            alibcShowParams.setOpenType(OpenType.Auto);
            alibcShowParams.setClientType("taobao");
            alibcShowParams.setBackUrl("xslalisdk://");
            // OpenType.Auto tries the native app first; if native opening fails, this mode makes
            // the SDK show the H5 page instead.
            alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
            AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("isv_code", "appisvcode");
            hashMap.put("alibaba", "阿里巴巴");
            AlibcTrade.openByUrl(activity, "", url, null, new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, hashMap, new EmptyTradeCallback());
        } catch (Exception e) {
            // Any exception from building the parameters or from openByUrl falls back to the
            // tbopen scheme and then to the browser.
            e.printStackTrace();
            openTbopenOrBrowser(activity, url);
        }
    }

    /**
     * Same SDK call as openTaobaoUrl, but it skips the clipboard step, the count report and the
     * init flag check, so the SDK is always tried first.
     */
    public static void openTaobaoUrlDirect(Activity activity, String url) {
        try {
            AlibcShowParams alibcShowParams = new AlibcShowParams();
            alibcShowParams.setOpenType(OpenType.Auto);
            alibcShowParams.setClientType("taobao");
            alibcShowParams.setBackUrl("xslalisdk://");
            alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
            AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("isv_code", "appisvcode");
            hashMap.put("alibaba", "阿里巴巴");
            AlibcTrade.openByUrl(activity, "", url, null, new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, hashMap, new EmptyTradeCallback());
        } catch (Exception e) {
            e.printStackTrace();
            openTbopenOrBrowser(activity, url);
        }
    }

    public static void openPinduoduoLink(Activity activity, String title, String url) {
        try {
            DensityUtil.copyToClipboard("　");
        } catch (Exception e) {
            e.printStackTrace();
        }
        application.reportCount(1);
        if (url.contains("https://mobile.yangkeduo.com/")) {
            try {
                // StringUtil.replace swaps the web prefix for the app scheme prefix; if no app
                // claims the scheme, the catch below opens the browser.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(StringUtil.replace(url, "https://mobile.yangkeduo.com/", "pinduoduo://com.xunmeng.pinduoduo/"))));
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent(activity, Liulanqi.class);
                intent.putExtra("url", title);
                activity.startActivity(intent);
            }
        } else {
            Intent intent2 = new Intent(activity, Liulanqi.class);
            intent2.putExtra("url", title);
            activity.startActivity(intent2);
        }
    }

    public static void openJdApp(Activity activity, String str) {
        try {
            DensityUtil.copyToClipboard("　");
        } catch (Exception e) {
            e.printStackTrace();
        }
        application.reportCount(1);
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject();
            jSONObject.put("category", "jump");
            jSONObject.put("des", "m");
            // The encoded target sits inside the JSON, and the JSON text is appended to the scheme
            // unencoded. For example, "a b" becomes {"category":"jump","des":"m","url":"a+b"} if
            // UrlUtil.encode follows URLEncoder rules.
            jSONObject.put("url", UrlUtil.encode(str, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // If building the JSON fails, an empty object is sent, so the JD app opens without a
            // target page.
            jSONObject = new JSONObject();
        }
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("openapp.jdmobile://virtual?params=" + jSONObject.toString())));
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(activity, Liulanqi.class);
            // The fallback loads the original, unencoded str.
            intent.putExtra("url", str);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns true once startActivity returns normally. Returns false, after logging, if building
     * or starting the Intent throws.
     */
    public static boolean openInBrowser(Context context, String str) {
        try {
            Intent intent = new Intent(context, Liulanqi.class);
            // setFlags replaces all existing flags with NEW_TASK, which lets a non-Activity
            // context start Liulanqi.
            intent.setFlags(268435456);
            intent.putExtra("url", str);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
